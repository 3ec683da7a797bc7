/*
 * Editing panel that sets a CMTextFixedView's text paint and background from palette colors, tiled
 * textures and two alpha seek bars, with a button that switches the background on and off. The
 * expected order is construction (inflate and label setup), then setColorListener, then iniData.
 * iniData points each gallery at the index stored in the text drawer and only then attaches the
 * listeners. One index scheme is used throughout: values below CMSysColors.length are palette
 * colors, and higher values are textures offset by that length. The alpha fields, bgColorPoint and
 * colorSwitchFlag are shared between the listeners, so a change made in one control is picked up
 * by the others.
 */
package photo.collage.maker.grid.editor.collagemirror.views.textview;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMBgTextureManager;
import photo.collage.maker.grid.editor.collagemirror.model.CMSysColors;
import photo.collage.maker.grid.editor.collagemirror.model.CMTextureRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.edit.CMTextFixedView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMImager;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.widget.colorgallery.CMColorGalleryView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.listener.CMOnColorChangedListener;

public class CMEditColorView extends FrameLayout implements CMSHARE {
    private ImageView bgButton;
    private SeekBar bgSeekBar;
    private CMColorGalleryView bgColor;
    /**
     * Background alpha kept in this field is what the color, texture and toggle paths apply, so it
     * survives switching the background off and on.
     */
    private int backgroundAlpha = 128;
    private CMTextureGalleryView bgTexture;
    /**
     * True while the background uses a palette color; it decides whether the background texture
     * listener still skips its first calls.
     */
    private boolean bgChangeColor = true;
    /**
     * Last chosen background index in the shared scheme; the toggle button rebuilds the background
     * from it.
     */
    private int bgColorPoint = 33;
    /**
     * True while a background is shown; the background seek bar only applies its alpha when this
     * is set.
     */
    private boolean colorSwitchFlag = false;

    private CMTextFixedView textFixedView;
    private CMColorGalleryView textColor;
    private CMTextureGalleryView textTexture;
    private SeekBar textSeekBar;
    /**
     * Makes the gallery sizing in onSizeChanged run once per view.
     */
    private boolean isCreated = false;
    private int textAlpha = 255;
    private boolean textChangeColor = true;
    /**
     * These two label strings are read once when the layout is inflated, so they must be assigned
     * before the view is constructed.
     */
    public static String text_text_color;
    public static String text_backround_color;

    public CMEditColorView(Context context) {
        super(context);

        iniView();
    }

