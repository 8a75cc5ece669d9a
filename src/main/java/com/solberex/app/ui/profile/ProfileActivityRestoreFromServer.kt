package com.solberex.app.ui.profile

import android.widget.Toast
import com.solberex.app.network.ApiClient

private suspend fun ProfileActivity.restoreFromServer() {
    runCatching {
        ApiClient.backupApiService.list()
    }.onSuccess { resp ->
        if (!resp.isSuccess) {
            Toast.makeText(this, resp.message.ifBlank { "拉取服务器备份失败" }, Toast.LENGTH_SHORT).show()
            return@onSuccess
        }
        // A null payload is treated like an empty list, so both show the "no backup" toast instead
        // of opening the picker.
        val list = resp.data.orEmpty()
        if (list.isEmpty()) {
            Toast.makeText(this, "服务器上暂无备份", Toast.LENGTH_SHORT).show()
            return@onSuccess
        }
        presentBackupPicker(list, restoreBackupPickerCallback(this))
    }.onFailure {
        Toast.makeText(this, "网络错误：${it.message}", Toast.LENGTH_SHORT).show()
    }
}
