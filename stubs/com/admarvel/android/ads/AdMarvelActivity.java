// Stand-in for the AdMarvel ad SDK (no ad server here): the activity an ad opens; a type only.
package com.admarvel.android.ads;

import android.app.Activity;

public class AdMarvelActivity extends Activity {
}
