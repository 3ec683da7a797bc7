package photo.collage.maker.grid.editor.collagemirror.views.widget;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;

@RunWith(RobolectricTestRunner.class)
public class CMQualityLayoutTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void theSizeChosenIsStoredForTheSaveAndCheckedAgainNextTime() {
        CMSysConfig.AUTO_SIZE = 1620;
        CMQualityLayout sheet = new CMQualityLayout(context);
        ((RadioButton) sheet.findViewById(3)).setChecked(true);
        assertEquals(1600, CMUtilsShared.getInt(context, CMUtilsShared.SettingField.OUTSIZE_INT, 0));
        assertEquals(true, ((RadioButton) new CMQualityLayout(context).findViewById(3)).isChecked());

        ((RadioButton) sheet.findViewById(1)).setChecked(true);
        assertEquals("auto", CMUtilsShared.getString(context, CMUtilsShared.SettingField.OUTSIZE, ""));
        assertEquals(1620, CMUtilsShared.getInt(context, CMUtilsShared.SettingField.OUTSIZE_INT, 0));
    }
}
