/*
 * Supplies a list of collage template thumbnails, one prebuilt icon view per layout puzzle. The
 * constructor or the three-argument setImages builds those views from each puzzle's image layouts.
 * setImages(List) then fills the layouts with the chosen bitmaps and sets background bitmaps,
 * sharing one blurred bitmap among blur-background puzzles. Binding moves each prebuilt view into
 * the holder's frame and marks the view at lastSelected. Clicks report the position to the
 * OnSelectPosition listener, and onDestroy releases the views and the puzzles' bitmaps.
 */
package photo.collage.maker.grid.editor.collagemirror.views.widget.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.R;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.cpu.normal.CMFastBlurFilter;
import photo.collage.maker.grid.editor.collagemirror.model.CMLayoutPuzzle;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMBACK;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapCrop;
import photo.collage.maker.grid.editor.collagemirror.utils.bitmap.CMBitmapUtil;
import photo.collage.maker.grid.editor.collagemirror.views.CMCollageConfig;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageExtras;
import photo.collage.maker.grid.editor.collagemirror.views.CMImageLayout;
import photo.collage.maker.grid.editor.collagemirror.views.CMPuzzleExtras;
import photo.collage.maker.grid.editor.collagemirror.views.widget.CMIconCollageView;

public class CMIconListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CMBACK {
    private final Context context;
    /**
     * Views are created up front in puzzle order, and the item count is this list's size, so views
     * and puzzles line up only because addTemplate adds exactly one view per puzzle.
     */
    private final List<CMIconCollageView> collageViews;
    private List<CMLayoutPuzzle> puzzles;
    private int imageNumber;
    /**
     * Blurred background built from one photo and reused by each later blur-background puzzle
     * until it is set to null.
     */
    private Bitmap bgBitmap;
    private OnSelectPosition onSelectPosition;
    /**
     * Position drawn as selected; starts at the first template.
     */
    private int lastSelected=0;

    public CMIconListAdapter(Context context, List<CMLayoutPuzzle> puzzles, int imageNumber) {
        this.context = context;
        this.puzzles = puzzles;
        this.imageNumber = imageNumber;
        collageViews = new ArrayList<>();
        for (CMLayoutPuzzle puzzle : puzzles) {
            addTemplate(puzzle);
        }
    }

