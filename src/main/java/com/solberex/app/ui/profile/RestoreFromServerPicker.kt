package com.solberex.app.ui.profile

import com.solberex.app.network.model.BackupModels

internal class RestoreFromServerPicker(
    private val activity: ProfileActivity
) : (BackupModels.BackupListItem) -> Unit {

    /**
     * A pick goes straight to the activity's download-and-restore flow.
     */
    override fun invoke(picked: BackupModels.BackupListItem) {
        activity.downloadAndRestore(picked)
    }
}
