/*
 * AR support status: an UNKNOWN state or a definite SUPPORTED/NOT_SUPPORTED answer.
 */
package com.zoho.creator.ui.base.ar.model

enum class ARAvailablity {
    UNKNOWN, SUPPORTED, NOT_SUPPORTED
}
