package com.zoho.creator.ui.camera;

public final class R {
    private R() {}

    /**
     * Compile-time constants, so callers inline these values and need recompiling after any change.
     */
    public static final class color {
        public static final int black = 2131099826;
        public static final int red = 2131101111;
    }

    /**
     * View ids for the camera layouts. Each value must match the packaged resource table, or lookups
     * find nothing.
     */
    public static final class id {
        public static final int albumIconLayout = 2131362012;
        public static final int borderView = 2131362198;
        public static final int cameraShutter = 2131362292;
        public static final int cameraSwitchButton = 2131362293;
        public static final int cameraSwitchIconLayout = 2131362295;
        public static final int camera_container = 2131362296;
        public static final int camera_preview = 2131362298;
        public static final int cancel_button = 2131362306;
        /**
         * captureButton (2131362316) and capture_button (2131362318) are different ids. Looking a view
         * up with the wrong one won't reach the intended view.
         */
        public static final int captureButton = 2131362316;
        public static final int captureIcon = 2131362317;
        public static final int capture_button = 2131362318;
        public static final int drawingView = 2131362825;
        public static final int flashButton = 2131363086;
        public static final int flashIconImageView = 2131363088;
        public static final int flashIconLayout = 2131363089;
        public static final int footer_layout = 2131363116;
        public static final int galleryButton = 2131363168;
        public static final int mAutoFocusView = 2131363694;
        public static final int mainLayout = 2131363696;
        public static final int ok_button = 2131364022;
        public static final int playButton = 2131364164;
        public static final int previewView = 2131364201;
        public static final int recordDurationTimer = 2131364275;
        public static final int recordIndicatorContainer = 2131364276;
        public static final int selfTimerView = 2131364572;
        /**
         * stopIcon and stop_button are also distinct ids, not aliases of one view.
         */
        public static final int stopIcon = 2131364770;
        public static final int stop_button = 2131364771;
        public static final int thumbnail_image = 2131364970;
        public static final int timerTextView = 2131364986;
        public static final int titleTextView = 2131364994;
        public static final int title_layout = 2131364998;
        public static final int view_finder = 2131365117;
    }

    /**
     * Layout ids passed to inflate. The two binding classes depend on activity_camerax and
     * activity_video_record.
     */
    public static final class layout {
        public static final int activity_camera = 2131558444;
        public static final int activity_camerax = 2131558445;
        public static final int activity_video_record = 2131558508;
        public static final int fragment_camerax = 2131558764;
        public static final int fragment_video_preview = 2131558774;
        public static final int fragment_video_record = 2131558775;
    }

    public static final class raw {
        /**
         * Static final, so this value is inlined into every caller at compile time.
         */
        public static final int camera_click = 2131886082;
    }

    /**
     * Only ids live here. The text comes from the packaged string resources, chosen by device
     * configuration.
     */
    public static final class string {
        public static final int form_error_cameraunavailable = 2131952052;
        public static final int form_error_failedtorecordvideo = 2131952056;
        public static final int form_error_failedtotakephoto = 2131952059;
        public static final int form_mediafield_message_maximumdurationlimitexceeded = 2131952127;
        public static final int form_mediafield_message_nocamera = 2131952128;
        public static final int form_mediafield_message_nofrontcamera = 2131952129;
        public static final int icon_flash_off = 2131952307;
        public static final int icon_flash_on = 2131952308;
        public static final int icon_pause = 2131952358;
        public static final int icon_recording = 2131952375;
    }
}
