/*
 * RecyclerView adapter that lists brush resources as color swatches or icon thumbnails and tracks
 * one selected position. resetmanager flattens one or two CMWBManager sources into list at
 * construction. onBindViewHolder picks the swatch or the image view by resource type and marks the
 * selected row. A click stores the resource in useres, calls the listener, then moves the
 * highlight by refreshing only the old and new rows. isfang switches to a square item layout in
 * which only the image view is looked up.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CMWBManager;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBackGroundBrushRes;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBaseBrushRes;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBaseBrushResxu;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMBrushRes;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMOuterGlowBrushRes;
import photo.collage.maker.grid.editor.collagemirror.model.brushcanvas.CMShapeBrushRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMBrushAdapter_color extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {


    private final CMWBManager resManager;
    private final Context mContext;
    /**
     * Optional second source, spliced into the list after the main manager's index 1.
     */
    private CMWBManager resManager2;
    private ArrayList<CMRes> list;
    private CMRes useres;
    /**
     * Chooses the square item layout; Holder then looks up only myroundimg and leaves view null.
     */
    private boolean isfang = false;

    public CMBrushAdapter_color(Context context, CMWBManager manager) {
        this.mContext = context;
        this.resManager = manager;
        resetmanager();
    }

    public CMBrushAdapter_color(Context context, CMWBManager manager, CMWBManager bgmanager) {
        this.mContext = context;
        this.resManager = manager;
        this.resManager2 = bgmanager;
        resetmanager();
    }

    public CMBrushAdapter_color(Context context, CMWBManager manager, boolean isfang) {
        this.mContext = context;
        this.resManager = manager;
        this.isfang = isfang;
        resetmanager();
    }

    /**
     * Click handlers are attached only while binding with a listener present, so set it before
     * rows are bound.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void resetmanager() {
        list = new ArrayList<>();
        // Main A,B,C with second X,Y gives A,B,X,Y,C; with fewer than two main items the second
        // source is never added.
        for (int i = 0; i < resManager.getCount(); i++) {
            list.add(resManager.getRes(i));
            if (i == 1) {
                if (resManager2 != null) {
                    for (int j = 0; j < resManager2.getCount(); j++) {
                        list.add(resManager2.getRes(j));
                    }
                }
            }
        }
        // The first item is the default choice, matching selectpos 0; an empty main manager makes
        // list.get(0) throw.
        useres = list.get(0);
    }

    private OnItemClickListener onItemClickListener;

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View view;
        if (isfang) {
            // Inflating with a null parent means the root layout_* attributes of the item XML are
            // not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.cm_item_brushcolorfang, null);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.cm_item_brushcolor, null);
        }
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        Holder holder = (Holder) viewHolder;
        final CMRes res = list.get(i);
        // The three color resource types show their color in the round view, with a ring drawn
        // only on the selected row.
        if (res instanceof CMBaseBrushRes) {
            holder.view.setVisibility(View.VISIBLE);
            holder.myroundimg.setVisibility(View.GONE);
            holder.view.setColor(((CMBaseBrushRes) res).getColor());
            if (i == selectpos) {
                holder.view.setIshasside(true);
            } else {
                holder.view.setIshasside(false);
            }
        } else if (res instanceof CMBaseBrushResxu) {
            holder.view.setVisibility(View.VISIBLE);
            holder.myroundimg.setVisibility(View.GONE);
            holder.view.setColor(((CMBaseBrushResxu) res).getColor());
            if (i == selectpos) {
                holder.view.setIshasside(true);
            } else {
                holder.view.setIshasside(false);
            }
        } else if (res instanceof CMOuterGlowBrushRes) {
            holder.view.setVisibility(View.VISIBLE);
            holder.myroundimg.setVisibility(View.GONE);
            holder.view.setColor(((CMOuterGlowBrushRes) res).getColor());
            if (i == selectpos) {
                holder.view.setIshasside(true);
            } else {
                holder.view.setIshasside(false);
            }
        } else if (res instanceof CMBackGroundBrushRes) {
            // Background resources hide the color view and show their icon, marked chosen when
            // selected.
            holder.view.setVisibility(View.GONE);
            holder.myroundimg.setVisibility(View.VISIBLE);
            holder.myroundimg.setImageBitmap(res.getIconBitmap());
            if (i == selectpos) {
                holder.myroundimg.setChoose(true);
            } else {
                holder.myroundimg.setChoose(false);
            }
        } else if (res instanceof CMShapeBrushRes) {
            // Shape resources show their icon in the image view and do not change the color view's
            // visibility.
            holder.myroundimg.setVisibility(View.VISIBLE);
            holder.myroundimg.setImageBitmap(res.getIconBitmap());
            if (i == selectpos) {
                holder.myroundimg.setChoose(true);
            } else {
                holder.myroundimg.setChoose(false);
            }
        }
        if (onItemClickListener != null) {
            // i is the position captured at bind time; the listener sees the clicked resource
            // before the highlight moves.
            holder.itemView.setOnClickListener(view -> {
                String message = "cmbrush - " + useres.getName() + " " + i;
                useres = res;
                onItemClickListener.itemClick(i, useres);
                setSelectpos(i);
            });
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    /**
     * The cast throws ClassCastException if the selected resource is not a CMBrushRes.
     */
    public CMBrushRes getUseres() {
        return (CMBrushRes) useres;
    }

    private int seladapterpos = 0;
    private int selectpos = 0;

    /**
     * Refreshes just the previous and new rows; selecting the current row does nothing.
     */
    private void setSelectpos(int Selectpos) {
        if (selectpos != Selectpos) {
            int temp = selectpos;
            selectpos = Selectpos;
            notifyItemChanged(selectpos);
            notifyItemChanged(temp);
        }
    }

    @Override
    public void share() {

    }


    /**
     * Holds the color view and the image view; the non-square layout shows the image as a circle.
     */
    public class Holder extends RecyclerView.ViewHolder {
        private CMMyRoundView view;

        private final CMRoundRectImageView myroundimg;

        Holder(@NonNull View itemView) {
            super(itemView);
            if (isfang) {
                myroundimg = itemView.findViewById(R.id.myroundimg);
            } else {
                view = itemView.findViewById(R.id.myroundview);
                myroundimg = itemView.findViewById(R.id.myroundimg);
                myroundimg.setCircle(true);
            }

        }
    }

    public interface OnItemClickListener {
        void itemClick(int position, final CMRes res);
    }

}
