/*
 * Holds the string constants for the banner and back ad placement ids.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

public class CMSysAdConfig {
    public  static final  String banner_ad = "YOUR_BANNER_AD_ID";
    public  static final  String back_ad_id = "YOUR_BACK_AD_ID";
}
