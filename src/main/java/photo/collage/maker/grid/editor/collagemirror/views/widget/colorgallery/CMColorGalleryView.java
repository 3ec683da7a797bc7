/*
 * Inflates a Gallery and a pointer view, fills the gallery with CMColorAdapter swatches and starts
 * it at the middle of the CMSysColors palette. Selection changes send CMSysColors.getColor for the
 * selected position to the listener, and are ignored while none is set. setGalleryItemSize gives
 * the adapter and the pointer the same item size, so the pointer matches the swatches.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.colorgallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.Gallery;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMColorAdapter;
import photo.collage.maker.grid.editor.collagemirror.model.CMSysColors;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.views.widget.listener.CMOnColorChangedListener;
import photo.collage.maker.grid.editor.collagemirror.views.widget.pointer.CMGalleryPointerView;

/**
 * The colour twin of CMTextureGalleryView (same layout): a Gallery of CMSysColors swatches under
 * a pointer; the centred swatch's colour goes to the listener.
 */
public class CMColorGalleryView extends FrameLayout {
    private final Gallery gallery;
    private final CMGalleryPointerView pointer;
    private final CMColorAdapter adapter;
    private CMOnColorChangedListener listener;

    public CMColorGalleryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.cm_view_texture_gallery, this, true);
        gallery = (Gallery) findViewById(R.id.gallery);
        pointer = (CMGalleryPointerView) findViewById(R.id.pointer);
        adapter = new CMColorAdapter(context);
        gallery.setAdapter(adapter);
        // An alpha above 1 for unselected items, so side swatches are not faded.
        gallery.setUnselectedAlpha(1.1f);
        // Integer division: a palette of 21 colours starts at position 10.
        gallery.setSelection(CMSysColors.length / 2);
        gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (listener != null) {
                    // The listener gets the palette colour at the gallery position, so gallery
                    // positions and CMSysColors indexes are taken to match.
                    listener.onColorChanged(CMSysColors.getColor(position));
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setListener(CMOnColorChangedListener listener) {
        this.listener = listener;
    }

    /** CMEditColorView passes 33 for "no colour"; a position past the palette points at its last swatch. */
    public void setPointTo(int position) {
        // With 30 swatches, 33 selects position 29.
        gallery.setSelection(Math.min(position, adapter.getCount() - 1));
    }

    public void setPointerVisibility(int visibility) {
        pointer.setVisibility(visibility);
    }

    public void setPointerColor(int color) {
        pointer.setTriangleColor(color);
    }

    /** Width, height and spacing in dp; the gallery sits at the side the pointer points to. */
    public void setGalleryItemSize(int width, int height, int spacing, boolean isPointToBottom) {
        // Height is converted from dp; the gravity pins the gallery to the bottom or top of this
        // frame.
        gallery.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, CMScreenInfoUtil.dip2px(getContext(), height),
                isPointToBottom ? Gravity.BOTTOM : Gravity.TOP));
        gallery.setSpacing(CMScreenInfoUtil.dip2px(getContext(), spacing));
        // The adapter and the pointer receive the dp values as given.
        adapter.setItemSize(width, height);
        pointer.setPointerItemSize(width, height);
        pointer.setPointToBottom(isPointToBottom);
    }
}
