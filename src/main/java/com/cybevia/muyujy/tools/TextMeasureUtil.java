package com.cybevia.muyujy.tools;

import android.graphics.Paint;
import android.view.View;

/**
 * Text measuring helpers for views that draw their own text.
 */
public class TextMeasureUtil {

    /**
     * The baseline that centres one line drawn with the paint vertically inside the view's padded
     * area.
     */
    public static int getBaseline(View view, Paint paint) {
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        int top = view.getPaddingTop();
        int contentHeight = view.getHeight() - top - view.getPaddingBottom();
        return top + (contentHeight - (fm.bottom - fm.top)) / 2 - fm.top;
    }
}
