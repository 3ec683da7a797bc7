/*
 * A CMSticker that also carries two flags, whether it is selected and whether it is a number
 * sticker, both false until set.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;

public class CMImageSticker extends CMSticker {
    private boolean isSelect;
    private boolean isNumber;
    public boolean isNumber() {
        return isNumber;
    }

    public void setNumber(boolean number) {
        isNumber = number;
    }

    /**
     * index is passed straight to CMSticker.
     */
    public CMImageSticker(int index) {


        super(index);
    }



    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean select) {
        isSelect = select;
    }


}
