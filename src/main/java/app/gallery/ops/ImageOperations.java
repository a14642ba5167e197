/*
 * Static helpers that move, copy, rename, rotate, delete and restore gallery images and videos,
 * and that open dialogs and intents for viewing, sharing, editing, wallpapers and other apps. Most
 * file operations follow one pattern. A list of task items is wrapped in a FileTask. Its
 * TaskCallback's onPrepareItem sets each ImageEntity's target path, and onItemFinished rewrites
 * the entity and updates ConfigManager or GroupDao and CacheManager after each successful item. A
 * CompletionListener then reports to the ResultCallback, shows a toast and posts an EventBus
 * event, and TaskExecutor runs the task. The ImageEntity objects are mutated in place, with path
 * and targetPath swapped as items finish, so callers see the new paths on the same objects.
 */
package app.gallery.ops;

import helper.ImageListUtils;
import ui.PermissionHelper;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.executor.ExecutorPool;
import app.ids.StringIds;
import app.dialog.AlbumConfirmDialog;
import app.dialog.ChoiceDialog;
import app.dialog.HideDoneDialog;
import app.dialog.DeleteConfirmDialog;
import app.dialog.ImageChoiceDialog;
import app.dialog.OptionsDialog;
import base.BaseDialog;

import com.prisario.appwall.GiftEntity;
import com.prisario.gallery.activity.MainActivity;
import com.prisario.gallery.activity.SetWallpaperActivity;
import com.prisario.gallery.base.BaseActivity;
import com.prisario.gallery.base.BasePrivacyActivity;
import com.prisario.gallery.entity.GroupEntity;
import com.prisario.gallery.entity.ImageEntity;
import com.prisario.gallery.module.edit.PhotoEditSaveDelegate;
import com.lb.library.AndroidUtil;

import database.ConfigManager;
import database.ImageRecordFactory;

import edit.EditRecorder;

import event.EventBus;
import event.EventFactory;
import event.EventType;

import dao.GroupDao;

import shortcut.ShortcutBuilder;

import imageloader.BitmapHelper;


import editor.EditLauncher;

import editconfig.EditOptionsBuilder;

import storage.StorageUtil;

import task.CacheManager;
import task.TaskExecutor;

import taskitem.CopyTaskItem;
import taskitem.DeleteTaskItem;
import taskitem.FileTask;
import taskitem.MoveTaskItem;
import taskitem.RenameTaskItem;
import taskitem.TaskItem;

import taskcallback.TaskCallback;

import taskdata.DefaultTaskConfig;
import taskdata.TaskData;

import gift.GiftOpener;

import ads.AdManager;

import storage.ManageStorageHelper;
import path.OutputPathHelper;
import path.PathHelper;

import feature.CloudHelper;
import feature.CropLauncher;
import security.SecurityTipHelper;

import common.AppInstallUtil;
import common.BuildUtils;
import util.FileNameUtil;
import util.ListUtil;
import util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The class has no fields and every method is static. Its only state is the passed-in entities and
 * the singleton stores, caches and executors it calls.
 */
public class ImageOperations {

