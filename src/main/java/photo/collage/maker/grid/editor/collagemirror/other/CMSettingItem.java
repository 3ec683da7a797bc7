package photo.collage.maker.grid.editor.collagemirror.other;

/** A settings row was tapped; id is the row's CMSettingBean id. */
public interface CMSettingItem {

    void OnItemClik(int id);
}
