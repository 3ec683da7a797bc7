/*
 * A selectable tile made of a background image, an inner container for extra child views, a
 * selection mask, a freesel image, a shadow view drawn from a CMLayoutPuzzle, and a title. iniView
 * looks up every child, so the setters rely on it having run. addView and removeAllViews act on
 * the inner container rather than the tile, and setSelected and freeset switch the mask and the
 * title colour.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMShadowBackgroundView;

public class CMIconCollageView extends RelativeLayout implements CMUnused {
    private ImageView bgImage;
    /**
     * Target of addView and removeAllViews; null if the layout has no R.id.conteneur.
     */
    private RelativeLayout conteneur;
    private View selectMask;
    private ImageView freesel;
    private CMShadowBackgroundView icon_shadow_view;
    private View.OnClickListener listener;

    private TextView title;

    public CMIconCollageView(Context context) {
        super(context);
        iniView();
    }

    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_view_icon_collage, this, true);
        bgImage = (ImageView) findViewById(R.id.bg_image);
        conteneur = (RelativeLayout) findViewById(R.id.conteneur);
        selectMask = findViewById(R.id.selected_mask);
        freesel = (ImageView) findViewById(R.id.freesel);

        icon_shadow_view = (CMShadowBackgroundView) findViewById(R.id.icon_shadow_view);
        title = (TextView) findViewById(R.id.icon_title);
        title.setTypeface(CMFotoCollageApplication.TextFont);
        // Shows plain white until a background bitmap or resource is set.
        bgImage.setImageResource(R.color.white);
    }

    /**
     * Overrides the one-argument addView so children go into the inner container; calls made while
     * conteneur is null are dropped.
     */
    public void addView(View v) {
        if (conteneur != null)
            conteneur.addView(v);
    }


    public void setPuzzle(CMLayoutPuzzle puzzle) {
        icon_shadow_view.setPuzzle(puzzle);
    }


    public void setShadowVisibility(int visibility) {
        icon_shadow_view.disableHardwareRendering(icon_shadow_view);
        icon_shadow_view.setVisibility(visibility);
    }

    public void setBgBitmap(Bitmap bmp) {

        bgImage.setImageBitmap(bmp);
    }

    public void setBgBitmap(int resId) {

        // Glide loads the resource into bgImage asynchronously, so the image may appear after this
        // returns.
        Glide.with(getContext()).load(resId).into(bgImage);
    }

    public void setSelected(boolean select) {
        if (select) {
            selectMask.setVisibility(View.VISIBLE);
            setTitleColor(Color.WHITE);
        } else {
            // Unselected titles are semi-transparent white, and the mask is INVISIBLE, so it keeps
            // its layout space.
            setTitleColor(Color.parseColor("#4dffffff"));
            selectMask.setVisibility(View.INVISIBLE);
        }
        freesel.setVisibility(View.GONE);
    }

    /**
     * Both branches hide freesel, so select only changes the title colour; the mask is GONE here
     * rather than INVISIBLE.
     */
    public void freeset(boolean select) {
        if (select) {
            freesel.setVisibility(View.GONE);
            setTitleColor(Color.WHITE);
        } else {
            freesel.setVisibility(View.GONE);
            setTitleColor(Color.parseColor("#4dffffff"));
        }
        selectMask.setVisibility(View.GONE);
    }

    private void setTitleColor(int color) {
        title.setTextColor(color);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void removeAllViews() {
        if (conteneur != null)
            conteneur.removeAllViews();
    }

    /**
     * bgImage is null afterwards, so setBgBitmap must not be called after recycle.
     */
    public void recycle() {
        CMBitmapUtil.RecycleImageView(bgImage);
        bgImage = null;
    }

    @Override
    public void unUsed() {


    }
}
