/*
 * Lets the user cut a region out of a picture in one of two modes, then renders that region of a
 * source bitmap into a new cropped bitmap. In trace mode (isDraw true), one-finger moves add
 * quadratic segments: anchors go to pointFList and control points go to pointFListControl. onDraw
 * rebuilds path from those lists on every frame and closes it once the trace returns near its
 * start. In shape mode, a preset maskBitmap is drawn through baseMatrix, with a corner handle that
 * scales and rotates it. Two-finger gestures pan and zoom in both modes. drawCutoutCanvas picks
 * DrawBitmap or ShapeBitmap, and each stores its final outline in pathOut for getPath.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PathMeasure;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CM_CutoutView extends AppCompatImageView implements CMSHARE{
	private static final String TAG = "CutoutView";
	private Path path;
	/**
	 * Set to true by resetPath when the trace closes, and reset only by clearPath. While true,
	 * onDraw uses the white closed outline, and a touch-down is classified as type 3 instead of
	 * starting a new trace.
	 */
	private Boolean pathIsClose = false;

	/**
	 * Number of the preset shape. setMaskBitmap(int, Boolean) pads it to two digits for the PNG
	 * asset, while ShapeBitmap uses it unpadded for the XML path asset; for 7 these are "07.png"
	 * and "7.xml".
	 */
	private int maskPath = 1;
	private Paint mPaint;

	/**
	 * Density-scaled sizes rounded by adding 0.5. Only margin is truncated to an int: at density
	 * 2, margin is 20, offPoint 30.5, strokeWidth 2.5 and offSets 40.5.
	 */
	private final int margin;
	private final float offPoint;
	private final float strokeWidth;
	private final float offSets;
	
	private Boolean isDrawStartPoint = false;;
	private Boolean isDrawStopPoint = false;
	private Boolean isDrawCurrPoint = false;

	/**
	 * Outline of the framed mask in view coordinates, rebuilt on each shape-mode frame by
	 * drawScaleButtonBounds and hit-tested by isClickTemp.
	 */
	private Path roundPath;
	private Boolean isClickInRound = false;
	private Path clickPath = new Path();

	/**
	 * Pivot for postScale and postRotation. While it is null, those calls change nothing except to
	 * request a redraw.
	 */
	private PointF mCenter;

	private final PointF mPointF = new PointF();
	private float mScaleFactor = 1.0F;

	private float length;
	
	private float currDegress = 0;

	private boolean isClickButton;

	private float oldDist = 0;
	private  float distance = CMScreenInfoUtil.dip2px(getContext(), 50);

	/**
	 * Time of the last ACTION_POINTER_UP. For lastDoubletime (60 ms) afterwards, single-finger
	 * events do not reach the trace handlers, so lifting one finger of a pinch does not begin or
	 * extend a trace.
	 */
	private long lastDouble = 0;

	private final long lastDoubletime = 60;
	private float oldDegree;
	/**
	 * Transform for mask and gestures. In shape mode it accumulates. In trace mode touchDoubleMove
	 * resets it on every move, so it only carries that move's delta, which is then applied to the
	 * stored points.
	 */
	private final Matrix baseMatrix = new Matrix();
	
	private float[] outPts = new float[0];
	
	private final Drawable scaleButton ;
	private final Drawable startButton ;
	
	private Bitmap stopButton ;
	private Bitmap CurrButton ;
	private final int icoWidth = 80;
	private final int icoHeigh = 80;
	
	private Activity activity;
	private int[] locationInWindow;
	private int locationWidth;
	private boolean isEnd;
	private boolean isDraw = true;
	private Bitmap maskBitmap;
	private final List<Integer> cacheX = new ArrayList<>();
	private final List<Integer> cacheY = new ArrayList<>();
	private PointF mTouchPoint;
	private PointF mStartPoint;
	private PointF mStopPoint;
	private PointF mCurrentPoint;
	private PointF mOldCurrentPoint;
	/**
	 * starttemp holds the last raw finger position that produced a segment and serves as the next
	 * control point; stopttemp holds the midpoint that became the last anchor.
	 */
	private final PointF starttemp = new PointF();
	private final PointF stopttemp = new PointF();

	private Canvas mCanvas;

	private final int locationSize;
	private float bitmapHeightOffSet;

	/**
	 * Written only by getTouchType in the closed state.
	 */
	private int mixLengthPoint = 0;
	private double mixlenth = 0;
	
	private final int GRANULARITY = 50;

	private PathMeasure stopMeasure;
	private final PathMeasure pathMeasure = new PathMeasure();
	private Path pathOut;

	private  float [] points = new float[0];
	private  OnPointerMoveListener listener;
	/**
	 * Gesture class from getTouchType at touch-down: 1 starts a new trace, 2 continues from the
	 * stop icon, 3 is a touch on a closed trace, 4 is anything else.
	 */
	private  int touch_type = 0;

	private final float[] tempPoint = new float[2];

	/**
	 * Anchors and control points are kept pairwise: index i of both lists forms one quadTo segment
	 * in resetPath, so they must grow and shrink together.
	 */
	private final List<PointF> pointFList = new ArrayList();
	private final List<PointF> pointFListControl = new ArrayList<>();
	private final List<PointF> pointFListtemp = new ArrayList<>();
	private final List<Float> pointDegree = new ArrayList<>();
	private Matrix icomatrix = new Matrix();
	private PointF oldDoublecenter = null;
	
	private enum Type {
		left, right, def
	}
	public CM_CutoutView(Context context) {
		this(context,null);

	}
	public CM_CutoutView(Context context, AttributeSet attrs) {
		this(context,attrs,0);
	}
	public CM_CutoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		margin = (int) (10 * getContext().getResources().getDisplayMetrics().density + 0.5);
		offPoint = (float) (15 * getContext().getResources().getDisplayMetrics().density + 0.5);
		strokeWidth = (float) (1.0F * getContext().getResources().getDisplayMetrics().density + 0.5);
		offSets = (float) (20* getContext().getResources().getDisplayMetrics().density + 0.5);
		initPaint();
		initPath();
		// A third of the screen width.
		locationSize = CMScreenInfoUtil.screenWidth(getContext()) / 3;
		scaleButton = getResources().getDrawable(R.drawable.cm_sticker_zoom);
		startButton = getResources().getDrawable(R.drawable.cm_diy_round);

		// Scales the icon so its longer side becomes 80 px; a 160x120 bitmap gets factor 0.5 and
		// becomes 80x60.
		stopButton = BitmapFactory.decodeResource(getResources(),R.drawable.cm_diy_clipper);
		if(stopButton.getWidth() > stopButton.getHeight()){
			stopButton = CMBitmapUtil.scaleBitmap(stopButton, ((float)icoWidth / (float)(stopButton.getWidth())));
		}else{
			stopButton = CMBitmapUtil.scaleBitmap(stopButton, ((float)icoHeigh / (float)(stopButton.getHeight())));
		}
		
		CurrButton = BitmapFactory.decodeResource(getResources(),R.drawable.cm_diy_clipper);
		if(CurrButton.getWidth() > CurrButton.getHeight()){
			CurrButton = CMBitmapUtil.scaleBitmap(CurrButton, ((float)icoWidth / (float)(CurrButton.getWidth())));
		}else{
			CurrButton = CMBitmapUtil.scaleBitmap(CurrButton, ((float)icoHeigh / (float)(CurrButton.getHeight())));
		}
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// 关闭硬件加速
			setLayerType(View.LAYER_TYPE_SOFTWARE, mPaint);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Trace mode strokes the outline, plus the handle icons while it is open. Shape mode
		// erases the mask area with DST_OUT and draws the frame and handle.
		if (isDraw) {
			locationWidth = canvas.getWidth();
			// The result is discarded.
			canvas.getHeight();
			/*抗锯齿*/
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0,
					Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG));
			mPaint.setAntiAlias(true);
			mPaint.setStyle(Paint.Style.STROKE);
			if (pathIsClose) {
				mPaint.setStrokeWidth(60f / 4);
				mPaint.setColor(Color.parseColor("#ffffff"));
				// Both gaps in this dash pattern are zero-length, so the closed outline draws as a
				// solid 15 px white line.
				final PathEffect effects = new DashPathEffect(new float[]{20,0,20,0}, 0);
				mPaint.setPathEffect(effects);
				setBackgroundColor(Color.parseColor("#bb000000"));
			} else {
				setBackgroundColor(Color.parseColor("#00000000"));
				mPaint.setStrokeWidth(4f);
				mPaint.setColor(Color.parseColor("#00FFB5"));
				final PathEffect effects = new DashPathEffect(new float[]{10,10}, 0);
				mPaint.setPathEffect(effects);
				
				if(isDrawStartPoint){
					drawStartPoint(canvas);
				}
				if(isDrawStopPoint){
					drawStopPoint(canvas);
				}
				if(isDrawCurrPoint){
					drawCurrPoint(canvas);
				}
			}
			// Rebuilding from the point lists makes pans and zooms that touchDoubleMove applied to
			// those points appear in the drawn outline. This call can also close the trace.
			resetPath();

			// Runs before the stroke, so the outline is painted over the cleared interior.
			drawEndCanvas(canvas);

			canvas.drawPath(path, mPaint);

			mPaint.setStrokeWidth(19f);
		} else {
			// The DST_OUT xfermode stays on mPaint after this frame; initPaint, called from
			// setDraw, replaces the paint.
			mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
			if (baseMatrix != null && maskBitmap != null && !maskBitmap.isRecycled()) {
				canvas.drawBitmap(maskBitmap,baseMatrix, mPaint);
			}

			drawScaleButtonBounds(canvas);

			// 点击区域
			canvas.setMatrix(baseMatrix);
			canvas.drawPath(clickPath, new Paint());
		}
		canvas.concat(baseMatrix);
		canvas.save();
	}
	
	/**
	 * Builds path as follows: a line from mStartPoint to the first anchor, then one quadTo per
	 * anchor using the control point at the same index. It closes the path if the trace was
	 * already closed. It also closes it if there are more than 5 anchors and the last lies less
	 * than 50 px from the start. Example: 8 anchors ending 30 px from start closes; 4 anchors
	 * ending 30 px away stays open.
	 */
	private void resetPath() {
		path.reset();
		if (mStartPoint == null) {
			return;
		}
		if (pointFList.size() <=0 || pointFListControl.size() <=0) {
			return;
		}
		
		path.moveTo(mStartPoint.x, mStartPoint.y);
		path.lineTo(pointFList.get(0).x, pointFList.get(0).y);
		for (int i = 0; i < pointFList.size(); i++) {
			path.quadTo(pointFListControl.get(i).x, pointFListControl.get(i).y,pointFList.get(i).x,pointFList.get(i).y);
		}
		
		if(pathIsClose || getLength(mStartPoint, pointFList.get(pointFList.size() - 1)) <= 50){
			if (pointFList.size() <= 5 || getLength(mStartPoint, pointFList.get(pointFList.size() - 1)) >= 50) {
				if(pathIsClose){
					
				}else{
					return;
				}
				
			}
			// 闭合
			path.quadTo(pointFListControl.get(pointFListControl.size()-1).x, pointFListControl.get(pointFListControl.size()-1).y,mStartPoint.x,mStartPoint.y);
			path.close();
			setBackgroundColor(Color.parseColor("#bb000000"));
			pathIsClose = true;
			isEnd = true;
		}
	}

    /**
     * Maps p in place through baseMatrix, using the shared tempPoint scratch array.
     */
    private void changePoint(PointF p){
     	tempPoint[0] = p.x;
		tempPoint[1] = p.y;
		baseMatrix.mapPoints(tempPoint);
		p.x =tempPoint[0];
		p.y =tempPoint[1];
    }
    
    private void changePoint(Matrix matrix, PointF p){
     	tempPoint[0] = p.x;
		tempPoint[1] = p.y;
		matrix.mapPoints(tempPoint);
		p.x =tempPoint[0];
		p.y =tempPoint[1];
    }

	/*设置activity和位置*/
	public void setLocationParram(Activity act, int[] location) {
		activity = act;
		locationInWindow = location;
	}

	
	/**
	 * Draws the start marker as a square of 2*margin centered on the start point.
	 */
	private void drawStartPoint(Canvas canvas){
		if(mStartPoint != null){
			startButton.setBounds((int) (mStartPoint.x - margin),(int) (mStartPoint.y - margin), (int) (mStartPoint.x + margin),(int) (mStartPoint.y + margin));
			startButton.draw(canvas);
		}
	}
	
	/**
	 * Centers the icon on the stop point by shifting it half its size, then turns it by
	 * currDegress around that point.
	 */
	private void drawStopPoint(Canvas canvas){
		if(mStopPoint != null){
			icomatrix.reset();
			icomatrix = new Matrix(); 
			icomatrix.postTranslate(mStopPoint.x - icoWidth/2, mStopPoint.y - icoHeigh/2);
			icomatrix.postRotate(currDegress, mStopPoint.x, mStopPoint.y);
			 canvas.drawBitmap(stopButton,icomatrix, null);
		}
	}
	
	/**
	 * Rotates about a point offset by half the icon size and then translates by mCurrentPoint. At
	 * 0 degrees, the icon's top-left corner lands on mCurrentPoint instead of being centered.
	 */
	private void drawCurrPoint(Canvas canvas){
		if(mCurrentPoint != null){
			icomatrix.reset();
			icomatrix = new Matrix(); 
			icomatrix.postRotate(currDegress, mCurrentPoint.x - icoWidth/2, mCurrentPoint.y - icoHeigh/2);
			icomatrix.postTranslate(mCurrentPoint.x, mCurrentPoint.y);
			 canvas.drawBitmap(CurrButton,icomatrix, null);
		}
	
	}
	
	
	/**
	 * Once isEnd is set, fills the path with DST_OUT, which clears what this view has already
	 * drawn inside it, such as the #bb000000 tint.
	 */
	private void drawEndCanvas(Canvas canvas) {
		/*设置抠图区域一直露出*/
		Paint mPaint1 = new Paint();
		mPaint1.setAntiAlias(true);
		mPaint1.setDither(true);
		mPaint1.setStyle(Paint.Style.FILL);
		mPaint1.setColor(Color.WHITE);

		mPaint1.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
		if (isEnd) {
			canvas.drawPath(path, mPaint1);
		}
		mPaint1.setXfermode(null);
	}
	

	/**
	 * Recycles the previous mask before taking the new one, so a caller must not keep using a
	 * bitmap it passed earlier.
	 */
	public void setMaskBitmap(Bitmap maskBitmap) {
		if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
			this.maskBitmap.recycle();
		}
		this.maskBitmap = maskBitmap;
		invalidate();
	}

	public void setMaskBitmap(Bitmap maskBitmap, int maskPath) {
		if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
			this.maskBitmap.recycle();
		}
		this.maskBitmap = maskBitmap;
		this.maskPath = maskPath;
		invalidate();
	}

	/**
	 * When isfirst is false, the stored maskPath is kept and position is ignored; with maskPath 3
	 * the asset read is "cmshape/cmres/03.png". The previous mask is not recycled here.
	 */
	public void setMaskBitmap(int position,Boolean isfirst) {
		if (isfirst) {
			maskPath = position;
		}
		
		maskBitmap =  CMBitmapUtil.getImageFromAssetsFile(getResources(), "cmshape/cmres/" +String.format("%02d", maskPath) + ".png",1);
		invalidate();
	}

	private void initPaint() {
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(CMScreenInfoUtil.dip2px(getContext(), 5));
		/*设置画笔线条切割时状态*/
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	private void initPath() {
		if (path == null) {
			path = new Path();
		}
		if (pathOut == null) {
			pathOut = new Path();
		}
	}

	/**
	 * Resets every piece of trace state and shows the transparent background. path and pathOut are
	 * replaced with new objects, so a Path obtained earlier from getPath keeps its old contents.
	 */
	public void clearPath() {
		path = new Path();
		pathOut = new Path();
		points = new float[0];
		pathIsClose = false;
		pointstemp.clear();
		setBackgroundColor(Color.parseColor("#00000000"));
		mStartPoint = null;
		mStopPoint = null;
		mCurrentPoint = null;
		cacheX.clear();
		cacheY.clear();
		pointFList.clear();
		pointFListControl.clear();
		isDrawStartPoint = false;
		isDrawStopPoint = false;
		isDrawCurrPoint = false;
		postInvalidate();
	}

	public void setOnTouchEvent(MotionEvent event, CMBaseMatrixImageView imageView) {
		onTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Always returns true, so this view receives the whole gesture stream.
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mTouchPoint =  new PointF(ev.getX(),ev.getY());;
				mCurrentPoint = new PointF(ev.getX(),ev.getY());
				if(isDraw && ev.getPointerCount() == 1 && System.currentTimeMillis() > lastDouble + lastDoubletime){
					touchDownDiy(ev);
				}else{
					touchDownTemp(ev);
				}
				break;
			// ACTION_UP has a break only inside the single-pointer trace branch. Otherwise it
			// falls through and is handled like ACTION_MOVE.
			case MotionEvent.ACTION_UP:
				actionup_clear();
				if(isDraw && ev.getPointerCount() == 1){
					touchUpDiy(ev);
					invalidate();
				 	break;
				}
			case MotionEvent.ACTION_MOVE:
				if(isDraw ){
					if(ev.getPointerCount() == 2){
						getDoubleCenter(ev);
						touchDoubleMove(ev);
					}else if(ev.getPointerCount() == 1 && System.currentTimeMillis() > lastDouble + lastDoubletime){
						touchMoveDIY(ev);
					}else if(ev.getPointerCount() > 2){
						getDoubleCenter(ev);
						touchDoubleMove(ev);
					}
				}else{
					touchMoveTemp(ev);
				}
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				ev.getPointerCount();
				break;
			// getPointerCount still includes the finger being lifted, so lifting one of three
			// fingers leaves mCenter as the midpoint of pointers 0 and 1; any other count sets it
			// to null.
			case MotionEvent.ACTION_POINTER_UP:
				actionup_clear();
				lastDouble = System.currentTimeMillis();
				getDoubleCenter(ev);
				break;
		}
		invalidate();
		return true;
		}

	/*重置手势状态*/
	private void actionup_clear(){
		oldDoublecenter = null;
		mOldCurrentPoint = null;
		oldDist= 0.0F;
	}

	/**
	 * Applies only this move's pan and zoom. baseMatrix is reset, loaded with the centroid shift
	 * and the distance ratio around mCenter, and then every stored point is mapped through it. For
	 * example, fingers going from 100 px to 120 px apart scale all points by 1.2 about mCenter.
	 * The first move after a gesture starts only records the centroid and distance.
	 */
	private void touchDoubleMove(MotionEvent event){
		PointF doubletranslatenow = doubleTranslate(event);
		baseMatrix.reset();

		if(oldDoublecenter != null){
			float move_x = doubletranslatenow.x - oldDoublecenter.x;
			float move_y = doubletranslatenow.y - oldDoublecenter.y;
			postTranslate(move_x, move_y);
		}

		oldDoublecenter = doubletranslatenow;

		//缩放比，由2指距离计算
		float newDist = doubleSpacing(event);
		if (oldDist != 0.0F) {
			postScale(newDist / oldDist);
		}

		oldDist = newDist;

		if(mStartPoint != null){
			changePoint(mStartPoint);
		}
		if(mStopPoint != null){
			changePoint(mStopPoint);
		}
		if(mCurrentPoint != null){
			changePoint(mCurrentPoint);
		}
		if(starttemp != null){
			changePoint(starttemp);
		}
		if(stopttemp != null){
			changePoint(stopttemp);
		}

		if(pointFList.size() != 0 && pointFListControl.size() != 0){
			for(int i=0;i<pointFList.size();i++){
				changePoint(pointFList.get(i));
				changePoint(pointFListControl.get(i));
			}
		}

		invalidate();
	}

	/**
	 * For types 1 and 2 on an open trace, it hides the current icon and places the stop icon where
	 * the finger lifted. The stop icon is shown only if there are at least 5 anchors. It then
	 * copies the flattened anchor coordinates into points.
	 */
	private void touchUpDiy(MotionEvent event) {
		if ((!pathIsClose && touch_type == 2) || touch_type == 1) {
			if(!pathIsClose){
				isDrawCurrPoint = false;
				isDrawStopPoint = true;
				if(pointFList.size() < 5){
					isDrawStopPoint = false;
				}
				mStopPoint = new PointF(event.getX(), event.getY());
			}
			points = new float[pointstemp.size()];
			for (int i = 0; i < pointstemp.size(); i++) {
				points[i] = pointstemp.get(i);
			}

		}else if ((pathIsClose && touch_type == 3)) {
		} else if (touch_type == 4) {
			if(!pathIsClose){
				int ss = pointFList.size();
			}else{

			}
		}
	}

	private double getLength(PointF pStart,PointF pEnd){
		return Math.sqrt( Math.abs((pStart.x - pEnd.x)*(pStart.x - pEnd.x)) + Math.abs((pStart.y - pEnd.y)*(pStart.y - pEnd.y)) );
	}

	/**
	 * Uses a 50 px radius. With no anchors, the result is 1. On an open trace, a touch within 50
	 * px of the stop icon gives 2. On a closed trace, the result is always 3, whether or not any
	 * anchor is in range. The loop writes 50 minus the distance into mixlenth, and replaces
	 * mixlenth and mixLengthPoint when a later in-range anchor gives a smaller value.
	 */
	private int getTouchType() {
		if (pointFList.size() == 0) {
			return 1;
		} else if (!pathIsClose && mStopPoint != null
				&& pointFList.size() != 0
				&& getLength(mTouchPoint, mStopPoint) < 50) {
			return 2;
		} else if (pathIsClose && pointFList.size() != 0) {
			for (int i = 0; i < pointFList.size(); i++) {
				if (getLength(mTouchPoint, pointFList.get(i)) < 50) {
					if (mixlenth == 0) {
						mixlenth = 50 - getLength(mTouchPoint, pointFList.get(i));
					} else if ((50 - getLength(mTouchPoint, pointFList.get(i))) < mixlenth) {
						mixlenth = 50 - getLength(mTouchPoint, pointFList.get(i));
						mixLengthPoint = i;
					}
				}
			}
			return 3;
		} else {
			return 4;
		}
	}

	/**
	 * The anchor is mapped through the ImageView's image matrix before it is stored, while the
	 * matching control point in pointFListControl is stored in raw view coordinates.
	 */
	private void updatePoints(float x, float y) {
		float[] temp = new float[]{x, y};
		getImageMatrix().mapPoints(temp);
		PointF tempPoint = new PointF();
		tempPoint.set(temp[0],temp[1]);
		pointFList.add(tempPoint);
		pointstemp.add(temp[0]);
		pointstemp.add(temp[1]);
	}
	
	/**
	 * Types 1 and 2 smooth the trace in the same way. A segment is added only after the finger
	 * moves at least 20 px on either axis from starttemp. The new anchor is the midpoint, and the
	 * previous raw point is the control. For example, prev (100,100) and finger (130,110) give
	 * anchor (115,105) and control (100,100).
	 */
	private void touchMoveDIY(MotionEvent event) {
		if ((pathIsClose && touch_type == 3) || event.getPointerCount() == 2) {
		} else if (touch_type == 1) {
			mCurrentPoint = new PointF(event.getX(), event.getY());

			// The start marker appears only after the finger has moved more than 50 px away from
			// the start point.
			if(mStartPoint != null && getLength(mCurrentPoint, mStartPoint) > 50){
				isDrawStartPoint = true;
				isDrawStopPoint = false;
			}
			float moveX = event.getX();
			float moveY = event.getY();
			float prvX = this.starttemp.x;
			float prvY = this.starttemp.y;
			float dx = Math.abs(moveX - prvX);
			float dy = Math.abs(moveY - prvY);
			if (dx >= 20.0F || dy >= 20.0F) {
				this.stopttemp.x = (moveX + prvX) / 2.0F;
				this.stopttemp.y = (moveY + prvY) / 2.0F;
				updatePoints(this.stopttemp.x, this.stopttemp.y);
				isEnd = false;
				this.path.quadTo(prvX, prvY, this.stopttemp.x,
						this.stopttemp.y);
				pointFListControl.add(new PointF(prvX, prvY));
				// 计算角度
				initdegress(this.path);

				this.starttemp.x = moveX;
				this.starttemp.y = moveY;
			}
		} else if (!pathIsClose && touch_type == 2) {
			mCurrentPoint = new PointF(event.getX(), event.getY());
			float moveX = event.getX();
			float moveY = event.getY();
			float prvX = this.starttemp.x;
			float prvY = this.starttemp.y;
			float dx = Math.abs(moveX - prvX);
			float dy = Math.abs(moveY - prvY);
			if (dx >= 20.0F || dy >= 20.0F) {
				this.stopttemp.x = (moveX + prvX) / 2.0F;
				this.stopttemp.y = (moveY + prvY) / 2.0F;
				updatePoints(this.stopttemp.x, this.stopttemp.y);
				isEnd = false;
				this.path.quadTo(prvX, prvY, this.stopttemp.x,
						this.stopttemp.y);

				pointFListControl.add(new PointF(prvX, prvY));
				initdegress(this.path);
				this.starttemp.x = moveX;
				this.starttemp.y = moveY;
			}

		} else if (event.getPointerCount() == 2) {
			float newDist = doubleSpacing(event);
			if (oldDist != 0) {
				postScale(newDist / oldDist);
			}
			oldDist = newDist;

			PointF doubletranslatenow = doubleTranslate(event);

			if(oldDoublecenter != null){
				float move_x = doubletranslatenow.x - oldDoublecenter.x;
				float move_y = doubletranslatenow.y - oldDoublecenter.y;

				postTranslate(move_x, move_y);
			}

			oldDoublecenter = doubletranslatenow;
		} else  if (isClickInRound) {
			if (mOldCurrentPoint != null) {
				postTranslate(mCurrentPoint.x - mOldCurrentPoint.x, mCurrentPoint.y - mOldCurrentPoint.y);
			}
			mOldCurrentPoint = mCurrentPoint;
		}
	}
	
	/**
	 * The second array receives the position and the third the tangent one unit before the path's
	 * end. The atan2 of the tangent plus 90 gives the icon angle; a tangent of (1,0) gives 90
	 * degrees. PathMeasure pins the distance to the path's range, so a path shorter than 1 samples
	 * its start.
	 */
	private void initdegress(Path path) {
		this.stopMeasure = new PathMeasure(path, false);
		float[] pos = new float[4];
		float[] degreePoint = new float[4];
		stopMeasure.getPosTan(stopMeasure.getLength() - 1, degreePoint, pos);
		final double rad = Math.atan2(pos[1], pos[0]);
		currDegress = (float) (rad * 180 / Math.PI)+ 90;
	}

 

	/**
	 * Type 1 starts a fresh trace: it records the start point, clears both point lists and the
	 * flattened copy, and moves path to the touch. The listener is called unconditionally, so
	 * setOnPointerMoveListener must be called first. Type 2 only hides the stop icon; starttemp
	 * still holds the last raw point, so later segments join the existing trace.
	 */
	private void touchDownDiy(MotionEvent event) {
		if (event.getPointerCount() == 2) {
		} else {

			touch_type = getTouchType();
			if (pathIsClose || touch_type != 2) {
			} else {
				isDrawStopPoint = false;
			}

			if ((pathIsClose && touch_type == 3)) {
			} else if (touch_type == 1) {
				isDrawStartPoint = false;
				isDrawCurrPoint = false;
				mStartPoint = new PointF(event.getX(), event.getY());
				listener.pointerMove();
				initPath();
				cacheX.clear();
				cacheY.clear();
				path.lineTo(0, 0);
				path.reset();
				pointFList.clear();
				pointFListControl.clear();
				this.starttemp.x = event.getX();
				this.starttemp.y = event.getY();
				path.moveTo(this.starttemp.x, this.starttemp.y);
				isEnd = false;
				points = new float[0];
				pointstemp.clear();
			}

		}
	}

	/**
	 * In shape mode, a touch on the scale handle records the starting radius and angle around the
	 * mask center. Any other touch is hit-tested against the frame. getMaskCenter returns null
	 * without a mask, and rotation needs a non-null mCenter.
	 */
	private void touchDownTemp(MotionEvent ev) {
			mCenter = getMaskCenter();
			if (isClickScaleButton((int) ev.getX(), (int) ev.getY())) {
			
				mPointF.set(ev.getX(), ev.getY());
				length = distance(mCenter, mPointF);
				oldDegree = rotation(ev);
				isClickButton = true;
			} else {
				isClickButton = false;
				isClickTemp(ev);
			}
	}

	/**
	 * 中间编辑框触摸处理
	 * @ReturnType  void
	 */
	private void touchMoveTemp(MotionEvent event) {
		// Each move scales by the ratio of the new to the previous radius, then rotates by the
		// change in angle. Example: radius 100 moving to 120 scales by 1.2 and stores 120. A
		// shrink is refused while the mapped diagonal is under 50 dp.
		if (isClickButton) {
			PointF pointF = new PointF(event.getX(), event.getY());
			float r = distance(mCenter, pointF);
			mScaleFactor = r / length;
			if (maskBitmap != null) {
				final int radius = (int) (50 * getContext().getResources().getDisplayMetrics().density + 0.5);
				float[] pts = getUpdateConnerPts();
				float dx = pts[0] - pts[2];
				float dy = pts[1] - pts[3];
				if (dx * dx + dy * dy < radius * radius) {
					if (mScaleFactor > 1.0F) {
					} else {
						return;
					}
				}
			}

			postScale(mScaleFactor);
			length = r;
			float degree = rotation(event);
			postRotation(degree - oldDegree);
			oldDegree = degree;
		} else if (event.getPointerCount() >= 2) {
				//缩放比，由2指距离计算
				float newDist = doubleSpacing(event);
				if (oldDist != 0.0F) {
					postScale(newDist / oldDist);
				}
				oldDist = newDist;

				PointF doubletranslatenow = doubleTranslate(event);
				if(oldDoublecenter != null){
					float move_x = doubletranslatenow.x - oldDoublecenter.x;
					float move_y = doubletranslatenow.y - oldDoublecenter.y;

					postTranslate(move_x, move_y);
				}

				oldDoublecenter = doubletranslatenow;
			} else if (isClickInRound) {
				if (mOldCurrentPoint != null) {
					postTranslate(event.getX() - mOldCurrentPoint.x, event.getY() - mOldCurrentPoint.y);
					mOldCurrentPoint.x = event.getX();
					mOldCurrentPoint.y = event.getY();
				} else {
					mOldCurrentPoint = new PointF(event.getX(), event.getY());
				}
			}
	}
	
	/**
	 * Flattened x,y pairs of the stored anchors, copied into points when the finger lifts.
	 */
	private final ArrayList<Float> pointstemp = new ArrayList<Float>(){};
	
	/**
	 * Trace mode crops along the drawn outline and shape mode along the preset shape. The caller's
	 * sourceBitmap is recycled by either path.
	 */
	public Bitmap drawCutoutCanvas(Bitmap sourceBitmap, Matrix matrix,
			float[] outpts, int width, int height) {
		if (isDraw) {
			Log.e(TAG, "drawCutoutCanvas: 1");
			return DrawBitmap(sourceBitmap, matrix, outpts, width, height);
		}
		Log.e(TAG, "drawCutoutCanvas: 2");
		return ShapeBitmap(sourceBitmap, matrix, outpts, width, height);
	}
	
	/**
	 * 合成提取DIY 图片
	 * @param sourceBitmap  提取图片
	 * @param matrix  提取图片需要旋转或者移动的 matrix
	 * @param outpts  提取区域 范围
	 * @param width 最终生成图片的宽
	 * @param height 最终生成图片的高
	 * @ReturnType  Bitmap
	 */
	private Bitmap DrawBitmap(Bitmap sourceBitmap, Matrix matrix, float[] outpts,
			int width, int height) {
		
		// Bitmap creation falls back to 80% and then 60% of the requested size on
		// OutOfMemoryError. The layer and crop still use the full width, height and view bounds.
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		Bitmap bmp = null;
		// 异常处理(OOM)，报错
		try {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 背景透明
		} catch (OutOfMemoryError e0) {
			try {
				int smallWidth = width * 8 / 10;
				int smallHeight = height * 8 / 10;
				bmp = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);// 背景透明
			} catch (OutOfMemoryError e1) {
				int smallWidth = width * 6 / 10;
				int smallHeight = height * 6 / 10;
				bmp = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);// 背景透明
			}
		}
		mCanvas = new Canvas(bmp);
		int saveFlags = Canvas.ALL_SAVE_FLAG;
 		int sc = mCanvas.saveLayer(0, 0, width, height, null, saveFlags);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		// Intersects the trace with the outpts rectangle. This changes the path field itself, so
		// the on-screen outline is clipped too.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 确定切割区域路径
			Path path1 = new Path();
			path1.moveTo(outpts[0], outpts[1]);
			path1.addRect(outpts[0],  outpts[1], outpts[2], outpts[3], Path.Direction.CCW);
			path.op(path1, Path.Op.INTERSECT);
		}
		
		// The filled path acts as the mask that SRC_IN later keeps the source inside.
		if (pointFList.size() > 0) {
			mCanvas.drawPath(path, mPaint);
		}
		
		// The closed measure samples the first contour at each unit of length to find its bounding
		// box. The box is then clamped to the view's size.
		PathMeasure pathMeasure = new PathMeasure(path, true);// 第二个参数是否闭合  // 得到线距离
		float[] mCurrentPosition = new float[2];
		pathMeasure.getPosTan(0, mCurrentPosition, null);
		float tempminY = mCurrentPosition[1];
		float tempmaxY = mCurrentPosition[1];
		float tempMinX = mCurrentPosition[0];
		float tempMaxX = mCurrentPosition[0];
		
		for (int i = 0; i < pathMeasure.getLength(); i++) {
			pathMeasure.getPosTan(i, mCurrentPosition, null);// 得到每个距离  
			if(mCurrentPosition[0] < tempMinX ){
				tempMinX = mCurrentPosition[0];
			}
			if(mCurrentPosition[0] > tempMaxX ){
				tempMaxX = mCurrentPosition[0];
			}
			if(mCurrentPosition[1] < tempminY ){
				tempminY = mCurrentPosition[1];
			}
			if(mCurrentPosition[1] > tempmaxY ){
				tempmaxY = mCurrentPosition[1];
			}
		}
		
		if (tempMinX<0) {
			tempMinX = 0;
		} 
		
		if (tempMaxX > getWidth()) {
			tempMaxX = getWidth();
		}
		
		if (tempminY <0) {
			tempminY = 0;
		}
		
		if (tempmaxY > getHeight()) {
			tempmaxY = getHeight();
		} 
		 Matrix matrix1 = new Matrix();
		 setPath(path);
		
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		this.mPaint.setAntiAlias(true);
		// SRC_IN keeps source pixels only where the filled path was drawn in the layer.
		mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		mCanvas.drawBitmap(sourceBitmap, matrix, mPaint);
		mCanvas.restoreToCount(sc);
		float distanceX = tempMaxX - tempMinX;
		float distanceY = tempmaxY - tempminY;
		Bitmap temp = null;
		// The crop happens only when the box has positive size and fits within the bitmap's width;
		// otherwise the full uncropped bitmap is returned.
		if ((distanceX > 0) && (distanceY > 0) && (bmp.getWidth() >= tempMaxX)) {
			// 切割图片
			temp = Bitmap.createBitmap(bmp, (int)tempMinX, (int)tempminY, (int)distanceX, (int)distanceY);
		}
		
		// Ownership of sourceBitmap passes here; callers must not use it after this call.
		sourceBitmap.recycle();
		
		if (temp != null) {
			// Guards the case where createBitmap returns the same object, which must not be
			// recycled.
			if (bmp != temp) {
				bmp.recycle();
			}
			bmp = temp;
		}
		return bmp;
	}
	
	/**
	 *  按形状路径裁剪图片
	 * @param sourceBitmap 原图
	 * @param outpts
	 * @param width
	 * @param height
	 * @return bmp
	 * @ReturnType  Bitmap
	 */
	private Bitmap ShapeBitmap(Bitmap sourceBitmap, Matrix matrix,
			float[] outpts, int width, int height) {
		
		Paint mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setDither(true);
		mPaint.setStyle(Paint.Style.FILL);
		Bitmap bmp = null;
		// 异常处理(OOM)，报错
		try {
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);// 背景透明
		} catch (OutOfMemoryError e0) {
			try {
				bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);// 背景透明
			} catch (OutOfMemoryError e1) {
				try {
					bmp = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_4444);// 背景透明
				} catch (OutOfMemoryError e2) {
					bmp = Bitmap.createBitmap(width / 4, height / 4, Bitmap.Config.ARGB_4444);// 背景透明
				}
			}
		}
		Canvas  mCanvas = new Canvas(bmp);
		
		int saveFlags = Canvas.ALL_SAVE_FLAG;
		int sc = mCanvas.saveLayer(0, 0, width, height, null, saveFlags);
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			String pathStr = null;

			// Reads the d attribute of the first cmpath element in the shape's XML asset, with
			// entity-reference expansion turned off. Any failure leaves pathStr null.
			try (InputStream input =getContext().getAssets().open("cmshape/cmpath/"+maskPath+".xml")) {
				final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setExpandEntityReferences(false);
				final DocumentBuilder documentBuilder = factory.newDocumentBuilder();
				final Document document = documentBuilder.parse(input);
				final Element root = document.getDocumentElement();
				final NodeList nodeList = root.getElementsByTagName("cmpath");
				pathStr = nodeList.item(0).getAttributes().getNamedItem("d").getNodeValue();
			} catch (Exception e) {
				e.printStackTrace();
			}

            Path shapepath;
            if (pathStr != null) {
				try {
					// Converts the SVG path data into view coordinates with baseMatrix, so the cut
					// follows the mask as the user placed it.
					shapepath = new CMSvgPathParser().parsePath(pathStr);
					shapepath.transform(baseMatrix);
					Paint paint = new Paint();
					paint.setStyle(Paint.Style.FILL);
					// Fully opaque fill, so SRC_IN keeps source pixels at full strength inside the
					// shape.
					paint.setColor(0xFFFFFF01);
					mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					Path temppath  = new Path();
					temppath.moveTo(outpts[0], outpts[1]);
					temppath.addRect(outpts[0], outpts[1], outpts[2], outpts[3], Path.Direction.CCW);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						// 确定切割区域路径
						shapepath.op(temppath, Path.Op.INTERSECT);
					}
					
					pathOut = shapepath;
					mCanvas.drawPath(pathOut, paint);
					
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
        
			// If pathStr was null, pathOut still holds its previous value and no xfermode was set,
			// so the source draws unmasked.
			PathMeasure pathMeasure = new PathMeasure(pathOut, true);
			float[] mCurrentPosition = new float[2];
			pathMeasure.getPosTan(0, mCurrentPosition, null);// 获取起点位置
			float tempminY = mCurrentPosition[1];
			
			float tempmaxY = mCurrentPosition[1];
			float tempMinX = mCurrentPosition[0];
			float tempMaxX = mCurrentPosition[0];
			
			for (int i = 0; i < pathMeasure.getLength(); i++) {
				pathMeasure.getPosTan(i, mCurrentPosition, null);// 得到每个距离 
				if(mCurrentPosition[0] < tempMinX ){
					tempMinX = mCurrentPosition[0];
				}
				if(mCurrentPosition[0] > tempMaxX ){
					tempMaxX = mCurrentPosition[0];
				}
				if(mCurrentPosition[1] < tempminY ){
					tempminY = mCurrentPosition[1];
				}
				if(mCurrentPosition[1] > tempmaxY ){
					tempmaxY = mCurrentPosition[1];
				}
			}
			
			if (tempMinX < 0) {
				tempMinX = 0;
			} 
			
			if (tempMaxX > getWidth()) {
				tempMaxX = getWidth();
			}
			
			if (tempminY <0) {
				tempminY = 0;
			}
			
			if (tempmaxY > getHeight()) {
				tempmaxY = getHeight();
			}
 
			// Shifts pathOut by the crop origin so it matches the returned bitmap; DrawBitmap
			// leaves its path in view coordinates. Example: a box starting at (40,60) moves the
			// path by (-40,-60).
			Matrix matrix1 = new Matrix();
			matrix1.postTranslate(- tempMinX, -tempminY);
			pathOut.transform(matrix1);
			setPath(pathOut);
		
		mCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
		mPaint.setAntiAlias(true);
	 	mCanvas.drawBitmap(sourceBitmap, matrix, mPaint);
		mCanvas.restoreToCount(sc);
		float distanceX = tempMaxX - tempMinX;
		float distanceY = tempmaxY - tempminY;
		Bitmap temp = null;
		if (distanceX > 0 && distanceY > 0) {
			// 切割图片
			temp = Bitmap.createBitmap(bmp, (int)tempMinX, (int)tempminY, (int)distanceX, (int)distanceY);
   		}
		sourceBitmap.recycle(); // 销毁
		
		if (temp != null) {
			if (temp != bmp) {
				bmp.recycle(); // 销毁上一个bmp
			}
			bmp = temp;
		}
		return bmp;
	}

	public boolean isDraw() {
		return isDraw;
	}

	public Boolean isPathNull() {
		if(pointFList.size() == 0){
			return true;
		}
		return false;
	}
	
	/**
	 * Switching modes resets baseMatrix but does not clear the trace lists; clearPath does that.
	 * Entering trace mode recycles the mask. Entering shape mode centers the mask using integer
	 * halves, which needs the view to be laid out: a 1080x1920 view with a 500x500 mask translates
	 * by (290,710).
	 */
	public void setDraw(boolean draw) {
		isDraw = draw;
		initPaint();
		initPath();
		cacheY.clear();
		cacheX.clear();
		baseMatrix.reset();
		stopttemp.x = 0;
		stopttemp.y = 0;
		if (isDraw) {
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				maskBitmap.recycle();
				maskBitmap = null;
			}
		} else {
			if (maskBitmap != null && !maskBitmap.isRecycled()) {
				baseMatrix.postTranslate((getWidth() / 2 - maskBitmap.getWidth() / 2), (getHeight() / 2 - maskBitmap.getHeight() / 2));
			}
		}

		if (isDraw) {
			setBackgroundColor(Color.parseColor("#00000000"));
		} else {
			setBackgroundColor(Color.parseColor("#bb000000"));
		}
		invalidate();
	}
	
	 /**
	  * Reads pointers 0 and 1, so the event must carry at least two pointers.
	  */
	 private float doubleSpacing(MotionEvent event) {
	        float x = event.getX(0) - event.getX(1);  
	        float y = event.getY(0) - event.getY(1);  
	        return (float) Math.sqrt(x * x + y * y);  
	    }
	 
	    private PointF doubleTranslate(MotionEvent event) { 
	        return new PointF((event.getX(0) + event.getX(1)) / 2, (event  
	                .getY(0) + event.getY(1)) / 2);
	    }
	
	private void postRotation(float degree) {
		if (mCenter != null) {
			baseMatrix.postRotate(degree, mCenter.x, mCenter.y);
		}
		invalidate();
	}

	private void postScale(float scale) {
		if (mCenter != null) {
			baseMatrix.postScale(scale, scale, mCenter.x, mCenter.y);
		}
		invalidate();
	}

	/**
	 * A zero delta returns without requesting a redraw.
	 */
	private void postTranslate(float dx, float dy) {
		if (dx == 0 && dy == 0) {
			return;
		} else {
			baseMatrix.postTranslate(dx, dy);
			invalidate();
		}
	}

	/**
	 * Angle in degrees of the touch around mCenter, from -180 to 180.
	 */
	private float rotation(MotionEvent event) {
		final double radians = Math.atan2(event.getY() - mCenter.y,event.getX() - mCenter.x);
		return (float) Math.toDegrees(radians);
	}

	/**
	 * Frame corners in mask-local coordinates: the top-left is pushed out by margin - offSets and
	 * the bottom-right by margin. All four are mapped through baseMatrix. At density 2, a 300x200
	 * mask spans (-20.5,-20.5) to (320,220). The scale handle is centered on the mapped
	 * bottom-right corner.
	 */
	private void drawScaleButtonBounds(Canvas canvas) {
		Paint strokePaint = new Paint();
		strokePaint.setDither(true);
		strokePaint.setAntiAlias(true);
		strokePaint.setColor(Color.parseColor("#fb5065"));
		strokePaint.setStrokeWidth(strokeWidth);
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			float[] pts = new float[8];
			//左上角
			pts[0] = margin - offSets;
			pts[1] = margin - offSets;
			//右下角
			pts[2] = maskBitmap.getWidth() + margin;
			pts[3] = maskBitmap.getHeight() + margin;
			//左下角
			pts[4] = margin - offSets;
			pts[5] = maskBitmap.getHeight() + margin;
			//右上角
			pts[6] = maskBitmap.getWidth() + margin;
			pts[7] = margin - offSets;
			outPts = pts;
			baseMatrix.mapPoints(outPts);
			
			roundPath = new Path();
	        roundPath.moveTo(outPts[0], outPts[1]);
	        roundPath.lineTo(outPts[6] , outPts[7]);
	        roundPath.lineTo(outPts[2] , outPts[3]);
	        roundPath.lineTo(outPts[4] , outPts[5]);
	        roundPath.lineTo(outPts[0] , outPts[1]);
	        
			//上边
			canvas.drawLine(outPts[0], outPts[1], outPts[6] , outPts[7], strokePaint);   
			//右边
		    canvas.drawLine( outPts[6] , outPts[7],outPts[2] , outPts[3], strokePaint);
			//下边
		    canvas.drawLine( outPts[2] , outPts[3], outPts[4] , outPts[5], strokePaint);
			//左边
		    canvas.drawLine( outPts[4] , outPts[5], outPts[0] , outPts[1], strokePaint);

			scaleButton.setBounds((int) (outPts[2] - offPoint),(int) (outPts[3] - offPoint), (int) (outPts[2] + offPoint),(int) (outPts[3] + offPoint));
			scaleButton.draw(canvas);
		}
	}

	/**
	 * Widens the handle's bounds by 4 px on each side before testing the touch.
	 */
	private boolean isClickScaleButton(int x, int y) {
		Rect bounds = scaleButton.getBounds();
		bounds.inset(-4, -4);

		return bounds.contains(x, y);
	}

	/**
	 * Below KitKat, any touch counts as inside the frame. Otherwise a non-empty roundPath is
	 * intersected in place with a 2x2 px square around the touch, and the flag is set to true
	 * whatever the intersection holds. A null roundPath leaves the previous flag.
	 */
	private void isClickTemp(MotionEvent event){
		clickPath = new Path();
		clickPath.moveTo(event.getX()-1, event.getY()-1);
		clickPath.lineTo(event.getX()-1, event.getY()-1);
		clickPath.lineTo(event.getX()+1, event.getY()-1);
		clickPath.lineTo(event.getX()+1, event.getY()+1);
		clickPath.lineTo(event.getX()-1, event.getY()+1);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			isClickInRound = true;
		} else {
			if (roundPath != null){
				if (roundPath.isEmpty()) {
					isClickInRound = false;
				} else {
					roundPath.op(clickPath, Path.Op.INTERSECT);
					isClickInRound = true;
				}
			}
		}
	}


	/**
	 * Adds (size + margin) / 2, using integer division, to the outward corner offset before
	 * mapping. At density 2, a 300-wide mask gives x = -20.5 + 160 = 139.5.
	 */
	private PointF getMaskCenter() {
		if (maskBitmap == null) {
			return null;
		}
		float[] pts = new float[2];
		pts[0] = (margin - offSets) + ((maskBitmap.getWidth() + margin)/2);
		pts[1] = (margin - offSets) + ((maskBitmap.getHeight() + margin)/2);
		baseMatrix.mapPoints(pts);
		return new PointF(pts[0], pts[1]);
	}
	private void getDoubleCenter(MotionEvent event) {
		if (event.getPointerCount() == 2) {
			mCenter = new PointF((event.getX(0) + event.getX(1)) / 2,(event.getY(0) + event.getY(1)) / 2);
		} else {
			mCenter=null;
		}
	}

	private float distance(PointF a, PointF b) {
		return (float) Math.sqrt((b.x - a.x) * (b.x - a.x)+ (b.y - a.y) * (b.y - a.y));
	}
	/**
	 * Mapped bottom-right and top-left corners of the mask; touchMoveTemp uses their distance as
	 * the mask's on-screen diagonal.
	 */
	private float[] getUpdateConnerPts() {
		float[] pts = new float[4];
		//右下角
		pts[0] = maskBitmap.getWidth();
		pts[1] = maskBitmap.getHeight();
		//左上角
		pts[2] = 0;
		pts[3] = 0;
		baseMatrix.mapPoints(pts);
		return pts;
	}

	/**
	 * Also drops the stored Activity reference.
	 */
	public void recycleMask() {
		if (maskBitmap != null && !maskBitmap.isRecycled()) {
			maskBitmap.recycle();
			maskBitmap = null;
		}
		activity = null;
	}

	public void setOnPointerMoveListener(OnPointerMoveListener l) {
		listener = l;
	}
	/**
	 * Called when a touch-down starts a new trace.
	 */
	public interface OnPointerMoveListener {
		public void pointerMove();
	}


	/**
	 * True once a mask is loaded or a trace has closed.
	 */
	public boolean isCutout() {
		return maskBitmap != null || isEnd;
	}

	@Override
	public void share() {

	}

	public void setBitmapWidthAndHeight(float bHeight) {
		bitmapHeightOffSet = bHeight;
	}

	/**
	 * After DrawBitmap this is the clipped trace in view coordinates. After ShapeBitmap it is the
	 * shape shifted to the crop origin.
	 */
	public Path getPath() {
		return pathOut;
	}


	private void setPath(Path path) {
		this.pathOut = path;
	}
}
