/*
 * Keeps the sticker groups the editor shows: one built-in Emoji group read from assets, plus
 * online groups parsed from a JSON response of a remote material service. requestOnlineRes posts
 * the request, and each cached or network body it receives goes through jsonToArray. That method
 * turns the entries into CACHE-located groups, sorts them and swaps them into the manager's list
 * before the caller's callback hears success. onlineRes remembers which groups came from the last
 * parsed response, so the next response replaces them instead of adding duplicates.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import photo.collage.maker.grid.editor.collagemirror.other.CMCallback;

public class CMStickerGroupManager extends CMGroupManager<CMStickerGroupRes> {


    /**
     * Holds the groups added by the most recent parsed response. It is created lazily and is
     * copy-on-write, so readers iterating it are not disturbed when a new response replaces its
     * contents.
     */
    private CopyOnWriteArrayList<CMStickerGroupRes> onlineRes;


    public CMStickerGroupManager(Context context) {
        super(context);
    }

    @Override
    protected Collection<CMStickerGroupRes> initGroups() {
        // The base list starts with the single Emoji group.
        return Collections.singletonList(
                createStarGroupRes());
    }

    private String getUri() {
        // nextInt(5) + 1 picks a host number from 1 to 5 at random on every call, which spreads
        // requests over five numbered hosts.
        return "http://s" + (new Random().nextInt(5) + 1) + ".material-host.example/Material_library/public/V1/CollageMirror/getGroupStickers?statue=2";
    }

    public void requestOnlineRes(CMCallback callback) {
        OkGo.<String>post(getUri())
                .cacheKey(getCacheKey())
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {

                        jsonToArray(response.body());

                        if (callback != null) {
                            callback.success();
                        }

                    }

                    @Override
                    public void onCacheSuccess(Response<String> response) {
                        super.onCacheSuccess(response);
                        // A cached body is parsed the same way as a network body, and success is
                        // reported for each, so a callback can run more than once for one request.
                        jsonToArray(response.body());

                        if (callback != null) {
                            callback.success();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Nothing is parsed on error, so the groups from the last successful parse
                        // stay in place.
                        super.onError(response);

                        if (callback != null) {
                            callback.error();
                        }
                    }
                });

    }

    /**
     * Synchronized so that two calls cannot interleave the remove-and-add replacement at the end.
     */
    private synchronized void jsonToArray(String json) {

        // Invalid JSON returns before either list is touched, which keeps the previous groups.
        if (!JSON.isValid(json)) return;

        List<CMStickerGroupRes> resList = new ArrayList<>();
        JSONObject _json = null;
        try {
            _json = JSON.parseObject(json);
        } catch (Exception e) {

        }
        if (_json != null) {
            JSONArray datas = _json.getJSONArray("data");
            // The expected shape is a top-level "data" array whose objects each hold a "conf"
            // array. Objects without "conf" are skipped.
            for (int i = 0; datas != null && i < datas.size(); i++) {
                JSONObject data = datas.getJSONObject(i);
                JSONArray arrays = data == null ? null : data.getJSONArray("conf");
                if (arrays == null) {
                    continue;
                }
                Log.i("jsonToArray", "jsonToArray: " + data.toJSONString());
                for (int j = 0; j < arrays.size(); j++) {
                    // Any failure inside one entry skips only that entry, for example a missing
                    // material object or an IOException from the path check.
                    try {
                        JSONObject temp = arrays.getJSONObject(j);
                        JSONObject dataJon = temp.getJSONObject("material");
                        String name = dataJon.getString("name");
                        // Only names that resolve to a folder directly inside StickerCache are
                        // kept, so a name such as "../x" drops the entry.
                        if (!isInStickerCache(name)) {
                            continue;
                        }
                        CMStickerGroupRes res = new CMStickerGroupRes();
                        res.setName(name);
                        res.setImage(dataJon.getString("image"));
                        res.setData_size(dataJon.getLong("data_size"));
                        res.setData_zip(dataJon.getString("data_zip"));
                        res.setIcon(dataJon.getString("icon"));
                        res.setBanner(dataJon.getString("banner"));
                        res.setThumbs(dataJon.getString("thumbs"));
                        res.setOnline(true);
                        res.setCount(dataJon.getInteger("data_number"));
                        res.setContext(getContext());
                        res.setManager(new CMStickerManager(getContext(), res));
                        res.setIconType(CMRes.LocationType.CACHE);
                        res.setImageType(CMRes.LocationType.CACHE);
                        try {
                            // A missing or non-numeric sort_num sorts as 1.
                            res.setSort(Integer.parseInt(temp.getString("sort_num")));
                        } catch (Exception e) {
                            res.setSort(1);
                        }
                        resList.add(res);
                    } catch (Exception e) {

                    }
                }
            }
        }
        // Sorts ascending by sort. Collections.sort is stable, so equal values keep the response
        // order. Example: sort_num values "3", "x" and "2" become 3, 1 and 2, so the groups end up
        // in the order 1, 2, 3 and the "x" entry comes first.
        Collections.sort(resList, (stickerGroupRes, t1) -> Integer.compare(stickerGroupRes.getSort(), t1.getSort()));
        if (onlineRes == null) {
            onlineRes = new CopyOnWriteArrayList<>(resList);
        } else {
            // drop the groups added by an earlier response before replacing them
            getResList().removeAll(onlineRes);
            onlineRes.clear();
            onlineRes.addAll(resList);
        }
        // The new online groups are appended after whatever the manager's list already holds.
        getResList().addAll(onlineRes);

    }

    /**
     * @brief 创建内置的 emoji 贴纸组
     */
    private synchronized CMStickerGroupRes createStarGroupRes() {
        CMStickerGroupRes res = new CMStickerGroupRes();
        res.setName("Emoji");
        res.setFileName("emoji");
        res.setCount(16);
        res.setItemName("E");
        res.setContext(getContext());
        res.setIconType(CMRes.LocationType.ASSERT);
        res.setIconFileName("cmstickers/emoji/1.png");
        // Building the manager here creates all 16 items at once. Because this group is not marked
        // online, they are named E1 to E16 and read from cmstickers/emoji/1.png to 16.png.
        res.setManager(new CMStickerManager(getContext(), res));
        if (res.isOnline()) {

            if (onlineRes == null) {
                onlineRes = new CopyOnWriteArrayList<>();
            }
            onlineRes.add(res);
        }
        return res;
    }


    /**
     * Never returns null: if no response has been parsed yet, it creates an empty list.
     */
    public synchronized CopyOnWriteArrayList<CMStickerGroupRes> getOnlineRes() {
        if (onlineRes == null) {
            onlineRes = new CopyOnWriteArrayList<>();
        }
        return onlineRes;
    }

    private String getCacheKey() {
        return "getGroupStickers";
    }

    private boolean isInStickerCache(String name) throws IOException {
        // Canonical forms resolve ".." segments and symbolic links before the prefix test. Adding
        // the separator makes the test reject the StickerCache folder itself and sibling folders
        // such as StickerCacheX.
        File base = new File(getContext().getFilesDir(), "StickerCache").getCanonicalFile();
        File dir = new File(base, String.valueOf(name)).getCanonicalFile();
        return dir.getPath().startsWith(base.getPath() + File.separator);
    }
}
