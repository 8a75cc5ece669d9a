package com.solberex.app.ui.profile

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.widget.Toast
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class LoadVehicleImageTask(
    private val activity: ProfileActivity,
    private val file: File
) : suspend () -> Unit {
    /**
     * A null from decodeFile and a thrown exception both end in the failure toast.
     */
    override suspend operator fun invoke() {
        val bitmap: Bitmap? = withContext(Dispatchers.IO) {
            runCatching { BitmapFactory.decodeFile(file.absolutePath) }.getOrNull()
        }
        if (bitmap != null) activity.binding.ivVehicleImage.setImageBitmap(bitmap)
        else Toast.makeText(activity, "图片加载失败", Toast.LENGTH_SHORT).show()
    }
}
