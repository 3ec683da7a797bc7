/*
 * Lets the user pick photos from on-device image folders, the camera or the system picker, then
 * hands the picks to the next editing screen. Picks build up in the static uriList, which is
 * handed to the selected-strip adapter and read elsewhere through urinum. Gallery fragment
 * callbacks (onHasSelected, onHasNoSelected, onSelectDeletePos) and activity results routed
 * through addimg keep that list, the count label and the OK button in step. Launch extras choose
 * the mode: start type, selection limit, one-picture, long-picture and diy. onCreate must read
 * them before iniActivity builds the views, because the label text depends on selectSum and
 * islongpic.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.socks.library.KLog;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzleManage;
import photo.collage.maker.grid.editor.collagemirror.other.CMCropListener;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaItem;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaOptions;
import photo.collage.maker.grid.editor.collagemirror.other.CMMediaSelectedListener;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.CMIconBitmapPool;
import photo.collage.maker.grid.editor.collagemirror.views.CMCropImageView;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMPagerSlidingTabStrip;
import photo.collage.maker.grid.editor.collagemirror.views.widget.adapters.CMGallerySelectedListAdapter;
import photo.collage.maker.grid.editor.collagemirror.views.widget.newbgview.CMWrapContentLinearLayoutManager;

/**
 * Implements the selection, crop and delete listener interfaces so that gallery fragments and the
 * selected-strip adapter can call back into this screen and change the shared selection.
 */
