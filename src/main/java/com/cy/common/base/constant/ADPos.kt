/*
 * Groups ad position string constants into nested objects by ad kind (reward, config, splash,
 * feed, reward video); at runtime only the string values count, and a name does not always match
 * its value.
 */
package com.cy.common.base.constant

class ADPos {

    object Reward {
        const val WELFARE_SCREEN = "WELFARE_SCREEN"//开屏福利页弹窗视频
        const val VIDEO_WELFARE_INSERT = "VIDEO_WELFARE_INSERT"//首页插屏视频
    }

    /**
     * All values here except POS_VIDEO_CACHE end in _MIX.
     */
    object ConfigPos {
        const val POS_REWARD_TYPE_MIX = "REWARD_TYPE_MIX"//兑换视频
        const val POS_BOOKMALL_REWARD_MIX = "BOOKMALL_REWARD_MIX"//书城激励视频
        const val POS_SKIP_UNLOCK_MIX = "SKIP_UNLOCK_MIX"//视频解锁
        const val POS_BOOKMALL_FEED_MIX = "BOOKMALL_FEED_MIX"//书城页信息流
        const val POS_PAGES_BANNER_MIX = "PAGES_BANNER_MIX"//书城页BANNER
        const val POS_FEED_TYPE_MIX = "FEED_TYPE_MIX"//首页推荐流
        /**
         * Carries the same label as POS_GROUP_DRAW in FeedPos, but its value DRAW_TYPE_MIX is a
         * separate key.
         */
        const val POS_DRAW_TYPE_MIX = "DRAW_TYPE_MIX"//首页短剧
        const val POS_VIDEO_CACHE = "VIDEO_CACHE"//预加载
        const val POS_WELFARE_REWARD_MIX = "WELFARE_REWARD_MIX"//首页福利
    }

    object Screen {
        /**
         * The value is SCREEN, not SPLASH, so any code matching the raw string must use SCREEN.
         */
        const val SPLASH = "SCREEN"//APP开屏
    }

    object FeedPos {
        const val POS_GROUP_FEED = "GROUP_FEED" //集合页信息流
        const val POS_LAYER_FEED = "LAYER_FEED"//层叠页信息流
        const val POS_GROUP_DRAW = "GROUP_DRAW"//首页短剧
        const val POS_FEED_AREAS = "FEED_AREAS"//YM视频书情推荐
        const val POS_MIDDLE_EPISOD = "MIDDLE_EPISOD"//中插视频
        /**
         * The value holds a hyphen, PRE-ROLL, unlike the underscores used elsewhere; POST-ROLL
         * below does the same.
         */
        const val POS_PRE_PASTER = "VIDEO_PLAYER_PRE-ROLL"//YM插入前贴片
        const val POS_POST_PASTER = "VIDEO_PLAYER_POST-ROLL"//YM插入后贴片
        const val POS_SK_PLAYER_BANNER = "SK_PLAYER_BANNER"
        const val POS_YM_VIDEO_FEED  = "YM_VIDEO_FEED"
        /**
         * The name has a YM_VIDEO prefix, but the value is just VIDEO_PLAYER_MASK.
         */
        const val POS_YM_VIDEO_VIDEO_PLAYER_MASK = "VIDEO_PLAYER_MASK"
        const val READ_END  = "READ_END"
        const val PAGES  = "PAGES"
        const val MIXTURE  = "MIXTURE_SPECIAL_AREA" //混合专区
    }

    object RewardVideoPos {
        const val POS_PAGE_REWARD_ENTRANCE = "PAGE_REWARD_ENTRANCE"//福利页入口
        const val VIDEO_AREAS = "VIDEO_AREAS" //激励视频专区
        /**
         * Labelled the same as POS_SKIP_UNLOCK_MIX, yet it is a different string, so the two never
         * match each other.
         */
        const val VIDEO_PLAYER_UNLOCK = "VIDEO_PLAYER_UNLOCK"//视频解锁
        const val VIDEO_PLAYER_INSERT = "VIDEO_PLAYER_INSERT"//视频看懂
        const val VIDEO_PLAYER_GOLD = "VIDEO_PLAYER_GOLD"//金币专区
        const val VIDEO_WELFARE_GOLD = "VIDEO_WELFARE_GOLD"//金币直存
        const val VIDEO_AGAIN = "VIDEO_AGAIN"//视频拼命抽
        const val SIGN_WINDOW_VIDEO = "SIGN_WINDOW_VIDEO"//签到弹窗视频
        const val POS_YM_UNLOCK = "YM_UNLOCK" //YM前后解锁
        const val POS_YM_EXT_UNLOCK = "YM_EXT_UNLOCK" //YM中插解锁
        const val POS_YM_UNLOCK_FIRST = "YM_UNLOCK_FIRST"
        const val POS_GROUP_REWARD = "GROUP_REWARD"
        const val POS_WELFARE_DINNER_VIDEO = "WELFARE_DINNER_VIDEO"//福利晚餐
        const val POS_WELFARE_LUNCH_VIDEO = "WELFARE_LUNCH_VIDEO"//福利午餐
        const val POS_WELFARE_CHEST_VIDEO = "WELFARE_CHEST_VIDEO"//福利宝箱
        const val POS_WELFARE_SLEEP_VIDEO = "WELFARE_SLEEP_VIDEO"//福利睡觉
        const val POS_WELFARE_VIDEOGOLD_VIDEO = "WELFARE_VIDEOGOLD_VIDEO"//福利视频金
    }
}
