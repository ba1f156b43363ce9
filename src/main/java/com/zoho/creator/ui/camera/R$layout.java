package com.zoho.creator.ui.camera;

/**
 * Layout ids passed to inflate. The two binding classes depend on activity_camerax and
 * activity_video_record.
 */
public final class R$layout {
    public static final int activity_camera = 2131558444;
    public static final int activity_camerax = 2131558445;
    public static final int activity_video_record = 2131558508;
    public static final int fragment_camerax = 2131558764;
    public static final int fragment_video_preview = 2131558774;
    public static final int fragment_video_record = 2131558775;
}
