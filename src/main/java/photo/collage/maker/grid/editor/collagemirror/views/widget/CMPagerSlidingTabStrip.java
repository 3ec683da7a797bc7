/*
 * Builds one TextView tab per page of a ViewPager's adapter inside a horizontally scrolling
 * LinearLayout, and paints an accent underline and an optional dot over them. setViewPager reads
 * the pager's adapter, so the pager needs it first; it registers a page listener, creates the tabs
 * and colours the current one. While the pager scrolls, the listener stores the page and fraction,
 * scrolls the strip and invalidates, and onDraw interpolates the underline between the current tab
 * and the next.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;

/**
 * Gallery folder tabs: one title per pager page, an underline that follows the pager while it
 * scrolls, and a dot on the tab set by setDotsPosition (the folder holding the selection).
 */
public class CMPagerSlidingTabStrip extends HorizontalScrollView {
    private final LinearLayout tabs;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int accent;
    private ViewPager pager;
    /**
     * Page at the left of the scroll and fraction toward the next one, from onPageScrolled; onDraw
     * reads both.
     */
    private int currentPosition;
    private float currentOffset;
    /**
     * -1, or any index without a tab, draws no dot.
     */
    private int dotsPosition = -1;

    public CMPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        // HorizontalScrollView skips onDraw by default; the underline and dot need it.
        setWillNotDraw(false);
        accent = getResources().getColor(R.color.colorAccent);
        tabs = new LinearLayout(context);
        addView(tabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                currentPosition = position;
                currentOffset = offset;
                View tab = tabs.getChildAt(position);
                if (tab != null) {
                    // Keep the current tab near the left edge while the pager moves.
                    smoothScrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - tab.getWidth(), 0);
                }
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                // Text colour changes on selection only, while the underline moves continuously.
                updateTabColors(position);
            }
        });
        tabs.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int pad = dp(14);
        // Without an adapter no tabs are created.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(pad, 0, pad, 0);
            tab.setTypeface(CMFotoCollageApplication.TextFont);
            final int position = i;
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Set here because onPageScrolled may not have run yet for the current page.
        currentPosition = pager.getCurrentItem();
        updateTabColors(currentPosition);
    }

    /** Tab to mark with a dot; -1 for none. The caller invalidates. */
    public void setDotsPosition(int position) {
        dotsPosition = position;
    }

    private void updateTabColors(int selected) {
        for (int i = 0; i < tabs.getChildCount(); i++) {
            ((TextView) tabs.getChildAt(i)).setTextColor(i == selected ? accent : Color.parseColor("#666666"));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabs.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabs.getChildAt(currentPosition + 1);
        if (next != null && currentOffset > 0) {
            // Moves both edges toward the next tab by the offset: halfway from a tab at 0–100 to
            // one at 100–250 gives 50–175.
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        paint.setColor(accent);
        // A 2 dp bar along the bottom edge.
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), paint);
        View dotted = tabs.getChildAt(dotsPosition);
        if (dotted != null) {
            float r = dp(3);
            // A dot of 3 dp radius, 8 dp in from the tab's right edge and 10 dp above the middle,
            // in the accent colour.
            canvas.drawCircle(dotted.getRight() - dp(8), getHeight() / 2f - dp(10), r, paint);
        }
    }

    private int dp(float v) {
        // Rounds to the nearest pixel: 14 dp at density 2.625 is 36.75, plus 0.5 truncates to 37.
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
