package photo.collage.maker.grid.editor.collagemirror.other;

import photo.collage.maker.grid.editor.collagemirror.model.CMCropRes;

/** A crop shape or ratio was tapped in the crop list. */
public interface CMCropItemClick {

    void OnItemClick(CMCropRes res);
}
