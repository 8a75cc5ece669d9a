/*
 * Exercises MusicActivity's source picker, playback, stop, error toasts and player release against
 * the music service that TestSupport starts. The chosen source index lives in preferences, is
 * stored only through btn_save_api, and is read when the activity starts. Playback goes through
 * ShadowMediaPlayer, so a test that checks the player registers media info or a create listener
 * before building the activity. Timing is driven by idling the main looper for set durations.
 */
package com.solberex.app.ui.music

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.gson.JsonParser
import com.solberex.app.R
import com.solberex.app.TestSupport
import com.solberex.app.TestSupport.click
import com.solberex.app.TestSupport.waitUntil
import java.net.URL
import java.net.URLEncoder
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource

/** MusicActivity ("随便听听") against the MusicServer stand-in. */
@RunWith(RobolectricTestRunner::class)
class MusicActivityTest {

    private val prefs get() = TestSupport.app.preferenceManager

    private fun start() = Robolectric.buildActivity(MusicActivity::class.java).setup()

    private fun text(a: MusicActivity, id: Int) = a.findViewById<TextView>(id).text.toString()

    /** Opens the source list (et_api_source) and taps row [index]. */
    private fun pick(a: MusicActivity, index: Int) {
        a.findViewById<View>(R.id.et_api_source).click()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, index, index.toLong())
        // Runs the work the click posted, so the label is updated before it is read.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun playAndWaitForToast(a: MusicActivity, expected: String) {
        a.findViewById<View>(R.id.card_play).click()
        waitUntil { ShadowToast.getTextOfLatestToast() == expected }
    }

    @Test
    fun savedSourcePersistsAcrossRestartAndAPickWithoutSaveDoesNot() {
        TestSupport.startStandIns()
        prefs.selectedApiIndex = 99   // past the list's end: the first source is shown
        val first = start()
        assertEquals("网易云音乐热歌榜", text(first.get(), R.id.et_api_source))
        // Row 9 shows QQ音乐新歌榜; picking it alone does not store it.
        pick(first.get(), 9)
        assertEquals("QQ音乐新歌榜", text(first.get(), R.id.et_api_source))
        first.get().findViewById<View>(R.id.btn_save_api).click()
        assertEquals("已保存音乐源", ShadowToast.getTextOfLatestToast())
        pick(first.get(), 3)           // chosen but not saved
        // The activity goes through its full lifecycle, so the second start reads only what was
        // stored.
        first.pause().stop().destroy()

        val second = start().get()
        // The saved row 9 shows, not the later unsaved row 3.
        assertEquals("QQ音乐新歌榜", text(second, R.id.et_api_source))
    }

    @Test
    fun playShowsTheSongAndPlaysTheServedUrlAndStopResetsTimes() {
        TestSupport.startStandIns()
        // 网易云音乐新歌榜 has one song at the stand-in: learn its URL and give the shadow its media.
        val base = System.getProperty("moto.music.base")
        val song = JsonParser.parseString(
            URL("$base/music_wyy_hot?type=" + URLEncoder.encode("新歌榜", "UTF-8")).readText()
        ).asJsonObject
        val url = song["song_url"].asString
        // The shadow needs media info for a data source before it will prepare it; 125_000 ms is
        // 125 s, shown as 02:05.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(125_000, 0))
        var player: ShadowMediaPlayer? = null
        // Keeps the shadow of the player the activity creates, so its source and state can be
        // checked.
        ShadowMediaPlayer.setCreateListener { _, shadow -> player = shadow }
        prefs.selectedApiIndex = 1

        val a = start().get()
        a.findViewById<View>(R.id.card_play).click()
        waitUntil { text(a, R.id.tv_total_time) == "02:05" }
        assertEquals(song["title"].asString, text(a, R.id.tv_song))
        assertEquals(song["singer"].asString, text(a, R.id.tv_artist))
        assertEquals(DataSource.toDataSource(url), player!!.dataSource)
        assertEquals(ShadowMediaPlayer.State.STARTED, player!!.state)
        // 3.2 s of looper time shows as 00:03, in whole seconds only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3200))
        assertEquals("00:03", text(a, R.id.tv_current_time))

        a.findViewById<View>(R.id.card_stop).click()
        assertEquals(ShadowMediaPlayer.State.STOPPED, player!!.state)
        // Another second lets the time views refresh after the stop, and both then read 00:00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("00:00", text(a, R.id.tv_current_time))
        assertEquals("00:00", text(a, R.id.tv_total_time))
    }

    @Test
    fun aSourceTheServiceDoesNotKnowShowsNoAudio() {
        TestSupport.startStandIns()
        prefs.selectedApiIndex = 16   // 酷我音乐热歌榜
        // Playing a source the service has no audio for ends in this toast.
        playAndWaitForToast(start().get(), "暂无可用音频")
    }

    @Test
    fun serviceDownShowsRequestFailed() {
        // With the service down, the request fails instead of returning nothing, which gives a
        // different toast.
        TestSupport.serverDown()
        prefs.selectedApiIndex = 0
        playAndWaitForToast(start().get(), "音乐接口请求失败")
    }

    @Test
    fun leavingWithoutPlayingStillReleasesThePlayer() {
        TestSupport.startStandIns()
        var player: ShadowMediaPlayer? = null
        // ASSERT makes stop() on the idle player throw, as the real one does.
        ShadowMediaPlayer.setCreateListener { _, shadow ->
            player = shadow.apply { invalidStateBehavior = ShadowMediaPlayer.InvalidStateBehavior.ASSERT }
        }
        // The player is never played, so it is still idle when the activity is destroyed.
        start().pause().stop().destroy()
        // END means release() ran; under ASSERT, a stop() on the idle player would have thrown
        // first.
        assertEquals(ShadowMediaPlayer.State.END, player!!.state)
    }
}
