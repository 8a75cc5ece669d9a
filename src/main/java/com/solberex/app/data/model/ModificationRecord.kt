package com.solberex.app.data.model

/**
 * Cost is kept as text, unlike MaintenanceRecord's numeric cost.
 */
data class ModificationRecord(
    val id: Long = 0,
    val date: String,
    val type: String,
    val brand: String,
    val cost: String
)
