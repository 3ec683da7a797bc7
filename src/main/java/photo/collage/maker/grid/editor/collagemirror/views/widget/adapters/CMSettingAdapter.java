/*
 * Binds a settings menu of CMSettingBean rows, each with an icon, a name, an arrow and a version
 * label. A row whose name resource is 0 instead shows a two-line styled text, with the save-path
 * title above the bean's own text. Taps on any row except id 7 are passed by id to the
 * CMSettingItem set through SetOnClikListener. That receiver must be set before the first tap.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMSettingBean;
import photo.collage.maker.grid.editor.collagemirror.other.CMSettingItem;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;

public class CMSettingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {

    private Context context;
    /**
     * Click receiver; stays null until SetOnClikListener is called.
     */
    private CMSettingItem item;
    private final List<CMSettingBean> items;

    /**
     * context is typed as Object but cast at once, so anything that is not a Context fails here
     * with ClassCastException.
     */
    public CMSettingAdapter( Object context, List<CMSettingBean> items) {
        this.context=(Context) context;
        this.items = items;
    }

    @Override
    public SettingHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new SettingHolder(LayoutInflater.from(context).inflate(R.layout.cm_item_setting, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        SettingHolder holder = (SettingHolder) viewHolder;
        CMSettingBean item = items.get(i);
        // an item without a name resource shows the save path entry
        if (item.getItemName() == 0) {
            SpannableString ss = new SpannableString(context.getResources().getString(R.string.settingsavepath));
            // The title is sized at 16 dp (the true flag makes the size density-independent), and
            // the bean's text follows on a second line at 10 dp in gray.
            ss.setSpan(new AbsoluteSizeSpan(16, true), 0, ss.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString spannableString = new SpannableString(item.getShowText());
            spannableString.setSpan(new AbsoluteSizeSpan(10, true), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#959595")), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(ss);
            builder.append("\n");
            builder.append(spannableString);
            holder.tvName.setText(builder);
        } else {
            holder.tvName.setText(item.getItemName());
        }
        holder.tvName.setTypeface(CMFotoCollageApplication.TextFont);
        holder.ivIcon.setImageResource(item.getImageResource());
        // A true status shows the version label instead of the arrow. Otherwise the arrow shows on
        // every row except position 4, a check tied to the row's place in the list rather than its
        // id.
        if (item.isStatus()) {
            holder.version.setVisibility(View.VISIBLE);
            holder.ivGo.setVisibility(View.GONE);
        } else {
            holder.version.setVisibility(View.GONE);
            if(i==4){
                holder.ivGo.setVisibility(View.GONE);
            }else{
                holder.ivGo.setVisibility(View.VISIBLE);
            }
        }
        // Only the row with id 7 gets the app version text; it is also the row whose taps are
        // ignored below.
        if (item.getId() == 7) {
            holder.version.setText(CMFotoCollageApplication.versionname);
        }
        holder.llItem.setOnClickListener(v -> {
            if (item.getId() != 7){
                // Calls the field, not the bean named item in this scope; if the field is still
                // null, this throws NullPointerException.
                this.item.OnItemClik(item.getId());
            }

        });
    }

    public void SetOnClikListener(CMSettingItem item) {
        this.item = item;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void back() {
    }

    /**
     * Each row's id is its position, so an id changes when rows are inserted or removed above it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    class SettingHolder extends RecyclerView.ViewHolder {
        private final ImageView ivIcon;
        private final TextView tvName;
        private final LinearLayout llItem;
        private final ImageView ivGo;
        private final TextView version;

        SettingHolder(View itemView) {
            super(itemView);
            ivIcon = itemView.findViewById(R.id.iv_icon);
            tvName = itemView.findViewById(R.id.tv_name);
            llItem = itemView.findViewById(R.id.ll_item);
            ivGo = itemView.findViewById(R.id.iv_go);
            version=itemView.findViewById(R.id.tv_version);
        }
    }

}
