/*
 * Receives the template's build calls in layout units. Cell and line calls go to the superclass
 * after their rect's y values are stretched. Sticker, divider and tilt-control calls are turned
 * into screen coordinates and added to the result directly. Dividers and tilt controls are kept by
 * name, and the binding calls look names up there and among the cells built so far, so a binding
 * finds only what was built before it. Public line names come from buildPublicLine and are matched
 * in buildLayout against each new cell's lines.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMHorizontalControlLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMLayoutBase;
import photo.collage.maker.grid.editor.collagemirror.views.CMLayoutLine;
import photo.collage.maker.grid.editor.collagemirror.views.CMLinePathImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMStickerImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMTiltControlLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMVerticalControlLayout;

/**
 * Builds the editable collage at canvas size (CMCollageConfig.MaxShowWidth x MaxShowHeight): the
 * cells and lines come from CMSampleLayoutBuilder; this adds the dividers, their bindings, the
 * sticker cells and the shared (public) lines, and lets the user touch and adjust the result.
 */
public class CMDefaultLayoutBuilder extends CMSampleLayoutBuilder {

    private final Context context;
    /** The parent scales both axes by one size (the width), so y is pre-stretched by height/width. */
    private final float rowScale;
    /**
     * A repeated name replaces the earlier map entry, though both controls stay in the result.
     */
    private final Map<String, CMLayoutBase> controls = new HashMap<>();
    /**
     * Names given to buildPublicLine; buildLayout uses them to decide which of a cell's lines to
     * mark public.
     */
    private final Set<String> publicNames = new HashSet<>();
    /**
     * A running minimum that starts at CMCollageConfig.LayoutSize and only shrinks as cells
     * arrive.
     */
    private float minSize = CMCollageConfig.LayoutSize;

    public CMDefaultLayoutBuilder(Context context) {
        super(context, (int) CMCollageConfig.MaxShowWidth);
        this.context = context;
        // A 1000 x 1500 canvas, for example, gives a rowScale of 1.5.
        rowScale = CMCollageConfig.MaxShowHeight / CMCollageConfig.MaxShowWidth;
        getResult().setTouchLayoutFlag(true);
        getResult().setAdjustLayoutFlag(true);
    }

    private Rect rows(Rect r) {
        // Only y changes: with rowScale 1.5, a top of 200 and a bottom of 400 become 300 and 600.
        return new Rect(r.left, Math.round(r.top * rowScale), r.right, Math.round(r.bottom * rowScale));
    }

    private static RectF screen(Rect r) {
        CMCollageConfig config = CMCollageConfig.getSingleton();
        // Unlike rows, this maps straight to screen coordinates through the config.
        return new RectF(config.layout2screenW(r.left), config.layout2screenH(r.top),
                config.layout2screenW(r.right), config.layout2screenH(r.bottom));
    }

    @Override
    public void buildLayout(String name, Rect location, CMImageExtras imageExtras) {
        // The smallest cell side (layout units) sizes the round corners of the whole collage.
        minSize = Math.min(minSize, Math.min(location.width(), location.height()));
        getResult().setMinRelativelySize(minSize);
        // minSize was measured before this stretch, so it stays in the template's units.
        super.buildLayout(name, rows(location), imageExtras);
        List<CMImageLayout> cells = getResult().getImageLayouts();
        // Takes the last cell in the list as the one just built.
        CMImageLayout cell = cells.get(cells.size() - 1);
        if (cell instanceof CMLinePathImageLayout) {
            // Public lines are shared objects: marked once and given to the puzzle, which
            // refreshes their crossings when a tilt control moves them.
            for (CMLayoutLine line : ((CMLinePathImageLayout) cell).getLineList()) {
                // When two cells hold the same line object, the second finds it already public and
                // skips it, so the line reaches the result once.
                if (publicNames.contains(line.getName()) && !line.isPublic()) {
                    line.setPublic(true);
                    getResult().addLayoutLine(line);
                }
            }
        }
    }

    @Override
    public void buildPublicLine(String name, Rect location, boolean isHorizontal, float start, float end) {
        // Recorded before forwarding, so that cells built afterwards can recognise the line.
        publicNames.add(name);
        super.buildPublicLine(name, rows(location), isHorizontal, start, end);
    }

    @Override
    public void buildPrivateLine(String name, Rect location) {
        super.buildPrivateLine(name, rows(location));
    }

    @Override
    public void buildStickerImageLayout(String name, Rect location, String url) {
        CMStickerImageLayout sticker = new CMStickerImageLayout(context);
        sticker.setName(name);
        sticker.setLocationRect(screen(location));
        sticker.setImagePathFile(url);
        getResult().addStickerLayout(sticker);
    }

    @Override
    public void buildHorizontalControl(String name, Rect location) {
        CMHorizontalControlLayout control = new CMHorizontalControlLayout();
        control.setName(name);
        control.setLocationRect(screen(location));
        // Registered by name so that later bindings can refer to it.
        controls.put(name, control);
        getResult().addHorizontalControlLayout(control);
    }

    @Override
    public void buildVerticalControl(String name, Rect location) {
        CMVerticalControlLayout control = new CMVerticalControlLayout();
        control.setName(name);
        control.setLocationRect(screen(location));
        controls.put(name, control);
        getResult().addVerticalControlLayout(control);
    }

    /** The rect's centre should lie on the line: the first drag moves the line through it. */
    @Override
    public void buildTiltControl(String name, Rect location, String lineName) {
        // Matches only lines already in the result, which buildLayout adds for public lines. No
        // match builds nothing, and each match builds its own control under the same key.
        for (CMLayoutLine line : getResult().getLayoutLines()) {
            if (line.getName().equals(lineName)) {
                CMTiltControlLayout control = new CMTiltControlLayout(context);
                control.setLocationRect(screen(location));
                control.setLine(line);
                controls.put(name, control);
                getResult().addTiltControlLayout(control);
            }
        }
    }

    /** The named cells and dividers above and below the divider follow its moves. */
    @Override
    public void buildHorizontalBinding(String name, List<String> tops, List<String> bottoms) {
        CMLayoutBase control = controls.get(name);
        // An unknown divider name leaves the binding lists unused.
        if (control != null) {
            for (String top : tops) {
                control.addTopLayout(find(top));
            }
            for (String bottom : bottoms) {
                control.addBottomLayout(find(bottom));
            }
        }
    }

    @Override
    public void buildVerticalBinding(String name, List<String> lefts, List<String> rights) {
        CMLayoutBase control = controls.get(name);
        if (control != null) {
            for (String left : lefts) {
                control.addLeftLayout(find(left));
            }
            for (String right : rights) {
                control.addRightLayout(find(right));
            }
        }
    }

    private CMLayoutBase find(String name) {
        // Controls are searched first, so a divider that shares a name with a cell takes
        // precedence.
        if (controls.containsKey(name)) {
            return controls.get(name);
        }
        // The first cell with the name is returned.
        for (CMImageLayout cell : getResult().getImageLayouts()) {
            if (name.equals(cell.getName())) {
                return cell;
            }
        }
        return null;
    }
}
