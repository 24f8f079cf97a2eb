// Shared by the KS and CSJ ad SDK stand-ins (not served): the placeholder full-screen ad they show. It lays
// a dark layer over the activity's content with a solid square reading "AD" (tap = click) and a corner button:
// "Skip" from the start when skippable, "Close" once the few-second "video" has ended.
package adstandin;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class PlaceholderScreen {

    public static final long VIDEO_MS = 3000;

    public interface Events {
        void onShow();

        void onClick();

        void onComplete();

        void onSkip();

        void onClose();

        void onError();
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final boolean skippable;
    private final int color;
    private final Events events;
    private FrameLayout overlay;
    private TextView button;
    private boolean completed;
    private boolean closed;
    private final Runnable completeTask = this::complete;

    public PlaceholderScreen(Activity activity, boolean skippable, int color, Events events) {
        this.activity = activity;
        this.skippable = skippable;
        this.color = color;
        this.events = events;
    }

    public void show() {
        main.post(this::attach);
    }

    private int dp(int v) {
        return Math.round(v * activity.getResources().getDisplayMetrics().density);
    }

    private void attach() {
        ViewGroup root = activity == null || activity.isFinishing() ? null
                : (ViewGroup) activity.findViewById(android.R.id.content);
        if (root == null) {
            events.onError();
            return;
        }
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xF0101010);
        overlay.setClickable(true);

        TextView card = new TextView(activity);
        card.setText("AD");
        card.setTextColor(Color.WHITE);
        card.setTextSize(48);
        card.setGravity(Gravity.CENTER);
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(color);
        shape.setCornerRadius(dp(12));
        card.setBackground(shape);
        card.setOnClickListener(v -> events.onClick());
        overlay.addView(card, new FrameLayout.LayoutParams(dp(240), dp(240), Gravity.CENTER));

        button = new TextView(activity);
        button.setTextColor(Color.WHITE);
        button.setTextSize(16);
        button.setPadding(dp(16), dp(8), dp(16), dp(8));
        GradientDrawable buttonShape = new GradientDrawable();
        buttonShape.setColor(0xFF616161);
        buttonShape.setCornerRadius(dp(16));
        button.setBackground(buttonShape);
        setButton(skippable ? "Skip" : "Close", skippable);
        button.setOnClickListener(v -> onButton());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
        lp.setMargins(dp(16), dp(32), dp(16), dp(16));
        overlay.addView(button, lp);

        root.addView(overlay, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        events.onShow();
        main.postDelayed(completeTask, VIDEO_MS);
    }

    private void setButton(String text, boolean visible) {
        button.setText(text);
        button.setContentDescription(text);
        button.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void complete() {
        if (completed || closed) return;
        completed = true;
        events.onComplete();
        setButton("Close", true);
    }

    private void onButton() {
        if (closed) return;
        if (!completed) {
            completed = true;
            main.removeCallbacks(completeTask);
            events.onSkip();
        }
        closed = true;
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) parent.removeView(overlay);
        events.onClose();
    }
}
