package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.CMSysConfig;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;

/**
 * Settings sheet for the output size, built like CMChooselanguageLayout (a radio list at the
 * bottom over a dimmed area). A choice is stored at once: OUTSIZE keeps its label ("auto" or the
 * width), OUTSIZE_INT the export width in px that the save step reads.
 */
public class CMQualityLayout extends FrameLayout {
    /** Export widths offered; 0 stands for "auto" (CMSysConfig.AUTO_SIZE, from the screen width). */
    private static final int[] SIZES = {0, 1024, 1600, 2048};
    private final RadioGroup group;

    public CMQualityLayout(Context context) {
        super(context);
        setBackgroundColor(0x80000000);
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        sheet.setClickable(true); // taps on the sheet itself must not reach the closing listener
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        sheet.setPadding(pad, pad, pad, pad);
        addView(sheet, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        TextView title = new TextView(context);
        title.setText(R.string.settingsize);
        title.setTypeface(CMFotoCollageApplication.TextFont);
        title.getPaint().setFakeBoldText(true);
        sheet.addView(title);

        group = new RadioGroup(context);
        sheet.addView(group);
        String stored = CMUtilsShared.getString(context, CMUtilsShared.SettingField.OUTSIZE, "auto");
        int size = (int) getResources().getDimension(R.dimen.size18);
        for (int i = 0; i < SIZES.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setId(i + 1);
            button.setText(label(i));
            button.setTypeface(CMFotoCollageApplication.TextFont);
            button.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
            // Same look as the language sheet: the app's radio drawable instead of the platform one.
            Drawable icon = getResources().getDrawable(R.drawable.cm_selector_radio);
            icon.setBounds(0, 0, size, size);
            button.setButtonDrawable(null);
            button.setCompoundDrawables(icon, null, null, null);
            group.addView(button);
            if (label(i).equals(stored)) {
                button.setChecked(true);
            }
        }
        group.setOnCheckedChangeListener((g, checkedId) -> {
            int i = checkedId - 1;
            CMUtilsShared.setString(getContext(), CMUtilsShared.SettingField.OUTSIZE, label(i));
            CMUtilsShared.setInt(getContext(), CMUtilsShared.SettingField.OUTSIZE_INT, SIZES[i] == 0 ? CMSysConfig.AUTO_SIZE : SIZES[i]);
        });
    }

    private static String label(int i) {
        return SIZES[i] == 0 ? "auto" : String.valueOf(SIZES[i]);
    }

    /** Also on every choice, so picking a size closes the sheet (after it has been stored). */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        for (int i = 0; i < group.getChildCount(); i++) {
            group.getChildAt(i).setOnClickListener(l);
        }
    }
}
