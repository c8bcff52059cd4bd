/*
 * Provides the Lua function "showFullscreen", which displays an interstitial that was loaded
 * earlier for a site id. On the UI thread it checks PlacementStatus, looks up the cached entry and
 * displays it through initFullscreen.interstitialAds.
 */
package plugin.maddict;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class ShowFullscreen implements NamedJavaFunction {
	protected static final String TAG = "CoronaMaddictFS";
	
	private final InitFullscreen initFullscreen;

	ShowFullscreen (InitFullscreen initFullscreen){
		this.initFullscreen = initFullscreen;
	}

	@Override
	public String getName() {
		return "showFullscreen";
	}

	@Override
	public int invoke(LuaState L) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			final String siteId = L.checkString(1);
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (PlacementStatus.getInstance().canShow(siteId)) {
						final LoadedInterstitials.InterstitialInfo info =
								 LoadedInterstitials.getInstance().get(siteId);
						if (info != null && initFullscreen.interstitialAds != null) {
							initFullscreen.interstitialAds.displayInterstitial(activity, 
									info.cachedNetwork,
									info.cachedPublisherId, 
									info.cachedAdMarvelAd);
							// The entry is dropped after display, so a repeat call for the same id
							// does nothing until another ad is cached.
							LoadedInterstitials.getInstance().remove(siteId);
							PlacementStatus.getInstance().setStatus(siteId, PlacementStatus.Status.SHOWING);
						}
					}
				}
			});
		}
		return 0;
	}
}
