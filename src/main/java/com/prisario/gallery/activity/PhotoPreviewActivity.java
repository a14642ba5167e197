/*
 * Shows a swipeable full-screen preview of pictures and videos. The list arrives through
 * TempDataStore and the starting item through the launching intent, and both feed a ViewPager2
 * whose adapter shares the same list object. Touches restart two main-thread timers: one hides the
 * top and bottom bars and shows a hint, the other starts an automatic slide show after the user
 * has been idle. Toolbar buttons, popup menus and slide gestures act on whichever entity the pager
 * currently shows. Event-bus subscriptions remove, insert or refresh entries in that shared list
 * and close the screen once it is empty.
 */
package com.prisario.gallery.activity;

import helper.SelectionManager;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.dialog.FileNameDialog;
import helper.ActionMenuBuilder;
import app.gallery.ops.AppConstants;
import app.gallery.ops.DateUtils;
import app.gallery.ops.FileOperations;
import app.gallery.ops.ImageOperations;
import app.gallery.ops.TempDataStore;
import app.gallery.ops.SettingsManager;
import app.gallery.ops.ViewUtils;
import app.ids.LayoutIds;
import app.ids.ResourceIds;
import app.ids.StringIds;

import com.prisario.gallery.base.BaseGalleryActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.theme.view.ColorImageView;
import com.prisario.gallery.view.dragview.SlideUpLayout;
import com.lb.library.AndroidUtil;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import events.AlbumEmptyEvent;
import app.event.CancelLockEvent;
import events.DataDeleteEvent;
import events.DataInsertEvent;
import event.EventBus;
import event.EventType;
import event.FolderChangedEvent;
import app.event.LockEvent;
import events.RotateImageEvent;
import events.SearchInsertEvent;

import dao.GroupDao;

import popup.AddMenu;
import popup.BaseMenuPopup;
import menu.MenuItem2;
import popup.MenuItems;
import popup.MenuPopup;

import subtitle.SubtitleDownloadEvent;

import slide.SlideTouchHelper;

import feedback.ClickFeedback;

import player.VideoPlayer;

import video.VideoSubtitleChangeEvent;

import storage.ManageStorageHelper;

import util.FileNameUtil;
import util.KeyboardUtils;
import util.StatusBarHelper;
import util.ToastUtil;
import util.WindowFlagHelper;

import preview.PreviewAdapter;

import base.BaseDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as both the click target for its own toolbar and the listener for the menus it opens, so
 * every action resolves its item through currentEntity() at click time.
 */
public class PhotoPreviewActivity extends BaseGalleryActivity implements BaseMenuPopup.MenuClickListener {
    /**
     * Passed as-is to PreviewAdapter, so every add or remove below must be followed by
     * notifyDataSetChanged to keep the pager in step.
     */
    private ArrayList<ImageEntity> imageList = new ArrayList<>();

    /**
     * Mirrors the pager page but is also shifted by hand when entries are inserted before it, so
     * the same item stays on screen.
     */
    private int currentIndex;
    /**
     * Comes from the intent and may be null; its presence and id decide which data-change events
     * remove or insert items.
     */
    private GroupEntity group;
    private boolean isSlide, updateData;
    private boolean isPrivacy;
    private boolean videoAutoPlay;
    private PreviewAdapter adapter;
    /**
     * Non-null only when the preview was opened for picking; that mode hides the bottom bar and
     * the more button, shows the select check, and disables auto slide.
     */
    private SelectionManager pictureSelector;

    private ViewPager2 viewPager;
    private ViewGroup topLayout, bottomLayout, hintLayout;
    private TextView dateView, nameView;
    private ImageView favoriteView;
    private ColorImageView selectView;
    private SlideTouchHelper slideTouchHelper;

    /**
     * Set on the first idle-triggered start and by stopSlideShow, and never cleared, so the idle
     * slide show starts at most once per screen.
     */
    private boolean slideShowStopped;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted on topLayout five seconds after the last touch; the visibility check keeps it from
     * hiding bars that are already hidden.
     */
    private final Runnable hideControlsTask = new Runnable() {
        @Override
        public void run() {
            if (topLayout.getVisibility() == View.VISIBLE) {
                hideControls();
            }
        }
    };
    private final Runnable slideShowTask = new Runnable() {
        @Override
        public void run() {
            if (!slideShowStopped) {
                startSlideShow();
                slideShowStopped = true;
            }
        }
    };

