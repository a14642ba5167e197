/*
 * Opens the image detail screen for a single image by wrapping it in a one-element list under the
 * "preview_detail" key that DetailActivity reads. It then applies WindowFlagHelper's window flags
 * after the inherited setup.
 */
package com.prisario.gallery.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.entity.ImageEntity;

import app.gallery.ops.TempDataStore;

import java.util.ArrayList;
import java.util.List;

import util.WindowFlagHelper;

public class DetailPreviewActivity extends DetailActivity {

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // Applied after the parent's setup, including when that setup has already called finish.
        WindowFlagHelper.applyWindowFlags(this);
    }

    public static void launch(BaseActivity baseActivity, ImageEntity imageEntity) {
        Intent intent = new Intent(baseActivity, DetailPreviewActivity.class);
        List<ImageEntity> list = new ArrayList<>();
        list.add(imageEntity);
        TempDataStore.put("preview_detail", list);
        baseActivity.startActivity(intent);
    }
}
