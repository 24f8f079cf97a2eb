/*
 * Runs an AI question-and-answer screen: it sends questions to a fetcher, keeps the fragment's
 * count of remaining asks up to date, and requests more asks through notice dialogs and rewarded
 * video ads. On resume, a per-user preference decides between a one-time grant request
 * (fetchAnswerCount with type 1) and the fuller queryAnswerInfo query. Both paths end by passing a
 * count to the fragment through setAnswerCount. Answer text is not applied to the view directly;
 * it is posted to the fragment's Handler. The notice dialog and the ad flow both lead back into
 * fetchAnswerCount, so the shown count is refreshed after each grant.
 */
package com.cybevia.muyujy.presenter;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.account.AccountManager;
import com.cybevia.muyujy.ad.AdLoader;
import com.cybevia.muyujy.ad.inter.AdListenerAdapter;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.DeviceInfo;
import com.cybevia.muyujy.app.PrefKeys;
import com.cybevia.muyujy.base.BasePresenter2;
import com.cybevia.muyujy.model.bean.AiResult;
import com.cybevia.muyujy.model.fetcher.AiDataFetcher;
import com.cybevia.muyujy.monitor.sensor.SensorsTracker;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.AIEvent;
import com.cybevia.muyujy.tools.Logger;
import com.cybevia.muyujy.tools.NetworkUtils;
import com.cybevia.muyujy.tools.SensorEventHelper;
import com.cybevia.muyujy.tools.StringUtils;
import com.cybevia.muyujy.ui.fragment.AIFragment;

import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONException;
import org.json.JSONObject;

public class AiPresenter extends BasePresenter2<AIFragment> {

  /**
   * Loaded from the per-user preference in onCreate and set to true by every fetchAnswerCount
   * call. After the first request in a session, onResume therefore switches to queryAnswerInfo.
   */
  public boolean newUserAiAdded;
  /**
   * Set in onDestroy; askAi's answer callback checks it before posting to the fragment handler.
   */
  public boolean destroyed;