    private int screenTimeout = 15;

    /**
     * Re-reads the pager position on every call and clamps it into the list range, writing the
     * result back to currentIndex; an empty or null list yields a new blank ImageEntity rather
     * than null.
     */
    private ImageEntity currentEntity() {
        if (imageList == null || imageList.isEmpty()) return new ImageEntity();
        currentIndex = viewPager.getCurrentItem();
        if (currentIndex < 0) currentIndex = 0;
        else if (currentIndex >= imageList.size()) currentIndex = imageList.size() - 1;
        return imageList.get(currentIndex);
    }

    /**
     * Opens the player only outside slide mode, only for a video, only when auto-play is on and
     * only when the player's play mode value is not 2. The whole adapter list goes in as the
     * playlist. Any exception, such as an index outside the list, is printed and swallowed.
     */
    private void playCurrentVideo() {
        try {
            ImageEntity entity = imageList.get(currentIndex);
            if (!isSlide && !slideTouchHelper.isPlaying()) {
                if (videoAutoPlay && !entity.isImage() && VideoPlayer.getInstance().getPlayMode().getValue() != 2) {
                    VideoPlayer.getInstance().setPlayList(adapter.getImages(), entity, 0);
                    VideoPlayActivity.open(this, true);
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public List<MenuItem2> getMenuItems() {
        List<MenuItem2> list = new ArrayList<>();
        ActionMenuBuilder.addMenuItems(list, currentEntity());
        return list;
    }

    @Override
    public List<MenuItem2> getHeaderItems() {
        return MenuItems.getPreviewItems();
    }

    /**
     * Dispatches on the title resource id, and most branches wrap the current entity in a
     * one-element list because the operations take lists.
     */
    @Override
    public void onMenuClick(MenuItem2 item, View view) {
        if (item.getTitleId() == StringIds.menuMoveToAlbum) {
            ArrayList<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            MoveToAlbumActivity.open(this, list, true);
        } else if (item.getTitleId() == StringIds.menuMoveTo) {
            moveToAlbum();
        } else if (item.getTitleId() == StringIds.menuSlideShow) {
            startSlideShow();
        } else if (item.getTitleId() == StringIds.menuMore) {
            new MenuPopup(this, 1, this).show(view);
        } else if (item.getTitleId() == StringIds.menuRotateLeft) {
            // The rotation angles are clockwise degrees: 270 turns the image left, 90 turns it
            // right.
            ImageOperations.rotateImage(currentEntity(), 270);
        } else if (item.getTitleId() == StringIds.menuRotateRight) {
            ImageOperations.rotateImage(currentEntity(), 90);
        } else if (item.getTitleId() == StringIds.menuRotate180) {
            ImageOperations.rotateImage(currentEntity(), 180);
        } else if (item.getTitleId() == StringIds.menuRename) {
            showRenameDialog();
        } else if (item.getTitleId() == StringIds.menuSetWallpaper) {
            ImageOperations.setAsWallpaper(this, currentEntity());
        } else if (item.getTitleId() == StringIds.menuCreateShortcut) {
            ImageOperations.createShortcutAsync(this, currentEntity());
        } else if (item.getTitleId() == StringIds.menuViewImage) {
            ImageOperations.viewImage(this, currentEntity());
        } else if (item.getTitleId() == StringIds.menuAddToPrivacy) {
            ArrayList<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            // The FolderChangedEvent posted on success also reaches onPrivacyChange here, which
            // drops the item from this preview.
            if (GroupDao.getInstance().moveToAlbum(list, "")) {
                ToastUtil.show(PhotoPreviewActivity.this, getString(StringIds.msgAddedToPrivacy, 1));
                EventBus.getInstance().post(new FolderChangedEvent());
            }
        } else if (item.getTitleId() == StringIds.menuMoveToPrivacyAlbum) {
            ArrayList<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            MoveToPrivacyAlbumActivity.start(this, list);
        } else if (item.getTitleId() == StringIds.menuDetail) {
            if (isPrivacy) DetailPrivacyActivity.launch(this, currentEntity());
            else DetailPreviewActivity.launch(this, currentEntity());
        }
    }

    /**
     * The codes 2006 and 2007 are the ones onStartClick passes when asking for all-files access
     * before crop and edit. Returning from that screen therefore retries the same action on the
     * page now showing, without checking resultCode.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2006) {
            ImageOperations.cropImageWithPermission(this, imageList.get(viewPager.getCurrentItem()));
        } else if (requestCode == 2007) {
            ImageOperations.editPhoto(this, currentEntity());
        }
    }

    private void showRenameDialog() {
        // Captured once, so the rename targets the item that was showing when the dialog opened,
        // even if the pager moves.
        ImageEntity entity = currentEntity();
        BaseDialog dialog = new FileNameDialog(this, new FileNameDialog.InputListener() {
            @Override
            public void onInputReady(EditText editText) {
                editText.setText(FileNameUtil.removeExtension(entity.getPath()));
                editText.setHint(entity.isImage() ? StringIds.hintImageName : StringIds.hintVideoName);
                editText.setSelectAllOnFocus(true);
                KeyboardUtils.showKeyboard(editText, PhotoPreviewActivity.this);
            }

            @Override
            public void onInputConfirmed(Dialog dialog, String input) {
                // Blank or whitespace-only input keeps the dialog open and shows an error toast.
                if (TextUtils.isEmpty(input.trim())) {
                    ToastUtil.show(PhotoPreviewActivity.this, getString(StringIds.errorEmptyName));
                    return;
                }
                // The dialog closes only when renameImage returns true; the async callback
                // refreshes the name and date labels.
                if (ImageOperations.renameImage(PhotoPreviewActivity.this, entity, input, this::onRenameResult)) dialog.dismiss();
            }

            private void onRenameResult(boolean ok) {
                refreshInfo();
            }
        });
        try {
            dialog.show();
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // While a slide show runs, back only stops it, and a second press leaves the screen.
        if (slideTouchHelper != null && slideTouchHelper.isPlaying()) {
            stopSlideShow();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.photoPreview;
    }

    @Override
    protected boolean usesEventBus() {
        return true;
    }

    @Override
    protected boolean onPreCreate(Bundle savedInstanceState) {
        WindowFlagHelper.applyWindowFlags(this);
        return super.onPreCreate(savedInstanceState);
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        StatusBarHelper.setLightStatusBar(this, false);

        // SlideTouchHelper calls scrollToEntity with an entity, which moves the pager there and
        // brings the controls back.
        slideTouchHelper = new SlideTouchHelper(this, findViewById(ResourceIds.slideTouchLayout), this::scrollToEntity);
        viewPager = findViewById(ResourceIds.viewPager);
        SlideUpLayout slideUpLayout = findViewById(ResourceIds.slideUpLayout);
        slideUpLayout.setSlideUpListener(new SlideUpLayout.SlideUpListener() {
            @Override
            public void onSlideUpDetail() {
                if (isPrivacy) DetailPrivacyActivity.launch(PhotoPreviewActivity.this, currentEntity());
                else DetailPreviewActivity.launch(PhotoPreviewActivity.this, currentEntity());
            }

            @Override
            public void onSlideUpFinish() {
                finish();
            }
        });
        // Dragging the content up either opens the detail screen or, through onSlideUpFinish,
        // closes the preview; the top bar and bottom bar move along with the drag.
        slideUpLayout.setTargetViews(findViewById(ResourceIds.dragContent), viewPager);
        topLayout = findViewById(ResourceIds.topLayout);
        bottomLayout = findViewById(ResourceIds.bottomLayout);
        slideUpLayout.addFollowView(findViewById(ResourceIds.topBar));
        slideUpLayout.addFollowView(bottomLayout);

        favoriteView = findViewById(ResourceIds.favorite);
        hintLayout = findViewById(ResourceIds.hintLayout);
        selectView = findViewById(ResourceIds.select);
        selectView.setBackgroundView(findViewById(ResourceIds.selectBackground));
        dateView = findViewById(ResourceIds.date);
        // Date and name labels stay in their layout visibility unless the settings switch them on.
        if (SettingsManager.getInstance().isShowDate()) {
            dateView.setVisibility(View.VISIBLE);
        }
        nameView = findViewById(ResourceIds.name);
        if (SettingsManager.getInstance().isShowName()) {
            nameView.setVisibility(View.VISIBLE);
        }
        // Every toolbar button shares onStartClick, which applies the fast-click and empty-list
        // guards before dispatching on the view id.
        findViewById(ResourceIds.back).setOnClickListener(this::onStartClick);
        favoriteView.setOnClickListener(this::onStartClick);
        selectView.setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.more).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.delete).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.remove).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.crop).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.edit).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.actions).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.multiSelect).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.share).setOnClickListener(this::onStartClick);
        findViewById(ResourceIds.moveTo).setOnClickListener(this::onStartClick);
        // Must run last, because initData uses the views and the slideTouchHelper assigned above.
        initData();
    }

    @Override
    protected boolean supportsImmersive() {
        return false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        resetHideTimer();
        scheduleSlideShow();
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception err) {
            return false;
        }
    }

    /**
     * Redraws the labels and button states for the current page. A date of 0 and an empty display
     * name both show as blank text.
     */
    private void refreshInfo() {
        if (imageList.size() == 0 || currentIndex <= -1) return;
        ImageEntity entity = currentEntity();
        if (entity.getDateTaken() != 0) {
            dateView.setText(DateUtils.format(entity.getDateTaken()));
        } else {
            dateView.setText("");
        }
        if (!TextUtils.isEmpty(entity.getDisplayName())) {
            nameView.setText(entity.getDisplayName());
        } else {
            nameView.setText("");
        }
        if (pictureSelector != null) selectView.setSelected(pictureSelector.isSelected(entity));

        // The favourite view's selected state is the inverse of the entity's favourite flag; the
        // favorite click in onStartClick keeps to the same convention.
        favoriteView.setSelected(!entity.isFavorite());
        // Crop hands a picture to the crop activity, so it shows for pictures only.
        bottomLayout.findViewById(ResourceIds.crop).setVisibility(entity.isImage() && !entity.isPrivate() ? View.VISIBLE : View.GONE);
        // Multi-select shows under the same condition as crop: a picture that is not private.
        bottomLayout.findViewById(ResourceIds.multiSelect).setVisibility(entity.isImage() && !entity.isPrivate() ? View.VISIBLE : View.GONE);
        bottomLayout.findViewById(ResourceIds.edit).setVisibility(entity.isImage() && FileOperations.isEditable(entity) ? View.VISIBLE : View.GONE);
        // With a default folder group, edit is always hidden and move-to is shown, overriding
        // the visibility set on the lines above.
        if (BaseGalleryActivity.hasDefaultFolderGroup()) {
            bottomLayout.findViewById(ResourceIds.edit).setVisibility(View.GONE);
            bottomLayout.findViewById(ResourceIds.moveTo).setVisibility(View.VISIBLE);
        }
    }

    private void resetHideTimer() {
        if (topLayout != null) {
            topLayout.removeCallbacks(hideControlsTask);
            topLayout.postDelayed(hideControlsTask, 5000);
        }
    }

    /**
     * Picking mode never schedules an automatic slide show. Otherwise any pending run is replaced,
     * so the delay counts from the latest touch or focus gain.
     */
    private void scheduleSlideShow() {
        if (pictureSelector != null) {
            return;
        }
        if (SettingsManager.getInstance().isAutoSlide()) {
            handler.removeCallbacks(slideShowTask);
            // the idle delay never exceeds the system screen-off timeout
            long timeout = AppConstants.autoSlideDelay * 1000 > screenTimeout ? screenTimeout : AppConstants.autoSlideDelay * 1000L;
            handler.postDelayed(slideShowTask, timeout);
        }
    }

    /**
     * Keeps the screen on and hands the whole list plus the current entity to the helper. It then
     * hides every overlay and cancels both timers so neither fires during the show.
     */
    private void startSlideShow() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideTouchHelper.setData(imageList, currentEntity());
        slideTouchHelper.start();
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.GONE);
        topLayout.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(slideShowTask);
    }

    /**
     * Clears keep-screen-on even when keepScreenOn set it at start-up, and marks the show stopped
     * so the idle task cannot start it again.
     */
    public void stopSlideShow() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        slideTouchHelper.stop();
        slideShowStopped = true;
    }

    /**
     * Also restarts the hide timer, so shown controls disappear again after five seconds without
     * touches.
     */
    private void showControls() {
        if (pictureSelector == null) bottomLayout.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.VISIBLE);
        hintLayout.setVisibility(View.GONE);
        resetHideTimer();
        showSystemUi();
    }

