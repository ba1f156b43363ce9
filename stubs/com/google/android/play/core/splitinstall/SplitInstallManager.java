// Stand-in for Play Core's split install: a requested module counts as installed at once, nothing is downloaded.
package com.google.android.play.core.splitinstall;

import com.google.android.gms.tasks.Task;

import java.util.Set;

public interface SplitInstallManager {

    void registerListener(SplitInstallStateUpdatedListener listener);

    void unregisterListener(SplitInstallStateUpdatedListener listener);

    /** Reports INSTALLED at once to every registered listener; the task gives the session id. */
    Task<Integer> startInstall(SplitInstallRequest request);

    Set<String> getInstalledModules();
}
