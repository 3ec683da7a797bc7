/*
 * A full-screen text editor overlay that edits one CMTextDrawer through a CMTextFixedView. A
 * bottom row offers four modes that exclude each other: soft keyboard, font list, color picker and
 * text settings. editText(drawer) starts a session: it binds the drawer, shows the keyboard and
 * brings each panel in line with the drawer's state. The finish button hands the drawer back to
 * the CMInstaTextView set through setInstaTextView. invalidViews resets every mode before a new
 * one is switched on, and showInputFlag tells onSizeChanged whether a size change comes from the
 * keyboard; when the height returns to its first value in keyboard mode, the session ends through
 * cancelEdit.
 */
package photo.collage.maker.grid.editor.collagemirror.views.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.HashMap;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMSelectorImageView;
import photo.collage.maker.grid.editor.collagemirror.views.text.CMTextDrawer;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMEditColorView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMSettingView;

public class CMEditTextView extends FrameLayout implements CMSHARE {

    /**
     * Created on the thread that builds the view; work posted to it runs on a later turn of that
     * thread's message loop, not inside the current callback.
     */
    private final Handler handler = new Handler();
    /**
     * The root layout.
     */
    private View rootLayout;
    /**
     * The upper layout holding the edit area.
     */
    private FrameLayout editLayout;
    /**
     * The related information-based text editing view.
     */
    private CMTextFixedView editText;
    /**
     * The bottom layout below the edit area.
     */
    private FrameLayout listLayout;
    /**
     * Call the system keyboard.
     */
    private View keyButton;
    /**
     * Switch font.
     */
    private View typefaceButton;
    /**
     * Switch color.
     */
    private View colorButton;
    /**
     * Open the text settings.
     */
    private View settingButton;
    /**
     * The text editing callback.
     */
    private CMInstaTextView instaTextView;
    /**
     * for laying out the font picker at the bottom of the screen.
     */
    private ListView fontList;
    /**
     * Font picker-based adapter.
     */
    private CMFontAdapter fontAdapter;
    /**
     * The system input method manager.
     */
    private InputMethodManager imm;
    /**
     * Whether the first size change with the keyboard shown has been handled.
     */
    private boolean onCreateFlag = false;
    /**
     * Flags used to distinguish whether the basic input method or the font list is bottom-filled.
     */
    private boolean showInputFlag = true;
    /**
     * The background of the color picker.
     */
    private RelativeLayout colorLayout;
    /**
     * The layout holding the settingView.
     */
    private RelativeLayout settingLayout;
    /**
     * 绘制选择颜色的view对象.
     */
    private CMEditColorView editColorView;
    /**
     * The image of the keyboard button.
     */
    private CMSelectorImageView keyImage;
    /**
     * The image of the font button.
     */
    private CMSelectorImageView typefaceImage;
    /**
     * The image of the color button.
     */
    private CMSelectorImageView colorImage;
    /**
     * The image of the button for the setting view.
     */
    private CMSelectorImageView settingImage;
    /**
     * The text setting view.
     */
    private CMSettingView settingView;
    /**
     * The first height this view was laid out with.
     */
    private int topViewHeight = 0;

    /**
     * Constructor.
     *
     * @param context
     */
    public CMEditTextView(Context context) {
        super(context);
        // Every constructor ends in iniView, so all child views and listeners exist before any
        // public method can be called.
        iniView();
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CMEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    /**
     * Constructor.
     *
     * @param context
     * @param attrs
     */
    public CMEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Runs the base handling, then always reports the touch as consumed, so touches on this
        // overlay stop here instead of reaching the parent or views below it.
        super.onTouchEvent(event);
        return true;
    }

    /**
     * Get the height of the bottom navigation bar.
     *
     * @param context
     * @return
     */
    private static int getBottomNavigatorHeight(Context context) {
        int softHeight = 0;
        // The branch is taken whenever the platform defines config_showNavigationBar; the result
        // is then the platform navigation_bar_height in pixels, and 0 otherwise.
        int id = context.getResources().getIdentifier("config_showNavigationBar", "bool", "android");
        if (id != 0) {
            id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            softHeight = context.getResources().getDimensionPixelSize(id);
        }
        return softHeight;
    }

