package android.app.wallpaper;

/** Test-only: named by Robolectric's wallpaper shadow, but missing from the Android 15 jar the tests run on. */
public final class WallpaperDescription {
}
