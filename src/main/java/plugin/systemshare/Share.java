/*
 * Lua function share(network, message, imagePath) copies the image into a fixed file under the
 * external Pictures directory. Then, on the UI thread, it wraps the message and that file's Uri in
 * a Post and sends it through IntentShare to the app matching the network. Every path returns no
 * values to Lua, and errors from the arguments, file access or sharing are only logged or printed.
 */
package plugin.systemshare;

import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.ansca.corona.CoronaActivity;
import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class Share implements NamedJavaFunction {

  private static final String TAG = "CoronaShare";

  @Override
  public String getName() {
    return "share";
  }

  /** True once the whole image is written; both streams are closed either way. */
  private boolean copyFile(FileInputStream inFile, FileOutputStream outFile){
    try{
      // Copies in 1 KiB chunks until read reports the end of the stream.
      byte[] buffer = new byte[1024];
      int read;
      while((read = inFile.read(buffer)) != -1){
        outFile.write(buffer, 0, read);
      }
      inFile.close();

      // write the output file
      outFile.flush();
      outFile.close();
      return true;

    }  catch (FileNotFoundException fnfe1) {
      Log.e("tag", String.valueOf(fnfe1.getMessage()));
    } catch (Exception e) {
      Log.e("tag", String.valueOf(e.getMessage()));
    } finally {
      // Closing again after the success path is harmless, and on failure these are the only closes
      // that run.
      try { inFile.close(); } catch (IOException e) { }
      try { outFile.close(); } catch (IOException e) { }
    }
    return false;
  }

  @Override
  public int invoke(final LuaState luaState) {
    try {
      final String network = luaState.checkString(1);
      final String message = luaState.checkString(2);
      final String imgPath = luaState.checkString(3);

      final String shareType = IntentShare.networkToPackage(network);
      // For an unsupported network this returns before any file is touched.
      if(shareType == null)
        return 0;

      final CoronaActivity activity = CoronaEnvironment.getCoronaActivity();
      if (activity != null) {
        FileInputStream inFile = new FileInputStream(imgPath);
        File picDir = new File(Environment.getExternalStorageDirectory(),
            "Pictures");
        // Each call overwrites the same corona.png, so the shared file always holds the latest
        // image.
        File png = new File(picDir, "corona.png");
        FileOutputStream outFile;
        try {
          outFile = new FileOutputStream(png);
        } catch (FileNotFoundException e) {
          // The input stream is closed before rethrowing because copyFile, which would otherwise
          // close it, is never reached.
          inFile.close();
          throw e;
        }
        // The copy finishes synchronously before the Uri is handed to the UI thread, so the
        // target app reads a complete file; when the copy fails it is logged and nothing is shared.
        if(outFile != null && copyFile(inFile, outFile)) {

          final Uri imgUri = Uri.fromFile(png);
          Log.i(TAG, imgUri.toString());
          activity.runOnUiThread(new Runnable() {
            public void run() {
              try {
                boolean postSent = false;
                Post p = new Post(null, message, imgUri, null);
                // Returns false when offline or when no matching app is found, and that outcome is
                // only logged.
                postSent = IntentShare.sendPost(p, activity, shareType);

                if (!postSent) {
                  Log.e(TAG, network + " not installed");
                }

              } catch (RuntimeException ex) {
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
