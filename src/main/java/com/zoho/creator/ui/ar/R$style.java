package com.zoho.creator.ui.ar;

/**
 * Android resource IDs for styles. Values must match the packaged resources.
 */
public final class R$style {
    public static final int ARViewerBottomSheetDialogStyle = 2132017153;
    public static final int ARViewerFullScreenDialogFragmentStyle = 2132017154;
}
