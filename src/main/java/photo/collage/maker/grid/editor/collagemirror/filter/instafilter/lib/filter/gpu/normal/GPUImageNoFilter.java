package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;

/**
 * The "None" entry: draws the picture unchanged.
 */
public class GPUImageNoFilter extends GPUImageFilter {
}
