/*
 * The phase of one async call, carried in each Resource.
 */
package com.zoho.creator.ui.base.common

enum class ResourceStatus {
    SUCCESS, ERROR, LOADING
}
