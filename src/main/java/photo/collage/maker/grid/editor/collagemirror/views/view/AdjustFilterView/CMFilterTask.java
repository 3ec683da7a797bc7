/*
 * Builds a filtered copy of a source bitmap from the adjustment entries, off the UI thread.
 * Colour-matrix adjustments are composed and drawn onto a new ARGB_8888 bitmap, then GPUImage
 * applies sharpen and vignette when those entries are flagged. onPostExecute passes a non-null
 * result to the dialog's changebit and then hides the dialog. A null result leaves the dialog
 * unchanged; a missing or recycled source bitmap also posts an error toast.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Handler;
import android.widget.Toast;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMAdjustActivity;
import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImage;
import photo.collage.maker.grid.editor.collagemirror.filter.gpuimage.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

class CMFilterTask extends AsyncTask<Void, Void, Bitmap> implements CMUnused{

	/**
	 * Passed unchanged to the dialog with the result.
	 */
	private final GPUFilterType type;
	private final ArrayList<CMBean_Myadjust> list;
	private final Context context;
	private final Handler handler;
	private final Bitmap srcBitmap;
	private final CMProcessDialog dialog;
	private final int progeress;

	public CMFilterTask(GPUFilterType type, ArrayList<CMBean_Myadjust> list,
						Context context, Handler handler, Bitmap srcBitmap, CMProcessDialog dialog, int progeress) {
		super();
		this.type = type;
		this.list = list;
		this.context = context;
		this.handler = handler;
		this.srcBitmap = srcBitmap;
		this.dialog = dialog;
		this.progeress = progeress;

	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		Bitmap bitmap = zhenghe();
		if (bitmap == null || bitmap.isRecycled()) {
			bitmap = null;
			System.gc();
		}
		return bitmap;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		super.onPostExecute(result);
		if (result != null) {
			dialog.changebit(result, type, list);
			dialog.hide();
		}
	}

	/**
	 * Expects at least 11 entries, because indices 0 to 10 are read directly. An empty or null
	 * list returns null.
	 */
	private Bitmap zhenghe() {
		if (list != null && list.size() != 0) {
			if (srcBitmap != null && !srcBitmap.isRecycled()) {


				Bitmap bitmap = null;
				try {
					bitmap = Bitmap.createBitmap(srcBitmap.getWidth(), srcBitmap.getHeight(), Bitmap.Config.ARGB_8888);

				} catch (Exception e) {
					e.printStackTrace();
				}


				// Only flagged entries contribute, post-concatenated in this order: saturation,
				// brightness, contrast, warmth, highlights, then the RGB channels. With nothing
				// flagged the matrix stays identity, and the draw below simply copies the source.
				ColorMatrix matrix = new ColorMatrix();



				if (this.list.get(3).isHaschange()) {
					matrix.postConcat(CMAdjustActivity.getbaohe(this.list.get(3).getProgress()));
				}
				if (this.list.get(0).isHaschange()) {
					matrix.postConcat(CMAdjustActivity.getliangdu(this.list.get(0).getProgress()));
				}
				if (this.list.get(1).isHaschange()) {
					matrix.postConcat(CMAdjustActivity.getduibidu(this.list.get(1).getProgress()));
				}
				if (this.list.get(2).isHaschange()) {
					// Warmth adds nothing when its progress equals the initial value, even if it
					// is flagged.
					if(this.list.get(2).getProgress()==this.list.get(2).getChushi()){
						//这个不需要运行
					}else{
						matrix.postConcat(CMAdjustActivity.getsewen(this.list.get(2).getProgress(), context));
					}
				}
				if (this.list.get(5).isHaschange()) {
					matrix.postConcat(CMAdjustActivity.getgaoliang(this.list.get(5).getProgress()));
				}

				// Any flagged channel passes the whole list, so all three channels are taken into
				// account together.
				if (this.list.get(8).isHaschange() ||this.list.get(9).isHaschange() ||this.list.get(10).isHaschange() ) {
					matrix.postConcat(CMAdjustActivity.getColorlvjing(this.list));
				}

				Paint paint = new Paint();
				paint.setColorFilter(new ColorMatrixColorFilter(matrix));
				Canvas cavas = new Canvas(bitmap);
				cavas.drawBitmap(srcBitmap, 0, 0, paint);
				// When both sharpen and vignette are flagged, a filter group applies them in one
				// GPU pass. Otherwise each flagged one is applied on the previous result.
				if (this.list.get(6).isHaschange() && this.list.get(7).isHaschange()) {
					GPUImage mGPUImage = new GPUImage(context);
					GPUImageFilterGroup fil = new GPUImageFilterGroup();
					mGPUImage.setImage(bitmap);
					fil.addFilter(CMAdjustActivity.getruihua(this.list.get(6).getProgress()));
					fil.addFilter(CMAdjustActivity.getyunying(this.list.get(7).getProgress()));
					mGPUImage.setFilter(fil);
					bitmap = mGPUImage.getBitmapWithFilterApplied();
				} else {
					if (this.list.get(6).isHaschange()) {
						GPUImage mGPUImage = new GPUImage(context);
						mGPUImage.setImage(bitmap);
						mGPUImage.setFilter(CMAdjustActivity.getruihua(this.list.get(6).getProgress()));
						bitmap = mGPUImage.getBitmapWithFilterApplied();
					}

					if (this.list.get(7).isHaschange()) {
						GPUImage mGPUImage = new GPUImage(context);
						mGPUImage.setImage(bitmap);
						mGPUImage.setFilter(CMAdjustActivity.getyunying(this.list.get(7).getProgress()));
						bitmap = mGPUImage.getBitmapWithFilterApplied();
					}
				}
				// Clears the three static warmth fields on CMAdjustActivity once red is set, so
				// the next run starts without them.
				if(CMAdjustActivity.sewen_red!=null){
					CMAdjustActivity.sewen_red=null;
					CMAdjustActivity.sewen_blue=null;
					CMAdjustActivity.sewen_green=null;
				}
				if (bitmap != srcBitmap && srcBitmap != null) {
					srcBitmap.isRecycled();
				}

				return bitmap;
			} else {
				if (handler != null) {
					// The toast is posted through the handler because this method runs on the
					// background thread.
					handler.post(() -> Toast.makeText(context, context.getString(R.string.errortoast), Toast.LENGTH_SHORT).show());
				}
				return null;
			}
		} else {
			return null;
		}
	}

	@Override
	public void unUsed() {

	}

}
