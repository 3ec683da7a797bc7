/*
 * Queries MediaStore for photos and shows them in a four-column GridView through
 * CMGalleryMediaAdapter, which is also handed the options' selected list so it can mark picks. The
 * fragment owns the adapter's cursor: a rebuilt view closes the previous cursor first, and
 * release() closes the last one. A tap turns that row's photo into a single CMMediaItem, passes it
 * to the activity when the activity listens for selections, and then redraws the grid.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.CMMediaItem;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaOptions;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaSelectedListener;
import photo.collage.maker.grid.editor.collagemirror.utils.CMMediaUtils;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMGalleryMediaAdapter;

/**
 * One gallery page: the pictures of one folder ("all" for every folder), newest first. A tap is
 * reported to the hosting gallery screen, which keeps the picks in CMGalleryActivity.uriList.
 */
public class CMGalleryFragment extends Fragment {
    /**
     * Keys of the arguments bundle. newInstance writes them and onCreateView reads them back, so
     * both sides must use the same names.
     */
    private static final String ARG_OPTIONS = "options";
    private static final String ARG_FOLDER = "folder";
    private static final String ARG_MAX = "max";
    private static final String ALL = "all";
    private static final int MEDIA_PHOTO = 1;

    private CMGalleryMediaAdapter adapter;

    /**
     * Stores the arguments, then appends the already selected items to the options' selected list.
     * With null, that list is left as it is.
     */
    public static CMGalleryFragment newInstance(CMMediaOptions options, String folder, int maxSelect, List<CMMediaItem> selected) {
        CMGalleryFragment fragment = new CMGalleryFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_OPTIONS, options);
        args.putString(ARG_FOLDER, folder);
        args.putInt(ARG_MAX, maxSelect);
        fragment.setArguments(args);
        if (selected != null) {
            options.getMediaListSelected().addAll(selected);
        }
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        CMMediaOptions options = args.getParcelable(ARG_OPTIONS);
        // onCreateView runs again whenever the view is rebuilt, so the old adapter's cursor is
        // closed first and each rebuild leaves only one cursor open.
        if (adapter != null && adapter.getCursor() != null) {
            adapter.getCursor().close();
        }
        // The query runs here, on the UI thread that calls onCreateView, once per view.
        adapter = new CMGalleryMediaAdapter(getContext(), query(args.getString(ARG_FOLDER)), 0, MEDIA_PHOTO, options);
        adapter.setMediaSelectedList(options.getMediaListSelected());
        adapter.setNumColumns(args.getInt(ARG_MAX));
        GridView grid = new GridView(getContext());
        grid.setNumColumns(4);
        grid.setRecyclerListener(adapter);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            // getItem is cast to the cursor, and getPhotoUri reads that row's photo from it.
            Cursor cursor = (Cursor) adapter.getItem(position);
            List<CMMediaItem> picked = Collections.singletonList(new CMMediaItem(CMMediaUtils.getPhotoUri(cursor)));
            if (getActivity() instanceof CMMediaSelectedListener) {
                ((CMMediaSelectedListener) getActivity()).onHasSelected(picked);
            }
            // The grid is redrawn even when the activity is not a listener, so every tile rechecks
            // the shared selected list.
            notifyMediaAdapterData();
        });
        return grid;
    }

    /** Images over 100 kB, like the folder list of the gallery screen; a folder holds no subfolders. */
    private Cursor query(String folder) {
        // Example: for folder /sdcard/DCIM the arguments are 100000, /sdcard/DCIM/% and
        // /sdcard/DCIM/%/%. /sdcard/DCIM/a.jpg passes, but /sdcard/DCIM/Camera/b.jpg fails the NOT
        // LIKE test. For null or "all", only the size test applies.
        String selection = MediaStore.MediaColumns.SIZE + ">?";
        List<String> args = new ArrayList<>();
        args.add("100000");
        if (folder != null && !ALL.equals(folder)) {
            selection += " AND " + MediaStore.Images.Media.DATA + " LIKE ? AND " + MediaStore.Images.Media.DATA + " NOT LIKE ?";
            args.add(folder + "/%");
            args.add(folder + "/%/%");
        }
        return getContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA},
                selection, args.toArray(new String[0]), MediaStore.MediaColumns.DATE_ADDED + " desc");
    }

    public void notifyMediaAdapterData() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * The adapter is released before its cursor is closed. When onCreateView has not run yet, this
     * does nothing.
     */
    public void release() {
        if (adapter != null) {
            adapter.release();
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
