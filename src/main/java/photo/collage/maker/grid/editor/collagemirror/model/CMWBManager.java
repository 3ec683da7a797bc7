/*
 * Interface for a store of CMRes items addressed by index or by name, with a count and an isRes
 * flag; CMTextTextureManager implements it.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

/**
 * <h1>CMWBManager</h1>
 * 1. 获得图片个数
 * 2. 获得图片资源的字符串
 * 3. 可以根据值获得图片资源
 */
public interface CMWBManager {
    CMRes getRes(int i);

    CMRes getRes(String strName);

    int getCount();

    boolean isRes();
}
