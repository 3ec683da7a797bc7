package photo.collage.maker.grid.editor.collagemirror;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import photo.collage.maker.grid.editor.collagemirror.activity.CMGalleryActivity;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMCollageOperationView;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/** Drives the app as its host would: the launcher intent, then each started intent in turn. */
public final class CMApp {
    private CMApp() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void grantStorage() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    /** The activity the manifest's MAIN/LAUNCHER filter names, started as the launcher does. */
    public static Activity launch() {
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
            idle();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Opens the screen that from started last, as Android would. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(intent);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background work posts back to it). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Draws the activity's window into target/screens/name.png, for a person to look at. */
    public static File screenshot(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Glide keeps a process-wide singleton; each test starts with a new one. */
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * FileProvider keeps its roots in a static map, but each test has its own external storage
     * folder: forget the roots so the next getUriForFile reads this test's paths.
     */
    public static void resetFileProvider() {
        try {
            java.lang.reflect.Field cache = android.support.v4.content.FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first view in the tree under root, depth first, that matches. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text view showing exactly this text: the label a person reads. */
    public static View findText(View root, String text) {
        return find(root, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()));
    }

    /** OK in the gallery, then the collage editor once every photo is in its cell. */
    public static CMTemplateCollageActivity okToCollage(CMGalleryActivity gallery) {
        gallery.findViewById(R.id.gallery_next).performClick();
        waitFor(gallery::isFinishing);
        CMTemplateCollageActivity editor = next(gallery);
        CMCollageOperationView collage = editor.findViewById(R.id.collage_operation);
        waitFor(() -> collage.getPuzzle() != null
                && collage.getPuzzle().getImageLayouts().stream().allMatch(c -> c.getmBitmap() != null));
        return editor;
    }

    /** Share from an editor, then Save on the share screen: the file whose path the toast shows. */
    public static File shareAndSave(Activity editor) {
        editor.findViewById(R.id.btn_share).performClick();
        Activity share = next(editor);
        share.findViewById(R.id.save_rl).performClick();
        waitFor(() -> share.findViewById(R.id.save_rl_2).getVisibility() == View.VISIBLE);
        String toast = ShadowToast.getTextOfLatestToast();
        return new File(toast.substring(toast.indexOf(':') + 1));
    }
}
