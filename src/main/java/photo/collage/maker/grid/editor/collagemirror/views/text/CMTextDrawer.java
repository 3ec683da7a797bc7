package photo.collage.maker.grid.editor.collagemirror.views.text;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import photo.collage.maker.grid.editor.collagemirror.model.CMSysColors;

/**
 * One text item of a text sticker: the words and their style (typeface, colour or texture, alpha,
 * background, shadow, alignment), and the painting of them. Lines are split at '\n'. The colour
 * and typeface indices only remember the editor's choices; the paint takes the values themselves.
 */
public class CMTextDrawer {
    /** Shadow direction. The order is the shadow seek bar's (CMSettingView maps positions to ordinals). */
    public enum SHADOWALIGN {
        NONE, CENTER, TOP, RIGHT_TOP, RIGHT, RIGHT_BOTTOM, BOTTOM, LEFT_BOTTOM, LEFT, LEFT_TOP
    }

    public enum TEXTALIGN {
        LEFT, CENTER, RIGHT
    }

    /** Room around the text for the background's padding (15 px, CMEditColorView) and the shadow. */
    private static final int BG_MARGIN = 15;
    private static final int SHADOW_COLOR = 0xAA000000;

    private final Context context;
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private String text;
    private int textColor;
    private int textAlpha = 255;
    private int bgAlpha = 255;
    private int paintColorIndex = 0;
    private int bgColorIndex = -1;
    private int typefaceIndex = 0;
    private Drawable bgImage;
    private SHADOWALIGN shadowAlign = SHADOWALIGN.NONE;
    private TEXTALIGN textAlign = TEXTALIGN.CENTER;

    public CMTextDrawer(Context context, String text) {
        this.context = context;
        this.text = text == null ? "" : text;
        textColor = CMSysColors.getColor(paintColorIndex);
        paint.setTextSize(20 * context.getResources().getDisplayMetrics().density);
    }

    public Context getContext() {
        return context;
    }

    /** Never null; "" for no text. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    public float getTextSize() {
        return paint.getTextSize();
    }

    public void setTextSize(float size) {
        paint.setTextSize(size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
    }

    /** A plain colour replaces any texture. */
    public void setTextColor(int color) {
        textColor = color;
        paint.setShader(null);
    }

    /** Fills the letters with the bitmap, tiled. */
    public void setShaderBitmap(Bitmap bitmap) {
        paint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
    }

    public int getTextAlpha() {
        return textAlpha;
    }

    public void setTextAlpha(int alpha) {
        textAlpha = alpha;
    }

    /** Drawn under the text; its bounds are its own business (CMImager.StretchDrawable follows the text). */
    public void setBgImage(Drawable bg) {
        bgImage = bg;
    }

    public int getBgAlpha() {
        return bgAlpha;
    }

    public void setBgAlpha(int alpha) {
        bgAlpha = alpha;
    }

    public int getPaintColorIndex() {
        return paintColorIndex;
    }

    public void setPaintColorIndex(int index) {
        paintColorIndex = index;
    }

    /** -1 = no background. */
    public int getBgColorIndex() {
        return bgColorIndex;
    }

    public void setBgColorIndex(int index) {
        bgColorIndex = index;
    }

    public int getTypefaceIndex() {
        return typefaceIndex;
    }

    public void setTypefaceIndex(int index) {
        typefaceIndex = index;
    }

    public SHADOWALIGN getPaintShadowLayer() {
        return shadowAlign;
    }

    public void setPaintShadowLayer(SHADOWALIGN align) {
        shadowAlign = align;
    }

    public TEXTALIGN getTextAlign() {
        return textAlign;
    }

    public void setTextAlign(TEXTALIGN align) {
        textAlign = align;
    }

    /** Bounds of the letters alone, from (0, 0). An empty text is one empty line. */
    public Rect getTextContentRect() {
        float w = 0;
        String[] lines = lines();
        for (String line : lines) {
            w = Math.max(w, paint.measureText(line));
        }
        return new Rect(0, 0, (int) Math.ceil(w), (int) Math.ceil(lines.length * lineHeight()));
    }

    /** The whole box: the letters with room for the background and the shadow on every side. */
    public Rect getContentRect() {
        Rect r = getTextContentRect();
        int m = BG_MARGIN + (int) Math.ceil(shadowRadius() + shadowOffset());
        r.inset(-m, -m);
        return r;
    }

    /** Paints background and text with the text's top-left corner at (x, y). */
    public void drawInCanvas(Canvas canvas, int x, int y) {
        canvas.save();
        canvas.translate(x, y);
        if (bgImage != null) {
            bgImage.setAlpha(bgAlpha);
            bgImage.draw(canvas);
        }
        paint.setColor(textColor);
        paint.setAlpha(textAlpha);
        if (shadowAlign != SHADOWALIGN.NONE) {
            paint.setShadowLayer(shadowRadius(), shadowDx() * shadowOffset(), shadowDy() * shadowOffset(), SHADOW_COLOR);
        }
        String[] lines = lines();
        float width = getTextContentRect().width();
        float top = -paint.getFontMetrics().ascent;
        for (int i = 0; i < lines.length; i++) {
            float free = width - paint.measureText(lines[i]);
            float left = textAlign == TEXTALIGN.LEFT ? 0 : textAlign == TEXTALIGN.CENTER ? free / 2 : free;
            canvas.drawText(lines[i], left, top + i * lineHeight(), paint);
        }
        paint.clearShadowLayer();
        canvas.restore();
    }

    private String[] lines() {
        return text.split("\n", -1);
    }

    private float lineHeight() {
        Paint.FontMetrics fm = paint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float shadowRadius() {
        return shadowAlign == SHADOWALIGN.NONE ? 0 : paint.getTextSize() / 8;
    }

    /** CENTER is a glow: a blur with no offset. */
    private float shadowOffset() {
        return shadowAlign == SHADOWALIGN.NONE || shadowAlign == SHADOWALIGN.CENTER ? 0 : paint.getTextSize() / 12;
    }

    private int shadowDx() {
        String n = shadowAlign.name();
        return n.startsWith("RIGHT") ? 1 : n.startsWith("LEFT") ? -1 : 0;
    }

    private int shadowDy() {
        String n = shadowAlign.name();
        return n.endsWith("TOP") ? -1 : n.endsWith("BOTTOM") ? 1 : 0;
    }
}
