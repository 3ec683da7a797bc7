/*
 * Builds two fixed lists of crop choices once and serves them from one shared instance. The ratio
 * list holds eight presets, each carrying its ratio in x and y. The shape list holds fifteen
 * presets, each tied to an XML asset under cmpath. getcroplist picks one of the two lists, while
 * the CMWBManager methods read only the ratio list.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;

import photo.collage.maker.grid.editor.collagemirror.R;

public class CMCropItemManager implements CMWBManager {

	private static CMCropItemManager itemManager;
	private final ArrayList<CMCropRes> resList = new ArrayList<CMCropRes>();
	private final ArrayList<CMCropRes> resListshape = new ArrayList<CMCropRes>();

	/**
	 * Returns the stored list itself, not a copy, so any change a caller makes is seen by every
	 * later caller of the shared instance.
	 */
	public ArrayList<CMCropRes> getcroplist(boolean isshape) {
		if (isshape) {
			return resListshape;
		} else {
			return resList;
		}
	}

	private CMCropItemManager(Context context) {

		// Ratio entries keep their ratio in x:y, so "4:5" stores x=4 and y=5. The free entry is
		// the only one with x=0 and y=0. The list order here is the order callers get.
		resList.add(initAssetsItem(context, 50, "C1", R.drawable.cm_crop1,
				R.drawable.cm_crop1_selected,
				context.getResources().getString(R.string.crop_free), 0, 0));// free
		resList.add(initAssetsItem(context, 50, "C2", R.drawable.cm_crop2,
				R.drawable.cm_crop2_selected, "1:1", 1, 1));// 1:1
		resList.add(initAssetsItem(context, 50, "C3", R.drawable.cm_crop3,
				R.drawable.cm_crop3_selected, "4:5", 4, 5));// 4:5
		resList.add(initAssetsItem(context, 50, "C4", R.drawable.cm_crop4,
				R.drawable.cm_crop4_selected, "2:3", 2, 3));// 2:3
		resList.add(initAssetsItem(context, 50, "C5", R.drawable.cm_crop5,
				R.drawable.cm_crop5_selected, "3:4", 3, 4));// 3:4
		resList.add(initAssetsItem(context, 50, "C6", R.drawable.cm_crop6,
				R.drawable.cm_crop6_selected, "4:3", 4, 3));// 4:3
		resList.add(initAssetsItem(context, 50, "C7", R.drawable.cm_crop7,
				R.drawable.cm_crop7_selected, "16:9", 16, 9));// 16:9
		resList.add(initAssetsItem(context, 50, "C8", R.drawable.cm_crop8,
				R.drawable.cm_crop8_selected, "9:16", 9, 16));// 9:16

		// Each shape entry passes width first, then icon, label, x, y and asset path. All of them
		// go through the second overload, so every shape item is named "C9" and gets crop type 2.
		resListshape.add(initAssetsItem(context, 52, R.drawable.cm_a1,"ceshi1",360,324,"cmpath/1.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a2,"ceshi2",1,1,"cmpath/2.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a3,"ceshi3",1,1,"cmpath/3.xml"));
		resListshape.add(initAssetsItem(context, 56, R.drawable.cm_a4,"ceshi4",360,300,"cmpath/4.xml"));
		resListshape.add(initAssetsItem(context, 54, R.drawable.cm_a5,"ceshi5",1,1,"cmpath/5.xml"));
		resListshape.add(initAssetsItem(context, 44, R.drawable.cm_a6,"ceshi6",316,360,"cmpath/6.xml"));
		resListshape.add(initAssetsItem(context, 44, R.drawable.cm_a7,"ceshi7",316,360,"cmpath/7.xml"));
		resListshape.add(initAssetsItem(context, 42, R.drawable.cm_a8,"ceshi8",1,2,"cmpath/8.xml"));
		resListshape.add(initAssetsItem(context, 38, R.drawable.cm_a9,"ceshi9",254,360,"cmpath/9.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a10,"ceshi10",1,1,"cmpath/10.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a11,"ceshi11",1,1,"cmpath/11.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a12,"ceshi12",1,1,"cmpath/12.xml"));
		resListshape.add(initAssetsItem(context, 50, R.drawable.cm_a13,"ceshi13",360,346,"cmpath/13.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a14,"ceshi14",1,1,"cmpath/14.xml"));
		resListshape.add(initAssetsItem(context, 48, R.drawable.cm_a15,"ceshi15",1,1,"cmpath/15.xml"));

	}

	/**
	 * Keeps the application context of the first call's argument for every item. Later calls
	 * return the same instance and ignore their argument.
	 */
	public static CMCropItemManager getInstance(Context context) {
		if (null == itemManager)
			itemManager = new CMCropItemManager(context.getApplicationContext());
		return itemManager;
	}

	/**
	 * Sets both the normal and the selected icon and uses the given name. It leaves crop type at
	 * CMCropRes's default of -1, which is how ratio items differ from shape items.
	 */
	private CMCropRes initAssetsItem(Context context, int width, String name,
			int imgesrc, int imgesrcSel, String showText,int x,int y) {
		CMCropRes mAssetItemInfo = new CMCropRes();
		mAssetItemInfo.setContext(context);
		mAssetItemInfo.setName(name);
		mAssetItemInfo.setImgsrc(imgesrc);
		mAssetItemInfo.setImgsrcsel(imgesrcSel);
		mAssetItemInfo.setShowText(showText);
		mAssetItemInfo.setIconType(CMRes.LocationType.ASSERT);
		mAssetItemInfo.setX(x);
		mAssetItemInfo.setY(y);
		mAssetItemInfo.setWidth(width);
		return mAssetItemInfo;
	}

	/**
	 * Ignores the caller's name and always uses "C9"; the name argument becomes the shown text
	 * instead. It sets no selected icon, so imgsrcsel stays 0, and it records crop type 2 and the
	 * asset path.
	 */
	private CMCropRes initAssetsItem(Context context, int width, int iconId,
			String name,int x,int y,String path) {
		CMCropRes mAssetItemInfo = new CMCropRes();
		mAssetItemInfo.setContext(context);
		mAssetItemInfo.setName("C9");
		mAssetItemInfo.setShowText(name);
		mAssetItemInfo.setIconType(CMRes.LocationType.ASSERT);
		mAssetItemInfo.setX(x);
		mAssetItemInfo.setY(y);
		mAssetItemInfo.setWidth(width);
		mAssetItemInfo.setImgsrc(iconId);
		mAssetItemInfo.setCroptype(2);
		mAssetItemInfo.setPath(path);
		return mAssetItemInfo;
	}



	/**
	 * Count and index lookup cover only the eight ratio items. The shape list is reachable only
	 * through getcroplist(true).
	 */
	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public CMRes getRes(int index) {
		return resList.get(index);
	}

	/**
	 * Lookup by name is not supported: it returns null for every name.
	 */
	@Override
	public CMRes getRes(String name) {
		return null;
	}

	@Override
	public boolean isRes() {
		return false;
	}

}
