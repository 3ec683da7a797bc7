/*
 * Holds a list of groups, filled once from the subclass's initGroups, and offers lookup by index
 * or by name.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public abstract class CMGroupManager<T extends CMGroupRes> implements CMBaseManager, CMSHARE {

    private final Context context;
    private final List<T> resList;

    CMGroupManager(Context context) {
        this.context = context;
        // Copy-on-write, so readers iterating the list never get a ConcurrentModificationException
        // while it changes.
        resList = new CopyOnWriteArrayList<T>();
        // initGroups runs inside this constructor, before any subclass field initializers, so it
        // must not depend on subclass fields.
        resList.addAll(initGroups());
    }

    Context getContext() {
        return context;
    }

    protected abstract Collection<? extends T> initGroups();

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public CMGroupRes getRes(int index) {
        // Returns null on an empty list; an index past the end still throws
        // IndexOutOfBoundsException.
        if (resList == null || resList.size() <= 0) {
            return null;
        } else {
            return resList.get(index);
        }
    }

    @Override
    public CMGroupRes getRes(String name) {
        T rlt = null;
        for (int i = 0; i < resList.size(); ++i) {
            rlt = resList.get(i);
            // Returns the first group whose name equals the argument, or null when none matches.
            if (rlt.getName().compareTo(name) == 0) {
                return rlt;
            }
        }
        return null;
    }

    public List<T> getResList() {
        return resList;
    }

    @Override
    public void share() {

    }

}
