package editor;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.prisario.gallery.base.BaseActivity;

import app.gallery.ops.UriHelper;
import editconfig.EditOptionsBuilder;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Hands a picture to the system's photo editor (ACTION_EDIT); the result comes back to the
 * activity under requestCode.
 */
public class EditLauncher {

    public static void launch(BaseActivity activity, int requestCode, EditOptionsBuilder options) {
        Intent intent = new Intent(Intent.ACTION_EDIT);
        intent.setDataAndType(UriHelper.getShareUri(activity, options.imagePath), "image/*");
        // Lets the chosen editor read and write the shared URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Both a folder and a delegate are needed; without either, no EXTRA_OUTPUT is sent.
        if (options.outputDir != null && options.saveDelegate != null) {
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(options.saveDelegate.getOutputFile(options.outputDir)));
        }
        // Any failure to start ends in a toast only; nothing is rethrown and no result comes back.
        try {
            activity.startActivityForResult(Intent.createChooser(intent, activity.getString(R.string.edit_with)), requestCode);
        } catch (Exception e) {
            ToastUtil.show(activity, R.string.no_app_to_open);
        }
    }
}
