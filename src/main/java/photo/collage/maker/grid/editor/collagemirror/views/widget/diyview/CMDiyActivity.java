/*
 * Shows the image in CMTemplateCollageActivity.cropbitmap as the background of a CMTestDiyView,
 * sized to a 300 dp width while keeping the image's aspect ratio. Buttons add a sticker item, or
 * step the rotation, horizontal scale or translation of whichever item the view reports as
 * selected. The roate, scale, tx and ty fields live on the activity rather than on an item, so
 * switching to another item continues from the values already reached. Each button handler does
 * nothing when no item is selected.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.diyview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;

import com.socks.library.KLog;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.activity.CMTemplateCollageActivity;
import photo.collage.maker.grid.editor.collagemirror.application.CMFotoCollageApplication;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMMirrorInterface;

public class CMDiyActivity extends AppCompatActivity implements CMMirrorInterface, CMBACK {
    private CMTestDiyView mytestdiy;
    /**
     * Absolute values that the buttons accumulate and then assign to the selected item.
     */
    private float roate = 0f;
    private float scale = 1f;
    private float tx = 10.0f;
    private float ty = 10.0f;

    private ArrayList<Uri> uriList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cm_activity_diy);
        init();
    }

    private void init() {
        findViewById(R.id.finish).setOnClickListener(view -> finish());
        findViewById(R.id.add).setOnClickListener(view -> add());
        findViewById(R.id.xuanzhuan).setOnClickListener(view -> xuanzhuan());
        findViewById(R.id.suofang1).setOnClickListener(view -> suofang1());
        findViewById(R.id.suofang2).setOnClickListener(view -> suofang2());
        findViewById(R.id.pingyi).setOnClickListener(view -> pingyi());

        mytestdiy = findViewById(R.id.mytestdiy);

        Bitmap cropbitmap = CMTemplateCollageActivity.cropbitmap;

        int width = (int) (CMFotoCollageApplication.dpsize*300);
        // The height follows the bitmap's aspect ratio: with dpsize 3 the width is 900, and a
        // 1200x800 bitmap (ratio 1.5) gives a height of 600.
        int height = (int) (width/((float)cropbitmap.getWidth()/cropbitmap.getHeight()));

        ViewGroup.LayoutParams params = mytestdiy.getLayoutParams();
        params.height = height;
        params.width = width;
        mytestdiy.setLayoutParams(params);
        BitmapDrawable bitmapDrawablepg=new BitmapDrawable(getResources(), cropbitmap);
        mytestdiy.setBackground(bitmapDrawablepg);
    }

    private void add() {
        // The x argument is 180 dp and the y argument is the vertical middle of the view in its
        // parent's coordinates.
        mytestdiy.addview(BitmapFactory.decodeResource(getResources(), R.drawable.cm_tag_left),
                CMFotoCollageApplication.dpsize*180,mytestdiy.getTop() + (mytestdiy.getHeight() / 2),
                0f,null, 100f);
    }

    private void xuanzhuan() {
        CMDiyItem selitem = mytestdiy.getSelitem();
        if (selitem != null) {
            // The rotation is set rather than added, so successive presses give 10, 20, 30
            // degrees.
            roate += 10f;
            selitem.setRotation(roate);
        }
    }

    private void pingyi() {
        CMDiyItem selitem = mytestdiy.getSelitem();
        if (selitem != null) {
            KLog.e();
            // Because tx and ty start at 10, the first press moves the item to (20, 20), the
            // second to (30, 30), and so on.
            tx += 10.0f;
            ty += 10.0f;
            selitem.setTranslationX(tx);
            selitem.setTranslationY(ty);
        }
    }

    private void suofang1() {
        CMDiyItem selitem = mytestdiy.getSelitem();
        if (selitem != null) {
            // Only the X scale changes. One press of suofang1 followed by one press of suofang2
            // returns the scale to about its old value, apart from float rounding.
            scale *= 0.9;
            selitem.setScaleX(scale);
            KLog.e(scale);
        }
    }

    private void suofang2() {
        CMDiyItem selitem = mytestdiy.getSelitem();
        if (selitem != null) {
            scale /= 0.9;
            selitem.setScaleX(scale);
            KLog.e(scale);
        }
    }

    @Override
    public void back() {

    }

    @Override
    public void doUnused() {

    }
}