    /**
     * Move images into the private storage.
     *
     * @param activity The activity context
     * @param images   Images to move
     * @param pathKey  Private path key (null for none)
     * @param callback Result callback
     * @return true if operation started, false if no credential is set
     */
    public static boolean moveToPrivate(BaseActivity activity, List<ImageEntity> images,
            String pathKey, ResultCallback callback) {
        // With no lock credential, the images and callback are parked on the activity and security
        // setup is shown instead. Nothing is moved, false is returned, and this method does not
        // invoke the callback in that case.
        if (!hasLockPassword()) {
            activity.setPendingImages(images, callback);
            SecurityTipHelper.showSecuritySetup(activity);
            return false;
        }
        List<TaskItem<? extends TaskData>> taskItemList = new ArrayList<>();
        for (ImageEntity image : images) {
            taskItemList.add(new MoveTaskItem(image));
        }
        // Config, private-target flag, per-item callback and completion listener are all attached
        // before submit at the end, so the task is fully configured when it is handed to
        // TaskExecutor.
        FileTask task = new FileTask(activity, taskItemList).setConfig(new DefaultTaskConfig());
        task.setPrivateTarget(true);
        task.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    ConfigManager.getInstance().deleteImage(image);
                    image.setOriginalPath(oldPath);
                    image.setPrivateTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    // A null or empty pathKey leaves whatever key the entity already holds.
                    if (!TextUtils.isEmpty(pathKey)) {
                        image.setPathKey(pathKey);
                    }
                    GroupDao.getInstance().insertImage(image);
                    // The cache is told about both sides of the move: the new private file appears
                    // and the old public path disappears.
                    CacheManager.getInstance().onFileAdded(image.getTargetPath());
                    CacheManager.getInstance().onFileRemoved(oldPath);
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                // The target is derived from the item's current path just before it runs. The last
                // argument is 1 for images and 3 otherwise.
                image.setTargetPath(OutputPathHelper.getPrivatePath(context, image.getPath(), image.isImage() ? 1 : 3));
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (callback != null) {
                    callback.onResult(success > 0);
                }
                if (success > 0) {
                    // The HideDoneDialog is only shown when activity.isEnabled() holds and the
                    // activity is not a BasePrivacyActivity. Every other successful run falls back
                    // to a toast.
                    if (activity.isEnabled() && !(activity instanceof BasePrivacyActivity)) {
                        new HideDoneDialog(activity).show();
                    } else {
                        ToastUtil.show(activity, StringIds.privateMoveSuccess);
                    }
                    EventBus.getInstance().post(EventType.of(6));
                } else {
                    ToastUtil.show(activity, StringIds.privateOperationFailed);
                }
            }
        });
        // The method returns true as soon as the task is queued, before any file has moved. The
        // real outcome arrives later through the callback.
        TaskExecutor.getInstance().submit(task);
        return true;
    }

    /**
     * Move images into the private storage.
     *
     * @param context  The activity context
     * @param images   Images to move
     * @param pathKey  Private path key (null for none)
     */
    public static void moveImages(Context context, List<ImageEntity> images, String pathKey) {
        // Unlike moveToPrivate, there is no lock-password check, no callback and no return value.
        // The caller gets no signal of failure.
        List<TaskItem<? extends TaskData>> taskItemList = new ArrayList<>();
        for (ImageEntity image : images) {
            taskItemList.add(new MoveTaskItem(image));
        }
        // Unlike moveToPrivate, no config is set here and no toast is shown. Only events are posted,
        // and only on some success.
        FileTask task = new FileTask(context, taskItemList).setConfig(null);
        task.setPrivateTarget(true);
        task.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    ConfigManager.getInstance().deleteImage(image);
                    image.setOriginalPath(oldPath);
                    image.setPrivateTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    if (!TextUtils.isEmpty(pathKey)) {
                        image.setPathKey(pathKey);
                    }
                    GroupDao.getInstance().insertImage(image);
                    CacheManager.getInstance().onFileAdded(image.getTargetPath());
                    CacheManager.getInstance().onFileRemoved(oldPath);
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                image.setTargetPath(OutputPathHelper.getPrivatePath(context, image.getPath(), image.isImage() ? 1 : 3));
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (success > 0) {
                    // The first event is built from the entity of the first task item in the list,
                    // and a second, generic event follows it.
                    ImageEntity image = (ImageEntity) list.get(0).getData();
                    EventBus.getInstance().post(EventFactory.create(image));
                    EventBus.getInstance().post(EventType.of(0));
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Transfer images into a target album.
     *
     * @param context  The activity/context
     * @param images   Images to transfer
     * @param album    Target album
     * @param callback Result callback
     */
    public static void moveToAlbum(Context context, List<ImageEntity> images,
            GroupEntity album, ResultCallback callback) {
        // A rejected target returns immediately, and the callback is never invoked for this call.
        if (!FileOperations.checkTargetAlbum(context, images, album.getAlbumPath())) {
            return;
        }
        List<TaskItem<? extends TaskData>> moveItems = new ArrayList<>();
        for (ImageEntity image : images) {
            moveItems.add(new MoveTaskItem(image));
        }
        // An existing directory path is used as-is, and any other path gets a trailing separator.
        // For example, "/sdcard/Pics" that is not yet a directory becomes "/sdcard/Pics/" before
        // PathHelper combines it with each file name.
        String albumDir = new File(album.getAlbumPath()).isDirectory()
            ? album.getAlbumPath() : album.getAlbumPath() + File.separator;
        FileTask task = new FileTask(context, moveItems)
            .setConfig(new DefaultTaskConfig());
        // No setPrivateTarget call here, unlike the private and recycle moves.
        task.setCallback(new TaskCallback() {
            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                image.setTargetPath(PathHelper.buildTargetPath(image.getPath(), albumDir));
            }

            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    String newPath = image.getTargetPath();
                    // The path is switched to the new location before onFileChanged, so listeners
                    // see the new path. oldPath is kept for the record update and the cache move
                    // below.
                    image.setPath(newPath);
                    FileOperations.onFileChanged(image.getPath());
                    image.setBucketId(PathHelper.getBucketId(album.getAlbumPath()));
                    image.setBucketName(album.getBucketName());
                    // If album is empty, initialize it with the first image
                    if (TextUtils.isEmpty(album.getPath())) {
                        // After the first successful item sets the album path, later items see a
                        // non-empty path and skip this block, so the album record is inserted at
                        // most once per album object.
                        album.setSort(ImageListUtils.getAlbumSortOrder());
                        album.setDefaultSort(ImageListUtils.getAlbumSortOrder());
                        album.setAlbumType(1);
                        album.setPath(newPath);
                        ConfigManager.getInstance().insertAlbum(album);
                    }
                    // The album id is looked up after any insertion above, so even the first image
                    // gets the id of the freshly inserted album.
                    image.setAlbumId(ConfigManager.getInstance().getAlbumId(album));
                    ConfigManager.getInstance().updateImagePath(image, oldPath);
                    CacheManager.getInstance().onFileMoved(oldPath, newPath);
                }
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (callback != null) {
                    callback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.show(context,
                        context.getString(StringIds.albumTransferDone, "" + success));
                    EventBus.getInstance().post(EventType.of(4));
                } else {
                    ToastUtil.show(context, StringIds.operationFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Rename a single image.
     *
     * @param context  The activity/context
     * @param image    Image to rename
     * @param newName  New name (without extension)
     * @param callback Result callback
     * @return true if rename was initiated
     */
    public static boolean renameImage(Context context, ImageEntity image, String newName,
            ResultCallback callback) {
        // The existence check uses the parent folder, a separator, newName and the extension
        // string. For example, parent "/a/b", name "new" and extension ".jpg" give "/a/b/new.jpg".
        String extension = FileNameUtil.getExtension(image.getPath(), true);
        String targetPath = new File(image.getPath()).getParent()
            + File.separator + newName + extension;

        // A name clash shows a toast and returns false. No task is submitted and the callback is
        // not called.
        if (new File(targetPath).exists()) {
            ToastUtil.show(context, StringIds.nameExists);
            return false;
        }

        List<TaskItem<? extends TaskData>> taskItems = new ArrayList<>();
        // The target path is fixed here, before the task exists, which is why onPrepareItem below
        // has nothing to do.
        image.setTargetPath(PathHelper.buildRenamedPath(image.getPath(), newName));
        taskItems.add(new RenameTaskItem(image));

        FileTask task = new FileTask(context, taskItems)
            .setConfig(new DefaultTaskConfig());
        task.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    // The entity now carries the renamed path. oldPath is still needed so
                    // updateImagePath and the cache can find the previous entry.
                    image.setPath(image.getTargetPath());
                    ConfigManager.getInstance().updateImagePath(image, oldPath);
                    CacheManager.getInstance().onFileRenamed(oldPath, image.getTargetPath());
                    FileOperations.onFileChanged(image.getPath());
                    // The scan runs asynchronously. Its callback only stores the media id when the
                    // scanned path still matches the entity's current path.
                    MediaScannerConnection.scanFile(context,
                        new String[]{image.getPath()}, null,
                        (path, uri) -> {
                            // A failed scan gives a null uri, which parseId cannot take.
                            if (uri != null && path.equals(image.getPath())) {
                                image.setMediaId(ContentUris.parseId(uri));
                            }
                        });
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {}
        });
        // On zero successes only the callback hears about it; no failure toast is shown here.
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (callback != null) {
                    callback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.show(context, context.getString(StringIds.renameDone));
                    EventBus.getInstance().post(EventType.of(2));
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
        // true means the rename task was queued, not that the file was already renamed.
        return true;
    }

    /**
     * Show a confirmation dialog unless free storage is too low.
     *
     * @param activity The base activity
     * @param images   Images to act on
     * @param callback Result callback
     */
    public static void showRestoreDialog(BaseActivity activity, List<ImageEntity> images,
            ResultCallback callback) {
        long available = StorageUtil.getAvailableSize();
        // When StorageUtil reports 50000000 or less, the restore is refused with a toast. No
        // dialog opens and the callback is never called.
        if (available <= 50000000L) {
            ToastUtil.show(activity, StringIds.storageLow);
            return;
        }
        // The confirm action passes the clicked view through to restoreFromRecycleBin.
        BaseDialog dialog = new ChoiceDialog(activity,
                view -> restoreFromRecycleBin(images, callback, activity, view));
        try {
            dialog.show();
        } catch (Exception exception) {
        }
    }

    /**
     * Rotate image.
     */
    public static void rotateImage(ImageEntity image, int degrees) {
        // The new angle wraps at 360: for example, 270 plus 180 gives 450 % 360 = 90. Java's %
        // keeps the sign, so 0 plus -90 stores -90.
        int rotation = (image.getRotation() + degrees) % 360;
        image.setRotation(rotation);
        int width = image.getWidth();
        int height = image.getHeight();
        // Width and height are swapped for every degrees value except 180. For example, 90 on a
        // 4000x3000 entity makes it 3000x4000.
        if (degrees != 180) {
            image.setWidth(height);
            image.setHeight(width);
        }
        // Public images keep their rotation in ConfigManager and private ones in GroupDao,
        // matching where each kind of record lives.
        if (!image.isPrivate()) {
            ConfigManager.getInstance().updateRotation(image, rotation);
        } else {
            GroupDao.getInstance().updateRotation(image, rotation);
        }
        FileOperations.onFileChanged(image.getPath());
        EventBus.getInstance().post(EventType.of(3));
    }

    /**
     * Move selected images to the recycle location; private images are only flagged.
     */
    public static void moveToRecycleBin(BaseActivity activity, List<ImageEntity> images,
            ResultCallback callback) {
        List<TaskItem<? extends TaskData>> taskItems = new ArrayList<>();
        boolean hasHiddenFile = false;
        // The loop stops at the first private image. Once any private image is present, the whole
        // list goes to trashInBackground and the partly built move list is dropped.
        for (ImageEntity image : images) {
            if (image.isPrivate()) {
                hasHiddenFile = true;
                break;
            }
            taskItems.add(new MoveTaskItem(image));
        }
        // On the private branch, trashInBackground flags every image in the list as trashed,
        // including any non-private ones, and no files are moved.
        if (hasHiddenFile) {
            ExecutorPool.getThreadPool().execute(
                () -> trashInBackground(images, callback, activity));
            return;
        }
        FileTask task = new FileTask(activity, taskItems)
            .setConfig(new DefaultTaskConfig());
        // The recycle location is treated as a private target, the same way moveToPrivate does.
        task.setPrivateTarget(true);
        task.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    String oldPath = image.getPath();
                    // As in moveToPrivate, the public record is removed before the path changes.
                    // Here deleteTime is stamped instead of privateTime.
                    ConfigManager.getInstance().deleteImage(image);
                    image.setOriginalPath(oldPath);
                    image.setDeleteTime(System.currentTimeMillis());
                    image.setPath(image.getTargetPath());
                    GroupDao.getInstance().insertImage(image);
                    CacheManager.getInstance().onFileAdded(image.getTargetPath());
                    CacheManager.getInstance().onFileRemoved(oldPath);
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                // Recycle paths are derived from the current path, with 1 for images and 3
                // otherwise.
                image.setTargetPath(OutputPathHelper.getRecyclePath(context, image.getPath(), image.isImage() ? 1 : 3));
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (callback != null) {
                    callback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.show(activity, StringIds.deleteDone);
                    EventBus.getInstance().post(EventType.of(6));
                } else {
                    ToastUtil.show(activity, StringIds.operationFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    /**
     * Move private images back to their original paths.
     */
    public static void restoreFromPrivate(Context context, List<ImageEntity> images,
            ResultCallback callback) {
        List<TaskItem<? extends TaskData>> taskItems = new ArrayList<>();
        for (ImageEntity image : images) {
            taskItems.add(new MoveTaskItem(image));
        }
        FileTask task = new FileTask(context, taskItems)
            .setConfig(new DefaultTaskConfig());
        task.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // The entity is inserted into ConfigManager under its restored path first.
                    // Then the GroupDao row is removed by the old private path.
                    String oldPath = image.getPath();
                    String newPath = image.getTargetPath();
                    image.setPath(newPath);
                    ConfigManager.getInstance().insertImage(image);
                    GroupDao.getInstance().deleteByPath(oldPath);
                    CacheManager.getInstance().onFileInserted(newPath, ImageRecordFactory.create(image));
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                ImageEntity image = (ImageEntity) item.getData();
                // The restore location comes from the current private path and the originalPath
                // saved when the image was moved in.
                image.setTargetPath(OutputPathHelper.getRestorePath(image.getPath(), image.getOriginalPath()));
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int success) {
                if (callback != null) {
                    callback.onResult(success > 0);
                }
                if (success > 0) {
                    ToastUtil.show(context, StringIds.privateRestoreDone);
                    EventBus.getInstance().post(EventType.of(7));
                } else {
                    ToastUtil.show(context, StringIds.privateOperationFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    // --- View / Edit / Share helpers ---

    public static void viewImage(Context context, ImageEntity image) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.setDataAndType(UriHelper.getShareUri(context, image.getPath()),
            image.isImage() ? "image/*" : "video/*");
        if (Build.VERSION.SDK_INT >= 24) {
            // The receiving app gets read and write permission on the share URI, which it needs on
            // API 24 and above.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            context.startActivity(
                Intent.createChooser(intent, context.getString(StringIds.openWith)));
        } catch (Exception exception) {
            // A failure to start the chooser is only printed.
            exception.printStackTrace();
        }
    }

    /**
     * Either credential being non-empty counts as having a lock password.
     */
    public static boolean hasLockPassword() {
        // The method checks both credentials, and either being non-empty is enough.
        return !TextUtils.isEmpty(AccountManager.getInstance().getPrimaryCredential())
            || !TextUtils.isEmpty(AccountManager.getInstance().getSecondaryCredential());
    }

    private static boolean shouldDeletePermanently() {
        // && binds tighter than ||, so this reads as (API 30+ and not storage manager) or
        // autoDeletePeriod == 0 or low space. For example, API 29 with a period of 30 and ample
        // space gives false, and images go to the recycle location.
        return Build.VERSION.SDK_INT >= 30
            && !ManageStorageHelper.isStorageManager()
            || AppConstants.autoDeletePeriod == 0
            || StorageUtil.getAvailableSize() <= 50000000L;
    }

    /**
     * The list is searched in three passes, and the first pass with a hit wins: a title containing
     * "videomaker", then a title containing "veditorMaker", then a package name containing
     * keyword. The method returns null when no pass matches.
     */
    private static GiftEntity findGiftByKeyword(String keyword, List gifts) {
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String appName = gift.getTitle();
            if (appName != null && appName.contains("videomaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String appName = gift.getTitle();
            if (appName != null && appName.contains("veditorMaker")) {
                return gift;
            }
        }
        for (GiftEntity gift : (List<GiftEntity>) gifts) {
            String name = gift.getPackageName();
            if (name != null && name.contains(keyword)) {
                return gift;
            }
        }
        return null;
    }

    /**
     * On success with finishOnSuccess set, the activity is given RESULT_OK and ended.
     * copyOrMoveToAlbum uses this for moves.
     */
    private static void finishWithResult(boolean finishOnSuccess, BaseActivity activity, boolean success) {
        if (success && finishOnSuccess) {
            // The activity only finishes when the operation succeeded and the caller asked for it.
            activity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(activity);
        }
    }

    /**
     * Same body as finishWithResult; copyOrMoveToAlbum uses this one for copies.
     */
    private static void finishIfResultOk(boolean finishOnSuccess, BaseActivity activity, boolean success) {
        if (success && finishOnSuccess) {
            activity.setResult(Activity.RESULT_OK);
            AndroidUtil.end(activity);
        }
    }

    /**
     * The move flag chosen in AlbumConfirmDialog selects moveToAlbum or copyToAlbum. Each gets a
     * callback that may end the activity on success.
     */
    private static void copyOrMoveToAlbum(BaseActivity activity, List images,
                                          GroupEntity album, boolean finishOnSuccess, boolean move) {
        if (move) {
            ImageOperations.moveToAlbum(activity, images, album,
                    (boolean success) -> finishWithResult(finishOnSuccess, activity, success));
        } else {
            ImageOperations.copyToAlbum(activity, images, album,
                    (boolean success) -> finishIfResultOk(finishOnSuccess, activity, success));
        }
    }

    private static void onDeleteConfirmed(BaseActivity activity, List images,
                                          ResultCallback callback, View view) {
        // When restricted, images are deleted outright. Otherwise they are moved to the recycle
        // location through moveToRecycleBin.
        if (ImageOperations.shouldDeletePermanently()) {
            ImageOperations.deleteImages(activity, images, callback);
        } else {
            ImageOperations.moveToRecycleBin(activity, images, callback);
        }
    }

    /**
     * This path skips shouldDeletePermanently and always deletes outright.
     */
    private static void onDeleteForeverConfirmed(Context context, List images,
                                       ResultCallback callback, View view) {
        ImageOperations.deleteImages(context, images, callback);
    }

    /**
     * Invoked from completion listeners with true when at least one item succeeded. Some paths
     * post it to the UI thread with a fixed true.
     */
    public interface ResultCallback {
        void onResult(boolean success);
    }

    private static void setFavorite(List images, boolean favorite, Context context) {
        // count is the number of records ConfigManager changed. The toast shows whatever count is,
        // but the event is only posted when count > 0.
        int count = ConfigManager.getInstance().setFavorite(images, favorite);
        ToastUtil.show(context, favorite ? StringIds.hideDone : StringIds.unhideDone);
        if (count > 0) {
            EventBus.getInstance().post(EventType.of(1));
        }
    }

    private static void notifyCallback(ResultCallback callback) {
        // Always reports success; used when only database flags changed and no file task ran.
        callback.onResult(true);
    }

    private static void restoreFromRecycleBin(List images, ResultCallback callback, BaseActivity activity, View view) {
        // The list is split: non-private images become move items, and private ones are collected
        // to be un-trashed in GroupDao without touching files.
        List<TaskItem<? extends TaskData>> fileTaskItemList = new ArrayList<>();
        List<ImageEntity> hiddenImages = new ArrayList<>();
        for (ImageEntity imageEntity : (List<ImageEntity>) images) {
            if (!imageEntity.isPrivate()) {
                fileTaskItemList.add(new MoveTaskItem(imageEntity));
                continue;
            }
            hiddenImages.add(imageEntity);
        }
        if (hiddenImages.size() > 0) {
            GroupDao.getInstance().setTrashed(hiddenImages, false);
            // Only when every image is private does the method finish here: callback on the UI
            // thread, toast and event, with no file task. For a mixed list, for example 3 images
            // with 1 private, the private one is un-trashed and the other 2 go through the task,
            // whose count alone decides the callback.
            if (hiddenImages.size() == images.size()) {
                if (callback != null) {
                    activity.runOnUiThread(() -> ImageOperations.notifyCallback(callback));
                }
                ToastUtil.show(activity, StringIds.recycleRestoreDone);
                EventBus.getInstance().post(EventType.of(10));
                return;
            }
        }
        FileTask fileTask = new FileTask(activity, fileTaskItemList)
                .setConfig(new DefaultTaskConfig());
        fileTask.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> taskItem, boolean z) {
                if (z) {
                    ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                    String oldPath = imageEntity.getPath();
                    String targetPath = imageEntity.getTargetPath();
                    imageEntity.setPath(targetPath);
                    ConfigManager.getInstance().insertImage(imageEntity);
                    GroupDao.getInstance().deleteByPath(oldPath);
                    CacheManager.getInstance().onFileInserted(targetPath, ImageRecordFactory.create(imageEntity));
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> taskItem) {
                ImageEntity imageEntity = (ImageEntity) taskItem.getData();
                // The restore target is built from originalPath, which moveToRecycleBin saved
                // before moving the file.
                imageEntity.setTargetPath(OutputPathHelper.getRestorePath(imageEntity.getPath(), imageEntity.getOriginalPath()));
            }
        });
        fileTask.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int index) {
                if (callback != null) {
                    callback.onResult(index > 0);
                }
                if (index > 0) {
                    ToastUtil.show(activity, StringIds.recycleRestoreDone);
                    EventBus.getInstance().post(EventType.of(10));
                } else {
                    ToastUtil.show(activity, StringIds.recycleRestoreFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(fileTask);
    }

    private static void notifyCallbackOnUi(ResultCallback callback) {
        // Always reports true; trashInBackground posts it to the UI thread.
        callback.onResult(true);
    }

    /**
     * Runs on a pool thread from moveToRecycleBin. Only the trashed flag changes in GroupDao, and
     * the callback always receives true.
     */
    private static void trashInBackground(List images, ResultCallback callback, BaseActivity activity) {
        GroupDao.getInstance().setTrashed(images, true);
        if (callback != null) {
            activity.runOnUiThread(() -> ImageOperations.notifyCallbackOnUi(callback));
        }
        ToastUtil.show(activity, StringIds.deleteDone);
        EventBus.getInstance().post(EventType.of(6));
    }

    private static void editImage(ImageEntity image, BaseActivity activity) {
        String imagePath = image.getPath();
        // An output folder is only set when UriHelper.canWrite accepts the path. It is the folder
        // of originalPath for private images and the image's own folder otherwise; in every other
        // case it is null.
        String outputFolder = UriHelper.canWrite(imagePath)
                ? (image.isPrivate() ? new File(image.getOriginalPath()) : new File(image.getPath())).getParent()
                : null;
        // The image is recorded in EditRecorder before launch. One PhotoEditSaveDelegate serves as
        // both save and result delegate for request code 3.
        EditRecorder.getInstance().setCurrentImage(image);
        PhotoEditSaveDelegate saveDelegate = new PhotoEditSaveDelegate(imagePath);
        EditLauncher.launch(activity, 3,
                new EditOptionsBuilder().setOutputDir(outputFolder).setSaveDelegate(saveDelegate)
                        .setResultDelegate(saveDelegate).setImagePath(image.getPath()));
    }

    private static void createShortcut(BaseActivity activity, ImageEntity image) {
        try {
            // Runs on a pool thread via createShortcutAsync, and any failure, including a bitmap
            // load error, is only printed.
            ShortcutBuilder builder = new ShortcutBuilder(activity.baseContext);
            builder.setType(1);
            Bitmap icon = BitmapHelper.loadBitmap(activity, image);
            String label = PathHelper.getFileName(image.getPath());
            // Without a file name, the package name is used as the shortcut label.
            if (label == null) {
                label = activity.getPackageName();
            }
            builder.create(label, icon);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isVideo(ImageEntity image) {
        return !image.isImage();
    }

    private static void cropImage(BaseActivity activity, ImageEntity image) {
        // The crop is launched with request code 4.
        CropLauncher.launch(activity, image, 4);
    }

    private static void renameAlbum(GroupEntity album, String newName) {
        int count = ConfigManager.getInstance().renameAlbum(album, newName);
        // The event is only posted when the rename changed at least one record.
        if (count > 0) {
            EventBus.getInstance().post(EventType.of(2));
        }
    }

    public static void openCamera(BaseActivity activity) {
        Intent cameraIntent = new Intent();
        cameraIntent.setAction("android.media.action.STILL_IMAGE_CAMERA");
        try {
            // The result uses request code 1. When no camera activity can be started, the
            // exception is only printed.
            activity.startActivityForResult(cameraIntent, 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void editPhoto(BaseActivity activity, ImageEntity image) {
        // Images that FileOperations.isEditable rejects get a toast. The rest open the editor only
        // after PermissionHelper runs the action.
        if (!FileOperations.isEditable(image)) {
            ToastUtil.show(activity, StringIds.editUnsupported);
            return;
        }
        PermissionHelper.runWithPermission(activity,
            () -> editImage(image, activity));
    }

    public static void createShortcutAsync(BaseActivity activity, ImageEntity image) {
        ExecutorPool.getThreadPool().execute(() -> createShortcut(activity, image));
    }

    public static ImageChoiceDialog showMultiSelectDialog(BaseActivity activity, List<ImageEntity> images) {
        // Videos are removed from the caller's list in place, so the caller's list shrinks too.
        ListUtil.removeIf(images, image -> isVideo(image));
        ImageChoiceDialog dialog = new ImageChoiceDialog(activity, new ImageChoiceDialog.ButtonCallback() {
            @Override
            public boolean onPrimaryChoice() {
                // The primary action accepts at most 9 images and the secondary at most 18. For
                // example, 12 images are refused by the primary action but accepted by the
                // secondary.
                if (images.size() > 9) {
                    ToastUtil.show(activity,
                            activity.getString(StringIds.selectLimit, 9));
                    return false;
                }
                PermissionHelper.runWithPermission(activity,
                        () -> ImageOperations.runPrimaryAction(activity, images));
                return true;
            }

            @Override
            public boolean onSecondaryChoice() {
                if (images.size() > 18) {
                    ToastUtil.show(activity,
                            activity.getString(StringIds.selectLimit, 18));
                    return false;
                }
                PermissionHelper.runWithPermission(activity,
                        () -> ImageOperations.runSecondaryAction(activity, images));
                return true;
            }
        });
        dialog.show();
        return dialog;
    }

    private static void runPrimaryAction(BaseActivity activity, List images) {
        // The flag is only set when launched from MainActivity; nothing here resets it.
        if (activity instanceof MainActivity) {
            PermissionHelper.setFromMain(true);
        }
        CloudHelper.startPrimary(activity, images);
    }

    private static void runSecondaryAction(BaseActivity activity, List images) {
        if (activity instanceof MainActivity) {
            PermissionHelper.setFromMain(true);
        }
        CloudHelper.startSecondary(activity, images);
    }

    public static void cropImageWithPermission(BaseActivity activity, ImageEntity image) {
        PermissionHelper.runWithPermission(activity,
            () -> cropImage(activity, image));
    }

    public static boolean renameAlbumAsync(GroupEntity album, String newName) {
        // The rename runs on a pool thread, and true is returned before it finishes.
        ExecutorPool.getThreadPool().execute(() -> renameAlbum(album, newName));
        return true;
    }

    public static void setAsWallpaper(BaseActivity activity, ImageEntity image) {
        // When BuildUtils.isMiui is false, the generic options dialog is shown instead of the
        // explicit component.
        if (!BuildUtils.isMiui()) {
            ImageOperations.showWallpaperOptions(activity, image);
            return;
        }
        try {
            Uri uri = UriHelper.getShareUri(activity, image.getPath());
            ComponentName componentName = new ComponentName("com.android.thememanager",
                "com.android.thememanager.activity.WallpaperDetailActivity");
            Intent intent = new Intent("miui.intent.action.START_WALLPAPER_DETAIL");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(uri, "image/*");
            intent.putExtra("mimeType", "image/*");
            intent.setComponent(componentName);
            activity.startActivity(intent);
        } catch (Exception exception) {
            // Any launch failure, such as the named activity being absent, falls back to the
            // options dialog.
            ImageOperations.showWallpaperOptions(activity, image);
        }
    }

    public static void attachImage(BaseActivity activity, ImageEntity image) {
        Intent intent = new Intent("android.intent.action.ATTACH_DATA");
        intent.putExtra("mimeType", "image/*");
        intent.putExtra("image_orientation", image.getRotation());
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A content URI is used only for non-private images, and only below API 31 or when the app
        // is a storage manager. For example, a public image on API 33 without storage-manager
        // access gets the share URI.
        Uri uri = !image.isPrivate()
            && (Build.VERSION.SDK_INT < 31 || ManageStorageHelper.isStorageManager())
            ? UriHelper.getContentUri(activity, image.getPath())
            : UriHelper.getShareUri(activity, image.getPath());
        intent.setDataAndType(uri, "image/*");
        if (Build.VERSION.SDK_INT >= 24) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        try {
            // The chooser result arrives under request code 7.
            activity.startActivityForResult(Intent.createChooser(
                intent, activity.getString(StringIds.setAs)), 7);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public static void shareImage(Context context, ImageEntity image) {
        // A null image does nothing.
        if (image != null) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("image/*");
            intent.putExtra("android.intent.extra.STREAM",
                UriHelper.getShareUri(context, image.getPath()));
            // A new task is needed because the context may not be an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (Build.VERSION.SDK_INT >= 24) {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            try {
                context.startActivity(Intent.createChooser(intent,
                    context.getString(StringIds.shareTo)));
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private static void showWallpaperOptions(BaseActivity activity, ImageEntity image) {
        // The four options map to attachImage, home wallpaper, lock wallpaper and both wallpapers
        // in that order.
        OptionsDialog dialog = new OptionsDialog(activity,
                new OptionsDialog.OptionsListener() {
                    @Override
                    public void onPrimaryAction() {
                        ImageOperations.attachImage(activity, image);
                    }

                    @Override
                    public void onSecondaryAction() {
                        SetWallpaperActivity.setHomeWallpaper(activity, image);
                    }

                    @Override
                    public void onFirstOption() {
                        SetWallpaperActivity.setLockWallpaper(activity, image);
                    }

                    @Override
                    public void onSecondOption() {
                        SetWallpaperActivity.setBothWallpapers(activity, image);
                    }
                });
        dialog.show();
    }

    public static void removeExpiredImages(Context context, List<ImageEntity> images, ResultCallback callback) {
        // A negative autoDeletePeriod disables expiry entirely, and the callback is not called.
        if (AppConstants.autoDeletePeriod < 0) {
            return;
        }
        List<TaskItem<? extends TaskData>> taskItems = new ArrayList<>();
        FileTask task = new FileTask(context, taskItems)
                .setConfig(null);
        long currentTime = System.currentTimeMillis();
        for (ImageEntity image : images) {
            // The period in days is converted to milliseconds with long arithmetic, so it does not
            // overflow int. For example, 30 gives 2592000000. With a period of 0, any image whose
            // delete time lies in the past qualifies.
            if (currentTime - image.getDeleteTime() > AppConstants.autoDeletePeriod
                    * 24L * 60L * 60L * 1000L) {
                taskItems.add(new DeleteTaskItem(image));
            }
        }
        // When nothing has expired, no task is submitted and the callback is never called.
        if (taskItems.size() > 0) {
            task.setCallback(new TaskCallback() {
                @Override
                public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                    // No-op
                }

                @Override
                public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                    if (success) {
                        ImageEntity image = (ImageEntity) item.getData();
                        // Only the GroupDao row is removed, since these entries are held there.
                        GroupDao.getInstance().deleteByPath(image.getPath());
                    }
                }
            });
            task.setCompletionListener(new FileTask.CompletionListener() {
                @Override
                public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int count) {
                    if (callback != null) {
                        callback.onResult(count > 0);
                    }
                    if (count > 0) {
                        EventBus.getInstance().post(EventType.of(0));
                    }
                }
            });
            TaskExecutor.getInstance().submit(task);
        }
    }

    public static void openSlideshowApp(BaseActivity activity) {
        // The gift lookup prefers findGiftByKeyword's matches. Without a gift, the method tries
        // the installed package, then the market, then AdManager's more-apps screen if the market
        // cannot open.
        GiftEntity gift = AdManager.getInstance().getGiftLoader().findGift(
                gifts -> findGiftByKeyword("photo.video.maker.music.slideshow", gifts));
        if (gift != null) {
            if (!gift.isInstalled()) {
                GiftOpener.open(activity, gift, null);
            } else {
                ImageOperations.launchApp(activity, gift.getPackageName());
            }
        } else if (AppInstallUtil.isInstalled(activity, "photo.video.maker.music.slideshow")) {
            ImageOperations.launchApp(activity, "photo.video.maker.music.slideshow");
        } else if (!AppInstallUtil.openMarket(activity, AppInstallUtil.getMarketUri("photo.video.maker.music.slideshow"))) {
            AdManager.getInstance().showMoreApps(activity);
        }
    }

    private static void launchApp(Context context, String packageName) {
        try {
            // Any exception ends the method silently, including the one caused when
            // getLaunchIntentForPackage returns null for a package without a launch activity.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(packageName);
            launchIntent.addCategory("android.intent.category.LAUNCHER");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            context.startActivity(launchIntent);
        } catch (Exception e) {
        }
    }

    public static void copyOrMoveToAlbumDefault(BaseActivity activity, List<ImageEntity> images, GroupEntity group) {
        // Defaults finishOnSuccess to true, so a successful copy or move ends the activity.
        ImageOperations.copyOrMoveToAlbumWithConfirm(activity, images, group, true);
    }

    public static void copyOrMoveToAlbumWithConfirm(BaseActivity activity, List<ImageEntity> images, GroupEntity group, boolean finishOnSuccess) {
        // The target album is validated before the dialog, so a rejected album never shows it.
        if (!FileOperations.checkTargetAlbum(activity, images, group.getAlbumPath())) {
            return;
        }
        AlbumConfirmDialog dialog = new AlbumConfirmDialog(activity, images.size(), group.getBucketName(),
                isMove -> ImageOperations.copyOrMoveToAlbum(activity, images, group, finishOnSuccess, isMove));
        dialog.show();
    }

    public static void copyToAlbum(Context context, List<ImageEntity> images, GroupEntity group, ResultCallback callback) {
        if (!FileOperations.checkTargetAlbum(context, images, group.getAlbumPath())) {
            return;
        }
        List<TaskItem<? extends TaskData>> copyItems = new ArrayList<>();
        for (ImageEntity imageEntity : images) {
            copyItems.add(new CopyTaskItem(imageEntity));
        }
        // Same directory rule as moveToAlbum: non-directories get a trailing separator.
        String outputPath = new File(group.getAlbumPath()).isDirectory() ? group.getAlbumPath() : group.getAlbumPath() + File.separator;
        FileTask fileTask = new FileTask(context, copyItems).setConfig(new DefaultTaskConfig());
        fileTask.setCallback(new TaskCallback() {
            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> taskItem, boolean success) {
                if (success) {
                    ImageEntity inputImage = (ImageEntity) taskItem.getData();
                    String oldPath = inputImage.getPath();
                    String newPath = inputImage.getTargetPath();
                    // The source entity keeps its path. Only the copy gets the new path, bucket
                    // and a record id reset to 0 before insertImage.
                    ImageEntity outputImage = inputImage.copy();
                    outputImage.setPath(newPath);
                    outputImage.setBucketId(PathHelper.getBucketId(group.getAlbumPath()));
                    outputImage.setBucketName(group.getBucketName());
                    outputImage.setRecordId(0L);
                    // As with moving, the first successful item into an album with no cover path
                    // creates the album record.
                    if (TextUtils.isEmpty(group.getPath())) {
                        group.setSort(ImageListUtils.getAlbumSortOrder());
                        group.setDefaultSort(ImageListUtils.getAlbumSortOrder());
                        group.setAlbumType(1);
                        group.setPath(newPath);
                        ConfigManager.getInstance().insertAlbum(group);
                    }
                    // The copy belongs to the target album.
                    outputImage.setAlbumId(ConfigManager.getInstance().getAlbumId(group));
                    ConfigManager.getInstance().insertImage(outputImage);
                    CacheManager.getInstance().onFileInserted(newPath, ImageRecordFactory.create(outputImage));
                }
            }

            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> taskItem) {
                ImageEntity inputImage = (ImageEntity) taskItem.getData();
                inputImage.setTargetPath(PathHelper.buildTargetPath(inputImage.getPath(), outputPath));
            }
        });
        fileTask.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> taskItems, int count) {
                if (callback != null) {
                    callback.onResult(count > 0);
                }
                if (count > 0) {
                    // The number of copied items is shown as a string, for example "2".
                    ToastUtil.show(context, context.getString(StringIds.albumDuplicateDone, "" + count));
                    EventBus.getInstance().post(EventType.of(5));
                } else {
                    ToastUtil.show(context, StringIds.operationFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(fileTask);
    }

    public static DeleteConfirmDialog showActionDialog(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        // Confirming routes to onDeleteConfirmed, which chooses between permanent delete and the
        // recycle location.
        DeleteConfirmDialog dialog = new DeleteConfirmDialog(activity, images,
                view -> ImageOperations.onDeleteConfirmed(activity, images, callback, view));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
        // The dialog is returned even when show() threw.
        return dialog;
    }

    public static void showSimpleActionDialog(Context context, List<ImageEntity> images, ResultCallback callback) {
        // Confirming here always deletes permanently.
        BaseDialog dialog = new DeleteConfirmDialog(context, images,
                view -> ImageOperations.onDeleteForeverConfirmed(context, images, callback, view));
        try {
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    public static boolean setFavoriteAsync(Context context, List<ImageEntity> images, boolean favorite) {
        // The favourite update runs on a pool thread, and true is returned immediately.
        ExecutorPool.getThreadPool().execute(() -> ImageOperations.setFavorite(images, favorite, context));
        return true;
    }

    public static void deleteImages(Context context, List<ImageEntity> images, ResultCallback callback) {
        List<TaskItem<? extends TaskData>> taskItems = new ArrayList<>();
        FileTask task = new FileTask(context, taskItems)
                .setConfig(new DefaultTaskConfig());
        for (ImageEntity image : images) {
            // Each image becomes a DeleteTaskItem; no target path is needed, so onPrepareItem is
            // empty.
            taskItems.add(new DeleteTaskItem(image));
        }
        task.setCallback(new TaskCallback() {
            @Override
            public void onPrepareItem(Context context, TaskItem<? extends TaskData> item) {
                // No-op
            }

            @Override
            public void onItemFinished(Context context, TaskItem<? extends TaskData> item, boolean success) {
                if (success) {
                    ImageEntity image = (ImageEntity) item.getData();
                    // Private and trashed entries live in GroupDao, so only that row is removed.
                    // Public ones are deleted from ConfigManager and dropped from the cache.
                    if (image.isPrivate() || image.isTrashed()) {
                        GroupDao.getInstance().deleteByPath(image.getPath());
                    } else {
                        ConfigManager.getInstance().deleteImage(image);
                        CacheManager.getInstance().onFileRemoved(image.getPath());
                    }
                }
            }
        });
        task.setCompletionListener(new FileTask.CompletionListener() {
            @Override
            public void onTaskFinished(List<TaskItem<? extends TaskData>> list, int size) {
                if (callback != null) {
                    callback.onResult(size > 0);
                }
                if (size > 0) {
                    ToastUtil.show(context, StringIds.deleteDone);
                    // This event differs from the one moveToRecycleBin posts, so listeners can
                    // tell permanent deletion from a move to the recycle location.
                    EventBus.getInstance().post(EventType.of(8));
                } else {
                    ToastUtil.show(context, StringIds.operationFailed);
                }
            }
        });
        TaskExecutor.getInstance().submit(task);
    }

    public static boolean moveToPrivateDefault(BaseActivity activity, List<ImageEntity> images, ResultCallback callback) {
        // Shorthand for moveToPrivate with no path key.
        return ImageOperations.moveToPrivate(activity, images, null, callback);
    }
}
