package plugin.systemshare;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells whether the device is online before anything is shared
public class NetworkConnectionDetector {

  private final Context context;

  public NetworkConnectionDetector(Context context) {
    this.context = context;
  }

  // True when the active network is connected
  public boolean isConnected() {
    ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A missing ConnectivityManager and no active network both count as offline, so neither case
    // throws.
    NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
    return info != null && info.isConnected();
  }
}
