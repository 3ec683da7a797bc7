/*
 * Describes a puzzle template resource: the asset path of its layout file, the number of images it
 * holds, and the JSON parsed from that file. loadDataFromFile reads the asset through the context
 * inherited from CMRes, so that context must be set before it is called.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.json.JSONObject;

public class CMPuzzleRes extends CMRes {
    private String layoutPath;
    private int imageNumber;
    private JSONObject jsonObject;

    public String getLayoutPath() {
        return layoutPath;
    }

    public void setLayoutPath(String layoutPath) {
        this.layoutPath = layoutPath;
    }

    public int getImageNumber() {
        return imageNumber;
    }

    public void setImageNumber(int imageNumber) {
        this.imageNumber = imageNumber;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public void setJsonObject(JSONObject jsonObject) {
        this.jsonObject = jsonObject;
    }

    /**
     * Returns at once for a null or empty path, leaving jsonObject as it was; lines are appended
     * with their line breaks dropped, and any read or parse failure is printed and also leaves
     * jsonObject unchanged.
     */
    public void loadDataFromFile() {
        if (layoutPath == null || layoutPath.equals(""))
            return;
        AssetManager am = this.context.getAssets();
        try {
            StringBuilder result = new StringBuilder();
            // try-with-resources closes the reader and the asset stream even when reading fails;
            // 4096 is the buffer size in characters.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(layoutPath)), 4096)) {
                String line;
                while ((line = br.readLine()) != null) {
                    result.append(line);
                }
            }
            jsonObject = new JSONObject(result.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
