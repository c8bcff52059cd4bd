/*
 * Lua function openApp(url) opens an Instagram URL in the Instagram app on the UI thread. When
 * Instagram is absent, it falls back to any app that handles the URL. URLs that don't contain
 * "instagram" are ignored, no values are ever returned to Lua, and failures are only logged.
 */
package plugin.systemshare;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

public class OpenApp implements NamedJavaFunction {

  private static final String TAG = "CoronaShare";

  @Override
  public String getName() {
    return "openApp";
  }

  @Override
  public int invoke(LuaState luaState) {
    try {
      final String url = luaState.checkString(1);
      Log.i(TAG, "open App:" + url);
      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      String shareType = null;
      if(activity != null) {
        // The check is case-insensitive, using the default locale, and this is the only kind of
        // URL that is acted on.
        if (url.toLowerCase().contains("instagram")) {
          shareType = "instagram";
        }
        if (shareType != null) {
          activity.runOnUiThread(new Runnable() {
            public void run() {
              try {
                Uri uri = Uri.parse(url);
                Intent instagramIntent = new Intent(Intent.ACTION_VIEW, uri);

                // Restricting the package makes startActivity throw ActivityNotFoundException when
                // Instagram isn't installed, and that exception triggers the unrestricted retry
                // below.
                instagramIntent.setPackage("com.instagram.android");
                try
                {
                  activity.startActivity(instagramIntent);
                }
                catch(ActivityNotFoundException ex)
                {
                  // try opening browser
                  Log.d(TAG, "second try");
                  activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }

              } catch (RuntimeException ex) {
                // This also catches a failure of the unrestricted retry, so nothing propagates out
                // of the UI-thread task.
                Log.d(TAG, String.valueOf(ex.getLocalizedMessage()));
              }
            }
          });
        }
      }


    } catch (Exception ex) {
      ex.printStackTrace();
    }

    return 0;
  }
}
