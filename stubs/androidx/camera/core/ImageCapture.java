// Stand-in for CameraX (androidx.camera.core): a plain device stand-in. takePicture "shoots" a
// picture by drawing a plain test image and writing it as a JPEG to the requested file.
package androidx.camera.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.Executor;

public final class ImageCapture extends UseCase {
    public static final int CAPTURE_MODE_MAXIMIZE_QUALITY = 0;
    public static final int CAPTURE_MODE_MINIMIZE_LATENCY = 1;

    private int captureMode = CAPTURE_MODE_MINIMIZE_LATENCY;
    boolean bound;

    public int getCaptureMode() {
        return captureMode;
    }

    public void takePicture(OutputFileOptions options, Executor executor, OnImageSavedCallback callback) {
        executor.execute(() -> {
            // An unbound use is reported through the callback on the executor, with no CameraX
            // error code.
            if (!bound) {
                callback.onError(new ImageCaptureException("Not bound to a camera", null));
                return;
            }
            try {
                writePicture(options);
                callback.onImageSaved(new OutputFileResults(Uri.fromFile(options.file)));
            } catch (IOException | RuntimeException e) {
                callback.onError(new ImageCaptureException("Failed to save the picture", e));
            }
        });
    }

    private void writePicture(OutputFileOptions options) throws IOException {
        // The picture is one flat colour, 1280x720 for a 16:9 target and 960x720 otherwise; target
        // rotation and capture mode are ignored and no EXIF orientation is written, whereas
        // CameraX saves the camera's frame.
        int width = targetAspectRatio == AspectRatio.RATIO_16_9 ? 1280 : 960;
        Bitmap bitmap = Bitmap.createBitmap(width, 720, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.rgb(70, 130, 180));
        // The mirror is applied to a flat image, so the saved file looks the same either way.
        if (options.metadata != null && options.metadata.isReversedHorizontal()) {
            Matrix m = new Matrix();
            m.preScale(-1f, 1f);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, false);
        }
        File parent = options.file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(options.file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    public interface OnImageSavedCallback {
        void onImageSaved(OutputFileResults outputFileResults);

        void onError(ImageCaptureException exception);
    }

    public static final class Metadata {
        private boolean reversedHorizontal;

        public boolean isReversedHorizontal() {
            return reversedHorizontal;
        }

        public void setReversedHorizontal(boolean reversedHorizontal) {
            this.reversedHorizontal = reversedHorizontal;
        }
    }

    public static final class OutputFileResults {
        private final Uri savedUri;

        public OutputFileResults(Uri savedUri) {
            this.savedUri = savedUri;
        }

        public Uri getSavedUri() {
            return savedUri;
        }
    }

    public static final class OutputFileOptions {
        final File file;
        final Metadata metadata;

        OutputFileOptions(File file, Metadata metadata) {
            this.file = file;
            this.metadata = metadata;
        }

        public static final class Builder {
            private final File file;
            private Metadata metadata = new Metadata();

            public Builder(File file) {
                this.file = file;
            }

            public Builder setMetadata(Metadata metadata) {
                this.metadata = metadata;
                return this;
            }

            public OutputFileOptions build() {
                return new OutputFileOptions(file, metadata);
            }
        }
    }

    public static final class Builder {
        private final ImageCapture capture = new ImageCapture();

        public Builder setCaptureMode(int mode) {
            capture.captureMode = mode;
            return this;
        }

        public Builder setTargetAspectRatio(int ratio) {
            capture.targetAspectRatio = ratio;
            return this;
        }

        public Builder setTargetRotation(int rotation) {
            capture.targetRotation = rotation;
            return this;
        }

        public ImageCapture build() {
            return capture;
        }
    }
}
