package photo.collage.maker.grid.editor.collagemirror.utils.bitmap.output.save;

/**
 * Where CMSaveToSD writes. APPDIR: external storage / app name, the folder the settings screen
 * shows as the save path.
 */
public enum CMSaveDIR {
    APPDIR
}
