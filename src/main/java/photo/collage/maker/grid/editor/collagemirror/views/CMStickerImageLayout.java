/*
 * Provides an ImageView that takes part in a CMLayoutBase arrangement only as a fixed-position
 * picture. setLocationRect copies the rectangle and turns it into RelativeLayout parameters. The
 * neighbour, resize, hit-test and naming methods do nothing or return fixed values. The image
 * comes from an assets path that must be set beforehand; loadImage loads it lazily and dispose
 * releases it.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CMStickerImageLayout extends ImageView implements CMLayoutBase, CMUnused {
    private Bitmap mBitmap;
    private RectF locationRect;
    private String name = null;
     private String imagePathFile;

    public CMStickerImageLayout(Context context) {
        super(context);

    }

    @Override
    public float centreDistance(CMLayoutBase comparedLayout) {
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }

    public RectF getLocationRect() {
        return locationRect;
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // Copied, so later changes to the caller's rect do not affect this view's stored location.
        this.locationRect = new RectF(locationRect);
        createViewLocation();

    }

    @Override
    public void addLeftLayout(CMLayoutBase base) {

    }

    @Override
    public void addRightLayout(CMLayoutBase base) {

    }

    @Override
    public void addTopLayout(CMLayoutBase base) {

    }

    @Override
    public void addBottomLayout(CMLayoutBase base) {

    }

    @Override
    public void changeTopMobile(float deltaTop) {

    }

    @Override
    public void changeBottomMobile(float deltaBottom) {

    }

    @Override
    public void changeLeftMobile(float deltaLeft) {
    }

    @Override
    public void changeRightMobile(float deltaRight) {
    }

    /**
     * Leaves a null outRect untouched; expects setLocationRect to have run so locationRect is set.
     */
    @Override
    public void getLocationRect(RectF outRect) {
        if (outRect != null) {
            outRect.set(locationRect);
        }
    }

    @Override
    public boolean contains(float x,float y) {
        return false;
    }


    /**
     * Width and height are truncated while margins are rounded by adding 0.5; for example, left
     * 10.6 with width 99.9 gives leftMargin 11 and width 99.
     */
    private void createViewLocation() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.
                LayoutParams((int) locationRect.width(), (int) locationRect.height());
        layoutParams.leftMargin = (int) (locationRect.left+0.5f);
        layoutParams.topMargin = (int) (locationRect.top+0.5f);
        Log.i("MyData"," rect "+locationRect.toString());
        setLayoutParams(layoutParams);

    }

    public String getImagePathFile() {
        return imagePathFile;
    }

    public void setImagePathFile(final String imagePathFile) {
        this.imagePathFile = imagePathFile;
    }

    /**
     * Loads only when no bitmap is held or the held one was recycled, so repeated calls reuse it;
     * imagePathFile must be set first.
     */
    public void loadImage() {
        if(this.mBitmap == null || this.mBitmap.isRecycled()){
            this.mBitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(), imagePathFile);
            setImageBitmap(mBitmap);
        }
    }


    /**
     * Detaches the bitmap from the view before recycling it, and nulls the field so the next
     * loadImage reads the asset again.
     */
    public void dispose() {
        setImageBitmap(null);
        if(mBitmap != null && !mBitmap.isRecycled()){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }

    @Override
    public void unUsed() {

    }
}
