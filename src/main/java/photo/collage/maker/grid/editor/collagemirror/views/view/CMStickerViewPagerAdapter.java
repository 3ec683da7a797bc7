package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

/**
 * Pages over a fixed list of ready-made views. Each page object is the View itself, which is why
 * isViewFromObject compares by identity. The constructor copies the caller's list, so later
 * changes to that ArrayList do not change the pages.
 */
class CMStickerViewPagerAdapter extends PagerAdapter implements CMUnused {

    private final CopyOnWriteArrayList<View> views;

    public CMStickerViewPagerAdapter(ArrayList<View> views) {
        this.views = new CopyOnWriteArrayList<>(views);
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Detach the page from any previous parent before adding it to the container.
        View o = views.get(position);
        // A View can have only one parent, and addView throws if it already has one, so a page
        // still held by an earlier container is detached first.
        if ((o.getParent()) instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) o.getParent();
            group.removeView(o);
        }
        container.addView(o);
        return o;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Only removes the view from the container; it stays in the list and can be added again.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public void unUsed() {
    }
}
