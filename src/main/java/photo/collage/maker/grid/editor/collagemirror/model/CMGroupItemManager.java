/*
 * Base for managers of the items inside one group; it keeps a fixed reference to the group
 * resource it was created for.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

public abstract class CMGroupItemManager<T extends CMImageRes> extends CMSingleGroupManager<T> {

    private final CMGroupRes<T> groupRes;

    CMGroupItemManager(Context context, CMGroupRes<T> res) {
        super(context);
        groupRes = res;
    }

    CMGroupRes<T> getGroupRes() {
        return groupRes;
    }

}
