/*
 * Reads a collage layout description from the "data" member of a JSON object and replays it onto a
 * CMLayoutBuilder as a fixed sequence of calls. The order is puzzle-wide extras, public lines,
 * private lines, image rectangles, stickers, horizontal, vertical and tilt controls, and finally
 * horizontal and vertical bindings. Every element except the puzzle extras is read as a name plus
 * a four-integer position turned into an android Rect, with optional flags falling back to
 * defaults when a key is missing or JSON null. Only "data" and its "rect" array are required, and
 * the other sections are skipped when absent. A JSONException anywhere stops parsing, so builder
 * calls made before the failure remain and later ones never happen.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;

/**
 * Holds no state apart from the key constant, so one instance can parse any number of layouts.
 */
public class CMLayoutFactory implements CMSHARE {

    /**
     * Key read for the element name in every section, so each line, rectangle, sticker, control
     * and binding is passed to the builder under the string stored here.
     */
    private static final String LayoutFactory_NAME = "name";
    /**
     * The builder receives calls in the order of the sections below, not the order of the JSON
     * text, and nothing is returned, so a caller learns of a parse failure only through the
     * printed stack trace.
     */
    public void buildLayouts(JSONObject json, CMLayoutBuilder builder) {
        try {
            JSONObject data = json.getJSONObject("data");
            // isNull is true both when the key is missing and when it holds JSON null, so either
            // case produces extras with only the shadow explicitly switched off; every other field
            // keeps whatever CMPuzzleExtras starts with.
            if (data.isNull("puzzle_extras")) {
                CMPuzzleExtras puzzleExtras = new CMPuzzleExtras();
                puzzleExtras.setShadowSelected(false);
                builder.setPuzzleExtras(puzzleExtras);
            } else {
                JSONObject puzzle_extras = data.getJSONObject("puzzle_extras");
                boolean blurBackground, circular, isImageBackground, shadowSelected, isMaskImage, isoverlap;
                int blurImageNumber;
                float scaleWH;
                String imageName;
                String maskImagePath;
                // Each optional key below falls back to a neutral value: false for flags, 0 for
                // the blur image number, an empty string for the image name and 1.0 for scaleWH,
                // so a template may list only the options it uses.
                if (puzzle_extras.isNull("blur_background")) {
                    blurBackground = false;
                } else {
                    blurBackground = puzzle_extras.getBoolean("blur_background");
                }
                if (puzzle_extras.isNull("blur_image_number")) {
                    blurImageNumber = 0;
                } else {
                    blurImageNumber = puzzle_extras.getInt("blur_image_number");
                }

                if (puzzle_extras.isNull("circular")) {
                    circular = false;
                } else {
                    circular = puzzle_extras.getBoolean("circular");
                }
                if (puzzle_extras.isNull("isImageBackground")) {
                    isImageBackground = false;
                } else {
                    isImageBackground = puzzle_extras.getBoolean("isImageBackground");
                }
                if (puzzle_extras.isNull("imageName")) {
                    imageName = "";
                } else {
                    imageName = puzzle_extras.getString("imageName");
                }
                if (puzzle_extras.isNull("shadowSelected")) {
                    shadowSelected = false;
                } else {
                    shadowSelected = puzzle_extras.getBoolean("shadowSelected");
                }
                if (puzzle_extras.isNull("isMaskImage")) {
                    isMaskImage = false;
                } else {
                    isMaskImage = puzzle_extras.getBoolean("isMaskImage");
                }
                if (isMaskImage && !puzzle_extras.isNull("isMaskImage")) {
                    maskImagePath = puzzle_extras.getString("maskImagePath");
                } else {
                    maskImagePath = "";
                }
                if (puzzle_extras.isNull("isoverlap")) {
                    isoverlap = false;
                } else {
                    isoverlap = puzzle_extras.getBoolean("isoverlap");
                }
                if (puzzle_extras.isNull("scaleWH")) {
                    scaleWH = 1.0f;
                } else {
                    // getDouble's result is narrowed to float to match the setter.
                    scaleWH = (float) puzzle_extras.getDouble("scaleWH");
                }
                CMPuzzleExtras puzzleExtras = new CMPuzzleExtras();
                // The setters return the extras object, which is what lets them be chained; the
                // background image name and mask path are applied afterwards and only when their
                // flags are true, so an imageName given with isImageBackground false never reaches
                // the extras.
                puzzleExtras.setBlurBackground(blurBackground).setBlurImageNumber(blurImageNumber)
                        .setCircular(circular).setIsImageBackground(isImageBackground)
                        .setIsMaskImage(isMaskImage)
                        .setShadowSelected(shadowSelected).setIsoverlap(isoverlap).setScaleWH(scaleWH);
                if (isImageBackground) {
                    puzzleExtras.setImageBgName(imageName);
                }
                if (isMaskImage) {
                    puzzleExtras.setMaskImagePath(maskImagePath);
                }
                builder.setPuzzleExtras(puzzleExtras);
            }
            // Public lines are optional, but each entry must have name and position, and a missing
            // one throws and aborts the rest of the parse.
            if (!data.isNull("public_lines")) {
                JSONArray public_lines = data.getJSONArray("public_lines");
                for (int i = 0; i < public_lines.length(); i++) {
                    JSONObject public_line = public_lines.getJSONObject(i);
                    String name = public_line.getString(LayoutFactory_NAME);
                    JSONArray positionJS = public_line.getJSONArray("position");
                    // Sized for left, top, right, bottom as the Rect constructor takes them; a
                    // shorter JSON array leaves the missing entries at 0, e.g. [0, 0, 100] yields
                    // Rect(0, 0, 100, 0).
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    boolean fromYFlag;
                    float borderMin, borderMax;
                    // border_from_y defaults to false, and border_min and border_max default to -1
                    // when absent; the integers read are widened to float before reaching
                    // buildPublicLine.
                    if (public_line.isNull("border_from_y")) {
                        fromYFlag = false;
                    } else {
                        fromYFlag = public_line.getBoolean("border_from_y");
                    }
                    if (public_line.isNull("border_min")) {
                        borderMin = -1;
                    } else {
                        borderMin = public_line.getInt("border_min");
                    }
                    if (public_line.isNull("border_max")) {
                        borderMax = -1;
                    } else {
                        borderMax = public_line.getInt("border_max");
                    }
                    builder.buildPublicLine(name, new Rect(position[0], position[1], position[2], position[3]),
                            fromYFlag, borderMin, borderMax);
                }
            }
            // Private lines carry only a name and position, with no border options.
            if (!data.isNull("private_lines")) {
                JSONArray private_lines = data.getJSONArray("private_lines");
                for (int i = 0; i < private_lines.length(); i++) {
                    JSONObject private_line = private_lines.getJSONObject(i);
                    String name = private_line.getString(LayoutFactory_NAME);
                    JSONArray positionJS = private_line.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    builder.buildPrivateLine(name, new Rect(position[0], position[1], position[2], position[3]));
                }
            }
            // Unlike the other sections, "rect" is fetched without an isNull check, so a layout
            // without it throws here; the puzzle extras and lines already passed to the builder
            // stay, and no sticker, control or binding is built.
            JSONArray rects = data.getJSONArray("rect");
            for (int i = 0; i < rects.length(); i++) {
                JSONObject rect = rects.getJSONObject(i);
                String name = rect.getString(LayoutFactory_NAME);
                JSONArray positionJS = rect.getJSONArray("position");
                int[] position = new int[4];
                for (int j = 0; j < positionJS.length(); j++) {
                    position[j] = positionJS.getInt(j);
                }
                boolean flipHorizontal, flipVertical, circular, isMaskLayout, pathMaskFlag;
                String line_order, pathMaskType, pathMaskData, circularGravity;
                int imageOrder;
                if (rect.isNull("flip_horizontal")) {
                    flipHorizontal = false;
                } else {
                    flipHorizontal = rect.getBoolean("flip_horizontal");
                }
                if (rect.isNull("flip_vertical")) {
                    flipVertical = false;
                } else {
                    flipVertical = rect.getBoolean("flip_vertical");
                }
                // An absent image index is passed on as -1.
                if (rect.isNull("image")) {
                    imageOrder = -1;
                } else {
                    imageOrder = rect.getInt("image");
                }
                // circularGravity is only read when circular is present; if circular is absent the
                // gravity stays null even when the JSON supplies one.
                if (rect.isNull("circular")) {
                    circular = false;
                    circularGravity = null;
                } else {
                    circular = rect.getBoolean("circular");
                    if (rect.isNull("circularGravity")) {
                        circularGravity = null;
                    } else {
                        circularGravity = rect.getString("circularGravity");
                    }
                }
                if (rect.isNull("isMaskLayout")) {
                    isMaskLayout = false;
                } else {
                    isMaskLayout = rect.getBoolean("isMaskLayout");
                }
                if (rect.isNull("PathMaskFlag")) {
                    pathMaskFlag = false;
                } else {
                    pathMaskFlag = rect.getBoolean("PathMaskFlag");
                }
                if (rect.isNull("PathMaskType")) {
                    pathMaskType = null;
                } else {
                    pathMaskType = rect.getString("PathMaskType");
                }
                if (rect.isNull("PathMaskData")) {
                    pathMaskData = null;
                } else {
                    pathMaskData = rect.getString("PathMaskData");
                }
                // A fresh extras object for each rectangle, so options never carry over from one
                // rectangle to the next.
                CMImageExtras imageExtras = new CMImageExtras();
                // The mask layout flag and path are set together only when isMaskLayout is true
                // and maskImagePath is present; otherwise neither setter is called.
                if (isMaskLayout && !rect.isNull("maskImagePath")) {
                    imageExtras.setIsMaskLayout(isMaskLayout)
                            .setMaskPath(rect.getString("maskImagePath"));
                }
                // Path mask type and data are passed only when PathMaskFlag is true, and may still
                // be null if their own keys are missing.
                if (pathMaskFlag) {
                    imageExtras.setPathMaskFlag(pathMaskFlag)
                            .setPathMaskType(pathMaskType).setPathMaskData(pathMaskData);
                }
                if (rect.isNull("line_order")) {
                    line_order = null;
                } else {
                    line_order = rect.getString("line_order");
                }
                // change_line and padding_orientation are handed over as raw JSONArrays for
                // CMImageExtras to interpret; positionType and line_order are set only when
                // present.
                if (!rect.isNull("change_line")) {
                    imageExtras.setChangeLinesJSON(rect.getJSONArray("change_line"));
                }
                if (!rect.isNull("positionType")) {
                    imageExtras.setPositionType(rect.getString("positionType"));
                }
                if (line_order != null) {
                    imageExtras.setLineOrder(line_order);
                }
                if (!rect.isNull("padding_orientation")) {
                    imageExtras.setPaddingOrientationJSON(rect.getJSONArray("padding_orientation"));
                }
                // Flip, image order and circular settings are applied unconditionally, so they
                // always hold this rectangle's values or their defaults.
                imageExtras.setFlipHorizontal(flipHorizontal).setFlipVertical(flipVertical)
                        .setImageOrder(imageOrder)
                        .setCircular(circular).setCircularGravity(circularGravity);
                // One buildLayout call per array entry, in array order.
                builder.buildLayout(name, new Rect(position[0], position[1], position[2], position[3]), imageExtras);
            }
            // Stickers need name, position and sticker_path; the path string goes to the builder
            // unchanged.
            if (!data.isNull("cmstickers")) {
                JSONArray cmstickers = data.getJSONArray("cmstickers");
                for (int i = 0; i < cmstickers.length(); i++) {
                    JSONObject sticker = cmstickers.getJSONObject(i);
                    String name = sticker.getString(LayoutFactory_NAME);
                    JSONArray positionJS = sticker.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    String stickerPath = sticker.getString("sticker_path");
                    builder.buildStickerImageLayout(name, new Rect(position[0], position[1], position[2], position[3]), stickerPath);
                }
            }
            // Horizontal and vertical controls are each just a name and a Rect.
            if (!data.isNull("horizontal_control")) {
                JSONArray horizontal_control = data.getJSONArray("horizontal_control");
                for (int i = 0; i < horizontal_control.length(); i++) {
                    JSONObject horizontal = horizontal_control.getJSONObject(i);
                    String name = horizontal.getString(LayoutFactory_NAME);
                    JSONArray positionJS = horizontal.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    builder.buildHorizontalControl(name, new Rect(position[0], position[1], position[2], position[3]));
                }
            }
            if (!data.isNull("vertical_control")) {
                JSONArray vertical_control = data.getJSONArray("vertical_control");
                for (int i = 0; i < vertical_control.length(); i++) {
                    JSONObject vertical = vertical_control.getJSONObject(i);
                    String name = vertical.getString(LayoutFactory_NAME);
                    JSONArray positionJS = vertical.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    builder.buildVerticalControl(name, new Rect(position[0], position[1], position[2], position[3]));
                }
            }

            // A tilt control also requires line_name, which is passed as a plain string; no lookup
            // against the lines built above happens here.
            if (!data.isNull("tilt_control")) {
                JSONArray tilt_control = data.getJSONArray("tilt_control");
                for (int i = 0; i < tilt_control.length(); i++) {
                    JSONObject tidt = tilt_control.getJSONObject(i);
                    String name = tidt.getString(LayoutFactory_NAME);
                    JSONArray positionJS = tidt.getJSONArray("position");
                    int[] position = new int[4];
                    for (int j = 0; j < positionJS.length(); j++) {
                        position[j] = positionJS.getInt(j);
                    }
                    builder.buildTiltControl(name, new Rect(position[0], position[1], position[2], position[3]),
                            tidt.getString("line_name"));
                }
            }
            // Bindings hold names, not positions: top_rect and bottom_rect are copied into string
            // lists in JSON order, and both arrays are required for every binding entry.
            if (!data.isNull("horizontal_binding")) {
                JSONArray horizontal_binding = data.getJSONArray("horizontal_binding");
                for (int i = 0; i < horizontal_binding.length(); i++) {
                    JSONObject binding = horizontal_binding.getJSONObject(i);
                    String name = binding.getString(LayoutFactory_NAME);
                    List<String> topRects = new ArrayList<>();
                    JSONArray topRectJS = binding.getJSONArray("top_rect");
                    for (int j = 0; j < topRectJS.length(); j++) {
                        topRects.add(topRectJS.getString(j));
                    }
                    List<String> bottomRects = new ArrayList<>();
                    JSONArray bottomRectJS = binding.getJSONArray("bottom_rect");
                    for (int j = 0; j < bottomRectJS.length(); j++) {
                        bottomRects.add(bottomRectJS.getString(j));
                    }
                    builder.buildHorizontalBinding(name, topRects, bottomRects);
                }
            }
            // Same shape as the horizontal bindings, with left_rect and right_rect lists.
            if (!data.isNull("vertical_binding")) {
                JSONArray vertical_binding = data.getJSONArray("vertical_binding");
                for (int i = 0; i < vertical_binding.length(); i++) {
                    JSONObject binding = vertical_binding.getJSONObject(i);
                    String name = binding.getString(LayoutFactory_NAME);
                    List<String> leftRects = new ArrayList<>();
                    JSONArray leftRectJS = binding.getJSONArray("left_rect");
                    for (int j = 0; j < leftRectJS.length(); j++) {
                        leftRects.add(leftRectJS.getString(j));
                    }
                    List<String> rightRects = new ArrayList<>();
                    JSONArray rightRectJS = binding.getJSONArray("right_rect");
                    for (int j = 0; j < rightRectJS.length(); j++) {
                        rightRects.add(rightRectJS.getString(j));
                    }
                    builder.buildVerticalBinding(name, leftRects, rightRects);
                }
            }
        } catch (JSONException e) {
            // Parsing errors are only printed; the method returns normally with the builder partly
            // filled.
            e.printStackTrace();
        }
    }
    @Override
    public void share() {

    }

}
