/*
 * Lays out a horizontal strip of adjustment entries plus red, green and blue buttons, and forwards
 * taps on both to caller callbacks. init inflates the layout, finds the views and creates the
 * adapter, but the strip shows nothing until setAdapterOnClick attaches the adapter with its list
 * and click listener. The adapter's list is the shared state: the strip draws its rows from it,
 * and changecolor reads entries 8 to 10 to pick the button icons. Callers therefore change bean
 * flags first and then call datachange or changecolor to redraw.
 */
package photo.collage.maker.grid.editor.collagemirror.views.adjustmodle;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMBean_Myadjust;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMAdjustview extends RelativeLayout implements CMBACK {

    private RecyclerView            listView;
    private LinearLayout            choosecolor;
    private ImageView               choosecolor_red;
    private ImageView               choosecolor_green;
    private ImageView               choosecolor_blue;
    private CMMyadjustAdapter       adapter;
    private int                     listh;
    private CMAdjustview.ChooseColor chooseColor;

    public CMAdjustview(Context context) {
        super (context);
        init ();
    }

    public CMAdjustview(Context context, AttributeSet attrs) {
        super (context, attrs);
        init ();
    }

    /**
     * Both constructors call this, so the adapter field is set before any public method runs.
     */
    private void init() {

        final Context context = getContext ();
        LayoutInflater infl = (LayoutInflater) getContext ().getSystemService (Context.LAYOUT_INFLATER_SERVICE);
        infl.inflate (R.layout.cm_adjustview, this, true);
        listView = (RecyclerView) findViewById (R.id.myrec);
        choosecolor = (LinearLayout) findViewById (R.id.choosecolor);
        choosecolor_red = (ImageView) findViewById (R.id.choosecolor_red);
        choosecolor_green = (ImageView) findViewById (R.id.choosecolor_green);
        choosecolor_blue = (ImageView) findViewById (R.id.choosecolor_blue);

        choosecolor.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick(View v) {

            }
        });
        //初始化rec
        adapter = new CMMyadjustAdapter (context);

        // The adapter is built here but attached only in setAdapterOnClick; until then the
        // RecyclerView has no adapter and draws no rows.
        listView.setLayoutManager (new LinearLayoutManager (context, LinearLayoutManager.HORIZONTAL, false));

    }

    /**
     * The list and listener go in before setAdapter, so the first bind already has a listener to
     * attach to each row.
     */
    public void setAdapterOnClick(CMMyadjustAdapter.MyOnClickListener onClickListener, List<CMBean_Myadjust> list) {
        //赋值
        adapter.setList (list);
        adapter.setOnClickListener (onClickListener);
        listView.setAdapter (adapter);
    }

    /**
     * Swaps the data on the existing adapter; if setAdapterOnClick has not run yet, the new list
     * is held but not shown.
     */
    public void setList(List<CMBean_Myadjust> list) {
        if (adapter != null) {
            adapter.setList (list);
        }
    }

    /**
     * Each click reads the field at click time, so the callback passed here must be non-null or a
     * tap throws a NullPointerException.
     */
    public void setChoosecolor(CMAdjustview.ChooseColor chooseColor) {
        this.chooseColor = chooseColor;
        choosecolor_red.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick(View v) {
                CMAdjustview.this.chooseColor.choosered ();
            }
        });
        choosecolor_green.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick(View v) {
                CMAdjustview.this.chooseColor.choosegreen ();
            }
        });
        choosecolor_blue.setOnClickListener (new OnClickListener () {
            @Override
            public void onClick(View v) {
                CMAdjustview.this.chooseColor.chooseblue ();
            }
        });

    }


    /**
     * Redraws every row from the current bean flags, for example after an adjustment has changed
     * one of them.
     */
    public void datachange() {
        adapter.notifyDataSetChanged ();

    }

    public View getChoosecolorview() {
        return choosecolor;
    }

    /**
     * 调用这个让三个按钮变色
     */
    public void changecolor() {
        // Requires a list of at least eleven entries: index 8 drives red, 9 green and 10 blue.
        // With eleven entries these are exactly the three the adapter leaves out of the strip,
        // since it shows size minus 3 rows (positions 0 to 7), so these buttons stand in for them.
        if (adapter.getList ().get (8).isHaschange ()) {
            choosecolor_red.setImageResource (R.drawable.cm_adjust_redchange);
        } else {
            choosecolor_red.setImageResource (R.drawable.cm_adjust_red);
        }
        if (adapter.getList ().get (9).isHaschange ()) {
            choosecolor_green.setImageResource (R.drawable.cm_adjust_greenchange);
        } else {
            choosecolor_green.setImageResource (R.drawable.cm_adjust_green);
        }
        if (adapter.getList ().get (10).isHaschange ()) {
            choosecolor_blue.setImageResource (R.drawable.cm_adjust_bluechange);
        } else {
            choosecolor_blue.setImageResource (R.drawable.cm_adjust_blue);
        }


    }


    public static interface ChooseColor {
        /**
         * 如果选红色
         */
        void choosered();

        /**
         * 如果选绿色
         */
        void choosegreen();

        /**
         * 如果选蓝色
         */
        void chooseblue();
    }

    @Override
    public void back() {

    }
}
