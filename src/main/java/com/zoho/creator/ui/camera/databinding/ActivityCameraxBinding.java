/*
 * Wraps the activity_camerax layout, whose root FrameLayout is also its fragment container. The
 * inflate overloads load the layout and pass it to bind, so inflate and bind return equivalent
 * objects.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.zoho.creator.ui.camera.R;

import java.util.Objects;

public final class ActivityCameraxBinding {
    /**
     * This is the same object as rootView, because bind passes the one root FrameLayout for both
     * fields.
     */
    public final FrameLayout fragmentPlace;
    private final FrameLayout rootView;

    private ActivityCameraxBinding(FrameLayout rootView, FrameLayout fragmentPlace) {
        this.rootView = rootView;
        this.fragmentPlace = fragmentPlace;
    }

    public FrameLayout getRoot() {
        return this.rootView;
    }

    public static ActivityCameraxBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ActivityCameraxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets layout params from it, but attachment is left to
        // the addView call below; attachToParent true with a null parent throws a
        // NullPointerException there.
        View root = inflater.inflate(R.layout.activity_camerax, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCameraxBinding bind(View rootView) {
        Objects.requireNonNull(rootView, "rootView");
        // Throws ClassCastException if the view is not a FrameLayout.
        FrameLayout frameLayout = (FrameLayout) rootView;
        return new ActivityCameraxBinding(frameLayout, frameLayout);
    }
}
