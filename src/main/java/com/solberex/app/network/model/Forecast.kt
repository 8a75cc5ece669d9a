/*
 * Describes one day's forecast with separate day and night values; every field, temperatures
 * included, is a nullable String.
 */
package com.solberex.app.network.model

import com.google.gson.annotations.SerializedName

/**
 * Numeric use needs parsing and null checks; a night wind power field is absent.
 */
data class Forecast(
    @SerializedName("date")
    val date: String? = null,
    @SerializedName("dayWeather")
    val dayWeather: String? = null,
    @SerializedName("nightWeather")
    val nightWeather: String? = null,
    @SerializedName("dayTemp")
    val dayTemp: String? = null,
    @SerializedName("nightTemp")
    val nightTemp: String? = null,
    @SerializedName("dayWind")
    val dayWind: String? = null,
    @SerializedName("dayWindPower")
    val dayWindPower: String? = null,
    @SerializedName("nightWind")
    val nightWind: String? = null
)
