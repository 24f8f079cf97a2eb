/*
 * Runs a question-and-answer page. The user types a question, the submit button validates it and
 * hands it to the presenter, and answer text comes back through showAnswer, appendResponse and
 * MSG_SHOW_ANSWER messages. askMode switches the page between the input layouts and the answer
 * layout. outOfAnswers, set by setAnswerCount, turns submit into a reward-ad request. A looping
 * background track plays while the page is resumed and music is on; repeated MSG_ROTATE_MUSIC_ICON
 * messages spin the music icon, and the on/off choice is kept in preferences.
 */
package com.cybevia.muyujy.ui.fragment;

import android.animation.ValueAnimator;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.base.coverFragment.BaseFragment;
import com.cybevia.muyujy.presenter.AiPresenter;
import com.cybevia.muyujy.sp.AppPrefs;
import com.cybevia.muyujy.tools.AIEvent;
import com.cybevia.muyujy.tools.CommonUtils;
import com.cybevia.muyujy.tools.StringUtils;

public class AIFragment extends BaseFragment<AiPresenter> {
    /**
     * These are the message what codes that handleMessage handles itself; any other code goes to
     * the superclass.
     */
    public static final int MSG_SHOW_ANSWER = 1973;
    public static final int MSG_ROTATE_MUSIC_ICON = 1974;
    /**
     * Length in milliseconds of the answer layout's height animation in showAnswer.
     */
    public static final long ANIM_DURATION_MS = 300L;
    public ViewGroup rootView;
    public TextView rewardDescText;
    public LinearLayout headerLayout;
    public LinearLayout requestLayout;
    public LinearLayout responseLayout;
    public TextView requestText;
    public TextView responseText;
    public ScrollView scrollView;
    public EditText questionInput;
    public TextView submitButton;
    public TextView answerCountText;
    public ImageView musicIcon;
    public MediaPlayer bgMusicPlayer;
    public boolean musicOn;
    /**
     * Measured once in initView and used by showAnswer to size the answer layout.
     */
    public int headerHeight;
    public int requestHeight;
    public boolean askMode = true;
    public boolean outOfAnswers = false;
    public boolean resumed;

    /**
     * Returns to the input state. The submit label follows outOfAnswers, matching the labels set
     * by setAnswerCount.
     */
    private void resetAskView() {
        askMode = true;
        questionInput.setText("");
        requestText.setText("");
        responseText.setText("");
        headerLayout.setVisibility(View.VISIBLE);
        requestLayout.setVisibility(View.VISIBLE);
        responseLayout.setVisibility(View.GONE);
        if (outOfAnswers) {
            submitButton.setText("观看视频 免费解惑");
        } else {
            submitButton.setText("请求解惑");
        }
    }

