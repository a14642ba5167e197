/*
 * Adds three things to BasePage: a second load on attach, a contentView slot and a rename dialog
 * for albums. renameGroup opens a FileNameDialog prefilled with the album name and calls the
 * onRenamed hook when the rename call reports success.
 */
package app.privacy.album;

import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import app.dialog.FileNameDialog;
import app.gallery.ops.ImageOperations;
import app.ids.StringIds;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;

import util.ToastUtil;
import util.KeyboardUtils;

import base.BaseDialog;

public abstract class BaseGroupPage extends BasePage implements View.OnClickListener {
    protected View contentView;

    public BaseGroupPage(BaseActivity activity) {
        super(activity);
    }

    @Override
    public void attach(ViewGroup group) {
        super.attach(group);
        contentView = getContentView();
        reload();
    }

    public View getContentView() {
        return contentView;
    }

    @Override
    public void onClick(View view) {

    }

    public void renameGroup(GroupEntity groupEntity) {
        BaseDialog baseDialog = new FileNameDialog(activity, new FileNameDialog.InputListener() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(groupEntity.getBucketName());
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, activity);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String str) {
                // A blank or whitespace-only name shows a toast and returns before dismiss, so the
                // dialog stays open for another try.
                if (TextUtils.isEmpty(str.trim())) {
                    ToastUtil.show(activity, StringIds.nameEmpty);
                    return;
                }
                // onRenamed runs only when renameAlbumAsync returns true; the dialog closes either
                // way.
                if (ImageOperations.renameAlbumAsync(groupEntity, str)) {
                    onRenamed();
                }
                dialog.dismiss();
            }
        });
        try {
            baseDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onRenamed() {
    }
}
