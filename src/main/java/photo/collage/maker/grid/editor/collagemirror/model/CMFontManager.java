/*
 * Builds a list of 14 font choices when constructed. The first is "Default", with empty font and
 * image names, followed by 13 bundled fonts read from cmtext_fonts with preview images in
 * cmtext_fonts_img. Each entry also gets a remote download address looked up by its name in a map.
 * Callers read entries by index or by exact name.
 */
package photo.collage.maker.grid.editor.collagemirror.model;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import photo.collage.maker.grid.editor.collagemirror.other.unused.CMUnused;

public class CMFontManager implements CMTManager,CMUnused {
    private final List<CMFontRes> resList = new ArrayList<CMFontRes>();
    private Context context;
    /**
     * Font name to remote download address. It must be filled before any entry is built, because
     * getOnlineFontPath reads it directly.
     */
    private Map<String,String> onlineFont;

    public CMFontManager() {
        // Runs during construction, before setContext can be called.
        initManagerLibrary();
    }

    /**
     * Changes only this field. Entries already built in the constructor are not updated.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    private void initManagerLibrary() {
        // Must come before the first initAssetItem; otherwise getOnlineFontPath would dereference
        // a null map.
        initOnlinePath();
        // "Default" is index 0, so the trailing numbers on the bundled fonts below match their
        // list indexes.
        resList.add(initAssetItem("Default", "", ""));

        //全部内置
        resList.add(initAssetItem("BEBAS", "cmtext_fonts/BEBAS.TTF", "cmtext_fonts_img"+"/BEBAS.png"));//1
        resList.add(initAssetItem("Adventure", "cmtext_fonts/Adventure.otf", "cmtext_fonts_img"+"/Adventure.png"));//2
        resList.add(initAssetItem("Alittlesunshine", "cmtext_fonts/Alittlesunshine.ttf", "cmtext_fonts_img"+"/Alittlesunshine.png"));//3
        resList.add(initAssetItem("daddysgirl", "cmtext_fonts/daddysgirl.ttf", "cmtext_fonts_img"+"/daddysgirl.png"));//4
        resList.add(initAssetItem("Simplicity", "cmtext_fonts/simplicity.ttf", "cmtext_fonts_img"+"/simplicity.png"));//5
        resList.add(initAssetItem("Walter", "cmtext_fonts/Walter.ttf", "cmtext_fonts_img"+"/Walter.png"));//6
        resList.add(initAssetItem("Blackout", "cmtext_fonts/Blackout.ttf", "cmtext_fonts_img"+"/Blackout.png"));//7
        resList.add(initAssetItem("GeosansLight", "cmtext_fonts/GeosansLight.ttf", "cmtext_fonts_img"+"/GeosansLight.png"));//8
        resList.add(initAssetItem("Intro", "cmtext_fonts/Intro.otf", "cmtext_fonts_img"+"/Intro.png"));//9
        resList.add(initAssetItem("Langdon", "cmtext_fonts/Langdon.otf", "cmtext_fonts_img"+"/Langdon.png"));//10
        resList.add(initAssetItem("Ostrich", "cmtext_fonts/Ostrich.ttf", "cmtext_fonts_img"+"/Ostrich.png"));//11
        resList.add(initAssetItem("KOMIKA", "cmtext_fonts/KOMIKA.ttf", "cmtext_fonts_img"+"/KOMIKA.png"));//12
        resList.add(initAssetItem("MidnightConstellations", "cmtext_fonts/MidnightConstellations.ttf","cmtext_fonts_img"+"/MidnightConstellations.png"));//13
    }




    /**
     * The third argument is stored as the font image name, a preview path inside the assets. The
     * location type is always ASSERT.
     */
    private CMFontRes initAssetItem(String name, String fontFileName, String id) {
        CMFontRes mAssetItemInfo = new CMFontRes();
        mAssetItemInfo.setContext(context);
        mAssetItemInfo.setName(name);
        mAssetItemInfo.setFontImageName(id);
        // set online url
        mAssetItemInfo.setFontFileName(fontFileName);
        // Null when the name is not a key in the map. That holds for every name added in
        // initManagerLibrary: "Default" and "BEBAS", for example, both get null.
        mAssetItemInfo.setOnlinePath(getOnlineFontPath(name));

        mAssetItemInfo.setLocationType(CMRes.LocationType.ASSERT);
        return mAssetItemInfo;
    }

    /**
     * Replaces the map with a new one each call. Keys must match a font name exactly for its
     * address to be found.
     */
    private void initOnlinePath(){
        onlineFont = new HashMap<>();
        onlineFont.put("arabic02","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2Farabic02.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("arabic03","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2Farabic03.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("BILLD","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FBILLD.TTF?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("BirchStd","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FBirchStd.otf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("bubble","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2Fbubble.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("budmojiggler","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2Fbudmojiggler.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("ClaireHandRegular","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FClaireHandRegular.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("CoffeeAtMidnightDemo","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FCoffeeAtMidnightDemo.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("DutchTulipsDemo","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FDutchTulipsDemo.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("Fonarto_XT","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FFonarto_XT.otf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("LOVERBOY","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FLOVERBOY.TTF?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("MRFLemonberrySans","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FMRFLemonberrySans.otf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("MyBigHeartDemo","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FMyBigHeartDemo.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("OhMyGodStars","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FOhMyGodStars.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("PineappleDemo","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FPineappleDemo.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("PUSAB","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FPUSAB.otf?alt=media&token=YOUR_DOWNLOAD_TOKEN");
        onlineFont.put("Too_Freakin_Cute_Demo","https://firebasestorage.googleapis.com/v0/b/your-project.appspot.com/o/cmtext_fonts%2FToo_Freakin_Cute_Demo.ttf?alt=media&token=YOUR_DOWNLOAD_TOKEN");

    }

    /**
     * HashMap.get returns null for a missing key, and the lookup is case-sensitive.
     */
    private String getOnlineFontPath(String key){
        return onlineFont.get(key);
    }
    @Override
    public int getCount() {
        return resList.size();
    }

    @Override
    public CMFontRes getRes(int index) {
        return resList.get(index);
    }

    @Override
    public CMRes getRes(String name) {
        for (int i = 0; i < resList.size(); i++) {
            CMRes res = resList.get(i);
            if (res.getName().compareTo(name) == 0) {
                return res;
            }
        }
        return null;
    }

    @Override
    public boolean isRes() {
        return false;
    }

    @Override
    public void unUsed() {

    }


}
