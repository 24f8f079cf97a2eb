/*
 * Keeps an in-memory desktop badge count in an atomic counter and sends each new value through
 * PushAgent's setBadgeNum.
 */
package com.cybevia.muyujy.tools

import androidx.annotation.IntRange
import com.cybevia.muyujy.app.AppState
import com.umeng.message.PushAgent
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

object DesktopBadgeUtil {
    private var mBadgeNum = AtomicInteger(0)
  /**
   * 增加桌面角标数量
   */
  @JvmStatic
  fun increaseBadgeCount() {
    PushAgent.getInstance(AppState.getAppContext()).setBadgeNum(mBadgeNum.incrementAndGet())
  }

  /**
   * 清空桌面角标数量
   */
  @JvmStatic
  fun clearBadge() {
    mBadgeNum.set(0)
    setBadgeCount(0)
  }

  /**
   * 减少桌面角标数量
   */
  @JvmStatic
  fun decreaseBadgeCount() {
    var badgeCount = mBadgeNum.get()

    // Retries the compare-and-set until it wins, so each concurrent call removes exactly one; at
    // zero nothing changes and nothing is sent. For example, 3 becomes 2 and 2 is sent.
    while (badgeCount > 0) {
      if (mBadgeNum.compareAndSet(badgeCount, badgeCount - 1)) {
        setBadgeCount(badgeCount - 1)
        return
      }
      badgeCount = mBadgeNum.get()
    }
  }

  /**
   * 获取桌面角标数量
   */
  @JvmStatic
  fun getBadgeCount(): Int {
    return mBadgeNum.get()
  }

  /**
   * 设置桌面角标数量
   */
  @JvmStatic
  fun setBadgeCount(@IntRange(from = 0L) num: Int) {
    mBadgeNum.set(num)
    PushAgent.getInstance(AppState.getAppContext()).setBadgeNum(mBadgeNum.get())
  }
}
