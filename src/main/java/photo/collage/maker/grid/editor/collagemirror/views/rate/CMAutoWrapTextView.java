/*
 * Lays out a string as wrapped lines in a custom view, breaking wherever the measured character
 * widths exceed the room between the left and right padding, not at spaces. Attributes read at
 * inflation set up the paint and the text. Each onMeasure pass splits the characters into lines,
 * stores each line's bounds and may replace the measured height. onDraw then positions every line
 * from those stored bounds, so drawing relies on a measure pass having filled the line list and
 * the bounds array in step.
 */
package photo.collage.maker.grid.editor.collagemirror.views.rate;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMAutoWrapTextView extends View implements CMBACK {
    private int mPaddingLeft;
    private int mPaddingRight;
    private int mPaddingTop;
    private int mPaddingBottom;
    private int mLineSpacingExtra;

    private char[] mTextCharArray;
    private List<String> mSplitTextList;
    private int mTextSize;
    private int mTextColor;
    private String mText;
    private Rect[] mSplitTextRectArray = null;
    private TextPaint mTextPaint;

    public CMAutoWrapTextView(Context context) {
        super(context);
    }

    public CMAutoWrapTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CMAutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CMAutoWrapTextView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Order matters: the paint needs the size and colour that initStyle reads, and setText needs
     * the text it read.
     */
    private void init(Context context, AttributeSet attrs) {
        initStyle(context, attrs);
        initPaint();
        setText(mText);
    }

    private void initStyle(Context context, AttributeSet attrs) {
        // Values are fetched by position in the styleable array. These paddings are separate from
        // the View's own padding, and mLineSpacingExtra is a raw integer used as pixels.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CMAutoWrapTextView);
        mPaddingLeft = ta.getDimensionPixelSize(5, 0);
        mPaddingRight = ta.getDimensionPixelSize(6, 0);
        mPaddingTop = ta.getDimensionPixelSize(7, 0);
        mPaddingBottom = ta.getDimensionPixelSize(4, 0);
        mText = ta.getString(0);
        mTextColor = ta.getColor(2, 0xff000000);
        mTextSize = ta.getDimensionPixelSize(1, 50);
        mLineSpacingExtra = ta.getInteger(3, 12);
        ta.recycle();
    }

    private void initPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setColor(mTextColor);
        mTextPaint.setTextAlign(Paint.Align.LEFT);
    }

    private void setText(String text) {
        // Null or empty text leaves mTextCharArray null, so splitText returns early, the size from
        // super.onMeasure stands and nothing is drawn.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTextCharArray = text.toCharArray();
        requestLayout();
    }

    private void splitText(int heightMode) {
        if (mTextCharArray == null) {
            return;
        }
        mSplitTextList = new ArrayList<>();
        int maxTextWidth = getMeasuredWidth() - mPaddingLeft - mPaddingRight;
        StringBuffer stringBuffer = new StringBuffer();
        int charArrayLen = mTextCharArray.length; //string长度
        float eachTextWidth = 0; //单个字符宽度
        float temTextWidth = 0; //暂时字符总宽度
        // Greedy fill: when a character overflows a line that already holds text, the line is
        // flushed and i-- retries that character on a new line. With a 100 px limit and 30 px
        // characters abcd, a, b and c reach 90; d makes 120, so abc is flushed, and d is retried,
        // fits at 30 and, being last, is flushed alone.
        for (int i = 0; i < charArrayLen; i++) {
            char mOneText = mTextCharArray[i]; //获取一个文字符
            eachTextWidth = getSingleCharWidth(mOneText); //获取一个文字符的宽度
            // The running sum keeps fractions, so no width is lost per character:
            // widths of 10.6 give 10.6, then 21.2.
            temTextWidth = temTextWidth + eachTextWidth; //总宽度增加
            // The non-empty check lets a character wider than the limit take a line by itself
            // instead of being retried endlessly.
            if (temTextWidth > maxTextWidth && stringBuffer.length() > 0) {
                mSplitTextList.add(stringBuffer.toString());
                stringBuffer = new StringBuffer();
                i--;
                temTextWidth = 0;
            } else {
                stringBuffer.append(mOneText);
                if (i == charArrayLen - 1) {
                    mSplitTextList.add(stringBuffer.toString());
                }
            }
        }

        mSplitTextRectArray = new Rect[mSplitTextList.size()];
        int mSplitTextListSize = mSplitTextList.size();
        int h = 0;
        for (int i = 0; i < mSplitTextListSize; i++) {
            String splitText = mSplitTextList.get(i);
            Rect rect = new Rect();
            mTextPaint.getTextBounds(splitText, 0, splitText.length(), rect);
            // AT_MOST sizes the height to the text: each line adds its bounds height plus the
            // spacing, and the last line also adds both paddings. Two 40 px lines with spacing 12
            // and no padding give 104. Any other mode keeps the height that super.onMeasure set.
            if (heightMode == MeasureSpec.AT_MOST) {
                h += rect.height() + mLineSpacingExtra;
                if (i == mSplitTextListSize - 1) {
                    h = h + mPaddingBottom + mPaddingTop;
                }
            } else {
                if (h == 0) {
                    h = getMeasuredHeight();
                }
            }
            mSplitTextRectArray[i] = rect;
        }
        setMeasuredDimension(getMeasuredWidth(), h);
    }

    private float getSingleCharWidth(char letter) {
        float[] widths = new float[1];
        char[] chars = {letter};
        mTextPaint.getTextWidths(chars, 0, 1, widths);

        float f = widths[0];
        return f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int specModeHeight = MeasureSpec.getMode(heightMeasureSpec);
        splitText(specModeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        if (mSplitTextList == null || mSplitTextList.size() == 0) {
            return;
        }
        int marginTop = getTopTextMarginTop();
        // Each baseline moves down by line i's bounds height plus the spacing, the same step the
        // AT_MOST height adds up.
        for (int i = 0, mSplitTextListSize = mSplitTextList.size(); i < mSplitTextListSize; i++) {
            String text = mSplitTextList.get(i);
            canvas.drawText(text, mPaddingLeft, marginTop, mTextPaint);
            marginTop += mSplitTextRectArray[i].height() + mLineSpacingExtra;
        }
    }

    private int getTopTextMarginTop() {
        // First baseline: the top padding, plus half the first line's bounds height, plus the
        // font's centre-to-baseline offset.
        int h = mPaddingTop;
        Rect rectTem = mSplitTextRectArray[0];
        h += rectTem.height() / 2;
        return h + getFontSpace();
    }

    private int getFontSpace() {
        Paint.FontMetricsInt fm = mTextPaint.getFontMetricsInt();
        // Ascent is negative, so this is half the font's full height minus its descent, the
        // distance from the vertical centre to the baseline. Ascent -40 and descent 10 give 25 -
        // 10 = 15.
        return (fm.descent - fm.ascent) / 2 - fm.descent;
    }

    @Override
    public void back() {

    }
}
