/*
 * Puts a Bundle and a SavedStateHandle behind one interface, so session ids can be read and
 * written the same way whether they come from intent extras, fragment arguments or a view model's
 * saved state.
 */
package com.zoho.creator.ui.base.zcmodelsession.android.interfaces

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle

/**
 * Key-value access to where a container keeps its arguments: a Bundle (intent extras, fragment
 * arguments) or a view model's SavedStateHandle.
 */
interface BundleHelper {
    fun getString(key: String): String?
    fun getBoolean(key: String, defaultValue: Boolean): Boolean
    fun putString(key: String, value: String?)

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle?): BundleHelper = BundleBasedHelper(bundle ?: Bundle())

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): BundleHelper = SavedStateBasedHelper(savedStateHandle)
    }
}

private class BundleBasedHelper(private val bundle: Bundle) : BundleHelper {
    override fun getString(key: String): String? = bundle.getString(key)
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = bundle.getBoolean(key, defaultValue)
    override fun putString(key: String, value: String?) = bundle.putString(key, value)
}

private class SavedStateBasedHelper(private val savedStateHandle: SavedStateHandle) : BundleHelper {
    /**
     * The value is read as Any and then cast, so a value of another type under the key gives null
     * instead of throwing.
     */
    override fun getString(key: String): String? = savedStateHandle.get<Any?>(key) as? String
    /**
     * Example: with the string "true" or nothing stored under the key, the result is defaultValue.
     */
    override fun getBoolean(key: String, defaultValue: Boolean): Boolean = savedStateHandle.get<Any?>(key) as? Boolean ?: defaultValue
    /**
     * A null value is stored as null under the key; the key stays present.
     */
    override fun putString(key: String, value: String?) = savedStateHandle.set(key, value)
}
