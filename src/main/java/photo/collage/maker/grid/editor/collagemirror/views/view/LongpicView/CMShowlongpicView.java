/*
 * Shows a large image by decoding only the part that fits the view and lets the user pan it by
 * dragging. setInputStream builds a BitmapRegionDecoder and records the image size, and onMeasure
 * places the viewport rectangle horizontally centred at the top of the image. Touches go to
 * CMMoveGestureDetector, whose onMove shifts the rectangle against the drag, clamps it with
 * checkWidth and checkHeight, and invalidates, so onDraw decodes that region and draws it at the
 * origin.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.socks.library.KLog;

import java.io.InputStream;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMShowlongpicView extends View  implements CMBACK{
	/**
	 * Shared decode options; RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888 and has
	 * no alpha.
	 */
	private final static BitmapFactory.Options options=new BitmapFactory.Options();
	static {
		options.inPreferredConfig = Bitmap.Config.RGB_565;
	}

	/**
	 * Viewport in image pixel coordinates, the same size as the view.
	 */
	private final Rect mRect=new Rect();

	private CMMoveGestureDetector mDetector;

	private BitmapRegionDecoder mDecoder;

	private int mImageWidth, mImageHeight;

	public CMShowlongpicView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	public CMShowlongpicView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setInputStream(InputStream is){
		try {
			mDecoder=BitmapRegionDecoder.newInstance(is,false);
			final BitmapFactory.Options tmpOptions=new BitmapFactory.Options();
			tmpOptions.inJustDecodeBounds=true;
			BitmapFactory.decodeStream(is,null,tmpOptions);
			// The image size comes from the decoder, not from the bounds pass above.
			mImageWidth=mDecoder.getWidth();
			mImageHeight=mDecoder.getHeight();
			// requestLayout lets onMeasure recentre the viewport for the new image size.
			requestLayout();
			invalidate();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The stream is closed here whether or not decoding succeeded, so the caller must not
		// reuse it.
		if (is!=null){
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public CMShowlongpicView(Context context) {
		super(context);
		init();
	}
	private void init(){
		KLog.e();
		mDetector= new CMMoveGestureDetector(getContext(), new CMMoveGestureDetector.SimpleMoveGestureDetector() {
			@Override
			public boolean onMove(CMMoveGestureDetector detector) {
				int moveX= (int) detector.getMoveX();
				int moveY= (int) detector.getMoveY();
				// Pans only along an axis where the image is larger than the view; the negative
				// offset makes the content follow the finger.
				if(mImageWidth>getWidth()){
					mRect.offset(-moveX,0);
					checkWidth();
					invalidate();
				}
				if (mImageHeight>getHeight()){
					mRect.offset(0,-moveY);
					checkHeight();
					invalidate();
				}
				return true;
			}
		});
	}
	/**
	 * Keeps the viewport inside the image horizontally; for example with image width 1500 and view
	 * width 1000, a right edge of 1600 becomes 1500 and the left edge 500.
	 */
	private void checkWidth(){
		Rect rect=mRect;
		int imageWidth=mImageWidth;
		int imageHeight=mImageHeight;
		if (rect.right>imageWidth){
			rect.right=imageWidth;
			rect.left=imageWidth-getWidth();
		}
		if (rect.left<0){
			rect.left=0;
			rect.right=getWidth();
		}
	}
	private void checkHeight(){
		Rect rect=mRect;
		int imageWidth=mImageWidth;
		int imageHeight=mImageHeight;
		if (rect.bottom>imageHeight){
			rect.bottom=imageHeight;
			rect.top=imageHeight-getHeight();
		}
		if (rect.top<0){
			rect.top=0;
			rect.bottom=getHeight();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mDetector.onToucEvent(event);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mDecoder==null){
			return;
		}
		// Decodes a fresh bitmap for the current viewport on each draw and draws it unscaled at
		// the top-left.
		Bitmap bitmap=mDecoder.decodeRegion(mRect,options);
		canvas.drawBitmap(bitmap,0,0,null);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width=getMeasuredWidth();
		int height=getMeasuredHeight();
		int imageWidth=mImageWidth;
		int imageHeight=mImageHeight;
		// Centres horizontally: an image 3000 wide in a 1000-wide view gives left 1000 and right
		// 2000.
		mRect.left=imageWidth/2-width/2;
		mRect.top=0;
		mRect.right=mRect.left+width;
		mRect.bottom=height;
	}

	@Override
	public void back() {

	}
}
