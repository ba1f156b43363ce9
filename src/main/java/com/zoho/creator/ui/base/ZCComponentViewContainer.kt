package com.zoho.creator.ui.base

/**
 * Where a component screen is shown: in its own activity, embedded in a page, or in a container
 * the host provides.
 */
class ZCComponentViewContainer(val type: Type) {

    enum class Type {
        DEFAULT_ACTIVITY_CONTAINER, DEFAULT_EMBED_CONTAINER, CUSTOM_CONTAINER
    }
}
