// Stand-in for Play Core's split install error codes.
package com.google.android.play.core.splitinstall.model;

public final class SplitInstallErrorCode {
    public static final int NETWORK_ERROR = -6;

    private SplitInstallErrorCode() {
    }
}
