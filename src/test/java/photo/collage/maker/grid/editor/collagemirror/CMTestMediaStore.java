/*
 * Stands in for the system media provider under Robolectric. install registers the provider at
 * MediaStore's authority, and addPhoto or addQuartersPhoto writes a JPEG through TestPhotos, then
 * inserts a row that points at it. query, openFile, update and delete serve an in-memory SQLite
 * images table. A URI ending in a number is treated as one item and turned into an _id filter, so
 * the gallery's per-photo reads reach the row's _data file. tap lays out the shown GridView of the
 * gallery pager by hand, so a click lands on a real cell.
 */
package photo.collage.maker.grid.editor.collagemirror;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;

/**
 * The device's photo library for the tests: a MediaStore images table over real JPEG files on
 * external storage, so the gallery lists and opens them as it would on a phone.
 */
public class CMTestMediaStore extends ContentProvider {
    private static final String IMAGES = "images";
    private static CMTestMediaStore current;
    private SQLiteDatabase db;

    public static CMTestMediaStore install() {
        // setupContentProvider creates the provider, runs onCreate and registers it under
        // MediaStore.AUTHORITY, so resolver calls for images reach this class.
        current = Robolectric.setupContentProvider(CMTestMediaStore.class, MediaStore.AUTHORITY);
        return current;
    }

    /** A photo file in DCIM/folder, listed newest last, whose left and right halves have the colours given. */
    public Uri addPhoto(String folder, String name, int width, int height, int left, int right) throws IOException {
        File file = TestPhotos.jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name + ".jpg"),
                width, height, left, right);
        return add(file);
    }

    /** As addPhoto, with four coloured quarters (TestPhotos.quartersJpeg). */
    public Uri addQuartersPhoto(String folder, String name, int width, int height, int topLeft, int topRight,
                                int bottomLeft, int bottomRight) throws IOException {
        File file = TestPhotos.quartersJpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/" + folder + "/" + name + ".jpg"),
                width, height, topLeft, topRight, bottomLeft, bottomRight);
        return add(file);
    }

    /** Lists the photo file as the newest row. */
    private Uri add(File file) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getPath());
        // DATE_ADDED is in seconds, and adding the row count breaks ties within one second: at
        // 1000 s the first three photos get 1000, 1001 and 1002, which keeps the newest last.
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000 + count());
        values.put(MediaStore.MediaColumns.SIZE, file.length());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // Goes through this provider's own insert, so the returned URI is EXTERNAL_CONTENT_URI
        // plus the new row id.
        return insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    private long count() {
        return android.database.DatabaseUtils.queryNumEntries(db, IMAGES);
    }

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so rows live only as long as this instance.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, date_added INTEGER,"
                + " _size INTEGER, mime_type TEXT, orientation INTEGER DEFAULT 0, title TEXT, description TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Thumbnail URIs get an empty cursor with the requested columns, or DATA alone when none
        // are asked for.
        if (uri.getPath().contains("/thumbnails")) {
            // No stored thumbnails, as for fresh photos on a phone: Glide then reads the photo itself.
            return new MatrixCursor(projection == null ? new String[]{MediaStore.Images.Thumbnails.DATA} : projection);
        }
        String where = selection;
        String[] args = selectionArgs;
        // For .../images/media/7 the id becomes the first argument, and the caller's selection is
        // ANDed in parentheses, so its own ? placeholders line up after the id.
        if (isItem(uri)) {
            where = "_id=?" + (selection == null ? "" : " AND (" + selection + ")");
            args = idArgs(uri, selectionArgs);
        }
        return db.query(IMAGES, projection, where, args, null, null, sortOrder);
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Whatever URI was passed, the new id is appended to EXTERNAL_CONTENT_URI; a failed insert
        // yields id -1.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, db.insert(IMAGES, null, values));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // An item URI deletes by its id alone and drops the caller's selection; any other URI
        // passes the selection through.
        return isItem(uri) ? db.delete(IMAGES, "_id=?", idArgs(uri, null)) : db.delete(IMAGES, selection, selectionArgs);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return db.update(IMAGES, values, isItem(uri) ? "_id=?" : selection, isItem(uri) ? idArgs(uri, null) : selectionArgs);
    }

    /** The item's id as the first SQL argument, before the caller's own. */
    private static String[] idArgs(Uri uri, String[] more) {
        // Sized for the id plus any extra arguments: .../7 with {"a"} gives {"7", "a"}.
        String[] args = new String[1 + (more == null ? 0 : more.length)];
        args[0] = String.valueOf(ContentUris.parseId(uri));
        if (more != null) {
            System.arraycopy(more, 0, args, 1, more.length);
        }
        return args;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Finds the row's _data path through query; when there is no row, FileNotFoundException is
        // thrown.
        try (Cursor c = query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            if (!c.moveToFirst()) {
                throw new FileNotFoundException(uri.toString());
            }
            File file = new File(c.getString(0));
            // A mode containing w opens read-write and creates the file; every other mode opens
            // read-only.
            return ParcelFileDescriptor.open(file, mode.contains("w")
                    ? ParcelFileDescriptor.MODE_READ_WRITE | ParcelFileDescriptor.MODE_CREATE : ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    private static boolean isItem(Uri uri) {
        String last = uri.getLastPathSegment();
        // Only an all-digit last segment counts as an id, so .../images/media is the collection
        // and .../images/media/12 is row 12.
        return last != null && last.matches("\\d+");
    }

    /** Taps the photo at position in the gallery page shown now, as a person would. */
    public static void tap(CMGalleryActivity gallery, int position) {
        ViewPager pager = gallery.findViewById(R.id.pager);
        GridView grid = findGrid(pager);
        if (grid == null) {
            throw new AssertionError("no gallery page is shown");
        }
        // Measured at 320 px wide and at most 2000 px tall, so cells exist; the position becomes a
        // child index by subtracting the first visible position.
        grid.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        grid.layout(0, 0, 320, grid.getMeasuredHeight());
        View cell = grid.getChildAt(position - grid.getFirstVisiblePosition());
        grid.performItemClick(cell, position, grid.getItemIdAtPosition(position));
        CMApp.idle();
    }

    private static GridView findGrid(View view) {
        // Depth first, and only a shown GridView counts, so hidden grids in the pager are passed
        // over.
        if (view instanceof GridView && view.isShown()) {
            return (GridView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                GridView grid = findGrid(group.getChildAt(i));
                if (grid != null) {
                    return grid;
                }
            }
        }
        return null;
    }
}
