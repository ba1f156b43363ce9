package com.zoho.creator.ui.base;

public interface CommonInterfaceForJAnalyticsUtil {

    /**
     * Called when the analytics consent dialog closes, or at once when no dialog is shown.
     */
    interface AnalyticsUserConsentDialog {
        void OnDismiss();
    }
}
