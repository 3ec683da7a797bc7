/*
 * Displays a saved long picture full screen. The file path arrives in the "shareUri" intent extra,
 * and the file is opened as a stream and handed to CMShowlongpicView; the back button finishes the
 * activity.
 */
package photo.collage.maker.grid.editor.collagemirror.activity;

import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;
import photo.collage.maker.grid.editor.collagemirror.views.view.LongpicView.CMShowlongpicView;

public class CMShareLongpicActivity extends CMFragmentActivityTemplate implements CMMirrorInterface,CMSHARE,CMBACK {
    private CMShowlongpicView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(1);
        setContentView(R.layout.cm_activity_share_longpic);
        findViewById(R.id.btn_back).setOnClickListener(v -> finish());
        String SharePath = getIntent().getStringExtra("shareUri");
        img = (CMShowlongpicView)findViewById(R.id.SharePhoto);
        try {
            // A missing extra or unreadable file makes the File or stream constructor throw; the
            // exception is printed and the view stays empty.
            img.setInputStream(new FileInputStream(new File(SharePath)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doUnused() {
    }

    @Override
    public void share() {
        super.share();
    }

    @Override
    public void back() {
        super.back();
    }
}
