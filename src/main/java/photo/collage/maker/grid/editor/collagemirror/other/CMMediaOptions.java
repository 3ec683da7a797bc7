/*
 * Holds the gallery's selection rules and its preselected picks, which can only be assembled
 * through Builder or rebuilt from a Parcel. writeToParcel and CREATOR must keep the same order:
 * first the three flags as one boolean array, then the typed list of CMMediaItem.
 */
package photo.collage.maker.grid.editor.collagemirror.other;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * What a gallery page may pick (built once by the gallery screen, handed to each page). Parcelable
 * so it can go into the page's arguments.
 */
public class CMMediaOptions implements Parcelable {

    private boolean canSelectMultiPhoto;
    private boolean canSelectMultiVideo;
    private boolean canSelectBothPhotoVideo;
    /**
     * Starts as an empty list, so options built without setMediaListSelected still parcel and
     * unparcel as zero picks.
     */
    private List<CMMediaItem> mediaListSelected = new ArrayList<>();

    private CMMediaOptions() {
    }

    public boolean canSelectMultiPhoto() {
        return canSelectMultiPhoto;
    }

    public boolean canSelectMultiVideo() {
        return canSelectMultiVideo;
    }

    public boolean canSelectBothPhotoVideo() {
        return canSelectBothPhotoVideo;
    }

    /** Picks to show as already selected when the page opens. */
    public List<CMMediaItem> getMediaListSelected() {
        return mediaListSelected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag order here must match the indexes 0, 1 and 2 that CREATOR reads back.
        dest.writeBooleanArray(new boolean[]{canSelectMultiPhoto, canSelectMultiVideo, canSelectBothPhotoVideo});
        dest.writeTypedList(mediaListSelected);
    }

    public static final Creator<CMMediaOptions> CREATOR = new Creator<CMMediaOptions>() {
        @Override
        public CMMediaOptions createFromParcel(Parcel in) {
            boolean[] flags = new boolean[3];
            in.readBooleanArray(flags);
            CMMediaOptions options = new CMMediaOptions();
            options.canSelectMultiPhoto = flags[0];
            options.canSelectMultiVideo = flags[1];
            options.canSelectBothPhotoVideo = flags[2];
            // The picks are read into the fresh, empty list made with the new instance.
            in.readTypedList(options.mediaListSelected, CMMediaItem.CREATOR);
            return options;
        }

        @Override
        public CMMediaOptions[] newArray(int size) {
            return new CMMediaOptions[size];
        }
    };

    public static class Builder {
        private final CMMediaOptions options = new CMMediaOptions();

        public Builder canSelectMultiPhoto(boolean can) {
            options.canSelectMultiPhoto = can;
            return this;
        }

        public Builder canSelectMultiVideo(boolean can) {
            options.canSelectMultiVideo = can;
            return this;
        }

        /**
         * Takes no argument, so it can only switch the option on.
         */
        public Builder canSelectBothPhotoVideo() {
            options.canSelectBothPhotoVideo = true;
            return this;
        }

        public Builder setMediaListSelected(List<CMMediaItem> list) {
            // The caller's list is stored as given, so later changes to it show through
            // getMediaListSelected.
            options.mediaListSelected = list;
            return this;
        }

        /**
         * Returns the same instance every time, so setters called after build still change the
         * options already handed out.
         */
        public CMMediaOptions build() {
            return options;
        }
    }
}