    private void bindListeners() {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Repeated taps are filtered out before any presenter call.
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                // In answer mode the button returns to the input view. In ask mode with no answers
                // left it requests a reward ad. Otherwise a validated question is sent, and
                // earlier response text is cleared first so the new answer starts empty.
                if (!askMode) {
                    mPresenter.reportAiRequest(AIEvent.ClickForDisabuse);
                    resetAskView();
                } else {
                    if (outOfAnswers) {
                        mPresenter.reportAiRequest(AIEvent.ClickForDisabuse);
                        mPresenter.showRewardAd();
                    } else {
                        if (!validateQuestion()) {
                            return;
                        }
                        responseText.setText("");
                        mPresenter.reportAiRequest(AIEvent.ClickForDisabuse);
                        mPresenter.askAi(questionInput.getText().toString());
                    }
                }
            }
        });
        musicIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning music off resets the icon's rotation to 0 and shows the mute icon.
                // Turning it on plays the track and starts the spin loop after 150 ms. musicOn is
                // flipped after both branches and saved to preferences.
                if (musicOn) {
                    playOrPauseBgMusic(false);
                    musicIcon.setRotation(0);
                    musicIcon.setImageResource(R.drawable.ic_music_mute_state);
                } else {
                    playOrPauseBgMusic(true);
                    getHandler().sendEmptyMessageDelayed(MSG_ROTATE_MUSIC_ICON, 150L);
                    musicIcon.setImageResource(R.drawable.ic_ai_voice);
                }
                musicOn = !musicOn;
                AppPrefs.getInstance().putBoolean("key_ai_music_on", musicOn);
            }
        });
    }

    private void initView() {
        rewardDescText = rootView.findViewById(R.id.tv_reward_des);
        setRewardDescription(1500);
        headerLayout = rootView.findViewById(R.id.ll_header);
        requestLayout = rootView.findViewById(R.id.ll_request);
        responseLayout = rootView.findViewById(R.id.ll_response);
        requestText = rootView.findViewById(R.id.tv_request);
        responseText = rootView.findViewById(R.id.tv_response);
        musicIcon = rootView.findViewById(R.id.iv_music);
        questionInput = rootView.findViewById(R.id.et_qa);
        submitButton = rootView.findViewById(R.id.tv_anwser);
        answerCountText = rootView.findViewById(R.id.tv_answer_count);
        scrollView = rootView.findViewById(R.id.scroll);
        // Both specs are UNSPECIFIED with size 0, so each layout reports its natural height before
        // it is laid out.
        final int specPadding = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        final int specWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        headerLayout.measure(specWidth, specPadding);
        headerHeight = headerLayout.getMeasuredHeight();
        requestLayout.measure(specWidth, specPadding);
        requestHeight = requestLayout.getMeasuredHeight();
        musicIcon.setImageResource(musicOn ?
                R.drawable.ic_ai_voice : R.drawable.ic_music_mute_state);
    }

    /**
     * Rejects empty text and anything of 200 characters or more, so the longest accepted question
     * has 199 characters. Each rejection shows a toast.
     */
    private boolean validateQuestion() {
        final String question = questionInput.getText().toString();
        if (StringUtils.isEmpty(question)) {
            AppState.showToastText("请输入问题");
            return false;
        }
        if (question.length() >= 200) {
            AppState.showToastText("字数过长");
            return false;
        }
        return true;
    }


    public static AIFragment newInstance(Bundle args) {
        final AIFragment fragment = new AIFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The player is created on first use from the raw track, at full volume and looping. Pausing
     * is skipped when it is not playing.
     */
    private void playOrPauseBgMusic(boolean shouldPlay) {
        if (bgMusicPlayer == null) {
            bgMusicPlayer = MediaPlayer.create(getContext(), R.raw.ai_bg);
            bgMusicPlayer.setVolume(1, 1);
            bgMusicPlayer.setLooping(true);
        }
        if (shouldPlay) {
            bgMusicPlayer.start();
        } else {
            if (bgMusicPlayer.isPlaying()) {
                bgMusicPlayer.pause();
            }
        }
    }

    /**
     * Hides the input layouts and fills in the question and the first answer text, then animates.
     * The answer layout's height runs linearly from requestHeight to requestHeight + headerHeight
     * over ANIM_DURATION_MS. With a 400 px header and a 600 px request, the midpoint frame sets
     * 0.5 * 400 + 600 = 800 px.
     */
    public void showAnswer(String question, String answer) {
        hideProgressDialog();
        askMode = false;
        headerLayout.setVisibility(View.GONE);
        requestLayout.setVisibility(View.GONE);
        responseLayout.setVisibility(View.VISIBLE);
        submitButton.setText("再次解惑");
        requestText.setText(question);
        appendResponse(answer);
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.setDuration(ANIM_DURATION_MS);
        valueAnimator.setInterpolator(new LinearInterpolator());
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                final float animatedValue = (float) animation.getAnimatedValue();
                final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                        responseLayout.getLayoutParams();
                params.height = (int) (animatedValue * headerHeight) + requestHeight;
                responseLayout.setLayoutParams(params);
            }
        });
        valueAnimator.start();
        mPresenter.queryAnswerInfo();
    }

    @Override
    public Handler getHandler() {
        return super.getHandler();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SHOW_ANSWER:
                // obj is expected to be a String chunk. A failed cast or any other exception is
                // swallowed, and the message still counts as handled.
                try {
                    final String answer = (String) msg.obj;
                    if (!StringUtils.isEmpty(answer)) {
                        appendResponse(answer);
                    }
                } catch (Exception ignored) {
                }
                break;
            case MSG_ROTATE_MUSIC_ICON:
                // The loop ends once music is off and stops rescheduling while the page is paused;
                // onResume restarts it. Each step adds one degree every 50 ms and wraps 360 back
                // to 0, so a full turn takes 360 * 50 ms = 18 s.
                if (!musicOn) {
                    return true;
                }
                if (resumed) {
                    float rotation = musicIcon.getRotation();
                    if (rotation == 360) {
                        rotation = 0;
                    }
                    rotation += 1;
                    musicIcon.setRotation(rotation);
                    getHandler().sendEmptyMessageDelayed(MSG_ROTATE_MUSIC_ICON, 50L);
                }
                break;
            default:
                return super.handleMessage(msg);
        }
        return true;
    }

    @Override
    public String getEnterEvent() {
        return "enter_aiask_page";
    }

    @Override
    public String getBarTab() {
        return "解惑";
    }

    @NonNull
    @Override
    public String getPage() {
        return "ai解惑页";
    }

    @NonNull
    @Override
    public String getPageType() {
        return "aiask";
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        setPresenter(new AiPresenter(this));
        // Defaults to music on when no preference is stored. It is read here, before the view is
        // created, so initView shows the matching icon.
        musicOn = AppPrefs.getInstance().getBoolean("key_ai_music_on", true);
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_ai_layout, null);
        // Pads 20 dp on both sides and the status bar height on top, with no bottom padding.
        rootView.setPadding(CommonUtils.dpToPxApp(20),
                CommonUtils.getStatusBarHeight(), CommonUtils.dpToPxApp(20), 0);

        // Views are looked up before listeners are bound because the listeners use them.
        initView();
        bindListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dropping the reference means a later playOrPauseBgMusic would create a new player.
        if (bgMusicPlayer != null) {
            bgMusicPlayer.release();
            bgMusicPlayer = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // FLAG_SECURE is set only while this page is resumed, which keeps the window out of
        // screenshots. It is cleared on pause so the flag does not stay on the shared window.
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
        resumed = false;
        playOrPauseBgMusic(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        resumed = true;
        getHandler().sendEmptyMessageDelayed(MSG_ROTATE_MUSIC_ICON, 150L);
        playOrPauseBgMusic(musicOn);
        // Reports GetDisabuseEvent on resume when either the input layout or the answer layout is
        // visible.
        if ((requestLayout != null && requestLayout.getVisibility() == View.VISIBLE)
                || (responseLayout != null && responseLayout.getVisibility() == View.VISIBLE)) {
            mPresenter.reportAiRequest(AIEvent.GetDisabuseEvent);
        }
    }

    /**
     * Returns early before the views exist. GetDisabuseEvent is reported only when a non-blank
     * chunk lands in a blank response, so later chunks of the same answer don't report again. The
     * view then scrolls down by the text's height.
     */
    public void appendResponse(String msg) {
        if (responseText == null) {
            return;
        }
        if (!StringUtils.isEmpty(msg)) {
            if (StringUtils.isBlank(responseText.getText().toString()) &&
                    !StringUtils.isBlank(msg)) {
                mPresenter.reportAiRequest(AIEvent.GetDisabuseEvent);
            }
            responseText.append(msg);
            scrollView.smoothScrollTo(0, responseText.getHeight());
        }
    }

    /**
     * Formats R.string.reward_des with the value. Non-positive values, or a missing view, leave
     * the text unchanged; initView calls this with 1500.
     */
    public void setRewardDescription(int msg) {
        if (msg > 0 && rewardDescText != null) {
            rewardDescText.setText(String.format(AppState.getStringById(R.string.reward_des),
                    msg));
        }
    }

    /**
     * Stores the count as the submit button's tag. At zero or below the label changes only in ask
     * mode, so a page showing an answer keeps its own label.
     */
    public void setAnswerCount(int count) {
        answerCountText.setText(String.format(getResources().getString(R.string.anwser_count), count));
        submitButton.setTag(count);
        if (count > 0) {
            outOfAnswers = false;
            submitButton.setText(askMode ? "请求解惑" : "再次解惑");
        } else {
            outOfAnswers = true;
            if (askMode) {
                submitButton.setText("观看视频 免费解惑");
            }
        }
    }
}