    /**
     * Get the height of the status bar.
     *
     * @param context
     * @return
     */
    private static int getStatusBarHeight(Context context) {
        int statusHeight = 0;
        // getIdentifier returns 0 when the platform has no status_bar_height, so the height stays
        // 0 in that case.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * Whether the visible display frame is smaller than the screen minus the status bar.
     *
     * @param context
     * @return
     */
    private static boolean isShowNavBar(Context context) {
        // Returns false for a null context or for one that is not an Activity, because the window
        // is only reached through the Activity cast.
        if (context == null)
            return false;
        Rect rect = new Rect();
        try {
            ((Activity) context).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }
        // Example: on a 1920-pixel screen with a 63-pixel status bar, a visible frame of 1857
        // gives false; any other height, such as 1731, gives true.
        int displayHeight = rect.height();

        return displayHeight != CMScreenInfoUtil.screenHeight(context) - getStatusBarHeight(context);
    }

    /**
     * Initialize the layout.
     */
    private void iniView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and only added to this view at the end of iniView, after every
        // child and listener is set up.
        rootLayout = inflater.inflate(R.layout.cm_edit_text_view, null);
        editLayout = (FrameLayout)rootLayout.findViewById(R.id.edit_layout); //the upper layer
        listLayout = (FrameLayout)rootLayout.findViewById(R.id.list_layout); //the bottom layer
        // When the visible frame is shorter than the screen minus the status bar, the bottom
        // layout gets bottom padding equal to the navigation bar height, so its content sits above
        // that bar.
        listLayout.setPadding(0, 0, 0, isShowNavBar(this.getContext()) ? getBottomNavigatorHeight(this.getContext()) : 0);
        //buttons in the bottom row
        keyButton = rootLayout.findViewById(R.id.bottom_key);
        typefaceButton = rootLayout.findViewById(R.id.bottom_typeface);
        colorButton = rootLayout.findViewById(R.id.bottom_color);
        settingButton = rootLayout.findViewById(R.id.bottom_setting);
        View finishButton = rootLayout.findViewById(R.id.bottom_finish);
        fontList = (ListView)rootLayout.findViewById(R.id.font_list_view); //the font picker
        editText = (CMTextFixedView)rootLayout.findViewById(R.id.editText1); //EditText
        keyImage = (CMSelectorImageView)rootLayout.findViewById(R.id.image_key);
        // Each button image takes a normal and a pressed asset path and loads them now;
        // setVisibility releases them on INVISIBLE and loads them again on VISIBLE.
        keyImage.setImgPath("cmtext/cmtext_ui/img_keyboard.png");
        keyImage.setImgPressedPath("cmtext/cmtext_ui/img_keyboard_press.png");
        keyImage.loadImage();
        typefaceImage = (CMSelectorImageView)rootLayout.findViewById(R.id.image_typeface);
        typefaceImage.setImgPath("cmtext/cmtext_ui/img_text.png");
        typefaceImage.setImgPressedPath("cmtext/cmtext_ui/img_text_press.png");
        typefaceImage.loadImage();
        colorImage = (CMSelectorImageView)rootLayout.findViewById(R.id.image_color);
        colorImage.setImgPath("cmtext/cmtext_ui/img_color.png");
        colorImage.setImgPressedPath("cmtext/cmtext_ui/img_color_press.png");
        colorImage.loadImage();
        settingImage = (CMSelectorImageView)rootLayout.findViewById(R.id.image_setting);
        settingImage.setImgPath("cmtext/cmtext_ui/img_edit.png");
        settingImage.setImgPressedPath("cmtext/cmtext_ui/img_edit_press.png");
        settingImage.loadImage();
        //the input method manager
        imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        //button key click event
        OnClickListener keyListener = view -> {
            if (!keyButton.isSelected()) {
                invalidViews();
                imm.showSoftInput(editText, 0);
                showInputFlag = true;
                keyButton.setSelected(true);
                if (!CMEditTextView.this.editText.isShowCaretFlag())
                    CMEditTextView.this.editText.setShowCaretFlag(true);
            }
            if (CMInstaTextView.flurryAgentListener != null) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("editButton", "key");
                CMInstaTextView.flurryAgentListener.logEvent("TextWidget", eventParams);
            }
        };

