/*
 * Carries a field's scanning and camera options. The three values given to the constructor cannot
 * change afterward; every other option starts false or 0 and is set through its setter, so a new
 * instance has no preview, timer, gallery access or camera switching until those setters are
 * called.
 */
package com.zoho.creator.framework.model.components.form;

/**
 * How a field takes input besides typing: QR or bar code scanning and the camera settings used for
 * it or for an image field.
 */
public class ZCUserInput {

    /**
     * Fixed at construction, since no setter exists for these three.
     */
    private boolean manualInputDisallowed;
    private boolean barcode;
    private boolean qrCode;
    private boolean showOnLoad;
    /**
     * A plain int stored as given, with no unit or range applied here.
     */
    private int preViewDuration;
    private boolean cameraSwitchAllowed;
    private int defaultCamera;
    private boolean imageFromGalleryAllowed;
    /**
     * These three flags are set independently; nothing here keeps them consistent with each other
     * or with preViewDuration.
     */
    private boolean timerEnabled;
    private boolean preViewEnabled;
    private boolean preViewTimerEnabled;
    private boolean submitAfterScan;

    public ZCUserInput(boolean manualInputDisallowed, boolean barcode, boolean qrCode) {
        this.manualInputDisallowed = manualInputDisallowed;
        this.barcode = barcode;
        this.qrCode = qrCode;
    }

    public boolean isManualInputDisallowed() {
        return manualInputDisallowed;
    }

    public boolean isBarcode() {
        return barcode;
    }

    public boolean isQRCode() {
        return qrCode;
    }

    /**
     * isShowOnLoad and getShowOnLoad both read the same field.
     */
    public boolean isShowOnLoad() {
        return showOnLoad;
    }

    public boolean getShowOnLoad() {
        return showOnLoad;
    }

    public void setShowOnLoad(boolean showOnLoad) {
        this.showOnLoad = showOnLoad;
    }

    public int getPreViewDuration() {
        return preViewDuration;
    }

    public void setPreViewDuration(int preViewDuration) {
        this.preViewDuration = preViewDuration;
    }

    public boolean isCameraSwitchAllowed() {
        return cameraSwitchAllowed;
    }

    public void setCameraSwitchAllowed(boolean cameraSwitchAllowed) {
        this.cameraSwitchAllowed = cameraSwitchAllowed;
    }

    /** 0 is the back camera, 1 the front camera. */
    public int getDefaultCamera() {
        return defaultCamera;
    }

    /**
     * Any int is stored as given; nothing here limits it to the two values described above.
     */
    public void setDefaultCamera(int defaultCamera) {
        this.defaultCamera = defaultCamera;
    }

    public boolean isImageFromGalleryAllowed() {
        return imageFromGalleryAllowed;
    }

    public void setImageFromGalleryAllowed(boolean imageFromGalleryAllowed) {
        this.imageFromGalleryAllowed = imageFromGalleryAllowed;
    }

    public boolean isTimerEnabled() {
        return timerEnabled;
    }

    public void setTimerEnabled(boolean timerEnabled) {
        this.timerEnabled = timerEnabled;
    }

    public boolean isPreViewEnabled() {
        return preViewEnabled;
    }

    public void setPreViewEnabled(boolean preViewEnabled) {
        this.preViewEnabled = preViewEnabled;
    }

    public boolean isPreViewTimerEnabled() {
        return preViewTimerEnabled;
    }

    public void setPreViewTimerEnabled(boolean preViewTimerEnabled) {
        this.preViewTimerEnabled = preViewTimerEnabled;
    }

    public boolean isSubmitAfterScan() {
        return submitAfterScan;
    }

    public void setSubmitAfterScan(boolean submitAfterScan) {
        this.submitAfterScan = submitAfterScan;
    }
}
