package com.cybevia.muyujy.tools.push

import android.content.Context
import android.content.Intent
import com.cybevia.muyujy.app.AppState
import com.cybevia.muyujy.sp.AppPrefs
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.ui.activity.MainActivity
import com.cybevia.muyujy.ui.activity.WebActivity
import com.cybevia.muyujy.ui.activity.WelcomeActivity
import com.umeng.message.entity.UMessage
import kotlin.jvm.JvmStatic

/**
 * Push消息跳转页面帮助类
 */
object PushRouterHelper {

    const val TAG = "PushRouterHelper"

    // 协议
    const val SCHEME = "muyu"
    // 动作类型字段
    const val ACTION_TYPE = "actionType"
    // 目的地字段
    const val PATH = "path"
    // 类型 - 内嵌跳转
    const val TYPE_WEB = "web_url"
    // 类型 - Tab页面跳转
    const val TYPE_TAB = "tab_switch"

    // 首页 - 木鱼
    const val TAB_FIRST = "muyu_page"
    // 功德排行
    const val TAB_MERIT_RANK = "tab_merit_rank"
    // 青蛙页
    const val TAB_FROG = "frog_page"
    // 祛魅
    const val TAB_DISABUSE = "disabuse_page"
    // 我的 - 个人中心
    const val TAB_MINE = "mine_page"

    /**
     * @param openUrl 是否打开页面
     */
    private fun appendRoue(openUrl: Boolean, switchTab: Boolean, url: String? = null, tabName: String? = null): String? {
        val actionType = if (openUrl) TYPE_WEB else if (switchTab) TYPE_TAB else ""
        val path = if (openUrl) url else if (switchTab) tabName else ""
        return if (actionType.isNotBlank() && path != null && path.isNotBlank()) "${SCHEME}://$ACTION_TYPE=$actionType&$PATH=$path" else null
    }

    /**
     * 获取主页Tab需要跳转的tab值，未执行直接返回-1
     * 0：TAB_FIRST
     * 1：TAB_FROG
     * 2：TAB_MERIT_RANK / TAB_DISABUSE
     * 3：TAB_MINE
     */
    @JvmStatic
    fun getNotificationTab(): Int {
        val position = AppPrefs.getInstance().getInt("notification_scheme_route", -1)
        // Any stored value outside 0..3, including the default -1, is reported as -1.
        return if (position in 0..3) position else -1
    }

    /**
     * 跳转
     */
    @JvmStatic
    fun jumpByUMPush(context: Context?, msg: UMessage?, openUrl: Boolean, customNav: Boolean) {
        Logger.debug(TAG, "打印跳转信息 -------- openUrl:$openUrl  msg:${msg?.getRaw()?.toString()}")
        // FLAG_ACTIVITY_NEW_TASK lets the start succeed when context is not an Activity.
        val intent = Intent(context, WelcomeActivity::class.java).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            if (openUrl) {
                // If msg or its url is null, the route and therefore the extra are null.
                val router = appendRoue(openUrl = true, switchTab = false, url = msg?.url, null)
                putExtra("scheme_route", router)
            } else {
                if (customNav) {
                    putExtra("scheme_route", msg?.custom)
                }
            }
        }
        // A null context means nothing is started.
        context?.startActivity(intent)
    }

    /**
     * 启动Web页
     */
    private fun launchWeb(context: Context?, url: String?) {
        context?.let {
            val intent = Intent(context, WebActivity::class.java)
            // NEW_TASK is added only when no activity is in front, because the context may then be
            // a non-Activity context.
            if (AppState.getCurrentActivity() == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtra("url", url)
            context.startActivity(intent)
        }
    }

    /**
     * 解析协议
     * 格式：muyu://actionType=xxx&path=xxx
     */
    @JvmStatic
    fun onJump(context: Context?, uri: String?) {
        if (uri.isNullOrBlank()) {
            return
        }
        Logger.debug(TAG, "uri:$uri")

        // 解析参数
        val params = uri.replace("${SCHEME}://", "").split("&", limit = 2)
        // Input without any '&' cannot name both a type and a target, so it is ignored.
        if (params.size < 2) {
            return
        }

        // 动作类型
        val typeString = params[0]
        // 目的地
        val pathString = params[1]

        // If a prefix is missing, the text is left unchanged and then matches no branch below.
        val openPageNav: String = typeString.removePrefix("$ACTION_TYPE=")
        val pageName: String = pathString.removePrefix("$PATH=")
        Logger.debug(TAG, "解析协议：actionType:$openPageNav  目的地：$pageName")

        // 根据不同的参数分别进行操作
        when (openPageNav) {
            TYPE_TAB -> {
                // Tab 页面跳转
                runCatching {
                    // A context that is not a MainActivity throws here. runCatching swallows the
                    // error, so the jump is silently dropped.
                    val mainActivity = context as MainActivity
                    val tabFragment = mainActivity.getTabFragment()
                    tabFragment ?: return@runCatching
                    // An unknown page name falls back to tab 0. TAB_MERIT_RANK and TAB_DISABUSE
                    // both map to tab 2.
                    var position = 0
                    when (pageName) {
                        TAB_FIRST -> {
                            position = 0
                        }
                        TAB_MERIT_RANK -> {
                            position = 2
                        }
                        TAB_FROG -> {
                            position = 1
                        }
                        TAB_DISABUSE -> {
                            position = 2
                        }
                        TAB_MINE -> {
                            position = 3
                        }
                    }
                    // If the tab fragment is not initialized yet, the index is saved instead, for
                    // getNotificationTab to pick up later.
                    if (tabFragment.isInitialized()) {
                        Logger.debug(TAG, "已初始化，执行 setPosition($position)")
                        tabFragment.selectTab(position)
                    } else {
                        Logger.debug(TAG, "未初始化，执行 setInt(KEY_NOTIFICATION_SCHEME_ROUTE $position)")
                        AppPrefs.getInstance().putInt("notification_scheme_route", position)
                    }
                }
            }
            // Any action type other than tab or web is ignored.
            TYPE_WEB -> {
                // 网页链接跳转
                launchWeb(context, pageName)
            }
        }
    }

    /**
     * 重置跳转值
     */
    @JvmStatic
    fun resetNotificationTab(){
        // Writing -1 makes getNotificationTab return -1 until a new tab is saved.
        AppPrefs.getInstance().putInt("notification_scheme_route", -1)
    }

}
