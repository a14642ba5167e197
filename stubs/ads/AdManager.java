package ads;

import android.app.Activity;
import android.content.Context;

import com.prisario.appwall.GiftEntity;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the advertising SDK (banner, interstitial and app-open ads) and the maker's app wall
 * and cross-promotion. Shows nothing: no ads are loaded, the "hot app" entry is off and the app
 * wall has no gifts.
 */
public class AdManager {
    private static final AdManager INSTANCE = new AdManager();

    private final HotAppConfig hotAppConfig = new HotAppConfig();
    private final GiftLoader giftLoader = new GiftLoader();

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public void refreshAd() {
    }

    public void onInterstitialShown() {
    }

    public void onInterstitialCancelled() {
    }

    public HotAppConfig getHotAppConfig() {
        return hotAppConfig;
    }

    public void openHotApp(Context context) {
    }

    public GiftLoader getGiftLoader() {
        return giftLoader;
    }

    public void showMoreApps(Activity activity) {
    }

    public static class HotAppConfig {
        public boolean isEnabled() {
            return false;
        }
    }

    public static class GiftLoader {
        /** The finder looks through the app wall's gifts, of which there are none. */
        public GiftEntity findGift(GiftFinder finder) {
            return finder.find(Collections.emptyList());
        }
    }

    public interface GiftFinder {
        GiftEntity find(List<GiftEntity> gifts);
    }
}
