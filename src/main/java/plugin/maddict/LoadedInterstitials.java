/*
 * Process-wide cache of received interstitial ads keyed by site id, each stored with its partner
 * id and ad network. InitFullscreen adds entries when the SDK delivers an ad, and LoadFullscreen
 * checks it to skip a new request.
 */
package plugin.maddict;

import com.admarvel.android.ads.AdMarvelAd;
import com.admarvel.android.ads.AdMarvelUtils;

import java.util.HashMap;
import java.util.Map;

public class LoadedInterstitials {
    private static final String TAG = "LoadedInterstitials";
    private final Map<String, InterstitialInfo> loaded;
    private static LoadedInterstitials loadedInterstitials = null;

    /**
     * Created on first use and kept for the life of the process.
     */
    public static LoadedInterstitials getInstance() {
        if (loadedInterstitials == null) {
            loadedInterstitials = new LoadedInterstitials();
        }
        return loadedInterstitials;
    }
    public static class InterstitialInfo {
        AdMarvelAd cachedAdMarvelAd;
        /**
         * Receives the interstitial object's getPartnerId value.
         */
        String cachedPublisherId;
        AdMarvelUtils.SDKAdNetwork cachedNetwork;
        InterstitialInfo(AdMarvelAd cachedAdMarvelAd,String cachedPublisherId,AdMarvelUtils.SDKAdNetwork cachedNetwork) {
            this.cachedAdMarvelAd = cachedAdMarvelAd;
            this.cachedPublisherId = cachedPublisherId;
            this.cachedNetwork = cachedNetwork;

        }
    }
    private LoadedInterstitials() {
        this.loaded = new HashMap<String, InterstitialInfo>();

    }
    /**
     * A second add for the same site id replaces the earlier entry.
     */
    public void add(String siteId, AdMarvelAd adMarvelAd,String publisherId, AdMarvelUtils.SDKAdNetwork network) {
        this.loaded.put(siteId, new InterstitialInfo(adMarvelAd,publisherId,network));
    }

    public  InterstitialInfo get (final String siteId) {
        return this.loaded.get(siteId);
    }

    /**
     * Returns the removed entry, or null when the site had none.
     */
    public InterstitialInfo remove (final String siteId) {
        return this.loaded.remove(siteId);
    }

    public void clear() {
        this.loaded.clear();
    }

}
