package photo.collage.maker.grid.editor.collagemirror.views.imagezoom.easing;

/**
 * Cubic ease-out: fast at first, settling softly on b + c when t reaches d.
 */
public class CMCubic implements CMEasing {

    @Override
    public double easeOut(double t, double b, double c, double d) {
        t = t / d - 1;
        return c * (t * t * t + 1) + b;
    }
}
