/*
 * Abstract bubble drawn straight onto a host Canvas. layoutAt fixes its centre and base size, and
 * setProgress turns an animation fraction into elapsed milliseconds. update then recomputes the
 * scaled bounds and the text colour, and the draw methods paint the icon bitmap, text and tip icon
 * from those fields. The host is reached only through a weakly held Drawable.Callback, which
 * invalidate uses to request a redraw.
 */
package com.cybevia.muyujy.ui.tab;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import androidx.annotation.Nullable;

import com.cybevia.muyujy.R;
import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.app.MApplication;
import com.cybevia.muyujy.base.theme.listener.ThemeChangeListener;
import com.cybevia.muyujy.tools.CommonUtils;

import java.lang.ref.WeakReference;

abstract public class TipBubble implements ThemeChangeListener {
    /**
     * Lifts the bubble centre 8dp above the vertical middle of its area in layoutAt.
     */
    public static final int BASE_MARGIN = CommonUtils.dpToPxApp(8);
    public Paint strokePaint;
    public String text;
    public boolean selected;
    public RectF bounds;
    public PointF center;
    public boolean visible;
    public boolean iconVisible;
    public Paint textPaint;
    public float width, height;
    public float iconOffset = CommonUtils.dpToPxFloatApp(10);
    public float halfWidth, halfHeight;
    public Paint backgroundPaint;
    public float textOffset = CommonUtils.dpToPxFloatApp(21);
    public Paint accentPaint;
    public float spacing = CommonUtils.dpToPxFloatApp(3);
    public Bitmap normalBitmap, selectedBitmap;
    public float shrinkScale = .6f;
    public int status;

    public int normalColor = Color.parseColor("#99333333");
    public int highlightColor = Color.parseColor("#FFF83E2B");
    public int currentColor;
    public float textWidth;
    /**
     * A weak reference lets the host view be collected even while this bubble is still alive.
     */
    public WeakReference<Drawable.Callback> callbackRef = null;
    public Bitmap tipIcon;
    public int viewWidth;
    public long animationTime = 0L;
    public long animationDuration = 350;
    public int viewHeight;

    public TipBubble() {
        bounds = new RectF();
        strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        center = new PointF();
        normalColor = Color.parseColor("#99333333");
        highlightColor = Color.parseColor("#FFF83E2B");
        initTextPaint();
        initAccentPaint();
        tipIcon = BitmapFactory.decodeResource(MApplication.getInstance().getResources(), R.drawable.icon_find_tip);
    }

    /**
     * When selected, scale follows elapsed time: 0.6 at 0ms, growing to 1.0 at 100ms, dipping to
     * 0.8 at 200ms and returning to 1.0 at 350ms. For example, 50ms gives (600+200)/1000 = 0.8.
     * Past 350ms, or when not selected, scale stays 1.
     */
    private void computeScale() {
        float scale = 1;
        if (selected) {
            if (animationTime <= 0) {
                scale = .6f;
            } else if (animationTime <= 100) {
                scale = (600 + 400 * animationTime / 100f) / 1000;
            } else if (animationTime <= 200) {
                scale = (1000 - 200 * (animationTime - 100) / 100f) / 1000;
            } else if (animationTime <= 350) {
                scale = (800 + 200 * (animationTime - 200) / 150f) / 1000;
            }
        }
        applyScale(scale);
    }

    /**
     * Scales about the centre, so the bubble shrinks and grows in place, e.g. scale 0.5 halves
     * both extents around center.
     */
    private void applyScale(float scale) {
        bounds.left = center.x - halfWidth * scale;
        bounds.right = center.x + halfWidth * scale;
        bounds.bottom = center.y + halfHeight * scale;
        bounds.top = center.y - halfHeight * scale;

    }

    /**
     * Each bitmap is stretched into bounds, so the scale from computeScale decides its drawn size.
     */
    public void drawIcon(Canvas canvas) {

        if (normalBitmap != null) {
            if (selected) {
                canvas.drawBitmap(selectedBitmap, null, bounds, strokePaint);
            } else {
                canvas.drawBitmap(normalBitmap, null, bounds, strokePaint);
            }
        }
    }


