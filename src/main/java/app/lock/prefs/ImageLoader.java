/*
 * Loads images into ImageViews with Glide, calling isActivityDestroyed before every Glide request
 * so none starts for a destroyed activity, which Glide rejects. App icons prefer built-in
 * drawables for two special packages, then a stored icon file, then the launcher icon. Addresses
 * that contain the OSS config's urlPrefix are wrapped in KeyedImageSource, which fetches from a
 * resolved address but caches under the original one. Placeholder and wallpaper loads crop to fill
 * and skip the fade animation.
 */
package app.lock.prefs;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.prisario.lock.activity.base.BaseLockActivity;

import java.util.Random;

import app.lock.config.AppConfig;
import app.lock.guard.LockManager;
import app.lock.model.AppEntry;
import app.lock.model.WallpaperInfo;
import tool.app.safe.applocker.R;

import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

/**
 * 图片加载工具类.
 */
public class ImageLoader {

    // 占位图资源数组.
    public static final int[] PLACEHOLDER_IMAGES = {
            R.drawable.image_placeholder_001,
            R.drawable.image_placeholder_002,
            R.drawable.image_placeholder_003,
            R.drawable.image_placeholder_004,
            R.drawable.image_placeholder_005,
            R.drawable.image_placeholder_006,
            R.drawable.image_placeholder_007,
            R.drawable.image_placeholder_008,
            R.drawable.image_placeholder_009
    };

    /**
     * Non-activity contexts, such as the application context, are never reported destroyed.
     */
    public static boolean isActivityDestroyed(Context context) {
        if (context instanceof BaseLockActivity) {
            return ((BaseLockActivity) context).isDestroyed();
        }
        if (context instanceof Activity) {
            return ((Activity) context).isDestroyed();
        }
        return false;
    }

    /**
     * 加载应用图标.
     * 根据包名决定显示哪种图标.
     */
    public static void loadAppIcon(Context context, AppEntry appEntry, ImageView view) {
        // The package checks run before the icon path, so the two special packages always get
        // their built-in drawables even if an icon file exists.
        if (!TextUtils.isEmpty(appEntry.getPackageName())) {
            if (appEntry.getPackageName().equals(LockManager.getInstance().getPreventUninstallPackage())) {
                view.setImageResource(R.drawable.ic_prevent_uninstall);
                return;
            } else if (appEntry.getPackageName().equals("com.prisario.alg.recent")) {
                view.setImageResource(R.drawable.ic_recent);
                return;
            }
        }

        // An empty icon path shows the launcher icon directly; a path that fails to load falls
        // back to the same icon.
        if (TextUtils.isEmpty(appEntry.getIconPath())) {
            view.setImageResource(R.mipmap.ic_launcher_app_locker);
        } else {
            if (isActivityDestroyed(context)) return;
            Glide.with(context)
                    .load(appEntry.getIconPath())
                    .error(R.mipmap.ic_launcher_app_locker)
                    .into(view);
        }
    }

    /**
     * 加载普通图片.
     * @param context 上下文
     * @param picture 图片URL或文件路径
     * @param view 目标ImageView
     */
    public static void loadImage(Context context, String picture, ImageView view) {
        if (isActivityDestroyed(context)) return;
        Glide.with(context)
                .load(picture)
                .into(view);
    }

    /**
     * 加载圆角图片.
     * @param context 上下文
     * @param picture 图片URL或文件路径
     * @param view 目标ImageView
     */
    public static void loadRoundedImage(Context context, String picture, ImageView view) {
        if (isActivityDestroyed(context)) return;
        // CenterCrop runs before RoundedCorners, so the 10-pixel corners are cut from the cropped
        // image.
        Glide.with(context)
                .load(picture)
                .apply(new com.bumptech.glide.request.RequestOptions()
                        .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(), new RoundedCorners(10)))
                .into(view);
    }

    /**
     * 加载占位图片.
     * 随机选择一张占位图.
     * @param context 上下文
     * @param picture 图片URL或文件路径
     * @param view 目标ImageView
     * @param updateBackground 加载过程中是否显示占位图
     */
    public static void loadPlaceholderImage(Context context, String picture, ImageView view, boolean updateBackground) {
        if (isActivityDestroyed(context)) return;

        // picture must be non-null because contains is called on it.
        boolean isOssUrl = picture.contains(AppConfig.getInstance().getOssConfig().urlPrefix);
        
        // 随机选择占位图
        Random random = new Random();
        // One random drawable is picked per call and reused as both placeholder and error image;
        // for example nextInt(9) returning 3 picks image_placeholder_004.
        int placeholderResId = PLACEHOLDER_IMAGES[random.nextInt(PLACEHOLDER_IMAGES.length)];

        com.bumptech.glide.RequestBuilder<android.graphics.drawable.Drawable> requestBuilder = Glide.with(context)
                .load(isOssUrl ? new KeyedImageSource(picture) : picture);

        if (updateBackground) {
            requestBuilder = requestBuilder.placeholder(placeholderResId);
        }

        // RGB_565 uses two bytes per pixel instead of four, halving the memory of these thumbnails
        // at the cost of alpha.
        requestBuilder.error(placeholderResId)
                .centerCrop()
                .dontAnimate()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_RGB_565)
                .into(view);
    }

    /**
     * 加载壁纸图片.
     * @param context 上下文
     * @param wallpaperInfo 壁纸信息
     * @param view 目标ImageView
     */
    public static void loadWallpaper(Context context, WallpaperInfo wallpaperInfo, AppCompatImageView view) {
        if (isActivityDestroyed(context)) return;
        
        // 从壁纸信息获取URL路径
        String picture = wallpaperInfo.getUrl(true);

        // getUrl(true) must return a non-null string, since contains is called on it.
        boolean isOssUrl = picture.contains(AppConfig.getInstance().getOssConfig().urlPrefix);

        // 以当前显示的图片作为加载期间的占位
        Glide.with(context)
                .load(isOssUrl ? new KeyedImageSource(picture) : picture)
                .placeholder(view.getDrawable())
                .error(R.drawable.ic_load_wallpaper_failed)
                .centerCrop()
                .dontAnimate()
                .format(com.bumptech.glide.load.DecodeFormat.PREFER_ARGB_8888)
                .into(view);
    }

    /**
     * Glide fetches from the address returned by resolvePath, but getCacheKey returns the
     * unresolved path, so a cached image is found again even when the resolved address differs
     * between calls.
     */
    public static class KeyedImageSource extends com.bumptech.glide.load.model.GlideUrl {

        private final String key;

        public KeyedImageSource(String path) {
            super(AliyunPathResolver.getInstance().resolvePath(path));
            this.key = path;
        }

        @Override
        public String getCacheKey() {
            return key;
        }
    }
}
