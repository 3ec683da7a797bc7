/*
 * Provides a sticker-editing canvas view that hands drawing, touch handling and sticker operations
 * to an inner CanvasThread. CanvasThread owns one CMStickersRenderer, one CMImageTransformPanel
 * and one CMImageBackground, and links them to each other when it is constructed. No thread is
 * started: onDraw calls CanvasThread.run on the UI thread, and run asks the renderer to draw a
 * frame, sometimes with a one-shot rescale. startRender (or setRenderer) must be called first,
 * because mCanvasThread starts null and most forwarding methods use it without a null check.
 * Touches go to the renderer first, and may then be passed to a StickerTouch listener, depending
 * on panel mode and the current selection.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageBackground;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageTransformPanel;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerStateCallback;

public class CMStickerCanvasView extends View implements CMUnused {

    /**
     * Bound to the looper of the thread that constructs the view; changeStickerSize posts its
     * rescaling work through it.
     */
    private final Handler handler = new Handler();

    /**
     * Forwards to the renderer only when the value actually changes, and a CanvasThread must
     * already exist in that case; the stored value is also passed into each new CanvasThread by
     * createCanvasThread.
     */
    public void setIsdiy(boolean isdiy) {
        if (this.isdiy!=isdiy) {
            this.isdiy = isdiy;
            mCanvasThread.mRenderer.setIsdiy(isdiy);
        }
    }
    public void setIsonepic(boolean ispone) {
        mCanvasThread.mRenderer.setIsonepic(ispone);
    }
    /**
     * True until the first touch event; onTouchEvent consumes that first event in both branches
     * and clears the flag, so the listener does not get it, except in brush mode.
     */
    private boolean iniFlag = true;

    /**
     * Together with oldw, oldh and newh, set by setscalechange and read once by CanvasThread.run
     * on the next draw.
     */
    private float neww;
    private float newh;
    private float oldw;
    private float oldh;

    private boolean isdiy = true;
    /**
     * Arms a single rescaled frame; CanvasThread.run clears it after one drawFrame call.
     */
    private boolean isscalechange = false;
    public interface StickerTouch {
        void Stickertouch(MotionEvent e);
    }

    public CanvasThread mCanvasThread;
    private Class<? extends CMImageTransformPanel> imageTransformPanelClass;
    private boolean mSizeChanged = true;

    public CMStickerCanvasView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    /**
     * Clears the will-not-draw flag so the framework calls onDraw, the only place rendering
     * happens.
     */
    private void init() {
        super.setWillNotDraw(false);
    }

    public CMStickerCanvasView(final Context context) {
        super(context);
        init();

    }



    /**
     * Replaces any existing CanvasThread, so stickers, background and panel state held by the
     * previous renderer are no longer reachable from this view.
     */
    protected void setRenderer(CMStickersRenderer renderer) {
        mCanvasThread = createCanvasThread(renderer);
    }

    protected CanvasThread createCanvasThread(CMStickersRenderer renderer) {
        return new CanvasThread(renderer,isdiy);
    }

    /**
     * Builds a new renderer on every call; needed before any sticker, touch or lifecycle method is
     * used.
     */
    public void startRender(){
        setRenderer(new CMStickersRenderer());
    }

    public Bitmap getResultBitmap() {
        return mCanvasThread.getResultBitmap();
    }

    /**
     * The third and fourth arguments become the background's width and height (see
     * CanvasThread.setBackgroundBitmap), and isbottom turns tiling on.
     */
    public void setBackgroundBitmap(final int color, final Bitmap bitmap, final int filterId, int orientation, boolean isbottom) {
        mCanvasThread.setBackgroundBitmap(color, bitmap, filterId, orientation,isbottom);
    }

    public void setForeGroundBitmap(final Bitmap bitmap, final int filterId, int orientation) {
        mCanvasThread.setForeGroundBitmap(bitmap, filterId, orientation);
    }

    public void setStickerCallBack(CMStickerStateCallback callback) {
        mCanvasThread.setStickerCallBack(callback);
    }

    public void surfaceCreated() {
        if (mCanvasThread != null) {
            mCanvasThread.surfaceCreated();

        }
    }

    public void surfaceDestroyed() {
        if (mCanvasThread != null) {
            mCanvasThread.surfaceDestroyed();
        }
    }

    public void surfaceChanged(int mwidth,int mheight) {
        mCanvasThread.onWindowResize(mwidth, mheight);
    }

    /**
     * The next onDraw passes these four values to drawFrame once and then goes back to plain
     * drawing; calling this again before a draw just overwrites them.
     */
    public void setscalechange(float oldw1,float oldh1,float neww1,float newh1){
        isscalechange=true;
        oldw = oldw1;
        oldh = oldh1;
        neww = neww1;
        newh = newh1;
    }

    public void onPause() {

        mCanvasThread.onPause();
    }

    public void onResume() {

        mCanvasThread.onResume();
    }

    public void onShow() {
        mCanvasThread.onShow();
    }

    public void onHide() {
        mCanvasThread.onHide();
    }

    /**
     * Overrides the View focus callback and records the focus state on the CanvasThread, which
     * must already exist.
     */
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mCanvasThread.onWindowFocusChanged(hasFocus);

    }

    /**
     * Only affects CanvasThreads created afterwards, because createPanel reads this class during
     * CanvasThread construction.
     */
    public void setImageTransformPanelClass(Class<? extends CMImageTransformPanel> clz) {
        imageTransformPanelClass = clz;
    }

    public void setEvent(Runnable runnable) {
        mCanvasThread.setEvent(runnable);
    }

    public void clearEvent() {
        mCanvasThread.clearEvent();
    }

    /**
     * Wraps the sticker in a new renderable, makes it the panel's target and shows the panel
     * unless the sticker is named fordiy.
     */
    public void addSticker(CMSticker bitmapRes, Matrix lastRotateTransform, Matrix lastPanTransform, Matrix lastScaleTransform) {
        mCanvasThread.addSticker(bitmapRes, lastRotateTransform, lastPanTransform, lastScaleTransform);
    }
    /**
     * Inserts an existing renderable at the given index without changing the panel's target or
     * visibility.
     */
    public void addSticker( CMStickerRenderable sticerRenderable ,int index) {
        mCanvasThread.addSticker(sticerRenderable,index);
    }
    public void setUse(boolean isuse) {
        mCanvasThread.setUse(isuse);
    }

    public int getStickerIndexOf( CMStickerRenderable sticerRenderable) {
        return mCanvasThread.getStickerIndexOf(sticerRenderable);
    }

    public void removeSticker(CMStickerRenderable sticerRenderable) {
        mCanvasThread.removeSticker(sticerRenderable);
    }

    public void setStickerRenderable(CMStickerRenderable sticerRenderable) {
        mCanvasThread.setStickerRenderable(sticerRenderable);
    }

    public void setPanelVisible(boolean visible) {
        mCanvasThread.setPanelVisible(visible);
    }

    public void setMirror(boolean isMirror) {
        mCanvasThread.setMirror(isMirror);
    }

    public void setPicture(boolean isPicture) {
        mCanvasThread.setPicter(isPicture);
    }

    public boolean getPanelVisible() {
        return mCanvasThread.getPanelVisible();
    }

    /**
     * Null or recycled bitmaps are ignored here, and checked again inside CanvasThread.
     */
    public void replaceCurrentStickerWithImage(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        mCanvasThread.replaceCurrentStickerWithImage(bitmap);
    }

    public void replaceCurrentStickerSize(int w, int h) {
        mCanvasThread.replaceCurrentStickerSize(w,h);
    }

    /**
     * 替换不带边框的内部图片
     */
    public void replaceCurrentStickerWithImageNoBorder(Bitmap bitmap) {
        mCanvasThread.replaceCurrentStickerWithImageNoBorder(bitmap);
    }

    public void clearStickers() {
        mCanvasThread.clearStickers();
    }
    public void cleardiy() {
        mCanvasThread.cleardiy();
    }
    public void clearStickersOnlyFreePuzzzle() {
        mCanvasThread.clearStickersOnlyFreePuzzle();
    }

    public List<CMStickerRenderable> getStickers() {
        return mCanvasThread.getStickers();
    }
    public List<CMStickerRenderable> getDiyStickers() {
        return mCanvasThread.getStickersdiy();
    }

    public void removeCurSelectedSticker() {
        mCanvasThread.removeCurSelectedSticker();
    }

    public CMSticker getCurRemoveSticker() {
        return mCanvasThread.getCurRemoveSticker();
    }

    public void hideCurSelectedSticker() {
        mCanvasThread.hideCurSelectedSticker();
    }

    public void cancelSelected() {
        mCanvasThread.cancelSelected();
    }

    public void selected() {
        mCanvasThread.selected();
    }

    public void cloneCurSelectedSticker() {
        mCanvasThread.cloneCurSelectedSticker();
    }

    public int getStickersCount() {
        return mCanvasThread.getStickersCount();
    }

    public int getStickersNoFreePuzzleCount() {
        return mCanvasThread.getStickersNoFreePuzzleCount();
    }

    public void setFocusTranslate(PointF pointF) {
        mCanvasThread.setFocusTranslate(pointF);
    }

    public void setFocusRotate(float angle) {
        mCanvasThread.setFocusRotate(angle);
    }

    public void setFocusScale(float factor) {
        mCanvasThread.setFocusScale(factor);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mCanvasThread.requestExitAndWait();
    }

    protected void stopDrawing() {
        mCanvasThread.requestExitAndWait();
    }

    /**
     * Each event goes to the renderer and a redraw is posted before the return value is chosen. In
     * add-sticker mode the event is consumed, except when no removed sticker exists, the first
     * event has passed and no listener is set; then mTouchResult is returned. In brush mode the
     * listener is called once more. Otherwise the view consumes the event only on the first touch
     * or while a renderable is current, and returns false after notifying any listener, so the
     * gesture is not kept.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        mCanvasThread.onTouchEvent(e);
        postInvalidate();
        if (mCanvasThread.mPanel.isIsaddsticker()) {
            if (getCurRemoveSticker() != null || iniFlag) {
                iniFlag = false;
            } else {
                if (stickerTouch != null) {
                    stickerTouch.Stickertouch(e);
                } else
                    return mTouchResult;
            }
            if (mCanvasThread.mPanel.isIsbrush()) {
                stickerTouch.Stickertouch(e);
            }
            return true;
        } else {
            if (mCanvasThread.getCuRenderable() != null || iniFlag) {
                iniFlag = false;
                return true;
            } else {
                if (stickerTouch != null) {
                    stickerTouch.Stickertouch(e);
                } else
                    return false;
                return false;
            }
        }
    }

    public void setStickerTouch(StickerTouch sticker){
        stickerTouch = sticker;
    }

    private StickerTouch stickerTouch;

    /**
     * Reports the value onTouchEvent returns in add-sticker mode when no listener is set.
     */
    public boolean ismTouchResult() {
        return mTouchResult;
    }

    private boolean mTouchResult = false;

    /**
     * Draws synchronously on the UI thread; nothing appears until startRender has created
     * mCanvasThread.
     */
    @Override
    protected void onDraw(final Canvas canvas) {
        if (mCanvasThread != null) {
            mCanvasThread.run(canvas);
        }
    }

    /**
     * The invalidate schedules a redraw after the flag changes.
     */
    public void setTouchResult(boolean touchResult) {
        mTouchResult = touchResult;
        invalidate();
    }

    /**
     * Holder for the renderer, panel and background, despite its name; the lifecycle flags below
     * are set by the forwarding callbacks, and run does not consult them.
     */
    public class CanvasThread {
        private final CMImageBackground background;
        private final CMImageTransformPanel mPanel;
        private final CMStickersRenderer mRenderer;
        private final boolean mDone = false;
        private boolean mHasSurface;
        private boolean mHasFocus;
        private boolean mPaused;
        private boolean mContextLost;
        private int mHeight = 0;
        private int mWidth = 0;


        /**
         * Each instance gets a new panel from createPanel and a new empty background, both
         * registered with the renderer; the panel starts hidden.
         */
        public CanvasThread(CMStickersRenderer renderer, boolean isdiy1) {
            mRenderer = renderer;
        mRenderer.setIsdiy(isdiy1);
            mPanel = createPanel();
            background = new CMImageBackground(null);
            mRenderer.setBackground(background);
            mPanel.isVisible = false;
            mRenderer.setTransPanel(mPanel);
        }

        private Runnable mEvent;

        /**
         * Renderer and panel receive the same callback object.
         */
        void setStickerCallBack(CMStickerStateCallback callback) {
            mRenderer.setCallback(callback);
            if (mPanel != null) {
                mPanel.setmCallback(callback);
            }
        }

        void onTouchEvent(MotionEvent e) {
            mRenderer.onTouchEvent(e);

        }

        /**
         * Before exporting, replaces the background with color 0, no bitmap, the view's current
         * width and height, and no tiling; any background set earlier stays replaced after the
         * export.
         */
        Bitmap getResultBitmap() {
            setBackgroundBitmap(0, null, getWidth(), getHeight(), false);
            return mRenderer.createFrameBitmap();
        }

        /**
         * The three matrices become the renderable's last rotate, pan and scale transforms;
         * bitmapRes.name must be non-null because equals is called on it.
         */
        void addSticker(CMSticker bitmapRes, Matrix lastRotateTransform, Matrix lastPanTransform, Matrix lastScaleTransform) {
            final CMStickerRenderable stickerRenderable = new CMStickerRenderable(bitmapRes);
            stickerRenderable.setLastRotateTransform(lastRotateTransform);
            stickerRenderable.setLastPanTransform(lastPanTransform);
            stickerRenderable.setLastScaleTransform(lastScaleTransform);
            mRenderer.addSticker(stickerRenderable);
            mPanel.setStickerRenderable(stickerRenderable);
            if(!bitmapRes.name.equals("fordiy")) {
                mPanel.isVisible = true;
            }
        }

        void addSticker(CMStickerRenderable sticerRenderable,int index) {
            mRenderer.addSticker(sticerRenderable,index);
        }

        void setStickerRenderable(CMStickerRenderable sticerRenderable) {
            mPanel.setStickerRenderable(sticerRenderable);
        }

        void setMirror(boolean isMirror) {
            mPanel.setMirror(isMirror);
        }

        void setPicter(boolean isisPicture) {
            mPanel.setPicture(isisPicture);
        }
        void setUse(boolean isuse) {
            mRenderer.setUse(isuse);
        }

        int getStickerIndexOf(CMStickerRenderable sticerRenderable) {
            return mRenderer.getCurrentSpriteIndexOf(sticerRenderable);
        }

        void removeSticker(CMStickerRenderable sticerRenderable) {
            mRenderer.removeSprite(sticerRenderable);
        }

        void setPanelVisible(boolean visible) {
            mPanel.isVisible = visible;
        }

        boolean getPanelVisible() {
            return mPanel.isVisible;
        }

        void clearStickers() {
            mRenderer.clearStickers();
        }
        void cleardiy() {
            mRenderer.cleardiy();
        }

        void clearStickersOnlyFreePuzzle() {
            mRenderer.clearStickersOnlyFreePuzzle();
        }

        List<CMStickerRenderable> getStickers() {
            return mRenderer.getStickerRenderables();
        }

        List<CMStickerRenderable> getStickersdiy() {
            return mRenderer.getStickerRenderablesdiy();
        }

        /**
         * The parameter names do not match their use: filterId is stored as the background width
         * and orientation as its height, and isbottom turns tiling on.
         */
        void setBackgroundBitmap(final int color, final Bitmap bitmap, final int filterId, int orientation, boolean isbottom) {
            background.setWidth(filterId);
            background.setHeight(orientation);
            background.setBackgroundColor(color);
            background.bitmap = bitmap;
            background.setIsTile(isbottom);
        }

        void setForeGroundBitmap(final Bitmap bitmap, final int filterId, int orientation) {
            if (bitmap != null) {
                final BitmapDrawable drawable = new BitmapDrawable(bitmap);
                drawable.setBounds(0, 0, filterId, orientation);
                mRenderer.setForegroundBitmapDrawable();
            } else {
                mRenderer.setForegroundBitmapDrawable();

            }
        }

        void removeCurSelectedSticker() {
            mRenderer.removeCurSelectedSticker();
        }

        CMSticker getCurRemoveSticker() {
            return mRenderer.getCurRemoveSticker();
        }

        void hideCurSelectedSticker() {
            mRenderer.hideCurSelectedSticker();
        }

        void cancelSelected() {
            mRenderer.cancelSelected();
        }

        void selected() {
            mRenderer.selected();
        }

        /**
         * mCanvasThread here refers to the enclosing view's field.
         */
        void replaceCurrentStickerWithImage(Bitmap bitmap) {
            if (bitmap == null || bitmap.isRecycled()) {
                return;
            }
            if (mCanvasThread == null) {
                return;
            }
            mRenderer.replaceCurrentStickerWithImage(bitmap);
        }

        void replaceCurrentStickerWithImageNoBorder(Bitmap bitmap) {
            mRenderer.replaceCurrentStickerWithImageNoBorder(bitmap);
        }
        void replaceCurrentStickerSize(int w,int h) {
            mRenderer.replaceCurrentStickerSize(w,h);
        }

        void cloneCurSelectedSticker() {
            mRenderer.cloneCurSelectedSticker();

        }

        int getStickersCount() {
            return mRenderer.getStickersCount();
        }

        int getStickersNoFreePuzzleCount() {
            return mRenderer.getStickersNoFreePuzzleCount();
        }

        /**
         * onTouchEvent uses this to decide whether a touch outside add-sticker mode is consumed.
         */
        CMStickerRenderable getCuRenderable() {
            return mRenderer.getCurRenderable();
        }

        public CMStickersRenderer getmRenderer() {
            return mRenderer;
        }

        /**
         * When setscalechange has armed a rescale, only this frame gets the old and new sizes; for
         * example, after setscalechange(800,600,400,300) exactly one
         * drawFrame(canvas,true,800,600,400,300) call follows, and later frames use plain
         * drawFrame.
         */
        void run(Canvas canvas) {
            if (mRenderer == null) {
                return;
            }
            if (isscalechange){
                mRenderer.drawFrame(canvas,true,oldw,oldh,neww,newh);
                isscalechange = false;
            }else {
                mRenderer.drawFrame(canvas);
            }

        }


        private boolean needToWait() {
            return (mPaused || (!mHasFocus) || (!mHasSurface) || mContextLost);
        }

        /**
         * A new surface also clears the lost-context flag.
         */
        void surfaceCreated() {
            mHasSurface = true;
            mContextLost = false;
        }

        void surfaceDestroyed() {
            mHasSurface = false;

        }

        void onPause() {
            mPaused = true;

        }

        void onResume() {
            mPaused = false;
            mRenderer.onResume();
        }

        /**
         * Unlike onHide, this also marks focus as gained.
         */
        void onShow() {
            mRenderer.onShow();
            mHasFocus = true;
        }

        void onHide() {
            mRenderer.onHide();
        }

        void onWindowFocusChanged(boolean hasFocus) {
            mHasFocus = hasFocus;
        }

        /**
         * Stores the size and sets the enclosing view's mSizeChanged flag.
         */
        void onWindowResize(int w, int h) {
            mWidth = w;
            mHeight = h;
            mSizeChanged = true;
        }

        public void requestExitAndWait() {

        }

        void setEvent(Runnable event) {
            mEvent = event;
        }

        void clearEvent() {
            mEvent = null;
        }

        /**
         * Moves the panel's focus point to the given coordinates.
         */
        void setFocusTranslate(PointF pointF) {
            mPanel.setmFocusX(pointF.x);
            mPanel.setmFocusY(pointF.y);
        }

        void setFocusRotate(float angle) {
            mPanel.setmRotationDegrees(angle);
        }

        void setFocusScale(float factor) {
            mPanel.setmScaleFactor(factor);
        }
    }

    /**
     * Falls back to a plain CMImageTransformPanel built with the Context when no class is set or
     * reflection fails to instantiate it; a custom class is created through its no-argument
     * constructor and then given the Context through iniTransformPanel.
     */
    CMImageTransformPanel createPanel() {
        if (imageTransformPanelClass == null) {
            return new CMImageTransformPanel(getContext());
        }
        CMImageTransformPanel imageTransformPanel;
        try {
            imageTransformPanel = imageTransformPanelClass.newInstance();
            imageTransformPanel.iniTransformPanel(this.getContext());
        } catch (InstantiationException e) {
            imageTransformPanel = new CMImageTransformPanel(getContext());
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            imageTransformPanel = new CMImageTransformPanel(getContext());
            e.printStackTrace();
        }
        return imageTransformPanel;
    }

    /**
     * Last recorded canvas size, zero until setSurfaceSize or changeStickerSize stores one;
     * changeStickerSize scales sticker positions relative to it.
     */
    private float surfaceHeight = 0;
    private float surfaceWidth = 0;

    /**
     * Runs later on the handler's thread, and moves each sticker's pan translation in proportion
     * from the previously recorded size to the new rect.
     */
    public void changeStickerSize(final RectF rectF) {
        handler.post(() -> {
            if (mCanvasThread.getStickers() != null) {
                // With no previous size there is nothing to scale from, so stickers are left in
                // place and only the size is recorded below.
                if (surfaceWidth != 0 && surfaceHeight != 0) {
                    for (CMStickerRenderable cMStickerRenderable : mCanvasThread.getStickers()) {
                        // break stops rescaling every remaining sticker, not just this one, once a
                        // free-puzzle sticker appears while the old size is under 400 in both
                        // dimensions.
                        if (cMStickerRenderable.getSticker().getIsFreePuzzleBitmap() && surfaceWidth < 400 && surfaceHeight < 400) {
                            break;
                        }
                        // Only the translation entries of the pan matrix (indices 2 and 5) are
                        // scaled; for example, x 200 on an 800-wide surface moved into a 400-wide
                        // rect becomes 200*400/800 = 100.
                        float[] fs = new float[9];
                        cMStickerRenderable.lastPanTransform().getValues(fs);
                        float translateX = (fs[2]) * rectF.width() / surfaceWidth;
                        float translateY = (fs[5]) * rectF.height() / surfaceHeight;
                        if (translateX < 0) {
                            translateX = 0;
                        }
                        if (translateY < 0) {
                            translateY = 0;
                        }
                        // Positions past the new edge are pulled back to six sevenths of the size;
                        // for example, width 700 gives 600.
                        if (translateX > rectF.width()) {
                            translateX = rectF.width() - rectF.width() / 7f;
                        }

                        if (translateY > rectF.height()) {
                            translateY = rectF.height() - rectF.height() / 7f;
                        }
                        // setTranslate replaces the whole pan matrix with a pure translation, so
                        // any other values in it are discarded.
                        cMStickerRenderable.lastPanTransform().setTranslate(translateX, translateY);
                    }
                }
                // Recorded even when nothing was moved, so the next resize has a base to scale
                // from.
                surfaceWidth = rectF.width();
                surfaceHeight = rectF.height();
            }
        });
    }

    /**
     * Sets the base size at once, without going through the handler and without moving any
     * sticker.
     */
    public void setSurfaceSize(final RectF rectF) {
        surfaceWidth = rectF.width();
        surfaceHeight = rectF.height();
    }

    public CMStickersRenderer getStickersRenderer() {
        return mCanvasThread.getmRenderer();
    }

    @Override
    public void unUsed() {

    }
}
