/*
 * Builds lock screen styles and backgrounds from the saved theme choice. The two item lookups
 * search ThemeSettings for the saved style id, falling back to a built-in item with id "0002".
 * createNumberStyle and createPatternStyle turn that item into a style, and applyBackground uses
 * it to choose the image. For the built-in ids "0001" and "0002", the wallpaper is a further id
 * saved in AppLockerPreferences and drawn from resources; any other item goes to ImageLoader. The
 * static background field holds the last blurred bitmap so the next call can recycle it.
 */
package app.lock.prefs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;

import util.AppContext;
import lockview.AlternateNumberStyle;
import lockview.DefaultNumberStyle;
import lockview.DefaultPatternStyle;
import style.NumberStyle;
import style.PatternStyle;
import lockview.PlainPatternStyle;
import skin.SkinNumberStyle;
import skin.SkinPatternStyle;
import style.StyleItem;
import theme.ThemeSettings;
import tool.app.safe.applocker.R;

public class LockBackgroundHelper {
	/**
	 * This class owns the bitmap: it is recycled at the start of the next setBackgroundImage call.
	 */
	public static Bitmap background;

	/**
	 * With useSkin the saved skin item is used; otherwise the choice depends on ModeUtils, which
	 * currently always gives DefaultNumberStyle.
	 */
	public static NumberStyle createNumberStyle(boolean useSkin) {
		if (useSkin) {
			StyleItem item = getNumberBackgroundItem();
			return new SkinNumberStyle(AppContext.getInstance().getContext(), item);
		}

		if(ModeUtils.isModeOne())
		{
			return new AlternateNumberStyle(AppContext.getInstance().getContext());
		}
		else
		{
			return new DefaultNumberStyle(AppContext.getInstance().getContext());
		}
	}

	/**
	 * Maps ids "0001" to "0030" to wallpaper drawables. Any other string, including "", gives 0,
	 * which setBackgroundImage treats as no image; a null name throws NullPointerException from
	 * the string switch.
	 */
	public static int getWallpaperResId(String imageName) {
		switch (imageName) {
		case "0001":
			return R.drawable.wallpaper_background_0001;
		case "0002":
			return R.drawable.wallpaper_background_0002;
		case "0003":
			return R.drawable.wallpaper_background_0003;
		case "0004":
			return R.drawable.wallpaper_background_0004;
		case "0005":
			return R.drawable.wallpaper_background_0005;
		case "0006":
			return R.drawable.wallpaper_background_0006;
		case "0007":
			return R.drawable.wallpaper_background_0007;
		case "0008":
			return R.drawable.wallpaper_background_0008;
		case "0009":
			return R.drawable.wallpaper_background_0009;
		case "0010":
			return R.drawable.wallpaper_background_0010;
		case "0011":
			return R.drawable.wallpaper_background_0011;
		case "0012":
			return R.drawable.wallpaper_background_0012;
		case "0013":
			return R.drawable.wallpaper_background_0013;
		case "0014":
			return R.drawable.wallpaper_background_0014;
		case "0015":
			return R.drawable.wallpaper_background_0015;
		case "0016":
			return R.drawable.wallpaper_background_0016;
		case "0017":
			return R.drawable.wallpaper_background_0017;
		case "0018":
			return R.drawable.wallpaper_background_0018;
		case "0019":
			return R.drawable.wallpaper_background_0019;
		case "0020":
			return R.drawable.wallpaper_background_0020;
		case "0021":
			return R.drawable.wallpaper_background_0021;
		case "0022":
			return R.drawable.wallpaper_background_0022;
		case "0023":
			return R.drawable.wallpaper_background_0023;
		case "0024":
			return R.drawable.wallpaper_background_0024;
		case "0025":
			return R.drawable.wallpaper_background_0025;
		case "0026":
			return R.drawable.wallpaper_background_0026;
		case "0027":
			return R.drawable.wallpaper_background_0027;
		case "0028":
			return R.drawable.wallpaper_background_0028;
		case "0029":
			return R.drawable.wallpaper_background_0029;
		case "0030":
			return R.drawable.wallpaper_background_0030;
		default:
			return 0;
		}
	}

	/**
	 * Maps a built-in theme id to the wallpaper id saved for it. For example, the number style
	 * with "0001" gives getNumberStyleBackground1, default "0003". Any other theme id returns "",
	 * which getWallpaperResId turns into 0.
	 */
	public static String getBackgroundPath(boolean isNumberStyle, String imageName) {
		if (isNumberStyle) {
			if (imageName.equals("0001")) {
				return AppLockerPreferences.getInstance().getNumberStyleBackground1();
			} else if (imageName.equals("0002")) {
				return AppLockerPreferences.getInstance().getNumberStyleBackground2();
			}
		} else {
			if (imageName.equals("0001")) {
				return AppLockerPreferences.getInstance().getPatternStyleBackground1();
			} else if (imageName.equals("0002")) {
				return AppLockerPreferences.getInstance().getPatternStyleBackground2();
			}
		}
		return "";
	}

