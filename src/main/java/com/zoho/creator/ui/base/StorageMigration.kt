/*
 * Moves files that older installs left in shared storage into the app's external files folder, on
 * a background thread. The run is marked done in shared preferences, so it happens at most once
 * after it completes. runScopedStorageMigrationAsync checks the flag and the read permission.
 * migrate maps each old folder to its new label-based folder, and moveChildren moves the plain
 * files one by one.
 */
package com.zoho.creator.ui.base

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Environment
import androidx.core.content.ContextCompat
import java.io.File

/**
 * Moves the files older versions kept in shared storage ("<storage>/<app name>/Photo" and so on)
 * into the app's private folders, once, then deletes the old folders.
 */
object StorageMigration {

    private const val PREFERENCES = "STORAGE_MIGRATION"
    private const val KEY_SCOPED_STORAGE_MIGRATED = "IS_SCOPED_STORAGE_MIGRATION_DONE"

    fun runScopedStorageMigrationAsync(context: Context) {
        val appContext = context.applicationContext ?: context
        val preferences = appContext.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
        // The flag is set only after a run that throws nothing, so a failed or permission-less run
        // repeats on a later call.
        if (preferences.getBoolean(KEY_SCOPED_STORAGE_MIGRATED, false)) {
            return
        }
        Thread {
            // Without read access to shared storage there is nothing that can be moved; the
            // migration is tried again on a later start.
            if (ContextCompat.checkSelfPermission(appContext, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                return@Thread
            }
            try {
                migrate(appContext)
                StorageUtil.deleteOldFileDirectories(appContext)
                preferences.edit().putBoolean(KEY_SCOPED_STORAGE_MIGRATED, true).apply()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }.start()
    }

    private fun migrate(context: Context) {
        // Null when external storage is not available. Then migrate moves nothing and returns
        // normally, and the caller still deletes the old folders and sets the flag.
        val targetRoot = context.getExternalFilesDir(null) ?: return
        val labelRes = context.applicationInfo.labelRes
        // Folder names come from the app label: the string resource when there is one, else the
        // label loaded through the package manager.
        val appName = if (labelRes != 0) context.getString(labelRes) else context.applicationInfo.loadLabel(context.packageManager).toString()
        @Suppress("DEPRECATION")
        val oldRoot = File(Environment.getExternalStorageDirectory(), appName)
        val folders = mapOf(
            "Audio" to R.string.filelocation_folder_label_audio,
            "Video" to R.string.filelocation_folder_label_video,
            "File" to R.string.filelocation_folder_label_file
        )
        for ((oldName, labelId) in folders) {
            moveChildren(File(oldRoot, oldName), File(targetRoot, context.getString(labelId, appName)))
        }
        // For photos, only the Photo/original subfolder is carried over.
        moveChildren(File(oldRoot, "Photo" + File.separator + "original"),
            File(targetRoot, context.getString(R.string.filelocation_folder_label_photo, appName) + File.separator + "original"))
    }

    private fun moveChildren(source: File, target: File) {
        val files = source.listFiles() ?: return
        if (!target.exists()) {
            target.mkdirs()
        }
        for (file in files) {
            if (file.isFile) {
                val destination = File(target, file.name)
                // An existing destination is never overwritten, and the source file is then left
                // in place. renameTo can fail, for example across mount points, and then the file
                // is copied, which leaves the source where it was.
                if (!destination.exists() && !file.renameTo(destination)) {
                    file.copyTo(destination, overwrite = false)
                }
            }
        }
    }
}
