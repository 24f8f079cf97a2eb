/*
 * Defines the string keys under which preference values are stored and read: wooden fish and frog
 * settings, merit counts, notifications, account and session data, and network and dialog options.
 * The string value, not the constant's name, is what gets persisted. Renaming a constant is
 * therefore harmless, while changing a value makes data stored under the old key unreachable.
 */
package com.cybevia.muyujy.app;

import org.jetbrains.annotations.Nullable;

/**
 * 键常量
 */
public class PrefKeys {

    public static final String FROG_BEAT_NUM_NOW = "frog_beat_num_now";
    public static final String TODAY_FIRST_START_TIME = "today_first_start_time";

    /**
     * Not final, unlike most keys here. Reassigning it changes the key that every later read and
     * write uses, while values stored earlier stay under the old name.
     */
    public static String TODAY_LAST_SHOW_INSERT_TIME = "today_last_show_insert_time";
    public static final String MERIT_NUM_IN_TOTAL = "merit_num_in_total";
    /**
     * Frog and wooden fish keys come in parallel pairs for paid voice and skin validity; their
     * values differ only in the feature part.
     */
    public static final String CURR_FROG_PAID_VOICE_EFFECT_VALIDITY_KEY = "curr_frog_paid_voice_effect_validity_key";
    public static final String CURR_FROG_PAID_SKIN_EFFECT_VALIDITY_KEY = "curr_frog_paid_skin_effect_validity_key";
    /*** 当前木鱼付费音效有效期 */
    public static final String CURR_WOODEN_FISH_PAID_VOICE_EFFECT_VALIDITY_KEY = "curr_wooden_fish_paid_voice_effect_validity_key";
    /*** 当前木鱼付费皮肤有效期 */
    public static final String CURR_WOODEN_FISH_PAID_SKIN_EFFECT_VALIDITY_KEY = "curr_wooden_fish_paid_skin_effect_validity_key";
    //未上报到服务器的功德数
    @Nullable
    public static final String UNREPORT_MERIT_COUNT = "unreport_merit_count";
    //静音模式下敲木鱼
    public static final String FROG_IN_MUTE_MODE = "frog_in_mute_mode";
    /**
     * This value mixes upper and lower case, unlike the snake_case keys around it; lookups are
     * exact, so the case must be kept.
     */
    public static final String IREADER_VERSION = "iReader_version";
    //每日点击累计功德
    public static final String TODAY_CLICK_MERIT_COUNT = "today_click_merit_count";
    //记录当前版本号
    public static final String IREADER_VERSION_CODE = "iReader_version_code";
    // 今日功德数
    public static final String MERIT_COUNT_TODAY_WIDGET = "merit_count_today_widget";
    // 想法是否开启
    public static final String KEY_IDEA_SWITCH = "key_idea_switch";
    // 小组件未上报到服务器的功德数
    public static final String UNREPORT_MERIT_COUNT_WIDGET = "unreport_merit_count_widget";
    public static final String LAST_BEAT_FROG_DATE = "last_beat_frog_date";
    // 已经同意过网络警告弹窗
    public static final String NET_WARN_KEY = "net_warn_key";
    public static final String KEY_AI_MUSIC_ON = "key_ai_music_on";
    //已经拒绝过网络警告弹窗
    public static final String NET_WARN_DISAGREE_KEY = "net_warn_disagree_key";

    //基础功德档位key键
    public static String KEY_AI_BASE_MERIT_GEAR = "key_ai_base_merit_gear";
    //隐私
    public static final String PRIVACY_ACTION = "KEY_PRIVACY_ACTION";
    //是否有新版本
    @Nullable
    public static final String KEY_NEW_APP_VERSION = "key_new_app_version";
    public static final String LAST_BEAT_WOODEN_FISH_PRAY_TEXT = "last_beat_wooden_fish_pray_text";
    /**
     * This key and LAST_BEAT_WOODEN_FISH_PRAY_TEXT above are separate keys, so each feature keeps
     * its own text.
     */
    public static final String FROG_PRAY_TEXT = "frog_pray_text";

