package com.zoho.creator.ui.base;

import androidx.fragment.app.Fragment;

/**
 * A ZCFragment that hosts ZCFragments of its own: back presses go first to the visible child
 * fragments, and offline/online switches reach every added child.
 */
public abstract class ZCFragmentExtended extends ZCFragment {

    @Override
    public boolean interceptBackPressed() {
        if (!isAdded()) {
            return false;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof ZCFragment && child.isVisible() && ((ZCFragment) child).interceptBackPressed()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onToggleOfflineAndOnlineMode(boolean isOfflineMode, boolean isNetworkAvailable) {
        super.onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable);
        if (!isAdded()) {
            return;
        }
        for (Fragment child : getChildFragmentManager().getFragments()) {
            if (child instanceof ZCFragment && child.isAdded()) {
                ((ZCFragment) child).onToggleOfflineAndOnlineMode(isOfflineMode, isNetworkAvailable);
            }
        }
    }
}
