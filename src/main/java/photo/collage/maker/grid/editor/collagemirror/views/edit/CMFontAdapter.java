/*
 * Backs the font ListView of the text editor with one row per typeface in the shared list from
 * CMInstaTextView; a null entry there marks a font that is not available yet. Row 0 shows the app
 * name drawn in its typeface, and the other rows show a preview image from assets named by
 * CMFontManager. Tapping a row applies the typeface to the CMTextFixedView given through
 * setEditText, stores the index in that view's drawer and moves the done mark. setSelection also
 * lets the editor mark the drawer's current font when a session starts.
 */
package photo.collage.maker.grid.editor.collagemirror.views.edit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.model.CMFontManager;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.CMClickStyle;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMAppNames;
import photo.collage.maker.grid.editor.collagemirror.views.textview.CMInstaTextView;

class CMFontAdapter extends BaseAdapter implements CMBACK {
	/**
	 * Static copy of the last selection, shared by every instance of the adapter; only
	 * setSelection updates it.
	 */
	private static int selectnum = 0;
	private final Context mContext;
    private final CMFontManager fManager;
    private final List<Typeface> tfList;
    private boolean clickClose = false;
    private int selectionItem = 0;
    private CMTextFixedView editText;

    public CMFontAdapter(Context context) {
        mContext = context;
        // The list is read once here and getCount follows its size, while clicks read
        // CMInstaTextView.getTfList() again.
        tfList = CMInstaTextView.getTfList();
        if (CMAppNames.getAppName().equals("Collage Mirror"))
            fManager = new CMFontManager();
        else
            fManager = new CMFontManager();
    }

    @Override
    public int getCount() {
        return tfList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are identified by position alone; the typeface is read from tfList wherever it is
        // needed.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RelativeLayout imgLayout;
        ImageView fontImg = null;
        TextView fontName2;
        FrameLayout downFont;
        FrameLayout donetext;
        // Holder pattern: a new row caches its child views in a Holder stored as its tag, and a
        // recycled row reads them back instead of looking them up again.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.cm_text_font_item_view, null);
            Holder mHolder = new Holder();
            fontImg = (ImageView) convertView.findViewById(R.id.font_name1);
            imgLayout = (RelativeLayout) convertView.findViewById(R.id.relative_img);
            fontName2 = (TextView) convertView.findViewById(R.id.font_name2);
            downFont = (FrameLayout) convertView.findViewById(R.id.down_font);
            donetext = (FrameLayout) convertView.findViewById(R.id.done);
            mHolder.imageView = fontImg;
            mHolder.downFont = downFont;
            mHolder.font_name2 = fontName2;
            mHolder.imageDone = donetext;
            mHolder.relativeImage = imgLayout;
            convertView.setTag(mHolder);
        } else {
            Holder mHolder = (Holder) convertView.getTag();
            fontImg = mHolder.imageView;
            imgLayout = mHolder.relativeImage;
            fontName2 = mHolder.font_name2;
            downFont = mHolder.downFont;
            donetext = mHolder.imageDone;
        }

        // Applied on every bind, recycled rows included.
        CMClickStyle.setClickSpring(imgLayout, mContext);

        // Row 0 is text rather than an image; its click listener and position tag sit on the text
        // view, not on the image layout.
        if (position == 0) {
            fontImg.setVisibility(View.GONE);
            downFont.setVisibility(View.GONE);
            fontName2.setVisibility(View.VISIBLE);
            fontName2.setText(CMAppNames.getAppName());
            fontName2.setTypeface(tfList.get(position));
            fontName2.setOnClickListener(new BtnFontClickListener());
            // 把tag设为当行的position值
            fontName2.setTag(position);

        } else if (tfList.size() > position) {

                // Every other row below getCount shows the font's preview image, which is loaded
                // from assets on each bind, using the name CMFontManager gives for this position.
                fontImg.setVisibility(View.VISIBLE);
                fontName2.setVisibility(View.GONE);

                Bitmap tempImg = CMBitmapUtil.getImageFromAssetsFile(mContext.getResources(), fManager.getRes(position).getFontImageName());
                fontImg.setImageBitmap(tempImg);


            donetext.setVisibility(View.GONE);

            // A null typeface shows the download overlay, and tapping that overlay only shows the
            // check-network message.
            if (tfList.get(position) == null) {
                downFont.setVisibility(View.VISIBLE);
                fontImg.setTag(position);
                imgLayout.setTag(position);
            } else {
                downFont.setVisibility(View.GONE);
                fontImg.setTag(position);
                imgLayout.setTag(position);
            }
            donetext.setTag(position);
            downFont.setOnClickListener(v -> Toast.makeText(mContext, mContext.getText(R.string.check_net), Toast.LENGTH_SHORT).show());
            imgLayout.setOnClickListener(new BtnFontClickListener());
        }

        // The done mark is set last, so it overrides any earlier hiding, on row 0 and on recycled
        // rows alike.
        if (selectionItem == position)
            donetext.setVisibility(View.VISIBLE);
        else
            donetext.setVisibility(View.GONE);

        return convertView;
    }

    /**
     * Marks one row and rebinds the visible rows through notifyDataSetChanged, so only that row
     * shows the done mark.
     */
    public void setSelection(int id) {
        selectionItem = id;
        notifyDataSetChanged();
        selectnum = selectionItem;
    }

    public void setEditText(CMTextFixedView editText) {
        this.editText = editText;
    }

    @Override
    public void back() {

    }

    private static class Holder {
        ImageView imageView;
        TextView font_name2;
        FrameLayout downFont;
        FrameLayout imageDone;
        RelativeLayout relativeImage;
    }

    private class BtnFontClickListener implements View.OnClickListener {
        public BtnFontClickListener() {

        }

        @Override
        public void onClick(View v) {
                // The position comes from the tag set in getView, on a row's image layout or on
                // row 0's text view. A null typeface leaves the font and the selection unchanged.
                // setEditText must have been called first, since editText is used directly.
                int i = (Integer) v.getTag();
                if (CMInstaTextView.getTfList().get(i) == null) {
                    Toast.makeText(mContext, mContext.getText(R.string.check_net), Toast.LENGTH_SHORT).show();
                    return;
                }
                editText.setTextTypeface(CMInstaTextView.getTfList().get(i));
                editText.getTextDrawer().setTypefaceIndex(i);
                setSelection(i);
        }
    }

}
