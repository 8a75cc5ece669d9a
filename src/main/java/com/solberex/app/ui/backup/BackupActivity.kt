/*
 * Exports the app's backup JSON to a document the user picks and imports it back, using the system
 * document picker contracts. Export gets the JSON from the application object and writes it to the
 * chosen URI, then to a fixed file in app-specific external storage. It then records the time and
 * URI in preferences. Import reads the URI on the IO dispatcher, rejects blank content and passes
 * the text to the application's restore. An optional "action" intent extra opens the matching
 * picker on first creation and closes the screen when the operation ends.
 */
package com.solberex.app.ui.backup

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import com.solberex.app.MotoApp
import com.solberex.app.databinding.ActivityBackupBinding
import com.solberex.app.ui.base.BaseActivity
import com.solberex.app.util.DateUtils
import java.io.File
import java.io.FileOutputStream
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class BackupActivity : BaseActivity() {

    private lateinit var binding: ActivityBackupBinding

    /**
     * Each successful export overwrites this copy, and refreshStatus shows its path while no
     * export URI is stored.
     */
    private val backupFile: File by lazy {
        File(getExternalFilesDir(null), "moto_backup.json")
    }

    /**
     * The launchers are registered as field initializers because registration must happen before
     * the activity is started. A null URI means the picker was cancelled.
     */
    private val createDocLauncher = registerForActivityResult(
        ActivityResultContracts.CreateDocument("application/json")
    ) { uri ->
        if (uri != null) exportToUri(uri)
        else Toast.makeText(this, "未选择文件", Toast.LENGTH_SHORT).show()
    }

    private val openDocLauncher = registerForActivityResult(
        ActivityResultContracts.OpenDocument()
    ) { uri ->
        if (uri != null) importFromUri(uri)
        else Toast.makeText(this, "未选择文件", Toast.LENGTH_SHORT).show()
    }

    /**
     * A non-null value means the screen was opened for a single operation and finishes after it.
     */
    private val autoAction: String? by lazy { intent?.getStringExtra("action") }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBackupBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setTitle("数据备份")

        binding.btnExport.setOnClickListener {
            createDocLauncher.launch(buildExportFileName())
        }

        binding.btnImport.setOnClickListener {
            // Any MIME type is accepted, so the content is checked only by the restore.
            openDocLauncher.launch(arrayOf("*/*"))
        }

        refreshStatus()

        // 根据传入的 action 自动触发对应操作；重建时选择器已打开过，不再重复
        if (savedInstanceState == null) autoAction?.let { action ->
            when (action) {
                "export" -> binding.btnExport.performClick()
                "import" -> binding.btnImport.performClick()
                else -> {}
            }
        }
    }

    /**
     * The name is only a suggestion passed to the picker.
     */
    private fun buildExportFileName(): String {
        val dateStr = DateUtils.formatDateForFilename(Date())
        return "moto_backup_$dateStr.json"
    }

    private fun exportToUri(uri: Uri) {
        val app = MotoApp.get(this)
        lifecycleScope.launch {
            // Any throw from collecting, writing or saving preferences becomes success = false.
            val success = runCatching {
                val json = app.collectBackupJson()
                withContext(Dispatchers.IO) {
                    // The private copy is written only after the chosen document is written, so a
                    // throw there skips the private copy and reports failure.
                    // No stream means nothing can be written, which counts as a failed export.
                    checkNotNull(contentResolver.openOutputStream(uri)).use { os ->
                        os.write(json.toByteArray(Charsets.UTF_8))
                    }
                    // 同步备份到私有目录
                    FileOutputStream(backupFile).use { it.write(json.toByteArray(Charsets.UTF_8)) }
                }
                // The preferences change only after both writes have succeeded.
                app.preferenceManager.lastExportTime = DateUtils.getCurrentDateFormatted()
                app.preferenceManager.exportFilePath = uri.toString()
            }.isSuccess

            runOnUiThread {
                Toast.makeText(this@BackupActivity,
                    if (success) "导出成功" else "导出失败",
                    Toast.LENGTH_SHORT).show()
                // In auto mode a successful export closes the screen. A failure, or manual mode,
                // refreshes the status so the stored time and URI appear.
                if (success && autoAction != null) finish()
                else refreshStatus()
            }
        }
    }

    private fun importFromUri(uri: Uri) {
        lifecycleScope.launch {
            val json = try {
                withContext(Dispatchers.IO) {
                    // A null stream gives null here, which the blank check below reports as empty
                    // content.
                    contentResolver.openInputStream(uri)?.use { it.readBytes().toString(Charsets.UTF_8) }
                }
            } catch (_: Exception) {
                // A missing file or revoked access ends the import here, as a failure.
                ensureActive()
                // ensureActive above rethrows when the scope has been cancelled, so no toast is
                // shown for a destroyed activity.
                Toast.makeText(this@BackupActivity, "导入失败：无法读取文件", Toast.LENGTH_SHORT).show()
                if (autoAction != null) finish()
                return@launch
            }
            // This covers a missing stream as well as empty or whitespace-only files.
            if (json.isNullOrBlank()) {
                runOnUiThread {
                    Toast.makeText(this@BackupActivity, "文件内容为空", Toast.LENGTH_SHORT).show()
                    if (autoAction != null) finish()
                }
                return@launch
            }
            val app = MotoApp.get(this@BackupActivity)
            // A false result means the restore rejected the content.
            val success = app.restoreBackupFromJson(json)

            runOnUiThread {
                Toast.makeText(this@BackupActivity,
                    if (success) "导入成功" else "导入失败：数据格式异常",
                    Toast.LENGTH_SHORT).show()
                if (success) refreshStatus()
                // Unlike export, auto mode closes the screen after import whether or not it
                // succeeded.
                if (autoAction != null) finish()
            }
        }
    }

    private fun refreshStatus() {
        val app = MotoApp.get(this)
        val lastTime = app.preferenceManager.lastExportTime
        // A blank stored time is shown as "--".
        binding.tvLastExportTime.text = "上次导出：${if (lastTime.isBlank()) "--" else lastTime}"
        val path = app.preferenceManager.exportFilePath.ifBlank { backupFile.absolutePath }
        binding.tvFilePath.text = "文件路径：$path"
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's home (up) button closes the screen.
        if (item.itemId == android.R.id.home) { finish(); return true }
        return super.onOptionsItemSelected(item)
    }
}
