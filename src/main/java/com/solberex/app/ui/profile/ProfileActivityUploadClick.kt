package com.solberex.app.ui.profile

private suspend fun ProfileActivity.uploadToServerFromClick() {
    // Click entry point; forwards the fixed argument 1 to uploadToServer.
    uploadToServer(1)
}