    /**
     * Each image layout becomes a child of the new view, and an Android view accepts only one
     * parent, so a layout must not already be attached elsewhere when this runs.
     */
    private void addTemplate(CMLayoutPuzzle puzzle) {
        CMIconCollageView collageView = new CMIconCollageView(context);
        collageView.setLayoutParams(new ViewPager.LayoutParams());
        for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
            collageView.addView(imageLayout);
        }
        collageViews.add(collageView);
    }

    /**
     * The old views are cleared and new ones built before puzzles is replaced, so setImages(List)
     * walks the new puzzles against matching views.
     */
    public void setImages(List<Bitmap> bitmaps, int imageNumber, List<CMLayoutPuzzle> puzzles) {
        this.imageNumber = imageNumber;
        collageViews.clear();
        for (CMLayoutPuzzle puzzle : puzzles) {
            addTemplate(puzzle);
        }
        this.puzzles = puzzles;
        setImages(bitmaps);
    }

    public void setImages(List<Bitmap> bitmaps) {

        CMCollageConfig config = CMCollageConfig.getSingleton();
        int index = 0;
        for (CMLayoutPuzzle puzzle : puzzles) {
            CMPuzzleExtras extras = puzzle.getPuzzleExtras();
            if (extras != null && extras.isBlurBackground()) {
                // Only a blur puzzle that finds no usable cached bitmap builds one. The blur image
                // number is 1-based, so a value of 1 reads bitmaps[0], while 0 or a number past
                // the list leaves the cache empty.
                if (bgBitmap == null || bgBitmap.isRecycled()) {
                    int imageIndex = extras.getBlurImageNumber() - 1;
                    if (bitmaps.size() > imageIndex && imageIndex >= 0) {
                        Bitmap bitmap = bitmaps.get(imageIndex);

                        if (bitmap != null && !bitmap.isRecycled()) {
                            // The photo is center-cropped to 256 by 256 and then blurred with the
                            // arguments 10 and true.
                            Bitmap cropBitmap = CMBitmapCrop.cropCenterScaleBitmap(bitmap, 256, 256);
                            if (cropBitmap != null && !cropBitmap.isRecycled()) {
                                bgBitmap = CMFastBlurFilter.blur(cropBitmap, 10, true);
                                collageViews.get(index).setBgBitmap(bgBitmap);
                            }
                        }
                    }
                }
                // Runs even when the cache was reused or could not be built, in which case the
                // view receives null.
                collageViews.get(index).setBgBitmap(bgBitmap);
            }
            // A live shared blur is dropped here, so an image-background puzzle gets no blur and a
            // later blur puzzle builds a fresh one.
            if (extras != null && extras.isImageBackground() && index < collageViews.size()) {
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    bgBitmap = null;
                }
                CMIconCollageView collageView = collageViews.get(index);
                collageView.setBgBitmap(bgBitmap);
                collageView.setPuzzle(puzzle);
                collageView.setShadowVisibility(View.VISIBLE);
            }
            // layouts without an explicit order take the next image in sequence
            int imageOrder = 0;
            for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
                CMImageExtras imageExtras = imageLayout.getImageExtras();
                // Trace: layouts with orders 0, 2 and 0 map to indices 0, then 1 (explicit), then
                // 1 again, because the sequence counter only advances for unordered layouts.
                int imageIndex = imageExtras.getImageOrder() - 1;
                if (imageIndex < 0) {
                    imageIndex = imageOrder;
                    imageOrder++;
                }
                // bitmaps must reach every index computed here; a shorter list throws
                // IndexOutOfBoundsException.
                Bitmap bitmap = bitmaps.get(imageIndex);
                if (imageExtras.isFlipVertical()) {
                    bitmap = CMBitmapUtil.FlipVertical(bitmap, false);
                }
                if (imageExtras.isFlipHorizontal()) {
                    bitmap = CMBitmapUtil.FlipHorizontal(bitmap, false);
                }
                imageLayout.setImageBitmap(bitmap, null, 1, 1);

                imageLayout.setPaddingLayout(config.layout2screen(3));
            }
            index++;
        }

    }

    /**
     * Each cell is an empty frame with a fixed width from the size80 dimension and its parent's
     * full height; the collage view is added at bind time.
     */
    @Override
    public CollageHolder onCreateViewHolder(ViewGroup parent, int i) {
        FrameLayout item = new FrameLayout(context);
        item.setLayoutParams(new RecyclerView.LayoutParams(context.getResources().getDimensionPixelOffset(R.dimen.size80), ViewGroup.LayoutParams.MATCH_PARENT));
        return new CollageHolder(item);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        FrameLayout frame = (FrameLayout) ((CollageHolder) viewHolder).itemView;
        frame.removeAllViews();
        CMIconCollageView collageView = collageViews.get(i);
        collageView.setTitle(String.valueOf(i + 1));
        // Position 0 shows its state through freeset, while other positions use setSelected; each
        // bind sets the state explicitly so a reused view never keeps an old highlight.
        if(i==lastSelected){
            if(i==0){
                collageView.freeset(true);
            }else{
                collageView.setSelected(true);
            }
        }else{
            if(i==0){
                collageView.freeset(false);
            }else{
                collageView.setSelected(false);
            }
        }
        // A prebuilt view may still sit in another holder's frame, and addView throws
        // IllegalStateException for a view that already has a parent, so the view is detached
        // first.
        ViewGroup parent = (ViewGroup) collageView.getParent();
        if (parent != null) {
            int childCount = parent.indexOfChild(collageView);
            if (childCount >= 0) parent.removeView(collageView);
        }
        frame.addView(collageView);
        // The position reported on click is the one captured at this bind.
        viewHolder.itemView.setOnClickListener(v -> {
            if(onSelectPosition!=null){
                String eventNAme = "Template - Template " + (i+1);
                onSelectPosition.onClickPosition(i);
            }

        });
    }

    @Override
    public int getItemCount() {
        return collageViews.size();
    }


    public void onViewRecycled(CollageHolder holder) {
        FrameLayout frame = (FrameLayout) holder.itemView;
        frame.removeAllViews();
    }

    public void setOnSelectPosition(OnSelectPosition onSelectPosition) {
        this.onSelectPosition = onSelectPosition;
    }

    @Override
    public void back() {
    }

    public static class CollageHolder extends RecyclerView.ViewHolder {

        CollageHolder(View itemView) {
            super(itemView);
        }
    }
    /**
     * Stores the selection and rebinds every item, so both the old and the new position redraw.
     */
    public void setSelected(int selected){
        lastSelected=selected;
        notifyDataSetChanged();
    }
    public int getLastSelected(){
        return this.lastSelected;
    }
    public void removeindex(){

    }
    public interface OnSelectPosition {
        void onClickPosition(int position);
    }
    /**
     * Recycles each icon view and empties the list, so getItemCount becomes 0. It then clears each
     * image layout's bitmap, and no templates remain until setImages(List, int, List) builds new
     * ones.
     */
    public void onDestroy() {
        if (bgBitmap != null && !bgBitmap.isRecycled()) {
            bgBitmap = null;
        }
        for (CMIconCollageView collageView : collageViews) {
            collageView.removeAllViews();
            collageView.recycle();
        }
        collageViews.clear();

        for (CMLayoutPuzzle puzzle : puzzles) {
            for (CMImageLayout imageLayout : puzzle.getImageLayouts()) {
                imageLayout.setImageBitmap(null);
            }
        }
    }

}
