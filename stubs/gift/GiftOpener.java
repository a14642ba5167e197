package gift;

import android.app.Activity;

import com.prisario.appwall.GiftEntity;

/** Stand-in for the app wall's "open or install the promoted app" action: opens nothing. */
public class GiftOpener {
    public static void open(Activity activity, GiftEntity gift, String source) {
    }
}
