/*
 * Builds and hands out one in-memory catalogue of collage layout templates, grouped by how many
 * images each layout holds. The first call to getSingletManager runs the private constructor. The
 * constructor creates one CMPuzzleRes per template through iniItem and appends twenty groups to
 * puzzles, where the group at index k-1 holds the layouts for k images. Each iniItem call fills
 * its resource and loads the JSON layout at once, so all 239 templates are read during that first
 * call rather than on demand. Callers then ask getPuzzleRess for one group by image count, while
 * getCount reports the number of groups and the name and location lookups return nothing.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

/**
 * Implements CMWBManager only in part: getCount and the extra getPuzzleRess read the catalogue,
 * while both getRes overloads and isRes return fixed values. CMUnused adds only the empty unUsed
 * method.
 */
public class CMLayoutPuzzleManage implements CMWBManager, CMUnused {
    /**
     * Holds the one shared instance once getSingletManager has run. It stays null until then and
     * nothing here resets it, so the catalogue and the Context it was built with are kept for as
     * long as the class is loaded.
     */
    private static CMLayoutPuzzleManage bManager;

    /**
     * Outer index is image count minus one; inner order is the order in which the constructor adds
     * templates. Both levels are filled only in the constructor. getPuzzleRess hands out the
     * stored inner lists themselves, so a change a caller makes to a returned list is seen by
     * every later caller.
     */
    private final List<List<CMPuzzleRes>> puzzles = new ArrayList<>();

