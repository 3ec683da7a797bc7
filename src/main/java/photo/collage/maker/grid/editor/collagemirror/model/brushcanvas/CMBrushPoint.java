/*
 * Describes one stamp of a shape brush effect, with a random colour, tilt, grid cell and size so
 * that repeated stamps look varied. Both public constructors draw their random values from a fresh
 * Random, and clone copies every field into a new instance.
 */
package photo.collage.maker.grid.editor.collagemirror.model.brushcanvas;

import java.util.Random;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

/**
 * 画笔特效的点
 */
public class CMBrushPoint implements Cloneable,CMBACK {
    /**
     * 点的颜色
     */
    public int color;
    /**
     * 旋转角度
     */
    public int rotateDegree;
    /**
     * 在View上的坐标
     */
    public float x, y;
    /**
     * 缩放比例
     */
    public float scale;

    private CMBrushPoint() {
    }

    public CMBrushPoint(float x, float y, CMShapeBrushRes res) {
        this.x = x;
        this.y = y;
        color = CMRandomColor.getRGBColor();
        Random random = new Random();
        // Picks a cell from 0 to n-1 in the resource's rows × columns image grid. A grid of 0
        // cells makes nextInt throw IllegalArgumentException.
        imageIndex = random.nextInt(res.getColumnsCount() * res.getRowsCount());
        rotateDegree = random.nextInt(45);
        // Half the time the 0..44 tilt becomes 315..359, so the point leans up to 44 degrees
        // either way from upright.
        if (random.nextInt(2) == 0) {
            rotateDegree = 315 + rotateDegree;
        }
        // The scale falls in [1, 2).
        scale = 1 + random.nextFloat();
    }
    public CMBrushPoint(float x, float y,float scale, CMShapeBrushRes res) {
        this.x = x;
        this.y = y;
        color = CMRandomColor.getRGBColor();
        Random random = new Random();
        imageIndex = random.nextInt(res.getColumnsCount() * res.getRowsCount());
        rotateDegree = random.nextInt(45);
        if (random.nextInt(2) == 0) {
            rotateDegree = 315 + rotateDegree;
        }
        this.scale = scale;
    }
    /**
     * Cloneable 需要自定义赋值
     *
     * @return Cloneable
     * @throws CloneNotSupportedException 不支持
     */
    @Override
    protected CMBrushPoint clone() throws CloneNotSupportedException {
        // Built with the private constructor rather than super.clone, so each field has to be
        // copied here by hand.
        CMBrushPoint brushPoint = new CMBrushPoint();
        brushPoint.x = x;
        brushPoint.y = y;
        brushPoint.color = color;
        brushPoint.imageIndex = imageIndex;
        brushPoint.rotateDegree = rotateDegree;
        brushPoint.scale = scale;
        return brushPoint;
    }

    @Override
    public void back() {

    }

    public int imageIndex;

}
