/*
 * Keeps stickers in two ordered lists and draws them onto a canvas. Both lists are hit-tested
 * against touches, and the result goes to a transform panel and a state callback. Stickers named
 * "fordiy" go to a separate list, which is drawn and hit-tested only while isdiy is set. All other
 * stickers go to the main list. Drawing order is: background, then the diy list, then the
 * Drawframer hook, then the main list, then the panel. Hit tests walk the lists in reverse, so
 * they agree with what is drawn on top. setTransPanel must be called before touch handling,
 * selection edits or non-waiting draws, because those paths dereference mTransPanel without a null
 * check.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PaintFlagsDrawFilter;
import android.view.GestureDetector;
import android.view.MotionEvent;

import java.util.LinkedList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.model.CMSticker;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerRenderable;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageBackground;
import photo.collage.maker.grid.editor.collagemirror.utils.CMImageTransformPanel;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMoveStickerStateCallback;
import photo.collage.maker.grid.editor.collagemirror.utils.CMRenderer;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScrapStickerCallBack;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerCopyCallBack;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerMirrorCallBack;
import photo.collage.maker.grid.editor.collagemirror.utils.CMStickerStateCallback;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUPTouchStickerStateCallback;

public class CMStickersRenderer
implements CMRenderer, CMUnused
{
    /**
     * Main sticker stack, where list order is draw order: the last element is drawn on top and is
     * the first one found by hitTest. It is returned live by getStickerRenderables, so callers
     * that mutate it change drawing and hit-testing directly.
     */
    private final LinkedList<CMStickerRenderable> mSprites;
    /**
     * Stickers whose name is "fordiy". They are drawn beneath the Drawframer hook and the main
     * list, and are consulted only while isdiy is true.
     */
    private final LinkedList<CMStickerRenderable> mSpritesfordiy;
    /**
     * Set by onShow and cleared by onHide; when false, drawFrame skips every layer.
     */
    private boolean mVisible;
    private CMImageBackground mBg;
    private CMImageTransformPanel mTransPanel;
    private CMStickerStateCallback mCallback;
    private GestureDetector mGesture;
    private CMStickerRenderable mCurRenderable;
    /**
     * When true, tapping a sticker selects it but no longer moves it to the top of its list.
     */
    private boolean isUse;
    private Drawframer drawframer;
    /**
     * Gates drawing and hit-testing of mSpritesfordiy. It can be set by setIsdiy and is also
     * forced to true whenever a "fordiy" sticker is added.
     */
    private boolean isdiy = false;
    private boolean ismoving = false;
    /**
     * Only stored and read back through the accessors below; nothing in this class branches on it.
     */
    private boolean isonepic = false;

    public void setDrawframer(Drawframer drawframer) {
        this.drawframer = drawframer;
    }

    public void setIsdiy(boolean isdiy) {
        this.isdiy = isdiy;
    }

    public void setIsonepic(boolean b) {
        this.isonepic = b;
    }

    public boolean isIsonepic() {
        return this.isonepic;
    }

    public CMStickersRenderer() {
        this.mSprites = new LinkedList<>();

        this.mSpritesfordiy = new LinkedList<>();
    }

    /**
     * Routes the sticker by name: "cmbrush" goes to the head of the main list, "fordiy" goes to
     * the tail of the diy list, and anything else goes to the tail of the main list. The diy list
     * rejects duplicates, but the main list does not check, so adding the same renderable twice
     * there makes it draw twice. onSingleTapUp and cloneCurSelectedSticker rely on this routing to
     * place stickers.
     */
    public void addSticker(CMStickerRenderable s) {
        // brush stickers are kept at the bottom of the stack
        if (s.getSticker().name.equals("cmbrush")) {
            this.mSprites.addFirst(s);
        }
        else if (isdiysticker(s)){
            isdiy = true;
            if (!this.mSpritesfordiy.contains(s)){
                this.mSpritesfordiy.addLast(s);
            }
        }else {
            this.mSprites.addLast(s);
        }
    }

    /**
     * Inserts straight into the main list at the given position, bypassing the name routing above.
     * LinkedList throws IndexOutOfBoundsException if index is negative or greater than the current
     * size.
     */
    public void addSticker(CMStickerRenderable s, int index)
    {
        this.mSprites.add(index, s);
    }

    public List<CMStickerRenderable> getStickerRenderables()
    {
        return this.mSprites;
    }

    public List<CMStickerRenderable> getStickerRenderablesdiy()
    {
        return this.mSpritesfordiy;
    }

    public void removeSprite(CMStickerRenderable s)
    {
        this.mSprites.remove(s);
    }
    public void removeSpritediy(CMStickerRenderable s)
    {
        this.mSpritesfordiy.remove(s);
    }

    /**
     * Looks only in the main list, so it returns -1 for diy stickers and for stickers that are
     * absent.
     */
    public int getCurrentSpriteIndexOf(CMStickerRenderable s)
    {
        return this.mSprites.indexOf(s);
    }

    public void onResume()
    {
        if (this.mTransPanel != null);
    }

    public void onPause() {}

    public void onShow()
    {
        this.mVisible = true;
    }

    public void onHide()
    {
        this.mVisible = false;
    }

    public void clearStickers()
    {
        this.mSprites.clear();
    }

    public void cleardiy()
    {
        this.mSpritesfordiy.clear();
    }
    /**
     * Clears the whole main list, the same as clearStickers; the diy list is left untouched.
     */
    public void clearStickersOnlyFreePuzzle()
    {
        this.mSprites.clear();
    }

    public int getStickersCount()
    {
        return this.mSprites.size();
    }

    /**
     * Counts main-list stickers whose sticker does not report a free-puzzle bitmap. For example,
     * three stickers with one free-puzzle bitmap give 2.
     */
    public int getStickersNoFreePuzzleCount()
    {
        if ((this.mSprites == null) || (this.mSprites.size() <= 0)) {
            return 0;
        }
        int count = 0;
        for (int i = 0; i < this.mSprites.size(); i++) {
            if (!this.mSprites.get(i).getSticker().getIsFreePuzzleBitmap()) {
                count++;
            }
        }
        return count;
    }

    public void setUse(boolean use)
    {
        this.isUse = use;
    }

    public void setFrist() {}

    public void setBackground(CMImageBackground mbg)
    {
        this.mBg = mbg;
    }

    public void setForegroundBitmapDrawable() {}

    /**
     * The gesture detector is built only on the first call, using the first panel's context. Later
     * calls replace the panel but keep the same detector and listeners.
     */
    public void setTransPanel(CMImageTransformPanel transPanel)
    {
        this.mTransPanel = transPanel;
        if (this.mGesture == null) {
            this.mGesture = new GestureDetector(this.mTransPanel.getmContext(), new GestureDetector.OnGestureListener() {
                public boolean onDown(MotionEvent e) {
                    CMStickerRenderable curSelectedStickerRenerable = CMStickersRenderer.this.hitTest(e.getX(), e.getY());
                    if (curSelectedStickerRenerable != null) {
                        if (CMStickersRenderer.this.mCallback != null)
                            CMStickersRenderer.this.mCallback.onImageDown(curSelectedStickerRenerable.getSticker());
                    }
                    else if (CMStickersRenderer.this.mCallback != null) {
                        CMStickersRenderer.this.mCallback.noStickerSelected();
                    }
                    return false;
                }

                public void onShowPress(MotionEvent e)
                {
                }

                // A tap that hits a sticker first notifies stickerSelected through
                // hitTestWithCallback. Unless isUse is set, the sticker is then moved to the top
                // of its own list by removing and re-adding it. For example, a main list [A, B, C]
                // with A tapped becomes [B, C, A]. A "cmbrush" sticker goes back to the head
                // instead.
                public boolean onSingleTapUp(MotionEvent e) {
                    CMStickerRenderable curSelectedStickerRenerable = CMStickersRenderer.this.hitTestWithCallback(e.getX(), e.getY());
                    if (curSelectedStickerRenerable != null) {
                        if (!CMStickersRenderer.this.isUse){
                            // move the tapped sticker to the top of its list
                            if (CMStickersRenderer.this.isdiysticker(curSelectedStickerRenerable)){
                                CMStickersRenderer.this.removeSpritediy(curSelectedStickerRenerable);
                            }else {
                                CMStickersRenderer.this.removeSprite(curSelectedStickerRenerable);
                            }
                            CMStickersRenderer.this.addSticker(curSelectedStickerRenerable);
                        }

                    }
                    return true;
                }

                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    return false;
                }

                // Reports a long press only when it lands on a visible sticker; presses on empty
                // space are ignored.
                public void onLongPress(MotionEvent e) {
                    CMStickerRenderable curSelectedStickerRenerable = CMStickersRenderer.this.hitTest(e.getX(), e.getY());
                    if (curSelectedStickerRenerable != null) {
                        if (CMStickersRenderer.this.mCallback != null)
                            CMStickersRenderer.this.mCallback.onlongtouch();
                    }
                }

                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return false;
                }
            });
            this.mGesture.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
                public boolean onDoubleTapEvent(MotionEvent e) {
                    return false;
                }

                public boolean onSingleTapConfirmed(MotionEvent e) {
                    return false;
                }

                public boolean onDoubleTap(MotionEvent e) {
                    CMStickerRenderable curSelectedStickerRenerable = CMStickersRenderer.this.hitTest(e.getX(), e.getY());
                    if ((CMStickersRenderer.this.mCallback != null) && (curSelectedStickerRenerable != null)) {
                        CMStickersRenderer.this.mCallback.onDoubleClicked(curSelectedStickerRenerable.getSticker());
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Removes the panel's current sticker from whichever list its name selects, then clears the
     * panel's selection. Nothing happens when no sticker is selected.
     */
    public void removeCurSelectedSticker()
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();
        if (s != null) {
            if (isdiysticker(s)){
                this.mSpritesfordiy.remove(s);
            }else {
                this.mSprites.remove(s);
            }
            this.mTransPanel.setStickerRenderable(null);
        }
    }
    private boolean isdiysticker(CMStickerRenderable s){
        if (s.getSticker().name.equals("fordiy")){
            return true;
        }else {
            return false;
        }

    }

    /**
     * Returns the panel's selected sticker model, or null when nothing is selected;
     * getCurRemoveSticker below returns the same value.
     */
    public CMSticker getSelectSticker()
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();
        return s != null ? s.getSticker() : null;
    }

    public CMSticker getCurRemoveSticker()
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();
        return s != null ? s.getSticker() : null;
    }

    public void hideCurSelectedSticker()
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();
    }

    /**
     * Only toggles the panel's isVisible flag; the selected renderable stays attached to the
     * panel.
     */
    public void cancelSelected() {
        if (this.mTransPanel != null)
            this.mTransPanel.isVisible = false;
    }

    public void selected()
    {
        if (this.mTransPanel != null)
            this.mTransPanel.isVisible = true;
    }

    /**
     * Returns silently on a missing or recycled bitmap, a missing panel, or no selection.
     * Otherwise it swaps the bitmap and resets the renderable's size to the bitmap's pixel size,
     * so a 300x200 bitmap gives width 300 and height 200.
     */
    public void replaceCurrentStickerWithImage(Bitmap sbmp)
    {
        if ((sbmp == null) || (sbmp.isRecycled())) {
            return;
        }
        if (this.mTransPanel == null) {
            return;
        }

        CMStickerRenderable s = this.mTransPanel.getSprite();
        if (s == null) {
            return;
        }

        CMSticker sticker = s.getSticker();
        if (sticker == null) {
            return;
        }

        sticker.setBitmap(sbmp);
        s.width = sbmp.getWidth();
        s.height = sbmp.getHeight();
    }

    /**
     * Leaves the size unchanged when nothing is selected or when the sticker is marked no-drag.
     */
    public void replaceCurrentStickerSize(int w, int h)
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();

        if (s == null) {
            return;
        }
        if (s.getSticker().getisNoDrag()) {
            return;
        }

        s.width = w;
        s.height = h;
    }

    /**
     * Inverts the border flag on each call rather than setting it to a fixed value. It has no
     * guards, so a sticker must be selected and sbmp must be non-null.
     */
    public void replaceCurrentStickerWithImageNoBorder(Bitmap sbmp)
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();

        CMSticker sticker = s.getSticker();
        sticker.setBitmap(sbmp);
        boolean showBorder = sticker.getIsShowBorder();
        showBorder = !showBorder;
        sticker.setIsShowBorder(showBorder);

        s.width = sbmp.getWidth();
        s.height = sbmp.getHeight();
    }

    /**
     * The copy goes through addSticker, so it lands in the same list as the original: on top of
     * the main or diy list, or at the head for a brush. The copy then becomes the panel's
     * selection.
     */
    public void cloneCurSelectedSticker()
    {
        CMStickerRenderable s = this.mTransPanel.getSprite();

        if (s != null) {
            CMStickerRenderable tt = null;
            try {
                tt = s.clone();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            addSticker(tt);
            this.mTransPanel.setStickerRenderable(tt);
        }
    }

    /**
     * Searches the main list from its top (last element) down, then the diy list only when isdiy
     * is set, and returns the first visible renderable that contains the point. Main stickers
     * therefore win over diy stickers at the same spot, which matches drawFrame painting them
     * later. It returns null on a miss.
     */
    private CMStickerRenderable hitTest(float x, float y) {
        for (int i = getStickersCount() - 1; i >= 0; i--) {
            CMStickerRenderable ret = this.mSprites.get(i);
            if ((ret.isVisible) && (ret.containsPt(x, y))) {
                return ret;
            }
        }
        if (isdiy){
        for (int i = mSpritesfordiy.size() - 1; i >= 0; i--) {
            CMStickerRenderable ret = this.mSpritesfordiy.get(i);
            if ((ret.isVisible) && (ret.containsPt(x, y))) {
                return ret;
            }
        }}

        return null;
    }

    /**
     * Uses the same search order as hitTest, but also tells the callback which sticker was hit
     * before returning it.
     */
    private CMStickerRenderable hitTestWithCallback(float x, float y) {
        for (int i = getStickersCount() - 1; i >= 0; i--) {
            CMStickerRenderable ret = this.mSprites.get(i);
            if ((ret.isVisible) && (ret.containsPt(x, y))) {
                if (this.mCallback != null)
                    this.mCallback.stickerSelected(ret.getSticker());
                return ret;
            }
        }
        if (isdiy){
            for (int i = mSpritesfordiy.size() - 1; i >= 0; i--) {
            CMStickerRenderable ret = this.mSpritesfordiy.get(i);
            if ((ret.isVisible) && (ret.containsPt(x, y))) {
                if (this.mCallback != null)
                    this.mCallback.stickerSelected(ret.getSticker());
                return ret;
            }
        }
        }
        return null;
    }

    /**
     * Action 0 is MotionEvent.ACTION_DOWN. On a down, panel controls are checked in a fixed
     * priority order before any selection change. That order is: brush mode, the transform button,
     * the four edge handles (only while adding a sticker), the edit button, diy-editor mode,
     * mirror, and the copy button. Each matched control returns early, so the gesture detector
     * never sees that down.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        if (event.getAction() == 0) {
            if (this.mTransPanel.isIsbrush()) {
                return this.mTransPanel.onTouchEvent(event);
            }
            // Hit-tested before the button checks because the diy-editor branch below reports the
            // touched sticker.
            CMStickerRenderable touchedSprite = hitTest(event.getX(), event.getY());
            if (this.mTransPanel.isTransformButtonClicked((int)event.getX(), (int)event.getY()))
            {
                return this.mTransPanel.onTouchEvent(event);
            }
            if (this.mTransPanel.isIsaddsticker()) {
                if (this.mTransPanel.lefttouch((int)event.getX(), (int)event.getY())) {
                    return this.mTransPanel.onTouchEvent(event);
                }
            }
            if (this.mTransPanel.isIsaddsticker()){
                if (this.mTransPanel.righttouch((int)event.getX(), (int)event.getY())){
                    return this.mTransPanel.onTouchEvent(event);
                }
            }
            if (this.mTransPanel.isIsaddsticker()){
                if (this.mTransPanel.bottomtouch((int)event.getX(), (int)event.getY())){
                    return this.mTransPanel.onTouchEvent(event);
                }
            }
            if (this.mTransPanel.isIsaddsticker()){
                if (this.mTransPanel.toptouch((int)event.getX(), (int)event.getY())){
                    return this.mTransPanel.onTouchEvent(event);
                }
            }
            if (this.mTransPanel.isEditButtonClicked((int)event.getX(), (int)event.getY())) {
                if (this.mCallback != null) {
                    if (touchedSprite != null)
                        this.mCallback.editButtonClicked(null);
                    else
                        this.mCallback.editButtonClicked(null);
                }
                return true;
            }
            // In diy-editor mode every down that reaches here is consumed. The callback receives
            // the touched sticker only if it is a "fordiy" one, and null otherwise.
            if (this.mTransPanel.isDiy_editor()){
                if (this.mCallback != null) {
                    if ((touchedSprite != null)&&(isdiysticker(touchedSprite))) {
                        this.mCallback.onChoosesel(touchedSprite.getSticker());
                    }
                    else {
                        this.mCallback.onChoosesel(null);
                    }
                }
                return true;
            }
            if (this.mTransPanel.ismirror((int)event.getX(), (int)event.getY())) {
                if (mCallback != null) {
                    if (touchedSprite!=null){
                        mCallback.mirror();
                    }else {
                        mCallback.mirror();
                    }
                }
                return true;
            }

            // A callback implementing both the copy and mirror interfaces gets both calls on the
            // same press.
            if (this.mTransPanel.isCopyButtonClicked((int)event.getX(), (int)event.getY())) {
                if ((this.mCallback != null) &&
                        ((this.mCallback instanceof CMStickerCopyCallBack))) {
                    ((CMStickerCopyCallBack)this.mCallback).copySticker();
                }

                if ((this.mCallback != null) &&
                        ((this.mCallback instanceof CMStickerMirrorCallBack))) {
                    ((CMStickerMirrorCallBack)this.mCallback).onStickerMirror();
                }

                return true;
            }



            // An ordinary down selects the hit sticker on the panel and remembers it, or clears
            // both when it lands on empty space.
            if (touchedSprite != null) {
                this.mTransPanel.isVisible = true;
                this.mCurRenderable = touchedSprite;
                this.mTransPanel.setStickerRenderable(touchedSprite);
                if ((this.mCallback instanceof CMMoveStickerStateCallback)){
                    ((CMMoveStickerStateCallback)this.mCallback).onMoveSticker();
                }
            } else {
                this.mTransPanel.setStickerRenderable(null);
                this.mCurRenderable = null;
                if (this.mCallback != null);
            }
        } else if ((event.getAction() == 1) &&
                (this.mCallback != null)) {
            CMStickerRenderable s = hitTest(event.getX(), event.getY());
            if (s != null) {
                if ((this.mCallback instanceof CMUPTouchStickerStateCallback)) {
                    ((CMUPTouchStickerStateCallback)this.mCallback).onStickerUpTouch();
                }

            }

            if ((this.mCallback instanceof CMScrapStickerCallBack)) {
                ((CMScrapStickerCallBack)this.mCallback).refreshView();
            }
        }

        // Every event that gets this far is fed to the gesture detector first and then to the
        // panel, and the panel's answer becomes the return value.
        if (this.mGesture != null) {
            this.mGesture.onTouchEvent(event);
        }
        return this.mTransPanel.onTouchEvent(event);
    }

    /**
     * Draws with wait off, so the size and offset arguments are unused.
     */
    public void drawFrame(Canvas saveCvs) {
        drawFrame(saveCvs, false, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    /**
     * With wait set, every sticker is drawn through the sized and offset overload, and brush-mode
     * filtering does not apply. Without wait, while the panel is in brush mode, only the main-list
     * sticker that is the panel's selection is drawn. That path reads mTransPanel, so it must be
     * set whenever the main list has entries.
     */
    public void drawFrame(Canvas saveCvs, boolean wait, float w, float h, float dx, float dy) {
        // enable anti-aliasing and bitmap filtering
        saveCvs.setDrawFilter(new PaintFlagsDrawFilter(0, 3));

        if (this.mVisible) {
            if (this.mBg != null) {
                this.mBg.draw(saveCvs);
            }
            if (this.mSpritesfordiy != null&&isdiy) {
                for (CMStickerRenderable s : this.mSpritesfordiy) {
                    if (wait)
                        s.draw(saveCvs, w, h, dx, dy);
                    else {
                        s.draw(saveCvs);
                    }

                }
            }
            // Drawframer output sits between the diy stickers and the main stickers.
            if (drawframer!=null){
                drawframer.drawframer(saveCvs, wait);
            }



            if (this.mSprites != null) {
                for (CMStickerRenderable s : this.mSprites) {
                    if (wait)
                        s.draw(saveCvs, w, h, dx, dy);
                    else if (!this.mTransPanel.isIsbrush()){
                        s.draw(saveCvs);
                    }else {
                        if (s==this.mTransPanel.getSprite()){
                            s.draw(saveCvs);
                        }
                    }
                }
            }
            if (this.mTransPanel != null)
                this.mTransPanel.draw(saveCvs);
        }
    }

    /**
     * Only the background follows the view size; sticker geometry is left unchanged.
     */
    public void sizeChanged(int viewW, int viewH) {
        if (this.mBg != null) {
            this.mBg.setWidth(viewW);
            this.mBg.setHeight(viewH);
        }
    }

    public void unUsed()
    {
    }

    /**
     * Clears the panel's visibility flag before rendering and does not restore it. The bitmap is
     * tried at full actual size in ARGB_8888, then half, then a quarter and an eighth in
     * ARGB_4444, and null is returned if every attempt runs out of memory. For example, 2000x1500
     * falls back to 1000x750, 500x375, then 250x187 through integer division. mBg must be set.
     */
    public Bitmap createFrameBitmap() {
        if ((this.mTransPanel != null) && (this.mTransPanel.isVisible)) {
            this.mTransPanel.isVisible = false;
        }
        Bitmap bmp = null;
        // fall back to smaller bitmaps when memory runs out
        try {
            bmp = Bitmap.createBitmap(this.mBg.getActualWidth(), this.mBg.getActualHeight(), Bitmap.Config.ARGB_8888);
        } catch (OutOfMemoryError e) {
            try {
                bmp = Bitmap.createBitmap(this.mBg.getActualWidth() / 2, this.mBg.getActualHeight() / 2, Bitmap.Config.ARGB_8888);
            } catch (OutOfMemoryError e1) {
                try {
                    bmp = Bitmap.createBitmap(this.mBg.getActualWidth() / 4, this.mBg.getActualHeight() / 4, Bitmap.Config.ARGB_4444);
                } catch (OutOfMemoryError e2) {
                    try {
                        bmp = Bitmap.createBitmap(this.mBg.getActualWidth() / 8, this.mBg.getActualHeight() / 8, Bitmap.Config.ARGB_4444);
                    }
                    catch (OutOfMemoryError e3) {
                    }
                }
            }
        }
        if (bmp != null) {
            Canvas c = new Canvas(bmp);
            // Scales view coordinates onto the bitmap. With an actual width of 2000 and a view
            // width of 1000, a full-size bitmap gets scale 2.0, and a half-size fallback gets 1.0.
            c.scale((float) bmp.getWidth() / this.mBg.getWidth(), (float) bmp.getHeight() / this.mBg.getHeight());
            drawFrame(c);
        }
        return bmp;
    }

    /**
     * The callback may also implement the copy, mirror, move, up-touch or scrap interfaces, which
     * onTouchEvent detects with instanceof.
     */
    public void setCallback(CMStickerStateCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Updated only by down touches in onTouchEvent. Cloning, removal and panel changes made
     * elsewhere do not update it.
     */
    public CMStickerRenderable getCurRenderable() {
        return this.mCurRenderable;
    }

    /**
     * Hook that lets an outside drawer paint between the diy stickers and the main stickers,
     * receiving the same wait flag as drawFrame.
     */
    public static abstract interface Drawframer {
        public abstract void drawframer(Canvas canvas, boolean wait);

    }
}
