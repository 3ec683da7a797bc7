package photo.collage.maker.grid.editor.collagemirror.views;

import android.graphics.RectF;

/**
 * Contract for a cell's placement and edges. contains takes parent coordinates. CMImageLayout
 * applies each edge change or add call itself and then repeats it on its listener, so a listener
 * sees the same delta.
 */
public interface CMLayoutBase {

    /**
     * 设置图层显示位置
     * @param rectF
     */
    void setLocationRect(RectF rectF);

    /**
     * 获取图层显示位置
     * @param rectF
     */
    void getLocationRect(RectF rectF);

    /**
     * 上下移动
     * @param disY
     */
    void changeTopMobile(float disY);

    /**
     * 左右移动
     * @param disX
     */
    void changeLeftMobile(float disX);

    /**
     * 右伸缩
     * @param disX
     */
    void changeRightMobile(float disX);

    /**
     * 下伸缩
     * @param disY
     */
    void changeBottomMobile(float disY);

    /**
     * 添加左边图层
     * @param layoutImage
     */
    void addLeftLayout(CMLayoutBase layoutImage);

    /**
     * 添加顶部图层
     * @param layoutImage
     */
    void addTopLayout(CMLayoutBase layoutImage);

    /**
     * 添加右边图层
     * @param layoutImage
     */
    void addRightLayout(CMLayoutBase layoutImage);

    /**
     * 添加底部图层
     * @param layoutImage
     */
    void addBottomLayout(CMLayoutBase layoutImage);

    /**
     * 获取中心点距离
     * @param layoutImage
     * @return
     */
    float centreDistance(CMLayoutBase layoutImage);

    /**
     * 判断按下是否在本图层
     * @param x
     * @param y
     * @return
     */
    boolean contains(float x,float y);

    /**
     * 设置图层名字
     * @param name
     */
    void setName(String name);

    /**
     * 获取图层名字
     * @return
     */
    String getName();

}
