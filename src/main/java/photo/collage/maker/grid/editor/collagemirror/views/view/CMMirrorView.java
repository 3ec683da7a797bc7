/*
 * Shows one photo as a mirrored collage: the user pans and zooms a single MaskScrollImageViewTouch
 * tile, and up to five ImageViews show flipped or rotated copies of that tile in the other cells.
 * layoutCompose sizes and places the tile and the copies for the current LayoutType. The touch
 * view hands its visible image to setMirrorImageBitmap through onMove, which gives each copy a
 * matrix. Drags on a copy are turned back into pans of the touch view. getOutputImage rebuilds the
 * same grid at export size from getDispalyImage and then paints the foreground asset and the shape
 * overlay on top.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateMirrorActivity;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.GPUFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterFactory;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMImageRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.imagezoom.MaskScrollImageViewTouch;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapter.CMPhotoComposeInfo;
import photo.collage.maker.grid.editor.collagemirror.views.widget.frame.CMFrambean;

/**
 * Implements CMBACK with an empty back(). The layout type must be set before setMirrorStyle or
 * updateMirrorSize, because both read mlayouttype to lay out the children.
 */
public class CMMirrorView extends RelativeLayout implements CMBACK{
	Context mContext;
	/**
	 * The THREE_ values without an _R suffix follow the LEFTRIGHT geometry and the _R values
	 * follow RIGHTLEFT (see isLeftRightWith3D and isRightLeftWith3D). Each THREE_ value also gets
	 * a foreground asset in setShapeMask.
	 */
	public enum LayoutType {
		LEFTRIGHT, RIGHTLEFT, TOPBOTTOM,BOTTOMTOP , LEFTBOTTOM ,TOPRIGHT ,FOURLEFTRIGHT ,FOURRIGHTLEFT ,FOURTOPBOTTOM ,FOURBOTTOMTOP
		, FOURTOPTOP , FOURBOTTOMBOTTOM , SIXLEFTRIGHT , SIXRIGHTLEFT ,
		THREE_HEART,THREE_HEART_R,THREE_CIRCLE,THREE_CIRCLE_R,THREE_DOUBLE_CIRCLE,THREE_DOUBLE_CIRCLE_R
		,THREE_TRIANGLE,THREE_TRIANGLE_R,THREE_SCREEN,THREE_SCREEN_R,THREE_SHIELD,THREE_SHIELD_R
		,THREE_APPLE,THREE_APPLE_R,THREE_PAGES,THREE_PAGES_R,THREE_COVER,THREE_COVER_R,THREE_WINDOW,THREE_WINDOW_R
		,THREE_SIYE,THREE_CLOCK,THREE_CLOCK_R,THREE_FLY,THREE_FLY_R,THREE_BOOK,THREE_BOOK_R,THREE_HEART2,THREE_HEART2_R
		,THREE_DOUBLE_HEART,THREE_DOUBLE_HEART_R,THREE_YEZI,THREE_YEZI_R
		 }	;

	/**
	 * Stays -1 until changeCornerRadius is called; getRadius is the only reader in this class.
	 */
	private float radius = -1;
	/**
	 * Read by layoutCompose, setMirrorImageBitmap, getOutputImage, setShapeMask and the copy touch
	 * listener, so every layout decision follows this one field.
	 */
	LayoutType mlayouttype = LayoutType.LEFTRIGHT;
	
	/**
	 * The only view the user edits directly; every mirrored copy on screen and in the export comes
	 * from what it displays.
	 */
	MaskScrollImageViewTouch mainTouchView;
	/**
	 * m_iv1 is a copy in every layout; m_iv2 and m_iv3 are used by the four-way and six-way
	 * layouts; m_iv4 and m_iv5 are used only by the six-way layouts.
	 */
	ImageView m_iv1;
	ImageView m_iv2;
	ImageView m_iv3;
	ImageView m_iv4;
	ImageView m_iv5;
	
	CMPhotoComposeInfo mComposeInfo;
	
	public String m_vOriginalfilename;
	/**
	 * The last bitmap passed to setMirrorImageBitmap, owned here; it is recycled when a different
	 * bitmap arrives and in dispose.
	 */
	Bitmap tmpBmpToRecycleSetMirrorImage;
	/**
	 * Within this class it is read and recycled only in dispose.
	 */
	Bitmap changedsrcBitmap;
	
	/**
	 * Filtered version of srcBitmap. When it is non-null it is shown instead of srcBitmap, both in
	 * setPictureImageBitmap(LayoutType) and in setMirrorStyle.
	 */
	private Bitmap filtredBmp;
	public Boolean imgExchanger = false;
	
	/**
	 * The last size passed to setMirrorStyle or updateMirrorSize; getForwardImage uses their ratio
	 * to choose its shrink factor.
	 */
	int mWidth , mHeight ;
	int finalRadius;
	
	public AdapterView.OnItemClickListener mItemlistener;
	/**
	 * Static, so every instance shares the overlay alpha; it is applied on screen in setShapeAlpha
	 * and to the shape layer in getOutputImage.
	 */
	private static int viewAlpha = 255;
	ImageView imgShapeMask;
	/**
	 * Pattern used by createShapeFinal when groundMode is neither 1 nor 2; it is center-cropped to
	 * a square there.
	 */
	private Bitmap mShapePattern;
	/**
	 * Cached result of createShapeFinal; getOutputImage draws it directly when it is present and
	 * not recycled.
	 */
	private Bitmap mShapeFinal;
	private CMShapeRes currentShapeRes;
	private CMRes currentForeRes; 
	/**
	 * Side in pixels of the square overlay that setShape builds.
	 */
	private int shapeSize = 960;
	/**
	 * Makes createBgImage tile the background when true and stretch it when false.
	 */
	private boolean bgIsTile = true;
	/**
	 * -1 as an ARGB int is 0xFFFFFFFF, opaque white, used as the fill in createShapeFinal.
	 */
	public int layerColor=-1;
	/**
	 * 1 fills the shape with layerColor, 2 tiles currentForeRes, and any other value draws
	 * mShapePattern.
	 */
	private int groundMode = 1;
	FrameLayout imgvwlayout;
	private ArrayList<CMFrambean> frambeans;
	private GPUFilterRes currentFilterRes;
	final float DEGREES = 0F;
	float degree = 0F;
	public boolean bgIsBitmap = false;
	/**
	 * Asset path last loaded by setForwardImage; getOutputImage reloads it, so setShapeMask must
	 * have run for the current THREE_ layout before export.
	 */
	String fgString;
	Bitmap fgBitmap;
	Bitmap srcBitmap;
	/**
	 * Each constructor stores the context and calls initView, so the children exist once
	 * construction returns.
	 */
	public CMMirrorView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	public CMMirrorView(Context context, AttributeSet attrs,
                        int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initView();
	}

