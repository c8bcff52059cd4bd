/*
 * Immutable share content that builds an ACTION_SEND intent. Whether an image Uri is present
 * decides the MIME type, and the target fragment decides which text goes into EXTRA_TEXT.
 */
package plugin.systemshare;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

// Class that encapsulates a Post to be shared on a network
public class Post {

  private static final String TAG = "Post";
  private final String subject;
  private final String body;
  private final Uri uri;
  private final String link;

  public Post(String subject, String body, Uri uri, String link) {
    this.subject = subject;
    this.body = body;
    this.uri = uri;
    this.link = link;
  }
  
  // Build sharing intent 
  Intent asShareIntent(String target) {
    
    Intent shareIntent = new Intent(Intent.ACTION_SEND);
    if (uri != null) {
      // With a Uri, the intent carries an image stream; without one, it carries plain text.
      shareIntent.setType("image/jpeg");
      shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
      Log.i(TAG, "type:" + "image/jpeg");
    } else {
      shareIntent.setType("text/plain");
    }     
    
    Log.i(TAG, "Target-type:" + target);
    Log.i(TAG, "body:" + body);   
    // Only the Facebook fragment with a non-null link uses the link. Share always passes a null
    // link, so its posts carry the body.
    if (target.equals("facebook.katana") && link != null) { //if type is facebook
      shareIntent.putExtra(Intent.EXTRA_TEXT, link);
    } else {
      shareIntent.putExtra(Intent.EXTRA_TEXT, body);
    }
  
    return shareIntent;
  }

}