        //the event of the text button on the bottom
        OnClickListener taListener = view -> {
            if (!typefaceButton.isSelected()) {
                invalidViews();
                if (fontList != null)
                    fontList.setVisibility(VISIBLE);
                typefaceButton.setSelected(true);
                if (editText.isShowCaretFlag())
                    editText.setShowCaretFlag(false);
            }

            if (CMInstaTextView.flurryAgentListener != null) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("editButton", "Font");
                CMInstaTextView.flurryAgentListener.logEvent("TextWidget", eventParams);
            }
        };

        //the event of button Finish on the bottom.
        OnClickListener finishListener = view -> finishEditText(editText.getTextDrawer());

        // Settings mode works like font mode but shows the settings layout.
        OnClickListener settingListener = view -> {
            if (!settingButton.isSelected()) {
                invalidViews();
                if (settingLayout != null)
                    settingLayout.setVisibility(VISIBLE);
                settingButton.setSelected(true);
                if (editText.isShowCaretFlag())
                    editText.setShowCaretFlag(false);
            }

            if (CMInstaTextView.flurryAgentListener != null) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("editButton", "setting");
                CMInstaTextView.flurryAgentListener.logEvent("TextWidget", eventParams);
            }
        };

        // Color mode works like font mode; colorLayout is set by iniColor, which runs later in
        // iniView but before any click can arrive.
        OnClickListener colorListener = view -> {
            if (!colorButton.isSelected()) {
                invalidViews();
                colorLayout.setVisibility(VISIBLE);
                colorButton.setSelected(true);
                if (editText.isShowCaretFlag())
                    editText.setShowCaretFlag(false);
            }

            if (CMInstaTextView.flurryAgentListener != null) {
                Map<String, String> eventParams = new HashMap<>();
                eventParams.put("editButton", "color");
                CMInstaTextView.flurryAgentListener.logEvent("TextWidget", eventParams);
            }
        };

        keyButton.setOnClickListener(keyListener);
        typefaceButton.setOnClickListener(taListener);
        finishButton.setOnClickListener(finishListener);
        colorButton.setOnClickListener(colorListener);
        settingButton.setOnClickListener(settingListener);

        // The icons get the same listeners as their buttons, so a tap on either behaves the same;
        // the finish button has no icon of its own here.
        keyImage.setOnClickListener(keyListener);
        typefaceImage.setOnClickListener(taListener);
        colorImage.setOnClickListener(colorListener);
        settingImage.setOnClickListener(settingListener);

        // The edit area starts at full screen size; onSizeChanged later sets it to this view's own
        // size while the keyboard is up.
        editLayout.setLayoutParams(
                new LinearLayout.LayoutParams(CMScreenInfoUtil.screenWidth(getContext()) , CMScreenInfoUtil.screenHeight(getContext())));

        // Each of these hands editText to its panel, so they must run after editText has been
        // looked up above.
        iniColor();
        iniFont();
        iniSetting();
        this.addView(rootLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        rootLayout.requestLayout();
    }

    private void showView(final View view) {
        handler.post(() -> view.setVisibility(View.VISIBLE));
    }

    /**
     * Initialize the font selection section.
     */
    private void iniFont() {
        // The adapter needs editText so that a tap in the list can change the typeface of the text
        // being edited.
        fontAdapter = new CMFontAdapter(getContext());
        fontAdapter.setEditText(editText);
        fontList.setAdapter(fontAdapter);
    }

    private void iniColor() {
        colorLayout = (RelativeLayout)rootLayout.findViewById(R.id.bg_layout);
        editColorView = (CMEditColorView)rootLayout.findViewById(R.id.edit_color_view);
        // The edit view itself is the color listener, so color picks go straight to the edited
        // text.
        editColorView.setColorListener(editText);
    }

    private void iniSetting() {
        settingLayout = (RelativeLayout)rootLayout.findViewById(R.id.setting_layout);
        settingView = (CMSettingView)rootLayout.findViewById(R.id.edit_setting_view);
        settingView.setTextFixedView(editText);
    }

    /**
     * Puts the editor in a neutral state: every panel hidden, every button deselected, keyboard
     * hidden and showInputFlag cleared. Each mode listener calls this first, so only one mode is
     * selected afterwards; finishEditText calls it to close the keyboard.
     */
    private void invalidViews() {
        if (fontList != null)
            fontList.setVisibility(GONE);
        if (colorLayout != null)
            colorLayout.setVisibility(GONE);
        if (settingLayout != null)
            settingLayout.setVisibility(GONE);
        keyButton.setSelected(false);
        typefaceButton.setSelected(false);
        colorButton.setSelected(false);
        settingButton.setSelected(false);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        // With the flag cleared, onSizeChanged ignores the size change from the keyboard closing.
        // The bottom layout then keeps the keyboard's height for the panel that replaces it, and
        // the session is not cancelled.
        showInputFlag = false;
    }

    /**
     * Brings the panels in line with the drawer just bound: the font list marks the drawer's
     * typeface index, and the color and setting views are told to set up their data. editText
     * calls it after setTextDrawer.
     */
    private void iniData() {
        if (fontAdapter != null)
            fontAdapter.setSelection(editText.getTextDrawer().getTypefaceIndex());
        if (editColorView != null)
            editColorView.iniData();

        if (settingView != null)
            settingView.iniData();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("Test", "onSizeChanged: w:" + w + " h:" + h);
        // Only the first height seen is kept; every later height is compared against it.
        if(topViewHeight == 0){
            topViewHeight = h;
        }
        // Posted, so the layout parameters change after this size callback has returned instead of
        // during it.
        handler.post(() -> {
            //调整布局
            if (imm != null && showInputFlag && imm.isActive()) {
                editLayout.setLayoutParams(new LinearLayout.LayoutParams(w, h));
                // Example: a first height of 1920 and a height of 1100 with the keyboard up give
                // an offset of 820, which becomes the bottom layout's height; a height back at
                // 1920 gives 0.
                int offset = topViewHeight - h;

                // The first handled change never cancels, because onCreateFlag is still false.
                // After that, a visible overlay that returns to its first height means the
                // keyboard closed while in keyboard mode, which cancels the session.
                if (onCreateFlag && getVisibility() == VISIBLE) {
                    //the keyboard has been hidden
                    if(offset == 0)
                        cancelEdit();
                }
                if (!onCreateFlag)
                    onCreateFlag = true;

                listLayout.setLayoutParams(new LinearLayout.LayoutParams(w, offset));
            }
        });
    }

    /**
     * Edit the text information passed in.
     *
     * @param textDrawer
     */
    public void editText(CMTextDrawer textDrawer) {
        // A null drawer is ignored and leaves the editor unchanged.
        if (textDrawer != null) {
            editText.setTextDrawer(textDrawer);
            // The edit view is made focusable and takes focus before showSoftInput, because the
            // soft keyboard attaches to the focused view.
            editText.setFocusable(true);
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            imm.showSoftInput(editText, 0);
            showInputFlag = true;
            keyButton.setSelected(true);
            iniData();
            if (!editText.isShowCaretFlag())
                editText.setShowCaretFlag(true);
            editText.setPaintShadowLayer(textDrawer.getPaintShadowLayer());
            // The shadow setting reaches the setting view as its enum constant name, so that view
            // starts on the drawer's shadow choice.
            String pos = textDrawer.getPaintShadowLayer().name();
            //设置setting初始位置状态显示
            if (settingView != null) {
                settingView.setpos(pos);
            }

            invalidate();
            // textChanged runs 300 ms later on the handler, after the focus, keyboard and layout
            // calls above have returned.
            handler.postDelayed(() -> editText.textChanged(), 300);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Any other value, such as GONE, only changes visibility and keeps the loaded images.
        super.setVisibility(visibility);
        // Showing loads the edit view image, the settings images and every button image.
        if (visibility == View.VISIBLE) {
            editText.loadImage();        //the text image
            loadImage();
            keyImage.loadImage();
            typefaceImage.loadImage();
            colorImage.loadImage();
            settingImage.loadImage();
        } else if (visibility == View.INVISIBLE) {
            // Hiding disposes the edit view and releases the four button images; the setting
            // view's loadImage is called here as well.
            editText.dispose();
            if (settingView != null)
                settingView.loadImage();
            keyImage.releaseImage();
            typefaceImage.releaseImage();
            colorImage.releaseImage();
            settingImage.releaseImage();
        }
    }

    /**
     * Reload the image resources of the setting view.
     */
    private void loadImage() {
        if (settingView != null)
            settingView.loadImage();
    }

    /**
     * Release the resources of the image.
     *
     * @param imageView
     */
    public void releaseImage(ImageView imageView) {
        // Does nothing for a null view. The drawable is cast to BitmapDrawable, so any other
        // non-null drawable type throws ClassCastException. Otherwise the bitmap is recycled
        // unless already recycled, the view's image is cleared, and a garbage collection is
        // requested.
        if (imageView != null) {
            BitmapDrawable bd = (BitmapDrawable) imageView.getDrawable();
            if (bd != null) {
                imageView.setBackgroundResource(0);
                bd.setCallback(null);
                Bitmap b = bd.getBitmap();
                if (b != null) {
                    if (!b.isRecycled())
                        b.recycle();
                }
                imageView.setImageBitmap(null);
            }
            System.gc();
        }
    }

    /**
     * Finish the text editing view and return the text editing view.
     *
     * @param drawer
     */
    private void finishEditText(CMTextDrawer drawer) {
        // The drawer is detached from the edit view and invalidViews hides the keyboard. Then the
        // drawer goes to instaTextView through finishEditText, followed by callFinishEditText.
        // Without an instaTextView, nothing receives the drawer.
        editText.setTextDrawer(null);
        invalidViews();
        if(instaTextView != null) {
            instaTextView.finishEditText(drawer);
            instaTextView.callFinishEditText();
        }
    }

    /**
     * To get the text editing widget.
     *
     * @return
     */
    public CMInstaTextView getInstaTextView() {
        return instaTextView;
    }

    /**
     * Initialize the text editing widget.
     *
     * @param instaTextView
     */
    public void setInstaTextView(CMInstaTextView instaTextView) {
        this.instaTextView = instaTextView;
    }

    /**
     * Cancel editing once the keyboard has been hidden.
     */
    private void cancelEdit() {
        // Reached only from onSizeChanged when the keyboard closes in keyboard mode. Unlike
        // finishEditText, it calls callFinishEditText first and leaves the drawer bound to the
        // edit view.
        if(instaTextView != null) {
            instaTextView.callFinishEditText();
            instaTextView.cancelEdit();
        }
    }

    @Override
    public void share() {

    }
}
