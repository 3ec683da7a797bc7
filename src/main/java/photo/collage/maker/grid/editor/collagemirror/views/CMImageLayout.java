/*
 * A collage cell that shows one bitmap in a zoomable touch view and places itself in a
 * RelativeLayout from two rectangles. locationRect holds the cell bounds in parent coordinates,
 * and showRect is that rectangle inset by the padding on every side; showRect is turned into
 * margins and size in the LayoutParams. The edge-move calls shift both rectangles, resize the
 * params, and then repeat the same call on an optional linked CMLayoutBase listener. Touch
 * handling depends on CMLayoutPuzzle: dragging out of the cell passes the layout and the touch
 * point to startSwitchLeds, and clonetoSwitchLeds copies the bitmap, matrix, mask and filter state
 * into a CMSwitchLedsLayout. setLocationRect must run before edge moves, padding changes, hit
 * tests or touches, because all of them read the two rectangles.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.CMImageViewTouch;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.CMImageViewTouchBase;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.CMShapeViewTouch;

public class CMImageLayout extends CMShapeViewTouch implements CMLayoutBase, CMImageViewTouch.OnImageViewTouchSingleTapListener, CMSHARE {



    /**
     * Must be set with setLayoutPuzzle before touches arrive, because onTouchEvent reads its touch
     * flag first.
     */
    private CMLayoutPuzzle layoutPuzzle;

    private GPUFilterType gpuFilterType = GPUFilterType.NOFILTER;
    private int maskColor;
    /**
     * isMaskColor and isAvoid only take effect in the default drawing path, when no layoutDraw is
     * set.
     */
    private boolean isMaskColor;
    private boolean isAvoid = false;

    /**
     * Kept in step with bitwithuri whenever it is set through setImageBitmap or setmBitmap.
     */
    private Bitmap mBitmap;

    private CMBitwithuri bitwithuri;

    private Uri oriImageUri;
    private int imageSize;

    RectF locationRect;

    RectF showRect;

    /**
     * Holds a copy of the first rectangle given to setLocationRect; later calls never overwrite
     * it, and changeToOriRect restores from it.
     */
    private RectF oriRect;

    /**
     * When true, setImageBitmap allows a minimum zoom of 0.1 instead of 1, and panBy translates by
     * the raw delta.
     */
    private boolean isFreeMove = false;



    private float paddingLayout;
    private String name = null;

    private int order = 0;
    /**
     * Checked while the finger moves outside the cell: if it is above 1, it is reset to 0 and no
     * swap starts.
     */
    private int point = 0;

    private float sizeHeight = CMCollageConfig.getHeightSize(getContext());
    private float sizeWidth = CMCollageConfig.getWidthSize(getContext());

    /**
     * Receives every location, edge and add call after this layout has applied it, so a linked
     * layout follows the same changes.
     */
    private CMLayoutBase layoutListener;

    private OnSelectedLayoutListener selectedLayoutListener;

    /**
     * When set, it takes over drawing completely; if it is a CMMaskDrawExecutor, it also decides
     * hit testing.
     */
    private CMLayoutDrawInterface layoutDraw;

    private CMImageExtras imageExtras;

    public CMImageLayout(Context context) {
        super(context,null);
        iniView();
    }

    public CMImageLayout(Context context, AttributeSet attrs){
        super(context,attrs);
        iniView();
    }

    public void setOrder(int order){
        this.order = order;
    }

    public int getOrder(){
        return order;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    /**
     * The long-click listener returns false, so long presses are not consumed; registering itself
     * as the single-tap listener routes taps to onSingleTapConfirmed.
     */
    private void iniView(){
        setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
        setSingleTapListener(this);
    }

    public CMBitwithuri getBitwithuri() {
        return bitwithuri;
    }

    public void setBitwithuri(CMBitwithuri bitwithuri) {
        this.bitwithuri = bitwithuri;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap, Matrix mMatrix, float minZoom, float maxZoom) {
        mBitmap = bitmap;
        if (bitwithuri!=null){
            bitwithuri.setBitmap(bitmap);
        }
        // The display type is set before the superclass call, so the superclass lays out the new
        // bitmap using it.
        setDisplayType(CMImageViewTouchBase.DisplayType.NONE);
        super.setImageBitmap(bitmap,mMatrix,minZoom,maxZoom);
    }


    @Override
    public void setImageBitmap(Bitmap bitmap) {
        if (isFreeMove){
            // The matrix is null, so the superclass decides the initial placement; only the zoom
            // limits depend on free move.
            setImageBitmap(bitmap, null,0.1f,4);
        }else{
            setImageBitmap(bitmap, null,1,4);
        }
    }

    public void setImageBitmap(Bitmap bitmap, Matrix mMatrix) {


        if (isFreeMove){
            setImageBitmap(bitmap, mMatrix,0.1f,4);
        }else{
            setImageBitmap(bitmap, mMatrix,1,4);
        }
    }

    public void setImageBitmapfilter(Bitmap bitmap, Matrix mMatrix) {

        // Rotates by the stored angle taken modulo 360, so 450 becomes 90 and exactly 360 is
        // skipped; createBitmap returns a new bitmap whose size fits the rotated image.
        if (bitwithuri!=null&&bitwithuri.getRoatenum()%360!=0){

            int i=bitwithuri.getRoatenum()%360;

            Matrix matrix = new Matrix();
            matrix.postRotate(i, bitmap.getWidth() / 2,bitmap.getHeight() / 2);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);

        }

        setImageBitmap(bitmap, mMatrix);
    }

    public CMSwitchLedsLayout clonetoSwitchLeds(){

        CMSwitchLedsLayout switchLedsLayout= new CMSwitchLedsLayout(getContext());

        RectF rectF = new RectF();
        getLocationRect(rectF);
        // getBitmapRect gives the shown image area in view coordinates; adding it to the location
        // origin places the copy over the visible image in parent coordinates. Example: location
        // left 100, bitmap rect left -20 and width 300, so the copy spans 80 to 380.
        float h = getBitmapRect().bottom - getBitmapRect().top;
        float w = getBitmapRect().right  - getBitmapRect().left;
        rectF.set(rectF.left+getBitmapRect().left,rectF.top+getBitmapRect().top,rectF.left+getBitmapRect().left+w,rectF.top+getBitmapRect().top+h);

        switchLedsLayout.outW=w;
        switchLedsLayout.outH=h;



        switchLedsLayout.setLocationRect(rectF);
        switchLedsLayout.setName(getName());

        switchLedsLayout.setImageBitmap(mBitmap, getDisplayMatrix(),1,4);

        switchLedsLayout.setImageLayout(this);


        switchLedsLayout.setIsMaskColor(isMaskColor);
        switchLedsLayout.setMaskColor(maskColor);

        switchLedsLayout.setOriImageUri(oriImageUri);
        switchLedsLayout.setImageSize(imageSize);
        switchLedsLayout.setGpuFilterType(gpuFilterType);

        switchLedsLayout.setBitwithuri(bitwithuri);

        return switchLedsLayout;
    }

    public CMSwitchLedsLayout clonetoSwitchLeds(PointF pointF){

        CMSwitchLedsLayout switchLedsLayout= new CMSwitchLedsLayout(getContext());

        RectF rectF = new RectF();
        getLocationRect(rectF);

        // With no bitmap rectangle, an empty CMSwitchLedsLayout is returned, without location,
        // bitmap or copied state.
        if (getBitmapRect()==null){
            return switchLedsLayout;
        }

        float h = getBitmapRect().bottom - getBitmapRect().top;
        float w = getBitmapRect().right  - getBitmapRect().left;

        // Scales so that neither side exceeds 500 and the aspect ratio is kept. Example: 800x600
        // first becomes 666.7x500 from the height check, then 500x375 from the width check.
        if (h > 500){
            w = w*500/h;
            h = 500;
        }
        if (w > 500){
            h = h*500/w;
            w = 500;
        }

        // Changes the caller's PointF: the view-local touch point is moved into parent
        // coordinates, and the copy is centred on it.
        pointF.x +=rectF.left;
        pointF.y +=rectF.top;

        rectF.set(pointF.x-w/2f,pointF.y-h/2f,pointF.x+w/2f,pointF.y+h/2f);

        switchLedsLayout.outW=w;
        switchLedsLayout.outH=h;

        switchLedsLayout.setLocationRect(rectF);
        switchLedsLayout.setName(getName());

        switchLedsLayout.setImageBitmap(mBitmap, getDisplayMatrix(),1,4);

        switchLedsLayout.setImageLayout(this);


        switchLedsLayout.setIsMaskColor(isMaskColor);
        switchLedsLayout.setMaskColor(maskColor);

        switchLedsLayout.setOriImageUri(oriImageUri);
        switchLedsLayout.setImageSize(imageSize);
        switchLedsLayout.setGpuFilterType(gpuFilterType);

        switchLedsLayout.setBitwithuri(bitwithuri);

        return switchLedsLayout;
    }



    @Override
    public void setLocationRect(RectF locationRect) {

        if (oriRect==null){
            oriRect = new RectF(locationRect);
        }

        // Copies the rectangle, so later changes to the caller's object do not move the cell; the
        // listener, however, receives the caller's original object.
        this.locationRect = new RectF(locationRect);
        showRect = new RectF();
        showRect.left = this.locationRect.left+paddingLayout;
        showRect.right = this.locationRect.right-paddingLayout;
        showRect.top = this.locationRect.top+paddingLayout;
        showRect.bottom = this.locationRect.bottom-paddingLayout;

        // Replaces the LayoutParams with new ones built from showRect, unlike setPaddingLayout,
        // which edits the existing params.
        createViewLocation();

        if (layoutListener!=null){
            layoutListener.setLocationRect(locationRect);
        }
    }

    /**
     * Needs a previous setLocationRect call, which creates oriRect; only locationRect is reset,
     * while showRect and the LayoutParams keep their current values.
     */
    public void changeToOriRect(){

        locationRect = new RectF(oriRect);

    }

    @Override
    public void getLocationRect(RectF rectF) {
        rectF.set(locationRect);
    }

    @Override
    public void changeTopMobile(float disY) {
        locationRect.top+=disY;

        showRect.top+=disY;

        // The params change only while the shown height stays positive, so a collapsed cell keeps
        // its last params even though the rectangles keep moving. The +1 offsets truncation: top
        // 10.6 and bottom 110.2 give topMargin 10 and height 100.
        if (showRect.top < showRect.bottom) {

            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.topMargin=(int)showRect.top;
            layoutParams.height = (int)(showRect.height()+1);
        }

        if (layoutListener!=null){
            layoutListener.changeTopMobile(disY);
        }

    }

    @Override
    public void changeLeftMobile(float disX) {
        locationRect.left+=disX;

        showRect.left+=disX;

        if (showRect.left < showRect.right) {
            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)getLayoutParams();
            layoutParams.leftMargin=(int)showRect.left;
            layoutParams.width = (int)(showRect.width()+1);
        }

        if (layoutListener!=null){
            layoutListener.changeLeftMobile(disX);
        }
    }

    @Override
    public void changeRightMobile(float disX) {
        locationRect.right+=disX;

        showRect.right+=disX;

        // Only the width changes here, because moving the right edge leaves the left margin where
        // it was.
        if (showRect.left < showRect.right) {

            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams)getLayoutParams();
            layoutParams.width = (int)(showRect.width()+1);

        }


        if (layoutListener!=null){
            layoutListener.changeRightMobile(disX);
        }
    }

    @Override
    public void changeBottomMobile(float disY) {
        locationRect.bottom+=disY;

        showRect.bottom+=disY;

        if (showRect.top < showRect.bottom) {

            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.height = (int)(showRect.height()+1);
        }

        if (layoutListener!=null){
            layoutListener.changeBottomMobile(disY);
        }
    }

    @Override
    public void addLeftLayout(CMLayoutBase layoutImage2) {
        // Adds nothing to this layout's own state; the neighbour is only passed on to the linked
        // listener, if there is one.
        if (layoutListener!=null){
            layoutListener.addLeftLayout(layoutImage2);
        }
    }

    @Override
    public void addTopLayout(CMLayoutBase layoutImage2) {
        if (layoutListener!=null){
            layoutListener.addTopLayout(layoutImage2);
        }
    }

    @Override
    public void addRightLayout(CMLayoutBase layoutImage2) {
        if (layoutListener!=null){
            layoutListener.addRightLayout(layoutImage2);
        }
    }

    @Override
    public void addBottomLayout(CMLayoutBase layoutImage2) {
        if (layoutListener!=null){
            layoutListener.addBottomLayout(layoutImage2);
        }
    }

    @Override
    public float centreDistance(CMLayoutBase layoutImage2) {
        return 0;
    }

    @Override
    public boolean contains(float x, float y) {

        // x and y are in parent coordinates. The mask executor gets them relative to the cell
        // origin, and the plain test uses locationRect, so the padding band counts as inside.
        if (getLayoutDraw() instanceof CMMaskDrawExecutor) {

            return ((CMMaskDrawExecutor) getLayoutDraw()).isContainImage(x-locationRect.left,y-locationRect.top);

        }else {
            RectF rectF = new RectF();
            getLocationRect(rectF);
            return rectF.contains(x,y);
        }
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {

        // Any CMLayoutBase with the same name counts as equal, so this layout's name must be set
        // before such a comparison; other objects are compared by identity.
        if (obj instanceof CMLayoutBase){
            CMLayoutBase newcmLayoutBase = (CMLayoutBase) obj;
            return name.equals(newcmLayoutBase.getName());
        }else {
            return this == obj;
        }
    }


    @Override
    protected void panBy(double dx, double dy) {

        if (isFreeMove){
            // mScrollRect is reused as scratch storage for the delta, which is applied in full as
            // a translation.
            mScrollRect.set((float) dx, (float) dy,0,0);
            postTranslate(mScrollRect.left, mScrollRect.top);
        }else {
            super.panBy(dx,dy);
        }


    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (!layoutPuzzle.isTouchLayoutFlag()){
            return false;
        }

        boolean isTouch = false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Event coordinates are view-local; adding the location origin turns them into the
            // parent coordinates that contains expects.
            isTouch = contains(event.getX() + locationRect.left, event.getY() + locationRect.top);

            if (isTouch) {
                super.onTouchEvent(event);
            }


        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {

            isTouch = contains(event.getX() + locationRect.left, event.getY() + locationRect.top);

            if (!isTouch) {
                // Leaving the cell either resets point or starts a swap; the point passed to
                // startSwitchLeds is still view-local, and clonetoSwitchLeds(PointF) later adds
                // the origin.
                if (point > 1){
                    point = 0;
                }else if (null != layoutPuzzle){

                    layoutPuzzle.setAdjustLayoutFlag(true);
                    layoutPuzzle.startSwitchLeds(this,new PointF( event.getX(),event.getY()));
                }

                return false;
            }

                super.onTouchEvent(event);

            if (null != layoutPuzzle){
                // Cleared while the finger pans inside the cell, and set again on ACTION_UP or
                // when the finger leaves the cell.
                layoutPuzzle.setAdjustLayoutFlag(false);
            }
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            if (null != layoutPuzzle){
                layoutPuzzle.setAdjustLayoutFlag(true);
            }
            super.onTouchEvent(event);
        }

        // True only for a down or move event inside the cell's shape; an up event returns false
        // even though the superclass has received it.
        return isTouch;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (layoutDraw!=null){
            layoutDraw.drawInView(canvas);
        }else {
            super.onDraw(canvas);
            // The semi-transparent black avoid overlay is drawn first and the mask colour on top
            // of it, so with both set the colour tints the darkened image.
            if (isAvoid){
                canvas.drawColor(Color.parseColor("#99000000"));
            }
            if (isMaskColor){
                canvas.drawColor(maskColor);
            }
        }
    }

    public void setLayoutPuzzle(CMLayoutPuzzle layoutPuzzle) {
        this.layoutPuzzle = layoutPuzzle;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    /**
     * Only updates the stored bitmap and bitwithuri; unlike setImageBitmap, it does not change
     * what the view displays.
     */
    public void setmBitmap(Bitmap mBitmap) {
        if (this.mBitmap!=null&&this.mBitmap!=mBitmap&&!this.mBitmap.isRecycled()){
            this.mBitmap =null;
        }

        if (bitwithuri!=null){
            bitwithuri.setBitmap(mBitmap);
        }
        this.mBitmap = mBitmap;
    }

    public void setLayoutListener(CMLayoutBase layoutListener) {
        this.layoutListener = layoutListener;
    }



    @Override
    public void onSingleTapConfirmed() {
        if (this.selectedLayoutListener!=null){
            this.selectedLayoutListener.onSelectedLayout(this);
        }


    }

    public void getShowLocationRect(RectF rectF) {
        rectF.set(showRect);
    }

    public void setSelectedLayoutListener(OnSelectedLayoutListener selectedLayoutListener) {
        this.selectedLayoutListener = selectedLayoutListener;
    }

    /**
     * Mirrors the display matrix vertically, applies the current scale again through zoomTo, and
     * records the mirror in bitwithuri; flipVertical2 makes the same matrix change without
     * recording it.
     */
    public void flipVertical() {

        postScale(1,-1);
        zoomTo(getScale());
        invalidate();
        if (bitwithuri!=null) {
            bitwithuri.setIsmirror_h();
        }
    }

    public void flipHorizontal() {

        postScale(-1,1);
        zoomTo(getScale());
        invalidate();

        if (bitwithuri!=null) {

            bitwithuri.setIsmirror_w();
        }
    }

    public void flipVertical2(){
        postScale(1,-1);
        zoomTo(getScale());
        invalidate();

    }
    public void flipHorizontal2(){
        postScale(-1,1);
        zoomTo(getScale());
        invalidate();

    }

    public void rotationLayout(){
        rotation();
        zoomTo(getScale());
        invalidate();

    }

    /**
     * Shifts the image by half the difference between the bitmap's pixel size and the view's size
     * along one axis, using integer division. Example: bitmap height 1200 and view height 800 move
     * the image 200 down.
     */
    public void centerDisplay(boolean isV){


        if (isV) {
            if (mBitmap!=null){
                int mWidth = (mBitmap.getHeight() - getHeight()) / 2;
                postTranslate(0, mWidth);
            }
        }else {

            if (mBitmap!=null){
                int mWidth = (mBitmap.getWidth()-getWidth())/2;
                postTranslate(mWidth,0);
            }

        }
    }

    float getPaddingLayout() {
        return paddingLayout;
    }

    public void setPaddingLayout(float paddingLayout) {

        // For a special path mask, the value becomes the stroke width and paddingLayout stays
        // unchanged, so showRect is rebuilt with the previous padding.
        if (layoutDraw instanceof CMSpecialPathMaskDrawExecutor){
            ((CMSpecialPathMaskDrawExecutor) layoutDraw).setStrokeWidth(paddingLayout);
        }else {
            this.paddingLayout = paddingLayout;
        }
        showRect.left = locationRect.left+this.paddingLayout;
        showRect.right = locationRect.right-this.paddingLayout;
        showRect.top = locationRect.top+this.paddingLayout;
        showRect.bottom = locationRect.bottom-this.paddingLayout;
        changeViewLocation();

    }

    private void changeViewLocation(){

        // Skips inverted rectangles but still applies zero sizes, which the edge-move methods
        // skip. Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        if (showRect.left <= showRect.right && showRect.top <= showRect.bottom) {

            RelativeLayout.LayoutParams layoutParams=(RelativeLayout.LayoutParams) getLayoutParams();
            layoutParams.leftMargin=(int)(showRect.left+0.5f);
            layoutParams.topMargin=(int)(showRect.top+0.5f);
            layoutParams.width = (int)(showRect.width()+0.5f);
            layoutParams.height = (int)(showRect.height()+0.5f);

        }
    }

    private void createViewLocation(){

        // The constructor's size arguments are overwritten with rounded values just below; each
        // call installs new params.
        RelativeLayout.LayoutParams layoutParams= new RelativeLayout.LayoutParams((int)showRect.width(),(int)showRect.height());
        layoutParams.leftMargin=(int)(showRect.left+0.5f);
        layoutParams.topMargin=(int)(showRect.top+0.5f);
        layoutParams.width = (int)(showRect.width()+0.5f);
        layoutParams.height = (int)(showRect.height()+0.5f);
        setLayoutParams(layoutParams);
    }


    public CMLayoutDrawInterface getLayoutDraw() {
        return layoutDraw;
    }

    public void setLayoutDraw(CMLayoutDrawInterface layoutDraw) {
        this.layoutDraw = layoutDraw;
    }

    public CMImageExtras getImageExtras() {
        return imageExtras;
    }

    public void setImageExtras(CMImageExtras imageExtras) {
        this.imageExtras = imageExtras;
    }

    /**
     * 是否遮罩
     * @return
     */
    public boolean isAvoid() {
        return isAvoid;
    }

    /**
     * 设置遮罩
     * @param avoid
     */
    public void setIsAvoid(boolean avoid) {
        isAvoid = avoid;
    }

    /**
     * 是否颜色遮罩
     * @return
     */
    public boolean isMaskColor() {
        return isMaskColor;
    }

    /**
     * 设置颜色遮罩
     * @param maskColor
     */
    public void setIsMaskColor(boolean maskColor) {
        isMaskColor = maskColor;
    }

    /**
     * 获取遮罩颜色
     * @return
     */
    public int getMaskColor() {
        return maskColor;
    }

    /**
     * 设置遮罩颜色
     * @param maskColor
     */
    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public Uri getOriImageUri() {
        return oriImageUri;
    }

    public void setOriImageUri(Uri oriImageUri) {
        this.oriImageUri = oriImageUri;
    }

    public int getImageSize() {
        return imageSize;
    }

    public void setImageSize(int imageSize) {
        this.imageSize = imageSize;
    }

    public GPUFilterType getGpuFilterType() {
        return gpuFilterType;
    }

    public void setGpuFilterType(GPUFilterType gpuFilterType) {
        this.gpuFilterType = gpuFilterType;
    }

    /**
     * Affects only later setImageBitmap calls and panning; a bitmap already shown keeps the zoom
     * limits it was given.
     */
    public void setFreeMove(boolean freeMove) {
        isFreeMove = freeMove;
    }

    /**
     * 图层选中
     */
    public interface OnSelectedLayoutListener{
        /**
         * Called from onSingleTapConfirmed with this layout, once a listener has been set through
         * setSelectedLayoutListener.
         */
        void onSelectedLayout(CMImageLayout imageLayout);
    }
}
