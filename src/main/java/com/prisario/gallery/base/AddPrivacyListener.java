/*
 * Handles the name dialog that opens when the user creates a new album from the group chooser. It
 * prefills a default name and selects it, then validates the entered name. If the name is
 * accepted, it moves the selected images into that album through the owning activity.
 */
package com.prisario.gallery.base;

import helper.ImageListUtils;

import android.app.Dialog;
import android.text.TextUtils;
import android.widget.EditText;

import app.dialog.FileNameDialog;

import app.ids.StringIds;

import util.KeyboardUtils;
import util.ToastUtil;

class AddPrivacyListener implements FileNameDialog.InputListener {
    final GroupSelectCallback listener;

    AddPrivacyListener(GroupSelectCallback groupSelectCallback) {
        this.listener = groupSelectCallback;
    }

    @Override
    public void onInputReady(EditText editText) {
        editText.setText(ImageListUtils.getDefaultAlbumName(listener.activity, ImageListUtils.groups));
        editText.setSelectAllOnFocus(true);
        editText.setHint(StringIds.albumNameHint);
        KeyboardUtils.showKeyboard(editText, listener.activity);
    }

    @Override
    public void onInputConfirmed(Dialog dialog, String text) {
        text = text.trim();
        // A blank or already used name shows a toast and leaves the dialog open for another try.
        if (TextUtils.isEmpty(text)) {
            ToastUtil.show(listener.activity, StringIds.albumNameHint);
        } else if (ImageListUtils.isAlbumNameTaken(text, ImageListUtils.groups)) {
            ToastUtil.show(listener.activity, StringIds.albumNameExists);
        } else {
            dialog.dismiss();
            // Passing true makes onPrivacyAdded register the new name in GroupDao once the move
            // reports success.
            listener.activity.addToPrivacyAlbum(text, listener.images, true, listener.callback);
        }
    }
}
