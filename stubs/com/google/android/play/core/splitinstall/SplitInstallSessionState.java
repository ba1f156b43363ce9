// Stand-in for Play Core's split install: a requested module counts as installed at once, nothing is downloaded.
package com.google.android.play.core.splitinstall;

import java.util.List;

/**
 * Play Core's session state also reports a session id, languages and a resolution intent, which
 * this stub lacks.
 */
public class SplitInstallSessionState {

    private final int status;
    private final int errorCode;
    private final long bytesDownloaded;
    private final long totalBytesToDownload;
    private final List<String> moduleNames;

    public SplitInstallSessionState(int status, int errorCode, long bytesDownloaded, long totalBytesToDownload, List<String> moduleNames) {
        this.status = status;
        this.errorCode = errorCode;
        this.bytesDownloaded = bytesDownloaded;
        this.totalBytesToDownload = totalBytesToDownload;
        this.moduleNames = moduleNames;
    }

    public int status() {
        return status;
    }

    public int errorCode() {
        return errorCode;
    }

    public long bytesDownloaded() {
        return bytesDownloaded;
    }

    public long totalBytesToDownload() {
        return totalBytesToDownload;
    }

    public List<String> moduleNames() {
        return moduleNames;
    }
}