    private void hideControls() {
        topLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        hintLayout.setVisibility(View.VISIBLE);
        hideSystemUi();
    }

    /**
     * Reads the list and the optional selector from TempDataStore and closes the screen at once if
     * no list is there. The intent supplies the group, the slide flag, the update flag and the
     * starting entity.
     */
    private void initData() {
        imageList = (ArrayList<ImageEntity>) TempDataStore.get("preview_data", false);
        if (imageList == null) {
            AndroidUtil.end(this);
            return;
        }
        videoAutoPlay = SettingsManager.getInstance().isVideoAutoPlay();
        pictureSelector = (SelectionManager) TempDataStore.get("picture_selector", false);
        group = getIntent().getParcelableExtra("group_entity");
        isSlide = getIntent().getBooleanExtra("is_slide", false);
        updateData = getIntent().getBooleanExtra("updata_data", false);

        ImageEntity entity = getIntent().getParcelableExtra("preview_position");
        // With no start entity and ascending sort, the preview opens on the last item; with
        // neither, currentIndex keeps its default of 0.
        if (AppConstants.sortAscending && entity == null) {
            currentIndex = imageList.size() - 1;
        } else if (entity != null) {
            currentIndex = imageList.indexOf(entity);
        }

        // Needs isSlide to be set first, since that flag decides whether the flag and the
        // screen-off timeout are applied.
        keepScreenOn();

        adapter = new PreviewAdapter(this, imageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentIndex, false);
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // The old index is captured before it is overwritten, and its page is reset in a
                // later post so the reset runs after the page change finishes.
                final int preIndex = currentIndex;
                viewPager.post(() -> notifyAdapterPage(preIndex));
                currentIndex = position;
                refreshInfo();
                playCurrentVideo();
            }

