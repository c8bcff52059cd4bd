/*
 * Turns a network name into a package-name fragment, finds an installed app with a SEND activity
 * matching that fragment, and opens a share chooser limited to that app. sendPost chains the
 * steps: a connectivity check, then getInstalledPackage over the activities from getSendIntents,
 * then the Post builds its intent for the same fragment. All methods are static and keep no state
 * between calls.
 */
package plugin.systemshare;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.util.Log;

import java.util.List;
import java.util.Locale;

// A class that encapsulates the intent of a Post - to be shared to a network
public class IntentShare {
  
  private static final String TAG = "IntentShare"; 
  private static final String FACEBOOK_PACKAGE = "facebook.katana";
  private static final String TWITTER_PACKAGE = "twitter";
  private static final String WHATSAPP_PACKAGE = "com.whatsapp";
  private static final String INSTAGRAM_PACKAGE = "com.instagram.android";
    
  // Finds a supported social network corresponding to the given String    
  public static String networkToPackage(String network) {
    // Stays null for any other name, and every caller treats null as an unsupported network.
    String shareType = null;
    if (network.equals("facebook")) {
      shareType = FACEBOOK_PACKAGE;
    } else if (network.equals("twitter")) {
      shareType = TWITTER_PACKAGE;
    } else if (network.equals("whatsapp")) {
      shareType = WHATSAPP_PACKAGE;
    } else if (network.equals("instagram")) {
      shareType = INSTAGRAM_PACKAGE;
    } else {
      Log.e(TAG, "not supported sharing network:" + network);
    }
    
    return shareType;
  }
  
  // Get the installed package id
  public static String getInstalledPackage(Context ctx, String packagePref) {
    String shareType = null;
    List<ResolveInfo> resInfo = getSendIntents(ctx);
    if (!resInfo.isEmpty()) {
      for (ResolveInfo info : resInfo) {
        // This is a substring match on the lowercased package or activity class name, and the
        // first hit wins, with text handlers checked before image handlers. For example, the
        // fragment "twitter" matches any package whose name contains that word.
        if (info.activityInfo.packageName.toLowerCase(Locale.US).contains(packagePref) || info.activityInfo.name.toLowerCase(Locale.US).contains(packagePref)) {
          shareType = info.activityInfo.packageName;
          break;
        }
      }
    }
    
    return shareType;
  }
  
  // Send post to the given social network target
  public static boolean sendPost(Post post, Context ctx, String target) {
    boolean postSent = false;
    // Returns false without searching when the detector reports no connection.
    if (isConnected(ctx)) {
      String packageName = getInstalledPackage(ctx, target);
      if (packageName != null) {
        // The target fragment is passed on so that Post can choose the link over the body for the
        // Facebook fragment.
        Intent share = post.asShareIntent(target);
        share.setPackage(packageName);
        
        ctx.startActivity(Intent.createChooser(share, "شارك"));
        // True means the chooser was started, not that anything was posted.
        postSent = true;
      }
    }
    
    return postSent;
  }
 
  // Collects all package ids that can respond to SEND intent
  private static List<ResolveInfo> getSendIntents(Context ctx) {
    List<ResolveInfo> resInfo;
    
    // SEND text
    Intent textIntents = new Intent(Intent.ACTION_SEND);
    textIntents.setType("text/plain");
    final PackageManager pManager = ctx.getPackageManager();
    resInfo = pManager.queryIntentActivities(textIntents, 0);
    
    // SEND image
    Intent imgIntents = new Intent(Intent.ACTION_SEND);
    imgIntents.setType("image/*");
    List<ResolveInfo> imgResInfo = pManager.queryIntentActivities(imgIntents, 0);
    
    // An app that handles both types appears twice, which does no harm because the search stops at
    // the first match.
    resInfo.addAll(imgResInfo);
    return resInfo;  
  }
  
  private static boolean isConnected(Context ctx) {
    final NetworkConnectionDetector detector = new NetworkConnectionDetector(ctx);
    return detector.isConnected();
  }

}
