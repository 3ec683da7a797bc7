/*
 * Turns a layout description, delivered one element at a time through the CMLayoutBuilder
 * callbacks, into a single CMLayoutPuzzle of image layouts. The line callbacks convert each
 * rectangle from layout units to screen units and store it as a public or private CMLayoutLine.
 * buildLayout then converts its own rectangle, picks a plain, line-path, shape or special-shape
 * image layout from the CMImageExtras flags, and adds it to the shared puzzle. Shape layouts read
 * SVG path data from asset files named in JSON and wrap each path in a CMShapeMaskHolder. Every
 * build call reads the CMCollageConfig singleton, and lines must be built before the layouts that
 * name them.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.InputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.CMCircularDrawExecutor;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMLayoutLine;
import photo.collage.maker.grid.editor.collagemirror.views.CMLinePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMMaskDrawExecutor;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMShapeMaskHolder;
import photo.collage.maker.grid.editor.collagemirror.views.CMShapePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMSpecialShapePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMSvgPathParser;

public class CMSampleLayoutBuilder implements CMLayoutBuilder, CMSHARE {
    private final Context context;
    /**
     * One puzzle instance receives every layout built here; getResult hands out this same object,
     * so it accumulates across calls.
     */
    private final CMLayoutPuzzle layoutPuzzle = new CMLayoutPuzzle();
    /**
     * Passed as the second argument to every two-argument layout2screen conversion.
     */
    private final int showLayoutSize;
    /**
     * Both line lists stay null until the first buildPrivateLine or buildPublicLine call. A
     * line-path layout gets its own clone() of a private line, but the very same object of a
     * public line, so one public line can be shared by several layouts.
     */
    private List<CMLayoutLine> privateLines;
    private List<CMLayoutLine> publicLines;

    public CMSampleLayoutBuilder(Context ctx, int size) {
        this.context = ctx;
        // Both puzzle flags are cleared before any layout is added.
        this.layoutPuzzle.setTouchLayoutFlag(false);
        this.layoutPuzzle.setAdjustLayoutFlag(false);
        this.showLayoutSize = size;
    }

    public void setPuzzleExtras(CMPuzzleExtras puzzleExtras) {
        this.layoutPuzzle.setPuzzleExtras(puzzleExtras);
        // Creates the config singleton that buildLayout and the line builders read through
        // getSingleton, so this call, or another creator of that singleton, has to come first.
        CMCollageConfig.CreateSingleton(this.context);
    }

    /**
     * The caller's location Rect is overwritten in place with screen coordinates, each side cast
     * to int with its fraction dropped, so it must not be read as layout units afterwards.
     */
    public void buildLayout(String name, Rect location, CMImageExtras imageExtras) {
        CMImageLayout imageLayout;
        String pathName;
        CMCollageConfig config = CMCollageConfig.getSingleton();
        location.left = (int) config.layout2screen(location.left, this.showLayoutSize);
        location.right = (int) config.layout2screen(location.right, this.showLayoutSize);
        location.top = (int) config.layout2screen(location.top, this.showLayoutSize);
        location.bottom = (int) config.layout2screen(location.bottom, this.showLayoutSize);
        // A path-mask type of "special_shape" or "shape" gets an SVG-mask layout. Any other type
        // under a path mask, including null, gets a line-path layout, and without the flag a plain
        // CMImageLayout is made.
        if (imageExtras.isPathMaskFlag()) {
            if ("special_shape".equals(imageExtras.getPathMaskType())) {
                imageLayout = new CMSpecialShapePathImageLayout(this.context, 0);
                parsePathData(imageExtras, (CMSpecialShapePathImageLayout) imageLayout);
            } else if ("shape".equals(imageExtras.getPathMaskType())) {
                imageLayout = new CMShapePathImageLayout(this.context, 0);
                parsePathData(imageExtras, (CMShapePathImageLayout) imageLayout);
            } else {
                imageLayout = new CMLinePathImageLayout(this.context);
                String pathString = imageExtras.getLineOrder();
                // lineOrder is a comma-separated list of line names: "a,b" looks up a and then b,
                // so rightLineList keeps that order. Names found in neither list are skipped.
                String[] nameArray = pathString.split(",");
                List<CMLayoutLine> rightLineList = new ArrayList<>();
                for (String lineName : nameArray) {
                    // This probe line with zero coordinates is found by indexOf through
                    // CMLayoutLine's equals, so that method decides which stored line matches a
                    // name.
                    CMLayoutLine line = new CMLayoutLine(lineName, 0, 0, 0, 0);
                    // publicLines is read without a null check, so buildPublicLine must have run
                    // before any line-path layout is built. Public lines take priority over
                    // private lines of the same name.
                    int index = this.publicLines.indexOf(line);
                    if (index != -1) {
                        rightLineList.add(publicLines.get(index));
                    } else {
                        index = privateLines.indexOf(line);
                        if (index != -1) {
                            try {
                                // If clone fails, the exception is printed and the line is left
                                // out of this layout.
                                line = privateLines.get(index).clone();
                                rightLineList.add(line);
                            } catch (CloneNotSupportedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
                CMLinePathImageLayout linePathImageLayout = (CMLinePathImageLayout) imageLayout;
                linePathImageLayout.setLineList(rightLineList);
                // The orientation map is built from the extras' padding JSON. It is empty when
                // that JSON is absent.
                Map hm = getPaddingOrientationMap(imageExtras);
                linePathImageLayout.setPaddingOrientation(hm);
            }
            pathName = name;
            imageLayout.setName(pathName);
        } else {
            pathName = name;
            imageLayout = new CMImageLayout(this.context);
        }
        // When both the circular and the mask flags are set, setLayoutDraw is called twice and
        // receives the mask executor last.
        if (imageExtras.isCircular()) {
            imageLayout.setLayoutDraw(new CMCircularDrawExecutor(imageLayout));
        }
        if (imageExtras.isMaskLayout()) {
            imageLayout.setLayoutDraw(new CMMaskDrawExecutor(imageLayout, imageExtras.getMaskPath()));
        }
        // Copies the rectangle that has already been converted to screen units.
        imageLayout.setLocationRect(new RectF(location));
        imageLayout.setName(pathName);
        imageLayout.setLayoutPuzzle(this.layoutPuzzle);
        imageLayout.setImageExtras(imageExtras);
        this.layoutPuzzle.addImageLayout(imageLayout);
    }

    /**
     * The rectangle is converted in place to screen units exactly as in buildLayout. The stored
     * line keeps only the name and the four converted coordinates.
     */
    public void buildPublicLine(String name, Rect location, boolean isHorizontal, float start, float end) {
        if (this.publicLines == null) {
            this.publicLines = new ArrayList<>();
        }
        CMCollageConfig config = CMCollageConfig.getSingleton();
        location.left = (int) config.layout2screen(location.left, this.showLayoutSize);
        location.right = (int) config.layout2screen(location.right, this.showLayoutSize);
        location.top = (int) config.layout2screen(location.top, this.showLayoutSize);
        location.bottom = (int) config.layout2screen(location.bottom, this.showLayoutSize);
        this.publicLines.add(new CMLayoutLine(name, location.left, location.top, location.right, location.bottom));
    }

    /**
     * The rectangle is converted the same way. Private lines are cloned per layout in buildLayout,
     * not shared.
     */
    public void buildPrivateLine(String name, Rect location) {
        if (this.privateLines == null) {
            this.privateLines = new ArrayList<>();
        }
        CMCollageConfig config = CMCollageConfig.getSingleton();
        location.left = (int) config.layout2screen(location.left, this.showLayoutSize);
        location.right = (int) config.layout2screen(location.right, this.showLayoutSize);
        location.top = (int) config.layout2screen(location.top, this.showLayoutSize);
        location.bottom = (int) config.layout2screen(location.bottom, this.showLayoutSize);
        this.privateLines.add(new CMLayoutLine(name, location.left, location.top, location.right, location.bottom));
    }

    /**
     * The control, binding, sticker, tilt and share callbacks have empty bodies here, so such
     * entries add nothing to the puzzle.
     */
    public void buildHorizontalControl(String name, Rect location) {
    }

    public void buildVerticalControl(String name, Rect location) {
    }

    public void buildStickerImageLayout(String name, Rect location, String url) {
    }

    public void buildHorizontalBinding(String btn, List<String> controllers, List<String> controlled) {
    }

    public void buildVerticalBinding(String btn, List<String> controllers, List<String> controlled) {
    }

    public void buildTiltControl(String name, Rect location, String url) {
    }

    public void share() {
    }

    public CMLayoutPuzzle getResult() {
        return this.layoutPuzzle;
    }

    /**
     * Reads pathMaskData as a JSON array with one entry per mask. Each entry names an SVG asset,
     * has its path parsed and scaled into a holder, gets optional gravity, name, path-only and
     * part settings, and is added to the layout in array order.
     */
    private void parsePathData(CMImageExtras imageExtras, CMSpecialShapePathImageLayout imageLayout) {
        try {
            JSONArray jsonArray = new JSONArray(imageExtras.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                InputStream is = null;
                String svgPathString = null;
                try {
                    // A non-empty PathMaskPathSmall asset is used in place of PathMaskPath. The
                    // same test below decides which record method receives the parsed path.
                    if (json.optString("PathMaskPathSmall") == null || json.optString("PathMaskPathSmall").equals("")) {
                        is = this.context.getAssets().open(json.getString("PathMaskPath"));
                    } else {
                        is = this.context.getAssets().open(json.optString("PathMaskPathSmall"));
                    }
                    // Takes the d attribute of the first path element in the SVG document. On any
                    // failure the exception is printed and svgPathString stays null for this
                    // entry, while processing continues.
                    svgPathString = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The asset stream is closed whether or not parsing succeeded.
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                CMSvgPathParser parser = new CMSvgPathParser();
                Path shapePath = null;
                try {
                    shapePath = parser.parsePath(svgPathString);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                // Scale is screen units per layout unit, measured over 1000 units. For example, if
                // layout2screen(1000) returned 500, every path coordinate would be multiplied by
                // 0.5.
                float scale = CMCollageConfig.getSingleton().layout2screen(1000.0f) / 1000.0f;
                CMShapeMaskHolder holder = new CMShapeMaskHolder();
                if (json.optString("PathMaskPathSmall") == null || json.optString("PathMaskPathSmall").equals("")) {
                    holder.iniPathRecord(shapePath, scale);
                } else {
                    holder.iniSmallPathRecord(shapePath, scale);
                }
                // Each gravity name maps to an integer code. An unrecognised name leaves 0, the
                // same as "no_gravity", and a missing or JSON-null key leaves the holder's gravity
                // unset.
                if (!json.isNull("PathMaskGravity")) {
                    String gravity = json.getString("PathMaskGravity");
                    int v = 0;
                    if ("bottom".equals(gravity)) {
                        v = 80;
                    } else if ("top".equals(gravity)) {
                        v = 48;
                    } else if ("right".equals(gravity)) {
                        v = 5;
                    } else if ("left".equals(gravity)) {
                        v = 3;
                    } else if ("center".equals(gravity)) {
                        v = 17;
                    } else if ("no_gravity".equals(gravity)) {
                        v = 0;
                    }
                    holder.setShapeGravity(v);
                }
                if (!json.isNull("PathMaskname")) {
                    holder.setShapename(json.getString("PathMaskname"));
                }
                // A second gravity is read with the same name-to-code table as the first.
                if (!json.isNull("PathMaskGravity2")) {
                    String gravity2 = json.getString("PathMaskGravity2");
                    int v2 = 0;
                    if ("bottom".equals(gravity2)) {
                        v2 = 80;
                    } else if ("top".equals(gravity2)) {
                        v2 = 48;
                    } else if ("right".equals(gravity2)) {
                        v2 = 5;
                    } else if ("left".equals(gravity2)) {
                        v2 = 3;
                    } else if ("center".equals(gravity2)) {
                        v2 = 17;
                    } else if ("no_gravity".equals(gravity2)) {
                        v2 = 0;
                    }
                    holder.setShapeGravity2(v2);
                }
                if (!json.isNull("PathMaskOnly")) {
                    holder.setPathOnly(json.getBoolean("PathMaskOnly"));
                }
                if (!json.isNull("PathMaskPart")) {
                    // PathMaskPart is read as an int and passed to setCenterLenth.
                    holder.setCenterLenth(json.getInt("PathMaskPart"));
                }
                imageLayout.addMaskHolder(holder);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * A variant for plain shape layouts: it always opens PathMaskPath and sets only the first
     * gravity and the path-only flag. Loading, scaling and error handling match the special-shape
     * version.
     */
    private void parsePathData(CMImageExtras imageExtras, CMShapePathImageLayout imageLayout) {
        try {
            JSONArray jsonArray = new JSONArray(imageExtras.getPathMaskData());
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                InputStream is = null;
                String svgPathString = null;
                try {
                    is = this.context.getAssets().open(json.getString("PathMaskPath"));
                    svgPathString = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is).getDocumentElement().getElementsByTagName("path").item(0).getAttributes().getNamedItem("d").getNodeValue();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                CMSvgPathParser parser = new CMSvgPathParser();
                Path shapePath = null;
                try {
                    shapePath = parser.parsePath(svgPathString);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                }
                float scale = CMCollageConfig.getSingleton().layout2screen(1000.0f) / 1000.0f;
                CMShapeMaskHolder holder = new CMShapeMaskHolder();
                holder.iniPathRecord(shapePath, scale);
                if (!json.isNull("PathMaskGravity")) {
                    String gravity = json.getString("PathMaskGravity");
                    int v = 0;
                    if ("bottom".equals(gravity)) {
                        v = 80;
                    } else if ("top".equals(gravity)) {
                        v = 48;
                    } else if ("right".equals(gravity)) {
                        v = 5;
                    } else if ("left".equals(gravity)) {
                        v = 3;
                    } else if ("center".equals(gravity)) {
                        v = 17;
                    } else if ("no_gravity".equals(gravity)) {
                        v = 0;
                    }
                    holder.setShapeGravity(v);
                }
                if (!json.isNull("PathMaskOnly")) {
                    holder.setPathOnly(json.getBoolean("PathMaskOnly"));
                }
                imageLayout.addMaskHolder(holder);
            }
        } catch (JSONException e3) {
            e3.printStackTrace();
        }
    }

    /**
     * Turns each string in the padding-orientation array into one map entry. A null array yields
     * an empty map.
     */
    private Map<String, String> getPaddingOrientationMap(CMImageExtras imageExtras) {
        Map<String, String> map;
        JSONArray mArray = imageExtras.getPaddingOrientationJSON();
        Map<String, String> map2 = new HashMap();
        if (mArray != null) {
            map = map2;
            for (int i = 0; i < mArray.length(); i++) {
                try {
                    // Splits on '-', so "x-y" becomes key "x" and value "y". Only the first two
                    // pieces are used, and a repeated key keeps the later value.
                    String[] s = mArray.getString(i).split("-");
                    map.put(s[0], s[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            map = map2;
        }
        return map;
    }
}
