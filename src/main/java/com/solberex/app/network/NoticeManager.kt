/*
 * Checks for a usable connection, fetches the latest notice on the IO dispatcher and shows it at
 * most once in a dialog. checkAndShow discards failed requests, unsuccessful responses, notices
 * with neither title nor content, and notices whose id@publishAt key equals the stored last-read
 * key. It then calls showNoticeDialog on the UI thread. The key is saved only when the close or
 * confirm button is tapped, so a notice shown but never acknowledged appears again on the next
 * call.
 */
package com.solberex.app.network

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.network.model.NotifyListItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object NoticeManager {

    fun checkAndShow(activity: Activity) {
        // 无网络则不请求、不弹窗
        if (!isNetworkAvailable(activity)) return
        // Activities that are not a LifecycleOwner get no check at all, and the coroutine is tied
        // to the activity's lifecycle scope.
        if (activity is LifecycleOwner) {
            activity.lifecycleScope.launch {
                // Any exception from the request becomes null, so errors end the check silently.
                val resp = runCatching {
                    withContext(Dispatchers.IO) {
                        ApiClient.notifyApiService.latest()
                    }
                }.getOrNull() ?: return@launch
                if (!resp.isSuccess) return@launch
                val notice = resp.data?.notification ?: return@launch
                val hasTitle = !notice.title.isNullOrBlank()
                val hasContent = !notice.content.isNullOrBlank()
                if (!hasTitle && !hasContent) return@launch

                // 通知去重 - 使用id+publishAt作为组合键，避免重复弹窗
                val key = "${notice.id}@${notice.publishAt ?: ""}"
                val prefs = MotoApp.get(activity).preferenceManager
                // For example, id 7 with no publishAt gives the key "7@"; if that is already
                // stored, the notice was acknowledged before.
                if (prefs.lastReadNoticeKey == key) return@launch

                activity.runOnUiThread {
                    // The check skips an activity that started finishing while the request was
                    // running.
                    if (!activity.isFinishing) {
                        showNoticeDialog(activity, notice, key)
                    }
                }
            }
        }
    }

    private fun showNoticeDialog(activity: Activity, notice: NotifyListItem, key: String) {
        val view = LayoutInflater.from(activity).inflate(R.layout.dialog_notice, null)
        val tvTitle = view.findViewById<TextView>(R.id.tv_title)
        tvTitle.text = notice.title?.takeIf { it.isNotBlank() } ?: "通知"
        view.findViewById<TextView>(R.id.tv_content).text = notice.content?.takeIf { it.isNotBlank() } ?: ""

        // Joins whichever non-blank parts exist: publishAt A and signature B give "A · B", either
        // one alone gives just that part, and neither gives an empty line.
        val meta = buildString {
            notice.publishAt?.takeIf { it.isNotBlank() }?.let { append(it) }
            notice.signature?.takeIf { it.isNotBlank() }?.let {
                if (isNotEmpty()) append(" · ")
                append(it)
            }
        }
        view.findViewById<TextView>(R.id.tv_meta).text = meta

        val iv = view.findViewById<ImageView>(R.id.iv_image)
        val imageUrl = notice.imageUrl?.takeIf { it.isNotBlank() }
        if (imageUrl != null) {
            iv.visibility = View.VISIBLE
            Glide.with(activity).load(imageUrl).into(iv)
        } else {
            iv.visibility = View.GONE
        }

        val dialog = AlertDialog.Builder(activity)
            .setView(view)
            .create()
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // Back presses and outside taps cannot dismiss the dialog, so the two buttons, which
        // record the key, are the only ways to close it.
        dialog.setCancelable(false)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        // 弹窗宽度为屏幕宽度的75%
        dialog.window?.setLayout((activity.resources.displayMetrics.widthPixels * 0.75).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)

        val markRead = {
            MotoApp.get(activity).preferenceManager.lastReadNoticeKey = key
            dialog.dismiss()
        }
        view.findViewById<ImageView>(R.id.btn_close).setOnClickListener { markRead() }
        view.findViewById<TextView>(R.id.btn_confirm).setOnClickListener { markRead() }
    }

    /**
     * Returns false when the service, the active network or its capabilities are missing. It
     * returns true only with internet capability plus a Wi-Fi, cellular or Ethernet transport.
     */
    private fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager
            ?: return false
        val network = cm.activeNetwork ?: return false
        val caps = cm.getNetworkCapabilities(network) ?: return false
        return caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                        caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
    }
}