    /**
     * Runs once, from getSingletManager, and does all loading up front: twenty groups in fixed
     * order, 239 templates in total. The context given here is passed to every CMPuzzleRes and is
     * the only context the catalogue ever uses.
     */
    private CMLayoutPuzzleManage(Context context) {
        // One-image group, 33 templates. The names and JSON file numbers do not follow each other.
        // For example, T1-1 reads template30.json, and T1-10 sits between T1-5 and T1-6. List
        // position, not name or file number, therefore decides where an entry appears in the list
        // that getPuzzleRess returns.
        List<CMPuzzleRes> puzzleRess = new ArrayList();
        puzzleRess.add(iniItem(context, "T1-1", "cmtemplates/cm_img_number_1/template30.json", 1));
        puzzleRess.add(iniItem(context, "T1-2", "cmtemplates/cm_img_number_1/template31.json", 1));
        puzzleRess.add(iniItem(context, "T1-3", "cmtemplates/cm_img_number_1/template10.json", 1));
        puzzleRess.add(iniItem(context, "T1-4", "cmtemplates/cm_img_number_1/template28.json", 1));
        puzzleRess.add(iniItem(context, "T1-5", "cmtemplates/cm_img_number_1/template42.json", 1));
        puzzleRess.add(iniItem(context, "T1-10", "cmtemplates/cm_img_number_1/template29.json", 1));
        puzzleRess.add(iniItem(context, "T1-11", "cmtemplates/cm_img_number_1/template32.json", 1));
        puzzleRess.add(iniItem(context, "T1-6", "cmtemplates/cm_img_number_1/template40.json", 1));
        puzzleRess.add(iniItem(context, "T1-12", "cmtemplates/cm_img_number_1/template33.json", 1));
        puzzleRess.add(iniItem(context, "T1-13", "cmtemplates/cm_img_number_1/template43.json", 1));
        puzzleRess.add(iniItem(context, "T1-7", "cmtemplates/cm_img_number_1/template39.json", 1));
        puzzleRess.add(iniItem(context, "T1-14", "cmtemplates/cm_img_number_1/template44.json", 1));
        puzzleRess.add(iniItem(context, "T1-15", "cmtemplates/cm_img_number_1/template35.json", 1));
        puzzleRess.add(iniItem(context, "T1-8", "cmtemplates/cm_img_number_1/template41.json", 1));
        puzzleRess.add(iniItem(context, "T1-16", "cmtemplates/cm_img_number_1/template36.json", 1));
        puzzleRess.add(iniItem(context, "T1-17", "cmtemplates/cm_img_number_1/template37.json", 1));
        puzzleRess.add(iniItem(context, "T1-9", "cmtemplates/cm_img_number_1/template38.json", 1));
        puzzleRess.add(iniItem(context, "T1-18", "cmtemplates/cm_img_number_1/template25.json", 1));
        puzzleRess.add(iniItem(context, "T1-19", "cmtemplates/cm_img_number_1/template26.json", 1));
        puzzleRess.add(iniItem(context, "T1-20", "cmtemplates/cm_img_number_1/template27.json", 1));
        puzzleRess.add(iniItem(context, "T1-21", "cmtemplates/cm_img_number_1/template12.json", 1));
        puzzleRess.add(iniItem(context, "T1-22", "cmtemplates/cm_img_number_1/template3.json", 1));
        puzzleRess.add(iniItem(context, "T1-23", "cmtemplates/cm_img_number_1/template5.json", 1));
        puzzleRess.add(iniItem(context, "T1-24", "cmtemplates/cm_img_number_1/template19.json", 1));
        puzzleRess.add(iniItem(context, "T1-25", "cmtemplates/cm_img_number_1/template20.json", 1));
        puzzleRess.add(iniItem(context, "T1-26", "cmtemplates/cm_img_number_1/template1.json", 1));
        puzzleRess.add(iniItem(context, "T1-27", "cmtemplates/cm_img_number_1/template34.json", 1));
        puzzleRess.add(iniItem(context, "T1-28", "cmtemplates/cm_img_number_1/template24.json", 1));
        puzzleRess.add(iniItem(context, "T1-29", "cmtemplates/cm_img_number_1/template6.json", 1));
        puzzleRess.add(iniItem(context, "T1-30", "cmtemplates/cm_img_number_1/template9.json", 1));
        puzzleRess.add(iniItem(context, "T1-31", "cmtemplates/cm_img_number_1/template8.json", 1));
        puzzleRess.add(iniItem(context, "T1-32", "cmtemplates/cm_img_number_1/template4.json", 1));
        puzzleRess.add(iniItem(context, "T1-33", "cmtemplates/cm_img_number_1/template2.json", 1));
        // Added first, so it lands at index 0 and is returned for imgNumber 1 and for 0. Groups
        // are added in ascending image-count order. Adding one out of turn, or skipping one, would
        // shift every later lookup to the wrong group.
        puzzles.add(puzzleRess);

        // Two-image group, 24 templates read from the cm_img_number_2 folder. The last argument to
        // iniItem is the image count stored on each resource. In every call shown it matches the
        // group the resource is added to, though no code here compares the two.
        List<CMPuzzleRes> puzzleRess2 = new ArrayList();
        puzzleRess2.add(iniItem(context, "T2-1", "cmtemplates/cm_img_number_2/template16.json", 2));
        // T2-23 is placed second, between T2-1 and T2-2, so the returned order differs from the
        // name order.
        puzzleRess2.add(iniItem(context, "T2-23", "cmtemplates/cm_img_number_2/template32.json", 2));
        puzzleRess2.add(iniItem(context, "T2-2", "cmtemplates/cm_img_number_2/template28.json", 2));
        puzzleRess2.add(iniItem(context, "T2-3", "cmtemplates/cm_img_number_2/template27.json", 2));
        puzzleRess2.add(iniItem(context, "T2-4", "cmtemplates/cm_img_number_2/template26.json", 2));
        puzzleRess2.add(iniItem(context, "T2-24", "cmtemplates/cm_img_number_2/template33.json", 2));
        puzzleRess2.add(iniItem(context, "T2-5", "cmtemplates/cm_img_number_2/template17.json", 2));
        puzzleRess2.add(iniItem(context, "T2-6", "cmtemplates/cm_img_number_2/template29.json", 2));
        puzzleRess2.add(iniItem(context, "T2-7", "cmtemplates/cm_img_number_2/template30.json", 2));
        puzzleRess2.add(iniItem(context, "T2-8", "cmtemplates/cm_img_number_2/template31.json", 2));
        puzzleRess2.add(iniItem(context, "T2-9", "cmtemplates/cm_img_number_2/template3.json", 2));
        puzzleRess2.add(iniItem(context, "T2-10", "cmtemplates/cm_img_number_2/template19.json", 2));
        puzzleRess2.add(iniItem(context, "T2-11", "cmtemplates/cm_img_number_2/template20.json", 2));
        puzzleRess2.add(iniItem(context, "T2-12", "cmtemplates/cm_img_number_2/template25.json", 2));
        puzzleRess2.add(iniItem(context, "T2-13", "cmtemplates/cm_img_number_2/template18.json", 2));
        puzzleRess2.add(iniItem(context, "T2-14", "cmtemplates/cm_img_number_2/template1.json", 2));
        puzzleRess2.add(iniItem(context, "T2-15", "cmtemplates/cm_img_number_2/template21.json", 2));
        puzzleRess2.add(iniItem(context, "T2-16", "cmtemplates/cm_img_number_2/template24.json", 2));
        puzzleRess2.add(iniItem(context, "T2-17", "cmtemplates/cm_img_number_2/template14.json", 2));
        puzzleRess2.add(iniItem(context, "T2-18", "cmtemplates/cm_img_number_2/template11.json", 2));
        puzzleRess2.add(iniItem(context, "T2-19", "cmtemplates/cm_img_number_2/template6.json", 2));
        puzzleRess2.add(iniItem(context, "T2-20", "cmtemplates/cm_img_number_2/template12.json", 2));
        puzzleRess2.add(iniItem(context, "T2-21", "cmtemplates/cm_img_number_2/template5.json", 2));
        puzzleRess2.add(iniItem(context, "T2-22", "cmtemplates/cm_img_number_2/template8.json", 2));
        // Stored at index 1 and returned for imgNumber 2.
        puzzles.add(puzzleRess2);

        // Three-image group, 17 templates; T3-17 is placed third, ahead of T3-3.
        List<CMPuzzleRes> puzzleRess3 = new ArrayList();
        puzzleRess3.add(iniItem(context, "T3-1", "cmtemplates/cm_img_number_3/template17.json", 3));
        puzzleRess3.add(iniItem(context, "T3-2", "cmtemplates/cm_img_number_3/template16.json", 3));
        puzzleRess3.add(iniItem(context, "T3-17", "cmtemplates/cm_img_number_3/template19.json", 3));
        puzzleRess3.add(iniItem(context, "T3-3", "cmtemplates/cm_img_number_3/template15.json", 3));
        puzzleRess3.add(iniItem(context, "T3-4", "cmtemplates/cm_img_number_3/template9.json", 3));
        puzzleRess3.add(iniItem(context, "T3-5", "cmtemplates/cm_img_number_3/template10.json", 3));
        puzzleRess3.add(iniItem(context, "T3-6", "cmtemplates/cm_img_number_3/template18.json", 3));
        puzzleRess3.add(iniItem(context, "T3-7", "cmtemplates/cm_img_number_3/template14.json", 3));
        puzzleRess3.add(iniItem(context, "T3-8", "cmtemplates/cm_img_number_3/template11.json", 3));
        puzzleRess3.add(iniItem(context, "T3-9", "cmtemplates/cm_img_number_3/template12.json", 3));
        puzzleRess3.add(iniItem(context, "T3-10", "cmtemplates/cm_img_number_3/template4.json", 3));
        puzzleRess3.add(iniItem(context, "T3-11", "cmtemplates/cm_img_number_3/template7.json", 3));
        puzzleRess3.add(iniItem(context, "T3-12", "cmtemplates/cm_img_number_3/template3.json", 3));
        puzzleRess3.add(iniItem(context, "T3-13", "cmtemplates/cm_img_number_3/template1.json", 3));
        puzzleRess3.add(iniItem(context, "T3-14", "cmtemplates/cm_img_number_3/template5.json", 3));
        puzzleRess3.add(iniItem(context, "T3-15", "cmtemplates/cm_img_number_3/template2.json", 3));
        puzzleRess3.add(iniItem(context, "T3-16", "cmtemplates/cm_img_number_3/template6.json", 3));
        // Stored at index 2 and returned for imgNumber 3.
        puzzles.add(puzzleRess3);

        // Four-image group, 20 templates. T4-19 and T4-20 are interleaved among the first entries
        // rather than placed at the end.
        List<CMPuzzleRes> puzzleRess4 = new ArrayList();
        puzzleRess4.add(iniItem(context, "T4-1", "cmtemplates/cm_img_number_4/template17.json", 4));
        puzzleRess4.add(iniItem(context, "T4-19", "cmtemplates/cm_img_number_4/template21.json", 4));
        puzzleRess4.add(iniItem(context, "T4-2", "cmtemplates/cm_img_number_4/template18.json", 4));
        puzzleRess4.add(iniItem(context, "T4-20", "cmtemplates/cm_img_number_4/template22.json", 4));
        puzzleRess4.add(iniItem(context, "T4-3", "cmtemplates/cm_img_number_4/template19.json", 4));
        puzzleRess4.add(iniItem(context, "T4-4", "cmtemplates/cm_img_number_4/template20.json", 4));
        puzzleRess4.add(iniItem(context, "T4-5", "cmtemplates/cm_img_number_4/template1.json", 4));
        puzzleRess4.add(iniItem(context, "T4-6", "cmtemplates/cm_img_number_4/template12.json", 4));
        puzzleRess4.add(iniItem(context, "T4-7", "cmtemplates/cm_img_number_4/template13.json", 4));
        puzzleRess4.add(iniItem(context, "T4-8", "cmtemplates/cm_img_number_4/template14.json", 4));
        puzzleRess4.add(iniItem(context, "T4-9", "cmtemplates/cm_img_number_4/template16.json", 4));
        puzzleRess4.add(iniItem(context, "T4-10", "cmtemplates/cm_img_number_4/template10.json", 4));
        puzzleRess4.add(iniItem(context, "T4-11", "cmtemplates/cm_img_number_4/template9.json", 4));
        puzzleRess4.add(iniItem(context, "T4-12", "cmtemplates/cm_img_number_4/template5.json", 4));
        puzzleRess4.add(iniItem(context, "T4-13", "cmtemplates/cm_img_number_4/template2.json", 4));
        puzzleRess4.add(iniItem(context, "T4-14", "cmtemplates/cm_img_number_4/template3.json", 4));
        puzzleRess4.add(iniItem(context, "T4-15", "cmtemplates/cm_img_number_4/template4.json", 4));
        puzzleRess4.add(iniItem(context, "T4-16", "cmtemplates/cm_img_number_4/template6.json", 4));
        puzzleRess4.add(iniItem(context, "T4-17", "cmtemplates/cm_img_number_4/template7.json", 4));
        puzzleRess4.add(iniItem(context, "T4-18", "cmtemplates/cm_img_number_4/template8.json", 4));
        // Stored at index 3 and returned for imgNumber 4.
        puzzles.add(puzzleRess4);

        // Five-image group, 17 templates. T5-17 and T5-16 are inserted ahead of T5-5 and T5-6.
        List<CMPuzzleRes> puzzleRess5 = new ArrayList();
        puzzleRess5.add(iniItem(context, "T5-1", "cmtemplates/cm_img_number_5/template15.json", 5));
        puzzleRess5.add(iniItem(context, "T5-2", "cmtemplates/cm_img_number_5/template14.json", 5));
        puzzleRess5.add(iniItem(context, "T5-3", "cmtemplates/cm_img_number_5/template1.json", 5));
        puzzleRess5.add(iniItem(context, "T5-4", "cmtemplates/cm_img_number_5/template2.json", 5));
        puzzleRess5.add(iniItem(context, "T5-17", "cmtemplates/cm_img_number_5/template17.json", 5));
        puzzleRess5.add(iniItem(context, "T5-5", "cmtemplates/cm_img_number_5/template11.json", 5));
        puzzleRess5.add(iniItem(context, "T5-16", "cmtemplates/cm_img_number_5/template16.json", 5));
        puzzleRess5.add(iniItem(context, "T5-6", "cmtemplates/cm_img_number_5/template12.json", 5));
        puzzleRess5.add(iniItem(context, "T5-7", "cmtemplates/cm_img_number_5/template13.json", 5));
        puzzleRess5.add(iniItem(context, "T5-8", "cmtemplates/cm_img_number_5/template9.json", 5));
        puzzleRess5.add(iniItem(context, "T5-9", "cmtemplates/cm_img_number_5/template10.json", 5));
        puzzleRess5.add(iniItem(context, "T5-10", "cmtemplates/cm_img_number_5/template6.json", 5));
        puzzleRess5.add(iniItem(context, "T5-11", "cmtemplates/cm_img_number_5/template8.json", 5));
        puzzleRess5.add(iniItem(context, "T5-12", "cmtemplates/cm_img_number_5/template3.json", 5));
        puzzleRess5.add(iniItem(context, "T5-13", "cmtemplates/cm_img_number_5/template4.json", 5));
        puzzleRess5.add(iniItem(context, "T5-14", "cmtemplates/cm_img_number_5/template7.json", 5));
        puzzleRess5.add(iniItem(context, "T5-15", "cmtemplates/cm_img_number_5/template5.json", 5));
        // Stored at index 4 and returned for imgNumber 5.
        puzzles.add(puzzleRess5);

        // Six-image group, 15 templates. T6-14 and T6-15 take the third and fourth positions.
        List<CMPuzzleRes> puzzleRess6 = new ArrayList();
        puzzleRess6.add(iniItem(context, "T6-1", "cmtemplates/cm_img_number_6/template11.json", 6));
        puzzleRess6.add(iniItem(context, "T6-2", "cmtemplates/cm_img_number_6/template12.json", 6));
        puzzleRess6.add(iniItem(context, "T6-14", "cmtemplates/cm_img_number_6/template14.json", 6));
        puzzleRess6.add(iniItem(context, "T6-15", "cmtemplates/cm_img_number_6/template15.json", 6));
        puzzleRess6.add(iniItem(context, "T6-3", "cmtemplates/cm_img_number_6/template13.json", 6));
        puzzleRess6.add(iniItem(context, "T6-4", "cmtemplates/cm_img_number_6/template1.json", 6));
        puzzleRess6.add(iniItem(context, "T6-5", "cmtemplates/cm_img_number_6/template10.json", 6));
        puzzleRess6.add(iniItem(context, "T6-6", "cmtemplates/cm_img_number_6/template8.json", 6));
        puzzleRess6.add(iniItem(context, "T6-7", "cmtemplates/cm_img_number_6/template3.json", 6));
        puzzleRess6.add(iniItem(context, "T6-8", "cmtemplates/cm_img_number_6/template7.json", 6));
        puzzleRess6.add(iniItem(context, "T6-9", "cmtemplates/cm_img_number_6/template9.json", 6));
        puzzleRess6.add(iniItem(context, "T6-10", "cmtemplates/cm_img_number_6/template2.json", 6));
        puzzleRess6.add(iniItem(context, "T6-11", "cmtemplates/cm_img_number_6/template4.json", 6));
        puzzleRess6.add(iniItem(context, "T6-12", "cmtemplates/cm_img_number_6/template5.json", 6));
        puzzleRess6.add(iniItem(context, "T6-13", "cmtemplates/cm_img_number_6/template6.json", 6));
        // Stored at index 5 and returned for imgNumber 6.
        puzzles.add(puzzleRess6);

        // Seven-image group, 11 templates. Names run in order, but the file numbers start at
        // template10.json and T7-11 reads template11.json.
        List<CMPuzzleRes> puzzleRess7 = new ArrayList();
        puzzleRess7.add(iniItem(context, "T7-1", "cmtemplates/cm_img_number_7/template10.json", 7));
        puzzleRess7.add(iniItem(context, "T7-2", "cmtemplates/cm_img_number_7/template7.json", 7));
        puzzleRess7.add(iniItem(context, "T7-3", "cmtemplates/cm_img_number_7/template8.json", 7));
        puzzleRess7.add(iniItem(context, "T7-4", "cmtemplates/cm_img_number_7/template9.json", 7));
        puzzleRess7.add(iniItem(context, "T7-5", "cmtemplates/cm_img_number_7/template1.json", 7));
        puzzleRess7.add(iniItem(context, "T7-6", "cmtemplates/cm_img_number_7/template2.json", 7));
        puzzleRess7.add(iniItem(context, "T7-7", "cmtemplates/cm_img_number_7/template3.json", 7));
        puzzleRess7.add(iniItem(context, "T7-8", "cmtemplates/cm_img_number_7/template4.json", 7));
        puzzleRess7.add(iniItem(context, "T7-9", "cmtemplates/cm_img_number_7/template5.json", 7));
        puzzleRess7.add(iniItem(context, "T7-10", "cmtemplates/cm_img_number_7/template6.json", 7));
        puzzleRess7.add(iniItem(context, "T7-11", "cmtemplates/cm_img_number_7/template11.json", 7));
        // Stored at index 6 and returned for imgNumber 7.
        puzzles.add(puzzleRess7);

        // Eight-image group, 9 templates; T8-9 is placed second.
        List<CMPuzzleRes> puzzleRess8 = new ArrayList();
        puzzleRess8.add(iniItem(context, "T8-1", "cmtemplates/cm_img_number_8/template7.json", 8));
        puzzleRess8.add(iniItem(context, "T8-9", "cmtemplates/cm_img_number_8/template9.json", 8));
        puzzleRess8.add(iniItem(context, "T8-2", "cmtemplates/cm_img_number_8/template1.json", 8));
        puzzleRess8.add(iniItem(context, "T8-3", "cmtemplates/cm_img_number_8/template2.json", 8));
        puzzleRess8.add(iniItem(context, "T8-4", "cmtemplates/cm_img_number_8/template3.json", 8));
        puzzleRess8.add(iniItem(context, "T8-5", "cmtemplates/cm_img_number_8/template4.json", 8));
        puzzleRess8.add(iniItem(context, "T8-6", "cmtemplates/cm_img_number_8/template5.json", 8));
        puzzleRess8.add(iniItem(context, "T8-7", "cmtemplates/cm_img_number_8/template6.json", 8));
        puzzleRess8.add(iniItem(context, "T8-8", "cmtemplates/cm_img_number_8/template8.json", 8));
        // Stored at index 7 and returned for imgNumber 8.
        puzzles.add(puzzleRess8);

        // Nine-image group, 9 templates. T9-1 and T9-2 read template7.json and template8.json, so
        // file numbers again differ from names.
        List<CMPuzzleRes> puzzleRess9 = new ArrayList();
        puzzleRess9.add(iniItem(context, "T9-1", "cmtemplates/cm_img_number_9/template7.json", 9));
        puzzleRess9.add(iniItem(context, "T9-2", "cmtemplates/cm_img_number_9/template8.json", 9));
        puzzleRess9.add(iniItem(context, "T9-3", "cmtemplates/cm_img_number_9/template1.json", 9));
        puzzleRess9.add(iniItem(context, "T9-4", "cmtemplates/cm_img_number_9/template2.json", 9));
        puzzleRess9.add(iniItem(context, "T9-5", "cmtemplates/cm_img_number_9/template3.json", 9));
        puzzleRess9.add(iniItem(context, "T9-6", "cmtemplates/cm_img_number_9/template4.json", 9));
        puzzleRess9.add(iniItem(context, "T9-7", "cmtemplates/cm_img_number_9/template5.json", 9));
        puzzleRess9.add(iniItem(context, "T9-8", "cmtemplates/cm_img_number_9/template6.json", 9));
        puzzleRess9.add(iniItem(context, "T9-9", "cmtemplates/cm_img_number_9/template9.json", 9));
        // Stored at index 8 and returned for imgNumber 9.
        puzzles.add(puzzleRess9);

        // Ten-image group, 10 templates. Here, and in the 11-image and 13- to 20-image groups,
        // each name's number equals its file number and entries are added in that order.
        List<CMPuzzleRes> puzzleRess10 = new ArrayList();
        puzzleRess10.add(iniItem(context, "T10-1", "cmtemplates/cm_img_number_10/template1.json", 10));
        puzzleRess10.add(iniItem(context, "T10-2", "cmtemplates/cm_img_number_10/template2.json", 10));
        puzzleRess10.add(iniItem(context, "T10-3", "cmtemplates/cm_img_number_10/template3.json", 10));
        puzzleRess10.add(iniItem(context, "T10-4", "cmtemplates/cm_img_number_10/template4.json", 10));
        puzzleRess10.add(iniItem(context, "T10-5", "cmtemplates/cm_img_number_10/template5.json", 10));
        puzzleRess10.add(iniItem(context, "T10-6", "cmtemplates/cm_img_number_10/template6.json", 10));
        puzzleRess10.add(iniItem(context, "T10-7", "cmtemplates/cm_img_number_10/template7.json", 10));
        puzzleRess10.add(iniItem(context, "T10-8", "cmtemplates/cm_img_number_10/template8.json", 10));
        puzzleRess10.add(iniItem(context, "T10-9", "cmtemplates/cm_img_number_10/template9.json", 10));
        puzzleRess10.add(iniItem(context, "T10-10", "cmtemplates/cm_img_number_10/template10.json", 10));
        // Stored at index 9 and returned for imgNumber 10.
        puzzles.add(puzzleRess10);

        // Eleven-image group, 8 templates.
        List<CMPuzzleRes> puzzleRess11 = new ArrayList();
        puzzleRess11.add(iniItem(context, "T11-1", "cmtemplates/cm_img_number_11/template1.json", 11));
        puzzleRess11.add(iniItem(context, "T11-2", "cmtemplates/cm_img_number_11/template2.json", 11));
        puzzleRess11.add(iniItem(context, "T11-3", "cmtemplates/cm_img_number_11/template3.json", 11));
        puzzleRess11.add(iniItem(context, "T11-4", "cmtemplates/cm_img_number_11/template4.json", 11));
        puzzleRess11.add(iniItem(context, "T11-5", "cmtemplates/cm_img_number_11/template5.json", 11));
        puzzleRess11.add(iniItem(context, "T11-6", "cmtemplates/cm_img_number_11/template6.json", 11));
        puzzleRess11.add(iniItem(context, "T11-7", "cmtemplates/cm_img_number_11/template7.json", 11));
        puzzleRess11.add(iniItem(context, "T11-8", "cmtemplates/cm_img_number_11/template8.json", 11));
        // Stored at index 10 and returned for imgNumber 11.
        puzzles.add(puzzleRess11);

        // Twelve-image group, 10 templates. Unlike its neighbours, T12-1 reads template6.json, and
        // T12-2 to T12-6 read template1.json to template5.json.
        List<CMPuzzleRes> puzzleRess12 = new ArrayList();
        puzzleRess12.add(iniItem(context, "T12-1", "cmtemplates/cm_img_number_12/template6.json", 12));
        puzzleRess12.add(iniItem(context, "T12-2", "cmtemplates/cm_img_number_12/template1.json", 12));
        puzzleRess12.add(iniItem(context, "T12-3", "cmtemplates/cm_img_number_12/template2.json", 12));
        puzzleRess12.add(iniItem(context, "T12-4", "cmtemplates/cm_img_number_12/template3.json", 12));
        puzzleRess12.add(iniItem(context, "T12-5", "cmtemplates/cm_img_number_12/template4.json", 12));
        puzzleRess12.add(iniItem(context, "T12-6", "cmtemplates/cm_img_number_12/template5.json", 12));
        puzzleRess12.add(iniItem(context, "T12-7", "cmtemplates/cm_img_number_12/template7.json", 12));
        puzzleRess12.add(iniItem(context, "T12-8", "cmtemplates/cm_img_number_12/template8.json", 12));
        puzzleRess12.add(iniItem(context, "T12-9", "cmtemplates/cm_img_number_12/template9.json", 12));
        puzzleRess12.add(iniItem(context, "T12-10", "cmtemplates/cm_img_number_12/template10.json", 12));
        // Stored at index 11 and returned for imgNumber 12.
        puzzles.add(puzzleRess12);

        // Thirteen-image group, 8 templates, stored at index 12.
        List<CMPuzzleRes> puzzleRess13 = new ArrayList();
        puzzleRess13.add(iniItem(context, "T13-1", "cmtemplates/cm_img_number_13/template1.json", 13));
        puzzleRess13.add(iniItem(context, "T13-2", "cmtemplates/cm_img_number_13/template2.json", 13));
        puzzleRess13.add(iniItem(context, "T13-3", "cmtemplates/cm_img_number_13/template3.json", 13));
        puzzleRess13.add(iniItem(context, "T13-4", "cmtemplates/cm_img_number_13/template4.json", 13));
        puzzleRess13.add(iniItem(context, "T13-5", "cmtemplates/cm_img_number_13/template5.json", 13));
        puzzleRess13.add(iniItem(context, "T13-6", "cmtemplates/cm_img_number_13/template6.json", 13));
        puzzleRess13.add(iniItem(context, "T13-7", "cmtemplates/cm_img_number_13/template7.json", 13));
        puzzleRess13.add(iniItem(context, "T13-8", "cmtemplates/cm_img_number_13/template8.json", 13));
        puzzles.add(puzzleRess13);

        // Fourteen-image group, 8 templates, stored at index 13.
        List<CMPuzzleRes> puzzleRess14 = new ArrayList();
        puzzleRess14.add(iniItem(context, "T14-1", "cmtemplates/cm_img_number_14/template1.json", 14));
        puzzleRess14.add(iniItem(context, "T14-2", "cmtemplates/cm_img_number_14/template2.json", 14));
        puzzleRess14.add(iniItem(context, "T14-3", "cmtemplates/cm_img_number_14/template3.json", 14));
        puzzleRess14.add(iniItem(context, "T14-4", "cmtemplates/cm_img_number_14/template4.json", 14));
        puzzleRess14.add(iniItem(context, "T14-5", "cmtemplates/cm_img_number_14/template5.json", 14));
        puzzleRess14.add(iniItem(context, "T14-6", "cmtemplates/cm_img_number_14/template6.json", 14));
        puzzleRess14.add(iniItem(context, "T14-7", "cmtemplates/cm_img_number_14/template7.json", 14));
        puzzleRess14.add(iniItem(context, "T14-8", "cmtemplates/cm_img_number_14/template8.json", 14));
        puzzles.add(puzzleRess14);

        // Fifteen-image group, 8 templates, stored at index 14.
        List<CMPuzzleRes> puzzleRess15 = new ArrayList();
        puzzleRess15.add(iniItem(context, "T15-1", "cmtemplates/cm_img_number_15/template1.json", 15));
        puzzleRess15.add(iniItem(context, "T15-2", "cmtemplates/cm_img_number_15/template2.json", 15));
        puzzleRess15.add(iniItem(context, "T15-3", "cmtemplates/cm_img_number_15/template3.json", 15));
        puzzleRess15.add(iniItem(context, "T15-4", "cmtemplates/cm_img_number_15/template4.json", 15));
        puzzleRess15.add(iniItem(context, "T15-5", "cmtemplates/cm_img_number_15/template5.json", 15));
        puzzleRess15.add(iniItem(context, "T15-6", "cmtemplates/cm_img_number_15/template6.json", 15));
        puzzleRess15.add(iniItem(context, "T15-7", "cmtemplates/cm_img_number_15/template7.json", 15));
        puzzleRess15.add(iniItem(context, "T15-8", "cmtemplates/cm_img_number_15/template8.json", 15));
        puzzles.add(puzzleRess15);

        // Sixteen-image group, 8 templates, stored at index 15.
        List<CMPuzzleRes> puzzleRess16 = new ArrayList();
        puzzleRess16.add(iniItem(context, "T16-1", "cmtemplates/cm_img_number_16/template1.json", 16));
        puzzleRess16.add(iniItem(context, "T16-2", "cmtemplates/cm_img_number_16/template2.json", 16));
        puzzleRess16.add(iniItem(context, "T16-3", "cmtemplates/cm_img_number_16/template3.json", 16));
        puzzleRess16.add(iniItem(context, "T16-4", "cmtemplates/cm_img_number_16/template4.json", 16));
        puzzleRess16.add(iniItem(context, "T16-5", "cmtemplates/cm_img_number_16/template5.json", 16));
        puzzleRess16.add(iniItem(context, "T16-6", "cmtemplates/cm_img_number_16/template6.json", 16));
        puzzleRess16.add(iniItem(context, "T16-7", "cmtemplates/cm_img_number_16/template7.json", 16));
        puzzleRess16.add(iniItem(context, "T16-8", "cmtemplates/cm_img_number_16/template8.json", 16));
        puzzles.add(puzzleRess16);

        // Seventeen-image group, 9 templates, stored at index 16.
        List<CMPuzzleRes> puzzleRess17 = new ArrayList();
        puzzleRess17.add(iniItem(context, "T17-1", "cmtemplates/cm_img_number_17/template1.json", 17));
        puzzleRess17.add(iniItem(context, "T17-2", "cmtemplates/cm_img_number_17/template2.json", 17));
        puzzleRess17.add(iniItem(context, "T17-3", "cmtemplates/cm_img_number_17/template3.json", 17));
        puzzleRess17.add(iniItem(context, "T17-4", "cmtemplates/cm_img_number_17/template4.json", 17));
        puzzleRess17.add(iniItem(context, "T17-5", "cmtemplates/cm_img_number_17/template5.json", 17));
        puzzleRess17.add(iniItem(context, "T17-6", "cmtemplates/cm_img_number_17/template6.json", 17));
        puzzleRess17.add(iniItem(context, "T17-7", "cmtemplates/cm_img_number_17/template7.json", 17));
        puzzleRess17.add(iniItem(context, "T17-8", "cmtemplates/cm_img_number_17/template8.json", 17));
        puzzleRess17.add(iniItem(context, "T17-9", "cmtemplates/cm_img_number_17/template9.json", 17));
        puzzles.add(puzzleRess17);

        // Eighteen-image group, 5 templates, stored at index 17.
        List<CMPuzzleRes> puzzleRess18 = new ArrayList();
        puzzleRess18.add(iniItem(context, "T18-1", "cmtemplates/cm_img_number_18/template1.json", 18));
        puzzleRess18.add(iniItem(context, "T18-2", "cmtemplates/cm_img_number_18/template2.json", 18));
        puzzleRess18.add(iniItem(context, "T18-3", "cmtemplates/cm_img_number_18/template3.json", 18));
        puzzleRess18.add(iniItem(context, "T18-4", "cmtemplates/cm_img_number_18/template4.json", 18));
        puzzleRess18.add(iniItem(context, "T18-5", "cmtemplates/cm_img_number_18/template5.json", 18));
        puzzles.add(puzzleRess18);

        // Nineteen-image group, 5 templates, stored at index 18.
        List<CMPuzzleRes> puzzleRess19 = new ArrayList();
        puzzleRess19.add(iniItem(context, "T19-1", "cmtemplates/cm_img_number_19/template1.json", 19));
        puzzleRess19.add(iniItem(context, "T19-2", "cmtemplates/cm_img_number_19/template2.json", 19));
        puzzleRess19.add(iniItem(context, "T19-3", "cmtemplates/cm_img_number_19/template3.json", 19));
        puzzleRess19.add(iniItem(context, "T19-4", "cmtemplates/cm_img_number_19/template4.json", 19));
        puzzleRess19.add(iniItem(context, "T19-5", "cmtemplates/cm_img_number_19/template5.json", 19));
        puzzles.add(puzzleRess19);

        // Twenty-image group, 5 templates read from cm_img_number_20.
        List<CMPuzzleRes> puzzleRess20 = new ArrayList();
        puzzleRess20.add(iniItem(context, "T20-1", "cmtemplates/cm_img_number_20/template1.json", 20));
        puzzleRess20.add(iniItem(context, "T20-2", "cmtemplates/cm_img_number_20/template2.json", 20));
        puzzleRess20.add(iniItem(context, "T20-3", "cmtemplates/cm_img_number_20/template3.json", 20));
        puzzleRess20.add(iniItem(context, "T20-4", "cmtemplates/cm_img_number_20/template4.json", 20));
        puzzleRess20.add(iniItem(context, "T20-5", "cmtemplates/cm_img_number_20/template5.json", 20));
        // Added last, at index 19. This makes 20 the largest image count getPuzzleRess can serve
        // and the value getCount returns once construction ends.
        puzzles.add(puzzleRess20);
    }

