package com.solberex.app.ui.profile

import android.net.Uri
import android.widget.Toast

import com.solberex.app.MotoApp

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProfileActivity.saveCroppedImage(uri: Uri) {
    // Only the file copy runs on the IO dispatcher; saving, image loading and toasts resume on the
    // caller's context.
    val copied = withContext(Dispatchers.IO) { copyCroppedImage(this@saveCroppedImage, uri) }
    if (copied != null) {
        MotoApp.get(this).preferenceManager.setVehicleImage(copied)
        loadVehicleImage(File(copied))
        Toast.makeText(this, "车辆图片已更新", Toast.LENGTH_SHORT).show()
    } else {
        Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show()
    }
}
