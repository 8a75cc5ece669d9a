package com.solberex.app.ui.profile

import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.solberex.app.R
import com.solberex.app.network.ApiClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Privacy-policy dialog showing the latest published content.
 * Falls back to [fallbackTitle]/[fallbackMsg] if the content isn't published yet or the request
 * fails, so the policy is always readable.
 */
suspend fun showPrivacyDialogContent(
    activity: ProfileActivity,
    fallbackTitle: String,
    fallbackMsg: String
) {
    // Fetch the latest published privacy content.
    val privacy = runCatching {
        // Any exception, unsuccessful response or missing privacy object yields null, which
        // selects the fallback.
        withContext(Dispatchers.IO) { ApiClient.notifyApiService.privacyLatest() }
    }.getOrNull()?.takeIf { it.isSuccess }?.data?.privacy

    // Blank content replaces both title and message; a blank title alone replaces only the title.
    val (title, msg) = if (privacy != null && !privacy.content.isBlank()) {
        Pair(if (privacy.title.isBlank()) fallbackTitle else privacy.title, privacy.content)
    } else {
        Pair(fallbackTitle, fallbackMsg)
    }

    // The fetch suspends, so the activity may be finishing by now; no dialog is shown then.
    if (activity.isFinishing) return

    val scroll = ScrollView(activity).apply { setPadding(48, 16, 48, 8) }
    // Padding is in pixels; the text fills the width and wraps its height.
    scroll.addView(TextView(activity).apply {
        text = msg
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        setLineSpacing(0f, 1.3f)
    }, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT))

    val dialog = AlertDialog.Builder(activity)
        .setTitle(title)
        .setView(scroll)
        .setPositiveButton("我知道了", null)
        .create()
    dialog.show()
    dialog.window?.setBackgroundDrawableResource(R.drawable.bg_dialog_rounded)
}
