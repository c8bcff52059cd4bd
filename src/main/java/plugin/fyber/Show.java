/*
 * Exposes a Lua function, show, that asks the Fyber SDK for an offer wall on the UI thread and
 * returns nothing to Lua. When an offer wall is available, the SDK passes an Intent, which is
 * started for a result with OFFERWALL_REQUEST_CODE. A request error or an unavailable ad is only
 * logged.
 */
package plugin.fyber;

import android.content.Intent;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.fyber.ads.AdFormat;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class Show implements NamedJavaFunction {

	private static final String TAG = "CoronaSponsorPlugin";
	protected static final int OFFERWALL_REQUEST_CODE = 5312;

	@Override
	public String getName() {
		return "show";
	}

	@Override
	public int invoke(LuaState luaState) {
		final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					RequestCallback requestCallback = new RequestCallback() {
						@Override
						public void onRequestError(RequestError requestError) {
							Log.d(TAG, "Something went wrong with the request: " + requestError.getDescription());
						}

						@Override
						public void onAdAvailable(Intent intent) {
							Log.d(TAG, "Offers are available");
							activity.startActivityForResult(intent, OFFERWALL_REQUEST_CODE);
						}

						@Override
						public void onAdNotAvailable(AdFormat adFormat) {
							Log.d(TAG, "No ad available");
						}
					};
					// The request uses the application context, while onAdAvailable starts the
					// intent from the activity itself, which startActivityForResult requires.
					OfferWallRequester.create(requestCallback).request(activity.getApplicationContext());
				}
			});
		}
		return 0;
	}
	

}
