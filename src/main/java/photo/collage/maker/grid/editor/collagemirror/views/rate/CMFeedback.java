/*
 * Shows a full-screen feedback popup over an Activity and sends the typed message through a mail
 * chooser. The constructor inflates and wires the popup once. startFeedback dims the activity
 * window to half alpha and shows the popup centred. Any dismissal restores full alpha and clears
 * the box. Submit follows the text watcher, which disables it while the box is empty, and
 * toMailFeedback builds an ACTION_SEND intent with recipient, variant subject, typed text and a
 * crash-log attachment, then closes the popup.
 */
package photo.collage.maker.grid.editor.collagemirror.views.rate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;

/**
 * Feedback popup (settings screen and rate dialog), moved out of the settings screen: the user
 * types a message, submit opens a mail chooser with the message, app name and version, and the
 * crash log attached.
 */
public class CMFeedback {
    private final Activity activity;
    /**
     * Built once in initFeedBackPop and reused by every startFeedback call.
     */
    private PopupWindow popupWindow;
    private EditText editText;
    private TextView submit_tv;
    private View contentView;

    /** context must be an Activity: the popup dims its window. */
    public CMFeedback(Context context) {
        // A context that is not an Activity fails here with ClassCastException, before any view is
        // built.
        activity = (Activity) context;
        initFeedBackPop();
    }

    public void startFeedback() {
        feedBackPop();
    }

    /**
     * Called with the activity passed in; reads this popup's editText. Any exception is only
     * printed, and the popup stays open.
     */
    private void toMailFeedback(Activity activity) {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            String[] email = {"feedback@mail.example"};
            String[] string = {};
            intent.putExtra(Intent.EXTRA_EMAIL, email);
            intent.putExtra(Intent.EXTRA_CC, string);
            // The subject comes from the app variant name and appends versionname with no
            // separator. A name matching none of the four cases leaves EXTRA_SUBJECT unset.
            switch (CMFotoCollageApplication.getIsWhichApp()) {
                case "CollageMirror":
                    intent.putExtra(Intent.EXTRA_SUBJECT, "CSPFeedback to CollageMirror" + CMFotoCollageApplication.versionname);
                    break;
                case "FotoCollage":
                    intent.putExtra(Intent.EXTRA_SUBJECT, "CSPFeedback to FotoCollage" + CMFotoCollageApplication.versionname);
                    break;
                case "InSquare":
                    intent.putExtra(Intent.EXTRA_SUBJECT, "CSPFeedback to InSquare" + CMFotoCollageApplication.versionname);
                    break;
                case "PhotoEditor":
                    intent.putExtra(Intent.EXTRA_SUBJECT, "CSPFeedback to PhotoEditor" + CMFotoCollageApplication.versionname);
                    break;
            }
            if (TextUtils.isEmpty(editText.getText())){
                intent.putExtra(Intent.EXTRA_TEXT, "");
            }else {
                intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
            }
            final String path = Environment.getExternalStorageDirectory().getPath();
            // The FileProvider authority is the package name, so the manifest must declare a
            // provider with that authority whose paths cover the log file. Otherwise getUriForFile
            // throws, the catch below swallows it, and no chooser appears.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path + "/photocollage/log/crash.log"));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
            // The popup is dismissed only after startActivity succeeds, so a failure above keeps
            // the popup and the typed text in place.
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    private void initFeedBackPop() {
        // Each CMFeedback builds its popup once, with the views of the activity it works on.
        if (popupWindow == null) {
            // A null parent is passed because the PopupWindow hosts this view directly rather than
            // a view tree.
            contentView = LayoutInflater.from(activity).inflate(R.layout.cm_feedback_dialog, null);
            contentView.findViewById(R.id.root_ll);
            popupWindow = new PopupWindow(contentView);
            TextView not_now_tv = (TextView) contentView.findViewById(R.id.not_now_tv);
            not_now_tv.setTypeface(CMFotoCollageApplication.TextFont);
            submit_tv = (TextView) contentView.findViewById(R.id.submit_tv);
            submit_tv.setTypeface(CMFotoCollageApplication.TextFont);

            submit_tv.getPaint().setFakeBoldText(true);
            not_now_tv.getPaint().setFakeBoldText(true);

            editText = (EditText) contentView.findViewById(R.id.feedback_edit);
            editText.setTypeface(CMFotoCollageApplication.TextFont);
            editText.setHintTextColor(activity.getResources().getColor(R.color.hint_show));
            editText.setTextColor(activity.getResources().getColor(R.color.hint_hide));
            // MATCH_PARENT on both sides makes the popup cover the whole window, and the centred
            // layout inside does the positioning.
            popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            // Focusable lets the EditText take the keyboard. Touches outside the content do not
            // dismiss it.
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(true);
            popupWindow.setTouchable(true);

            not_now_tv.setOnClickListener(v -> popupWindow.dismiss());
            submit_tv.setOnClickListener(v -> toMailFeedback(activity));
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Runs on every change. Deleting the last character disables submit and gives
                    // it the submit colour. Typing the first one enables it with the accent
                    // colour.
                    if (TextUtils.isEmpty(editText.getText())){
                        submit_tv.setTextColor(activity.getResources().getColor(R.color.submit));
                        submit_tv.setEnabled(false);
                    }else{
                        submit_tv.setTextColor(activity.getResources().getColor(R.color.colorAccent));
                        submit_tv.setEnabled(true);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Covers every close path: Not now, a sent mail, or the system. Clearing the text also
            // fires the watcher, so submit is disabled again for the next showing.
            popupWindow.setOnDismissListener(() -> {
                backgroundAlpha(1.0f);
                editText.setText("");
            });
        }
    }

    private void feedBackPop() {
        // Dimming happens before showing, and the dismiss listener is what undoes it. Calling
        // showAtLocation again while the popup is already showing would skip that pairing.
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /**
     * Changes the alpha of the activity window itself, not the popup. 0.5 half-fades the screen
     * behind the popup and 1.0 restores it.
     */
    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
