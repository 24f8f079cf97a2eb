/*
 * Provides one shared key-value store over per-user preference files, where the current name picks
 * the file. getInstance creates the single helper on its first call and, on later calls, only
 * replaces its name. Every getter and setter first calls open, which resolves the file for the
 * current name, reuses a cached preferences object for it and takes a fresh editor, so a name
 * change takes effect on the next access.
 */
package com.cybevia.muyujy.sp

import android.content.SharedPreferences
import com.cybevia.muyujy.app.AppState
import java.util.LinkedHashMap
import kotlin.jvm.JvmStatic

const val SHARE_PREFERENCES_NAME_PREFIX = "com.cybevia.muyujy.SharedPreferences_user_"

class SPHelper2 private constructor(private var name: String?) {
    companion object {
        private var helper: SPHelper2? = null
        @JvmStatic
        fun getInstance(name: String?): SPHelper2 {
            if (helper == null) {
                synchronized(SPHelper2::class.java) {
                    if (helper == null) {
                        helper = SPHelper2(name)
                    }
                }
            } else {
                helper?.name = name
            }
            return helper!!
        }
    }
    /**
     * Caches one preferences object per full file name; an entry is added for each distinct name
     * and none is ever removed.
     */
    private val mSpMap: MutableMap<String, SharedPreferences> = LinkedHashMap()
    private var mSp: SharedPreferences? = null
    private var mEditor: SharedPreferences.Editor? = null
    init {
        open()
    }
    private fun open() {
        // For example, name "42" gives "com.cybevia.muyujy.SharedPreferences_user_42", and a null
        // name becomes "..._user_null".
        val local = SHARE_PREFERENCES_NAME_PREFIX + name
        var sp: SharedPreferences?
        sp = mSpMap[local]
        if (sp == null) {
            // Built with AppState's multi-process mode, and created at most once per file name
            // within this helper.
            sp = CompatPreferences(local, AppState.getMultiProcessMode())
            mSpMap[local] = sp
        }
        mSp = sp
        // After this returns, mSp and mEditor always belong to the same file.
        mEditor = sp.edit()
    }
    fun clear(){
        // Reopened first so that it clears the file for the current name.
        open()
        mEditor?.clear()?.apply()
    }
    fun getBoolean(key: String, defValue: Boolean): Boolean {
        open()
        return mSp?.getBoolean(key, defValue) ?: defValue
    }
    fun getFloat(key: String, defValue: Float): Float {
        open()
        return mSp?.getFloat(key, defValue) ?: defValue
    }
    fun getInt(key: String, defValue: Int): Int {
        open()
        return mSp?.getInt(key, defValue) ?: defValue
    }
    fun getLong(key: String, defValue: Long): Long {
        open()
        return mSp?.getLong(key, defValue) ?: defValue
    }
    fun getString(key: String, defValue: String): String {
        open()
        return mSp?.getString(key, defValue) ?: defValue
    }
    fun getStringSet(key: String, set: Set<String>?): Set<String>? {
        open()
        return mSp?.getStringSet(key, set)
    }
    fun initSP() {
        open()
    }
    fun remove(key: String) {
        open()
        mEditor?.remove(key)
    }
    fun setBoolean(key: String, value: Boolean) {
        open()
        // 同步提交失败时改为异步提交
        if (mEditor?.putBoolean(key, value)?.commit() == false) {
            mEditor?.putBoolean(key, value)?.apply()
        }
    }
    fun setFloat(key: String, value: Float) {
        open()
        // Unlike setBoolean, the other setters write asynchronously with apply and never report a
        // failure.
        mEditor?.putFloat(key, value)?.apply()
    }
    fun setInt(key: String, value: Int) {
        open()
        mEditor?.putInt(key, value)?.apply()
    }
    fun setLong(key: String, value: Long) {
        open()
        mEditor?.putLong(key, value)?.apply()
    }
    fun setString(key: String, value: String) {
        open()
        mEditor?.putString(key, value)?.apply()
    }
    fun setStringSet(key: String, set: Set<String>) {
        open()
        mEditor?.putStringSet(key, set)?.apply()
    }
}
