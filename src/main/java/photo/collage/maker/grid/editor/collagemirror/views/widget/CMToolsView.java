/*
 * Shows a strip of six image items from mirror_view_tools and reports a tap on any of them as a
 * number from 1 to 6 through OnToolsClickedListener. All six are found, made visible and wired in
 * init, which both constructors call, so the view works whether created in code or from XML. The
 * receiver is the public field mlistener, which the owner assigns directly.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMToolsView extends LinearLayout implements CMSHARE {

    ImageView img_item1;
    ImageView img_item2;
    ImageView img_item3;
    ImageView img_item4;
    ImageView img_item5;
    ImageView img_item6;
    /**
     * Each click handler calls this without a null check, so it must be assigned before the strip
     * can be tapped.
     */
    public OnToolsClickedListener mlistener;

    public CMToolsView(Context context) {
        super(context);
        init();

    }

    public CMToolsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {

        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.mirror_view_tools, this,
                true);

        img_item1 = (ImageView) findViewById(R.id.img_item1);
        // Forced visible in code whatever the layout XML sets; the same holds for the other five
        // items.
        img_item1.setVisibility(VISIBLE);
        img_item1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number sent is fixed per item by position: items 1 to 6 send 1 to 6.
                mlistener.ToolsClicked(1);
            }
        });

        img_item2 = (ImageView) findViewById(R.id.img_item2);
        img_item2.setVisibility(VISIBLE);
        img_item2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.ToolsClicked(2);
            }
        });
        img_item3 = (ImageView) findViewById(R.id.img_item3);
        img_item3.setVisibility(VISIBLE);
        img_item3.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.ToolsClicked(3);
            }
        });
        img_item4 = (ImageView) findViewById(R.id.img_item4);
        img_item4.setVisibility(VISIBLE);
        img_item4.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.ToolsClicked(4);
            }
        });
        img_item5 = (ImageView) findViewById(R.id.img_item5);
        img_item5.setVisibility(VISIBLE);
        img_item5.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.ToolsClicked(5);
            }
        });
        img_item6 = (ImageView) findViewById(R.id.img_item6);
        img_item6.setVisibility(VISIBLE);
        img_item6.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mlistener.ToolsClicked(6);
            }
        });

    }

    /**
     * Disables only item 2, so taps on it no longer reach mlistener; no method in this class
     * enables it again.
     */
    public void SetEnable() {
        img_item2.setEnabled(false);
    }

    @Override
    public void share() {

    }


    public interface OnToolsClickedListener {
        void ToolsClicked(int toolsid);
    }


}
