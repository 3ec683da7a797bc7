/*
 * Sticker panel: a TabLayout of group icons bound to a ViewPager whose pages are one
 * CMCollageStickerViewItem per group, built in loadData after setAdapterData and the click
 * listener are set. While attached, it listens on two event buses. The named
 * StickerStoreDetailActivityBack bus selects the tab whose group name matches an event, and the
 * default bus refreshes the matching page so a newly downloaded group shows its stickers. A store
 * button opens the sticker store and hides a new-content dot whose state is kept in preferences.
 */
package photo.collage.maker.grid.editor.collagemirror.views.view;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMStickerStoreActivity;
import photo.collage.maker.grid.editor.collagemirror.model.CMStickerGroupRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMEventBus;
import photo.collage.maker.grid.editor.collagemirror.utils.CMPreferencesUtil;

public class CMCollageStickerView extends CMBaseView implements CMEventBus.OnMessageEvent, CMSHARE {
    private List<CMStickerGroupRes> adapterData;
    private ViewPager stickerIcon;
    private TabLayout stickerGroup;
    /**
     * Copied into each page at loadData time, so it has to be set before loadData to reach the
     * sticker grids.
     */
    private CMCollageBarStickerViewItemAdapter.onABarViewItemClickListener listener;
    private OnStickerViewCloseListener closeListener;
    private int selectedPos;
    private View storeNewPoint;
    /**
     * Pages in the same order as adapterData, so index i in one matches tab and group i in the
     * other.
     */
    private ArrayList<View> views;
    /**
     * Created in initData, which runs during construction, so it exists before the view is first
     * attached and registered.
     */
    private CMEventBus.OnMessageEvent onMessageEvent;

    private void goToStore() {
        getContext().startActivity(new Intent(getContext(), CMStickerStoreActivity.class));
        storeNewPoint.setVisibility(View.GONE);
        // Any stored value makes getPoint non-null, so the dot stays hidden the next time the
        // panel is constructed.
        savePoint();
    }

    private void close() {
        if(closeListener != null) {
            closeListener.onClose();
        }
    }

    public CMCollageStickerView(Context context) {
        super(context);
    }

    public CMCollageStickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CMCollageStickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initData() {
        super.initData();
        onMessageEvent = (Object o) -> {
            if (o instanceof CMStickerGroupRes) {
                CMStickerGroupRes res = (CMStickerGroupRes) o;
                // Every group with a matching name is refreshed; the lookup needs views built by
                // loadData in the same order as adapterData.
                for (int i = 0; i < adapterData.size(); i++) {
                    CMStickerGroupRes r = adapterData.get(i);
                    if (res.getName().equals(r.getName())) {
                        CMCollageStickerViewItem view = (CMCollageStickerViewItem) views.get(i);
                        // post queues update on this view's UI message queue, so the page is
                        // rebuilt on the main thread whatever thread delivered the event.
                        post(view::update);
                    }
                }
            }
        };
    }

    protected void initView() {
        super.initView();
        inflate(getContext(), R.layout.cm_collage_sticker_view, this);
        stickerGroup = findViewById(R.id.stickerGroup);
        stickerIcon = findViewById(R.id.stickerIcon);
        storeNewPoint = findViewById(R.id.storeNew);
        findViewById(R.id.stickerStore).setOnClickListener(v -> goToStore());
        findViewById(R.id.stickerClose).setOnClickListener(v -> close());
        // No stored value means the store has never been opened from here, so the new-content dot
        // is shown.
        if (getPoint() == null) {
            storeNewPoint.setVisibility(View.VISIBLE);
        }
    }

    public void setAdapterData(List<CMStickerGroupRes> list) {
        adapterData = new CopyOnWriteArrayList<>(list);
    }

    public void setOnBarViewItemClickListener(CMCollageBarStickerViewItemAdapter.onABarViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setCloseListener(OnStickerViewCloseListener closeListener) {
        this.closeListener = closeListener;
    }

    @Override
    public void loadData() {
        super.loadData();
        if (stickerGroup != null && adapterData != null) {
            views = new ArrayList<>();
            for (CMStickerGroupRes res : adapterData) {
                CMCollageStickerViewItem view = new CMCollageStickerViewItem(getContext(), res);
                view.setListener(listener);
                view.loadData();
                views.add(view);
            }

            // setupWithViewPager creates one tab per page, and the loop below replaces each tab's
            // content with a custom icon view.
            stickerIcon.setAdapter(new CMStickerViewPagerAdapter(views));
            stickerGroup.setupWithViewPager(stickerIcon);

            for (int i = 0; i < views.size(); i++) {
                CMStickerGroupRes res = adapterData.get(i);
                TabLayout.Tab tab = stickerGroup.getTabAt(i);
                setupTabView(i, res, tab);
            }
        }
    }

    private void setupTabView(int index, CMStickerGroupRes res, TabLayout.Tab tab) {
        if(tab == null) {
            return;
        }

        View tabView = LayoutInflater.from(getContext()).inflate(R.layout.cm_view_stickergroup_item, null);
        ImageView iconView = tabView.findViewById(R.id.stickergroup_icon);
        tab.setCustomView(tabView);

        // Online groups fetch the icon from getIcon with a placeholder shown meanwhile; local
        // groups load their bitmap through Glide.
        if(res.isOnline()) {
            Glide.with(getContext()).load(res.getIcon()).apply(new RequestOptions()
                    .placeholder(R.drawable.cm_img_sticker_group_placeholder)).into(iconView);
        } else {
            Glide.with(getContext()).load(res.getIconBitmap()).into(iconView);
        }

        // selectedPos stays 0 unless assigned, so by default the first tab is the one selected.
        if (selectedPos == index) {
            tab.select();
        }
    }

    @Override
    public void onMessageEvent(Object o) {
        if (o instanceof CMStickerGroupRes) {
            CMStickerGroupRes res = (CMStickerGroupRes) o;
            for (int i = 0; i < adapterData.size(); i++) {
                CMStickerGroupRes r = adapterData.get(i);
                if (res.getName().equals(r.getName())) {
                    TabLayout.Tab tab = stickerGroup.getTabAt(i);
                    post(() -> {
                        if(tab != null) {
                            tab.select();
                        }
                    });
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration happens on each attach and is undone on detach, so events reach this panel
        // only while it is in a window.
        CMEventBus.build("StickerStoreDetailActivityBack").register(this);
        CMEventBus.getDefault().register(onMessageEvent);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        CMEventBus.build("StickerStoreDetailActivityBack").unregister(this);
        // Unregisters the same handler instance that onAttachedToWindow registered.
        CMEventBus.getDefault().unregister(onMessageEvent);
    }

    private void savePoint() {
        CMPreferencesUtil.save(getContext(), "StorePoint", "sticker", "false");
    }

    private String getPoint() {
        return CMPreferencesUtil.get(getContext(), "StorePoint", "sticker");
    }

    @Override
    public void share() {

    }

    public interface OnStickerViewCloseListener {
        void onClose();
    }
}
