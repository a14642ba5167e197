package app.lock.device;

import android.content.Context;
import android.hardware.Camera;

/**
 * Whether the device has a front camera for intruder photos.
 */
@SuppressWarnings("deprecation")
public class CameraSupport {

    public static boolean isSupported(Context context) {
        return getFrontCameraId() >= 0;
    }

    /**
     * The id of the first front-facing camera, or -1.
     */
    public static int getFrontCameraId() {
        // One CameraInfo is reused; each getCameraInfo call overwrites it.
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Checked in id order, so with two front cameras the lower id is returned.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                return i;
            }
        }
        return -1;
    }
}
