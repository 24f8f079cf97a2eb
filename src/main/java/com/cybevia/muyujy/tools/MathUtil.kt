/*
 * Evaluates one coordinate of quadratic and cubic Bezier curves at parameter t, where t = 0 gives
 * begin and t = 1 gives end.
 */
package com.cybevia.muyujy.tools

import kotlin.math.pow

object MathUtil {

    /**
     *  贝赛尔曲线二阶公式
     */
    @JvmStatic
    fun bezierLevel2(begin: Float, end: Float, control: Float, t: Float): Float {
        // For example, begin 0, control 10, end 20 and t 0.5 give 0.25*0 + 0.5*10 + 0.25*20 = 10.
        return (1 - t).pow(2.0F) * begin + 2 * (1 - t) * t * control + t.pow(2.0F) * end
    }

    /**
     *  贝赛尔曲线三阶公式
     */
    @JvmStatic
    fun bezierLevel3(begin: Float, end: Float, control1: Float, control2: Float, t: Float): Float {
        return (1 - t).pow(3.0f) * begin + 3f * (1 - t).pow(2.0F) * t * control1 +
                3f * (1 - t) * t.pow(2.0F) * control2 + t.pow(3.0F) * end
    }
}
