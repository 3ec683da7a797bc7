package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father;

import java.lang.reflect.Field;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs its filters one after another. The GPUImage library group does the framebuffer work; it is
 * built when this group is initialised, so filters taken from one group and added to a new one
 * (as the strength bar does) work.
 */
public class GPUImageFilterGroup extends GPUImageFilter {
    private final List<GPUImageFilter> filters;
    private jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup engine;

    public GPUImageFilterGroup() {
        this(null);
    }

    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        this.filters = filters == null ? new ArrayList<>() : new ArrayList<>(filters);
    }

    public void addFilter(GPUImageFilter filter) {
        filters.add(filter);
    }

    public List<GPUImageFilter> getFilters() {
        return filters;
    }

    @Override
    public void onInit() {
        super.onInit();
        engine = new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup(new ArrayList<>(filters));
        engine.ifNeedInit();
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        if (engine != null) {
            engine.onOutputSizeChanged(width, height);
        }
    }

    @Override
    public void onDraw(int textureId, FloatBuffer cubeBuffer, FloatBuffer textureBuffer) {
        runPendingOnDrawTasks();
        if (engine != null) {
            engine.onDraw(textureId, cubeBuffer, textureBuffer);
        }
    }

    @Override
    public void onDestroy() {
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        super.onDestroy();
    }

    /**
     * The textures the passes draw into (null before the first draw). The library keeps them
     * private, hence the reflection.
     */
    public int[] getmFrameBufferTextures() {
        try {
            Field field = jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup.class
                    .getDeclaredField("frameBufferTextures");
            field.setAccessible(true);
            return engine == null ? null : (int[]) field.get(engine);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
