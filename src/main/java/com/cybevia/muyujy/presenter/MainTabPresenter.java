/*
 * Handles tab-switch messages for the main tab fragment by their what code, selecting tabs before
 * any base handling.
 */
package com.cybevia.muyujy.presenter;

import android.os.Message;

import com.cybevia.muyujy.base.BasePresenter2;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.ui.fragment.MainTabFragment;
import com.cybevia.muyujy.ui.fragment.MuyuFragment;

public class MainTabPresenter extends BasePresenter2<MainTabFragment> {
  public MainTabPresenter(MainTabFragment view) {
    super(view);
  }
  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what){
      // Code 25 consumes the message. Tab 0 must hold a MuyuFragment, or the cast throws.
      case 25:
        // switch to the first tab and trigger a beat there
        getView().selectTab(0);
        ((MuyuFragment) getView().getFragment(0)).triggerBeat();
        return true;
      // Codes 26 and 27 only switch tabs (0 and 2) and then fall through to the base handler.
      case 26:
        getView().selectTab(0);
        break;
      case 27:
        getView().selectTab(2);
        break;
      default:
        break;
    }
    return super.handleMessage(msg);
  }

  public void onFragmentChanged(int curIndex, BaseFragment curFragment){

  }
}
