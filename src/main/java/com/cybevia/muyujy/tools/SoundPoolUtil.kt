/*
 * Plays short sound effects through one lazily created SoundPool and loads raw resources on a
 * background HandlerThread. Each resource's sound id is kept in an insertion-ordered map keyed by
 * a prefixed resource id. The public loadSource posts delayed messages that LocalHandler routes to
 * the private loadSource, which loads, stores and optionally plays the sound. play either uses a
 * stored id or queues such a load. release tears everything down, and the next loadSource builds
 * it all again.
 */
package com.cybevia.muyujy.tools

import android.annotation.SuppressLint
import android.media.AudioAttributes
import android.media.AudioManager
import android.media.MediaPlayer
import android.media.SoundPool
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import androidx.annotation.FloatRange
import androidx.annotation.IntRange
import androidx.annotation.RawRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.app.AppState

@SuppressLint("StaticFieldLeak")
object SoundPoolUtil {
	
	val TAG = "SoundPoolUtil"
	/**
	 * Insertion order matters: trimming removes from the front, so the earliest loaded resources
	 * are dropped first. A value is 0 when no pool existed at load time.
	 */
	private var sLoadedSoundResMap = LinkedHashMap<String, Int>() //  已加载的音频资源
	private var sSoundPool: SoundPool? = null
	private var mHandler: LocalHandler? = null
	private var mHandleThread: HandlerThread? = null
	private var mMediaPlayerMap : MutableMap<Int, MediaPlayer> = mutableMapOf()
	
	const val KEY_PREFIX = "TAB_EFFECT_RES_"
	const val MSG_LOAD_SOURCE = 0x100
	const val MSG_PLAY_AFTER_LOADED = 0x101
	const val MAX_STREAMS = 6
	const val MAX_RES_SIZE = 30
	private fun getResKey(resId: Int): String {
		return "$KEY_PREFIX$resId"
	}
	
	private fun getResSoundId(resId: Int): Int? {
		return sLoadedSoundResMap[getResKey(resId)]
	}
	
	private fun getSoundIdByResKey(resKey: String): Int? {
		return sLoadedSoundResMap[resKey]
	}
	
	private fun init() {
		mHandleThread = HandlerThread(TAG)
		mHandleThread?.let {thread ->
			thread.start()
			mHandler = LocalHandler(thread.looper)
		}
		sSoundPool = SoundPool.Builder().setAudioAttributes(AudioAttributes.Builder()
			.setUsage(AudioAttributes.USAGE_MEDIA)
			.setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
			.setLegacyStreamType(AudioManager.STREAM_MUSIC)
			.build())
			.setMaxStreams(MAX_STREAMS)
			.build()
			.apply {
				// Trimming runs only when a load completes, so the map can hold more than
				// MAX_RES_SIZE entries until the next load finishes.
				setOnLoadCompleteListener { soundPool, _, _ ->
					if (sLoadedSoundResMap.size > MAX_RES_SIZE) {
						unloadAndTrim2Capacity(soundPool)
					}
				}
			}
	}
	
	/***
	 * sound resource may not be loaded completely at first, we'd better use a callback to play it
	 */
	fun loadSource(resIds: IntArray, playAfterLoad: Boolean = false) {
		runCatching {
			// The pool and handler thread exist only after the first call here or after one
			// following release. play reaches this for unknown ids.
			if (sSoundPool == null) {
				init()
			}
			mHandler?.apply {
				resIds.forEach {
					// arg1 carries the resource id; arg2 is 1 unless the play flag below replaces
					// it.
					val msg = obtainMessage(MSG_LOAD_SOURCE, it,1)
					if (playAfterLoad){
						msg.arg2= MSG_PLAY_AFTER_LOADED
					}
					sendMessageDelayed(msg, 500)
				}
			}
		}
	}
	
	private fun loadSource(msg:Message){
		val soundId = getResSoundId(msg.arg1)
		// A stored id of 0 or below counts as not loaded, so that resource is loaded again.
		if (soundId == null || soundId <= 0) {
			val loadedSoundId = sSoundPool?.load(AppState.getAppContext(), msg.arg1, 1) ?: 0
			sLoadedSoundResMap[getResKey(msg.arg1)] = loadedSoundId
			if (msg.arg2 == MSG_PLAY_AFTER_LOADED) {
				// SoundPool loads asynchronously, so the play is deferred 300 ms on the handler
				// thread instead of running at once.
				mHandler?.postDelayed({
					if (msg.arg1 == R.raw.lock_cat_l || msg.arg1 == R.raw.lock_cat_s) {
						playSound(loadedSoundId, 0.5f, 0.5f)
					} else {
						playSound(loadedSoundId)
					}
				}, 300)
			}
		}
	}
	