    public static final String FROG_VIBRATE_SWITCH = "frog_vibrate_switch";
    public static final String FROG_SELECT_SKIN_RES_KEY = "frog_select_skin_res_key";
    public static final String FROG_SELECT_VOICE_EFFECT_RES_KEY = "frog_select_voice_effect_res_key";
    public static final String WOODEN_FISH_SELECT_SKIN_RES_KEY = "wooden_fish_select_skin_res_key";
    public static final String WOODEN_FISH_SELECT_VOICE_EFFECT_RES_KEY = "wooden_fish_select_voice_effect_res_key";
    public static final String WOODEN_FISH_VIBRATE_FEEDBACK_SWITCH = "wooden_fish_vibrate_feedback_switch";
    public static final String WOODEN_FISH_AUTO_BEAT_SWITCH = "wooden_fish_auto_beat_switch";
    public static final String WOODEN_FISH_AUTO_BEAT_LENGTH = "wooden_fish_auto_beat_length";
    public static final String WOODEN_FISH_AUTO_BEAT_INTERVAL = "wooden_fish_auto_beat_interval";
    public static final String WOODEN_FISH_VOICE_IN_MUTE = "wooden_fish_voice_in_mute";
    public static final String FROG_SLIDE_TIMES_TODAY = "frog_slide_times_today";
    public static final String FROG_BOOT_ANIM_HAS_SHOWED = "frog_boot_anim_has_showed";

    public static final String IS_ADD_NEW_USER_AI_NUM = "is_add_new_user_ai_num";

    public static final String FIRST_NOTIFICATION_REQ_OPEN_TIMESTAMP = "first_notification_req_open_timestamp";
    public static final String NOTIFICATION_REQ_OPEN_TIMES = "notification_req_open_times";
    public static final String NOTIFICATION_SCHEME_ROUTE = "notification_scheme_route";
    public static final String LOCAL_NOTIFICATION_SENT_IDS = "local_notification_sent_ids";
    /**
     * The value ends with an underscore, which becomes part of any key built by appending to this
     * prefix.
     */
    public static final String LOCAL_PERIOD_NOTIFICATION_LAST_TIME_PREFIX = "local_period_notification_last_time_";
    public static final String BUNDLE_KEY_GOTO_THIRD = "bundle_key_goto_third";
    public static final String MAIN_PAGE_THIRD_TAB_NAME = "main_page_third_tab_name";
    /**
     * Account keys use CamelCase values such as "UserName" that differ from their constant names,
     * so match them by value when reading data written elsewhere.
     */
    public static final String USER_NAME = "UserName";

    public static final String PASSWORD = "Password";

    public static final String USER_TYPE = "UserType";
    //用户ID
    public static final String USER_ID = "UserID";
    //用户昵称
    public static final String NICKNAME = "Nickname";
    //用户头像
    public static final String USER_AVATAR = "UserAvatar";
    public static final String USER_ZY = "UserZy";
    //绑定手机号
    public static final String USER_PHONE = "UserPhone";
    /**
     * Stored as "SessionId"; ACCESS_TOKEN below is stored under the short value "AT".
     */
    public static final String SESSION_ID = "SessionId";
    //AccessToken
    public static final String ACCESS_TOKEN = "AT";
    public static final String AES_KEY = "AesKey";
    //加密字段
    public static final String ENCRYPT_METHOD = "encrypt_method";
    public static final String DNS_CONFIG = "dns_config";
    //弹窗进度条使用沉浸式导航栏
    public static final String PROGRESS_DIALOG_HIDE_NAVIGATION_BAR = "progress_dialog_hide_navigationBar";
    //弹窗进度条 weight
    public static final String PROGRESS_DIALOG_WEIGHT = "progress_dialog_weight";
}