    public void drawLine(PointF start, PointF end, Canvas canvas, Paint paint) {
        if (start == null || end == null || canvas == null || paint == null) {
            return;
        }
        // Skips zero-length segments where start and end coincide.
        if (start.x != end.x || start.y != end.y) {
            canvas.drawLine(start.x, start.y, end.x, end.y, paint);
        }
    }


    public void drawAccent(Canvas mCanvas) {
        if (!visible || center == null) {
            return;
        }

        Paint accentPaint = this.accentPaint;
        if (accentPaint != null) {
            // Nothing is drawn for the accent.
        }
    }

    public void drawText(Canvas mCanvas) {
        if (textPaint != null && getText() != null) {

            mCanvas.save();
            mCanvas.translate(center.x, center.y + textOffset);
            // ascent is negative and descent positive, so half their summed magnitude shifts the
            // baseline to centre the glyphs vertically on the translated point.
            float descent = Math.abs(textPaint.ascent() + textPaint.descent()) / 2;
            mCanvas.drawText(getText(), -textWidth / 2, descent, textPaint);
            mCanvas.restore();
        }
    }

    public void drawTipIcon(Canvas mCanvas) {
        if (iconVisible && center != null && accentPaint != null) {
            // The tip icon's left edge sits 5dp right of the centre and its bottom edge on
            // center.y.
            mCanvas.drawBitmap(tipIcon, center.x + CommonUtils.dpToPxApp(5), center.y - tipIcon.getHeight(), strokePaint);
        }
    }


    @Nullable
    public Drawable.Callback getCallback() {
        return callbackRef != null ? callbackRef.get() : null;
    }

    public long getAnimationDuration() {
        return animationDuration;
    }

    /**
     * Never returns null, so drawText's null check always passes and an empty string is drawn
     * instead.
     */
    public String getText() {
        return text == null ? "" : text;
    }

    public void initTextPaint() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(CommonUtils.dpToPxFloatApp(10));
        textPaint.setColor(normalColor);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void initAccentPaint() {
        accentPaint = new Paint();
        accentPaint.setColor(AppState.getAppContext().getResources().getColor(R.color.color_common_text_accent));
        accentPaint.setAntiAlias(true);
    }

    public void invalidate() {
        Drawable.Callback callback = getCallback();
        if (callback != null) {
            // A null drawable is passed, so the host must redraw without relying on the argument.
            callback.invalidateDrawable(null);
        }

    }

    public boolean isActive() {
        // Only status 1 counts as active; every other value is inactive.
        return status == 1;
    }

    public boolean isVisible() {
        return visible;
    }

    public void update() {
        computeScale();
        updateColor();
    }

    public final void setCallback(@Nullable Drawable.Callback callback) {
        this.callbackRef = callback != null ? new WeakReference<>(callback) : null;
    }

    public void setHighlightColor(int highlightColor) {
        if (backgroundPaint != null) {
            backgroundPaint.setColor(highlightColor);
        }
        this.highlightColor = highlightColor;
        // The text colour set here lasts only until the next update, which replaces it with
        // normalColor or highlightColor depending on animationTime.
        if (textPaint != null) {
            textPaint.setColor(highlightColor);
        }
    }


    public void updateColor() {
        // Any elapsed time above 0 shows the highlight colour; only time 0 or less shows the
        // normal colour.
        if (animationTime <= 0) {
            currentColor = normalColor;
        } else {
            currentColor = highlightColor;
        }

        if (textPaint != null) {
            textPaint.setColor(currentColor);
        }
    }

    public void setProgress(float progress) {
        // Progress is expected in 0 to 1; for example 0.5 gives 175ms, which computeScale turns
        // into (1000-150)/1000 = 0.85 when selected.
        animationTime = (long) (progress * animationDuration);
        update();
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
        if (textPaint != null) {
            if (selected) {
                textPaint.setFakeBoldText(true);
            } else {
                textPaint.setFakeBoldText(false);
            }
        }
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public void setIconVisible(boolean iconVisible) {
        this.iconVisible = iconVisible;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void layoutAt(int totalWidth, int totalHeight) {
        viewHeight = totalHeight;
        viewWidth = totalWidth;
        // width and height must be set before this call, since the half sizes come from them;
        // scale resets to 1 until the next update.
        center.set(totalWidth * 1f / 2f, totalHeight * 1f / 2f - BASE_MARGIN);
        halfWidth = width / 2f;
        halfHeight = height / 2f;
        applyScale(1);
    }
}
