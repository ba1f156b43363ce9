// Stand-in for CameraX (androidx.camera.lifecycle): a plain device stand-in with a back and a front
// camera; binding use cases gives a Camera whose ImageCapture writes a test picture.
package androidx.camera.lifecycle;

import android.content.Context;

import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCaptureAccess;
import androidx.camera.core.UseCase;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

public final class ProcessCameraProvider {
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();
    private final List<UseCase> bound = new ArrayList<>();

    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return new ListenableFuture<ProcessCameraProvider>() {
            @Override
            public void addListener(Runnable listener, Executor executor) {
                executor.execute(listener);
            }

            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                return false;
            }

            @Override
            public boolean isCancelled() {
                return false;
            }

            @Override
            public boolean isDone() {
                return true;
            }

            @Override
            public ProcessCameraProvider get() {
                return INSTANCE;
            }

            @Override
            public ProcessCameraProvider get(long timeout, TimeUnit unit) {
                return INSTANCE;
            }
        };
    }

    public boolean hasCamera(CameraSelector selector) {
        // Reports a camera for every selector; CameraX checks the device.
        return true;
    }

    /**
     * The owner is ignored: use cases stay bound until unbindAll, while CameraX follows the
     * owner's lifecycle.
     */
    public Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        for (UseCase useCase : useCases) {
            if (useCase != null) {
                bound.add(useCase);
                ImageCaptureAccess.setBound(useCase, true);
            }
        }
        // Each call makes a new Camera, starting at 1x zoom.
        return new Camera(selector);
    }

    public void unbindAll() {
        for (UseCase useCase : bound) {
            ImageCaptureAccess.setBound(useCase, false);
        }
        bound.clear();
    }
}
