/*
 * Reuses takeImages and AlbumListAdapter from the gallery picker. The list holds a built-in
 * default-folder entry followed by the groups from GroupDao. Picking one asks GroupDao to move the
 * items under that album's name. On success the screen toasts the count, posts a
 * FolderChangedEvent on the event bus and sets RESULT_OK.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;

import java.util.ArrayList;
import java.util.List;

import app.gallery.ops.TempDataStore;
import dao.GroupDao;
import event.EventBus;
import event.FolderChangedEvent;
import util.ToastUtil;
import tool.app.safe.applocker.R;

/**
 * Picks a private album (the default folder first) and moves the chosen vault items into it.
 * Finishes with RESULT_OK (request code 8) once they moved.
 */
public class MoveToPrivacyAlbumActivity extends BaseActivity {
    private static final String KEY_IMAGES = "move_to_privacy_album_images";
    /**
     * Id given to the built-in default-folder row; onAlbumChosen compares against it to tell that
     * row from the groups.
     */
    private static final int DEFAULT_FOLDER_ID = 100;
    private List<ImageEntity> images;

    public static void start(BaseActivity activity, List<ImageEntity> images) {
        // Copied, so later changes to the caller's list do not reach this screen.
        TempDataStore.put(KEY_IMAGES, new ArrayList<>(images));
        activity.startActivityForResult(new Intent(activity, MoveToPrivacyAlbumActivity.class), 8);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_album_pick;
    }

    @Override
    protected void initView(View root, Bundle savedInstanceState) {
        super.initView(root, savedInstanceState);
        images = MoveToAlbumActivity.takeImages(this, KEY_IMAGES, R.string.move_to_privacy_album);
        if (images == null) {
            return;
        }
        List<GroupEntity> albums = new ArrayList<>();
        albums.add(new GroupEntity(DEFAULT_FOLDER_ID, getString(R.string.default_folder)));
        albums.addAll(GroupDao.getInstance().getGroups(false));
        RecyclerView list = findViewById(R.id.album_pick_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(new MoveToAlbumActivity.AlbumListAdapter(albums, this::onAlbumChosen));
    }

    private void onAlbumChosen(GroupEntity album) {
        // The default folder holds the items without an album name.
        String name = album.getId() == DEFAULT_FOLDER_ID ? "" : album.getBucketName();
        // On false the screen still closes, but with no toast, no event and no RESULT_OK, so the
        // caller sees RESULT_CANCELED.
        if (GroupDao.getInstance().moveToAlbum(images, name)) {
            ToastUtil.show(this, getString(R.string.moved_to_album_count, images.size()));
            EventBus.getInstance().post(new FolderChangedEvent());
            setResult(RESULT_OK);
        }
        // The screen closes after any pick, so each visit moves the items at most once and the
        // caller learns the outcome only from the result code.
        finish();
    }
}
