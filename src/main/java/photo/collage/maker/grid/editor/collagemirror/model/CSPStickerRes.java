/*
 * Sticker resource that loads bitmaps according to its location type. Cached stickers decode their
 * icon file for both icon and full image. Online icons and other full images go through
 * CMImageRes, RES and asset full images through CMBitmapUtil, and the remaining icons through a
 * local asset loader. Asset names containing "key" are read with every byte XORed by a fixed
 * constant, and the decoded bitmaps are kept in a static two-level cache, keyed by folder and then
 * full path, until clearmap drops it. Instances sort by image file name and carry a selection
 * flag.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;

public class CSPStickerRes extends CMImageRes implements Serializable, Comparable<CSPStickerRes> {
    /**
     * Static, so all instances share it: folder path maps to a map from full asset path to decoded
     * Bitmap.
     */
    private static HashMap<String, Map> keymap;
    private boolean isSelected;

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public Bitmap getNativeBitmap() {
        // Only cached stickers have a native file; every other type gives null.
        if (getImageType() != LocationType.CACHE) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inSampleSize = 1;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
        return bitmap;
    }

    public String getIconFileNameTest() {
        return getIconFileName();
    }

    @Override
    public Bitmap getIconBitmap() {
        Bitmap bitmap = null;
        // ONLINE defers to CMImageRes, CACHE decodes the icon file at full size, and every other
        // type reads the icon path as an asset.
        if (getImageType() == LocationType.ONLINE) {
            bitmap = super.getIconBitmap();
        } else if (getImageType() == LocationType.CACHE) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            options.inSampleSize = 1;
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeFile(getIconFileName(), options);

        } else {
            // Sample size 2 halves each dimension of the icon.
            bitmap = getImageFromAssetsFile(getResources(), getIconFileName(), 2);

        }

        return bitmap;
    }

    @Override
    public Bitmap getLocalImageBitmap() {
        Bitmap bitmap = null;
        // Without a type there is no way to choose a loader, so the result is null.
        if (imageType == null) {
            return null;
        }
        if (imageType == LocationType.RES) {
            bitmap = CMBitmapUtil.getImageFromResourceFile(getResources(), imageID);
        } else if (imageType == LocationType.ASSERT) {
            // Goes through CMBitmapUtil at full size, so asset images loaded here bypass the
            // keymap cache.
            bitmap = CMBitmapUtil.getImageFromAssetsFile(getResources(), imageFileName, 1);
        } else {
            // A cached image is the same small file as the icon (CMDiyStickerRecyAdapter sets both).
            if (imageType == LocationType.CACHE) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inPurgeable = true;
                options.inInputShareable = true;
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(getIconFileName(), options);
            } else {
                bitmap = super.getLocalImageBitmap();
            }
        }
        return bitmap;
    }

    /**
     * Only references are dropped here, not recycled; the next keyed load builds a new cache.
     */
    public static void clearmap() {
        if (keymap != null) {
            keymap.clear();
            keymap = null;
        }
    }

    // Reads an XOR-masked asset and decodes it into a bitmap.
    private static Bitmap getkeymap(Resources resources, String strAssetFileName, BitmapFactory.Options options) {
        InputStream is;
        Bitmap result = null;
        try {
            is = resources.getAssets().open(strAssetFileName);
            ArrayList<Byte> list = new ArrayList<>();
            int len = 0;
            // Reads one byte at a time until read returns -1 at end of stream, unmasking each with
            // the constant before buffering it.
            while ((len = is.read()) > -1)
                list.add((byte) (0x63 ^ len));
            // decodeByteArray needs a byte[], so the buffered list is copied into one.
            byte[] buffer = new byte[list.size()];


            int aaa = 0;
            for (byte b : list) {
                buffer[aaa] = b;
                aaa++;
            }
            // An undecodable result gives null; any exception is printed and null is returned.
            result = BitmapFactory.decodeByteArray(buffer, 0, list.size(), options);
            try {
                is.close();
                list.clear();
            } catch (Exception e) {
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 从assets目录读取图片资源
     *
     * @param strAssetFileName assets目录下图片文件名（eg："icon/icon_aperture.png"）
     * @return 图片
     */
    private Bitmap getImageFromAssetsFile(Resources resources, String strAssetFileName, int inSampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inSampleSize = inSampleSize;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inJustDecodeBounds = false;
        Bitmap image = null;
        // Names without "key" are decoded from the stream on every call and never cached.
        if (!strAssetFileName.contains("key")) {
            InputStream is;
            try {


                is = resources.getAssets().open(strAssetFileName);
                image = BitmapFactory.decodeStream(is, null, options);

                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            // keymap is created on first use, and again after clearmap has released it.
            if (keymap == null) {
                keymap = new HashMap<>();
            }
            // The folder key is the path up to the last slash, so "a/b/key1.png" gives "a/b". A
            // name with no slash makes substring throw StringIndexOutOfBoundsException.
            String s = strAssetFileName.substring(0, strAssetFileName.lastIndexOf("/"));
            Map map = keymap.get(s);
            if (map == null) {
                map = new HashMap<String, Bitmap>();
                keymap.put(s, map);
            }
            image = (Bitmap) map.get(strAssetFileName);
            // A cached bitmap is reused unless it has been recycled. A null entry also fails this
            // check, so a failed decode is retried on the next call.
            if (image != null && !image.isRecycled()) {
                return image;
            }
            image = getkeymap(resources, strAssetFileName, options);
            // The fresh result replaces the entry, including a null from a failed decode.
            map.put(strAssetFileName, image);

        }
        return image;
    }


    @Override
    public int compareTo(@NonNull CSPStickerRes o) {
        // Natural String order of image file names, so "a.png" sorts before "b.png".
        return getImageFileName().compareTo(o.getImageFileName());

    }
}
