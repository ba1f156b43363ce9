/*
 * Binds the activity_video_record layout, whose root FrameLayout also serves as the container
 * exposed as fragmentPlace. Both inflate overloads end in bind, so an inflated or bound root
 * yields the same object structure.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.ui.camera.R;

import java.util.Objects;

public final class ActivityVideoRecordBinding {
    /**
     * It points to the same view as rootView, so getRoot and this field are interchangeable.
     */
    public final FrameLayout fragmentPlace;
    private final FrameLayout rootView;

    private ActivityVideoRecordBinding(FrameLayout rootView, FrameLayout fragmentPlace) {
        this.rootView = rootView;
        this.fragmentPlace = fragmentPlace;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityVideoRecordBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityVideoRecordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The inflater gets the parent only to build layout params and never attaches the view.
        // Attaching happens through addView, so passing true with no parent fails with a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_video_record, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityVideoRecordBinding bind(View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // A root that is not a FrameLayout makes this cast throw ClassCastException.
        FrameLayout frameLayout = (FrameLayout) rootView;
        return new ActivityVideoRecordBinding(frameLayout, frameLayout);
    }
}
