/*
 * Inflates fragment_camerax and looks up each child view once by id, exposing them as final
 * fields. inflate never lets the inflater attach the view; it adds the root to the parent itself
 * when asked, and both paths end in bind. Each lookup goes through requireNonNull with the id's
 * name, so a layout missing one of these views fails in bind with that name rather than later with
 * a null field.
 */
package com.zoho.creator.ui.camera.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;
import androidx.viewbinding.ViewBinding;

import com.zoho.creator.ui.camera.R;
import com.zoho.creator.ui.camera.views.AutoFocusView;

import java.util.Objects;

/**
 * Binding for fragment_camerax: the preview, the focus ring, the title, the self-timer views and
 * the shutter, lens-switch, gallery and flash buttons.
 */
public final class FragmentCameraxBinding implements ViewBinding {
    /**
     * The layout root must be a FrameLayout, because bind casts to it and would throw
     * ClassCastException otherwise.
     */
    private final FrameLayout rootView;
    public final PreviewView viewFinder;
    public final AutoFocusView mAutoFocusView;
    public final TextView titleTextView;
    public final TextView timerTextView;
    public final View selfTimerView;
    public final View captureButton;
    public final View cameraSwitchButton;
    public final View galleryButton;
    public final View flashButton;

    private FragmentCameraxBinding(FrameLayout rootView) {
        this.rootView = rootView;
        viewFinder = Objects.requireNonNull(rootView.findViewById(R.id.view_finder), "view_finder");
        mAutoFocusView = Objects.requireNonNull(rootView.findViewById(R.id.mAutoFocusView), "mAutoFocusView");
        titleTextView = Objects.requireNonNull(rootView.findViewById(R.id.titleTextView), "titleTextView");
        timerTextView = Objects.requireNonNull(rootView.findViewById(R.id.timerTextView), "timerTextView");
        selfTimerView = Objects.requireNonNull(rootView.findViewById(R.id.selfTimerView), "selfTimerView");
        // This uses R.id.captureButton, not capture_button, so the layout must carry that id.
        captureButton = Objects.requireNonNull(rootView.findViewById(R.id.captureButton), "captureButton");
        cameraSwitchButton = Objects.requireNonNull(rootView.findViewById(R.id.cameraSwitchButton), "cameraSwitchButton");
        galleryButton = Objects.requireNonNull(rootView.findViewById(R.id.galleryButton), "galleryButton");
        flashButton = Objects.requireNonNull(rootView.findViewById(R.id.flashButton), "flashButton");
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentCameraxBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed so the root gets proper layout params, but attaching is left to the
        // step below.
        View root = inflater.inflate(R.layout.fragment_camerax, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentCameraxBinding bind(View rootView) {
        // A null root fails here with the message "rootView".
        return new FragmentCameraxBinding((FrameLayout) Objects.requireNonNull(rootView, "rootView"));
    }
}
