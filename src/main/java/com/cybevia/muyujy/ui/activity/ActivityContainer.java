/*
 * Hosts a single fragment built by FragmentFactory from the intent's "url" and extras inside a
 * CoverLayout. onCreate reads extras for orientation, the exit animation and night support, and
 * lets the url's enableGesture query parameter turn off the back gesture. If no fragment is built
 * for the url, the activity finishes at once. finish then plays either no transition or a
 * push-right pair, using the outAnim extra when it is positive.
 */
package com.cybevia.muyujy.ui.activity;

import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.base.ActivityBase;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.base.coverFragment.CoverLayout;
import com.cybevia.muyujy.base.coverFragment.FragmentFactory;
import com.cybevia.muyujy.tools.CommonUtils;

public class ActivityContainer extends ActivityBase {
	public static final String TAG = "ActivityContainer";
	public static final String EXTRA_SHOW_FINISH_ANIM = "isShowFinishAnim";
	public static final String EXTRA_FULL_SCREEN_CONTENT = "isFullScreenContent";
	public static final String EXTRA_PORTRAIT = "isPortrait";


	public boolean gestureEnabled = true;
	public boolean finishEnabled = true;
	public boolean fromLogin;
	public boolean showFinishAnim = true;
	public boolean fullScreenContent = true;
	public boolean portrait = true;
	public boolean stopped;


	@Override
	public boolean isEnableGuesture() {
		return gestureEnabled;
	}

	@Override
	public boolean isSupportNight() {
		// Night support is tied to the full-screen-content extra, which defaults to true.
		return fullScreenContent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every boolean extra defaults to true when absent, so a bare intent gives a portrait
		// screen with a finish animation.
		fromLogin = getIntent().getBooleanExtra("isFromLogin", true);
		showFinishAnim = getIntent().getBooleanExtra(EXTRA_SHOW_FINISH_ANIM, true);
		fullScreenContent = getIntent().getBooleanExtra(EXTRA_FULL_SCREEN_CONTENT, true);
		portrait = getIntent().getBooleanExtra(EXTRA_PORTRAIT, true);
		outAnim = getIntent().getIntExtra(EXTRA_OUT_ANIM, R.anim.push_right_out);
		if (!portrait) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		CoverLayout coverLayout = new CoverLayout(this);
		setContentView(coverLayout);
		String url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			// Only a non-empty url can disable the gesture; a url without the enableGesture
			// parameter keeps it on.
			gestureEnabled = Uri.parse(url).getBooleanQueryParameter("enableGesture", true);
		}

		BaseFragment fragment = FragmentFactory.createFragment(url, getIntent().getExtras());
		if (fragment == null) {
			// A url the factory cannot map to a fragment ends the activity, with the usual finish
			// transition.
			finish();
		} else {
			getCoverFragmentManager().addFragment(fragment, coverLayout);
		}
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// stopped is true only between onStop and the next onStart.
		stopped = false;
	}


	@Override
	public void onStop() {
		super.onStop();
		stopped = true;
	}


	public static final String EXTRA_OUT_ANIM = "outAnim";
	public int outAnim;

	@Override
	public void finish() {
		super.finish();
		if (!showFinishAnim) {
			CommonUtils.overrideTransition(this, 0, 0);
		} else {
			// A non-positive outAnim, for example an extra of 0, falls back to push_right_out.
			CommonUtils.overrideTransition(this, R.anim.push_right_in, outAnim <= 0 ? R.anim.push_right_out  : outAnim);
		}
	}
}
