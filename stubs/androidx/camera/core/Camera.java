// Stand-in for CameraX (androidx.camera.core): a plain device stand-in, see ProcessCameraProvider.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public final class Camera {
    private final CameraControl cameraControl;
    private final CameraInfo cameraInfo;

    public Camera(CameraSelector selector) {
        MutableLiveData<ZoomState> zoom = new MutableLiveData<>(new ZoomState(1f));
        cameraControl = new CameraControl(zoom);
        // Only the back lens reports a flash; CameraX asks the device.
        cameraInfo = new CameraInfo(zoom, selector.getLensFacing() == CameraSelector.LENS_FACING_BACK);
    }

    public CameraControl getCameraControl() {
        return cameraControl;
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }
}