            private void notifyAdapterPage(int position) {
                adapter.resetPage(position);
            }
        });

        // Privacy is decided from the first item alone. That swaps delete for remove-from-private
        // and hides the favorite button.
        if (imageList != null && imageList.size() > 0 && imageList.get(0).isPrivate()) {
            findViewById(ResourceIds.delete).setVisibility(View.GONE);
            findViewById(ResourceIds.remove).setVisibility(View.VISIBLE);
            favoriteView.setVisibility(View.GONE);
            isPrivacy = true;
        }

        // Slide mode skips the controls entirely. Picking mode shows the select check instead of
        // the more and favorite buttons and does not auto-play the first video.
        if (isSlide) {
            startSlideShow();
        } else {
            showControls();
            if (pictureSelector != null) {
                findViewById(ResourceIds.more).setVisibility(View.GONE);
                favoriteView.setVisibility(View.GONE);
                selectView.setVisibility(View.VISIBLE);
                showSystemUi();
            } else {
                playCurrentVideo();
            }
        }
        refreshInfo();
    }

    /**
     * Jumps without animation and brings the controls back, which restarts the hide timer.
     */
    private void scrollToEntity(ImageEntity entity) {
        currentIndex = imageList.indexOf(entity);
        viewPager.setCurrentItem(currentIndex, false);
        showControls();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (slideTouchHelper == null || slideTouchHelper.isPlaying()) return;
            scheduleSlideShow();
            resetHideTimer();
        } else {
            if (topLayout != null) {
                topLayout.removeCallbacks(hideControlsTask);
            }
            handler.removeCallbacks(slideShowTask);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The slide show lays itself out again on rotation or resize; the regular pager needs
        // nothing extra here.
        if (slideTouchHelper == null) return;
        if (slideTouchHelper.isPlaying()) slideTouchHelper.relayout();
    }

    @Override
    protected void onDestroy() {
        // Pending tasks are removed so they cannot run against views after the activity is gone.
        topLayout.removeCallbacks(hideControlsTask);
        handler.removeCallbacks(slideShowTask);
        super.onDestroy();
    }

    public void onStartClick(View view) {
        // Fast repeat taps are ignored. An empty list closes the screen with a "file does not
        // exist" toast, while a pager position past the end only shows the toast.
        if (ViewUtils.isFastClick()) return;
        if (imageList.isEmpty()) {
            ToastUtil.show(this, StringIds.msgFileNotExist);
            finish();
            return;
        } else if (viewPager.getCurrentItem() >= imageList.size()) {
            ToastUtil.show(this, StringIds.msgFileNotExist);
            return;
        }
        int viewId = view.getId();
        if (viewId == ResourceIds.back) {
            onBackPressed();
        } else if (viewId == ResourceIds.more) {
            new AddMenu(this, this).show(view);
        } else if (viewId == ResourceIds.delete) {
            ArrayList<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            // Deleting the only remaining item first calls setEnabled(false) before the delete
            // destination is chosen.
            if (imageList.size() == 1) {
                setEnabled(false);
            }
            chooseDestination(list);
        } else if (viewId == ResourceIds.remove) {
            ArrayList<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            ImageOperations.restoreFromPrivate(this, list, null);
        } else if (viewId == ResourceIds.crop) {
            // From Android 11 on, crop and edit need all-files access; without it, the permission
            // screen opens, and onActivityResult finishes the action.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ManageStorageHelper.requestPermission(this, 2006);
                    return;
                }
            }
            ImageOperations.cropImageWithPermission(this, currentEntity());
        } else if (viewId == ResourceIds.multiSelect) {
            ArrayList<ImageEntity> list = new ArrayList<>();
            list.add(currentEntity());
            ImageOperations.showMultiSelectDialog(this, list);
        } else if (viewId == ResourceIds.edit) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    ManageStorageHelper.requestPermission(this, 2007);
                    return;
                }
            }
            ImageOperations.editPhoto(this, currentEntity());
        } else if (viewId == ResourceIds.moveTo) {
            moveToAlbum();
        } else if (viewId == ResourceIds.share) {
            ShareActivity.start(this, imageList, null, currentEntity());
        } else if (viewId == ResourceIds.actions) {
            List<ImageEntity> list = new ArrayList<>(1);
            list.add(currentEntity());
            ImageOperations.showActionDialog(this, list, null);
        } else if (viewId == ResourceIds.favorite) {
            ClickFeedback.getInstance().perform(view);
            ImageEntity entity = currentEntity();
            ArrayList<ImageEntity> arrayList = new ArrayList<>(1);
            arrayList.add(entity);
            // Setting the view to the current flag flips its display at once, following the
            // inverted convention in refreshInfo, before the asynchronous write stores the negated
            // flag.
            favoriteView.setSelected(entity.isFavorite());
            ImageOperations.setFavoriteAsync(this, arrayList, !entity.isFavorite());
        } else if (viewId == ResourceIds.select) {
            // The selector is updated from the check's old state, then the check flips, so both
            // end up showing the same new state.
            if (pictureSelector != null) pictureSelector.setSelected(currentEntity(), !selectView.isSelected());
            selectView.setSelected(!selectView.isSelected());
        }
    }

    /**
     * Private items go to the privacy-album picker and all others to the normal album picker.
     */
    private void moveToAlbum() {
        ImageEntity imageEntity = currentEntity();
        ArrayList<ImageEntity> arrayList = new ArrayList<>(1);
        arrayList.add(imageEntity);
        if (imageEntity.isPrivate()) {
            MoveToPrivacyAlbumActivity.start(this, arrayList);
        } else {
            MoveToAlbumActivity.open(this, arrayList, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataChange(EventType event) {
        if (event.type == 3) {
            adapter.notifyDataSetChanged();
        }
        if (event.type == 8 || event.type == 10 || event.type == 7 || event.type == 6 || event.type == 4 && group != null || event.type == 1 && group != null && group.getId() == 2) {
            // Inside that branch, the item on the current page is removed, except that type 4
            // leaves the list untouched for group ids 2, 6, 3 and 8.
            if (event.type != 4 || group.getId() != 2 && group.getId() != 6 && group.getId() != 3 && group.getId() != 8) {
                imageList.remove(viewPager.getCurrentItem());
            }
            // An emptied list closes the screen, and AlbumEmptyEvent is posted first only when no
            // group is set.
            if (imageList.size() == 0) {
                if (group == null) {
                    EventBus.getInstance().post(new AlbumEmptyEvent());
                }
                AndroidUtil.end(this);
                return;
            }
            if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
            adapter.notifyDataSetChanged();
            refreshInfo();
        }
        ImageEntity entity = event.getImage();
        // Inserts the event's image at the clamped current index and moves one step right, so the
        // page keeps showing the same item. Example: index 3 puts the new image at 3 and leaves
        // the pager on 4.
        if (event.type == 5 && group == null && entity != null) {
            if (currentIndex < 0) currentIndex = 0;
            if (currentIndex > imageList.size()) currentIndex = imageList.size();
            imageList.add(currentIndex, entity);
            currentIndex++;
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataDelete(DataDeleteEvent event) {
        List<ImageEntity> list = event.getImages();
        if (imageList == null) {
            return;
        }
        // The entity on screen is remembered before removal so it can be found again at its new
        // position. If it was among the deleted ones, currentIndex keeps its old value.
        ImageEntity entity = imageList.get(currentIndex);
        imageList.removeAll(list);
        if (imageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        int index = imageList.indexOf(entity);
        if (index >= 0) {
            currentIndex = index;
        }
        adapter.notifyDataSetChanged();
        refreshInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDataInsert(DataInsertEvent event) {
        // Prepending shifts the current item right by the number inserted. Example: index 2 plus
        // three new images becomes 5. Appending in ascending order leaves the index unchanged.
        if (updateData && !isPrivacy) {
            if (AppConstants.sortAscending) {
                imageList.addAll(event.getImages());
            } else {
                imageList.addAll(0, event.getImages());
                currentIndex += event.getImages().size();
            }
            adapter.notifyDataSetChanged();
            viewPager.setCurrentItem(currentIndex, false);
        }
        if (!updateData && event.getImages().size() > 0 && group != null) {
            // Only the first inserted image's bucket is compared with the group's, and the
            // position is restored by finding the shown entity again.
            if (event.getImages().get(0).getBucketId() == group.getBucketId()) {
                if (imageList == null) {
                    return;
                }
                if (AppConstants.sortAscending) {
                    imageList.addAll(event.getImages());
                } else {
                    ImageEntity entity = imageList.get(currentIndex);
                    imageList.addAll(0, event.getImages());
                    int index = imageList.indexOf(entity);
                    if (index >= 0) {
                        currentIndex = index;
                    }
                }
                adapter.notifyDataSetChanged();
                viewPager.setCurrentItem(currentIndex, false);
            }
        }
    }

    @Subscribe
    public void onCancelLock(CancelLockEvent event) {
        if (isPrivacy) {
            finish();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSearchInsert(SearchInsertEvent event) {
        if (imageList != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void onRotateImage(RotateImageEvent event) {
        // Rotates whatever entity is on screen when the event arrives, by the angle the event
        // carries.
        ImageOperations.rotateImage(currentEntity(), event.angle);
    }

    @Subscribe
    public void onLockPrivate(LockEvent event) {
        if (isPrivacy) {
            showInterstitial();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyChange(FolderChangedEvent event) {
        if (!imageList.isEmpty()) {
            imageList.remove(viewPager.getCurrentItem());
        }
        if (imageList.size() == 0) {
            AndroidUtil.end(this);
            return;
        }
        if (currentIndex > 0) viewPager.setCurrentItem(currentIndex, false);
        adapter.notifyDataSetChanged();
        refreshInfo();
    }

    private void keepScreenOn() {
        // The system screen-off timeout is read in milliseconds, matching the millisecond delays
        // compared in scheduleSlideShow. If the setting is missing, the field keeps its initial
        // value.
        if (isSlide || SettingsManager.getInstance().isAutoSlide()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            try {
                screenTimeout = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    @Subscribe
    public void onSubtitleDownloadResult(SubtitleDownloadEvent event) {
        // Copies the subtitle from the player's current video onto the matching entry here. The
        // match requires both list equality and a case-insensitive path match, so later playback
        // of this list carries the subtitle.
        ImageEntity entity = VideoPlayer.getInstance().getCurrentVideo();
        int index = imageList.indexOf(entity);
        if (index > -1) {
            if (imageList.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
                imageList.get(index).setSubtitle(entity.getSubtitle());
            }
        }
    }

    @Subscribe
    public void onVideoSubtitleChange(VideoSubtitleChangeEvent event) {
        // Same copy as onSubtitleDownloadResult, triggered when the subtitle is changed in the
        // player instead of downloaded.
        ImageEntity entity = VideoPlayer.getInstance().getCurrentVideo();
        int index = imageList.indexOf(entity);
        if (index > -1) {
            if (imageList.get(index).getPath().equalsIgnoreCase(entity.getPath())) {
                imageList.get(index).setSubtitle(entity.getSubtitle());
            }
        }
    }
}
