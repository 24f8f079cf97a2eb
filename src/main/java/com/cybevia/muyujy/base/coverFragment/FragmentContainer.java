/*
 * A FrameLayout that runs queued one-shot pre-draw listeners just before drawing its children.
 * Transition mode, preparation, animation, touch and activity state are left to subclasses.
 */
package com.cybevia.muyujy.base.coverFragment;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FragmentContainer extends FrameLayout {

    public ArrayList<ViewTreeObserver.OnPreDrawListener> preDrawListeners = new ArrayList<>();

    public FragmentContainer(Context context) {
        super(context);
    }

    public void addPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListeners.add(listener);
    }

    @Override
    public boolean addViewInLayout(View child, int i, ViewGroup.LayoutParams layoutParams, boolean preventRequestLayout) {
        return super.addViewInLayout(child, i, layoutParams, preventRequestLayout);
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Listeners run from last added to first, each once, and their return values are ignored.
        // One added during the drain still runs in this pass because the loop checks the size
        // again.
        while (preDrawListeners.size() > 0) {
            preDrawListeners.remove(preDrawListeners.size() - 1).onPreDraw();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * Removing a listener before the next draw keeps it from running.
     */
    public void removePreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        preDrawListeners.remove(listener);
    }

    public FragmentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FragmentContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getTransitionMode();

    public abstract void prepareContainer();

    public abstract void setAnimating(boolean isAnimating);

    public abstract void setTouchEnabled(boolean enabled);

    public abstract boolean isContainerActive();

}
