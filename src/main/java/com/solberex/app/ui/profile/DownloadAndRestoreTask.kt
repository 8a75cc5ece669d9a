/*
 * Fetches one backup by its id, restores app data from its payload, and reports the outcome to the
 * profile screen.
 */
package com.solberex.app.ui.profile

import android.widget.Toast
import com.solberex.app.MotoApp
import com.solberex.app.network.ApiClient
import com.solberex.app.network.model.BackupModels
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DownloadAndRestoreTask(
    private val activity: ProfileActivity,
    private val item: BackupModels.BackupListItem
) : suspend () -> Unit {

    override suspend operator fun invoke() {
        // Only the network call is inside runCatching, so onFailure handles request errors, while
        // an exception from the restore inside onSuccess propagates uncaught.
        runCatching {
            ApiClient.backupApiService.get(item.id)
        }.onSuccess { resp ->
            if (!resp.isSuccess || resp.data == null) {
                Toast.makeText(activity, resp.message.ifBlank { "下载备份失败" }, Toast.LENGTH_SHORT)
                    .show()
                // Because onSuccess is inline, this return leaves invoke itself and skips the
                // restore.
                return
            }
            val ok = MotoApp.get(activity).restoreBackupFromJson(resp.data.payload)
            withContext(Dispatchers.Main) {
                activity.showRestoreResult(ok)
            }
        }.onFailure { e ->
            withContext(Dispatchers.Main) {
                activity.showNetworkError(e)
            }
        }
    }
}
