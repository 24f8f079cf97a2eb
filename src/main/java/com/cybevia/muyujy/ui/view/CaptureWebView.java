/*
 * Concrete AbsDownloadWebView that adds no behaviour; each of its constructors forwards to the
 * matching parent constructor.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.util.AttributeSet;

public class CaptureWebView extends AbsDownloadWebView {

    public CaptureWebView(Context context) {
        super(context);
    }

    public CaptureWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CaptureWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
