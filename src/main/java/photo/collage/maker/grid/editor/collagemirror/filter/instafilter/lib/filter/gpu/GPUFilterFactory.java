/*
 * Maps a filter type constant to a newly built GPU image filter for the collage editor. Each call
 * starts an empty list, fills it with one or two filters made by static helpers from a bundled
 * asset path, and wraps the list in a GPUImageFilterGroup. The only exception is the no-filter
 * type, which returns a bare GPUImageNoFilter. Three helper routes are used: a PNG paired with
 * GPUImageToneCurveMapFilter, a PNG paired with GPUImageLookupFilter, and an .acv curve file
 * passed to createACVCurveFilter. Nothing is kept between calls, and the Context is only forwarded
 * to the helpers.
 */
package photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu;

import android.content.Context;
import android.graphics.PointF;

import java.util.LinkedList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.father.GPUImageFilterGroup;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageLookupFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageNoFilter;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.normal.GPUImageToneCurveMapFilter;

import static photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUImageFilterCreator.createACVCurveFilter;
import static photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUImageFilterCreator.createFilterForTwoInputFilter;

/**
 * Holds only a static factory method and no fields, so callers never need an instance and calls
 * cannot affect one another.
 */
public class GPUFilterFactory {

    /**
     * Builds the filter by switching on the type, and every branch either returns or throws. A
     * null type makes the enum switch throw NullPointerException before any case runs. Each call
     * returns a new filter object, so two calls with the same type give two separate instances
     * rather than a shared one.
     */
    public static GPUImageFilter createFilterForType(final Context context, final GPUFilterType type) {
        // This point is set to the image centre (0.5, 0.5 in normalised coordinates) but is not
        // passed to any filter built below.
        PointF mVignetteCenter = new PointF();
        mVignetteCenter.x = 0.5f;
        mVignetteCenter.y = 0.5f;
        // The list is local to this call, so each group gets its own backing list. A LinkedList is
        // enough because entries are only appended and then handed to the group.
        List<GPUImageFilter> mergedFilters = new LinkedList<>();

        switch (type) {
            case NOFILTER:
                // This is the only branch that skips the group wrapper and returns a single filter
                // directly.
                return new GPUImageNoFilter();

            case PIXEL_P13:
                // 白色
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN2/Charm_1.png", GPUImageToneCurveMapFilter.class));
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN2/Charm_2.png", GPUImageToneCurveMapFilter.class));
                // The group wraps both entries, so the caller gets one GPUImageFilter even though
                // two are stacked.
                return new GPUImageFilterGroup(mergedFilters);

            case PIXEL_P14:
                //牧歌 清新
                //肤色+绿色yellow
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN3/n3_1.png", GPUImageToneCurveMapFilter.class));
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN3/n3_2.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            case PIXEL_P15:
                //蓝色+糖果颜色 蓝色
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN4/Fandel_1.png", GPUImageToneCurveMapFilter.class));
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN4/Fandel_2.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            case PIXEL_P16:
                //人像2 清新的风格  白色 mint
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN5/n5_1.png", GPUImageToneCurveMapFilter.class));
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN5/n5_2.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            case PIXEL_P17:
                //ins滤镜 9◄ 暖
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN8/Floral.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            case PIXEL_P18:
                //ins滤镜 10◄
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmN9/Warm.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);



            /*******************-----lookupFliter---*******************/


            /************ young ***************/
            case LOOKUP_01:
                // From here on, most PNG-based cases pass GPUImageLookupFilter to the same helper
                // instead of GPUImageToneCurveMapFilter. The asset path and the class together
                // decide what kind of filter the helper builds.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmlookupFliter/lookup1.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);



            /************ 冷 ***************/
            case LOOKUP_03:
                // Single lookup stage. The constants in this block are not consecutive, and only
                // the ones listed here have a branch.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmlookupFliter/lookup03.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);



            /************ 清新 ***************/
            case LOOKUP_05:
                // Lookup stage reading the Dew.png asset from the shared lookup folder.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmlookupFliter/Dew.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 暖 ***************/
            case LOOKUP_12:
                // Lookup stage reading Cocoa.png from the same folder.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmlookupFliter/Cocoa.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ test ***************/
            case LOOKUP_14:
                // Lookup stage reading lookup14.png, the last case in this block.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmlookupFliter/lookup14.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);



            /*****************--------cmacv--------*************/

            /************ 雪景 ***************/
            case PIXEL_P1:
                // Curve cases go through createACVCurveFilter, which takes only the Context and an
                // .acv asset path, with no filter class argument.
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/Snowy.acv"));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 甜美 ***************/
            case PIXEL_P2:
                // Same .acv route as the case above, using Sweet.acv.
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/Sweet.acv"));
                return new GPUImageFilterGroup(mergedFilters);

            /************ Snata 圣诞 ***************/
            case PIXEL_P3:
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/Snata.acv"));
                return new GPUImageFilterGroup(mergedFilters);

            /************ Inner ***************/
            case PIXEL_P4:
                // Same .acv route, using Inner.acv.
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/Inner.acv"));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 风景 ***************/
            case PIXEL_P5:
                // Same .acv route. The asset name T06.acv does not follow the constant name, so
                // the path must be kept exactly as written.
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/T06.acv"));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 清新人像(复古) ***************/
            case PIXEL_P6:
                // Same .acv route with T08.acv, the last curve case before the tone block.
                mergedFilters.add(createACVCurveFilter(context, "cmfilter/cmacv/T08.acv"));
                return new GPUImageFilterGroup(mergedFilters);



            /************ 初见 ***************/
            case TONE_YOUNG:
                // The tone block reads its PNGs from the cmtone_lookup folder, and almost all of
                // them use GPUImageLookupFilter.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Pure.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 有肤 ***************/
            case TONE_WARM:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Iris.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 自然 ***************/
            case TONE_NATURAL:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Juicy.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 浪漫 ***************/
            case TONE_ROMANCE:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Peach.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 纯净 ***************/
            case TONE_PURE:
                // In this case the PNG comes from the cmtone_lookup folder but is paired with
                // GPUImageToneCurveMapFilter rather than GPUImageLookupFilter. The class argument,
                // not the folder name, decides which filter type is built.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/lucid.png", GPUImageToneCurveMapFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 时光 ***************/
            case TONE_TIME:
                // Lookup stage with Noir.png. Across this block the asset file names do not match
                // the constant names, so a mapping can only be checked here.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Noir.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 昔日 ***************/
            case TONE_ONCE:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Queen.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 甜橙 ***************/
            case TONE_CUPCAKE:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Paris.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 顽皮 ***************/
            case TONE_FROYO:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Glossy.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 可爱 ***************/
            case TONE_ECLAIR:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Breeze.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 青苹果 ***************/
            case TONE_APPLE:
                // Lookup stage with Frozen.png for TONE_APPLE.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Frozen.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 樱桃 ***************/
            case TONE_CHERRY:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Cream.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 椰子 ***************/
            case TONE_COCONUT:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Coconut.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 粉色 ***************/
            case TONE_PINK:
                // Lookup stage with Luna.png for TONE_PINK.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Luna.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 黄色 ***************/
            case TONE_YELLOW:
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Yellow.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 鬼魅(绿巨人) ***************/
            case TONE_HULK:
                // Lookup stage with Mellow.png for TONE_HULK.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Mellow.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);

            /************ 默忧 ***************/
            case TONE_BLUE:
                // Lookup stage with Dusk.png, the last mapped type before the default branch.
                mergedFilters.add(createFilterForTwoInputFilter(context, "cmfilter/cmtone_lookup/Dusk.png", GPUImageLookupFilter.class));
                return new GPUImageFilterGroup(mergedFilters);


            // Any GPUFilterType constant that has no case above reaches this branch and fails at
            // call time, not at compile time. Adding a new type therefore needs a matching case
            // here.
            default:
                throw new IllegalStateException("No cmfilter of that type!");
        }

    }

}