    /**
     * Builds the catalogue on the first call and returns the same instance afterwards. Only the
     * first call's context reaches the constructor; the context passed on any later call is
     * ignored.
     */
    public static CMLayoutPuzzleManage getSingletManager(Context context) {
        // Null only before the first successful call. The whole constructor, with its 239 template
        // loads, runs inside this branch, so the first call carries the full loading cost.
        if (bManager == null)
            bManager = new CMLayoutPuzzleManage(context);
        return bManager;
    }

    /**
     * Creates and fills one template resource. Context, name, image count and layout path are all
     * set before loadDataFromFile runs, so the load sees them in place. The icon location type is
     * set only after the load.
     */
    private CMPuzzleRes iniItem(Context context, String name, String path, int imgNumber) {
        CMPuzzleRes puzzleRes = new CMPuzzleRes();
        puzzleRes.setContext(context);
        puzzleRes.setName(name);
        puzzleRes.setImageNumber(imgNumber);
        puzzleRes.setLayoutPath(path);
        // Called once per template while the constructor runs. If it throws an unchecked
        // exception, construction stops before bManager is assigned. bManager then stays null and
        // the next getSingletManager call starts the whole build over.
        puzzleRes.loadDataFromFile();
        // Every template gets the same icon location type, ASSERT.
        puzzleRes.setIconType(CMRes.LocationType.ASSERT);
        return puzzleRes;
    }

