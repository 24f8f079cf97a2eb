/*
 * Hosts a WebFragment in fl_web_root, built from the "url" intent extra, and lets that fragment
 * handle the back key first.
 */
package com.cybevia.muyujy.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import com.cybevia.muyujy.R
import com.cybevia.muyujy.base.ActivityBase
import com.cybevia.muyujy.databinding.ActivityWebBinding
import com.cybevia.muyujy.tools.Logger
import com.cybevia.muyujy.ui.fragment.WebFragment

class WebActivity : ActivityBase() {

    lateinit var mBinding: ActivityWebBinding
    var mWebFragment: WebFragment? = null

    override fun onBackPressed() {
        // Only a false result from onBackPress falls through to the default back handling; true
        // means the fragment handled the key.
        if (mWebFragment?.onBackPress() == false) {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        mBinding = ActivityWebBinding.inflate(LayoutInflater.from(this))
        setContentView(mBinding.root)

        // The extra may be null; it is passed on unchanged.
        val url = intent.getStringExtra("url")
        Logger.log("WebActivity", "接收的 url:$url")
        mWebFragment = WebFragment.newInstanceFromUrl(url)
        mWebFragment?.let {
            supportFragmentManager.beginTransaction().replace(R.id.fl_web_root, it).commit()
        }

    }

}
