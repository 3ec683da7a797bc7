// Stands in for OkGo's StringCallback: the body as UTF-8 text.
package com.lzy.okgo.callback;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class StringCallback extends AbsCallback<String> {
    @Override
    public String convertResponse(InputStream in, long contentLength) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        // Always UTF-8; OkGo honours a Content-Type charset instead.
        return out.toString("UTF-8");
    }
}
