package com.cybevia.muyujy.ui.view.listener;

import android.view.View;

/**
 * Single callback shape: the source view, an event name, a caller-chosen request id and a
 * free-form payload.
 */
public interface ViewEventListener {

	/**
	 * 事件监听
	 * 
	 * @param view
	 * @param event
	 * @param requestid
	 * @param data
	 */
	void onViewEvent(View view, CharSequence event, int requestid, Object data);
}
