/*
 * Groups the backup shapes: a summary row per stored backup with per-category record counts, and
 * the wrapper that carries a fetched backup's content.
 */
package com.solberex.app.network.model

object BackupModels {
    /**
     * Property names are snake_case with no serialized-name annotations, so they must match the
     * incoming keys exactly.
     */
    data class BackupListItem(
        val id: Long,
        val size_bytes: Int,
        val fuel_count: Int,
        val maintenance_count: Int,
        val insurance_count: Int,
        val diary_count: Int,
        val modification_count: Int,
        val device_info: String,
        val platform: String,
        val app_version: String,
        val source: Int,
        val created_at: String
    )

    /**
     * The backup body stays one unparsed String here.
     */
    data class BackupDownloadData(
        val payload: String
    )
}
