/*
 * Wraps the GPUImage library's filter group. addFilter appends the library filter held by each
 * wrapper, so the filters run in the order they were added.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.gpuimage;

/**
 * Filters applied one after another in one pass.
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    public GPUImageFilterGroup() {
        super(new jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup());
    }

    public void addFilter(GPUImageFilter filter) {
        ((jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup) engine).addFilter(filter.engine);
    }
}
