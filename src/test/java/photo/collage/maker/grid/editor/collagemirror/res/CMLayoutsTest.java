package photo.collage.maker.grid.editor.collagemirror.res;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.CMApp;
import photo.collage.maker.grid.editor.collagemirror.R;

@RunWith(RobolectricTestRunner.class)
public class CMLayoutsTest {

    @After
    public void tearDown() {
        CMApp.tearDown();
    }

    /** Every layout the code names inflates, with the project's own views in it, on a screen of the app. */
    @Test
    public void everyLayoutInflates() throws Exception {
        Activity screen = CMApp.launch();
        LayoutInflater inflater = LayoutInflater.from(screen);
        List<String> failed = new ArrayList<>();
        int count = 0;
        for (Field layout : R.layout.class.getFields()) {
            // the app's own layouts; R also holds the support libraries' ones
            if (!layout.getName().startsWith("cm_") && !layout.getName().startsWith("mirror_")) {
                continue;
            }
            count++;
            try {
                // attached, as the views that inflate <merge> layouts into themselves do
                inflater.inflate(layout.getInt(null), new FrameLayout(screen), true);
            } catch (RuntimeException e) {
                failed.add(layout.getName() + ": " + e);
            }
        }
        assertEquals(73, count);
        assertEquals(new ArrayList<String>(), failed);
    }
}
