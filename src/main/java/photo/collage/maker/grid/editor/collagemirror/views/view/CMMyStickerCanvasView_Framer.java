/*
 * Sticker canvas view that overlays decorative frame bitmaps from a list of CMFrambean onto the
 * renderer's canvas. setList swaps the list, drops cached placements and calls onShow.
 * setdrawframer registers drawresult as the renderer's frame-drawing callback, gated on a
 * non-empty list. drawresult maps each frame from a 360-unit design space to canvas pixels and
 * caches bitmap and rectangle pairs in arrayList. It redraws from that cache until a pass asks for
 * clearing or the list changes.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyStickerCanvasView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrambean;

public class CMMyStickerCanvasView_Framer extends CMMyStickerCanvasView implements CMSHARE
{
    private ArrayList<CMFrambean> list;
    /**
     * Cache of frames placed for the current canvas; it stays null until setList first gets a
     * different list, and drawresult does nothing while it is null.
     */
    private ArrayList<FramerRect> arrayList;


    public CMMyStickerCanvasView_Framer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMMyStickerCanvasView_Framer(Context context) {
        super(context);
    }

    public ArrayList<CMFrambean> getList() {
        return list;
    }

    public void setList(ArrayList<CMFrambean> list) {
        // Same-reference calls are ignored, so after editing the current list in place, resetlist
        // is needed to rebuild placements.
        if(this.list != list)
        {
            this.list = list;
            if(arrayList==null)
                arrayList = new ArrayList<>();
            destoryFramer();
            if(list!=null)
                onShow();
            invalidate();
        }

    }

    /**
     * Keeps the list but empties the cache, so the next pass recomputes every rectangle.
     */
    public void resetlist() {
        destoryFramer();
        invalidate();
    }

    /**
     * Drops the cached bitmap references and empties the cache; the bitmaps themselves are not
     * recycled here.
     */
    private void destoryFramer() {
        if(arrayList!=null) {
            for(FramerRect framerRect : arrayList){
                framerRect.bitmap = null;
            }
            arrayList.clear();
        }

    }

    public void setdrawframer() {
        // Does nothing until the render thread and its renderer exist; the isdraw check keeps
        // drawresult from reading a null or empty list.
        if (mCanvasThread != null&&mCanvasThread.getmRenderer()!=null)
            mCanvasThread.getmRenderer().setDrawframer((canvas,clear) -> {
                if(isdraw()){
                    drawresult(canvas,clear);
                }

            });
    }

    private boolean isdraw() {
        return list != null && list.size() !=0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawresult(Canvas canvas,boolean clear) {
        if (arrayList != null) {
            // A true clear discards the cache, so this pass recomputes rectangles for the current
            // canvas size.
            if(clear)
                arrayList.clear();
            // Frame sizes and margins are in a 360x360 design space; a 720x1080 canvas gives
            // ratiow 2 and ratioh 3.
            float ratiow =  canvas.getWidth() / 360f;
            float ratioh =  canvas.getHeight() / 360f;
            int enterwidth =  canvas.getWidth();
            int enterheight = canvas.getHeight();
            if (arrayList.isEmpty())
                for (int j = 0; j < list.size(); j++) {
                    CMFrambean framebean = list.get(j);
                    Bitmap drawableFrame = framebean.getBitmap(getResources(), getWidth());
                    // A null frame ends the pass and empties the cache, so a later pass
                    // retries every frame.
                    if (drawableFrame == null) {
                        arrayList.clear();
                        return;
                    }
                    int left;
                    int right;
                    int top;
                    int bottom;

                    // Position 0 stretches the frame over the whole canvas, ignoring its own size.
                    if (framebean.getPostion() == 0) {
                        left = top = 0;
                        right = enterwidth;
                        bottom = enterheight;
                    } else {
                        //上下居中
                        if (framebean.isTopcenter()) {
                            // Centred frames scale both axes by the smaller ratio to keep their
                            // aspect, anchored to the top edge here and to the bottom edge in the
                            // next branch.
                            float ratio = Math.min(ratiow, ratioh);
                            left = (int) (enterwidth / 2 - framebean.getW() * ratio / 2f);
                            top = 0;
                            right = (int) (enterwidth / 2 + framebean.getW() * ratio / 2f);
                            bottom = (int) (framebean.getH() * ratio);

                        } else if (framebean.isIsbottomcenter()) {
                            float ratio = Math.min(ratiow, ratioh);
                            left = (int) (enterwidth / 2 - framebean.getW() * ratio / 2f);
                            top = (int) (enterheight - framebean.getH() * ratio);

                            right = (int) (enterwidth / 2 + framebean.getW() * ratio / 2f);
                            bottom = enterheight;
                        }else {
                            if (ratiow == ratioh)
                            {
                                // Positions 1 and 4 use the left margin and all others sit flush
                                // right; positions 1 and 2 use the top margin and all others sit
                                // flush bottom.
                                left = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 4) ?
                                        (enterwidth - framebean.getW() * ratiow) :
                                        framebean.getMarginleft() * ratiow);

                                right = (int) (framebean.getW() * ratiow) + left;
                                top = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 2) ?
                                        (enterheight - framebean.getH() * ratioh) :
                                        framebean.getMargintop() * ratioh);

                                bottom = (int) (framebean.getH() * ratioh) + top;
                            } else if (ratiow < ratioh)  //这里要取小的。然后算出一个居中的宽高
                            {
                                // The smaller ratio sizes the frame, but margins still scale per
                                // axis; on a 720x1080 canvas a 100x50 frame at position 3 gets
                                // (520, 980, 720, 1080).
                                float ratio = Math.min(ratiow, ratioh);

                                left = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 4) ?
                                        (enterwidth - framebean.getW() * ratio) :
                                        framebean.getMarginleft() * ratiow);
                                right = (int) (framebean.getW() * ratio) + left;
                                top = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 2) ?
                                        (enterheight - framebean.getH() * ratio) :
                                        framebean.getMargintop() * ratioh);
                                bottom = (int) (framebean.getH() * ratio) + top;
                            } else //ratiow > ratioh
                            {
                                // Canvases wider than square scale everything here, margins
                                // included, by ratioh.
                                left = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 4) ?
                                        (enterwidth - framebean.getW() * ratioh) :
                                        framebean.getMarginleft() * ratioh);
                                // A full 360-unit-wide frame at position 1 or 4 reaches the canvas
                                // right edge instead of stopping at 360 * ratioh.
                                if((framebean.getPostion() == 1 || framebean.getPostion() == 4) && framebean.getW() == 360)
                                    right = enterwidth;
                                else
                                right = (int) (framebean.getW() * ratioh) + left;
                                top = (int) ((framebean.getPostion() != 1 && framebean.getPostion() != 2) ?
                                        (enterheight - framebean.getH() * ratioh) :
                                        framebean.getMargintop() * ratioh);
                                bottom = (int) (framebean.getH() * ratioh) + top;
                            }
                        }
                    }
                    Rect sRectDst = new Rect(left, top, right, bottom);
                    canvas.drawBitmap(drawableFrame, null, sRectDst, null);
                    arrayList.add(new FramerRect(drawableFrame, sRectDst));

                }

            // Later passes skip the placement loop and draw straight from this cache.
            for (FramerRect framerRect : arrayList)
                canvas.drawBitmap(framerRect.bitmap, null, framerRect.rect, null);


        }
    }

    /**
     * Pairs a frame bitmap with its destination rectangle in canvas pixels.
     */
    private class FramerRect {
        private Bitmap bitmap;
        private final Rect rect;

        FramerRect(Bitmap bitmap, Rect rect) {
            this.bitmap = bitmap;
            this.rect = rect;
        }
    }

    @Override
    public void share() {

    }

}
