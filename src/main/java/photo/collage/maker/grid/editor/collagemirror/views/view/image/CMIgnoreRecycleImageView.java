package photo.collage.maker.grid.editor.collagemirror.views.view.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for list cells whose bitmaps are freed elsewhere: a recycled bitmap is skipped instead
 * of crashing the draw ("trying to use a recycled bitmap").
 */
@SuppressLint("AppCompatCustomView")
public class CMIgnoreRecycleImageView extends ImageView {

    public CMIgnoreRecycleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMIgnoreRecycleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
        }
        super.onDraw(canvas);
    }

    public void back() {
    }
}
