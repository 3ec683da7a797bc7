/*
 * Shows a radio list of app languages and marks the one matching the stored locale code. When a
 * new language is chosen, it saves the matching code and asks a Restar callback to restart. Each
 * button is styled and preselected by the RadioButton helper before the group listener is
 * attached, so the initial check never triggers a save. The current code lives in
 * CMFragmentActivityTemplate.info and is written through
 * CMFragmentActivityTemplate.setsplocalinfo.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMFragmentActivityTemplate;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMChooselanguageLayout extends FrameLayout implements CMSHARE {


    /**
     * Called only when a new code is saved; if it is never set, the choice is saved without a
     * restart.
     */
    private Restar restar;
    /**
     * Side length in pixels of each radio drawable, read from the size18 dimension.
     */
    private int size;

    public CMChooselanguageLayout(@NonNull Context context) {
        this(context, null);
    }


    public CMChooselanguageLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CMChooselanguageLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout();
    }

    private void initLayout() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_choose_language, this, true);
        RadioGroup layout = (RadioGroup) findViewById(R.id.group);
        // Must be read before the RadioButton calls below, which use it for the drawable bounds;
        // otherwise each drawable would get zero size.
        size = (int) getResources().getDimension(R.dimen.size18);

        // Each call styles one button and checks it if its code equals the stored one. A stored
        // code not in this list leaves every button unchecked.
        RadioButton(R.id.radio_en);
        RadioButton(R.id.radio_cn);
        RadioButton(R.id.radio_cn2);
        RadioButton(R.id.radio_es);
        RadioButton(R.id.radio_br);
        RadioButton(R.id.radio_fr);
        RadioButton(R.id.radio_de);
        RadioButton(R.id.radio_ja);
        RadioButton(R.id.radio_it);
        RadioButton(R.id.radio_ar);
        RadioButton(R.id.radio_ko);
        RadioButton(R.id.radio_in);
        RadioButton((R.id.radio_tu));
        RadioButton(R.id.radio_ru);
        TextView title = (TextView) findViewById(R.id.title);
        title.setTypeface(CMFotoCollageApplication.TextFont);
        title.getPaint().setFakeBoldText(true);

        layout.setOnCheckedChangeListener((group, checkedId) -> {
            // The default code is the current locale's language plus country, and it is used only
            // if checkedId matches none of the buttons; for example, with locale fr_FR the default
            // is frFR.
            String info = CMFragmentActivityTemplate.localeinfo.getLanguage() + CMFragmentActivityTemplate.localeinfo.getCountry();
            if (checkedId == R.id.radio_en) {
                info = "en";
            } else if (checkedId == R.id.radio_cn) {
                info = "zhCN";
            } else if (checkedId == R.id.radio_cn2) {
                info = "zhTW";
            } else if (checkedId == R.id.radio_es) {
                info = "esES";
            } else if (checkedId == R.id.radio_br) {
                info = "ptBR";
            } else if (checkedId == R.id.radio_fr) {
                info = "frFR";
            } else if (checkedId == R.id.radio_de) {
                info = "deDE";
            } else if (checkedId == R.id.radio_ja) {
                info = "jaJP";
            } else if (checkedId == R.id.radio_it) {
                info = "itIT";
            } else if (checkedId == R.id.radio_ar) {
                info = "arIL";
            } else if (checkedId == R.id.radio_ko) {
                info = "koKR";
            } else if (checkedId == R.id.radio_in) {
                info = "inID";
            } else if (checkedId == R.id.radio_tu) {
                info = "trTR";
            } else if (checkedId == R.id.radio_ru) {
                info = "ruRU";
            }
            // Reselecting the stored code does nothing, because the && stops before setsplocalinfo
            // runs. For a new code, restart runs only when setsplocalinfo returns true.
            if (!info.equals(CMFragmentActivityTemplate.info) && CMFragmentActivityTemplate.setsplocalinfo(CMFotoCollageApplication.context, info)) {
                if (restar != null) {
                    restar.restart();
                }
            }
        });

    }


    /**
     * Sizes a fresh cm_selector_radio drawable to size by size, puts it on the left, and applies
     * the app font. It then checks the button when its code equals
     * CMFragmentActivityTemplate.info, for example radio_de when info is deDE.
     */
    private void RadioButton(int v) {
        RadioButton radioButton = (RadioButton) findViewById(v);
        Drawable drawableleft = getResources().getDrawable(R.drawable.cm_selector_radio);
        drawableleft.setBounds(0, 0, size, size);
        radioButton.setCompoundDrawables(drawableleft, null, null, null);
        radioButton.setTypeface(CMFotoCollageApplication.TextFont);
        if (v == R.id.radio_en && CMFragmentActivityTemplate.info.equals("en"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_cn && CMFragmentActivityTemplate.info.equals("zhCN"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_cn2 && CMFragmentActivityTemplate.info.equals("zhTW"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_es && CMFragmentActivityTemplate.info.equals("esES"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_br && CMFragmentActivityTemplate.info.equals("ptBR"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_fr && CMFragmentActivityTemplate.info.equals("frFR"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_de && CMFragmentActivityTemplate.info.equals("deDE"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_ja && CMFragmentActivityTemplate.info.equals("jaJP"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_it && CMFragmentActivityTemplate.info.equals("itIT"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_ar && CMFragmentActivityTemplate.info.equals("arIL"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_ko && CMFragmentActivityTemplate.info.equals("koKR"))

            radioButton.setChecked(true);
        else if (v == R.id.radio_in && CMFragmentActivityTemplate.info.equals("inID"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_tu && CMFragmentActivityTemplate.info.equals("trTR"))
            radioButton.setChecked(true);
        else if (v == R.id.radio_ru && CMFragmentActivityTemplate.info.equals("ruRU"))
            radioButton.setChecked(true);
    }

    /**
     * The frame and every radio button all get the same listener, so a click on a button reaches l
     * as well as the group's check listener.
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        findViewById(R.id.radio_en).setOnClickListener(l);
        findViewById(R.id.radio_cn).setOnClickListener(l);
        findViewById(R.id.radio_cn2).setOnClickListener(l);
        findViewById(R.id.radio_es).setOnClickListener(l);
        findViewById(R.id.radio_br).setOnClickListener(l);
        findViewById(R.id.radio_fr).setOnClickListener(l);
        findViewById(R.id.radio_de).setOnClickListener(l);
        findViewById(R.id.radio_ja).setOnClickListener(l);
        findViewById(R.id.radio_it).setOnClickListener(l);
        findViewById(R.id.radio_ar).setOnClickListener(l);
        findViewById(R.id.radio_ko).setOnClickListener(l);
        findViewById(R.id.radio_in).setOnClickListener(l);
        findViewById(R.id.radio_tu).setOnClickListener(l);
        findViewById(R.id.radio_ru).setOnClickListener(l);
    }

    @Override
    public void share() {

    }

    /**
     * Can be set after construction, since the group listener reads restar only when a choice is
     * made.
     */
    public void setRestar(Restar restar) {
        this.restar = restar;
    }

    public interface Restar {
        void restart();
    }
}
