// Stands in for the sticker material server the app names (s1..s5.material-host.example), which cannot be had:
// it answers getGroupStickers and serves each group's zip, banner, icon and thumbnails, all built from a folder
// of placeholder groups (<groups>/<name>/ holding 1.png..N.png, icon.png, banner.png and sort_num).
// The app reaches it through the JVM's http.proxyHost/http.proxyPort; the answer's URLs keep the host the app
// asked for, so later loads go through the same proxy.
// Run: java stubs/materialserver/materialserver/CMMaterialServer.java <port> [groups folder]
package materialserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class CMMaterialServer {
    private static final String LIST = "/Material_library/public/V1/CollageMirror/getGroupStickers";
    private static final String FILES = "/Material_library/stickers/";

    private final File groups;
    private final HttpServer server;

    public CMMaterialServer(int port, File groups) throws IOException {
        this.groups = groups;
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext(LIST, this::list);
        server.createContext(FILES, this::file);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        File groups = new File(args.length > 1 ? args[1] : "stubs/materialserver/groups");
        new CMMaterialServer(Integer.parseInt(args[0]), groups);
        System.out.println("Material server on port " + args[0] + ", groups from " + groups.getAbsolutePath());
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The JSON CMStickerGroupManager parses: data[].conf[].{material{...}, sort_num}. */
    private void list(HttpExchange ex) throws IOException {
        if (!"POST".equals(ex.getRequestMethod())) {
            send(ex, 405, new byte[0]);
            return;
        }
        String host = ex.getRequestHeaders().getFirst("Host");
        StringBuilder conf = new StringBuilder();
        for (File group : groupDirs()) {
            String dir = "http://" + (host != null ? host : "localhost:" + getPort()) + FILES + group.getName() + "/";
            conf.append(conf.length() == 0 ? "" : ",")
                    .append("{\"sort_num\":\"").append(text(new File(group, "sort_num"))).append("\",\"material\":{")
                    .append("\"name\":\"").append(group.getName()).append("\",")
                    .append("\"image\":\"").append(dir).append("banner.png\",")
                    .append("\"data_size\":").append(zip(group).length).append(",")
                    .append("\"data_zip\":\"").append(dir).append("data.zip\",")
                    .append("\"icon\":\"").append(dir).append("icon.png\",")
                    .append("\"banner\":\"").append(dir).append("banner.png\",")
                    .append("\"thumbs\":\"").append(dir).append("thumbs/\",")
                    .append("\"data_number\":").append(count(group)).append("}}");
        }
        send(ex, 200, ("{\"data\":[{\"conf\":[" + conf + "]}]}").getBytes(StandardCharsets.UTF_8));
    }

    /** <name>/data.zip, <name>/banner.png, <name>/icon.png and <name>/thumbs/<n>.png; nothing else. */
    private void file(HttpExchange ex) throws IOException {
        String[] parts = ex.getRequestURI().getPath().substring(FILES.length()).split("/");
        File group = new File(groups, parts[0]);
        byte[] body = null;
        if (Arrays.asList(groupDirs()).contains(group)) {
            if (parts.length == 2 && parts[1].equals("data.zip")) {
                body = zip(group);
            } else if (parts.length == 2 && (parts[1].equals("banner.png") || parts[1].equals("icon.png"))) {
                body = Files.readAllBytes(new File(group, parts[1]).toPath());
            } else if (parts.length == 3 && parts[1].equals("thumbs") && parts[2].matches("[1-9][0-9]*\\.png")
                    && new File(group, parts[2]).isFile()) {
                body = Files.readAllBytes(new File(group, parts[2]).toPath());
            }
        }
        if (body == null) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, body);
        }
    }

    private File[] groupDirs() {
        File[] dirs = groups.listFiles(File::isDirectory);
        if (dirs == null) {
            return new File[0];
        }
        Arrays.sort(dirs);
        return dirs;
    }

    private static int count(File group) {
        int n = 0;
        while (new File(group, (n + 1) + ".png").isFile()) {
            n++;
        }
        return n;
    }

    /** The app reads the stickers as data/<n>.data: the zip holds <n>.data, each a sticker PNG. */
    private static byte[] zip(File group) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 1; i <= count(group); i++) {
                zip.putNextEntry(new ZipEntry(i + ".data"));
                zip.write(Files.readAllBytes(new File(group, i + ".png").toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static String text(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim();
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
