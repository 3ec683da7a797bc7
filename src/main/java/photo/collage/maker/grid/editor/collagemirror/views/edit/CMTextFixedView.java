package photo.collage.maker.grid.editor.collagemirror.views.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;

/**
 * Edit area of the text editor. The EditText only takes the typing (keyboard, focus); what shows
 * is the CMTextDrawer painting itself, centred, so the preview looks like the sticker it becomes.
 * Every style setter goes to the drawer; with no drawer they only redraw.
 */
public class CMTextFixedView extends EditText {
    /** Text size (px) a drawer gets when editing starts; the sticker scales it up when it renders. */
    public static float dpsize;
    /** Caption for a copy action, set by the collage editor; the platform's text menu has its own. */
    public static String copy;

    private CMTextDrawer textDrawer;
    private boolean showCaretFlag;
    private boolean caretOn;
    private final Paint caretPaint = new Paint();
    private final Runnable blink = new Runnable() {
        @Override
        public void run() {
            caretOn = !caretOn;
            invalidate();
            postDelayed(this, 500);
        }
    };

    public CMTextFixedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        caretPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (textDrawer != null) {
                    textDrawer.setText(s.toString());
                }
                invalidate();
            }
        });
    }

    public CMTextDrawer getTextDrawer() {
        return textDrawer;
    }

    /** Null detaches the drawer (Finish hands it on); a drawer starts at the editing size dpsize. */
    public void setTextDrawer(CMTextDrawer drawer) {
        textDrawer = drawer;
        if (drawer != null) {
            drawer.setTextSize(dpsize > 0 ? dpsize : 20 * getResources().getDisplayMetrics().density);
            setText(drawer.getText());
            setSelection(length());
        }
        invalidate();
    }

    public boolean isShowCaretFlag() {
        return showCaretFlag;
    }

    public void setShowCaretFlag(boolean show) {
        showCaretFlag = show;
        caretOn = show;
        removeCallbacks(blink);
        if (show) {
            postDelayed(blink, 500);
        }
        invalidate();
    }

    public void textChanged() {
        invalidate();
    }

    /** Editor shown again: the caret blinks again if it should. */
    public void loadImage() {
        setShowCaretFlag(showCaretFlag);
    }

    /** Editor hidden: stop blinking. The drawer's bitmaps belong to the sticker and stay. */
    public void dispose() {
        removeCallbacks(blink);
    }

    @Override
    public void setTextColor(int color) {
        if (textDrawer != null) {
            textDrawer.setTextColor(color);
        }
        invalidate();
    }

    public void setTextAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setTextAlpha(alpha);
        }
        invalidate();
    }

    public void setShaderBitmap(Bitmap bitmap) {
        if (textDrawer != null) {
            textDrawer.setShaderBitmap(bitmap);
        }
        invalidate();
    }

    public void setTextTypeface(Typeface typeface) {
        if (textDrawer != null) {
            textDrawer.setTypeface(typeface);
        }
        invalidate();
    }

    public void setPaintShadowLayer(CMTextDrawer.SHADOWALIGN align) {
        if (textDrawer != null) {
            textDrawer.setPaintShadowLayer(align);
        }
        invalidate();
    }

    public void setTextAlign(CMTextDrawer.TEXTALIGN align) {
        if (textDrawer != null) {
            textDrawer.setTextAlign(align);
        }
        invalidate();
    }

    /** Only the first drawable is used; callers pass null for the other four. */
    public void setBgImage(Drawable bg, Drawable d2, Drawable d3, Drawable d4, Drawable d5) {
        if (textDrawer != null) {
            textDrawer.setBgImage(bg);
        }
        invalidate();
    }

    public void cleanBgImage() {
        setBgImage(null, null, null, null, null);
    }

    public void setBgAlpha(int alpha) {
        if (textDrawer != null) {
            textDrawer.setBgAlpha(alpha);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (textDrawer == null) {
            return;
        }
        Rect r = textDrawer.getTextContentRect();
        // The EditText scrolls its own text; the preview stays centred in the visible area.
        int left = getScrollX() + (getWidth() - r.width()) / 2;
        int top = getScrollY() + (getHeight() - r.height()) / 2;
        textDrawer.drawInCanvas(canvas, left, top);
        if (showCaretFlag && caretOn) {
            float x = left + r.right + caretPaint.getStrokeWidth();
            canvas.drawLine(x, top, x, top + r.height(), caretPaint);
        }
    }
}
