/*
 * Draws a two-layer drop shadow of a Path. setParameter stores the CMZDepthParam and takes the
 * second and third integers as an offset. It turns the param's alphas and blur radii into black
 * paints held by two ShapeDrawables, which serve only as paint holders, and setPath supplies the
 * outline. Until setParameter has run, onDraw draws nothing.
 */
package photo.collage.maker.grid.editor.collagemirror.model.shadow;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMShadowPath implements CMShadow, CMSHARE {

	private final ShapeDrawable mBottomShadow = new ShapeDrawable(
			new RectShape());
	private final ShapeDrawable mTopShadow = new ShapeDrawable(
			new RectShape());
	CMZDepthParam param;
	final PointF offsetPoint = new PointF();
	Path path = new Path();

	public CMShadowPath() {
	}

	@Override
	public void setParameter(CMZDepthParam param, int offsetX, int offsetY,
			int startMarginX, int endMarginX) {
		this.param = param;
		offsetPoint.x = offsetX;
		offsetPoint.y = offsetY;

		// The colour is black with the param's alpha; alpha 64, for example, paints at 64/255,
		// about 25% opacity.
		this.mTopShadow.getPaint().setColor(
				Color.argb(this.param.mAlphaTopShadow, 0, 0, 0));
		// BlurMaskFilter needs a positive radius, so a zero or negative blur gives a hard-edged
		// shadow instead.
		if (0.0F >= this.param.mBlurTopShadowPx) {
			this.mTopShadow.getPaint().setMaskFilter(null);
		} else {
			this.mTopShadow.getPaint().setMaskFilter(
					new BlurMaskFilter(this.param.mBlurTopShadowPx,
							BlurMaskFilter.Blur.NORMAL));
		}

		this.mBottomShadow.getPaint().setColor(
				Color.argb(this.param.mAlphaBottomShadow, 0, 0, 0));
		if (0.0F >= this.param.mBlurBottomShadowPx) {

			this.mBottomShadow.getPaint().setMaskFilter(null);
		} else {
			this.mBottomShadow.getPaint().setMaskFilter(
					new BlurMaskFilter(this.param.mBlurBottomShadowPx,
							BlurMaskFilter.Blur.NORMAL));
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		if (null != param) {
			// Each layer is shifted by its own param offset on both axes, so a value of 4 moves it
			// 4 right and 4 down. Every translate is undone, so the canvas ends where it started.
			canvas.translate(offsetPoint.x, offsetPoint.y);
			canvas.translate(param.mOffsetYTopShadowPx,
					param.mOffsetYTopShadowPx);
			canvas.drawPath(path, mTopShadow.getPaint());
			canvas.translate(-param.mOffsetYTopShadowPx,
					-param.mOffsetYTopShadowPx);
			canvas.translate(param.mOffsetYBottomShadowPx,
					param.mOffsetYBottomShadowPx);
			canvas.drawPath(path, mBottomShadow.getPaint());
			canvas.translate(-param.mOffsetYBottomShadowPx,
					-param.mOffsetYBottomShadowPx);
			canvas.translate(-offsetPoint.x, -offsetPoint.y);
		}
	}

	public void setPath(Path path) {
		this.path = path;
	}

	@Override
	public void share() {

	}

}
