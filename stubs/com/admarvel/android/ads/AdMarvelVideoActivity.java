// Stand-in for the AdMarvel ad SDK (no ad server here): the activity a video ad opens; a type only.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelVideoActivity extends Activity {
}
