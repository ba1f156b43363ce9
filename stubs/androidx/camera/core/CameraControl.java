// Stand-in for CameraX (androidx.camera.core): a plain device stand-in, see ProcessCameraProvider.
package androidx.camera.core;

import androidx.lifecycle.MutableLiveData;

public final class CameraControl {
    private final MutableLiveData<ZoomState> zoomState;
    private boolean torchOn;
    private FocusMeteringAction lastFocus;

    CameraControl(MutableLiveData<ZoomState> zoomState) {
        this.zoomState = zoomState;
    }

    public void enableTorch(boolean torch) {
        torchOn = torch;
    }

    public boolean isTorchOn() {
        return torchOn;
    }

    /** Clamped to the stand-in lens's 1x..8x range. */
    public void setZoomRatio(float ratio) {
        // CameraX does not clamp: an out-of-range ratio fails the returned future with
        // IllegalArgumentException.
        zoomState.setValue(new ZoomState(Math.max(1f, Math.min(8f, ratio))));
    }

    public FocusMeteringAction startFocusAndMetering(FocusMeteringAction action) {
        lastFocus = action;
        return action;
    }

    public FocusMeteringAction getLastFocus() {
        return lastFocus;
    }
}