    public CMEditColorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_edit_color_view, this, true);

        textColor = findViewById(R.id.text_color_gallery);
        bgColor = findViewById(R.id.bg_color_gallery);

        textColor.setFocusable(true);
        textColor.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        bgColor.setFocusable(true);
        bgColor.setPointerColor(getResources().getColor(R.color.edit_color_text_color));

        textSeekBar = findViewById(R.id.text_alpha);
        bgSeekBar = findViewById(R.id.bg_alpha);

        bgButton = findViewById(R.id.btn_bg_color);

        textTexture = findViewById(R.id.text_texture_gallery);
        textTexture.setAdapter(new CMTxtTextureAdapter(getContext()));
        textTexture.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        bgTexture = findViewById(R.id.bg_texture_gallery);
        bgTexture.setAdapter(new CMBgTextureAdapter(getContext()));
        bgTexture.setPointerColor(getResources().getColor(R.color.edit_color_text_color));
        SET();
    }

    private void SET() {
        TextView textView = (TextView) findViewById(R.id.testcolor);
        textView.setText(text_text_color);
        TextView textView2 = (TextView) findViewById(R.id.backtext);
        textView2.setText(text_backround_color);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Later size changes return here, so the sizes set on the first pass stay in place.
        if (isCreated) {
            isCreated = true;
            return;
        }
        isCreated = true;
        // The gallery height resource is turned into dip here and back into pixels for the params,
        // and the third LayoutParams argument is the LinearLayout weight.
        int colorGalleryHeight = CMScreenInfoUtil.px2dip(getContext(), getResources().getDimension(R.dimen.basic_color_gallery_h));
        LinearLayout.LayoutParams colorGalleryParams = new LinearLayout.LayoutParams(w,
                CMScreenInfoUtil.dip2px(getContext(), colorGalleryHeight),
                48.0f);

        textColor.setLayoutParams(colorGalleryParams);
        bgColor.setLayoutParams(colorGalleryParams);
        // Item size comes from the gallery height in dip: a height of 50 gives arguments 10 and
        // 40, one fifth and four fifths of it.
        colorGalleryHeight /= 5;
        textColor.setGalleryItemSize(colorGalleryHeight, colorGalleryHeight * 4, 0, true);
        bgColor.setGalleryItemSize(colorGalleryHeight, colorGalleryHeight * 4, 0, true);

        //adjust texture gallery sizes
        colorGalleryParams = new LinearLayout.LayoutParams(w,
                CMScreenInfoUtil.dip2px(getContext(), 40.0f),
                48.0f);
        textTexture.setLayoutParams(colorGalleryParams);
        textTexture.setGalleryItemSize(30, 30, 0, true);
        bgTexture.setLayoutParams(colorGalleryParams);
        bgTexture.setGalleryItemSize(30, 30, 0, true);
    }

    @Override
    public void share() {
    }

    public void setColorListener(CMTextFixedView ftv) {
        textFixedView = ftv;
    }

    /**
     * Does nothing until setColorListener has supplied a view that has a text drawer; otherwise it
     * syncs pointers and alpha from the drawer and then attaches the listeners.
     */
    public void iniData() {
        if (textFixedView == null || textFixedView.getTextDrawer() == null) {
            return;
        }

        // text: point the color or texture gallery at the current paint index
        int index = textFixedView.getTextDrawer().getPaintColorIndex();

        // A palette index selects that color and parks the texture pointer at slot 6; a texture
        // index parks the color pointer at 33 and points at index minus the palette length. A
        // negative index matches neither branch and leaves the text pointers unchanged.
        if (index >= 0 && index < CMSysColors.length) {
            textChangeColor = true;
            textTexture.setPointTo(6);
            textColor.setPointTo(index);
            textColor.setPointerVisibility(View.VISIBLE);
            textTexture.setPointerVisibility(View.INVISIBLE);
            textColor.invalidate();
            textAlpha = textFixedView.getTextDrawer().getTextAlpha();
            // The seek bars run opposite to alpha: alpha 255 gives progress 0, and alpha 55 gives
            // progress 200.
            textSeekBar.setProgress(255 - textAlpha);
            textTexture.invalidate();
        } else if (index >= CMSysColors.length) {
            textChangeColor = false;
            textColor.setPointTo(33);
            textTexture.setPointTo(index - CMSysColors.length);
            textAlpha = textFixedView.getTextDrawer().getTextAlpha();
            textSeekBar.setProgress(255 - textAlpha);
            textTexture.setPointerVisibility(View.VISIBLE);
            textColor.setPointerVisibility(View.INVISIBLE);
            textTexture.invalidate();
            textColor.invalidate();
        }
        // The background follows the same scheme, but any negative index, such as the -1 the
        // toggle button stores, hides both background pointers.
        index = textFixedView.getTextDrawer().getBgColorIndex();

        if (index >= 0 && index < CMSysColors.length) {
            bgChangeColor = true;
            bgColorPoint = index;
            bgTexture.setPointTo(5);
            bgColor.setPointTo(bgColorPoint);
            backgroundAlpha = textFixedView.getTextDrawer().getBgAlpha();
            bgSeekBar.setProgress(255 - backgroundAlpha);
            bgColor.setPointerVisibility(View.VISIBLE);
            bgTexture.setPointerVisibility(View.INVISIBLE);
        } else if (index >= CMSysColors.length) {
            bgChangeColor = false;
            bgColorPoint = index;
            bgColor.setPointTo(33);
            bgTexture.setPointTo(bgColorPoint - CMSysColors.length);
            backgroundAlpha = textFixedView.getTextDrawer().getBgAlpha();
            bgSeekBar.setProgress(255 - backgroundAlpha);
            bgColor.setPointerVisibility(View.INVISIBLE);
            bgTexture.setPointerVisibility(View.VISIBLE);
        } else {
            bgColor.setPointTo(33);
            bgTexture.setPointTo(5);
            bgColor.setPointerVisibility(View.INVISIBLE);
            bgTexture.setPointerVisibility(View.INVISIBLE);
        }


        // Each call attaches fresh listeners, which also resets their skip counters.
        iniListener();

    }

    private void iniListener() {
        textColor.setListener(new CMOnColorChangedListener() {
            private boolean iniFlag = true;

            @Override
            public void onColorChanged(int color) {
                int size = CMSysColors.length;
                // Searches the palette from the start, so the first matching slot is the one
                // recorded; a color not found in the palette changes nothing.
                for (int i = 0; iniFlag && i < size; i++) {
                    if (color == CMSysColors.getColor(i)) {
                        textColor.setPointerVisibility(View.VISIBLE);
                        textTexture.setPointerVisibility(View.INVISIBLE);
                        textFixedView.setTextColor(color);
                        // The current text alpha is applied again with the new color so the seek
                        // bar setting is kept.
                        textFixedView.setTextAlpha(textAlpha);
                        CMTextDrawer td = textFixedView.getTextDrawer();

                        if (td != null) td.setPaintColorIndex(i);
                        break;
                    }
                }
                if (!iniFlag) {
                    iniFlag = true;
                }
            }
        });

        bgColor.setListener(new CMOnColorChangedListener() {
            private boolean iniFlag = false;
            // the first call is skipped
            private int index = 0;

            @Override
            public void onColorChanged(int color) {
                // The iniFlag check below also fails on the second call, which only sets the flag,
                // so a palette color is first applied on the third call.
                if (++index < 2) {
                    return;
                }
                int size = CMSysColors.length;
                for (int i = 0; iniFlag && i < size; i++) {
                    if (color == CMSysColors.getColor(i)) {
                        bgColor.setPointerVisibility(View.VISIBLE);
                        bgTexture.setPointerVisibility(View.INVISIBLE);
                        textFixedView.cleanBgImage();

                        // The old background is cleared first, then a stretched color drawable is
                        // installed with the stored alpha.
                        textFixedView.setBgImage(new CMImager.StretchDrawable(textFixedView.getTextDrawer(), new ColorDrawable(color), new Rect(-15, -10, 15, 10)), null, null, null, null);
                        textFixedView.setBgAlpha(backgroundAlpha);
                        CMTextDrawer td = textFixedView.getTextDrawer();

                        if (td != null) td.setBgColorIndex(i);
                        textFixedView.invalidate();
                        // Picking a color also switches the background on and records the slot, so
                        // the toggle button can restore it later.
                        colorSwitchFlag = true;
                        if (!bgButton.isSelected()) {
                            bgButton.setSelected(true);
                        }
                        bgColorPoint = i;
                        break;
                    }
                }
                if (!iniFlag) {
                    iniFlag = true;
                }
            }
        });

        textSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {

                // The inverted progress is applied to the text at once; at progress 0 the text is
                // fully opaque.
                int seek = 255 - progress;
                textFixedView.setTextAlpha(seek);
                textAlpha = seek;
                textFixedView.invalidate();
            }
        });
        bgSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // The alpha is always stored, but it reaches the view only while a background is
                // shown; otherwise the next toggle-on applies it.
                backgroundAlpha = 255 - progress;
                if (colorSwitchFlag) {
                    textFixedView.setBgAlpha(backgroundAlpha);
                    textFixedView.invalidate();
                }

            }
        });
        bgButton.setOnClickListener(view -> {
            // While a background is shown, a click clears it and marks the drawer's background
            // index as -1, which iniData treats as no background.
            if (colorSwitchFlag) {
                bgButton.setSelected(false);
                textFixedView.cleanBgImage();
                textFixedView.invalidate();
                colorSwitchFlag = false;
                textFixedView.getTextDrawer().setBgColorIndex(-1);
            } else {
                // Otherwise the background is rebuilt from bgColorPoint: below the palette length
                // it is that color, and at or above it is texture bgColorPoint minus the length,
                // tiled in both directions.
                int index = bgColorPoint;
                textFixedView.cleanBgImage();
                if (index < CMSysColors.length) {
                    textFixedView.setBgImage(new CMImager.StretchDrawable(textFixedView.getTextDrawer(), new ColorDrawable(CMSysColors.getColor(index)), new Rect(-15, -10, 15, 10)), null, null, null, null);
                } else {
                    CMBgTextureManager manager = CMBgTextureManager.getInstance(getContext());
                    CMTextureRes tr = (CMTextureRes) manager.getRes(index - CMSysColors.length);
                    textFixedView.getTextDrawer().setBgColorIndex(index);

                    BitmapDrawable d = new BitmapDrawable(getResources(), tr.getLocalImageBitmap());

                    d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    textFixedView.setBgImage(new CMImager.StretchDrawable(textFixedView.getTextDrawer(), d, new Rect(-15, -10, 15, 10)), null, null, null, null);
                }
                textFixedView.setBgAlpha(backgroundAlpha);
                textFixedView.invalidate();
                bgButton.setSelected(true);
                colorSwitchFlag = true;
                // The palette branch does not set the drawer's index, so after a clear it stays -1
                // and the color pointer is shown again here.
                if (textFixedView.getTextDrawer().getBgColorIndex() == -1) {
                    bgColor.setPointerVisibility(View.VISIBLE);
                }
            }
        });

        textTexture.setOnChangedListener(new CMTextureGalleryView.OnChangedListener() {
            // while the text uses a plain color, the first two calls are skipped
            int index = 0;

            @Override
            public void onChanged(CMTextureRes textureRes, int positon) {
                // Once the text uses a texture, every call applies; the counter only delays the
                // first two calls while a palette color is active.
                if (!textChangeColor || index >= 2) {

                    textTexture.setPointerVisibility(View.VISIBLE);
                    textColor.setPointerVisibility(View.INVISIBLE);
                    textFixedView.setShaderBitmap(textureRes.getLocalImageBitmap());

                    CMTextDrawer td = textFixedView.getTextDrawer();

                    // The texture position is stored after the palette range, so position 3 is
                    // saved as the palette length plus 3, which iniData maps back.
                    if (td != null) td.setPaintColorIndex(positon + CMSysColors.length);
                } else {
                    index++;
                }
            }
        });

        bgTexture.setOnChangedListener(new CMTextureGalleryView.OnChangedListener() {
            // while the background uses a plain color, the first two calls are skipped
            int index = 0;

            @Override
            public void onChanged(CMTextureRes textureRes, int positon) {
                if (!bgChangeColor || index >= 2) {
                    // Storing the offset position in bgColorPoint lets the toggle button restore
                    // this texture later.
                    bgColorPoint = positon + CMSysColors.length;

                    bgTexture.setPointerVisibility(View.VISIBLE);
                    bgColor.setPointerVisibility(View.INVISIBLE);
                    textFixedView.cleanBgImage();
                    BitmapDrawable d = new BitmapDrawable(getResources(), textureRes.getLocalImageBitmap());
                    d.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                    textFixedView.setBgImage(new CMImager.StretchDrawable(textFixedView.getTextDrawer(), d, new Rect(-15, -10, 15, 10)), null, null, null, null);
                    textFixedView.setBgAlpha(backgroundAlpha);
                    textFixedView.invalidate();

                    // The drawer's background index is set after the drawable is installed, and
                    // the background is marked as shown so the seek bar and toggle act on it.
                    textFixedView.getTextDrawer().setBgColorIndex(bgColorPoint);
                    colorSwitchFlag = true;
                    if (!bgButton.isSelected()) {
                        bgButton.setSelected(true);
                    }
                } else {
                    index++;
                }
            }
        });
    }
}
