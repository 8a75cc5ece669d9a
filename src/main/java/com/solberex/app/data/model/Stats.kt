/*
 * Holds summary figures as preformatted strings, each defaulting to zero text for display.
 */
package com.solberex.app.data.model

data class Stats(
    val totalMileage: String = "0",
    val totalQuantity: String = "0.00",
    val totalAmount: String = "0.00",
    val avgConsumption: String = "0.00",
    // 每公里花费（元/km）
    val avgCost: String = "0.00"
)
