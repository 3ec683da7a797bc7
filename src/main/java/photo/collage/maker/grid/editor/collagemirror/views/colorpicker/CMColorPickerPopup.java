package photo.collage.maker.grid.editor.collagemirror.views.colorpicker;

import android.widget.PopupWindow;

/**
 * Colour-picker popup of the collage editor. Nothing opens one in this build (the editor's
 * field stays null); the editor only asks whether it shows and closes it on Back.
 */
public class CMColorPickerPopup extends PopupWindow {
    public boolean ishsow() {
        return isShowing();
    }
}
