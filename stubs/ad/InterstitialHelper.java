package ad;

import android.app.Activity;

/** Stand-in for the interstitial ad SDK: shows no ad. */
public class InterstitialHelper {
    public static void show(Activity activity) {
    }
}
