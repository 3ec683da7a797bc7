/*
 * Shadow drawn onto a canvas after being configured with depth parameters and offsets.
 */
package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.graphics.Canvas;

public interface CMShadow {

	void onDraw(Canvas canvas);

	void setParameter(CMZDepthParam param, int outerPadding, int borderSize, int startMarginX,
					  int endMarginX);
}
