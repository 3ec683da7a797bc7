package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Gallery thumbnail; subclasses paint the selection state over the image in drawSelected.
 */
public class CMPickerImageView extends ImageView {

    public CMPickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawSelected(canvas);
    }

    protected void drawSelected(Canvas canvas) {
    }
}
