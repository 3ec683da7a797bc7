/*
 * Holds one shared, ordered list of 26 filter entries. Each entry is a GPUFilterRes with a name
 * key, a GPU filter type, white label text and the FILTERED icon type. Callers read entries by
 * position or name, map a filter type back to its position, and call dispose to release every
 * entry.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.lib.filter.gpu.GPUFilterType;
import photo.collage.maker.grid.editor.collagemirror.filter.instafilter.resource.GPUFilterRes;
import photo.collage.maker.grid.editor.collagemirror.other.unused.CMSHARE;

public class CMFilterArtManager implements CMWBManager, CMSHARE {
	private static CMFilterArtManager bManager;
	private final List<GPUFilterRes> resList = new ArrayList<GPUFilterRes>();
	private final Context mContext;

	private String strValue;

	/**
	 * The add order is the index order that getRes(int) and getIndexOf use. "f0" with NOFILTER
	 * sits at index 0.
	 */
	private CMFilterArtManager(Context context) {
		this.mContext = context;
		resList.add(initAssetItem("f0", GPUFilterType.NOFILTER, "None"));
		resList.add(initAssetItem("f32", GPUFilterType.PIXEL_P13, "Bright"));
		resList.add(initAssetItem("f34", GPUFilterType.PIXEL_P15, "Story"));
		resList.add(initAssetItem("f36", GPUFilterType.PIXEL_P17, "Natural"));
		resList.add(initAssetItem("f37", GPUFilterType.PIXEL_P18, "Warm"));
		resList.add(initAssetItem("f23", GPUFilterType.LOOKUP_05, "Dew"));
		resList.add(initAssetItem("f24", GPUFilterType.LOOKUP_12, "Ginkgo"));
		resList.add(initAssetItem("S1", GPUFilterType.PIXEL_P1, "Pink"));
		resList.add(initAssetItem("S2", GPUFilterType.PIXEL_P2, "Vintage"));
		resList.add(initAssetItem("S3", GPUFilterType.PIXEL_P3, "Memo"));
		resList.add(initAssetItem("S4", GPUFilterType.PIXEL_P4, "Flim"));
		resList.add(initAssetItem("f1", GPUFilterType.TONE_YOUNG, "Skin"));
		resList.add(initAssetItem("f2", GPUFilterType.TONE_WARM, "Gold"));
		resList.add(initAssetItem("f3", GPUFilterType.TONE_NATURAL, "Latte"));
		resList.add(initAssetItem("f4", GPUFilterType.TONE_ROMANCE, "Time"));
		resList.add(initAssetItem("f5", GPUFilterType.TONE_PURE, "Antique"));
		resList.add(initAssetItem("f6", GPUFilterType.TONE_TIME, "Grape"));
		resList.add(initAssetItem("f8", GPUFilterType.TONE_ONCE, "Dark"));
		resList.add(initAssetItem("f9", GPUFilterType.TONE_CUPCAKE, "Cocoa"));
		resList.add(initAssetItem("f10", GPUFilterType.TONE_FROYO, "Dream"));
		resList.add(initAssetItem("f11", GPUFilterType.TONE_ECLAIR, "Sweet"));
		resList.add(initAssetItem("f12", GPUFilterType.TONE_APPLE, "Shade"));
		resList.add(initAssetItem("f13", GPUFilterType.TONE_CHERRY, "Purer"));
		resList.add(initAssetItem("f15", GPUFilterType.TONE_PINK, "Floral"));
		resList.add(initAssetItem("f17", GPUFilterType.TONE_HULK, "Charm"));
		resList.add(initAssetItem("f18", GPUFilterType.TONE_BLUE, "Juicy"));
	}

	/**
	 * The application context of the first call's argument is kept for every item. Later calls
	 * return the same instance and ignore their argument.
	 */
	public static CMFilterArtManager getSingletManager(Context context) {
		if (null == bManager)
			bManager = new CMFilterArtManager(context.getApplicationContext());
		return bManager;
	}

	/**
	 * Unlike the three-argument overload, this one records a preview icon file name and marks the
	 * icon as RES.
	 */
	protected GPUFilterRes initAssetItem(String name, GPUFilterType gpuType,
			String filterPreview, String showText) {
		GPUFilterRes mAssetItemInfo = new GPUFilterRes();
		mAssetItemInfo.setContext(mContext);
		mAssetItemInfo.setName(name);
		mAssetItemInfo.setIconFileName(filterPreview);
		mAssetItemInfo.setIconType(CMRes.LocationType.RES);
		mAssetItemInfo.setFilterType(gpuType);
		mAssetItemInfo.setIsShowText(true);
		// As an Android color int, -1 is 0xFFFFFFFF, which is opaque white.
		mAssetItemInfo.setTextColor(-1);
		mAssetItemInfo.setShowText(showText);
		return mAssetItemInfo;
	}

	private GPUFilterRes initAssetItem(String name, GPUFilterType gpuType,
			String showText) {
		GPUFilterRes mAssetItemInfo = new GPUFilterRes();
		mAssetItemInfo.setContext(mContext);
		mAssetItemInfo.setName(name);
		mAssetItemInfo.setIconType(CMRes.LocationType.FILTERED);
		mAssetItemInfo.setFilterType(gpuType);
		mAssetItemInfo.setIsShowText(true);
		mAssetItemInfo.setTextColor(-1);
		mAssetItemInfo.setShowText(showText);
		return mAssetItemInfo;
	}

	@Override
	public int getCount() {
		return resList.size();
	}

	@Override
	public CMRes getRes(int index) {
		return resList.get(index);
	}

	@Override
	public CMRes getRes(String name) {
		// Linear scan for an exact, case-sensitive match. The first match wins and null comes back
		// if none matches. A null name throws NullPointerException from compareTo.
		for (int i = 0; i < resList.size(); i++) {
			CMRes res = resList.get(i);
			if (res.getName().compareTo(name) == 0) {
				return res;
			}
		}
		return null;
	}

	/**
	 * Returns 0 for a type not in the list, the same index as NOFILTER, so a missing type cannot
	 * be told apart from "None".
	 */
	public int getIndexOf(GPUFilterType index) {
		for (int i = 0; i < resList.size(); i++) {
			if (resList.get(i).getFilterType() == index) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * Releases each entry but keeps them in the list, and the shared instance stays in place.
	 */
	public void dispose() {
		if (resList != null) {
			for (GPUFilterRes GpuFilterRes : resList) {
				GpuFilterRes.dispose();
			}
		}
	}

	@Override
	public boolean isRes() {
		return false;
	}

	@Override
	public void share() {

	}

}
