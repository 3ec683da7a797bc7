package photo.collage.maker.grid.editor.collagemirror.other;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * One picked gallery item. Equal by uri, because the gallery adapter finds picks with
 * List.contains/indexOf. Parcelable so a selection can ride in the gallery page's arguments.
 */
public class CMMediaItem implements Parcelable {

    private final Uri uriOrigin;

    public CMMediaItem(Uri uriOrigin) {
        this.uriOrigin = uriOrigin;
    }

    public Uri getUriOrigin() {
        return uriOrigin;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CMMediaItem && String.valueOf(uriOrigin).equals(String.valueOf(((CMMediaItem) o).uriOrigin));
    }

    @Override
    public int hashCode() {
        return String.valueOf(uriOrigin).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uriOrigin, flags);
    }

    public static final Creator<CMMediaItem> CREATOR = new Creator<CMMediaItem>() {
        @Override
        public CMMediaItem createFromParcel(Parcel in) {
            return new CMMediaItem(in.<Uri>readParcelable(Uri.class.getClassLoader()));
        }

        @Override
        public CMMediaItem[] newArray(int size) {
            return new CMMediaItem[size];
        }
    };
}
