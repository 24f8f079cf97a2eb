/*
 * Constants for the MMKV migration code: a log tag, a move switch held at false, the name of the
 * flag store and the keys kept in it.
 */
package com.cybevia.muyujy.sp.mmkv;

public class MmkvConfig {
    /**
     * 用于日志打印的TAG
     */
    public static final String TAG = "ZYSharedPreferences";

    public static final boolean MOVE_ENABLED = false;

    /**
     * 存放标志位的sp文件
     */
    public static final String MOVE_SP_NAME_KEY = "zy_move_sp_name";
    /**
     * 用于表示是否是新用户的key
     */
    public static final String NEW_USER_KEY = "zy_sp_key_is_new_user";
    /**
     * 用于表示mmkv是否可用的key
     */
    public static final String MMKV_SUCCESS_KEY = "zy_mmkv_success";
}