	private fun playSound(
		soundId: Int,
		@FloatRange(from = 0.0, to = 1.0) lVolume: Float = 1.0F,
		@FloatRange(from = 0.0, to = 1.0) rVolume: Float = 1.0F,
		@IntRange(from = 0) priority: Int = 1,
		@IntRange(from = -1, to = 0) loop: Int = 0,
		@FloatRange(from = 0.5, to = 2.0) rate: Float = 1.0f
	): Int {
		// Returns the stream id from SoundPool, or 0 when there is no pool or the play fails.
		return sSoundPool?.play(soundId, lVolume, rVolume, priority, loop, rate) ?: 0
	}
	
	/**
	 * Returns a stream id when the resource is already known. It returns 0 when the resource was
	 * only queued for loading, in which case it plays later if playAfterLoad is set. It returns -1
	 * if anything threw.
	 */
	fun play(resId: Int, autoPause: Boolean = true, playAfterLoad:Boolean= true): Int {
		return runCatching {
			val soundId = getResSoundId(resId)
			if (soundId != null) {
				if (autoPause) {
					// autoPause pauses every active stream, so by default a new effect cuts off
					// the ones still sounding.
					sSoundPool?.autoPause()
				}
				val (lv,rv) =
					if (resId == R.raw.lock_cat_l || resId == R.raw.lock_cat_s){
						0.5f to 0.5f
					}else{
						1.0f to 1.0f
					}
				playSound(soundId, lv, rv)
			} else {
				loadSource(intArrayOf(resId),playAfterLoad)
				0
			}
		}.getOrDefault(-1)
	}
	
	fun playByMediaPlayer(@RawRes resId:Int){
		// One MediaPlayer is created per resource and reused on later calls. Each call plays it
		// from the start, also while it is still playing.
		var player = mMediaPlayerMap[resId]
		if (null == player) {
			player = MediaPlayer.create(AppState.getAppContext(), resId)
			mMediaPlayerMap[resId]=player
		}
		player?.apply { seekTo(0); start() }
	}
	
	private fun unloadAndTrim2Capacity(soundPool: SoundPool) {
		val it = sLoadedSoundResMap.iterator()
		// Example: with 32 entries, the first two are removed from the map and unloaded, leaving
		// 30.
		while (it.hasNext() && sLoadedSoundResMap.size > MAX_RES_SIZE) {
			it.next().run {
				val soundId = getSoundIdByResKey(this.key)
				it.remove()
				if (null != soundId) {
					soundPool.unload(soundId)
				}
			}
		}
	}
	
	fun pause(streamId: Int) {
		runCatching {
			sSoundPool?.pause(streamId)
		}
	}
	
	fun pauseAll() {
		runCatching {
			sSoundPool?.autoPause()
		}
	}
	
	fun release() {
		runCatching {
			// The pool is released and set to null, so the next loadSource runs init again.
			// Pending load messages are dropped before the thread quits.
			pauseAll()
			sLoadedSoundResMap.forEach {
				sSoundPool?.unload(it.value)
			}
			sLoadedSoundResMap.clear()
			sSoundPool?.release()
			sSoundPool = null
			mHandler?.removeCallbacksAndMessages(null)
			mHandler = null
			mHandleThread?.quit()
			mHandleThread = null
			mMediaPlayerMap.forEach {
				it.value.reset()
				it.value.release()
			}
			mMediaPlayerMap.clear()
		}
	}
	
	fun resume(streamId: Int) {
		runCatching {
			sSoundPool?.resume(streamId)
		}
	}
	
	fun resumeAll() {
		runCatching {
			sSoundPool?.autoResume()
		}
	}
	
	/**
	 * Runs on the HandlerThread's looper, so SoundPool loads happen off the thread that called
	 * loadSource.
	 */
	class LocalHandler(looper: Looper):Handler(looper) {
		override fun handleMessage(msg: Message) {
			super.handleMessage(msg)
			when(msg.what){
				MSG_LOAD_SOURCE->{
					loadSource(msg)
				}
			}
		}
	}
}
