/*
 * Applies a blur in two texture-sampling passes, both running the same vignette blur shader pair
 * read from raw resources, plus uniforms for the vignette center and its start and end distances.
 * The constructor stores the parameters, and onInit resolves the uniform locations and uploads the
 * values. blurSize is reported as both the horizontal and the vertical texel offset ratio, and
 * setBlurSize changes that ratio after construction.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.vignette;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageTwoPassTextureSamplingFilter;

public class GPUImageVignetteSingletonBlurFilter extends GPUImageTwoPassTextureSamplingFilter {
    private int mVignetteCenterLocation;

    /**
     * Defaults to new PointF(), which is (0, 0).
     */
    private PointF mVignetteCenter;

    private int mVignetteStartLocation;

    // The normalized distance from the center where the vignette effect starts. Default of 0.3.
    private float mVignetteStart;

    private int mVignetteEndLocation;

    // The normalized distance from the center where the vignette effect ends. Default of 0.75.
    private float mVignetteEnd;
    private float blurSize = 1;
    /**
     * Defaults: center (0, 0), start 0.3, end 0.75, blur size 1.
     */
    public GPUImageVignetteSingletonBlurFilter(Context context) {
        this(context
                , new PointF()
                , 0.3f, 0.75f,1);
    }

    private GPUImageVignetteSingletonBlurFilter(Context context, PointF mVignetteCenter, float mVignetteStart, float mVignetteEnd,float blurSize) {
        // The same vertex and fragment sources serve both passes, so each raw resource is read
        // twice.
        super(readShaderFromRawResource(context, R.raw.cm_vertex_shader_vignette_blur),
                readShaderFromRawResource(context, R.raw.cm_fragment_shader_vignette_blur),
                readShaderFromRawResource(context, R.raw.cm_vertex_shader_vignette_blur),
                readShaderFromRawResource(context, R.raw.cm_fragment_shader_vignette_blur));
        this.mVignetteCenter = mVignetteCenter;
        this.mVignetteStart = mVignetteStart;
        this.mVignetteEnd = mVignetteEnd;
        this.blurSize = blurSize;
    }

    /**
     * Reads the resource line by line and appends a newline after each line, because readLine
     * strips line terminators and GLSL preprocessor directives are line-based. For example, a
     * two-line file "a", "b" becomes "a\nb\n". Returns null if reading fails; the reader is closed
     * in every case.
     */
    public static String readShaderFromRawResource(Context context, final int resourceId) {
        final InputStream inputStream = context.getResources().openRawResource(resourceId);
        final InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
        final BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        String nextLine;
        final StringBuilder body = new StringBuilder();
        try {
            while ((nextLine = bufferedReader.readLine()) != null) {
                body.append(nextLine);
                body.append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            try {
                bufferedReader.close();
            } catch (IOException ignored) {
                // Nothing more to do if closing fails.
            }
        }
        return body.toString();
    }

    @Override
    public void onInit() {
        super.onInit();

        // Locations are resolved after super.onInit has built the program and before the setters
        // below upload values to them.
        mVignetteCenterLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteCenter");
        mVignetteStartLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteStart");
        mVignetteEndLocation = GLES20.glGetUniformLocation(getProgram(), "vignetteEnd");

        setVignetteCenter(mVignetteCenter);
        setVignetteStart(mVignetteStart);
        setVignetteEnd(mVignetteEnd);
    }


    private void setVignetteCenter(PointF mVignetteCenter) {
        this.mVignetteCenter = mVignetteCenter;
        setPoint(mVignetteCenterLocation, this.mVignetteCenter);
    }

    private void setVignetteStart(float mVignetteStart) {
        this.mVignetteStart = mVignetteStart;
        setFloat(mVignetteStartLocation, this.mVignetteStart);
    }

    private void setVignetteEnd(float mVignetteEnd) {
        this.mVignetteEnd = mVignetteEnd;
        setFloat(mVignetteEndLocation, this.mVignetteEnd);
    }

    /**
     * Only the stored ratio changes immediately; the offsets used for drawing follow once the
     * queued task runs.
     */
    public void setBlurSize(float blurSize) {
        this.blurSize = blurSize;
        // Recompute the texel offsets on the GL thread with the new blur size
        runOnDraw(() -> initTexelOffsets());
    }

    @Override
    public float getVerticalTexelOffsetRatio() {
        return blurSize;
    }

    @Override
    public float getHorizontalTexelOffsetRatio() {
        return blurSize;
    }
}
