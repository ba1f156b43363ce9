/*
 * Error kinds for the AR viewer; only AR_NOT_SUPPORTED names a specific cause.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARViewerError {
    UNKNOWN, AR_NOT_SUPPORTED
}
