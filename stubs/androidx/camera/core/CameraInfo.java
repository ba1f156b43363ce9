// Stand-in for CameraX (androidx.camera.core): a plain device stand-in, see ProcessCameraProvider.
package androidx.camera.core;

import androidx.lifecycle.LiveData;

/**
 * A final class of fixed values, unlike CameraX's CameraInfo, which is an interface.
 */
public final class CameraInfo {
    private final LiveData<ZoomState> zoomState;
    private final boolean hasFlash;

    CameraInfo(LiveData<ZoomState> zoomState, boolean hasFlash) {
        this.zoomState = zoomState;
        this.hasFlash = hasFlash;
    }

    public LiveData<ZoomState> getZoomState() {
        return zoomState;
    }

    public boolean hasFlashUnit() {
        return hasFlash;
    }
}
