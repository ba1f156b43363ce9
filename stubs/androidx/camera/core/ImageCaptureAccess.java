// Stand-in for CameraX: lets the stand-in camera provider mark an ImageCapture as bound.
package androidx.camera.core;

public final class ImageCaptureAccess {
    private ImageCaptureAccess() {
    }

    public static void setBound(UseCase useCase, boolean bound) {
        if (useCase instanceof ImageCapture) {
            ((ImageCapture) useCase).bound = bound;
        }
    }
}
