/*
 * Listener for the group chooser that keeps the activity, images and completion listener. Choosing
 * an existing group and creating a new one both end in BaseActivity.addToPrivacyAlbum.
 */
package com.prisario.gallery.base;

import com.prisario.gallery.entity.GroupEntity;

import app.dialog.FileNameDialog;
import app.dialog.GroupSelectDialog;

import java.util.List;

class GroupSelectCallback implements GroupSelectDialog.GroupSelectListener {
    final BaseActivity activity;
    final List images;
    final BaseActivity.OnCompleteListener callback;

    GroupSelectCallback(BaseActivity baseActivity, List list, BaseActivity.OnCompleteListener onCompleteListener) {
        this.activity = baseActivity;
        this.images = list;
        this.callback = onCompleteListener;
    }

    @Override
    public void onAddGroup() {
        // The new-name dialog shares this object through AddPrivacyListener and is stored on the
        // activity; failures to show it are ignored.
        activity.editDialog = new FileNameDialog(activity, 2, new AddPrivacyListener(this));
        try {
            activity.editDialog.show();
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onGroupChosen(GroupEntity group) {
        // Group id 100 is the default folder, which carries no target name
        String name = (group == null || group.getId() == 100) ? null : group.getBucketName();
        activity.addToPrivacyAlbum(name, images, false, callback);
    }
}
