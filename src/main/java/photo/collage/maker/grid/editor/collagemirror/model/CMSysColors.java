package photo.collage.maker.grid.editor.collagemirror.model;

import android.graphics.Color;

/**
 * Fixed colour table of the text and background colour galleries.
 */
public class CMSysColors {
    private static final int[] COLORS = {
            0xFFFFFFFF, 0xFFD6D6D6, 0xFF9E9E9E, 0xFF616161, 0xFF333333, 0xFF000000,
            0xFFFFCDD2, 0xFFFF8A80, 0xFFF44336, 0xFFC62828, 0xFFFF4081, 0xFFAD1457,
            0xFFE1BEE7, 0xFFAB47BC, 0xFF6A1B9A, 0xFF7C4DFF, 0xFF3F51B5, 0xFF1A237E,
            0xFF90CAF9, 0xFF2196F3, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A,
            0xFFCDDC39, 0xFFFFEB3B, 0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFFBF360C,
            0xFFD7CCC8, 0xFF8D6E63, 0xFF4E342E
    };

    /**
     * 33: CMEditColorView points the colour gallery at index 33 for "no colour", one past the end.
     */
    public static final int length = COLORS.length;

    public static int getColor(int index) {
        return index >= 0 && index < length ? COLORS[index] : Color.TRANSPARENT;
    }
}
