/*
 * Abstract base for managers whose items form one flat list of image resources. Subclasses fill
 * resList, and the shared getters count it, index it and search it by name. The createRes helpers
 * build items with this manager's context, loading either from asset file names or from Android
 * resource IDs.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public abstract class CMSingleGroupManager<T extends CMImageRes> implements CMBaseManager, CMSHARE {

    /**
     * Package-private so subclasses can assign it; it stays null until they do.
     */
    List<T> resList;
    private final Context context;

    CMSingleGroupManager(Context context) {
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public T getRes(int index) {
        // An empty list gives null rather than an exception. A non-empty list still throws
        // IndexOutOfBoundsException for an index outside its range.
        if (resList != null && resList.size() > 0)
            return resList.get(index);
        else
            return null;
    }

    @Override
    public T getRes(String name) {
        // The first exact, case-sensitive name match wins, and no match returns null.
        for (int i = 0; i < resList.size(); i++) {
            T res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    public List<T> getResList() {
        return resList;
    }

    CMImageRes createRes(String name, final String imageFileName, final String iconFileName) {
        // Asset items built through this overload are not repeated.
        return createRes(name, false, imageFileName, iconFileName);
    }

    CMImageRes createRes(String name, boolean repeater, final String imageFileName, final String iconFileName) {
        CMImageRes res = new CMImageRes();
        res.setName(name);
        res.setContext(getContext());
        res.setRepeat(repeater);
        res.setImageType(CMRes.LocationType.ASSERT);
        res.setIconType(CMRes.LocationType.ASSERT);
        res.setImageFileName(imageFileName);
        res.setIconFileName(iconFileName);
        return res;
    }

    /**
     * Resource-ID variant: both locations are RES, while the repeat flag and the file names stay
     * unset.
     */
    CMImageRes createRes(String name, int imageID, int iconID) {
        CMImageRes res = new CMImageRes();
        res.setName(name);
        res.setContext(getContext());
        res.setImageType(CMRes.LocationType.RES);
        res.setIconType(CMRes.LocationType.RES);
        res.setImageID(imageID);
        res.setIconID(iconID);
        return res;
    }

    @Override
    public void share() {
    }
}
