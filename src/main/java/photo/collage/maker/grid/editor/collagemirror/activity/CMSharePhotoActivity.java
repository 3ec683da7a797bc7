/*
 * Displays one saved image in a zoomable view. Glide loads the file path from the "shareUri"
 * extra, and the decoded size is capped at the screen width by that width minus the size45
 * dimension.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.utils.CMScreenUtil;
import photo.collage.maker.grid.editor.collagemirror.views.view.CMZoomImageView;

public class CMSharePhotoActivity extends AppCompatActivity implements CMMirrorInterface,CMBACK,CMSHARE {

    private CMZoomImageView img;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.cm_share_photo);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        img = (CMZoomImageView)findViewById(R.id.SharePhoto);

        // The second setMaxHeight call replaces this one, leaving screen width minus size45 as the
        // limit, the same height the Glide override requests.
        img.setMaxHeight(CMScreenUtil.getScreenWidth(this));
        img.setMaxHeight(CMScreenUtil.getScreenWidth(this)-(int)getResources().getDimension(R.dimen.size45));
        String SharePath = getIntent().getStringExtra("shareUri");

        Glide.with(this)
                .load(SharePath)
                .override(CMScreenUtil.getScreenWidth(this),CMScreenUtil.getScreenWidth(this)-(int)getResources().getDimension(R.dimen.size45))
                .into(img);
    }

    @Override
    public void doUnused() {
    }

    @Override
    public void back() {

    }

    @Override
    public void share() {

    }
}
