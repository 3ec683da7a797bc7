/*
 * Callbacks used by the adjust view and the filter task: show when a slider is released, changebit
 * then hide when a filtered bitmap is ready, and close from the sure button.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view.AdjustFilterView;

import android.graphics.Bitmap;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;

public interface CMProcessDialog {
	void show();
	void hide();

	void setGputype(GPUFilterType gputype);
	void changebit(Bitmap bit, GPUFilterType gputype, ArrayList<CMBean_Myadjust> list);
	/**
	 * 关闭
	 */
	void close();


}
