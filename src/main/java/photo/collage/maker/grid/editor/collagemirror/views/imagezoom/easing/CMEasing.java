package photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing;

/**
 * Easing curve: t is the elapsed time out of duration d, b the start value and c the change.
 */
public interface CMEasing {

    double easeOut(double t, double b, double c, double d);
}