	public CMMirrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		initView();
	}

	/**
	 * Takes ownership of bmp. A different previous source is recycled after the touch view
	 * releases it, so the view never draws a recycled bitmap. Any filtered bitmap is dropped
	 * because it was made from the old source. Passing the same bitmap again keeps srcBitmap and
	 * only discards the filter result.
	 */
	public void setPictureImageBitmap(Bitmap bmp) {
		if (bmp != srcBitmap && srcBitmap != null && !srcBitmap.isRecycled()) {
			mainTouchView.setImageBitmap(null);

			srcBitmap.recycle();

			srcBitmap = null;
		}

		if (filtredBmp != null && filtredBmp != srcBitmap
                && !filtredBmp.isRecycled()) {
			filtredBmp.recycle();
		}
		filtredBmp = null;

		srcBitmap = bmp;
		
		mainTouchView.setImageBitmap(bmp, true, null, 2.5f);
		
	}

	/**
	 * Shows bmp without changing srcBitmap or filtredBmp, so ownership stays with the fields.
	 */
	private void setPictureWithMirrStyleChange(Bitmap bmp) {
		mainTouchView.setImageBitmap(bmp, true, null, 2.5f);
	}
	
	/**
	 * Releases the touch view's bitmap through setImageBitmapWithStatKeep, then reloads through
	 * setPictureImageBitmap(mlayouttype), which picks the new filtredBmp, and repaints.
	 */
	private void setFilterBitmapNoReset() {
		mainTouchView.setImageBitmapWithStatKeep(null);
		setPictureImageBitmap(mlayouttype);
		mainTouchView.invalidate();
	}


	/**
	 * Recycles every bitmap this view owns and detaches it from the children. Each child is
	 * cleared before its bitmap is recycled. A new picture has to be set with
	 * setPictureImageBitmap before the view can show anything again.
	 */
	public void dispose() {
		
		if (srcBitmap != null && !srcBitmap.isRecycled()) {
			srcBitmap.recycle();
			
		}
		srcBitmap = null;
		
		mainTouchView.setImageBitmap(changedsrcBitmap, true, null, 2.5f);
		
		if (changedsrcBitmap != null && !changedsrcBitmap.isRecycled()) {
			changedsrcBitmap.recycle();
		}
		changedsrcBitmap = null;
		
		m_iv1.setImageBitmap(null);
		m_iv2.setImageBitmap(null);
		m_iv3.setImageBitmap(null);
		m_iv4.setImageBitmap(null);
		m_iv5.setImageBitmap(null);
		if (tmpBmpToRecycleSetMirrorImage != null && !tmpBmpToRecycleSetMirrorImage.isRecycled()){
			tmpBmpToRecycleSetMirrorImage.recycle();
		}
		tmpBmpToRecycleSetMirrorImage = null;
		
		// srcBitmap is already null here, so the identity test passes for any non-null filtered
		// bitmap and it is recycled.
		if (filtredBmp != null && filtredBmp != srcBitmap
                && !filtredBmp.isRecycled()) {
			filtredBmp.recycle();
		}
		
		filtredBmp = null;
		
		imgShapeMask.setImageBitmap(null);

		if (mShapeFinal != null && !mShapeFinal.isRecycled()) {
			mShapeFinal.recycle();
		}
		mShapeFinal = null;

		if (mShapePattern != null && !mShapePattern.isRecycled()) {
			mShapePattern.recycle();
		}
		mShapePattern = null;
	}

	/**
	 * Shows the filtered bitmap if there is one, otherwise the source; if neither is usable it
	 * returns without touching the view. Both mirror flags are cleared first so a flag from an
	 * earlier layout cannot stay on. For example, FOURBOTTOMTOP sets both flags and FOURTOPBOTTOM
	 * sets only the vertical one. Types not matched below keep both flags false.
	 */
	public void setPictureImageBitmap(LayoutType type) {
		Bitmap bitmap = srcBitmap ;
		if(filtredBmp != null )
			bitmap = filtredBmp;
		if (bitmap == null || bitmap.isRecycled()) {
			return ;
		}
		
		mainTouchView.setIsHorizontalMirror(false);
		mainTouchView.setIsVerticalMirror(false);
		Matrix matrix1 = new Matrix(); 
	    if(type == LayoutType.FOURRIGHTLEFT || mlayouttype == LayoutType.FOURBOTTOMBOTTOM )
	    {
	    	mainTouchView.setIsHorizontalMirror(true);
	    }
	    else if(type == LayoutType.FOURTOPBOTTOM )
	    {
	    	mainTouchView.setIsVerticalMirror(true);
	    }
	    else if(type == LayoutType.FOURBOTTOMTOP)
	    {
	    	mainTouchView.setIsHorizontalMirror(true);
	    	mainTouchView.setIsVerticalMirror(true);
	    }
	    else if(type == LayoutType.FOURLEFTRIGHT ||type == LayoutType.FOURTOPTOP || type == LayoutType.SIXLEFTRIGHT)
	    {}
	    else if(type == LayoutType.SIXRIGHTLEFT )
	    {
	    	mainTouchView.setIsHorizontalMirror(true);
	    }
	    mainTouchView.setImageBitmap(bitmap, true , null , 2.5f);
	}
    
	  /**
	   * True for every THREE_ value without the _R suffix, including THREE_SIYE, which has no _R
	   * partner. These share the LEFTRIGHT layout, copy matrix, drag signs and export path; the
	   * trailing false only ends the chain.
	   */
	  private boolean isLeftRightWith3D() {
		return mlayouttype ==LayoutType.THREE_HEART ||
				mlayouttype == LayoutType.THREE_CIRCLE ||
				mlayouttype ==LayoutType.THREE_DOUBLE_CIRCLE ||
				mlayouttype ==LayoutType.THREE_TRIANGLE ||
				mlayouttype ==LayoutType.THREE_SCREEN ||
				mlayouttype ==LayoutType.THREE_SHIELD ||
				mlayouttype ==LayoutType.THREE_APPLE ||
				mlayouttype ==LayoutType.THREE_PAGES ||
				mlayouttype ==LayoutType.THREE_COVER ||
				mlayouttype == LayoutType.THREE_WINDOW ||
				mlayouttype == LayoutType.THREE_SIYE ||
				mlayouttype == LayoutType.THREE_CLOCK ||
				mlayouttype == LayoutType.THREE_FLY ||
				mlayouttype == LayoutType.THREE_BOOK ||
				mlayouttype == LayoutType.THREE_HEART2 ||
				mlayouttype == LayoutType.THREE_DOUBLE_HEART
				|| mlayouttype ==LayoutType.THREE_YEZI||
				false;
	}
	
	  /**
	   * True for every THREE_ value with the _R suffix; these share the RIGHTLEFT layout, copy
	   * matrix, drag signs and export path.
	   */
	  private boolean isRightLeftWith3D() {
		return mlayouttype ==LayoutType.THREE_HEART_R ||
				mlayouttype == LayoutType.THREE_CIRCLE_R ||
				mlayouttype ==LayoutType.THREE_DOUBLE_CIRCLE_R ||
				mlayouttype ==LayoutType.THREE_TRIANGLE_R ||
				mlayouttype ==LayoutType.THREE_SCREEN_R ||
				mlayouttype ==LayoutType.THREE_SHIELD_R ||
				mlayouttype ==LayoutType.THREE_APPLE_R ||
				mlayouttype ==LayoutType.THREE_PAGES_R ||
				mlayouttype ==LayoutType.THREE_COVER_R ||
				mlayouttype == LayoutType.THREE_WINDOW_R ||
				mlayouttype == LayoutType.THREE_CLOCK_R ||
				mlayouttype == LayoutType.THREE_FLY_R ||
				mlayouttype == LayoutType.THREE_BOOK_R ||
				mlayouttype == LayoutType.THREE_HEART2_R ||
				mlayouttype == LayoutType.THREE_DOUBLE_HEART_R
				|| mlayouttype ==LayoutType.THREE_YEZI_R||
				false;
	}
	  
	/**
	 * Called from the onMove callback with the touch view's visible image. The copies are cleared
	 * before the previous bitmap is recycled so none of them draws a recycled bitmap. Then bmp is
	 * kept for the next call.
	 */
	public void setMirrorImageBitmap(Bitmap bmp) {
		if ( tmpBmpToRecycleSetMirrorImage != bmp && tmpBmpToRecycleSetMirrorImage != null && !tmpBmpToRecycleSetMirrorImage.isRecycled() ){
			m_iv1.setImageBitmap(null);
			m_iv2.setImageBitmap(null);
			m_iv3.setImageBitmap(null);
			m_iv4.setImageBitmap(null);
			m_iv5.setImageBitmap(null);
			tmpBmpToRecycleSetMirrorImage.recycle();
		}
		tmpBmpToRecycleSetMirrorImage = null;
		
		if (bmp != null){
			tmpBmpToRecycleSetMirrorImage = bmp;
			// mirror it
        	int iWidth = bmp.getWidth();
	    	int iHeight = bmp.getHeight();
			if (mlayouttype== LayoutType.LEFTRIGHT || isLeftRightWith3D()) {
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
	    		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
								
			} else if (mlayouttype == LayoutType.RIGHTLEFT || isRightLeftWith3D()) {
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
								
			}  else if (mlayouttype== LayoutType.TOPBOTTOM) {
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
							
			} else if (mlayouttype == LayoutType.BOTTOMTOP) {
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
								
			}  else if (mlayouttype == LayoutType.LEFTBOTTOM) {
				Matrix matrix = new Matrix();   // create a matrix object
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
	    		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
									
			} else if (mlayouttype == LayoutType.TOPRIGHT) {
				Matrix matrix = new Matrix();   // create a matrix object
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
								
			} else if (mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT 
							|| mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP) {
				// Matches the quadrants set by layoutCompose: m_iv1 at top-right is mirrored
				// horizontally, m_iv2 at bottom-left is flipped vertically, and m_iv3 at
				// bottom-right is turned 180 degrees.
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
	    		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
				
				Matrix matrix2 = new Matrix();
	    		matrix2.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		
	    		m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix2);
				m_iv2.setImageBitmap(bmp);
								
				Matrix matrix3 = new Matrix();   // create a matrix object
	    		matrix3.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
	    		
	    		m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix3);
				m_iv3.setImageBitmap(bmp);
			
			}  else if (mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM ) {
				// m_iv1 and m_iv2 share one horizontal-mirror matrix, and m_iv3 uses the identity,
				// so the diagonal cells repeat the tile unchanged.
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
        		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
				
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix);
				m_iv2.setImageBitmap(bmp);
								
				Matrix matrix2 = new Matrix();
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix2);
				m_iv3.setImageBitmap(bmp);
				
			}   
			 else if (mlayouttype == LayoutType.SIXLEFTRIGHT ) {
				// Right column (m_iv1, m_iv3, m_iv5) is mirrored horizontally and left column rows
				// two and three (m_iv2, m_iv4) repeat the tile as is, giving a 2x3 grid of
				// mirrored pairs.
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
        		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
				
				Matrix matrix2 = new Matrix();
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix2);
				m_iv2.setImageBitmap(bmp);
				
				Matrix matrix3 = new Matrix();
        	    matrix3.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		matrix3.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix3);
				m_iv3.setImageBitmap(bmp);
				
				Matrix matrix4 = new Matrix();
				m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv4.setImageMatrix(matrix4);
				m_iv4.setImageBitmap(bmp);
				
				Matrix matrix5 = new Matrix();
        	    matrix5.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		matrix5.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv5.setImageMatrix(matrix5);
				m_iv5.setImageBitmap(bmp);
				
			} else if (mlayouttype == LayoutType.SIXRIGHTLEFT ) {
				Matrix matrix = new Matrix();   // create a matrix object
        	    matrix.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
        		matrix.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
        		m_iv1.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv1.setImageMatrix(matrix);
				m_iv1.setImageBitmap(bmp);
				
				Matrix matrix2 = new Matrix();
				m_iv2.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv2.setImageMatrix(matrix2);
				m_iv2.setImageBitmap(bmp);
				
				Matrix matrix3 = new Matrix();
        	    matrix3.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		matrix3.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv3.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv3.setImageMatrix(matrix3);
				m_iv3.setImageBitmap(bmp);
				
				Matrix matrix4 = new Matrix();
				m_iv4.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv4.setImageMatrix(matrix4);
				m_iv4.setImageBitmap(bmp);
				
				Matrix matrix5 = new Matrix();
        	    matrix5.postScale(1, -1, iWidth/2.0f,iHeight/2.0f);
	    		matrix5.postRotate(180.f,iWidth/2.0f,iHeight/2.0f);
				m_iv5.setScaleType(ImageView.ScaleType.MATRIX);
				m_iv5.setImageMatrix(matrix5);
				m_iv5.setImageBitmap(bmp);
				
			}
		
		} else {   // bmp == null
			// A null image blanks every copy; tmpBmpToRecycleSetMirrorImage stays null.
			m_iv1.setImageBitmap(null);
			m_iv2.setImageBitmap(null);
			m_iv3.setImageBitmap(null);
			m_iv4.setImageBitmap(null);
			m_iv5.setImageBitmap(null);
		}
           
		
	}
	
	/**
	 * Only stores the type; nothing is laid out again until setMirrorStyle or updateMirrorSize
	 * runs.
	 */
	public void setLayoutType(LayoutType type){
		mlayouttype = type;
	}
	
	public LayoutType getLayoutType(){
		return mlayouttype;
		
	}

	/**
	 * Inflates the layout into this view and looks up the children. A tap on the touch view
	 * reports focus, and each pan reports the new visible image through onMove into
	 * setMirrorImageBitmap. Double-tap zoom is turned off. Each copy gets its own touch listener
	 * instance, but all of them share the mode and start fields of this view.
	 */
	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View view = mInflater.inflate(R.layout.mirror_view_mirror, this,
				true);

		imgvwlayout=(FrameLayout) findViewById(R.id.imgvwlayout);
		imgShapeMask = (ImageView) findViewById(R.id.imgShapeMask);

		m_iv1 = (ImageView) findViewById(R.id.imageView1);
		m_iv1.setOnTouchListener(new ImageViewOnTouchListener());
	
		m_iv2 = (ImageView) findViewById(R.id.imageView2);
		m_iv2.setOnTouchListener(new ImageViewOnTouchListener());
		
		m_iv3 = (ImageView) findViewById(R.id.imageView3);
		m_iv3.setOnTouchListener(new ImageViewOnTouchListener());
	
		m_iv4 = (ImageView) findViewById(R.id.imageView4);
		m_iv4.setOnTouchListener(new ImageViewOnTouchListener());
		
		m_iv5 = (ImageView) findViewById(R.id.imageView5);
		m_iv5.setOnTouchListener(new ImageViewOnTouchListener());
		
		mainTouchView = (MaskScrollImageViewTouch) findViewById(R.id.mainTouchView);

		mainTouchView.mClickListener = new MaskScrollImageViewTouch.OnCustomeClickListener() {
			@Override
			public void CustomeClick() {
				if (mFocusListener != null)
					mFocusListener.onFocusChange(true);
			}
		};
		mainTouchView.mMoveListener = new MaskScrollImageViewTouch.OnMoveListener() {
			@Override
			public void onMove(Bitmap bmp) {
				setMirrorImageBitmap(bmp);
			}
		};
		mainTouchView.setDoubleTapToZoomEnabled(false);
		
		// The sticker canvas starts rendering at once and stays visible; setBorderRes and
		// updateMirrorSize feed it its frame list.
		stickerCanvasView=(CMMyStickerCanvasView_Framer)findViewById(R.id.sticker_canvas_view);

		stickerCanvasView.startRender();
		stickerCanvasView.setdrawframer();
		stickerCanvasView.setVisibility(View.VISIBLE);


	}
	public float getRadius() {
		return radius;
	}

	/**
	 * Only stores the value; nothing in this class redraws with it.
	 */
	public void changeCornerRadius(int radius) {
		this.radius = radius;
	}

	/**
	 * Resets the touch view, records the size and lays out the cells before resetting the display
	 * matrix and fitting to screen, so the fit uses the new cell size. Then it shows the filtered
	 * or source bitmap and loads the foreground. The mask is hidden here and setShapeMask shows it
	 * again only for THREE_ layouts. setForwardImage scales by getWidth(), so the view should
	 * already be measured.
	 */
	public void setMirrorStyle(int width , int height) {
		degree = 0;
		mainTouchView.ResetImageView();
			this.mHeight = height;
			this.mWidth = width;
			layoutCompose(this.mWidth , this.mHeight);
			requestLayout();
			mainTouchView.resetDisplayMatrix();
			mainTouchView.setFitToScreen(true);
			
		mainTouchView.setVisibility(View.VISIBLE);
		imgShapeMask.setVisibility(View.INVISIBLE);
		invalidate();
		
		
		Bitmap bmp = srcBitmap;
		if (filtredBmp != null)
			bmp = filtredBmp;
		setPictureWithMirrStyleChange(bmp);
		setShapeMask();

	}
	
	public OnfocusChangedListener mFocusListener;

	/**
	 * Receives true whenever the touch view is tapped or any copy is touched.
	 */
	public interface OnfocusChangedListener {
		public void onFocusChange(boolean c);

	}
	
	/**
	 * Chooses the foreground asset for each THREE_ layout; a type and its _R partner share one
	 * image. Types outside the THREE_ family load nothing and leave the mask as it was.
	 */
	public  void setShapeMask() {
		if(mlayouttype== LayoutType.THREE_HEART || mlayouttype ==LayoutType.THREE_HEART_R)
		{
			setForwardImage("cmmirror_3d/img_3d_heart.png");
		}
		else if(mlayouttype== LayoutType.THREE_APPLE)
		{
			setForwardImage("cmmirror_3d/img_3d_apple.png");
		}
		else if(mlayouttype== LayoutType.THREE_APPLE_R)
		{
			setForwardImage("cmmirror_3d/img_3d_apple.png");
		}
		else if(mlayouttype== LayoutType.THREE_PAGES)
		{
			setForwardImage("cmmirror_3d/img_3d_pages.png");
		}
		else if(mlayouttype== LayoutType.THREE_PAGES_R)
		{
			setForwardImage("cmmirror_3d/img_3d_pages.png");
		}
		else if(mlayouttype== LayoutType.THREE_COVER)
		{
			setForwardImage("cmmirror_3d/img_3d_cover.png");
		}
		else if(mlayouttype== LayoutType.THREE_COVER_R)
		{
			setForwardImage("cmmirror_3d/img_3d_cover.png");
		}
		else if(mlayouttype== LayoutType.THREE_WINDOW)
		{
			setForwardImage("cmmirror_3d/img_3d_window.png");
		}
		else if(mlayouttype== LayoutType.THREE_WINDOW_R)
		{
			setForwardImage("cmmirror_3d/img_3d_window.png");
		}else if(mlayouttype== LayoutType.THREE_SIYE)
		{
			setForwardImage("cmmirror_3d/img_3d_siye.png");
		}else if(mlayouttype== LayoutType.THREE_CLOCK)
		{
			setForwardImage("cmmirror_3d/img_3d_clock.png");
		}else if(mlayouttype== LayoutType.THREE_CLOCK_R)
		{
			setForwardImage("cmmirror_3d/img_3d_clock.png");
		}else if(mlayouttype== LayoutType.THREE_FLY)
		{
			setForwardImage("cmmirror_3d/img_3d_fly.png");
		}else if(mlayouttype== LayoutType.THREE_FLY_R)
		{
			setForwardImage("cmmirror_3d/img_3d_fly.png");
		}else if(mlayouttype== LayoutType.THREE_BOOK)
		{
			setForwardImage("cmmirror_3d/img_3d_book.png");
		}else if(mlayouttype== LayoutType.THREE_BOOK_R)
		{
			setForwardImage("cmmirror_3d/img_3d_book.png");
		}else if(mlayouttype== LayoutType.THREE_HEART2)
		{
			setForwardImage("cmmirror_3d/img_3d_heart2.png");
		}else if(mlayouttype== LayoutType.THREE_HEART2_R)
		{
			setForwardImage("cmmirror_3d/img_3d_heart2.png");
		}else if(mlayouttype== LayoutType.THREE_DOUBLE_HEART
				||mlayouttype== LayoutType.THREE_DOUBLE_HEART_R)
		{
			setForwardImage("cmmirror_3d/img_3d_double_heart.png");
		}else if(mlayouttype == LayoutType.THREE_YEZI || mlayouttype == LayoutType.THREE_YEZI_R)
		{
			setForwardImage("cmmirror_3d/img_3d_yezi.png");
		}
		else if(mlayouttype== LayoutType.THREE_CIRCLE ||mlayouttype ==LayoutType.THREE_CIRCLE_R)
		{
			setForwardImage("cmmirror_3d/img_3d_circle.png");
		}
		else if(mlayouttype== LayoutType.THREE_DOUBLE_CIRCLE ||mlayouttype ==LayoutType.THREE_DOUBLE_CIRCLE_R)
		{
			setForwardImage("cmmirror_3d/img_3d_double_circle.png");
		}
		else if(mlayouttype== LayoutType.THREE_TRIANGLE || mlayouttype == LayoutType.THREE_TRIANGLE_R)
		{
			setForwardImage("cmmirror_3d/img_3d_triangle.png");
		}
		else if(mlayouttype== LayoutType.THREE_SCREEN || mlayouttype == LayoutType.THREE_SCREEN_R)
		{
			setForwardImage("cmmirror_3d/img_3d_screen.png");
		}
		else if(mlayouttype== LayoutType.THREE_SHIELD || mlayouttype == LayoutType.THREE_SHIELD_R )
		{
			setForwardImage("cmmirror_3d/img_3d_shield.png");
		}
		
	}
	
	/**
	 * Replaces the foreground bitmap. The mask view is cleared before the old bitmap is recycled.
	 * The asset is copied to a mutable ARGB_8888 bitmap and scaled to the view width by
	 * sampeMinZoomFromBitmap. Each step recycles its input unless the helper returned the same
	 * object, so the only bitmap left is fgBitmap.
	 */
	private void setForwardImage(String path){
		fgString = path;
		imgShapeMask.setImageBitmap(null);
		if(fgBitmap!=null&& !fgBitmap.isRecycled()){
			fgBitmap.recycle();
			fgBitmap = null;
		}
		Bitmap bHas = CMBitmapUtil.getImageFromAssetsFile(getResources(), path);
		Bitmap b = bHas.copy(Bitmap.Config.ARGB_8888, true);
		if(b!=bHas){
			bHas.recycle();
		}
		fgBitmap = CMBitmapUtil.sampeMinZoomFromBitmap(b, getWidth());
		if(b!=fgBitmap &&b!=null && !b.isRecycled()){
			b.recycle();
		}
		imgShapeMask.setImageBitmap(fgBitmap);
		imgShapeMask.setVisibility(View.VISIBLE);
	}

	public interface OnShapeFinishedListener {
		public void onXorImage(Bitmap image);
	}
	
	/**
	 * Builds a finalWidth x finalHeight frame image. The asset is scaled to the width, stretched
	 * to the exact size, rotated by angle and shrunk by a factor that depends on the view's aspect
	 * ratio. The area outside the rotated picture is filled with a light grey. The result is
	 * center-cropped to the requested size.
	 */
	public Bitmap getForwardImage(int finalWidth, int finalHeight, float angle , String path) {
		Bitmap bitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(),
				path);

		Bitmap thridBitmap = CMBitmapUtil.sampeMinZoomFromBitmap(bitmap,
				finalWidth);

		if (thridBitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = zoomImg(thridBitmap, finalWidth, (int) finalHeight);
		float tan = (float) Math.cos(Math.toRadians(-angle));
        
		if (thridBitmap != bitmap) {
			thridBitmap.recycle();
		}

		// The shrink factor grows as the view moves away from square. For example, mWidth 1000 and
		// mHeight 900 give a scale of about 1.111 and a delta of 0.111. That is not under 0.1 but
		// is under 0.2, so new_scale is 0.96.
		float scale = (float) mWidth / mHeight;
		float delta = scale - 1.f;
		float new_scale = 0.9999f;
		if( Math.abs(delta) < 0.1 )
		{
			new_scale = 0.999f;
		}
		else if(Math.abs(delta) < 0.2 )
		{
			new_scale = 0.96f;
		}
		else if(Math.abs(delta) < 0.3 )
		{
			new_scale = 0.94f;
		}
		else
		{
			new_scale = 0.92f;
		}
		
		Matrix m = new Matrix();
		m.setRotate(angle);

		m.postScale(new_scale , new_scale);
		Bitmap bmp3 = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
				bitmap.getHeight(), m, true);
		
		float width = bitmap.getWidth()*new_scale;
		float height = bitmap.getHeight()*new_scale;
		
		// The corners of the scaled rectangle, inset 2 px, are rotated about its center. pt_start
		// takes x from the first corner and y from the fourth, and the path is offset by it and
		// pulled in 5 px so it sits inside the rotated picture in bmp3's coordinates.
		PointF pt1 = new PointF(2, 2);
		PointF pt2 = new PointF(2, height-2);
		PointF pt3 = new PointF(width-2, height-2);
		PointF pt4 = new PointF(width-2, 2);
		PointF pt_center = new PointF(width/2.f-1, height/2.f-1);
		Point pnt1 = getPoint(pt1, pt_center, angle);
		Point pnt2 = getPoint(pt2, pt_center, angle);
		Point pnt3 = getPoint(pt3, pt_center, angle);
		Point pnt4 = getPoint(pt4, pt_center, angle);

		PointF pt_start = new PointF(pnt1.x, pnt4.y);
		Path guideLinePath = new Path();
		guideLinePath.moveTo(5, pnt1.y - pt_start.y + 5 );
		guideLinePath.lineTo(pnt2.x - pt_start.x + 5, pnt2.y - pt_start.y - 5 );
		guideLinePath.lineTo(pnt3.x - pt_start.x - 5, pnt3.y - pt_start.y - 5 );
		guideLinePath.lineTo(pnt4.x - pt_start.x - 5, pnt4.y - pt_start.y + 5 );
		guideLinePath.close();
		
		if (bitmap != bmp3) {
			bitmap.recycle();
		}
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		paint.setStyle(Paint.Style.FILL);
		// CLEAR makes the path area transparent inside the grey fill, so only the border outside
		// the rotated picture stays grey once bmp3 is drawn over it.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		Bitmap output = Bitmap.createBitmap(bmp3.getWidth(), bmp3.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas cv = new Canvas(output);
		cv.drawColor(Color.rgb(0xea, 0xe9, 0xe9));
		cv.drawPath(guideLinePath, paint);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		cv.drawBitmap(bmp3, 0, 0, paint);
		if(bmp3!=output){
			bmp3.recycle();
		}
		
		Bitmap perfectFinal = Bitmap.createBitmap(finalWidth, finalHeight, Bitmap.Config.ARGB_8888);
		cv = new Canvas(perfectFinal);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
		// Centers the larger output in the final size. For example, an output 1100 wide for a
		// finalWidth of 1000 is drawn at x = -50, cutting 50 px from each side.
		cv.drawBitmap(output, -(output.getWidth() - finalWidth)/2.f, -(output.getHeight() - finalHeight)/2.f, paint);
		if(perfectFinal!=output){
			output.recycle();
		}
		
		return perfectFinal;
	}
	
	/**
	 * 
	 * @param bm
	 *            要缩放图片
	 * @param newWidth
	 *            图片宽度
	 * @param newHeight
	 *            图片高度
	 * @return 新的图片
	 */
	public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {

		// 获得图片的宽，高
		int width = bm.getWidth();
		int height = bm.getHeight();

		// 计算缩放比例
		float scaleWidth = ((float) newWidth) / width;
		// The two axes scale on their own, so the aspect ratio is not kept. A 400x200 bitmap asked
		// for 800x800 gets sx 2 and sy 4.
		float scaleHeight = ((float) newHeight) / height;

		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		// 得到新的图片
		Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
				true);
		return newbm;
	}

	/**
	 * Rotates pt by angle degrees about center with the standard rotation formula and truncates
	 * the result toward zero. For example, (10,0) about (0,0) by 90 degrees gives (0,10).
	 */
	private Point getPoint(PointF pt, PointF center, double angle) {
		Point pnt = new Point();
		double a = Math.toRadians(angle);
		float x = pt.x; float y = pt.y;
		float center_x = center.x; 
		float center_y = center.y; 
		float x1 = (x - center_x) * (float) Math.cos(a) - (y - center_y)
				* (float) Math.sin(a) + center_x;
		float y1 = (x - center_x) * (float) Math.sin(a) + (y - center_y)
				* (float) Math.cos(a) + center_y;
		pnt.x = (int) x1;
		pnt.y = (int) y1;
		return pnt;
	}

	/**
	 * Changes the cell sizes while keeping the current picture. Unlike setMirrorStyle, it does not
	 * reset the display matrix, refit or reload the foreground. The stored frame list is cleared
	 * and set again so the stickers follow the new size.
	 */
	public void updateMirrorSize(int width , int height) {
	
		mainTouchView.ResetImageView();
		
		this.mHeight = height;
		this.mWidth = width;
		layoutCompose(this.mWidth , this.mHeight);
		// The reset cleared the flips of the four and six ways; the picture brings them back.
		setPictureImageBitmap(mlayouttype);
		if(frambeans!=null){
			stickerCanvasView.resetlist();
			stickerCanvasView.setList(frambeans);}
         

	}


	/**
	 * Always filters srcBitmap, not the previous result, so choosing a new filter replaces the old
	 * one instead of stacking on it. A null filterRes is stored but leaves the current filtered
	 * bitmap and display unchanged.
	 */
	public void setFilter(GPUFilterRes filterRes) {
		this.currentFilterRes = filterRes;

		if (currentFilterRes != null) {
			
			if (filtredBmp != null && filtredBmp != srcBitmap
	                && !filtredBmp.isRecycled()) {
				 filtredBmp.recycle();
			}
			filtredBmp = null;
			filtredBmp = GPUFilter.filterForType(this.getContext(),srcBitmap, currentFilterRes.getFilterType());	
			setFilterBitmapNoReset();
		}
	}
	
	/**
	 * Builds a new group from the factory group's filters, each given the mix value, and applies
	 * it to srcBitmap. The factory must return a GPUImageFilterGroup for this type, or the cast
	 * throws.
	 */
	public void setFilter(GPUFilterRes filterRes,float mix) {
		this.currentFilterRes = filterRes;

		if (currentFilterRes != null) {
			
			if (filtredBmp != null && filtredBmp != srcBitmap
	                && !filtredBmp.isRecycled()) {
				 filtredBmp.recycle();
			}
			filtredBmp = null;
			GPUImageFilterGroup group = new GPUImageFilterGroup();
			GPUImageFilterGroup mGroup = (GPUImageFilterGroup) GPUFilterFactory
					.createFilterForType(mContext,
							filterRes.getFilterType());
			for (GPUImageFilter filter : mGroup.getFilters()) { 
				filter.setMix(mix);
				group.addFilter(filter);
			}
			filtredBmp = GPUFilter.filterForFilter(srcBitmap, group);
			setFilterBitmapNoReset();
		}
	} 

	
	/**
	 * The list is kept so updateMirrorSize can hand it to the sticker canvas again after a resize.
	 */
	public void setBorderRes(ArrayList<CMFrambean> resList) {
		this.frambeans=resList;
		stickerCanvasView.setList(resList);
	}
	
	/**
	 * Renders the collage at out_width, taking the height from the activity's ratio. For example,
	 * a ratio of 3 by 4 and out_width 1080 give s = 1.3333 and out_height 1440. Each branch asks
	 * the touch view for the tile at cell size and builds the other cells with matrices. No pivot
	 * is needed because Bitmap.createBitmap puts the transformed pixels in a new bitmap sized to
	 * their bounds.
	 */
	public Bitmap getOutputImage(int out_width) {
		Paint paint = new Paint();
		int ratioX = CMTemplateMirrorActivity.getMirrorRatioWidth();
		int ratioY = CMTemplateMirrorActivity.getMirrorRatioHeight();
		
		float s = (float) ratioY / ratioX;
		double out_height_temp = s * out_width;
		int out_height = (int)(out_height_temp + 0.5);
		Bitmap output = Bitmap.createBitmap(out_width,  out_height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		
		paint.setFilterBitmap(true);
		paint.setAntiAlias(true);
		
		
		if (mlayouttype== LayoutType.LEFTRIGHT || isLeftRightWith3D()) {
			// Rounding half up can make two cells wider than the output. For out_width 1081,
			// sub_width is 541 and the mirrored half ends at 1082, so the canvas clips one column.
			int sub_width = (int) (out_width / 2.0f + 0.5f);
			Bitmap lefthalf = mainTouchView.getDispalyImage(sub_width,  out_height);
			
			if(lefthalf != null) {
				canvas.drawBitmap(lefthalf, 0, 0, paint);

				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
				matrix.postRotate(180.f);

				int w = lefthalf.getWidth();
				int h = lefthalf.getHeight();

				Bitmap righthalf = null;
				// If the full mirror copy throws, it is retried on the top-left half and then the
				// top-left quarter of the tile; a smaller result is still drawn at x = w.
				try{
					righthalf = Bitmap.createBitmap(lefthalf, 0, 0, w, h, matrix, true);
				}
				catch(Exception e){
					e.printStackTrace();
					try{
						righthalf = Bitmap.createBitmap(lefthalf, 0, 0, w/2, h/2, matrix, true);
					}
					catch(Exception ee){
						try{
							righthalf = Bitmap.createBitmap(lefthalf, 0, 0, w/4, h/4, matrix, true);
						}
						catch(Exception eee){
							eee.printStackTrace();
						}
					}
				}
				if(righthalf!=null){
					canvas.drawBitmap(righthalf, w, 0, paint);

					lefthalf.recycle();
					lefthalf = null;
					righthalf.recycle();
					righthalf = null;
				}
			}
			
			// Reloads the foreground at view size, which also replaces the bitmap shown in the
			// mask view, then stretches it to the whole output and draws it over both halves.
			if(isLeftRightWith3D()){
				setForwardImage(fgString);
				Bitmap finalFg = CMBitmapUtil.zoomImg(fgBitmap, out_width, out_height,false,0);
				canvas.drawBitmap(finalFg, 0,0 , paint);
				if(fgBitmap != finalFg && finalFg != null && !finalFg.isRecycled()){
					finalFg.recycle();
				}
			}
			
		} else if (mlayouttype == LayoutType.RIGHTLEFT || isRightLeftWith3D()) {
			int sub_width = (int) (out_width / 2.0f + 0.5f);
			Bitmap lefthalf = mainTouchView.getDispalyImage(sub_width,  out_height);
			
			if(lefthalf != null) {
				// The tile goes in the right half and its horizontal mirror in the left, matching
				// the on-screen RIGHTLEFT cells. An extra 100x100 attempt follows the half and
				// quarter retries.
				canvas.drawBitmap(lefthalf, sub_width, 0, paint);

				Matrix matrix = new Matrix();
				
				matrix.postScale(1, -1);
				
				matrix.postRotate(180.f);
				Bitmap righthalf = null;
				try{
					righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix, true);
				}
				catch(Exception e){
					e.printStackTrace();
					try{
						righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth()/2, lefthalf.getHeight()/2, matrix, true);
					}
					catch(Exception ee){
						ee.printStackTrace();
						try{
							righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth()/4, lefthalf.getHeight()/4, matrix, true);
						}
						catch(Exception eee){
							eee.printStackTrace();
							try{
								righthalf = Bitmap.createBitmap(lefthalf, 0, 0, 100, 100, matrix, true);
							}
							catch(Exception fff){
								fff.printStackTrace();
							}
						}
					}
				}
				if(righthalf!=null){
					canvas.drawBitmap(righthalf, 0, 0, paint);
				}
				lefthalf.recycle();
				lefthalf = null;
				
				if(righthalf!=null)
				{
				righthalf.recycle();
				righthalf = null;
				}
			}
			
			if(isRightLeftWith3D()){
				setForwardImage(fgString);
				Bitmap finalFg = CMBitmapUtil.zoomImg(fgBitmap, out_width, out_height,false,0);
				canvas.drawBitmap(finalFg, 0,0 , paint);
				if(fgBitmap != finalFg && finalFg != null && !finalFg.isRecycled()){
					finalFg.recycle();
				}
			}
			
		} else if (mlayouttype == LayoutType.TOPBOTTOM) {
			// The tile fills the top half and a vertical flip of it is drawn directly below at y =
			// h.
			Bitmap lefthalf = mainTouchView.getDispalyImage(out_width, (int) (out_height/ 2.0f + 0.5f)); 
			
			if(lefthalf != null) {
				canvas.drawBitmap(lefthalf, 0, 0, paint);

				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);

				int w = lefthalf.getWidth();
				int h = lefthalf.getHeight();
				Bitmap righthalf = Bitmap.createBitmap(lefthalf,0, 0,w, h, matrix, true);
				canvas.drawBitmap(righthalf, 0, h, paint);

				lefthalf.recycle();
				lefthalf = null;
				righthalf.recycle();
				righthalf = null;
			}

		} else if (mlayouttype == LayoutType.BOTTOMTOP) {
			
			int sub_height = (int)(out_height / 2.0f + 0.5f);
			
			Bitmap lefthalf = mainTouchView.getDispalyImage(out_width, sub_height);
		
			if(lefthalf != null) {
				int w = lefthalf.getWidth();
				int h = lefthalf.getHeight();

				// The tile is drawn in the bottom half at sub_height and its vertical flip goes
				// above it at y = 0.
				canvas.drawBitmap(lefthalf, 0, sub_height, paint);

				Matrix matrix = new Matrix ();
				
				matrix .postScale(1, -1);
				Bitmap righthalf = Bitmap .createBitmap(lefthalf, 0, 0, w, h, matrix , true );
				canvas.drawBitmap(righthalf, 0, 0, paint);
				lefthalf.recycle();
				lefthalf = null;
				righthalf.recycle();
				righthalf = null;
			}

		} else if (mlayouttype == LayoutType.LEFTBOTTOM ){
			Bitmap lefthalf = mainTouchView.getDispalyImage((int)(out_width / 2.0f + 0.5f), out_height); 
			
			if(lefthalf != null) {
				int w = lefthalf.getWidth();
				int h = lefthalf.getHeight();

				canvas.drawBitmap(lefthalf, 0, 0, paint);

				Matrix matrix = new Matrix();
				// Rotating by 180 degrees flips both axes; the rotated copy fills the right half.
				matrix.postRotate(180.f);
				Bitmap righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix, true);
				
				canvas.drawBitmap(righthalf, w, 0, paint);

				lefthalf.recycle();
				lefthalf = null;
				righthalf.recycle();
				righthalf = null;
			}

		}  else if (mlayouttype == LayoutType.TOPRIGHT ){
			Bitmap lefthalf = mainTouchView.getDispalyImage(out_width, (int) (out_height / 2.0f + 0.5f)); 
			
			if(lefthalf != null) {
				int w = lefthalf.getWidth();
				int h = lefthalf.getHeight();

				canvas.drawBitmap(lefthalf, 0, 0, paint);

				Matrix matrix = new Matrix();
				// The 180-degree copy goes below the tile at y = h.
				matrix.postRotate(180.f);
				Bitmap righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix, true);
				
				canvas.drawBitmap(righthalf, 0, h, paint);

				lefthalf.recycle();
				lefthalf = null;
				righthalf.recycle();
				righthalf = null;
			}

		} else if (mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT 
									|| mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP) {
			
			// Four quadrants in the same pattern as setMirrorImageBitmap: tile top-left,
			// horizontal mirror top-right, vertical flip bottom-left and 180-degree turn
			// bottom-right.
			int half_w = (int)(out_width / 2.0f + 0.5f);
			int half_h = (int)(out_height / 2.0f + 0.5f);
			
			Bitmap lefthalf = mainTouchView.getDispalyImage(half_w, half_h);  
			
			if(lefthalf != null) {
				canvas.drawBitmap(lefthalf, 0, 0, paint);

				Matrix matrix3 = new Matrix();
				matrix3.postScale(1, -1);
	    		matrix3.postRotate(180.f);
				Bitmap righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix3, true);
				canvas.drawBitmap(righthalf, lefthalf.getWidth(), 0, paint);
				righthalf.recycle();

				Matrix matrix2 = new Matrix();
				matrix2.postScale(1, -1);
				Bitmap bottomleft = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix2, true);
				canvas.drawBitmap(bottomleft, 0, lefthalf.getHeight(), paint);
				bottomleft.recycle();

				Matrix matrix1 = new Matrix();
	    		matrix1.postRotate(180.f);
				Bitmap bottomrightbitmap = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix1, true);
				canvas.drawBitmap(bottomrightbitmap, lefthalf.getWidth(), lefthalf.getHeight(), paint);
				bottomrightbitmap.recycle();


				lefthalf.recycle();
				lefthalf = null;
			}

		}  else if (mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM ) {
			
			int half_w = (int)(out_width / 2.0f + 0.5f);
			int half_h = (int)(out_height / 2.0f + 0.5f);
			
			Bitmap lefthalf = mainTouchView.getDispalyImage(half_w, half_h); 
			
			if(lefthalf != null) {
				// The tile repeats on the diagonal (top-left and bottom-right) and its horizontal
				// mirror fills the two remaining quadrants.
				canvas.drawBitmap(lefthalf, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(1, -1);
	    		matrix.postRotate(180.f);

				Bitmap righthalf = Bitmap.createBitmap(lefthalf, 0, 0, lefthalf.getWidth(), lefthalf.getHeight(), matrix, true);
				canvas.drawBitmap(righthalf, lefthalf.getWidth(), 0, paint);

				canvas.drawBitmap(righthalf, 0, lefthalf.getHeight(), paint);
				righthalf.recycle();

				canvas.drawBitmap(lefthalf, lefthalf.getWidth(), lefthalf.getHeight(), paint);
				lefthalf.recycle();
			}

		}  else if (mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT ) {
			
			int half_w = (int)(out_width / 2.0f + 0.5f);
			// Three rows: for out_height 1440, half_h is 480 and rows start at 0, 480 and 960.
			// Scale(-1,1) is a horizontal mirror, so each row is tile on the left and mirror on
			// the right.
			int half_h = (int)(out_height / 3.0f + 0.5f);
			
			Bitmap lefthalf = mainTouchView.getDispalyImage(half_w, half_h); 
			
			if(lefthalf != null) {
				canvas.drawBitmap(lefthalf, 0, 0, paint);
				Matrix matrix = new Matrix();
				matrix.postScale(-1, 1);

				int w = lefthalf.getWidth();

				Bitmap righthalf = Bitmap.createBitmap(lefthalf, 0, 0, w, lefthalf.getHeight(), matrix, true);
				canvas.drawBitmap(righthalf, w, 0, paint);

				canvas.drawBitmap(lefthalf, 0, half_h, paint);

				canvas.drawBitmap(righthalf, w, half_h, paint);

				canvas.drawBitmap(lefthalf, 0, 2*half_h, paint);

				canvas.drawBitmap(righthalf, w, 2*half_h, paint);
				righthalf.recycle();

				lefthalf.recycle();
			}

		} 
		
		// The shape overlay is drawn last with viewAlpha, stretched to the whole output. Without a
		// cached mShapeFinal, it is built at out_width and drawn in the listener. It lands in the
		// returned bitmap only if createShapeFinal calls back before this method returns.
		if(currentShapeRes != null){
			paint.setAlpha(viewAlpha);
			if(mShapeFinal!=null&&!mShapeFinal.isRecycled()){
				canvas.drawBitmap(mShapeFinal, null, new Rect(0, 0, out_width, out_height), paint);
			}
			else{
				createShapeFinal((int)out_width, new OnShapeFinishedListener(){

					@Override
					public void onXorImage(Bitmap image) {
						if(image==null){
							return;
						}
						canvas.drawBitmap(image, null, new Rect(0, 0, out_width, out_height), paint);
						if(!image.isRecycled()){
							image.recycle();
						}
					}});
			}
			
		}
		
		return output;

	}

	/**
	 * Forces v into a width x height layout and draws it into a new ARGB_8888 bitmap. v must have
	 * LayoutParams, because the log line reads them.
	 */
	public static Bitmap loadBitmapFromView(View v, int width, int height) {
		Log.v("lb", "LayoutParams width = " + v.getLayoutParams().width
				+ " height = " + v.getLayoutParams().height);
		Bitmap mBitmap = Bitmap.createBitmap(width, height,
                Bitmap.Config.ARGB_8888);
		final Canvas c = new Canvas(mBitmap);
		v.layout(0, 0, width, height);
		v.draw(c);
		

		return mBitmap;
	}

	
	/**
	 * Sizes and places the tile and the copies with FrameLayout margins and left gravity. m_iv2
	 * and m_iv3 are hidden first so two-cell layouts do not show stale copies; they are shown
	 * again in the four-way and six-way branches. The visibility of m_iv4 and m_iv5 changes only
	 * in the six-way branch.
	 */
	private void layoutCompose(int final_width , int final_height) {
		m_iv2.setVisibility(View.INVISIBLE);
		m_iv3.setVisibility(View.INVISIBLE);
		if (mlayouttype== LayoutType.LEFTRIGHT || isLeftRightWith3D()) {
			int sub_width = (int) (final_width / 2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(sub_width , final_height);
    		lf.setMargins(0, 0, 0, 0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
			FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams(sub_width , final_height);
			lf2.setMargins(sub_width, 0, 0, 0);
            lf2.gravity = Gravity.LEFT;
			m_iv1.setLayoutParams(lf2);
		} else if (mlayouttype == LayoutType.RIGHTLEFT || isRightLeftWith3D()) {
			int sub_width = (int) (final_width / 2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams( sub_width , final_height );
    		lf.setMargins(sub_width, 0, 0,0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams( sub_width , final_height);
    		lf2.setMargins(0, 0, 0, 0);
            lf2.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf2);

		} else if (mlayouttype == LayoutType.TOPBOTTOM ){
			int sub_height = (int) (final_height /2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams( final_width, sub_height);
    		lf.setMargins(0, 0, 0, 0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    		
    			
    		FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams(final_width , sub_height);
    		lf2.setMargins(0, sub_height, 0, 0);
            lf2.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf2);
		} else if (mlayouttype == LayoutType.BOTTOMTOP) {
			int sub_height = (int) (final_height /2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(final_width , sub_height);
    		lf.setMargins(0,sub_height, 0,  0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams(final_width , sub_height);
    		lf2.setMargins(0, 0, 0, 0);
            lf2.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf2);
		} else if (mlayouttype == LayoutType.LEFTBOTTOM){
			int sub_width = (int) (final_width / 2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams( sub_width , final_height);
    		lf.setMargins(0,0, 0,  0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams( sub_width , final_height);
    		lf2.setMargins(sub_width, 0, 0, 0);
            lf2.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf2);
		} else if (mlayouttype == LayoutType.TOPRIGHT){
			int sub_height = (int) (final_height /2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(final_width, sub_height);
    		lf.setMargins(0, 0, 0 , 0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf2 = new FrameLayout.LayoutParams(final_width, sub_height);
    		lf2.setMargins(0, sub_height, 0, 0);
            lf2.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf2);
		} else if (mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT 
				|| mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype == LayoutType.FOURBOTTOMTOP 
				||mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM) {
			
			m_iv2.setVisibility(View.VISIBLE);
			m_iv3.setVisibility(View.VISIBLE);
			// Every quadrant is sub_width x sub_height and is offset by multiples of those sizes.
			// For 1080x1440, the cells are 540x720 and m_iv3 sits at (540,720).
			int sub_width = (int) (final_width / 2.0f + 0.5f);
			int sub_height = (int) (final_height /2.0f + 0.5f);
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf.setMargins(0, 0, 0, 0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf5 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf5.setMargins(sub_width, 0, 0, 0);
            lf5.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf5);
    		
    		
    		FrameLayout.LayoutParams lf3 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf3.setMargins(0, sub_height, 0, 0);
            lf3.gravity = Gravity.LEFT;
    		m_iv2.setLayoutParams(lf3);
    		
    		
    		FrameLayout.LayoutParams lf4 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf4.setMargins(sub_width, sub_height , 0, 0);
            lf4.gravity = Gravity.LEFT;
    		m_iv3.setLayoutParams(lf4);   
		} else if (mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT) {
			
			m_iv2.setVisibility(View.VISIBLE);
			m_iv3.setVisibility(View.VISIBLE);
			m_iv4.setVisibility(View.VISIBLE);
			m_iv5.setVisibility(View.VISIBLE);
			
			int sub_width = (int) (final_width / 2.0f + 0.5f);
			// The height is split into thirds: for 1440, each row is 480 and the third row starts
			// at a margin of 960.
			int sub_height = (int) (final_height /3.0f + 0.5f);
			
			FrameLayout.LayoutParams lf = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf.setMargins(0, 0, 0, 0);
            lf.gravity = Gravity.LEFT;
    		mainTouchView.setLayoutParams(lf);
    		mainTouchView.resetDisplayMatrix();
    		mainTouchView.setFitToScreen(true);
    			
    		FrameLayout.LayoutParams lf5 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf5.setMargins(sub_width, 0, 0, 0);
            lf5.gravity = Gravity.LEFT;
    		m_iv1.setLayoutParams(lf5);
    		
    		
    		FrameLayout.LayoutParams lf3 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf3.setMargins(0, sub_height, 0, 0);
            lf3.gravity = Gravity.LEFT;
    		m_iv2.setLayoutParams(lf3);
    		
    		FrameLayout.LayoutParams lf4 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf4.setMargins(sub_width, sub_height , 0, 0);
            lf4.gravity = Gravity.LEFT;
    		m_iv3.setLayoutParams(lf4);
    		
    		FrameLayout.LayoutParams lf6 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf6.setMargins(0, 2*sub_height, 0, 0);
            lf6.gravity = Gravity.LEFT;
    		m_iv4.setLayoutParams(lf6);
    		
    		FrameLayout.LayoutParams lf7 = new FrameLayout.LayoutParams(sub_width, sub_height);
    		lf7.setMargins(sub_width, 2*sub_height , 0, 0);
            lf7.gravity = Gravity.LEFT;
    		m_iv5.setLayoutParams(lf7);
		}
	}
	
	
	/**
	 * Draws bmp_src at the origin with the paint's alpha of 240, then XORs the mask over it. Where
	 * both are opaque the result is transparent, and where only one is, that one shows. The result
	 * takes the mask's size, so a larger source is clipped.
	 */
	public  Bitmap createXORImage(Bitmap mask ,Bitmap bmp_src)
	{ 
	    Bitmap result = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
	    Paint paint = new Paint();
	    paint.setColor(Color.argb(240, 255, 255, 255));
	    paint.setDither(false);
	    
	    Canvas canvas = new Canvas(result);
	 
	    paint.setAntiAlias(true);
	    canvas.drawBitmap(bmp_src, 0, 0, paint);
	    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.XOR));
	    canvas.drawBitmap(mask, 0, 0, paint);
	    
	    return result;
	}
	
	public int getFrameWidth() {
		return mComposeInfo.getFrameWidth();
	}

	public void ImageMove(float dx, float dy) {
		mainTouchView.PostTranslate(dx, dy);
	}

	public void Zoom(float scale) {
		mainTouchView.Zoom(scale);
	}

	/**
	 * Turns a drag on a copy into a pan of the touch view, flipping the sign on each axis that
	 * copy is mirrored in. For example, in LEFTRIGHT, m_iv1 is mirrored horizontally, so moving a
	 * finger 10 px right gives PostTranslate(-10, dy). A rotated copy such as LEFTBOTTOM negates
	 * both axes.
	 */
	private class ImageViewOnTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {

			if (mFocusListener != null)
				mFocusListener.onFocusChange(true);

			try {
				// Masking drops the pointer index bits, so ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP match whichever finger caused them.
				switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					mode = DRAG;
					mStart.set(event.getX(), event.getY());

					break;
				case MotionEvent.ACTION_MOVE:
					
					if (mode == DRAG) { // moved
						if(mlayouttype == LayoutType.LEFTRIGHT || isLeftRightWith3D())
						    mainTouchView.PostTranslate(mStart.x - event.getX(),
								event.getY() - mStart.y);
						else if(mlayouttype == LayoutType.RIGHTLEFT || isRightLeftWith3D())
							 mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
						else if(mlayouttype == LayoutType.TOPBOTTOM )
							 mainTouchView.PostTranslate( event.getX()  - mStart.x,  mStart.y - event.getY());
						else if(mlayouttype == LayoutType.BOTTOMTOP )
							 mainTouchView.PostTranslate( event.getX()  - mStart.x,  mStart.y - event.getY());
						else if(mlayouttype == LayoutType.LEFTBOTTOM )
							 mainTouchView.PostTranslate( mStart.x - event.getX(), mStart.y - event.getY());
						else if(mlayouttype == LayoutType.TOPRIGHT )
							 mainTouchView.PostTranslate( mStart.x - event.getX(), mStart.y - event.getY());
						else if(mlayouttype == LayoutType.FOURLEFTRIGHT || mlayouttype == LayoutType.FOURRIGHTLEFT 
									|| mlayouttype == LayoutType.FOURTOPBOTTOM || mlayouttype ==LayoutType.FOURBOTTOMTOP )
						{
							if( v == m_iv1 )
								 mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if( v == m_iv2 )
								 mainTouchView.PostTranslate(  event.getX()  - mStart.x,  mStart.y - event.getY());
							else if( v == m_iv3 )
								 mainTouchView.PostTranslate( mStart.x - event.getX(),  mStart.y - event.getY());
						}
						else if(mlayouttype == LayoutType.FOURTOPTOP || mlayouttype == LayoutType.FOURBOTTOMBOTTOM )
						{
							if( v == m_iv1)
								mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if( v == m_iv2)
								mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if( v == m_iv3)
								mainTouchView.PostTranslate( event.getX() - mStart.x , event.getY() - mStart.y);
						}
						else if(mlayouttype == LayoutType.SIXLEFTRIGHT || mlayouttype == LayoutType.SIXRIGHTLEFT )
						{
							if(v == m_iv1)
								 mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if(v == m_iv2)
								mainTouchView.PostTranslate( event.getX() - mStart.x, event.getY() - mStart.y);
							else if(v == m_iv3)
								mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if(v == m_iv3)
								mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
							else if(v == m_iv4)
								mainTouchView.PostTranslate( event.getX() - mStart.x, event.getY() - mStart.y);
							else if(v == m_iv5)
								mainTouchView.PostTranslate( mStart.x - event.getX(), event.getY() - mStart.y);
						}
						// Re-anchoring after every move means each PostTranslate gets only the
						// step since the last event, not the total since touch down.
						mStart.set(event.getX(), event.getY());
					}
					// After a second finger lifts, the first move only re-anchors, so the
					// remaining finger does not jump by the distance it travelled during the
					// pinch.
					if (mode == NONE_MOVE) {
						mode = DRAG;
						mStart.set(event.getX(), event.getY());
					}

					if (mode == ZOOM) {
						float newDist = spacing(event);
						// Each event zooms by the ratio of the current to the previous finger
						// distance, so a spread from 200 to 220 px zooms by 1.1. Once only one
						// pointer is left, the gesture falls back to dragging.
						float sc = newDist / oldDist;
						if ((event.getPointerCount() > 1)) {
							mainTouchView.Zoom(sc);

						} else {
							mode = DRAG;
						}
						oldDist = newDist;
						break;
					}
					// no break: continues into the pointer-down setup
				case MotionEvent.ACTION_POINTER_DOWN:
					oldDist = spacing(event);
					oldDegree = rotation(event);
					mode = ZOOM;
					midPoint(mMid, event);

					break;

				case MotionEvent.ACTION_POINTER_UP:
					// NONE_MOVE makes the next move re-anchor instead of dragging from a stale
					// start point.
					mode = NONE_MOVE;
					break;
				}
			} catch (Exception e) {
				System.out.println("error:" + e.getMessage());
			}

			// Returning true consumes the gesture, so this copy keeps receiving the move and
			// pointer events that follow the down event.
			return true;
		}
	}
	
	float oldDegree;

	/**
	 * Gesture states shared by all copy listeners through the mode field.
	 */
	private static final int NONE = 0;
	private static final int DRAG = 1;
	private static final int NONE_MOVE = 2;
	private static final int ZOOM = 3;

	int mode = NONE;

	PointF mStart = new PointF();
	PointF mMid = new PointF();
	float oldDist = 1f;

	/**
	 * Straight-line distance between the first two pointers; fingers at (0,0) and (30,40) give 50.
	 */
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * 两点中点
	 * */
	private void midPoint(PointF point, MotionEvent event) {
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		// Writes into the caller's PointF instead of returning a new one.
		point.set(x / 2, y / 2);
	}

	/**
	 * Rotation
	 */
	private float rotation(MotionEvent event) {
		double delta_x = (event.getX(0) - event.getX(1));
		double delta_y = (event.getY(0) - event.getY(1));
		double radians = Math.atan2(delta_y, delta_x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * A null resource is ignored and the current shape is kept. Otherwise the resource must be a
	 * CMShapeRes, or the cast throws. The old overlay is recycled before a new one is built at
	 * shapeSize, and the listener caches the result for export and shows it in the mask view.
	 */
	public void setShape(CMRes getRes) {
		if (getRes != null) {
			currentShapeRes = (CMShapeRes) getRes;
			imgShapeMask.setImageBitmap(null);
			if (mShapeFinal != null && !mShapeFinal.isRecycled()) {
				mShapeFinal.recycle();
				mShapeFinal = null;
			}
			createShapeFinal(shapeSize, new OnShapeFinishedListener() {

				@Override
				public void onXorImage(Bitmap image) {

					mShapeFinal = image;
					imgShapeMask.setImageBitmap(mShapeFinal);
				}
			});

		}
	}

	

	/**
	 * Tiles or scales the background to a square of shapeSize, depending on bgIsTile.
	 */
	public Bitmap createBgImage(Bitmap bgBitmap, int shapeSize) {
		Bitmap bmp = null;
		if (bgIsTile) {
			bmp = createTileFgImage(bgBitmap, shapeSize);
		} else {
			bmp = Bitmap.createScaledBitmap(bgBitmap, shapeSize, shapeSize,
					false);
		}
		return bmp;
	}

	/**
	 * The number of tiles per axis is rounded up, so the square is fully covered. With a 300 px
	 * tile and a shapeSize of 960, (960 + 299) / 300 gives 4 columns, and the last tile is clipped
	 * by the canvas. The inner loop starts at 1 because the outer loop already drew row 0.
	 */
	private Bitmap createTileFgImage(Bitmap bgBitmap, int shapeSize) {
		int srcWidth = bgBitmap.getWidth();
		int srcHeight = bgBitmap.getHeight();
		int xCount = (shapeSize + srcWidth - 1) / srcWidth;
		int yCount = (shapeSize + srcHeight - 1) / srcHeight;
		Bitmap result = Bitmap.createBitmap(shapeSize, shapeSize,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		for (int i = 0; i < xCount; ++i) {
			float x = i * srcWidth;
			canvas.drawBitmap(bgBitmap, x, 0, null);
			for (int j = 1; j < yCount; ++j) {
				canvas.drawBitmap(bgBitmap, x, j * srcHeight, null);
			}
		}
		return result;
	}
	
	/**
	 * Sets the static alpha, so other instances and their later exports use the same value.
	 */
	public void setShapeAlpha(int alpha){
		viewAlpha=alpha;
		imgShapeMask.setAlpha(viewAlpha);
	}

	/**
	 * Requires currentShapeRes to be set, since it is dereferenced at once. The shape image loads
	 * through the resource's listener. When it arrives, a shapeSize square is filled by groundMode
	 * and then cut by the shape image. A load failure hands null to the listener.
	 */
	public void createShapeFinal(final int shapeSize,
			OnShapeFinishedListener listener) {
		currentShapeRes.getImageBitmap(getContext(),
				new CMImageRes.OnResImageLoadListener() {

					@Override
					public void onImageLoadFinish(Bitmap image) {
						// The square is created before the null check, so a missing image still
						// gives the listener a blank transparent square instead of null.
						final Bitmap result = Bitmap.createBitmap(shapeSize,
								shapeSize, Bitmap.Config.ARGB_8888);
						if (image == null) {
							if (listener != null) {
								listener.onXorImage(result);
							}
							return;
						}
						Paint paint = new Paint();

						paint.setDither(false);
						paint.setAntiAlias(true);
						Canvas canvas = new Canvas(result);
						canvas.drawColor(layerColor);

						if (groundMode == 1) {
							// 纯色
							canvas.drawColor(layerColor);
						} else if (groundMode == 2) {
							// 贴图
							if (currentForeRes != null) {
								Bitmap bgBitmap = ((CMImageRes) currentForeRes)
										.getLocalImageBitmap();
								// The local image is recycled right after tiling, so each call
								// consumes the bitmap returned by getLocalImageBitmap.
								Bitmap tileBmp = createBgImage(bgBitmap, shapeSize);
								bgBitmap.recycle();

								canvas.drawBitmap(tileBmp, 0, 0, paint);
								tileBmp.recycle();
							}
						} else {
							// 暗纹
							int sw = mShapePattern.getWidth();
							int sh = mShapePattern.getHeight();
							int lbx = 0;
							int lby = 0;
							int rtx = 0;
							int rty = 0;

							// Center-crops the pattern to a square before stretching it. For
							// 400x300, lbx is 50 and rtx is 350 over the full height of 300.
							if (sw >= sh) {
								lbx = (sw - sh) / 2;
								rtx = lbx + sh;
								lby = 0;
								rty = sh;
							} else {
								lbx = 0;
								rtx = sw;
								lby = (sh - sw) / 2;
								rty = lby + sw;

							}
							canvas.drawBitmap(
									mShapePattern,
									new Rect(lbx, lby, rtx, rty),
									new Rect(0, 0, CMMirrorView.this.shapeSize, CMMirrorView.this.shapeSize), paint);
						}
						if (currentShapeRes != null && image != null) {
							Bitmap shapeBitmap = Bitmap.createScaledBitmap(
									image, shapeSize, shapeSize, false);
							if (shapeBitmap != image) {
								image.recycle();
							}
							// OPAQUE shapes use XOR, which clears the background wherever the
							// shape is opaque and punches a hole. Other modes use DST_IN, which
							// keeps the background only inside the shape's alpha.
							if (currentShapeRes.getShapeMode() == CMShapeRes.ShapeMode.OPAQUE) {
								paint.setXfermode(new PorterDuffXfermode(
										PorterDuff.Mode.XOR));
							} else {
								// 以图片形状来制作形状
								paint.setXfermode(new PorterDuffXfermode(
										PorterDuff.Mode.DST_IN));
							}
							canvas.drawBitmap(shapeBitmap, 0, 0, paint);
							shapeBitmap.recycle();
						}
						if (listener != null) {
							listener.onXorImage(result);
						}
					}

					@Override
					public void onImageLoadFaile() {
						if (listener != null) {
							listener.onXorImage(null);
						}
					}
				});
	}
	public interface OnXorImageListener {
		public void onXorImage(Bitmap mBitmap );
	}
	private OnSizeChanged sizeChanged;

	public interface OnSizeChanged {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	public OnSizeChanged getSizeChanged() {
		return sizeChanged;
	}

	public void setSizeChanged(OnSizeChanged sizeChanged) {
		this.sizeChanged = sizeChanged;
	}

	/**
	 * Passes every size change to the registered callback, if any.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (null != sizeChanged) {
			sizeChanged.onSizeChanged(w, h, oldw, oldh);
		}

	}

	/**
	 * Found and started in initView; setStickerCanvasView only swaps the reference and does not
	 * start rendering the new view.
	 */
	private CMMyStickerCanvasView_Framer stickerCanvasView;

	 public CMMyStickerCanvasView_Framer getStickerCanvasView() {
			return stickerCanvasView;
		}

		public void setStickerCanvasView(
				CMMyStickerCanvasView_Framer stickerCanvasView) {
			this.stickerCanvasView = stickerCanvasView;
		}

		@Override
		public void back() {
		}
	
	
}
