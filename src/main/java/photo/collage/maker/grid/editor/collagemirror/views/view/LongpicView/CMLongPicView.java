/*
 * Stacks a list of images vertically into one long picture, each scaled to a common width.
 * setUriList first reads only the bounds of each image, swapping width and height for quarter-turn
 * EXIF rotations, to get every image's display height and size the layout to their sum. It then
 * loads the bitmaps one at a time through async crop tasks, each callback starting the next, and
 * calls the onLoad callback after the last one. onDraw paints the collected bitmaps top to bottom,
 * optionally with a margin of width/120 around and between them; setIsaddframer and reset
 * recompute the height for that mode, and addUri appends one more image.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.socks.library.KLog;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMFileUtils;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMAsyncUriBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.views.CMBitwithuri;

public class CMLongPicView extends RelativeLayout implements CMSHARE{
	public interface onLoad{
		public void loadover();
	}
	private onLoad load;
	private ArrayList<Uri> uriList;
	private ArrayList<CMBitwithuri> bitmaps;
	/**
	 * Display height of each image at viewWidth, indexed like uriList; the entry stays 0 for a
	 * null uri or one whose measuring threw.
	 */
	private float[] heights;
	private boolean isaddframer=false;
	/**
	 * Lower bound on the size requested from the crop task; raised to 2000 in init on large-memory
	 * devices, while the one-argument constructor skips init and keeps 1200.
	 */
	private int picsize=1200;
	public void setLoad(onLoad load) {
		this.load = load;
	}
	public CMLongPicView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	public CMLongPicView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public CMLongPicView(Context context) {
		super(context);
	}
	private void init(){
		if(CMFotoCollageApplication.islargeMemoryDevice)
			picsize=2000;
		if(viewWidth==0)
			viewWidth=CMScreenInfoUtil.screenWidth(getContext())-50*CMFotoCollageApplication.dpsize;
	}
	public void setUriList(ArrayList<Uri> urlist){
		this.uriList=urlist;
		measuring();
		setImgaes(0);
	}
	/**
	 * Width every image is scaled to: screen width minus 50 dp, set lazily if init did not run.
	 */
	private float viewWidth=0;

	private void measuring(){
		InputStream stream=null;
		if(viewWidth==0)
			viewWidth=CMScreenInfoUtil.screenWidth(getContext())-50*CMFotoCollageApplication.dpsize;
		ArrayList<CMBitwithuri> bitmapList=new ArrayList<>(uriList.size());
		heights=new float[uriList.size()];
		float size=0;
		int i=0;
		for (Uri url: uriList) {
			if(url!=null){
				try {
					stream=getContext().getContentResolver().openInputStream(url);
					final BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeStream(stream, null, options);
					// Taking the degree modulo 180 turns 90 and 270 into 90 and 180 into 0, so
					// only quarter turns swap the dimensions.
					int degree=readPictureDegree(CMFileUtils.uriToFile(url,getContext()).toString())%180;
					int  width=options.outWidth;
					int height=options.outHeight;
					if(degree!=0){
						width=options.outHeight;
						height=options.outWidth;
					}
					// Keeps the aspect ratio at viewWidth; for example a 3000x4000 image with
					// viewWidth 1000 gives 4000/(3000/1000) ≈ 1333.3.
					float bheight=height/(width/viewWidth);
					size+=bheight;
					stream.close();
					heights[i]=bheight;
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try { if (stream!=null) stream.close(); } catch (IOException ignored) {}
				}
			}
			i++;
		}
		// Layout params are only changed when at least one image was measured, and they must
		// already exist, so the view needs a parent or params first.
		if (size!=0){
			ViewGroup.LayoutParams layoutParams=getLayoutParams();
			layoutParams.width= (int) (viewWidth);
			layoutParams.height=(int)size;
			setLayoutParams(layoutParams);
		}

	}private int readPictureDegree(String path) {
		int degree = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(
					ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree = 270;
					break;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * Loads images strictly in order: each crop callback appends its bitmap and recurses with
	 * index+1, so bitmaps ends up in uriList order. When index reaches the list size, load must
	 * already be set.
	 */
	private void setImgaes(final int index){
		if (index==uriList.size()){
			setBackgroundColor(Color.WHITE);
			this.postInvalidate();
			load.loadover();
			return;
		}
		CMAsyncUriBitmapCrop asyncBitmapCrop23=new CMAsyncUriBitmapCrop();
		// Requests at least picsize, or the display height if that is larger.
		asyncBitmapCrop23.setData(getContext(),uriList.get(index), (int) Math.max(picsize,heights[index]));
		asyncBitmapCrop23.setOnBitmapCropListener((bitmap) -> {
							if (bitmaps==null)
								bitmaps=new ArrayList<>();
							CMBitwithuri bitwithuri=new CMBitwithuri(uriList.get(index),bitmap,index);
							bitwithuri.setBitheight(heights[index]);
							bitmaps.add(bitwithuri);
							setImgaes(index+1);
				}
		);
		asyncBitmapCrop23.execute();
	}
	public  void reset(){
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) getLayoutParams();
		float h=0;
		float f;
		if (isaddframer){
			// f is viewWidth over the width left inside two margins; with width 1000 the margin is
			// about 8.33, the inner width about 983.3 and f about 1.017, so each stored height
			// shrinks slightly.
			f=viewWidth/(layoutParams.width-(layoutParams.width/120f)*2);
			for (CMBitwithuri b: bitmaps
					) {
				h+=b.getBitheight()/f;
			}
			if (isaddframer){
				// One gap above each image plus one below the last, hence size+1 margins.
				h+=(bitmaps.size()+1)*((layoutParams.width)/120f);
			}
		}else {
			for (CMBitwithuri b: bitmaps
					) {
				h+=b.getBitheight();
			}
		}
		layoutParams.height=(int)h;
		setLayoutParams(layoutParams);
		invalidate();
	}
	/**
	 * Measures the new image's bounds, grows the current layout height by its display height, then
	 * crops it asynchronously and appends it with its position in bitmaps as the index.
	 */
	public  void addUri(final Uri uri){
		if (uri!=null){
			try {
				InputStream stream;
				stream=getContext().getContentResolver().openInputStream(uri);
				BitmapFactory.Options options=new BitmapFactory.Options();
				options.inJustDecodeBounds=true;
				BitmapFactory.decodeStream(stream,null,options);
				if (stream!=null) stream.close();
				float width=options.outWidth;
				float height=options.outHeight;
				float h=height/(width/viewWidth);
				RelativeLayout.LayoutParams layoutParams= (LayoutParams) getLayoutParams();
				layoutParams.height+= (int) h;
				setLayoutParams(layoutParams);
				CMAsyncUriBitmapCrop asyncBitmapCrop23=new CMAsyncUriBitmapCrop();
				asyncBitmapCrop23.setData(getContext(),uri,(int)Math.max(picsize,h));
				final float finalH = h;
				asyncBitmapCrop23.setOnBitmapCropListener(new CMAsyncUriBitmapCrop.onBitmapCropListener() {
					@Override
					public void oncrop(Bitmap bitmap) {
						if (bitmaps==null)
							bitmaps=new ArrayList<>();
						KLog.e(bitmap.getWidth()+"  "+bitmap.getHeight());
						CMBitwithuri b=new CMBitwithuri(uri,bitmap,bitmaps.size());
						b.setBitheight(finalH);
						bitmaps.add(b);
						CMLongPicView.this.postInvalidate();
					}
				});
				asyncBitmapCrop23.execute();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if(bitmaps!=null&&bitmaps.size()>0){
				if (isaddframer){
					// x is the top of the next image and y its bottom; each image fills the width
					// inside the side margins and is followed by one margin.
					float space=(canvas.getWidth()/120f);
					float f=viewWidth/(canvas.getWidth()-2*space);
					float x=0+space,y;
					for (CMBitwithuri b: bitmaps
							) {
						y=x+b.getBitheight()/f;
						canvas.drawBitmap(b.getBitmap(),null,new RectF(space,x,canvas.getWidth()-space,y),null);
						x=y+space;
					}
				}else {
					// Scales the stored heights from viewWidth to the canvas width; when the two
					// are equal f is 1 and heights are drawn unchanged.
					float f=viewWidth/(canvas.getWidth());
					float x=0,y;
					for (CMBitwithuri b: bitmaps
							) {
						y=x+b.getBitheight()/f;
						canvas.drawBitmap(b.getBitmap(),null,new RectF(0,x,canvas.getWidth(),y),null);
						x=y;
					}
				}
		}
	}
	/**
	 * Flips the frame mode and recomputes the height with the same formula as reset, so bitmaps
	 * must already be loaded.
	 */
	public void setIsaddframer(){
		this.isaddframer=!isaddframer;
		RelativeLayout.LayoutParams layoutParams= (RelativeLayout.LayoutParams) getLayoutParams();
		float f=viewWidth/(layoutParams.width-(layoutParams.width/120f)*2);
		float h=0;
		for (CMBitwithuri b: bitmaps
				) {
			h+=isaddframer?b.getBitheight()/f:b.getBitheight();
		}
		if (isaddframer)
			h+=(bitmaps.size()+1)*((layoutParams.width)/120f);
		layoutParams.height=(int)h;
		setLayoutParams(layoutParams);
		postInvalidate();
	}

	public ArrayList<CMBitwithuri> getBitmaps() {
		return bitmaps;
	}

	/**
	 * Recycles each bitmap and drops the list; any exception, including a null list, is caught,
	 * and bitmaps is set to null either way.
	 */
	public void clear(){
		try {
			for (CMBitwithuri b:bitmaps
					) {
				b.getBitmap().recycle();
				b.setBitmap(null);
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		bitmaps=null;
	}

	@Override
	public void share() {

	}
}