  public AiPresenter(AIFragment fragment) {
    super(fragment);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The preference key includes the user id, so each account keeps its own flag. While logged
    // out, the flag stays false.
    if (AccountManager.getInstance().isLoggedIn()) {
      this.newUserAiAdded =
          AppPrefs.getInstance()
              .getBoolean("is_add_new_user_ai_num_" + AccountManager.getInstance().getUserId(), false);
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    destroyed = true;
  }

  @Override
  public void onResume() {
    super.onResume();
    if (AccountManager.getInstance().isLoggedIn()) {
      // Example: a first-time user has no stored flag, so the first resume sends
      // fetchAnswerCount(1, 1). That call sets the flag in memory, so later resumes use
      // queryAnswerInfo.
      if (newUserAiAdded) {
        queryAnswerInfo();
      } else {
        fetchAnswerCount(1, 1);
      }
    }
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
  }

  private void doNothing() {}

  /**
   * type and num go straight to the fetcher. Callers here use type 1 for the first-visit grant, 4
   * after each ask, 3 after a merit dialog and 2 after a rewarded video. The flag is set before
   * the request, so a later resume will not repeat the grant even if this request fails.
   */
  private void fetchAnswerCount(int type, int num) {
    newUserAiAdded = true;
    AiDataFetcher.INSTANCE.handleAiAnwserNul(
        type,
        num,
        new Function1<String, Unit>() {
          @Override
          public Unit invoke(String response) {
            int answerNum = 0;
            // Any parse exception is thrown before answer_num is read. The catch zeroes the count,
            // and the final setAnswerCount below still runs with answerNum at 0.
            try {
              JSONObject object = new JSONObject(response);
              int code = object.getInt("code");
              if (code == 0) {
                JSONObject body = object.getJSONObject("body");
                answerNum = body.optInt("answer_num");

                // Only a type 1 request can save the per-user flag and show the new-user dialog.
                // The dialog gets answerCount 0, so dismissing it does not send another request.
                if (answerNum > 0 && type == 1) {
                  AppPrefs.getInstance()
                      .putBoolean(
                          "is_add_new_user_ai_num_" + AccountManager.getInstance().getUserId(), true);
                  showNoticeDialog(
                      "恭喜获得解惑机会",
                      "有缘人，送你一次解忧体验机会\n随时随地为您解惑",
                      0);
                }
              }
            } catch (JSONException e) {
              getView().setAnswerCount(0);
              e.printStackTrace();
            }
            getView().setAnswerCount(answerNum);
            return null;
          }
        },
        new Function1<String, Unit>() {
          // Error callback: the fragment is shown zero remaining asks.
          @Override
          public Unit invoke(String s) {
            getView().setAnswerCount(0);
            return null;
          }
        });
  }

  private void trackClickWindow(String windowName, String content) {
    JSONObject properties = new JSONObject();
    try {
      properties.put("window_name", windowName);
      properties.put("content", content);
      properties.put("tracking_type", "clickwindow");
      SensorsTracker.trackEvent("click_window", properties);
    } catch (JSONException e) {
      Logger.e("TAG", "changeGift: " + e.getMessage());
    }
  }

  /**
   * Shows a progress dialog and requests an answer. Right after loadAiAnswer returns, it refreshes
   * the count with type 4 and shows the question with an empty answer; the answer text then
   * arrives through the handler.
   */
  public void askAi(String question) {
    getView().showProgressDialog("");
    AiDataFetcher.INSTANCE.loadAiAnswer(
        question,
        new Function1<String, Unit>() {
          @Override
          public Unit invoke(String content) {
            // The answer is dropped when the fragment has no handler, the presenter is destroyed,
            // or the text is empty.
            if (getView().getHandler() == null || destroyed || StringUtils.isEmpty(content)) {
              return null;
            }
            // Turns each literal backslash followed by n into a real line break before display.
            content = content.replace("\\n", "\n");
            // hand the answer text to the fragment's handler
            Message msg =
                getView().getHandler().obtainMessage(AIFragment.MSG_SHOW_ANSWER, content);
            getView().getHandler().sendMessage(msg);
            return null;
          }
        },
        new Function0<Unit>() {
          @Override
          public Unit invoke() {
            Logger.d("AiDataFetcher", "解惑结束");
            return null;
          }
        },
        new Function1<String, Unit>() {
          @Override
          public Unit invoke(String error) {
            Logger.d("AiDataFetcher", "解惑失败");
            // For empty error text no toast is shown; only the log line is written.
            if (!StringUtils.isEmpty(error)) {
              AppState.showToastText(error);
            }
            return null;
          }
        });
    // This is sent right after the answer request starts, not from its callbacks. Type 4 never
    // shows the new-user dialog.
    fetchAnswerCount(4, 1);
    getView().showAnswer(question, "");
  }

  public void queryAnswerInfo() {
    AiDataFetcher.INSTANCE.queryAiAnswerInfo(
        new Function1<AiResult, Unit>() {
          @Override
          public Unit invoke(AiResult aiResult) {
            // Stays 0 when the result is null or its code is non-zero, and the fragment is still
            // updated with that 0.
            int answerCount = 0;
            if (aiResult != null) {
              if (aiResult.getCode() == 0 && aiResult.getBody() != null) {

                answerCount = aiResult.getBody().getAnswer_num();
                int meritGain = aiResult.getBody().getMerit_exchange_answer_num();
                int baseMeritGear = aiResult.getBody().getBase_merit_gear();
                AppPrefs.getInstance().putInt(PrefKeys.KEY_AI_BASE_MERIT_GEAR, baseMeritGear);
                // The description multiplies the two values: base gear 3 with merit gain 2 shows
                // 6. Passing meritGain as answerCount means dismissing the dialog requests type 3
                // with that count. Errors from formatting or showing the dialog are swallowed, so
                // the reward text and count updates below still run.
                if (meritGain > 0 && aiResult.getBody().getMerit_gear() != null) {
                  try {
                    showNoticeDialog(
                        String.format(
                            AppState.getStringById(R.string.merit_gear_num), meritGain),
                        String.format(
                            getView().getString(R.string.merit_gear), baseMeritGear * meritGain),
                        meritGain);
                  } catch (Exception ignore) {
                  }
                }
                getView().setRewardDescription(baseMeritGear);
              }
            }
            getView().setAnswerCount(answerCount);
            return null;
          }
        },
        new Function1<String, Unit>() {
          @Override
          public Unit invoke(String error) {
            getView().setAnswerCount(0);
            return null;
          }
        });
  }

  /**
   * Derives the event source from the current label of the answer TextView. The first two labels
   * map to the entry source and the retry label maps to the reply source. Any other label, or a
   * missing view, leaves the source empty.
   */
  public void reportAiRequest(AIEvent aiEvent) {

    String source = "";
    TextView vAnswerStatus = (TextView) getView().findViewById(R.id.tv_anwser);
    String answerStatus = "";
    if (vAnswerStatus != null) {
      answerStatus = vAnswerStatus.getText().toString().trim();
    }
    if ("请求解惑".equals(answerStatus) || "观看视频 免费解惑".equals(answerStatus)) {
      source = "解惑入口";
    } else if ("再次解惑".equals(answerStatus)) {
      source = "解惑答复";
    }
    SensorEventHelper.reqAiForDisabuse(aiEvent, source, answerStatus);
  }

  public static void trackDialogClick(AiPresenter presenter, String windowName, String content) {
    presenter.trackClickWindow(windowName, content);
  }

  public void showNoticeDialog(String title, String desc, int answerCount) {
    // With an empty title or description, nothing is shown and nothing is tracked.
    if (StringUtils.isEmpty(title) || StringUtils.isEmpty(desc)) {
      return;
    }
    final Dialog noticeDialog =
        new Dialog(getView().getContext(), R.style.dialog_default);
    View myView = getView().getLayoutInflater().inflate(R.layout.dialog_ai_page_notice, null);

    final TextView vTitle = myView.findViewById(R.id.tv_title);
    final TextView vDesc = myView.findViewById(R.id.tv_desc);
    final TextView vConfirm = myView.findViewById(R.id.tv_confirm);
    final ImageView vClose = myView.findViewById(R.id.iv_close);

    vTitle.setText(title);
    vDesc.setText(desc);

    vConfirm.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (noticeDialog != null && noticeDialog.isShowing()) {
              noticeDialog.dismiss();
            }
            // Both buttons report the same window name as the pop event and differ only in the
            // content value.
            trackDialogClick(
                AiPresenter.this, answerCount > 0 ? "功德解惑次数弹窗" : "新人解惑次数弹窗", "开心收下");
          }
        });

    vClose.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (noticeDialog != null && noticeDialog.isShowing()) {
              noticeDialog.dismiss();
            }
            trackDialogClick(
                AiPresenter.this, answerCount > 0 ? "功德解惑次数弹窗" : "新人解惑次数弹窗", "关闭");
          }
        });

    // The width is the screen's short side, so the dialog keeps one width in both portrait and
    // landscape.
    noticeDialog.setContentView(myView,
        new ViewGroup.LayoutParams(DeviceInfo.getScreenShortSide(), ViewGroup.LayoutParams.WRAP_CONTENT));
    // Runs on any dismissal, including the two buttons. With a positive answerCount it requests
    // type 3 with that count; for example, a merit dialog with a count of 2 requests 2.
    noticeDialog.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            if (answerCount > 0) {
              requestAnswerCount(AiPresenter.this, 3, answerCount);
            }
          }
        });
    noticeDialog.show();

    // The pop_window event is sent after the dialog is shown, tagged with the same window name the
    // buttons use.
    JSONObject properties = new JSONObject();
    try {
      properties.put(
          "window_name", answerCount > 0 ? "功德解惑次数弹窗" : "新人解惑次数弹窗");
      SensorsTracker.trackEvent("pop_window", properties);
    } catch (JSONException e) {
      Logger.e("TAG", "changeGift: " + e.getMessage());
    }
  }

  /**
   * With no network, only a toast is shown and no ad is loaded.
   */
  public void showRewardAd() {
    if (NetworkUtils.isNoNetwork()) {
      AppState.showToastText(AppState.getStringById(R.string.net_error_tip));
      return;
    }
    // A one-element array lets the anonymous listener change the flag. onRewardVerify sets it and
    // onVideoClose reads it, so closing a video before verification grants nothing.
    final boolean[] hasReward = {false};
    AdLoader.INSTANCE.loadRewardOrInsertAd(
        getView().getActivity(),
        "MUYU_AI_VIDEO",
        null,
        new AdListenerAdapter() {
          @Override
          public void onAdLoadFailed(@NonNull String s) {
            AppState.showToastByResId(R.string.tip_ad_load_fail);
          }

          @Override
          public void onVideoClose() {
            if (hasReward[0]) {
              AppState.showToastText("恭喜获得解惑机会");
              // A verified reward requests type 2 with one ask.
              requestAnswerCount(AiPresenter.this, 2, 1);
            } else {
              AppState.showToastByResId(R.string.tip_unlock_fail);
            }
          }

          @Override
          public void onRewardVerify(@Nullable Map<String, ?> map) {
            hasReward[0] = true;
          }
        });
  }

  /**
   * Static entry to the private fetchAnswerCount, used by the dialog and ad listeners in this
   * class.
   */
  public static void requestAnswerCount(AiPresenter presenter, int type, int num) {
    presenter.fetchAnswerCount(type, num);
  }

  /**
   * Reports the flag set in onDestroy.
   */
  public static boolean isPresenterDestroyed(AiPresenter presenter) {
    return presenter.destroyed;
  }
}
