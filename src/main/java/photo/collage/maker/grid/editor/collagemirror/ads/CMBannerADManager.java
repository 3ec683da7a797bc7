/*
 * Decides by chance whether to load a banner: a remote percentage is reduced modulo 101 and
 * compared with a random draw from 0 to 99.
 */
package photo.collage.maker.grid.editor.collagemirror.ads;

import java.util.Random;

public class CMBannerADManager implements CMBaseADManager{

    @Override
    public boolean shouldLoadAD() {
        CMFirebaseLoader firebaseLoader = CMFirebaseLoader.getInstance();
        // For example, 30 loads about 30% of the time, 100 always loads, and 0 never does.
        long percent =  firebaseLoader.getValue("main_banner_adshow") % 101;

        int aInt = new Random().nextInt(100);
        return aInt < percent;
    }

    @Override
    public void applyShowAD() {

    }
}
