package photo.collage.maker.grid.editor.collagemirror.other;

import java.util.List;

/** The gallery page reports its current selection to the hosting activity. */
public interface CMMediaSelectedListener {

    void onHasNoSelected();

    void onHasSelected(List<CMMediaItem> list);
}
