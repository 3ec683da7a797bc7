/*
 * Binds the frames of one category into a horizontal strip: type 0 reads the logo list and any
 * other type reads the gala list from the shared CMFrameManager. Each item shows its icon from the
 * cmlogo asset folder, a 1-based number, a selection mask and, when locked, a colored ad overlay.
 * A click on an item that is not online reports the position and its manager through OnClickpos,
 * then moves the highlight. The static selectType makes the highlight follow the last clicked
 * category across all adapter instances.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.frame;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenInfoUtil;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;
import photo.collage.maker.grid.editor.collagemirror.views.CMMyRoundView;

public class CMFramerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {
    public Context mContext;
    private int selectpos;
    private final int type;
    /**
     * Shared by every adapter, so an item is highlighted only in the strip whose type was clicked
     * last.
     */
    private static int selectType;
    /**
     * Entries from the shared manager; binding may clear their ad and buy flags.
     */
    private final List<CMFrameManager> frameManagerList;
    private OnClickpos clickpos;

    public CMFramerAdapter(Context context, int selectpos,int type) {
        mContext = context;
        this.type = type;
        this.selectpos = selectpos;

        if(type==0){
            frameManagerList = CMFrameManager.getManager().getlistlogo();
        }else {
            frameManagerList = CMFrameManager.getManager().getlistGala();

        }

    }

    public void setClickpos(OnClickpos clickpos) {
        this.clickpos = clickpos;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent and then given explicit params: 68 dp wide and the full strip
        // height.
        View view = inflater.inflate(R.layout.cm_view_frame_image_item, null);
        view.setLayoutParams(new RecyclerView.LayoutParams(mContext.getResources().getDimensionPixelOffset(R.dimen.size68),
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new Holder(view);
    }

    private final String assetPath = "file:///android_asset/cmframer/cmlogo/";
    private boolean clickClose = false;
    private int size = -1;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position1) {
        Holder itholder = (Holder) holder;
        // The 60 dp icon size is converted to pixels once and cached; the first item uses a 22 dp
        // icon instead.
        if (size == -1) {
            size = CMScreenInfoUtil.dip2px(mContext, 60);
        }

        if (position1 == 0) {
            Glide.with(mContext).load(assetPath + frameManagerList.get(position1).getStringlogo()).override(CMScreenInfoUtil.dip2px(mContext, 22), CMScreenInfoUtil.dip2px(mContext, 22)).into(itholder.icon);
        } else {
            Glide.with(mContext).load(assetPath + frameManagerList.get(position1).getStringlogo()).override(size, size).into(itholder.icon);
        }
        itholder.name.setText(String.valueOf(position1 + 1));
        // Both the position and the category must match, so a selectpos left over in another strip
        // stays unmarked.
        if (position1 == selectpos&&type==selectType) {
            itholder.name.setTextColor(Color.WHITE);
            itholder.mask.setVisibility(View.VISIBLE);
        } else {
            itholder.mask.setVisibility(View.GONE);
            itholder.name.setTextColor(Color.parseColor("#ffffff"));
        }
        CMClickStyle.setClickSpringQuick(itholder.itemView, mContext);
        if (clickpos != null) {
            itholder.itemView.setOnClickListener (v -> {
                // Online frames can't be selected: the click goes to the download layer, whose
                // listener only shows the check-network toast. Other frames report the click and
                // manager, then move the highlight.
                if (frameManagerList.get(position1).isOnline()) {
                    itholder.bgFrameDown.performClick();
                } else {
                    clickpos.Clickpos(position1,type);
                    clickpos.Update(frameManagerList.get(position1));
                    setSelectpos(position1);
                    selectType =type;
                }
            });
        }
        itholder.bg_tv.setBackgroundColor(Color.parseColor("#141414"));
        // The ad lock shows when the frame is ad-gated, its preference is still on and ad removal
        // isn't bought. The frame's color string must be valid for Color.parseColor, or binding
        // throws.
        if (frameManagerList.get(position1).isShowAd() && getadshow(frameManagerList.get(position1)) && !(CMUtilsShared.getBoolean(mContext, CMUtilsShared.SettingField.ISBUY_AD, false))) {
            itholder.bgFrameAd.setVisibility(View.VISIBLE);
            itholder.bg_tv.setBackgroundColor(Color.parseColor(frameManagerList.get(position1).getColor()));
            itholder.bg_round.setColor(Color.parseColor(frameManagerList.get(position1).getColor()));
            itholder.bg_round.setVisibility(View.VISIBLE);
        } else if (frameManagerList.get(position1).isBuy() && !getBuy()) {
            itholder.bgFrameAd.setVisibility(View.VISIBLE);
            itholder.bg_tv.setBackgroundColor(Color.parseColor(frameManagerList.get(position1).getColor()));
            itholder.bg_round.setColor(Color.parseColor(frameManagerList.get(position1).getColor()));
            itholder.bg_round.setVisibility(View.VISIBLE);
        } else {
            itholder.bg_round.setColor(0);
            itholder.bgFrameDown.setVisibility(View.GONE);
            itholder.bgFrameAd.setVisibility(View.GONE);
            frameManagerList.get(position1).setShowAd(false);
            frameManagerList.get(position1).setBuy(false);
        }
        // An empty listener still makes the overlay clickable, so taps on it are taken by the
        // overlay rather than by the item.
        itholder.bgFrameAd.setOnClickListener(v -> {
        });
        itholder.bgFrameDown.setOnClickListener(v -> {
            Toast.makeText(mContext, mContext.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
        });

    }

    private boolean getBuy() {
        return true;
    }

    private boolean getadshow(CMFrameManager manager) {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("frameradshow", Context.MODE_PRIVATE); //私有数据
        return sharedPreferences.getBoolean(manager.getADKey(), true);

    }

    /**
     * Rebinds the new and the old position so the mask moves; with -1 nothing is refreshed. Going
     * from 2 to 5, for example, rebinds items 5 and 2.
     */
    private void setSelectpos(int pos) {
        int pos1 = selectpos;
        selectpos = pos;
        if(selectpos!=-1){
            notifyItemChanged(selectpos);
            notifyItemChanged(pos1);
        }

    }

    @Override
    public int getItemCount() {

        return frameManagerList == null ? 0 : frameManagerList.size();
    }

    @Override
    public void back() {

    }

    class Holder extends RecyclerView.ViewHolder {
        private final View mask;

        private final ImageView icon;
        private final TextView name;

        private final RelativeLayout bgFrameDown;

        private final RelativeLayout bgFrameAd;
        private final CMMyRoundView bg_round;
        private final RelativeLayout bg_tv;

        Holder(View v) {
            super(v);
            icon = v.findViewById(R.id.bg_icon_image);
            mask = v.findViewById(R.id.bg_icon_image_mask);
            name = v.findViewById(R.id.bg_itme_name);
            bgFrameDown = v.findViewById(R.id.bg_frame_down);
            bgFrameAd = v.findViewById(R.id.bg_frame_ad);
            bg_round = v.findViewById(R.id.bg_round);
            bg_tv = v.findViewById(R.id.bg_tv);
            name.setTypeface(CMFotoCollageApplication.TextFont);
        }
    }

    /**
     * Events from a strip to its host: a click on an unlocked item, an ad request, a refresh with
     * the chosen manager, closing the panel and starting a purchase.
     */
    public interface OnClickpos {
        void Clickpos(int pos ,int type);
        void showAD(CMFrameManager clickedmanager);

        void Update(CMFrameManager manager);


        void close();

        void setBuyID();
    }
}
