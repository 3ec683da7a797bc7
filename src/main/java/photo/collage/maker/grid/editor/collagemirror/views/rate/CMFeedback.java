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
 * Feedback popup (settings screen and rate dialog): the user types a message, submit opens a mail
 * chooser with the message, app name and version, and the crash log attached.
 */
public class CMFeedback {
    private final Activity activity;
    private final PopupWindow popupWindow;
    private final EditText editText;

    /** context must be an Activity: the popup dims its window. */
    public CMFeedback(Context context) {
        activity = (Activity) context;
        View contentView = LayoutInflater.from(activity).inflate(R.layout.cm_feedback_dialog, null);
        popupWindow = new PopupWindow(contentView);
        TextView not_now_tv = (TextView) contentView.findViewById(R.id.not_now_tv);
        not_now_tv.setTypeface(CMFotoCollageApplication.TextFont);
        TextView submit_tv = (TextView) contentView.findViewById(R.id.submit_tv);
        submit_tv.setTypeface(CMFotoCollageApplication.TextFont);
        submit_tv.getPaint().setFakeBoldText(true);
        not_now_tv.getPaint().setFakeBoldText(true);

        editText = (EditText) contentView.findViewById(R.id.feedback_edit);
        editText.setTypeface(CMFotoCollageApplication.TextFont);
        editText.setHintTextColor(activity.getResources().getColor(R.color.hint_show));
        editText.setTextColor(activity.getResources().getColor(R.color.hint_hide));
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // A background drawable is set so the full-screen popup draws and handles touches with
        // a transparent background.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(false);
        // Focusable so the feedback EditText can take keyboard input.
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);

        not_now_tv.setOnClickListener(v -> popupWindow.dismiss());
        submit_tv.setOnClickListener(v -> toMailFeedback());
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Submit is enabled only while the field has text. Clearing the text on dismiss
                // turns it off again.
                boolean empty = TextUtils.isEmpty(editText.getText());
                submit_tv.setTextColor(activity.getResources().getColor(empty ? R.color.submit : R.color.colorAccent));
                submit_tv.setEnabled(!empty);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        popupWindow.setOnDismissListener(() -> {
            backgroundAlpha(1.0f);
            editText.setText("");
        });
    }

    /** Dims the window to half opacity while the popup shows; dismissing restores it. */
    public void startFeedback() {
        backgroundAlpha(0.5f);
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
    }

    /** Any exception is only printed, and the popup stays open. */
    private void toMailFeedback() {
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("application/octet-stream");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_CC, new String[]{});
            intent.putExtra(Intent.EXTRA_SUBJECT, "CSPFeedback to " + CMFotoCollageApplication.getIsWhichApp() + CMFotoCollageApplication.versionname);
            intent.putExtra(Intent.EXTRA_TEXT, editText.getText().toString());
            final String path = Environment.getExternalStorageDirectory().getPath();
            // The authority is the package name, so the FileProvider must be declared with that
            // authority. The call throws if the log path is outside the provider's roots, and the
            // catch below handles that.
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), new File(path + "/photocollage/log/crash.log"));
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            activity.startActivity(Intent.createChooser(intent, "Choose Email Client"));
            // Dismissed only after the chooser has started; the dismiss listener then restores the
            // window alpha and clears the text.
            popupWindow.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }
}
