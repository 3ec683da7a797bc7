/*
 * Draws the outline of the selected collage cell and places four pull buttons at the midpoints of
 * its edges. setLocationRect stores the cell's rectangle, derives showRect by insetting it with
 * the padding, builds fresh RelativeLayout parameters and moves the buttons. The changeXxxMobile
 * methods then shift one edge at a time while the cell is resized. setShowButton hides the buttons
 * for edges that no divider control lists the cell against. locationRect must be set before
 * setSelectedImageLayout, setPaddingLayout, the edge moves or the drawing of a path cell, because
 * all of them read it.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

public class CMSelectedLayout extends View implements CMLayoutBase,CMBACK {
    /**
     * Outline stroke width in pixels. It is also used to inset the drawn shape so the stroke stays
     * inside the view.
     */
    private final int profileWidth;
    private final Paint paint = new Paint();
    private CMImageLayout imageLayout;
    /**
     * Cell bounds in parent coordinates, held as this view's own copy.
     */
    private RectF locationRect;
    private float paddingLayout;
    /**
     * The area this view occupies: the location rectangle, inset by paddingLayout where padding is
     * applied.
     */
    private RectF showRect;
    private CMPullButtonView topPullBtn,bottomPullBtn,leftPullBtn,rightPullBtn;

    public CMSelectedLayout(Context context) {
        super(context);
        profileWidth = CMScreenInfoUtil.dip2px(context,2.25f);
        paint.setAntiAlias(true);
        paint.setColor(Color.parseColor("#5580ef"));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(profileWidth);
        // The buttons are created here but appear on screen only after setBtnFather adds them to a
        // parent.
        topPullBtn = new CMPullButtonView(context);
        bottomPullBtn = new CMPullButtonView(context);
        leftPullBtn = new CMPullButtonView(context);
        rightPullBtn = new CMPullButtonView(context);
    }

    /**
     * Call this only once. ViewGroup.addView throws for a child that already has a parent, so a
     * second call fails.
     */
    public void setBtnFather(ViewGroup viewGroup) {
        viewGroup.addView(topPullBtn);
        viewGroup.addView(bottomPullBtn);
        viewGroup.addView(leftPullBtn);
        viewGroup.addView(rightPullBtn);
    }

    /**
     * The Integer locals act only as found flags, and the lists are searched with indexOf, which
     * compares by equals. The top button is shown only if the cell is in some horizontal control's
     * bottom list. In the same way, bottom pairs with top lists, left with right lists, and right
     * with left lists.
     */
    public void setShowButton(CMLayoutPuzzle layoutPuzzle){
        Integer ltop = null;
        Integer lbottom = null;
        Integer lleft = null;
        Integer lright = null;
        for (CMHorizontalControlLayout horLayout : layoutPuzzle.getHorControls()) {
            if(horLayout.getTopLayouts().indexOf(imageLayout) != -1) {
                ltop = 1;
            }
            if(horLayout.getBottomLayouts().indexOf(imageLayout) != -1) {
                lbottom = 1;
            }
        }
        for(CMVerticalControlLayout verLayout:layoutPuzzle.getVerControls()){
            if (verLayout.getLeftLayouts().indexOf(imageLayout) != -1) {
                lleft = 1;
            }
            if(verLayout.getRightLayouts().indexOf(imageLayout) != -1) {
                lright = 1;
            }
        }
        topPullBtn.setVisibility(lbottom!=null?VISIBLE:INVISIBLE);
        bottomPullBtn.setVisibility(ltop!=null?VISIBLE:INVISIBLE);
        leftPullBtn.setVisibility(lright!=null?VISIBLE:INVISIBLE);
        rightPullBtn.setVisibility(lleft!=null?VISIBLE:INVISIBLE);
    }

    public void setSelectedImageLayout(CMImageLayout imageLayout) {
        this.imageLayout = imageLayout;
        // Here showRect equals locationRect with no padding inset, unlike in setLocationRect.
        showRect = new RectF();
        showRect.left = locationRect.left;
        showRect.right = locationRect.right;
        showRect.top = locationRect.top;
        showRect.bottom = locationRect.bottom;
        createViewLocation();
        requestLayout();
    }

    public CMImageLayout getSelectedImageLayout() {
        return imageLayout;
    }

    /**
     * Puts the view on a software layer; the path branch of onDraw requests this before stroking.
     */
    private void enabledHardwareRendering(View child) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            child.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    public void setLocationRect(RectF locationRect) {
        // The rectangle is copied so that later edge moves do not change the caller's rectangle.
        this.locationRect = new RectF(locationRect);
        showRect = new RectF();
        // The shown area is inset by paddingLayout from the layout on every side.
        showRect.left = this.locationRect.left+paddingLayout;
        showRect.right = this.locationRect.right-paddingLayout;
        showRect.top = this.locationRect.top+paddingLayout;
        showRect.bottom = this.locationRect.bottom-paddingLayout;

        // Replaces the layout parameters entirely, then re-centres the buttons on the unpadded
        // edges.
        createViewLocation();
        changePullBtns();
    }

    @Override
    public void getLocationRect(RectF rectF) {

        rectF.set(this.locationRect);
    }

    @Override
    public void changeTopMobile(float osY) {
        // Both rectangles move by the same offset, so the padding inset is kept.
        locationRect.top+=osY;
        showRect.top+=osY;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.topMargin = (int) showRect.top;
        // Only the top edge moves, so only the top margin and the height change. Adding 1.0f
        // before truncation rounds the size up; for example, a height of 99.3 gives 100.
        layoutParams.height = (int) (showRect.height() + 1.0f);
        changePullBtns();
    }

    @Override
    public void changeLeftMobile(float osX) {
        locationRect.left += osX;
        showRect.left += osX;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        layoutParams.leftMargin = (int) showRect.left;
        layoutParams.width = (int) (showRect.width() + 1.0f);
        changePullBtns();
    }

    @Override
    public void changeRightMobile(float osX) {
        locationRect.right += osX;
        showRect.right += osX;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The left edge stays where it is, so only the width follows the moved right edge.
        layoutParams.width = (int) (showRect.width() + 1.0f);
        changePullBtns();
    }

    @Override
    public void changeBottomMobile(float osY) {
        locationRect.bottom += osY;
        showRect.bottom += osY;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // The top margin stays fixed; only the height tracks the moved bottom edge.
        layoutParams.height = (int) (showRect.height() + 1.0f);
        changePullBtns();
    }

    @Override
    public boolean contains(float x, float y) {
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (imageLayout instanceof CMLinePathImageLayout) {//缩小路径,让描边留在视图内
            enabledHardwareRendering(this);
            paint.setStyle(Paint.Style.STROKE);
            CMLinePathImageLayout imageLayout = (CMLinePathImageLayout) this.imageLayout;
            Path showPath = new Path();
            showPath.addPath(imageLayout.getPath());
            Matrix matrix = new Matrix();
            // Scales the path by (w - p)/w about the origin, then shifts it by p/2, where p is the
            // stroke width. For w 200 and p 6, x 0 maps to 3 and x 200 maps to 197, so the 6-pixel
            // stroke spans 0 to 200. This treats the path as running from 0 to the cell size. p/2
            // is integer division.
            matrix.setScale((locationRect.width() -profileWidth)/locationRect.width(),(locationRect.height()-profileWidth)/locationRect.height());
            matrix.postTranslate(profileWidth/2,profileWidth/2);
            showPath.transform(matrix);
            canvas.drawPath(showPath, paint);
        } else {
            // Before setLocationRect there is no rectangle, so nothing is drawn.
            if (locationRect == null) {
                return;
            }
            // This is integer division, so a stroke of 5 gives 2. The rectangle is inset by half
            // the stroke: width 100 with stroke 6 spans 3 to 97, and the stroke covers 0 to 100.
            float w = profileWidth/2;
            RectF showRect = new RectF(w, w, this.showRect.width() - profileWidth/2, this.showRect.height() - profileWidth/2);
            canvas.drawRect(showRect, paint);
        }
    }

    public void setPaddingLayout(float paddingLayout) {
        this.paddingLayout = paddingLayout;
        // Like setLocationRect, this shrinks the shown rect by the padding.
        showRect.left = locationRect.left+this.paddingLayout;
        showRect.right = locationRect.right-this.paddingLayout;
        showRect.top = locationRect.top+this.paddingLayout;
        showRect.bottom = locationRect.bottom-this.paddingLayout;
        // Edits the existing layout parameters in place, so createViewLocation must have run
        // first. The buttons are not moved because locationRect is unchanged.
        changeViewLocation();
    }

    private void changeViewLocation(){
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
        // Adding 0.5f before the int cast rounds to the nearest value; for example, 10.6 becomes
        // 11.
        layoutParams.leftMargin = (int) (showRect.left + 0.5f);
        layoutParams.topMargin = (int) (showRect.top + 0.5f);
        layoutParams.width = (int) (showRect.width() + 0.5f);
        layoutParams.height = (int) (showRect.height() + 0.5f);
    }

    private void createViewLocation(){
        // The sizes passed to the constructor are truncated, but they are replaced at once by the
        // rounded values below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int)showRect.width(),(int)showRect.height());
        layoutParams.leftMargin = (int) (showRect.left + 0.5f);
        layoutParams.topMargin = (int) (showRect.top + 0.5f);
        layoutParams.width = (int) (showRect.width() + 0.5f);
        layoutParams.height = (int) (showRect.height() + 0.5f);
        setLayoutParams(layoutParams);
    }

    /**
     * Each button sits at the midpoint of a locationRect edge, not of the padded showRect.
     */
    private void changePullBtns(){
        if (topPullBtn != null) {
            topPullBtn.setCentreLocation(locationRect.left + locationRect.width() / 2.0f, locationRect.top);
        }
        if (bottomPullBtn != null) {
            bottomPullBtn.setCentreLocation(locationRect.left + locationRect.width() / 2.0f, locationRect.bottom);
        }
        if (leftPullBtn != null) {
            leftPullBtn.setCentreLocation(locationRect.left, locationRect.top + locationRect.height() / 2.0f);
        }
        if (rightPullBtn != null) {
            rightPullBtn.setCentreLocation(locationRect.right, locationRect.top + locationRect.height() / 2.0f);
        }

    }


    /**
     * The neighbour-linking methods below do nothing for this overlay. The name is not stored, and
     * getName returns null.
     */
    @Override
    public void addLeftLayout(CMLayoutBase layoutBase) {

    }

    @Override
    public void addTopLayout(CMLayoutBase layoutBase) {

    }

    @Override
    public void addRightLayout(CMLayoutBase layoutBase) {

    }

    @Override
    public void addBottomLayout(CMLayoutBase layoutBase) {

    }

    @Override
    public float centreDistance(CMLayoutBase layout) {//找到两个布局的中点距离
        return 0;
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public void setName(String name) {

    }



    @Override
    public void back() {

    }

    public void setLayoutPuzzle() {
    }

    @Override
    public void setVisibility(int v) {
        super.setVisibility(v);
    }
}
