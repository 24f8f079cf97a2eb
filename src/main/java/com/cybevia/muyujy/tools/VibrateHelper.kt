/*
 * Wraps the system Vibrator in one eagerly created instance. On creation it checks for vibration
 * hardware and caches a default effect chosen by API level. The parameterless shake replays that
 * cached effect, and the other overload builds a one-shot vibration of a given length and
 * strength. Below API 26, both fall back to a duration-only vibration.
 */
package com.cybevia.muyujy.tools

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import androidx.annotation.IntRange
import androidx.annotation.RequiresPermission
import com.cybevia.muyujy.app.AppState

/***
 * check and obtain an instance of Vibrator system service, this is a wrapper to ease to use shake feature.
 */
class VibrateHelper {
	
	companion object{
		/**
		 * Built when the companion loads, and it reads AppState's context at that moment.
		 */
		private val manager: VibrateHelper = VibrateHelper()
		fun getInstance(): VibrateHelper {
			return manager
		}
	}
	
	private var supportVibrator:Boolean = false
	private var vibrator: Vibrator? = null
	private var preVibrateEffect: VibrationEffect? = null
	private val defVibrateTime = 100L
	
	init {
		val context = AppState.getAppContext()
		initHelper(context)
	}
	
	@RequiresPermission(android.Manifest.permission.VIBRATE)
	private fun initHelper(context: Context){
		vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
		vibrator?.let {
			supportVibrator = it.hasVibrator()
			// API 29 and above get the predefined click. API 26 to 28 get a 100 ms one-shot at
			// amplitude 100, and older versions get null.
			preVibrateEffect =
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
					VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK)
				}else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
					VibrationEffect.createOneShot(defVibrateTime, 100)
				}else{
					null
				}
		}
	}
	
	/**
	 * Neither shake overload consults this flag.
	 */
	fun supportVibrator() = supportVibrator
	
	@SuppressLint("Deprecation")
	fun shake(){
		vibrator?.let {
			if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.Q){
				it.vibrate(preVibrateEffect ?: VibrationEffect.createPredefined(VibrationEffect.EFFECT_CLICK))
			}else if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
				it.vibrate(preVibrateEffect ?: VibrationEffect.createOneShot(defVibrateTime, 200))
			}else{
				// Before API 26, this vibrates for defVibrateTime, which is 100 ms, at the default
				// strength.
				it.vibrate(defVibrateTime)
			}
		}
	}
	
	@SuppressLint("Deprecation")
	@RequiresPermission(android.Manifest.permission.VIBRATE)
	fun shake(
		@IntRange(from = 0+1) millisecond:Long,
		@IntRange(from = 0,to = 255) amplitude : Int
	){
		vibrator?.let {
			if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
				it.vibrate(VibrationEffect.createOneShot(millisecond,amplitude))
			}else{
				// Below API 26, the amplitude is ignored and only the duration applies.
				it.vibrate(millisecond)
			}
		}
	}
}
