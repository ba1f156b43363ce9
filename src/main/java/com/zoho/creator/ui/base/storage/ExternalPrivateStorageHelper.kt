package com.zoho.creator.ui.base.storage

import android.content.Context
import java.io.File

/**
 * Folders in the app's private part of external storage (no permission needed), falling back to
 * internal storage when external storage is not available.
 */
class ExternalPrivateStorageHelper {

    fun getExternalPrivateRootDir(context: Context): File = context.getExternalFilesDir(null) ?: context.filesDir

    /** The folder at relativePath under the private root; it is not created here. */
    fun getExternalPrivateDir(context: Context, relativePath: String): File = File(getExternalPrivateRootDir(context), relativePath)
}