    /**
     * Finds a group by position: imgNumber k maps to index k-1. Valid input is 0 to 20. For
     * example, 3 returns the 17-entry list built from cm_img_number_3, while 21 or any negative
     * number makes ArrayList.get throw IndexOutOfBoundsException.
     */
    public List<CMPuzzleRes> getPuzzleRess(int imgNumber) {
        // Zero is treated as one image, so a count of 0 returns the one-image group instead of
        // reading index -1 and throwing.
        if (imgNumber == 0) imgNumber = 1;
        // Returns the stored list itself, not a copy, in the order the constructor added its
        // entries.
        return puzzles.get(imgNumber - 1);
    }

    @Override
    public int getCount() {
        // Counts groups, not templates: it returns 20 after construction, while the templates
        // number 239.
        return puzzles.size();
    }

    /**
     * Lookup by name is not backed by the catalogue and returns null for any name. Templates are
     * reached only through getPuzzleRess.
     */
    @Override
    public CMRes getRes(String name) {
        return null;
    }

    /**
     * Returns null for every location, including those from 0 to getCount() - 1.
     */
    @Override
    public CMRes getRes(int location) {
        return null;
    }

    /**
     * Always returns false, whatever the catalogue holds.
     */
    @Override
    public boolean isRes() {
        return false;
    }

    /**
     * Required by CMUnused; it has an empty body and does nothing.
     */
    @Override
    public void unUsed() {

    }
}
