package com.solberex.app.ui.profile

import android.net.Uri

import java.io.File
import java.io.FileOutputStream

// Copies the cropped image into app storage; returns its path, or null if anything fails.
internal fun copyCroppedImage(activity: ProfileActivity, sourceUri: Uri): String? =
    runCatching {
        // Fixed file name, so each save overwrites the previous vehicle image.
        val targetFile = File(activity.filesDir, "vehicle_image.jpg")
        // A null stream skips the copy but still returns this path.
        activity.contentResolver.openInputStream(sourceUri)?.use { inputStream ->
            FileOutputStream(targetFile).use { outputStream ->
                inputStream.copyTo(outputStream)
            }
        }
        targetFile.absolutePath
    }.getOrNull()
