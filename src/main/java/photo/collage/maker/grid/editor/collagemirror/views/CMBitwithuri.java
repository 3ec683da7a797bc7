/*
 * Holds one picture of a collage: its source Uri, decoded bitmap and place in an order, plus
 * per-picture edit state such as mirror flags, rotation, a rect, sizes and a list of adjustment
 * beans. It has no logic beyond getters and setters, and the mirror and rotation setters only move
 * state forward.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMBitwithuri implements CMUnused {
    private Uri uri;

    /**
     * A Rect of ints despite the field name.
     */
    private Rect rectF;

    /**
     * 是否前后颠倒
     */
    private boolean ismirror_h = false;
    /**
     * 是否左右颠倒
     */
    private boolean ismirror_w = false;


    private float bitheight;

    private int order;

    private Bitmap bitmap;

    /**
     * Static, so one Context is shared by every instance.
     */
    public static Context context;

    private ArrayList<CMBean_Myadjust> list;

    /**
     * 旋转角度
     */
    private int roatenum = 0;

    private int bitsize = 0;

    public CMBitwithuri(Uri uri,Bitmap bitmap, int order) {
        this.uri = uri;
        this.bitmap = bitmap;
        this.order = order;
    }


    public void setOrder(int order) {
        this.order = order;
    }

    public int getOrder() {
        return order;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * Only drops this object's reference; the bitmap is not recycled here.
     */
    public void distorybitmap() {
        this.bitmap = null;
    }

    public boolean isIsmirror_w() {
        return ismirror_w;
    }

    /**
     * Only ever sets the flag to true; nothing in this class clears it.
     */
    public void setIsmirror_w() {
        if (!ismirror_w) {
            ismirror_w = true;
        }
    }

    public boolean isIsmirror_h() {
        return ismirror_h;
    }

    /**
     * Like setIsmirror_w, this only turns the flag on.
     */
    public void setIsmirror_h() {
        this.ismirror_h = true;
    }

    /**
     * Adds 90 per call without wrapping, so four calls leave 360, not 0.
     */
    public void setRoatenum() {
        roatenum += 90;
    }


    public int getRoatenum() {
        return roatenum;
    }

    public void setRectF(Rect rectF) {
        this.rectF = rectF;

    }

    public Rect getRectF() {
        return rectF;
    }

    public void setBitsize(int bitsize) {
        this.bitsize = bitsize;
    }

    public int getBitsize() {
        return bitsize;
    }

    public void setBitheight(float bitheight) {
        this.bitheight = bitheight;
    }

    public float getBitheight() {
        return bitheight;
    }


    public void setList(ArrayList<CMBean_Myadjust> list) {
        this.list = list;
    }

    public ArrayList<CMBean_Myadjust> getList() {
        return list;
    }

    @Override
    public void unUsed() {

    }
}
