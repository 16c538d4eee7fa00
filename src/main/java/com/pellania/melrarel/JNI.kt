/*
 * Bridges Kotlin to the "native" library, which the companion's init loads before any external
 * function runs. The convert and join methods store a progress callback in the companion and then
 * call native code, and updateProgress passes values to whichever callback was stored last.
 * startAsyncRead sets mode and a listener, clears the stop flag and runs runNativeTask on a new
 * thread, which picks the native reader by mode. getInstance hands out one shared JNI until
 * release frees the samples provider and drops it.
 */
package com.pellania.melrarel

import androidx.annotation.Keep
import app.media.PlayerListener
import app.media.RendererHolder
import com.google.android.gms.internal.play_billing.q1_2
import com.pellania.audio.RawAudioInfo
import java.nio.ByteBuffer

class JNI {
	/**
	 * The args must be a ByteBuffer followed by two Ints, or the casts throw ClassCastException.
	 * Modes other than the two constants return 0 without calling native code. For example,
	 * MODE_OPEN_AUDIO with (buf, 0, 1024) becomes getRawSamplesJni(buf, 0, 1024).
	 */
	fun runNativeTask(vararg args: Any): Int {
		return when (mode) {
			MODE_OPEN_AUDIO -> getRawSamplesJni(
				args[0] as ByteBuffer,
				args[1] as Int,
				args[2] as Int
			)

			MODE_GET_GAINS -> getFrameGainsJni(
				args[0] as ByteBuffer,
				args[1] as Int,
				args[2] as Int
			)

			else -> 0
		}
	}

	/** Runs the native task of the current mode and reports its result to the listener (on the caller's thread). */
	fun processAudio(args: Array<Any>) = compat.DispatchRunnable(this, 24, args).run()

	/**
	 * mode is set before the thread starts so runNativeTask takes the raw-samples branch. The stop
	 * flag is cleared before the read begins, and a null buffer throws at the !! before either
	 * happens.
	 */
	fun startAsyncRead(buffer: ByteBuffer?, limit: Int, verticalScale: Int, listener: PlayerListener) {
		mode = MODE_OPEN_AUDIO
		workProgressListener = listener
		val args = arrayOf<Any>(buffer!!, limit, verticalScale)
		stopItJni(false)
		// The native task runs on its own thread
		Thread { runNativeTask(*args) }.start()
	}

	fun convertAudio(path1: String, path2: String, callback: (Int) -> Unit): Int {
		progressCallback = callback
		// The range 0 to Float.MAX_VALUE asks for the whole input. The callback replaces any
		// earlier one, since it is shared through the companion.
		return convertAudioJni(path1, path2, 0f, Float.MAX_VALUE)
	}

	fun convertFilteredAudio(path1: String, callback: (Int) -> Unit): Int {
		progressCallback = callback
		return convertFilteredAudioJni(path1)
	}

	fun joinAudioVideo(path1: String, path2: String, path3: String, callback: (Int) -> Unit) {
		progressCallback = callback
		joinAudioVideoStreamsJni(path1, path2, path3)
	}

	fun joinVideoStreams(paths: Array<String>, outputName: String): Int {
		// A no-op callback keeps progress from this join out of a callback left by an earlier
		// call.
		progressCallback = {}
		return joinVideoStreamsJni(paths, outputName)
	}

	@Keep private external fun convertAudioJni(path1: String, path2: String, from: Float, to: Float): Int
	@Keep private external fun convertFilteredAudioJni(path1: String): Int
	@Keep private external fun joinAudioVideoStreamsJni(path1: String, path2: String, path3: String): Int
	@Keep private external fun joinVideoStreamsJni(paths: Array<String>, outputName: String): Int
	@Keep external fun createPartialVideo(path1: String, path2: Int, path3: Int, x: Int, y: Int, w: Int, h: Int, mode: Int): Int

	/**
	 * Returns the pixel buffer at index vector only after drawFrame reports success. Returns null
	 * when no rendererHolder is set or the draw fails.
	 */
	fun getFrame(frame: Int, vector: Int): IntArray? {
		rendererHolder?.apply {
			if (worker.drawFrame(frame, vector, true)) {
				return worker.pixelBuffers!![vector]
			}
		}
		return null
	}

	fun flagAudioAlreadyConverted() {
		// Does nothing until a rendererHolder has been set.
		rendererHolder?.apply { q1_2.K(worker.applicationContext, "audio_already_converted", true) }
	}

	fun updateProgress(progress: Int) {
		progressCallback?.invoke(progress)
	}

	@Keep
	companion object {
		/** The names some Java callers use for this companion (JNI.INSTANCE, JNI.companion). */
		@JvmField val INSTANCE: Companion = this
		@JvmField val companion: Companion = this
		// Java reads the lock as a field (JNI.lock) and through Companion.getLock().
		@JvmField
		val lock: Any = Object()
		fun getLock(): Any = lock

		fun stopIt(stop: Boolean) {
			stopItJni(stop)
		}

		// Reports the progress of a native samples provider task
		fun updateJniWorkProgress(progress: Int) {
			workProgressListener?.onSeek(progress)
		}

		/**
		 * Held in the companion, so only one callback is active at a time for every JNI instance.
		 */
		private var progressCallback: ((Int) -> Unit)? = null
		@JvmField var workProgressListener: PlayerListener? = null
		/** SoundTrackLayout's name for the listener of the native task. */
		var listener: PlayerListener? get() = workProgressListener; set(value) { workProgressListener = value }
		private var instance: JNI? = null
		/**
		 * Creates the instance on the first call and returns that same instance until release
		 * clears it.
		 */
		@JvmStatic fun getInstance(): JNI {
			if (instance == null) {
				instance = JNI()
			}
			return instance!!
		}
		/**
		 * Frees the native provider first; the next getInstance then builds a fresh JNI with mode
		 * 0 and no rendererHolder.
		 */
		fun release() {
			releaseSamplesProvider()
			instance = null
		}
		// Native samples provider task modes
		const val MODE_OPEN_AUDIO = 0
		const val MODE_GET_GAINS = 1

		init {
			System.loadLibrary("native")
		}

		external fun getAudioDurationUsecs(): Long
		external fun getVideoFrameRate(): Float
		external fun getVideoBitrate(): Int
		external fun getRawAudioInfo(channel: Int): RawAudioInfo
		external fun setupSamplesProvider(path: String): Int
		external fun releaseSamplesProvider()
		private external fun getRawSamplesJni(destBuffer: ByteBuffer, startSample: Int, numSamples: Int): Int
		private external fun getFrameGainsJni(destBuffer: ByteBuffer, startSample: Int, numSamples: Int): Int // MODE_GET_GAINS
		external fun audioHasFilters(): Boolean
		external fun seekAudioSample(value: Int): Boolean
		external fun stopItJni(b: Boolean)
		external fun updateTrimsArray(array: IntArray, length: Int, offset: Int)
		external fun updateFiltersArray(array: FloatArray, length: Int, offset: Int)
	}

	var rendererHolder: RendererHolder? = null
	/**
	 * The default of 0 equals MODE_OPEN_AUDIO.
	 */
	var mode = 0



}
