/*
 * Writes bitmaps to a hidden directory on external storage and reads them back, either as encoded
 * JPEG or as raw 4-byte-per-pixel dumps with a width:height side file. putJPG pairs with
 * getBitmap, and putRGB pairs with getBitmapFromRGB; each pair uses a file name inside that
 * directory as its key. Two more helpers write a PNG together with a copy scaled so that neither
 * side exceeds 500 pixels, to paths the caller chooses, and they recycle the bitmaps they use.
 * Writers lock on the bitmap while writing. Errors are caught inside each method, so callers see
 * only a null path, a null bitmap or no result.
 */
package photo.collage.maker.grid.editor.collagemirror.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMBitmapIoCache implements CMBACK {
    /**
     * mkdir creates only the last directory level, not missing parents; if it fails, the path is
     * still returned and the later file open fails instead.
     */
    private static String cachDir() {
        File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/.tmpb/");
        if (!dir.exists()) {
            dir.mkdir();
        }
        return dir.getAbsolutePath();
    }

    /**
     * Returns the full path of the written file, or null if opening or writing fails; an existing
     * file with the same name is overwritten, and quality 100 is the highest JPEG setting.
     */
    public static String putJPG(String name, Bitmap bitmap) {
        try {
            // Holding the bitmap's monitor blocks other code that synchronizes on the same bitmap
            // while it is being compressed.
            synchronized (bitmap) {
                String path = cachDir() + "/" + name;
                OutputStream fout = new FileOutputStream(path);
                try {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
                    fout.flush();
                } finally {
                    fout.close();
                }
                return path;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void putRGB(String name, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                // Sized at 4 bytes per pixel, matching the ARGB_8888 layout that getBitmapFromRGB
                // reads back; a 100x50 bitmap gives 20000 bytes.
                ByteBuffer buffer = ByteBuffer.allocate(bitmap.getWidth() * bitmap.getHeight() * 4);
                bitmap.copyPixelsToBuffer(buffer);
                String path = cachDir() + "/" + name;
                FileOutputStream fis = new FileOutputStream(path);
                try {
                    fis.write(buffer.array());
                } finally {
                    fis.close();
                }

                // the raw pixel file carries no header, so the size goes into a side file
                String size_path = cachDir() + "/" + name + ".bmpsize";
                // Written as text such as "100:50", which getBitmapFromRGB splits on the colon.
                String size_info = bitmap.getWidth() + ":" + bitmap.getHeight();
                FileOutputStream fsi = new FileOutputStream(size_path);
                try {
                    fsi.write(size_info.getBytes());
                } finally {
                    fsi.close();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Decodes the image at path_from and writes a PNG copy, scaled down to at most 500 pixels, at
     * a path where the first ".diysticker" becomes ".diysticker_small". For example,
     * x/.diysticker/1.png becomes x/.diysticker_small/1.png. The path must contain the marker,
     * because taking element [1] of a split without it throws before the try block and the
     * exception reaches the caller.
     */
    public static void putBitmapToSmallPath(String path_from) {
        Bitmap bitmap_theme = BitmapFactory.decodeFile(path_from);
        String path_small = path_from.split(".diysticker")[0] + ".diysticker_small" + path_from.split(".diysticker")[1];
        try {
            synchronized (bitmap_theme) {
                OutputStream fout_small = new FileOutputStream(path_small);

                float sx_sprite = 1;
                float sy_sprite = 1;
                if (bitmap_theme.getWidth() > 500) {
                    sx_sprite = (float) 500 / bitmap_theme.getWidth();
                }
                if (bitmap_theme.getHeight() > 500) {
                    sy_sprite = (float) 500 / bitmap_theme.getHeight();
                }
                // The smaller factor is used for both sides, so the longer side ends at 500.
                // 1000x400 scales by 0.5 to 500x200, and 1000x1000 to 500x500.
                sx_sprite = Math.min(sx_sprite, sy_sprite);
                sy_sprite = sx_sprite;
                Bitmap bm_small = Bitmap.createScaledBitmap(bitmap_theme, (int) (bitmap_theme.getWidth() * sx_sprite),
                        (int) (bitmap_theme.getHeight() * sy_sprite), true);

                try {
                    // PNG is lossless, so the quality value 10 does not change the output.
                    bm_small.compress(Bitmap.CompressFormat.PNG, 10, fout_small);
                    fout_small.flush();
                } finally {
                    fout_small.close();
                }

                // Frees the pixel memory of both the decoded source and its scaled copy once the
                // file is written.
                bitmap_theme.recycle();
                bm_small.recycle();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the whole bitmap as PNG to path_thumb, and a copy scaled by the same rule as
     * putBitmapToSmallPath to path_small. For example, 2000x1000 takes the smaller factor 0.25 and
     * gives a 500x250 copy. On success the caller's bitmap is recycled, so it must not be drawn or
     * reused afterwards.
     */
    public static void putBitmapToPath(String path_small, String path_thumb, Bitmap bitmap) {
        try {
            synchronized (bitmap) {
                OutputStream fout = new FileOutputStream(path_thumb);
                // Starts as null so that the finally block closes it only if it was opened.
                OutputStream fout_small = null;
                try {
                    fout_small = new FileOutputStream(path_small);

                    float sx_sprite = 1;
                    float sy_sprite = 1;
                    if (bitmap.getWidth() > 500) {
                        sx_sprite = (float) 500 / bitmap.getWidth();
                    }
                    if (bitmap.getHeight() > 500) {
                        sy_sprite = (float) 500 / bitmap.getHeight();
                    }
                    sx_sprite = Math.min(sx_sprite, sy_sprite);
                    sy_sprite = sx_sprite;
                    Bitmap bm_small = Bitmap.createScaledBitmap(bitmap, (int) (bitmap.getWidth() * sx_sprite),
                            (int) (bitmap.getHeight() * sy_sprite), true);

                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, fout);
                    bm_small.compress(Bitmap.CompressFormat.PNG, 10, fout_small);
                    fout.flush();
                    fout_small.flush();

                    bitmap.recycle();
                    bm_small.recycle();
                } finally {
                    // The nested finally closes fout_small even if closing fout throws.
                    try {
                        fout.close();
                    } finally {
                        if (fout_small != null) {
                            fout_small.close();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * inScaled false decodes at the file's own pixel size, with no density scaling; decodeFile
     * returns null when the file is missing or cannot be decoded.
     */
    public static Bitmap getBitmap(String id) {
        String path = cachDir() + "/" + id;
        BitmapFactory.Options option = new BitmapFactory.Options();
        option.inScaled = false;
        return BitmapFactory.decodeFile(path, option);
    }

    /**
     * Reads back what putRGB wrote. The side file gives the width and height, and then
     * width*height*4 bytes are read into a new ARGB_8888 bitmap; "100:50" reads 20000 bytes. If
     * the size file is missing or empty, the exception is caught and null is returned.
     */
    public static Bitmap getBitmapFromRGB(String id) {
        String path = cachDir() + "/" + id;
        String size_path = cachDir() + "/" + id + ".bmpsize";

        Bitmap bitmap = null;
        BufferedReader bfr = null;
        FileReader fis = null;
        FileInputStream file = null;

        try {
            fis = new FileReader(size_path);
            bfr = new BufferedReader(fis);
            String size_info = bfr.readLine();
            String[] sizes = size_info.split(":");

            // A line that does not split into exactly two parts skips decoding, so null is
            // returned.
            if (sizes.length == 2) {
                int width = Integer.valueOf(sizes[0]);
                int height = Integer.valueOf(sizes[1]);
                int size = width * height * 4;
                byte[] temp = new byte[size];
                file = new FileInputStream(path);
                file.read(temp);

                ByteBuffer buffer = ByteBuffer.wrap(temp);

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

                try {
                    bitmap.copyPixelsFromBuffer(buffer);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If the pixel copy fails, the allocated bitmap is still returned, without the
                    // file's pixels.
                    return bitmap;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            return bitmap;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (file != null) {
                    file.close();
                }
                if (bfr != null) {
                    bfr.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return bitmap;
    }

    /**
     * Does nothing; no method in this class calls it.
     */
    @Override
    public void back() {
    }

}
