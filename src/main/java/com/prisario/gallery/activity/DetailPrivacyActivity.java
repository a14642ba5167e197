package com.prisario.gallery.activity;

import android.content.Intent;

import org.greenrobot.eventbus.Subscribe;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.event.CancelLockEvent;
import app.event.LockEvent;

import app.gallery.ops.TempDataStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the image detail screen for a single image, as DetailPreviewActivity does, and turns on
 * event-bus handling so lock events reach it. A CancelLockEvent closes the screen, and a LockEvent
 * shows an interstitial, the same responses as AlbumPrivacyActivity.
 */
public class DetailPrivacyActivity extends DetailActivity {

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        finish();
    }

    @Subscribe
    public void onLockPrivate(LockEvent event) {
        showInterstitial();
    }

    public static void launch(BaseActivity baseActivity, ImageEntity imageEntity) {
        Intent intent = new Intent(baseActivity, DetailPrivacyActivity.class);
        List<ImageEntity> list = new ArrayList<>();
        list.add(imageEntity);
        // Uses the same key that DetailActivity.initView reads.
        TempDataStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }
}
