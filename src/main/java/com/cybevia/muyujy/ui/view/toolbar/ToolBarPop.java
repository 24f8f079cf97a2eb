/*
 * Shows a two-button popup menu and runs a small selection state machine over it. Tapping the
 * import button while in the normal state moves to the selecting state, greys out import and
 * enables the local-directory button. Tapping the local-directory button returns to normal and
 * reverses that. Both taps go to the ActionListener when one is set, and the state change happens
 * before the callback, so the listener sees the updated buttons. A touch outside the popup
 * dismisses it.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;

public class ToolBarPop extends PopupWindow {
    /**
     * States are single-bit flags tested with a mask, so state 0b00010000 fails the normal check
     * and 0b00000001 passes it.
     */
    public static final int STATE_NORMAL = 0b00000001;
    public static final int STATE_SELECTING = 0b00010000;
    public TextView importButton;
    public TextView localDirButton;

    /**
     * Starts in the normal state, so the first import tap switches to selecting.
     */
    public int state = STATE_NORMAL;

    public void setListener(ActionListener listener) {
        this.listener = listener;
    }

    public ActionListener listener;


    public ToolBarPop(Context context) {
        super(context);
        initView(context);

    }

    public ToolBarPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ToolBarPop(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout menuView = (LinearLayout) layoutInflater.inflate(R.layout.toolbar_pop_layout, null);
        importButton = menuView.findViewById(R.id.action_mode_intelligent_import);
        importButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap made in the normal state changes state. A repeat tap while selecting
                // leaves the state and buttons alone but still reaches the listener.
                if (isNormalState()) {
                    state = STATE_SELECTING;
                    updateButtonsEnabled(false, true);
                }
                if (listener != null) {
                    listener.onImportClick(v);
                }
            }
        });
        localDirButton = menuView.findViewById(R.id.action_mode_local_dir);
        localDirButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This reset is unconditional: whatever the current state, it returns to normal
                // and re-enables import.
                state = STATE_NORMAL;
                updateButtonsEnabled(true, false);
                if (listener != null) {
                    listener.onLocalDirClick(v);
                }
            }
        });
        setContentView(menuView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        // Outside touches are consumed here: the touched view's click is fired and the popup is
        // closed. Every other event returns false, so normal dispatch continues.
        setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    v.performClick();
                    ToolBarPop.this.dismiss();
                    return true;
                }
                return false;
            }
        });
    }

    private boolean isSelectingState() {
        return ((state & STATE_SELECTING) == STATE_SELECTING);
    }

    private boolean isNormalState() {
        return ((state & STATE_NORMAL) == STATE_NORMAL);
    }

    /**
     * Enabled buttons get the primary text colour and disabled ones the disable colour, so the
     * look follows the clickable state. Colours are read from the application context's resources
     * on each call.
     */
    public void updateButtonsEnabled(boolean importEnabled, boolean localDirEnabled) {
        if (importEnabled) {
            importButton.setTextColor(AppState.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            importButton.setEnabled(true);
        } else {
            importButton.setTextColor(AppState.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            importButton.setEnabled(false);
        }

        if (localDirEnabled) {
            localDirButton.setTextColor(AppState.getAppContext().getResources().getColor(R.color.color_common_text_primary));
            localDirButton.setEnabled(true);
        } else {
            localDirButton.setTextColor(AppState.getAppContext().getResources().getColor(R.color.color_common_text_disable));
            localDirButton.setEnabled(false);
        }
    }

    public interface ActionListener {
        void onImportClick(View view);

        void onLocalDirClick(View view);
    }
}
