/*
 * Lists user-made stickers found on external storage as a grid, after a leading "add" tile. The
 * constructor and every deletion rescan the app's .diysticker_small folder. Each non-empty file
 * becomes a CSPStickerRes whose icon and image both point at that file in the cache location, and
 * zero-length files are deleted during the scan. Adapter position 0 is the add tile, and position
 * n maps to resList[n-1], so the item count is the sticker count plus one. In delete mode each
 * sticker shows a button that removes its small file and the matching full-size file, rescans and
 * rebinds every cell.
 */
package photo.collage.maker.grid.editor.collagemirror.views;

import android.content.Context;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMRes;
import photo.collage.maker.grid.editor.collagemirror.model.CSPStickerRes;
import photo.collage.maker.grid.editor.collagemirror.other.CMAppPackages;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMDeviceUtil;

public class CMDiyStickerRecyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMSHARE {
    private final Context mContext;
    private List<CSPStickerRes> resList;
    private boolean isShowDelete;
    private boolean isMessage = true;
    private OnItemClickListener onItemClickListener;
    private int stickerIndex;
    private ViewHolder holder;
    private OnItemLongClickListener onItemLongClickListener;

    public CMDiyStickerRecyAdapter(Context context) {
        this.mContext = context;
        List<CSPStickerRes> list = new ArrayList<>();
        initData();
    }


    private void initData() {
        // Replaces the list object instead of clearing it, so a list obtained earlier from
        // getResList keeps the old contents after a rescan.
        resList = new ArrayList<>();
        String packageName = CMAppPackages.getAppName();
        StringBuilder sb = new StringBuilder();
        sb.append(Environment.getExternalStorageDirectory().getPath());
        // The folder is <external storage>/<app name>/.diysticker_small; the matching full-size
        // folder is found later by dropping "_small".
        File file = new File(sb.append("/").append(packageName).append("/.diysticker_small").toString());
        getResListFromNative(file, resList);
    }

    public List<CSPStickerRes> getResList() {
        return resList;
    }

    /**
     * Walks the tree depth first: a directory recurses into its children, and a file becomes a
     * sticker unless it is empty; a null listFiles result, which is returned when the folder
     * cannot be read, ends that branch.
     */
    private void getResListFromNative(File file, List<CSPStickerRes> resList) {
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File vf : files) {
                getResListFromNative(vf, resList);
            }
            // A folder is no sticker itself.
            return;
        }
        // File.length is 0 for a missing file as well as an empty one, so both are deleted and
        // skipped.
        if (file == null || file.length() == 0) {
            file.delete();
            return;
        }

        String fileName = file.getAbsolutePath();
        // For example, ".../.diysticker_small/s1.png" becomes the name "diy_s1.png".
        String name = "diy_" + fileName.substring(fileName.lastIndexOf("/") + 1);

        CSPStickerRes res = new CSPStickerRes();
        res.setContext(mContext);
        res.setName(name);
        res.setIconFileName(fileName);
        res.setImageFileName(fileName);
        res.setIconType(CMRes.LocationType.CACHE);
        res.setImageType(CMRes.LocationType.CACHE);

        resList.add(res);

        // The list is sorted again after each addition, so it stays ordered by
        // CSPStickerRes.compareTo at every step of the scan.
        Collections.sort(resList, (o1, o2) -> o1.compareTo(o2));
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rs = inflater.inflate(R.layout.cm_ds_layout_diysticker_grid_item, null, true);
        ViewHolder viewHolder = new ViewHolder(rs);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder myHolder = (ViewHolder) holder;
        // The listener gets the raw adapter position, so 0 means the add tile and sticker n is at
        // pos - 1; a click listener must be set before use, since it is called without a check.
        myHolder.item.setOnClickListener(v -> onItemClickListener.onItemClick(position));
        myHolder.item.setOnLongClickListener(v -> {
            // Returning true consumes the long press.
            onItemLongClickListener.onItemLongClick();
            return true;
        });
        // The add tile is a 70dp square with no padding, and its delete and selection marks are
        // hidden.
        if (position == 0) {
            ViewGroup.LayoutParams params = myHolder.item.getLayoutParams();
            params.width = CMDeviceUtil.dp2px(70, mContext);
            params.height = CMDeviceUtil.dp2px(70, mContext);
            Glide.with(mContext).load(R.drawable.cm_diy_add).into(myHolder.item);
            myHolder.item.setPadding(0, 0, 0, 0);
            myHolder.delete.setVisibility(View.INVISIBLE);
            myHolder.selected.setVisibility(View.INVISIBLE);
        } else {
            // The add tile offsets the index: adapter position 3 shows resList[2].
            CSPStickerRes res = resList.get(position - 1);
            // -1 is MATCH_PARENT; the size is reset because a recycled holder may still carry the
            // 70dp size from the add tile.
            myHolder.item.getLayoutParams().width = -1;
            myHolder.item.getLayoutParams().height = -1;
            // This padding is in raw pixels, not dp.
            myHolder.item.setPadding(20, 20, 20, 20);
            Glide.with(mContext).load(res.getIconFileNameTest()).into(myHolder.item);
            if (isShowDelete) {
                myHolder.delete.setVisibility(View.VISIBLE);
                myHolder.delete.setOnClickListener(v -> {
                    String path = res.getIconFileName();
                    File file = new File(path);
                    file.delete();
                    if (file.length() == 0) {
                        file.delete();
                    }
                    // Removing "_small" turns ".../.diysticker_small/a.png" into
                    // ".../.diysticker/a.png"; String.replace removes every occurrence of "_small"
                    // in the path.
                    File file2 = new File(path.replace("_small", ""));
                    file2.delete();
                    if (file2.length() == 0) {
                        file2.delete();
                    }
                    // A rescan is needed because every later position shifts after a deletion, so
                    // a full rebind follows.
                    initData();
                    this.notifyDataSetChanged();
                });
            } else {
                // The button is hidden explicitly because recycled holders may still show it from
                // an earlier bind in delete mode.
                myHolder.delete.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void setOnItemDeleteListener() {
    }

    public boolean isShowDelete() {
        return isShowDelete;
    }

    public void setShowDelete(boolean showDelete) {
        // A full rebind makes every sticker cell show or hide its delete button at once.
        this.isShowDelete = showDelete;
        this.notifyDataSetChanged();
    }

    public void setOnItemMessageListener() {

    }

    @Override
    public int getItemCount() {
        // The extra item is the add tile, so an empty or missing folder still gives one cell.
        return resList.size() + 1;
    }

    public void setSelected() {

    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public void share() {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private final ImageView item;
        private final ImageView selected;
        private final ImageView delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            item = itemView.findViewById(R.id.item_icon);
            selected = itemView.findViewById(R.id.item_selected);
            delete = itemView.findViewById(R.id.item_delete);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    /**
     * pos is the adapter position, with 0 the add tile.
     */
    public interface OnItemClickListener {
        void onItemClick(int pos);
    }

    private interface OnItemDeleteListener {
        void itemDelete(CSPStickerRes res);
    }

    public interface OnItemMessageListener {
        void onItemMessageClick(int pos);
    }

    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

}
