/*
 * Keeps the front camera previewing into the given surface's holder and takes one still per
 * capture call, handing the picture bytes and the package name to AnonymousPhotoStore. The camera
 * opens when the surface is created, or lazily on the first capture if it is not open yet. The
 * taking flag is shared by capture, the picture callback and release, so overlapping captures are
 * dropped. release() detaches the surface callback, stops the preview and frees the camera.
 */
package app.lock.guard;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import app.lock.device.CameraSupport;
import app.lock.prefs.AnonymousPhotoStore;

/**
 * Takes a picture with the front camera, previewing into the lock screen's tiny surface, when
 * someone gets the password wrong; the photo goes to AnonymousPhotoStore.
 */
@SuppressWarnings("deprecation")
class IntruderCamera implements SurfaceHolder.Callback {
    private final SurfaceHolder holder;
    private Camera camera;
    private boolean taking;

    IntruderCamera(Context context, SurfaceView preview) {
        holder = preview.getHolder();
        holder.addCallback(this);
    }

    private void open() {
        if (camera != null) {
            return;
        }
        int id = CameraSupport.getFrontCameraId();
        // A negative id means CameraSupport found no front camera; camera stays null, so capture
        // returns without a photo.
        if (id < 0) {
            return;
        }
        try {
            camera = Camera.open(id);
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (Exception e) {
            // Any failure while opening, attaching the surface or starting the preview frees what
            // was opened and leaves camera null.
            release();
        }
    }

    /**
     * One picture at a time; a failure leaves no photo.
     */
    void capture(final String packageName) {
        // Opening here as well lets a capture work even when surfaceCreated has not opened the
        // camera yet.
        open();
        if (camera == null || taking) {
            return;
        }
        // Set before takePicture and cleared in the callback, or at once if takePicture throws, so
        // a call made while a picture is in flight is ignored.
        taking = true;
        try {
            camera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera cam) {
                    taking = false;
                    if (data != null) {
                        AnonymousPhotoStore.saveAnonymousPhoto(data, packageName);
                    }
                    if (camera != null) {
                        // takePicture stops the preview, so it is restarted for the next capture;
                        // the null check covers release() having run before the callback.
                        camera.startPreview();
                    }
                }
            });
        } catch (Exception e) {
            taking = false;
        }
    }

    void release() {
        // The callback is removed first so a later surfaceCreated does not reopen the camera after
        // release.
        holder.removeCallback(this);
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
        taking = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        open();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    }
}
