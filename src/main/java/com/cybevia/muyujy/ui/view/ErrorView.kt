/*
 * Shows an error placeholder made of an icon, a description and a retry button, inflated from a
 * layout binding that fills this view. Both constructors read the desc, btDesc, icon and
 * isNetError attributes, then call setDefaultIsNetErr, which overwrites the icon and text with
 * network-error or data-error defaults. Only the XML constructor applies the attribute text,
 * button label and icon again after that, so with the code-only constructor the defaults are what
 * shows. setRetryCallback connects the button to a caller's lambda.
 */
package com.cybevia.muyujy.ui.view

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.annotation.DrawableRes
import com.cybevia.muyujy.R
import com.cybevia.muyujy.databinding.LayoutErrorBinding
import com.cybevia.muyujy.tools.Logger

class ErrorView : FrameLayout {
    /**
     * Starts as the network icon, then an icon attribute may replace it, and setDefaultIsNetErr
     * replaces it again.
     */
    @DrawableRes
    private var iconId = R.drawable.ic_net_error
    private var desc: String? = null
    private var mIcon: Drawable? = null
    private var btDesc: String? = null
    private var isNetError = false
    private lateinit var childBinding: LayoutErrorBinding
    private lateinit var mInflater: LayoutInflater
    
    constructor(context: Context) : super(context) {
        mInflater = LayoutInflater.from(context)
        childBinding = LayoutErrorBinding.inflate(mInflater, this, false)
        childBinding.root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(childBinding.root)
        // With no AttributeSet, the values come only from the theme.
        val a = context.obtainStyledAttributes(R.styleable.ErrorView)
        desc = a.getString(R.styleable.ErrorView_desc)
        // -1 is the fallback when the attribute is not a resource reference, and the string
        // resource is only looked up when getString gave a blank value.
        val descId = a.getResourceId(R.styleable.ErrorView_desc, -1)
        val btDescId = a.getResourceId(R.styleable.ErrorView_btDesc, -1)
        btDesc = a.getString(R.styleable.ErrorView_btDesc)
        iconId = a.getResourceId(R.styleable.ErrorView_icon, iconId)
        isNetError = a.getBoolean(R.styleable.ErrorView_isNetError, isNetError)
        a.recycle()
        if ((btDesc.isNullOrBlank()) && btDescId != -1) {
            btDesc = context.getString(btDescId)
        }
        if ((desc.isNullOrBlank()) && descId != -1) {
            desc = context.getString(descId)
        }
        // Replaces the desc and icon read above with the defaults for the chosen error type.
        setDefaultIsNetErr(isNetError)
    }
    
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        mInflater = LayoutInflater.from(context)
        childBinding = LayoutErrorBinding.inflate(mInflater, this, false)
        childBinding.root.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(childBinding.root)
        val a = context.obtainStyledAttributes(attrs, R.styleable.ErrorView)
        desc = a.getString(R.styleable.ErrorView_desc)
        val descId = a.getResourceId(R.styleable.ErrorView_desc, -1)
        val btDescId = a.getResourceId(R.styleable.ErrorView_btDesc, -1)
        btDesc = a.getString(R.styleable.ErrorView_btDesc)
        iconId = a.getResourceId(R.styleable.ErrorView_icon, iconId)
        isNetError = a.getBoolean(R.styleable.ErrorView_isNetError, isNetError)
        // Tells an icon set in XML apart from the default value that iconId already holds.
        val hasIcon = a.hasValue(R.styleable.ErrorView_icon)
        a.recycle()
        if ((btDesc.isNullOrBlank()) && btDescId != -1) {
            btDesc = context.getString(btDescId)
        }
        if ((desc.isNullOrBlank()) && descId != -1) {
            desc = context.getString(descId)
        }
        if (!btDesc.isNullOrBlank()) {
            childBinding.btRetry.text = btDesc
        }
        // Keeps the attribute values, because setDefaultIsNetErr overwrites desc and iconId.
        val attrDesc = desc
        val attrIconId = iconId
        setDefaultIsNetErr(isNetError)
        if (!attrDesc.isNullOrBlank()) {
            desc = attrDesc
            childBinding.tvDesc.text = desc
        }
        // The icon is applied again only when the attribute was present and gave a positive
        // resource id.
        if (hasIcon && attrIconId > 0) {
            iconId = attrIconId
            mIcon = context.getDrawable(iconId)
            childBinding.ivIcon.background = mIcon
        }
    }
    
    /**
     * 默认的网络错误状态
     */
    fun setDefaultIsNetErr(isNetError: Boolean) {
        // Each call resets both the icon and the text, discarding any custom values set earlier.
        this.isNetError = isNetError
        if (isNetError) {
            iconId = R.drawable.ic_net_error
            desc = context.getString(R.string.net_unavailable_now)
        } else {
            desc = context.getString(R.string.data_unavailable_now)
            iconId = R.drawable.ic_blog_article
        }
        // Errors from loading the drawable or setting the views are logged and not rethrown.
        try {
            if (iconId > 0) {
                mIcon = context.getDrawable(iconId)
            }
            childBinding.ivIcon.background = mIcon
            childBinding.tvDesc.text = desc
        } catch (e: Exception) {
            Logger.logException(e)
        }
    }
    
    /**
     * Each call replaces the button's previous click listener.
     */
    fun setRetryCallback(onRetry: () -> Unit) {
        childBinding.btRetry.setOnClickListener {
            onRetry()
        }
    }
}
