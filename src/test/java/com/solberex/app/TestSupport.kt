/*
 * Shared Robolectric helpers. startStandIns launches the three servers of the stubs package once,
 * on free ports, and points system properties and ApiClient at them. serverDown redirects two of
 * those properties to a closed port, and grantLocation sets permissions and a GPS fix. waitUntil
 * and settle pump the main looper while background threads run. Every change of the properties is
 * followed by attachContext, and tests call startStandIns again to undo serverDown.
 */
package com.solberex.app

import android.Manifest
import android.app.Application
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.solberex.app.network.ApiClient
import org.robolectric.Shadows.shadowOf

/** Shared test plumbing: the stand-ins of stubs/, a location, and waiting for background work. */
object TestSupport {
    /**
     * Latitude comes first and longitude second, as grantLocation reads them.
     */
    val HANGZHOU = 30.274084 to 120.155070   // stations within 3 km
    val CHENGDU = 30.572269 to 104.066541    // none

    /**
     * The cast assumes Robolectric created MotoApp as the application.
     */
    val app: MotoApp get() = ApplicationProvider.getApplicationContext<Application>() as MotoApp

    /**
     * Zero marks the servers as not yet started.
     */
    private var apiPort = 0
    private var dataPort = 0
    private var musicPort = 0

    /** Starts the three stand-ins once per sandbox and points the app's settings at them. */
    fun startStandIns() {
        if (apiPort == 0) {
            // Port 0 lets the system pick a free port, and the bound port is read back from each
            // server's address.
            apiPort = stubs.AppServer.start(0).address.port
            dataPort = stubs.DataServer.start(0).address.port
            musicPort = stubs.MusicServer.start(0).address.port
        }
        // These are set on every call, not only the first, so calling again undoes serverDown or
        // any other override. The music base ends in api with no trailing slash.
        System.setProperty("moto.api.base", "http://127.0.0.1:$apiPort/")
        System.setProperty("moto.data.base", "http://127.0.0.1:$dataPort/")
        System.setProperty("moto.music.base", "http://127.0.0.1:$musicPort/api")
        ApiClient.attachContext(app)
    }

    /** Points the app's server setting at a port where nothing listens. */
    fun serverDown() {
        // moto.data.base is left unchanged, so only the API and music services become unreachable.
        System.setProperty("moto.api.base", "http://127.0.0.1:9/")
        System.setProperty("moto.music.base", "http://127.0.0.1:9/api")
        ApiClient.attachContext(app)
    }

    /**
     * Grants both location permissions on the shadow app, enables GPS, and sets a last-known GPS
     * fix stamped with the current time.
     */
    fun grantLocation(at: Pair<Double, Double>) {
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION
        )
        val lm = app.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = at.first; longitude = at.second; time = System.currentTimeMillis()
        })
    }

    /** Runs the main looper until [cond] holds, while IO threads and the stand-ins work. */
    fun waitUntil(timeoutMs: Long = 15000, cond: () -> Boolean) {
        // The condition is tested after each idle, so results posted to the main thread by IO
        // threads are applied before each check. The helper polls every 20 ms and throws
        // IllegalStateException only once the deadline has passed.
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            Thread.sleep(20)
        }
    }

    /**
     * Unlike waitUntil, it has no condition and always pumps for the whole time. The default 300
     * ms gives roughly fifteen rounds of idle and a 20 ms sleep.
     */
    fun settle(ms: Long = 300) {
        val end = System.currentTimeMillis() + ms
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20)
        }
    }

    /** Makes every insert into [table] fail while [block] runs, as a constraint or I/O error would. */
    fun insertsFail(table: String, block: () -> Unit) {
        // Works on the database beneath Room, so the raw trigger applies to every insert on the
        // table, whatever DAO issues it.
        val db = app.database.openHelper.writableDatabase
        // RAISE(ABORT) aborts each insert with the message refused. The trigger name is fixed, so
        // calls must not nest, or the inner CREATE TRIGGER fails.
        db.execSQL("CREATE TRIGGER refuse_insert BEFORE INSERT ON $table BEGIN SELECT RAISE(ABORT, 'refused'); END")
        // The finally block drops the trigger even if block throws, which leaves the table
        // writable for later tests.
        try { block() } finally { db.execSQL("DROP TRIGGER refuse_insert") }
    }

    /**
     * performClick runs the listeners at once, and the idle that follows also runs anything they
     * posted to the main looper.
     */
    fun View.click() { performClick(); shadowOf(Looper.getMainLooper()).idle() }
}
