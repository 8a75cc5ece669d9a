/*
 * Streams one track at a time from a chart endpoint the user picks from a fixed list of label and
 * URL-template pairs; the chosen index can be saved to preferences. Tapping play splits the
 * template into a base URL and a relative query, asks a dynamically built service for a track,
 * shows its title, artist and cover, then hands the song URL to one lazily created MediaPlayer.
 * Preparation is asynchronous: once prepared, the player starts and a 500 ms main-thread loop
 * copies the position into the seek bar and time label until completion, stop or destroy removes
 * it. A flag set while the user drags the seek bar keeps the loop from moving the thumb.
 */
package com.solberex.app.ui.music

import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MenuItem
import android.widget.ArrayAdapter
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import com.solberex.app.MotoApp
import com.solberex.app.R
import com.solberex.app.databinding.ActivityMusicBinding
import com.solberex.app.network.ApiClient
import com.solberex.app.network.model.MusicResponse
import com.solberex.app.ui.base.BaseActivity
import kotlinx.coroutines.launch

class MusicActivity : BaseActivity() {

    private lateinit var binding: ActivityMusicBinding
    /**
     * Written only in fetchAndPlay, and only for a response with code 200 and a non-blank song
     * URL.
     */
    var currentMusic: MusicResponse? = null

    /**
     * Created on first access, so the listeners are attached once and reused for every track.
     */
    private val player: MediaPlayer by lazy {
        MediaPlayer().apply {
            setAudioStreamType(AudioManager.STREAM_MUSIC)
            setOnPreparedListener { mp ->
                mp.start()
                // Polling starts only after preparation, when duration and position are valid.
                startProgressLoop()
                runOnUiThread {
                    binding.tvTotalTime.text = formatTime(mp.duration)
                    // Max is in milliseconds, the same unit as currentPosition and seekTo, so
                    // progress maps directly onto playback position.
                    binding.seekBar.max = mp.duration
                }
            }
            setOnCompletionListener {
                resetProgress()
            }
            setOnBufferingUpdateListener { mp, percent ->
                if (mp.duration > 0) {
                    // Converts the buffered percentage to milliseconds, e.g. duration 200000 at 30
                    // percent gives 60000; the check skips streams whose length is not yet known.
                    binding.seekBar.secondaryProgress = (mp.duration * percent) / 100
                }
            }
            setOnErrorListener { _, _, _ ->
                Toast.makeText(this@MusicActivity, "播放失败", Toast.LENGTH_SHORT).show()
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                true
            }
        }
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every 500 ms whether or not the player is playing, so only removeCallbacks
     * ends it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            // Swallows exceptions from isPlaying or currentPosition when the player is in a state
            // where those calls throw.
            try {
                if (!isUserSeeking && player.isPlaying) {
                    binding.seekBar.progress = player.currentPosition
                    binding.tvCurrentTime.text = formatTime(player.currentPosition)
                }
            } catch (_: Throwable) {
            }
            mainHandler.postDelayed(this, 500)
        }
    }

    private val musicApiList: List<Pair<String, String>> by lazy { buildMusicApiList() }
    /**
     * Index into musicApiList; the picker changes it, but only the save button writes it to
     * preferences.
     */
    private var selectedApiIndex: Int = 0

    private var isUserSeeking: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMusicBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = "随便听听"

        selectedApiIndex = MotoApp.get(this).preferenceManager.selectedApiIndex
        // Falls back to the first entry when a stored index is at or past the end of the list,
        // e.g. a stored 25 against the 21 entries.
        if (selectedApiIndex >= musicApiList.size) selectedApiIndex = 0
        binding.etApiSource.setText(musicApiList[selectedApiIndex].first)

        binding.etApiSource.setOnClickListener { showApiPicker() }
        binding.btnSaveApi.setOnClickListener {
            MotoApp.get(this).preferenceManager.selectedApiIndex = selectedApiIndex
            Toast.makeText(this, "已保存音乐源", Toast.LENGTH_SHORT).show()
        }

        binding.cardPlay.setOnClickListener { fetchAndPlay() }
        binding.cardStop.setOnClickListener { stopPlayback() }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(sb: SeekBar?, progress: Int, fromUser: Boolean) {
                // While dragging, only the label follows the thumb; the player seeks once, when
                // the touch ends.
                if (fromUser) binding.tvCurrentTime.text = formatTime(progress)
            }
            override fun onStartTrackingTouch(sb: SeekBar?) { isUserSeeking = true }
            override fun onStopTrackingTouch(sb: SeekBar?) {
                isUserSeeking = false
                try {
                    // Seeks only when the duration is known; the bar's progress is already in
                    // milliseconds.
                    if (player.duration > 0) player.seekTo(binding.seekBar.progress)
                } catch (_: Throwable) {
                }
            }
        })
    }

    private fun showApiPicker() {
        val labels = musicApiList.map { it.first }
        AlertDialog.Builder(this)
            .setTitle("选择音乐源")
            .setAdapter(ArrayAdapter(this, android.R.layout.simple_list_item_1, labels)) { _, which ->
                selectedApiIndex = which
                // which is the tapped position, and labels keep list order, so it indexes
                // musicApiList directly.
                binding.etApiSource.setText(labels[which])
            }
            .setNegativeButton("取消", null)
            .show()
    }

    private fun fetchAndPlay() {
        val urlTemplate = musicApiList[selectedApiIndex].second
        // Each tap launches a new request; the scope is tied to the activity's lifecycle.
        lifecycleScope.launch {
            try {
                // Split the template into base URL and relative path
                val baseUrl = urlTemplate.substringBeforeLast('/') // e.g. https://www.hhlqilongzhu.cn/api
                val query = urlTemplate.substringAfterLast('/')   // e.g. music_qq_hot?type=热歌榜

                val dynamicService = ApiClient.createDynamicService(baseUrl)
                val res = dynamicService.getMusic(query)
                // When either condition fails, only a toast is shown; currentMusic and any current
                // playback stay as they were.
                if (res.code == 200 && !res.songUrl.isNullOrBlank()) {
                    currentMusic = res
                    runOnUiThread {
                        binding.tvSong.text = res.title ?: "未知歌曲"
                        binding.tvArtist.text = res.singer ?: "--"
                        if (!res.songCover.isNullOrBlank()) {
                            Glide.with(this@MusicActivity)
                                .load(res.songCover)
                                .placeholder(R.drawable.ic_music)
                                .into(binding.ivAlbum)
                        }
                        playFromUrl(res.songUrl)
                    }
                } else {
                    Toast.makeText(this@MusicActivity, "暂无可用音频", Toast.LENGTH_SHORT).show()
                }
            } catch (t: Throwable) {
                runOnUiThread { Toast.makeText(this@MusicActivity, "音乐接口请求失败", Toast.LENGTH_SHORT).show() }
            }
        }
    }

    private fun playFromUrl(url: String) {
        runCatching {
            // Returns the player to the idle state, the only state in which setDataSource is
            // allowed, so a second track can load after the first.
            player.reset()
            player.setDataSource(url)
            // Returns at once; the prepared listener starts playback and the progress loop.
            player.prepareAsync()
        }.onFailure {
            // Covers synchronous failures such as a rejected data source; errors during
            // preparation go to the error listener instead.
            Toast.makeText(this, "无法播放该音频", Toast.LENGTH_SHORT).show()
        }
    }

    private fun stopPlayback() {
        try {
            // A stopped player can still take a new source, because playFromUrl calls reset first.
            if (player.isPlaying) player.stop()
        } catch (_: Throwable) {
        }
        resetProgress()
    }

    private fun startProgressLoop() {
        // Removing before posting keeps repeated preparations from running two loops at once.
        mainHandler.removeCallbacks(progressRunnable)
        mainHandler.post(progressRunnable)
    }

    private fun resetProgress() {
        mainHandler.removeCallbacks(progressRunnable)
        binding.seekBar.progress = 0
        binding.seekBar.secondaryProgress = 0
        binding.tvCurrentTime.text = "00:00"
        // Total time is cleared as well, so after completion or stop both labels read 00:00.
        binding.tvTotalTime.text = "00:00"
    }

    private fun formatTime(ms: Int): String {
        // E.g. 125999 ms gives 125 s and "02:05"; minutes do not roll into hours, so 3725000 ms
        // gives "62:05"; negative input becomes "00:00".
        val totalSec = (ms / 1000).coerceAtLeast(0)
        val m = totalSec / 60
        val s = totalSec % 60
        return String.format("%02d:%02d", m, s)
    }

    private fun buildMusicApiList(): List<Pair<String, String>> {
        // The base can be overridden by a system property; the added slash lets each suffix form a
        // full template that fetchAndPlay later splits at its last slash.
        val base = System.getProperty("moto.music.base", "https://www.hhlqilongzhu.cn/api") + "/"
        // The 21 entries' order defines the indices saved in preferences, so reordering changes
        // which source a saved index selects.
        return listOf(
            // 网易云音乐
            "网易云音乐热歌榜" to base + "music_wyy_hot?type=热歌榜",
            "网易云音乐新歌榜" to base + "music_wyy_hot?type=新歌榜",
            "网易云音乐飙升榜" to base + "music_wyy_hot?type=飙升榜",
            "网易云音乐原创榜" to base + "music_wyy_hot?type=原创榜",
            // 抖音音乐
            "抖音音乐热歌榜" to base + "music_douyin_hot?type=热歌榜",
            "抖音音乐新歌榜" to base + "music_douyin_hot?type=新歌榜",
            "抖音音乐飙升榜" to base + "music_douyin_hot?type=飙升榜",
            "抖音音乐原创榜" to base + "music_douyin_hot?type=原创榜",
            // QQ音乐
            "QQ音乐热歌榜" to base + "music_qq_hot?type=热歌榜",
            "QQ音乐新歌榜" to base + "music_qq_hot?type=新歌榜",
            "QQ音乐飙升榜" to base + "music_qq_hot?type=飙升榜",
            "QQ音乐原创榜" to base + "music_qq_hot?type=原创榜",
            // 酷狗音乐
            "酷狗音乐热歌榜" to base + "music_kugou_hot?type=热歌榜",
            "酷狗音乐新歌榜" to base + "music_kugou_hot?type=新歌榜",
            "酷狗音乐飙升榜" to base + "music_kugou_hot?type=飙升榜",
            "酷狗音乐原创榜" to base + "music_kugou_hot?type=原创榜",
            // 酷我音乐
            "酷我音乐热歌榜" to base + "music_kuwo_hot?type=热歌榜",
            "酷我音乐新歌榜" to base + "music_kuwo_hot?type=新歌榜",
            "酷我音乐飙升榜" to base + "music_kuwo_hot?type=飙升榜",
            "酷我音乐原创榜" to base + "music_kuwo_hot?type=原创榜",
            // B站
            "B站音乐热歌榜" to base + "music_bili_hot?type=热歌榜"
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Removing the loop first keeps it from calling the player after release; if no track
            // was ever played, this access creates the player just to release it.
            mainHandler.removeCallbacks(progressRunnable)
            player.stop()
        } catch (_: Throwable) {
            // stop() throws on an idle or failed player; it is released all the same.
        } finally {
            player.release()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up button closes the activity instead of navigating to a parent.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
