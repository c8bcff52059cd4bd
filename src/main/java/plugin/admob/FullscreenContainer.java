/*
 * Keeps one shared map from ad unit id to interstitial ad, created on the first getInstance()
 * call, so a later load for the same id reuses its ad until it closes or the runtime exits.
 */
package plugin.admob;

import com.google.android.gms.ads.InterstitialAd;

import java.util.HashMap;
import java.util.Map;

public class FullscreenContainer {
    private static FullscreenContainer interstitials;
    private final Map<String, InterstitialAd> ads;

    public static FullscreenContainer getInstance() {
        if (interstitials == null) {
            interstitials = new FullscreenContainer();
        }

        return interstitials;
    }

    private FullscreenContainer() {
        super();
        ads = new HashMap<String, InterstitialAd>();
    }

    public InterstitialAd getInterstitial(String appId) {
        // Returns null when no ad is stored for the id, which loadFullscreen takes as the cue to
        // create one.
        return ads.get(appId);
    }

    public void addInterstitial(String appId, InterstitialAd ad) {
        // A second put for the same id replaces the earlier ad.
        ads.put(appId, ad);
    }

    public void removeInterstitial(String appId) {
        ads.remove(appId);
    }

    public void clear(){
        ads.clear();
    }
}
