// Stand-in for Play Core's split install: a requested module counts as installed at once, nothing is downloaded.
package com.google.android.play.core.splitinstall;

import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.play.core.splitinstall.model.SplitInstallSessionStatus;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

public class SplitInstallManagerFactory {

    private static final Set<String> INSTALLED = Collections.synchronizedSet(new HashSet<String>());

    private SplitInstallManagerFactory() {
    }

    public static SplitInstallManager create(Context context) {
        return new SplitInstallManager() {
            private final List<SplitInstallStateUpdatedListener> listeners = new CopyOnWriteArrayList<>();

            @Override
            public void registerListener(SplitInstallStateUpdatedListener listener) {
                listeners.add(listener);
            }

            @Override
            public void unregisterListener(SplitInstallStateUpdatedListener listener) {
                listeners.remove(listener);
            }

            @Override
            public Task<Integer> startInstall(SplitInstallRequest request) {
                // Unlike Play Core, which downloads the modules and reports their progress to
                // listeners later, this stub marks them installed and calls each listener with
                // INSTALLED before returning.
                INSTALLED.addAll(request.getModuleNames());
                SplitInstallSessionState state = new SplitInstallSessionState(SplitInstallSessionStatus.INSTALLED, 0, 0L, 0L, request.getModuleNames());
                for (SplitInstallStateUpdatedListener listener : listeners) {
                    listener.onStateUpdate(state);
                }
                return Tasks.forResult(0);
            }

            @Override
            public Set<String> getInstalledModules() {
                synchronized (INSTALLED) {
                    return new HashSet<>(INSTALLED);
                }
            }
        };
    }
}
