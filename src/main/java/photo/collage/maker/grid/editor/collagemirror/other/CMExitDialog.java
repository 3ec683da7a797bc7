/*
 * Builds a title-less confirmation dialog entirely in code: a centred message above a row holding
 * a cancel and an OK button. The text comes from setMessage or setExitTitle, whichever runs last,
 * and each button gets its typeface and click handler together through its listener setter.
 * Nothing here dismisses the dialog on a tap; that happens only if a listener does it.
 */
package photo.collage.maker.grid.editor.collagemirror.other;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;

/**
 * Asks before edits are thrown away. Callers show it first and then set the text and the
 * buttons, so the views are built in the constructor.
 */
public class CMExitDialog extends Dialog {
    private final TextView message;
    private final Button btnOk;
    private final Button btnCancel;

    public CMExitDialog(Context context) {
        super(context);
        // The title feature has to be dropped before setContentView, because the window rejects
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int pad = CMScreenInfoUtil.dip2px(context, 16);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);
        message = new TextView(context);
        message.setGravity(Gravity.CENTER);
        // Bottom padding of the same 16 dp keeps the message off the buttons.
        message.setPadding(0, 0, 0, pad);
        root.addView(message);
        LinearLayout buttons = new LinearLayout(context);
        btnCancel = new Button(context);
        btnCancel.setText(R.string.exit_cancel);
        btnOk = new Button(context);
        btnOk.setText(R.string.exit_ok);
        // Zero width with weight 1 and wrap-content height gives both buttons an equal half of the
        // row.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, -2, 1));
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, -2, 1));
        root.addView(buttons);
        setContentView(root);
    }

    public void setMessage(String text) {
        message.setText(text);
    }

    public void setExitTitle() {
        message.setText(R.string.exit_title);
    }

    public void setBtnOkListener(Typeface typeface, View.OnClickListener listener) {
        btnOk.setTypeface(typeface);
        btnOk.setOnClickListener(listener);
    }

    public void setBtnCancelListener(Typeface typeface, View.OnClickListener listener) {
        btnCancel.setTypeface(typeface);
        btnCancel.setOnClickListener(listener);
    }
}