	public static Context getContext() {
		return AppContext.getInstance().getContext();
	}

	public static StyleItem getNumberBackgroundItem() {
		// Linear search by id through the PIN themes; the first match wins.
		String id = AppLockerPreferences.getInstance().getNumberStyle();
		for (StyleItem style : ThemeSettings.getInstance().getPinThemes()) {
			if (id.equals(style.getId())) {
				return style;
			}
		}
		// When the saved id is not in the list, a built-in assets item with id "0002" is returned,
		// so the result is never null.
		StyleItem item = new StyleItem();
		item.setId("0002");
		item.setSource("assets");
		item.setType("number");
		return item;
	}

	public static StyleItem getPatternBackgroundItem() {
		String id = AppLockerPreferences.getInstance().getPatternStyle();
		for (StyleItem style : ThemeSettings.getInstance().getPatternThemes()) {
			if (id.equals(style.getId())) {
				return style;
			}
		}
		StyleItem item = new StyleItem();
		item.setId("0002");
		item.setSource("assets");
		item.setType("pattern");
		return item;
	}

	public static PatternStyle createPatternStyle(Context context, boolean useSkin) {

		if (useSkin) {
			StyleItem item = getPatternBackgroundItem();
			// The two built-in ids get local styles with a fixed path colour and a dot colour
			// parsed from the item. Color.parseColor throws on a colour string it cannot parse.
			if(item.getId().equals("0001"))
			{
				return new PlainPatternStyle(AppContext.getInstance().getContext()) {
					@Override
					public int getPathColor() {
						return 0x80ffffff;
					}

					@Override
					public int getDotColor() {
						return Color.parseColor(item.getColor());
					}
				};
			}
			else if(item.getId().equals("0002"))
			{
				return new DefaultPatternStyle(AppContext.getInstance().getContext()) {
					@Override
					public int getPathColor() {
						return 0x80ffffff;
					}

					@Override
					public int getDotColor() {
						return Color.parseColor(item.getColor());
					}
				};
			}


			// Any other item is drawn by SkinPatternStyle.
			return new SkinPatternStyle(AppContext.getInstance().getContext(),item);

		} else {

			// The context argument is only used here; the skin branch uses the application
			// context.
			return new DefaultPatternStyle(context) {
				@Override
				public int getPathColor() {
					return 0x80ffffff;
				}
			};


		}

	}

	public static StyleItem getBackgroundItem(int passwordModel) {
		// Only 2000 selects the pattern item; every other value, including 1000 and 3000, uses the
		// number item.
		if (passwordModel == 2000) {
			return getPatternBackgroundItem();
		} else {
			return getNumberBackgroundItem();
		}
	}

	public static void setBackgroundImage(AppCompatImageView imageView, String imageName, boolean applyBlur) {

		// Recycles the previous blurred bitmap before any new image is set, whichever branch
		// follows.
		if (background != null && !background.isRecycled()) {
			background.recycle();
		}
		// Ids "0001" to "0008" are always shown unblurred straight from resources, even when
		// applyBlur is true.
		switch (imageName) {
		case "0001":
		case "0002":
		case "0003":
		case "0004":
		case "0005":
		case "0006":
		case "0007":
		case "0008":
			imageView.setImageResource(getWallpaperResId(imageName));

			return;
		}

		int resId = getWallpaperResId(imageName);

		// An unknown id (resId 0) sets nothing and leaves the view's current image in place.
		if (resId != 0) {
			if (applyBlur) {
				// Decodes the full drawable and passes 20 to StackBlur.blurBitmap. The result is
				// kept in background so the next call can recycle it.
				background = StackBlur.blurBitmap(BitmapFactory.decodeResource(getContext().getResources(), resId), 20);
				imageView.setImageBitmap(background);
			} else {
				imageView.setImageResource(resId);
			}
		}
	}

	/**
	 * Example: mode 2000 with saved pattern style "0001" and pattern background 1 at its default
	 * "0003" clears the Glide request and then shows wallpaper 0003 unblurred, since it is among
	 * the first eight ids.
	 */
	public static void applyBackground(int passwordModel, Context context, AppCompatImageView imageView) {
		if (passwordModel == 2000) {
			StyleItem item = getPatternBackgroundItem();
			if (item.getId().equals("0001") || item.getId().equals("0002")) {
				// Clearing Glide first cancels any earlier loadWallpaper request into this view,
				// so it cannot overwrite the resource image.
				Glide.with(context).clear(imageView);
				String path = getBackgroundPath(false, item.getId());

				setBackgroundImage(imageView, path, true);

			} else {
				// Non-built-in themes load their own wallpaper through ImageLoader.
				ImageLoader.loadWallpaper(context, item, imageView);
			}
		} else {
			StyleItem item = getNumberBackgroundItem();
			if (item.getId().equals("0001") || item.getId().equals("0002")) {
				Glide.with(context).clear(imageView);
				String path = getBackgroundPath(true, item.getId());
				setBackgroundImage(imageView, path, true);


			} else {
				ImageLoader.loadWallpaper(context, item, imageView);
			}
		}
	}
}
