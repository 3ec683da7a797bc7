/*
 * Hosts the frame picker panel. It inflates a layout holding a one-page ViewPager, whose page is a
 * CMFramerRec strip of frames, and a banner (rl_free) that advertises a locked frame. Item clicks
 * from the strip come back through one OnClickpos built in the pager adapter. That callback
 * records the clicked page type and CMFrameManager, fades the banner in or out and forwards each
 * event to clickByAd. The banner's click starts a purchase or an ad for that manager, and update
 * or hidelock later refresh the strip and fade the banner away. setClickByAd must be called before
 * any click or refresh, since clickByAd is used without a null check.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.frame;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMUtilsShared;

public class CMFrameViewNew extends RelativeLayout implements CMSHARE {
    private CMFrameManager manager;
    public static final String Bgspkey = "bgadshow";
    /**
     * Page index of the strip last clicked, copied from the adapter's type in Clickpos; update and
     * hidelock use it to pick the page in views.
     */
    private int type;
    private ViewPager mypager;
    private ImageView ivGala;
    private ImageView ivOther;
    private RelativeLayout rectop;
    public RecyclerView.ItemDecoration itemDecoration;
    ArrayList<Integer> top;
    /**
     * Pages of the pager. MyPagerAdapter allocates one slot and instantiateItem fills it lazily;
     * the same instance is re-added after destroyItem.
     */
    private CMFramerRec[] views;
    private View finishbt;
    /**
     * Single callback shared by the pages, created on the first instantiateItem; it relays events
     * to clickByAd.
     */
    private CMFramerAdapter.OnClickpos onClickpos;
    private View frameOther;
    private View frameGala;
    /**
     * Outer listener that receives every relayed event; it must be set before the user can click.
     */
    private CMFramerAdapter.OnClickpos clickByAd;
    private View ivGalaIcon;
    private View ivOtherIcon;
    /**
     * Item preselected in a page when that page is first built; -1 matches no position, so nothing
     * is highlighted.
     */
    private int pos = -1;
    public void setClickByAd(CMFramerAdapter.OnClickpos clickByAd) {
        this.clickByAd = clickByAd;
    }

    /**
     * Only pages built after this call see the new value, because pos is read in instantiateItem.
     */
    public void setClickPos(int pos) {
        this.pos = pos;
    }

    /**
     * Shakes the banner to draw attention to it. Posting with zero delay runs the animation on a
     * later pass of the current thread's looper rather than inside the caller.
     */
    public void setUpdate(){
        if(rl_free!=null){
            new Handler().postDelayed(()->{
                ObjectAnimator tada = tada(rl_free);
                tada.setDuration(1000);
                tada.start();
            },0);
        }
    }

    /**
     * Called once the locked frame becomes usable. It rebinds the current page's strip so lock
     * overlays are rechecked, then fades the banner out and reports manager to clickByAd. The 300
     * ms fade with fill-after keeps the banner transparent, and GONE removes it from layout; if it
     * is already gone, nothing more happens. It relies on manager having been stored by an earlier
     * Update callback.
     */
    public void update() {
        views[type].update();
        if(rl_free.getVisibility()!=GONE){
            Animation animation = new AlphaAnimation(1.0f, 0.0f);  //AlphaAnimation 控制渐变透明的动画效果
            animation.setDuration(300);     //动画时间毫秒数
            animation.setFillAfter(true);   //设置保持动画最后的状态
            rl_free.startAnimation(animation); //开始动画
            rl_free.setVisibility(GONE);

            clickByAd.Update(manager);
        }
    }
    /**
     * Same as update, but it also clears the manager's buy flag before reporting it, so listeners
     * see the frame as no longer needing purchase.
     */
    public void hidelock(){
        views[type].hidelock();
        if(rl_free.getVisibility()!=GONE){
            Animation animation = new AlphaAnimation(1.0f, 0.0f);  //AlphaAnimation 控制渐变透明的动画效果
            animation.setDuration(300);     //动画时间毫秒数
            animation.setFillAfter(true);   //设置保持动画最后的状态
            rl_free.startAnimation(animation); //开始动画
            rl_free.setVisibility(GONE);
            manager.setBuy(false);
            clickByAd.Update(manager);
        }
    }

    public interface ClickByAd {
        void setBuyID(String id);
    }
    private Context context;
    private View ivFree;
    private RelativeLayout rl_free;
    private TextView tvName;
    private TextView tvSize;
    private TextView tvFree;
    /**
     * Delegates to the two-argument constructor, which already stores context and builds the view.
     */
    public CMFrameViewNew(Context context) {
        this(context, null);
        this.context = context;

    }

    @Override
    public void share() {

    }

    /**
     * Static price table keyed by buy key and shared by all instances; getPrice consults it only
     * when it has entries.
     */
    private static final Map<String, String> priceList = new HashMap<>();


    /**
     * context must be stored before initView, because the click styling and later page creation
     * read it.
     */
    public CMFrameViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();


    }

    /**
     * Inflates the panel into this layout with attachToRoot true, looks up the child views and
     * wires the close and banner buttons. initpager runs after ivGala and ivOther are found, since
     * it sets their alpha.
     */
    private void initView() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.cm_newframelistview, this, true);
        rectop = findViewById(R.id.list_top);

        finishbt = findViewById(R.id.finish_bglist);

        //设置点击 放回效果
        CMClickStyle.setClickStyle(finishbt);
        // While the banner is visible, the close button shakes the banner instead of closing. Only
        // with the banner hidden does it call clickByAd.close().
        finishbt.setOnClickListener(v -> {
            if (rl_free.getVisibility() == VISIBLE) {
                new Handler().postDelayed(()->{
                    ObjectAnimator tada = tada(rl_free);
                    tada.setDuration(1000);
                    tada.start();
                },0);

            } else {
                clickByAd.close();
            }
        });
        frameOther = findViewById(R.id.frame_other);
        frameGala = findViewById(R.id.frame_gala);
        ivOther = findViewById(R.id.iv_other);
        ivGala = findViewById(R.id.iv_gala);
        ivGalaIcon = findViewById(R.id.iv_gala_icon);
        ivOtherIcon = findViewById(R.id.iv_other_icon);
        rl_free = findViewById(R.id.bt_free);
        tvName = findViewById(R.id.tv_name);
        tvName.setTypeface(CMFotoCollageApplication.TextFont);
        tvSize = findViewById(R.id.tv_size);
        ivFree = findViewById(R.id.iv_free);
        tvFree = findViewById(R.id.tv_free);

        initpager();

        CMClickStyle.setClickSpringQuick(rl_free,context);
        // Banner click: a frame that must be bought starts a purchase through setBuyID, and an
        // ad-gated frame asks clickByAd to show the ad. If neither flag is set the click does
        // nothing. manager is the one last stored by Update.
        rl_free.setOnClickListener(v -> {
            if (manager.isBuy()) {
                KLog.e("点击了：" + manager.getBuyKey());
                clickByAd.setBuyID();

            } else if (manager.isShowAd()) {
                KLog.e("点击了：" + manager.getADKey());

                clickByAd.showAD(manager);
            }
        });

    }

    /**
     * Default shake, with rotation swinging between -3 and +3 degrees.
     */
    private static ObjectAnimator tada(View view) {
        return tada(view,1f);
    }

    /**
     * Builds a 1000 ms tada. Scale dips to 0.9 for the first fifth, rises to 1.1 and holds, then
     * settles at 1.0. Rotation alternates between -3 and +3 degrees times shakeFactor and ends at
     * 0, so shakeFactor 2 gives swings of 6 degrees.
     */
    private static ObjectAnimator tada(View view, float shakeFactor) {

        PropertyValuesHolder pvhScaleX = PropertyValuesHolder
                .ofKeyframe(View.SCALE_X,
                        Keyframe.ofFloat(.0f, 1.0f),
                        Keyframe.ofFloat(.1f, .9f),
                        Keyframe.ofFloat(.2f, .9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1.0f, 1.0f)
                );


        PropertyValuesHolder pvhScaleY = PropertyValuesHolder
                .ofKeyframe(View.SCALE_Y,
                        Keyframe.ofFloat(.0f, 1.0f),
                        Keyframe.ofFloat(.1f, .9f),
                        Keyframe.ofFloat(.2f, .9f),
                        Keyframe.ofFloat(.3f, 1.1f),
                        Keyframe.ofFloat(.4f, 1.1f),
                        Keyframe.ofFloat(.5f, 1.1f),
                        Keyframe.ofFloat(.6f, 1.1f),
                        Keyframe.ofFloat(.7f, 1.1f),
                        Keyframe.ofFloat(.8f, 1.1f),
                        Keyframe.ofFloat(.9f, 1.1f),
                        Keyframe.ofFloat(1.0f, 1.0f)
                );


        PropertyValuesHolder pvhRotate = PropertyValuesHolder
                .ofKeyframe(View.ROTATION,
                        Keyframe.ofFloat(.0f, -3f * shakeFactor),
                        Keyframe.ofFloat(.1f, -3f * shakeFactor),
                        Keyframe.ofFloat(.2f, -3f * shakeFactor),
                        Keyframe.ofFloat(.3f, 3f * shakeFactor),
                        Keyframe.ofFloat(.4f, -3f * shakeFactor),
                        Keyframe.ofFloat(.5f, 3f * shakeFactor),
                        Keyframe.ofFloat(.6f, -3f * shakeFactor),
                        Keyframe.ofFloat(.7f, 3f * shakeFactor),
                        Keyframe.ofFloat(.8f, -3f * shakeFactor),
                        Keyframe.ofFloat(.9f, 3f * shakeFactor),
                        Keyframe.ofFloat(1.0f, 0)
                );

        return ObjectAnimator.ofPropertyValuesHolder(view, pvhScaleX,
                pvhScaleY,pvhRotate).setDuration(1000);
    }


    /**
     * Sets up the pager and keeps the two tab images in step with the selected page. Page 0 dims
     * ivGala to 0.6 alpha and shows the other icon, and any other page does the reverse. The
     * starting alpha is set by hand because onPageSelected does not fire for the initial page.
     */
    private void initpager() {
        mypager = findViewById(R.id.mypager);
        mypager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    ivGala.setAlpha(0.6f);
                    ivOther.setAlpha(1f);
                    ivGalaIcon.setVisibility(GONE);
                    ivOtherIcon.setVisibility(VISIBLE);

                } else {
                    ivGala.setAlpha(1f);
                    ivOther.setAlpha(0.6f);
                    ivGalaIcon.setVisibility(VISIBLE);
                    ivOtherIcon.setVisibility(GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        pagerAdapter = new MyPagerAdapter();
        mypager.setAdapter(pagerAdapter);
        mypager.setCurrentItem(0);
        ivGala.setAlpha(0.6f);
        ivOther.setAlpha(1f);
    }

    private MyPagerAdapter pagerAdapter;

    /**
     * Detaches the pager adapter, which removes its pages, and drops the references to it and to
     * the top bar. Pages cached in views are not disposed here.
     */
    public void dispose() {
        if(mypager!=null){
            mypager.setAdapter(null);
        }

        rectop = null;

        pagerAdapter = null;
    }

    /**
     * Pager adapter over views; its constructor fixes the page count at one.
     */
    class MyPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return views.length;
        }

        MyPagerAdapter() {
            views = new CMFramerRec[1];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {

            // Only detaches the page; it stays cached in views and instantiateItem re-adds it.
            container.removeView((View) object);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            // 添加的view不为空时,直接添加进容器
            if (views[position] != null) {
                container.addView(views[position]);
                return views[position];
            }

            // pos preselects an item, and position becomes the strip's type, so type 0 lists logo
            // frames and other values list gala frames.
            view = new CMFramerRec( context,pos, position);
            if (onClickpos == null) {
                onClickpos = new CMFramerAdapter.OnClickpos() {
                    @Override
                    public void Clickpos(int itemPos, int type) {
                        // Remember which page was clicked, so update and hidelock refresh that
                        // page.
                        CMFrameViewNew.this.type = type;
                        clickByAd.Clickpos(itemPos, type);
                    }

                    @Override
                    public void showAD(CMFrameManager manager) {
                        clickByAd.showAD(manager);
                    }

                    @Override
                    public void Update(CMFrameManager manager) {
                        KLog.e("更新:" + manager.isBuy());
                        // Store the clicked frame; the banner click, update and hidelock all act
                        // on this stored manager.
                        if (manager != null) {
                            CMFrameViewNew.this.manager = manager;
                            // Show the banner only for an ad-gated frame while the ad-removal
                            // purchase flag is off; otherwise hide it. The fade-in runs only when
                            // the banner is not already visible, so repeated clicks don't restart
                            // it.
                            if (manager.isShowAd() && !(CMUtilsShared.getBoolean(context, CMUtilsShared.SettingField.ISBUY_AD, false))) {
                                if (rl_free.getVisibility() != VISIBLE) {
                                    Animation animation = new AlphaAnimation(0.0f, 1.0f);  //AlphaAnimation 控制渐变透明的动画效果
                                    animation.setDuration(300);     //动画时间毫秒数
                                    animation.setFillAfter(true);   //设置保持动画最后的状态
                                    rl_free.startAnimation(animation); //开始动画
                                    rl_free.setVisibility(VISIBLE);
                                }

                                tvName.setText(manager.getName());
                                tvSize.setText(manager.getSize() + " " + getResources().getString(R.string.bottom_3frame));
                                // A frame to buy shows its price and hides the ad icon; an ad
                                // frame shows the ad message and the icon.
                                if (manager.isBuy()) {
                                    tvFree.setText(getPrice(manager));
                                    ivFree.setVisibility(GONE);
                                } else {
                                    tvFree.setText(getResources().getString(R.string.ad_messenge_top));

                                    ivFree.setVisibility(VISIBLE);
                                }
                                clickByAd.Update(manager);
                            } else {
                                if (rl_free.getVisibility() != GONE) {
                                    Animation animation = new AlphaAnimation(1.0f, 0.0f);  //AlphaAnimation 控制渐变透明的动画效果
                                    animation.setDuration(300);     //动画时间毫秒数
                                    animation.setFillAfter(true);   //设置保持动画最后的状态
                                    rl_free.startAnimation(animation); //开始动画
                                    rl_free.setVisibility(GONE);
                                }
                                clickByAd.Update(manager);
                            }
                        }
                    }

                    @Override
                    public void close() {

                    }

                    @Override
                    public void setBuyID() {

                    }
                };
            }
            views[position] = view;
            container.addView(views[position]);
            view.setClickpos(onClickpos);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }


    }

    /**
     * Returns the price found under the buy key when the static table has entries, which is null
     * for a key missing from it. With an empty table it falls back to the manager's own price.
     */
    private String getPrice(CMFrameManager manager) {
        if (priceList != null&&priceList.size()!=0) {
            return priceList.get(manager.getBuyKey());
        } else {
            return manager.getPrice();
        }
    }

    /**
     * Reads whether the frame's ad lock should show from the private frameradshow preferences,
     * keyed by the manager's ad key and defaulting to true; the list adapter reads the same store.
     */
    public boolean getadshow(CMFrameManager manager) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("frameradshow", Context.MODE_PRIVATE); //私有数据
        return sharedPreferences.getBoolean(manager.getADKey(), true);

    } private CMFramerRec view;
}
