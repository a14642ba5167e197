package feature;

import android.content.Intent;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.ops.UriHelper;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Hands a picture to the system's crop activity; the result comes back under requestCode.
 */
public class CropLauncher {

    public static void launch(BaseActivity activity, ImageEntity image, int requestCode) {
        // Not a public platform action, so it only works where an installed app handles it.
        // Otherwise the catch below shows a toast.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(UriHelper.getShareUri(activity, image.getPath()), "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // The string "true", not a boolean, is the extra that crop activities read.
        intent.putExtra("crop", "true");
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.no_app_to_open);
        }
    }
}