public class CMGalleryActivity extends CMFragmentActivityTemplate implements CMMediaSelectedListener, CMCropListener,
        CMOnSelectDelete, FragmentManager.OnBackStackChangedListener, CMMirrorInterface, CMBACK, CMSHARE {
    /**
     * Read from the "isdiy?" extra in iniActivity; it picks the label text and the toast shown
     * when the limit is reached.
     */
    private boolean isDiy = false;
    /**
     * Static, so the value is shared by every instance of this screen. onCreate sets it true in
     * the single-pick modes and onResume sets it false for the restart start type.
     */
    private static boolean isSingle;
    /**
     * Taken from the "isOnepic?" extra. In this mode a single chosen picture goes straight to an
     * editor screen instead of the selection strip.
     */
    private boolean isOnePic = false;


    /**
     * Returns the limit settled in onCreate from the launch extras, the single-pick rule and the
     * long-picture override.
     */
    public int getSelectSum() {
        return selectSum;
    }

    public boolean isOnePic() {
        return isOnePic;
    }

    public static boolean getIsSingle() {
        return isSingle;
    }


    /**
     * Counts how many times the given uri occurs in uriList by comparing string forms, so equal
     * uris held as different objects still match. A null uri or an empty list gives 0. For
     * example, a list [a, b, a] and uri a give 2. Duplicates can occur because neither addimg nor
     * onHasSelected checks for them.
     */
    public static int urinum(Uri uri) {
        int n = 0;
        if (uri == null || uriList == null || uriList.size() == 0)
            return 0;
        for (Uri u : uriList) {
            if (u.toString().equals(uri.toString())) {
                n++;
            }
        }
        return n;
    }

    /**
     * Start type that onResume treats as a return to an earlier selection: it shows the OK button
     * and the current count again.
     */
    public static final int restart = 102;
    /**
     * Default limit, used when the launch intent carries no MAX_SELECT_PIC_KEY extra.
     */
    public static final int MAX_IMAGE_SUM = 20;
    public static final int COLLAGE_ACTIVITY = 1;
    /**
     * Start type for picking one photo whose uri is returned to the caller as a result; onCreate
     * forces selectSum to 1 for it.
     */
    public static final int SELECT_SINGLE = 3;

    /**
     * Request code for every permission request made here, including the camera request.
     * onRequestPermissionsResult matches on it.
     */
    public final int EXTERNAL_STORAGE_REQ_CODE = 10;
    /**
     * Start type that onCreate compares against; for it, the selected-id extra is read but the
     * value is not kept.
     */
    public final int MAGZINE_ACTIVITY = 0x02;
    /**
     * Request codes for the system picker and the camera; onActivityResult switches on them.
     */
    public static final int REQUEST_PICK = 9;
    public final int REQUEST_CAMERA = 6;

    public static final String START_ACTIVITY_KEY = "start_activity_key";
    public final String SELECT_ID_KEY = "select_id_key";
    /**
     * Result extra key for the chosen uri, stored as a string, in the single-pick and limit-of-one
     * flows.
     */
    public static final String SELECT_SINGLE_RESULT_URI_KEY = "select_single_result_key";
    public static final String MAX_SELECT_PIC_KEY = "max_select_pic_key";
    /**
     * Static and final, so the selection outlives this activity instance. It is cleared by the
     * reset button and, in one-picture mode, on every onResume. It may hold the same uri more than
     * once.
     */
    public static final ArrayList<Uri> uriList = new ArrayList<>();

    private ViewPager pager;
    private View bottomBar;
    private View okButtn;
    private TextView selectImageNum;
    private TextView selectedText;
    private CMPagerSlidingTabStrip tab;
    private CMGallerySelectedListAdapter selectedListAdapter;
    private RecyclerView recyclerView;
    private TabPageIndicatorAdapter pagerAdapter;
    private LinearLayoutManager layoutManager;
    private boolean islongpic;
    private LinearLayout cover_ll;
    private ImageView cover_img;

    /**
     * MediaStore row inserted by takePicture for the camera to write into. A successful capture
     * adds it to the selection, and a cancel deletes it.
     */
    private Uri tempUri;

    /**
     * Directory paths from findFolder with "all" inserted at index 0. The pager position indexes
     * straight into this list for both the fragment and the tab title.
     */
    private ArrayList<String> folderList;

    private boolean canclick = true;        //防止短时间内重复点击

    /**
     * Waits 200 ms, then copies the selection into strings. In long-picture mode it opens
     * CMLongpicActivity with no extras. For the collage and restart start types it opens the
     * template collage screen with the "uris" list, the "image_Number" count and the forwarded
     * "isdiy?" flag. Other start types do nothing. The runnables from repeated taps run in order
     * on the main thread, so the first one to run sets isopen and any later one is skipped.
     */
    private final View.OnClickListener clickOkListener = view -> {
        new Handler().postDelayed(() -> {
            if (this.isopen == false) {
                ArrayList<String> selectzedImgeList = new ArrayList<>();
                for (Object path : uriList) {
                    selectzedImgeList.add(path.toString());
                }
                if (islongpic) {
                    startActivity(new Intent(this, CMLongpicActivity.class));
                    isopen = true;
                    finish();
                    return;
                }
                if (this.startActivtyType == COLLAGE_ACTIVITY || this.startActivtyType == restart) {
                    Intent intent = new Intent(this, CMTemplateCollageActivity.class);
                    intent.putStringArrayListExtra("uris", selectzedImgeList);
                    intent.putExtra("image_Number", selectzedImgeList.size());
                    intent.putExtra("isdiy?", getIntent().getBooleanExtra("isdiy?", false));
                    startActivity(intent);
                    new StringBuilder().append("selected ").append(selectzedImgeList.size());
                    isopen = true;
                    finish();
                }
            }
        }, 200);
    };

    /**
     * One slot per pager page. getItem fills the slots, and onDestroy releases each fragment that
     * was created.
     */
    private final ArrayList<CMGalleryFragment> galleryFragmentSet = new ArrayList<>();

    /**
     * Created during field initialisation on the main thread. It posts the click-throttle reset,
     * deferred limit toasts and the post-permission rebuild, and it is set to null in onDestroy.
     */
    private Handler handler = new Handler();

    /**
     * Reads the mode extras and then builds the UI. For example, SELECT_SINGLE with
     * MAX_SELECT_PIC_KEY 5 ends with selectSum 1. The long-picture check runs after the start-type
     * logic, so it replaces any value set earlier with the application's longpicnum.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_gallery);

        Intent intent = getIntent();

        if (intent != null) {
            startActivtyType = intent.getIntExtra(START_ACTIVITY_KEY, COLLAGE_ACTIVITY);
            selectSum = intent.getIntExtra(MAX_SELECT_PIC_KEY, MAX_IMAGE_SUM);
            if (startActivtyType == MAGZINE_ACTIVITY) {
                intent.getIntExtra(SELECT_ID_KEY, 0);
            } else if (startActivtyType == SELECT_SINGLE) {
                selectSum = 1;
            }
        }
        isOnePic = intent.getBooleanExtra("isOnepic?", false);
        islongpic = intent.getBooleanExtra("islongpic?", false);
        if (islongpic) {
            selectSum = CMFotoCollageApplication.longpicnum;
        }
        iniActivity();
        // Both single-pick modes hide the bottom selection bar and set the pager's bottom margin
        // to zero so the grid fills the freed space.
        if (startActivtyType == SELECT_SINGLE || intent.getBooleanExtra("isOnepic?", false)) {
            bottomBar.setVisibility(View.GONE);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            layoutParams.bottomMargin = 0;
            pager.setLayoutParams(layoutParams);
            isSingle = true;
        }
        // The thread body only obtains the layout-manager singleton, so whatever that getter does
        // runs off the main thread.
        new Thread() {
            CMLayoutPuzzleManage manage = CMLayoutPuzzleManage.getSingletManager(getApplication());
        }.start();

        // Clears the long-picture screen's static flag each time this screen is created.
        CMLongpicActivity.islongpic = false;

    }


    /**
     * Returns true at most once per 500 ms window. The first call clears canclick and posts a
     * runnable that sets it again, and calls in between get false.
     */
    private boolean isCanclick() {
        if (!canclick) {
            return false;
        }
        canclick = false;
        handler.postDelayed(() -> {
            canclick = true;
        }, 500);
        return true;
    }


    /**
     * Finds the views, attaches every listener, loads the folder list and creates the pager and
     * strip adapters. It runs from onCreate and again after a permission grant, and each run
     * rebuilds the folder list and both adapters.
     */
    private void iniActivity() {
        isDiy = getIntent().getBooleanExtra("isdiy?", false);
        View back = findViewById(R.id.gallery_back);
        back.setOnClickListener(v -> {                                           //选择照片的返回键
            starthomepage();
        });
        CMClickStyle.setClickStyle(back, findViewById(R.id.btn_collage_back));
        okButtn = findViewById(R.id.gallery_next);                                  //完成照片选择按钮
        CMClickStyle.setClickSpring(okButtn, this);
        bottomBar = findViewById(R.id.gallery_bottom_bar);

        cover_ll = (LinearLayout) findViewById(R.id.cover_ll);
        cover_img = (ImageView) findViewById(R.id.cover_img);

        // The touch listener consumes every event on the cover image and hides the overlay when
        // the finger lifts; cover() shows the overlay.
        cover_img.setOnTouchListener((view, motionEvent) -> {
            int action = motionEvent.getAction();
            if (action == MotionEvent.ACTION_UP) {
                cover_ll.setVisibility(View.GONE);
            }
            return true;
        });


        ImageView imageView = (ImageView) findViewById(R.id.iv_next);
        imageView.setImageResource(R.drawable.cm_gallery_next);


        // When the limit is already reached in a multi-pick mode, the limit message is posted
        // instead of opening the camera. takePicture runs only if the permission is already
        // granted; otherwise a request is made and nothing else happens on this tap.
        findViewById(R.id.btn_gallery_camera).setOnClickListener(v -> {               //相机图标监听
            if (uriList.size() >= selectSum && startActivtyType != SELECT_SINGLE) {
                handler.post(() -> {
                    showselectmore();
                });
            } else {
                if (requestPermission(Manifest.permission.CAMERA))
                    takePicture();
            }
        });


        View btn_gallery = findViewById(R.id.btn_gallery);
        CMClickStyle.setClickStyle(btn_gallery, findViewById(R.id.btn_gallery_native));
        btn_gallery.setOnClickListener(v -> {                                                       //点击相册图标后的监听
            if (uriList.size() >= selectSum && startActivtyType != SELECT_SINGLE) {
                showselectmore();
            } else {
                try {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(intent, REQUEST_PICK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        selectImageNum = (TextView) findViewById(R.id.gallery_num);
        selectedText = (TextView) findViewById(R.id.tv_selected);
        // The diy mode shows gallery_selected2 unchanged. The long-picture mode swaps the text
        // "15" in that string for the real limit, so a limit of 9 turns "15" into "9". Other modes
        // keep the layout's own text.
        if (isDiy) {
            selectedText.setText(getResources().getText(R.string.gallery_selected2).toString());

        } else if (islongpic) {
            selectedText.setText(
                    getResources().getText(R.string.gallery_selected2).toString().replace(
                            String.valueOf(15), String.valueOf(selectSum)
                    )
            );
        }
        selectImageNum.setTypeface(CMFotoCollageApplication.TextFont);
        selectedText.setTypeface(CMFotoCollageApplication.TextFont);

        tab = (CMPagerSlidingTabStrip) findViewById(R.id.indicator);
        pager = (ViewPager) findViewById(R.id.pager);
        // "all" goes in front so that page 0 shows every photo and each later page maps to one
        // directory.
        folderList = findFolder();
        folderList.add(0, "all");

        pagerAdapter = new TabPageIndicatorAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);

        tab.setViewPager(pager);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Called only when something is selected. It empties the shared list, sets the label to
        // "(0)", refreshes the strip, hides the OK button through onHasNoSelected and refreshes
        // the visible fragment so its check marks clear.
        findViewById(R.id.gallery_delete).setOnClickListener(v -> {                                //reset按钮监听
            if (uriList.size() > 0) {
                uriList.clear();
                selectImageNum.setText("(" + 0 + ")");
                selectedListAdapter.notifyDataSetChanged();
                onHasNoSelected();
                onSelectDeletePos();
            }
        });

        recyclerView = (RecyclerView) findViewById(R.id.gallery_recycler_view);
        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {//屏蔽多点触发
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
                // Masking the action with ACTION_MASK exposes ACTION_POINTER_DOWN. Returning true
                // for a second finger makes the RecyclerView take the gesture away from the item
                // views.
                return (e.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_POINTER_DOWN;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        recyclerView.setLayoutManager(new CMWrapContentLinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        selectedListAdapter = new CMGallerySelectedListAdapter(this, uriList);
        // Removes a tapped thumbnail only when the strip is not scrolling and the position is
        // still inside the list. The item is removed from both uriList and the adapter, and the
        // label shows the adapter's new count; for example, tapping index 1 of three items leaves
        // "(2)". The visible fragment is then refreshed so its marks match.
        selectedListAdapter.setItemClickListener((rv, view, position, id) -> {                          //点击底部已选小图将其移除
            if (recyclerView != null) {
                if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    if (uriList.size() > position) {
                        uriList.remove(position);
                        selectedListAdapter.removeData(position);
                        recyclerView.scrollToPosition(position - 1);
                        selectImageNum.setText("(" + selectedListAdapter.getItemCount() + ")");
                        onHasNoSelected();
                        onSelectDeletePos();
                    }
                }
            }
        });

        recyclerView.setAdapter(selectedListAdapter);


    }


    //检索所有含图片的文件夹
    private ArrayList<String> findFolder() {
        // Queries external images larger than 100000 bytes, newest first, and takes each file path
        // from the DATA column. The directory is the text before the last '/'. Only the first
        // occurrence of each directory is kept, so directories appear in the order of their newest
        // qualifying image. Paths whose last '/' is at index 0 are skipped. Any Throwable is
        // printed, and whatever was collected before it is returned.
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA
                            , MediaStore.Images.Media.DATE_ADDED},
                    MediaStore.MediaColumns.SIZE + ">?", new String[]{"100000"}, MediaStore.MediaColumns.DATE_ADDED + " desc");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String imagePath = cursor.getString(1);
                    if (imagePath != null) {
                        if (imagePath.lastIndexOf("/") >= 1) {
                            String folder = imagePath.substring(0, imagePath.lastIndexOf("/"));


                            if (!arrayList.contains(folder)) {
                                arrayList.add(folder);
                            }

                        }
                    }
                }
                cursor.close();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        int index = 0;
        for (String name : arrayList) {
            if (name.contains("DCIM")) {
                index = arrayList.indexOf(name);
                break;
            }
        }
        return arrayList;
    }


    /**
     * Set once the OK runnable has launched the next screen; it stops a second queued runnable
     * from launching again.
     */
    private boolean isopen = false;

    /**
     * For the restart start type, resume shows the OK button and the count of the selection that
     * survived in the static list, and clears isSingle. In one-picture mode the shared list is
     * emptied on every resume so earlier picks do not carry over.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (startActivtyType == restart) {
            okButtn.setOnClickListener(clickOkListener);
            okButtn.setVisibility(View.VISIBLE);
            String selectsize = uriList != null ? String.valueOf(uriList.size()) : "0";
            selectImageNum.setText("(" + selectsize + ")");
            isSingle = false;
        }

        if (uriList != null) {
            if (startActivtyType == restart && !getIntent().getBooleanExtra("isOnepic?", false)) {
                okButtn.setOnClickListener(clickOkListener);
                okButtn.setVisibility(View.VISIBLE);
                String selectsize = uriList != null ? String.valueOf(uriList.size()) : "0";
                selectImageNum.setText("(" + selectsize + ")");
            }
            if (getIntent().getBooleanExtra("isOnepic?", false)) {
                uriList.clear();
            }
        }

    }


    /**
     * Refreshes the strip when the static list is non-empty, because other code can change it
     * while this screen is stopped.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        if (uriList.size() > 0) {
            selectedListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Empties the shared icon bitmap pool each time the screen leaves view.
        CMIconBitmapPool.getSingleton().clear();
    }


    /**
     * Releases each created page fragment, clears Glide's memory cache, removes every callback
     * posted on the handler and then sets the handler to null, disposes the strip adapter and asks
     * the VM to collect garbage before the superclass teardown.
     */
    @Override
    protected void onDestroy() {
        for (CMGalleryFragment fragment : galleryFragmentSet) {
            if (fragment != null) {
                fragment.release();
            }
        }
        galleryFragmentSet.clear();
        Glide.get(getApplicationContext()).clearMemory();
        Glide.get(this).clearMemory();




        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;


        selectedListAdapter.dispose();

        System.gc();
        System.runFinalization();

        super.onDestroy();
    }


    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * The default 10 applies only until onCreate replaces it from the intent, with MAX_IMAGE_SUM
     * as the fallback there.
     */
    private int selectSum = 10;
    /**
     * Set in onCreate from START_ACTIVITY_KEY; it chooses the OK, result and limit behaviour in
     * the handlers below.
     */
    private int startActivtyType = COLLAGE_ACTIVITY;


    /**
     * Acts only when the selection is empty: it detaches and hides OK, and setDotsPosition(-1)
     * removes the tab marker.
     */
    @Override
    public void onHasNoSelected() {
        if (uriList.size() == 0) {
            okButtn.setOnClickListener(null);
            okButtn.setVisibility(View.GONE);
            tab.setDotsPosition(-1);
            tab.invalidate();
        }
    }

    /**
     * Scratch copy of the latest batch reported by a fragment; it is cleared before each copy.
     */
    private final ArrayList<CMMediaItem> mediaItemList = new ArrayList<>();

    private String tongji = "tongji";

    /**
     * In one-picture mode the first item's uri goes to the mirror screen when the isMirror extra
     * is set, otherwise to the collage screen, and this screen finishes. In single-pick mode the
     * uri string becomes the RESULT_OK data, and the screen finishes even when no uri is present.
     * Otherwise the batch is appended only if the count is below the limit. For example, 2
     * selected plus a batch of 1 gives 3 entries, addData(2) and the label "(3)". At the limit,
     * the limit message is posted.
     */
    @Override
    public void onHasSelected(List<CMMediaItem> list) {
        boolean isOnepic = getIntent().getBooleanExtra("isOnepic?", false);
        if (isOnepic) {
            CMMediaItem mediaItem = list.get(0);
            if (mediaItem == null || mediaItem.getUriOrigin() == null)
                return;
            Intent intent = new Intent(this, CMTemplateCollageActivity.class);
            if (getIntent().getBooleanExtra(CMFotoCollageApplication.isMirror, false)) {
                intent = new Intent(this, CMTemplateMirrorActivity.class);
            }
            intent.putExtra("isOnepic?", isOnepic);
            intent.setData(mediaItem.getUriOrigin());
            startActivity(intent);
            finish();

        } else if (startActivtyType == SELECT_SINGLE) {
            CMMediaItem mediaItem = list.get(0);
            if (mediaItem != null) {
                if (mediaItem.getUriOrigin() != null) {
                    Intent data = new Intent();
                    data.putExtra(SELECT_SINGLE_RESULT_URI_KEY, mediaItem.getUriOrigin().toString());
                    setResult(Activity.RESULT_OK, data);
                }
            }
            finish();
        } else {
            if (uriList.size() < selectSum) {
                mediaItemList.clear();
                mediaItemList.addAll(list);
                if (mediaItemList.size() > 0) {
                    okButtn.setOnClickListener(clickOkListener);
                    okButtn.setVisibility(View.VISIBLE);

                    if (selectedListAdapter != null) {
                        for (CMMediaItem item : mediaItemList) {
                            uriList.add(item.getUriOrigin());
                        }
                        selectedListAdapter.addData(uriList.size() - 1);
                        recyclerView.scrollToPosition(uriList.size() - 1);
                        selectImageNum.setText("(" + selectedListAdapter.getItemCount() + ")");
                    }
                }
                // Marks the current page's tab so the user can see which folder has contributed
                // picks.
                tab.setDotsPosition(pager.getCurrentItem());
                tab.invalidate();
            } else {
                handler.post(() -> {
                    showselectmore();
                });
            }
        }
    }

    /**
     * Returns the DATA column of the first row returned for the uri, and falls back to the uri's
     * path when the resolver returns no cursor.
     */
    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }


    /**
     * A picked uri is added only if Uricanuse can open it; otherwise an error toast appears, and
     * any exception shows the "no image" toast. A successful capture adds the placeholder tempUri.
     * A cancelled capture deletes the empty placeholder row so no blank entry stays in the media
     * store.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK: {
                    try {
                        Uri uri = data.getData();
                        if (!Uricanuse(uri)) {   //图片可用性判断
                            Toast.makeText(this, R.string.picerrortoast, Toast.LENGTH_SHORT).show();
                        } else {
                            if (uri != null) {
                                addimg(uri);
                            } else {
                                Toast.makeText(CMFotoCollageApplication.context, R.string.noimg, Toast.LENGTH_LONG).show();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.noimg, Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
                case REQUEST_CAMERA: {
                    if (tempUri != null) {
                        if (selectedListAdapter != null) {
                            if (tempUri != null) {
                                addimg(tempUri);
                            }

                        }
                    }
                }
            }
        } else if (resultCode == RESULT_CANCELED) {
            KLog.e("RESULT_CANCELED");
            if (requestCode == REQUEST_CAMERA) {
                deleteTemp();
            }
        }
    }

    /**
     * With a limit of 1 the uri goes out at once, either to an editor screen in one-picture mode
     * or as the RESULT_OK data, and the screen finishes. Otherwise the uri is appended, the strip
     * scrolls to the new last item, the label shows the adapter's count and OK becomes active.
     */
    private void addimg(Uri uri) {
        if (selectSum == 1) {
            boolean isOnepic = getIntent().getBooleanExtra("isOnepic?", false);
            KLog.e(isOnepic);
            if (isOnepic) {
                Intent intent = new Intent(this, CMTemplateCollageActivity.class);
                if (getIntent().getBooleanExtra(CMFotoCollageApplication.isMirror, false)) {
                    intent = new Intent(this, CMTemplateMirrorActivity.class);
                }
                intent.putExtra("isOnepic?", isOnepic);
                intent.setData(uri);
                startActivity(intent);
            } else {
                Intent data = new Intent();
                data.putExtra(SELECT_SINGLE_RESULT_URI_KEY, uri.toString());
                setResult(Activity.RESULT_OK, data);
            }

            finish();
        } else {
            okButtn.setVisibility(View.VISIBLE);
            okButtn.setOnClickListener(clickOkListener);
            uriList.add(uri);
            selectedListAdapter.addData(uriList.size() - 1);
            recyclerView.scrollToPosition(uriList.size() - 1);
            selectImageNum.setText("(" + selectedListAdapter.getItemCount() + ")");
        }
    }


    //图片可用性检测
    private static boolean Uricanuse(Uri uri) {
        // Checks only that the uri can be opened for reading: the stream is closed straight away.
        // FileNotFoundException gives false. Any other Throwable leaves the result true.
        boolean boon = true;

        InputStream inputStream = null;
        try {
            inputStream = CMFotoCollageApplication.context.getContentResolver().openInputStream(uri);
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return boon;
        } catch (FileNotFoundException e) {
            boon = false;
            e.printStackTrace();
        } catch (Throwable e) {
        }
        return boon;
    }


    /**
     * Returns true only when the permission is already granted. Otherwise it requests the
     * permission with EXTERNAL_STORAGE_REQ_CODE and returns false, so the caller does nothing
     * until onRequestPermissionsResult runs.
     */
    private boolean requestPermission(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
            ActivityCompat.requestPermissions(this, new String[]{permission}, EXTERNAL_STORAGE_REQ_CODE);
        } else {
            ActivityCompat.requestPermissions(this, new String[]{permission}, EXTERNAL_STORAGE_REQ_CODE);
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Only the first grant result is checked. On a grant, iniActivity is posted to rebuild the
        // views and listeners. On a denial or an empty result, the screen finishes.
        if (requestCode == EXTERNAL_STORAGE_REQ_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handler.post(() -> {
                    iniActivity();
                });
            } else {
                finish();
            }
        }
    }

    @Override
    public void onBackStackChanged() {

    }

    @Override
    public void onSuccess(CMMediaItem mediaItem) {

    }


    /**
     * Shows the full-screen overlay and loads the uri into it with Glide. A null uri shows the
     * overlay with whatever image it last held. False hides it.
     */
    public void cover(Boolean whether, Uri uri) {
        if (whether) {
            cover_ll.setVisibility(View.VISIBLE);
            if (uri != null) {
                Glide.with(getApplicationContext()).load(uri).into(cover_img);
            }
        } else {
            cover_ll.setVisibility(View.GONE);
        }
    }

    //直接调用刷新
    @Override
    public void onSelectDeletePos() {
        // Uses the fragment the pager last marked as primary, so only the visible page refreshes
        // its media marks.
        pagerAdapter.getCurrentFragment().notifyMediaAdapterData();
    }

    /**
     * adapter 相册文件列表 （FragmentPage）
     */
    class TabPageIndicatorAdapter extends FragmentPagerAdapter {
        /**
         * The fragment passed in by the most recent setPrimaryItem call, which is the page on
         * screen.
         */
        CMGalleryFragment fragment;

        TabPageIndicatorAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page fragment gets its folder path, the selection limit and an empty
            // preselected list. Storing it with set() needs getCount to have padded
            // galleryFragmentSet with slots first, since ArrayList.set throws
            // IndexOutOfBoundsException on a missing index.
            CMGalleryFragment fragment = CMGalleryFragment.newInstance(new CMMediaOptions.Builder()
                    .canSelectMultiPhoto(true)
                    .canSelectMultiVideo(false)
                    .canSelectBothPhotoVideo()
                    .setMediaListSelected(new ArrayList<>())
                    .build(), folderList.get(position), selectSum, null);
            galleryFragmentSet.set(position, fragment);
            return fragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String folderName = folderList.get(position);
            // The title is the text after the last '/'. For example
            // "/storage/emulated/0/DCIM/Camera" gives "Camera". "all" has no '/', so lastIndexOf
            // gives -1, the start index becomes 0 and the whole word is used.
            String subName = folderName.substring(folderName.lastIndexOf("/") + 1);
            return subName;
        }

        /**
         * The page count equals the number of folderList entries, including the leading "all".
         */
        @Override
        public int getCount() {
            for (int i = 0; i < folderList.size(); i++) {
                //设为空,等待getItem时在set对应的fragment
                galleryFragmentSet.add(null);
            }
            return folderList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager calls this for the page it shows, which keeps getCurrentFragment pointing
            // at the visible page.
            fragment = (CMGalleryFragment) object;
            super.setPrimaryItem(container, position, object);
        }


        CMGalleryFragment getCurrentFragment() {
            return fragment;
        }
    }

    /**
     * When the system says a rationale should be shown, the permission is requested again and no
     * picture is taken. Otherwise an empty media-store row with MIME type and capture time is
     * inserted and passed as EXTRA_OUTPUT with read and write grants, so the camera app writes its
     * picture into that row. If the insert throws, tempUri is reset and an error toast appears. If
     * no camera app can start, the "no camera" toast appears.
     */
    private void takePicture() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, EXTERNAL_STORAGE_REQ_CODE);
        } else {

            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpg");
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            try {
                tempUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (tempUri != null) {
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, tempUri);
                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
                }
                try {

                    startActivityForResult(intent, REQUEST_CAMERA);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, R.string.nocamera, Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                tempUri = null;
                Toast.makeText(this, getString(R.string.errortoast), Toast.LENGTH_SHORT).show();
            }
        }


    }

    /**
     * Opens camera 0, reads its parameters and writes them back, then releases it. The result is
     * true whenever the open succeeds, even if the parameter round trip throws. Any exception from
     * the open gives false.
     */
    public boolean isCameraCanUse() {
        boolean canUse = false;
        try {
            Camera mCamera = Camera.open(0);
            try {
                Camera.Parameters mParameters = mCamera.getParameters();
                mCamera.setParameters(mParameters);
            } catch (Exception e) {
                if (mCamera == null) {
                    return false;
                }
            }
            mCamera.release();
            canUse = true;
        } catch (Exception e) {
        }
        return canUse;
    }

    /**
     * Removes the placeholder row inserted by takePicture; it does nothing when no row was
     * created.
     */
    private void deleteTemp() {
        if (tempUri != null)
            getContentResolver().delete(tempUri, null, null);
    }


    /**
     * A limit of 1 outside one-picture mode just finishes, so control returns to the caller.
     * Otherwise it starts the home screen action for the current app variant with NEW_TASK and
     * CLEAR_TASK, which empties the task's back stack. It also clears the static crop rectangle
     * and then finishes.
     */
    private void starthomepage() {
        if (selectSum == 1 && !isOnePic) {
            finish();
            return;
        }
        Intent intent1 = new Intent();
        switch (CMFotoCollageApplication.getIsWhichApp()) {
            case "FotoCollage":
                intent1.setAction("fotocollage_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "CollageMirror":
                intent1.setAction("collagemirror_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "InSquare":
                intent1.setAction("insquare_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
            case "PhotoEditor":
                intent1.setAction("photoeditor_index").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                break;
        }
        startActivity(intent1);
        CMCropImageView.cropRect = null;
        finish();
    }


    /**
     * The back key goes through starthomepage. The method returns false for every key.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:                                   //返回键结束
                starthomepage();
                break;
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return false;
    }


    /**
     * A limit of 20 shows one toast. Otherwise diy mode shows its own toast, and long-picture mode
     * rewrites the label with the real limit in place of "15". Any other mode shows nothing.
     */
    private void showselectmore() {

        if (selectSum == 20) {
            Toast.makeText(this, R.string.selectmorethan20, Toast.LENGTH_SHORT).show();
        } else if (isDiy) {
            Toast.makeText(this, R.string.selectmorethan12, Toast.LENGTH_SHORT).show();
        } else if (islongpic) {

            selectedText.setText(
                    getResources().getText(R.string.gallery_selected2).toString().replace(
                            String.valueOf(15), String.valueOf(selectSum)
                    )
            );
        }

    }




    /**
     * Both back and share pass straight through to the template superclass.
     */
    @Override
    public void back() {
        super.back();
    }

    @Override
    public void share() {
        super.share();
    }

    @Override
    public void doUnused() {

    }
}
