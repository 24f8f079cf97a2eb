/*
 * Clips an ImageView's drawing to a rectangle with rounded corners on every side, on one side, or
 * not at all, and can stroke a thin outline on top. draw rebuilds the clip path lazily through
 * updatePath, only when the width, height or radius differ from the cached values. setShape and
 * initPaint force a rebuild by setting cachedWidth to -1. Radius and shape come from styled
 * attributes when attrs is given. Otherwise radius stays 0, which with SHAPE_ALL gives a plain
 * rectangular clip.
 */
package com.cybevia.muyujy.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import com.cybevia.muyujy.R;

/**
 * 圆图-圆角像素
 */
public class RoundImageView2 extends ImageView {

    /**
     * 圆角
     */
    public int radius;
    /**
     * 圆角大小的默认值
     */
    public static final int DEFAULT_RADIUS = 10;

    public int shape = SHAPE_ALL;
    public static final int SHAPE_NONE = 0;
    public static final int SHAPE_ALL = 1;
    public static final int SHAPE_LEFT = 2;
    public static final int SHAPE_TOP = 3;
    public static final int SHAPE_RIGHT = 4;
    public static final int SHAPE_BOTTOM = 5;

    public Path path;
    public int cachedWidth;
    public int cachedHeight;
    public int cachedRadius;
    public Paint paint;
    public RectF rect;

    /**
     * The cached width, height and radius act as the cache key. Since radius is part of it,
     * setRadius takes effect on the next draw without touching the cache.
     */
    private void updatePath() {
        if (getWidth() == cachedWidth && getHeight() == cachedHeight && cachedRadius ==
                radius) return;
        cachedWidth = getWidth();
        cachedHeight = getHeight();
        cachedRadius = radius;
        // The outline rectangle is built only once initPaint has created the Paint. initPaint
        // resets cachedWidth so that this rectangle is built on the next draw.
        if (paint != null) {
            rect = new RectF(0, 0, cachedWidth, cachedHeight);
        }

        path.reset();
        switch (shape) {
            case SHAPE_ALL:
                path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight),
                        radius, radius, Path.Direction.CW);
                break;
            case SHAPE_LEFT:
                // addRoundRect reads the eight radii as x/y pairs for the top-left, top-right,
                // bottom-right and bottom-left corners, so this rounds only the top-left and
                // bottom-left. Shape values outside the cases below leave the path empty after the
                // reset.
                path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight),
                        new float[]{radius, radius, 0, 0, 0, 0, radius, radius}, Path.Direction.CW);
                break;
            case SHAPE_TOP:
                path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight),
                        new float[]{radius, radius, radius, radius, 0, 0, 0, 0}, Path.Direction.CW);
                break;
            case SHAPE_RIGHT:
                path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight),
                        new float[]{0, 0, radius, radius, radius, radius, 0, 0}, Path.Direction.CW);
                break;
            case SHAPE_BOTTOM:
                path.addRoundRect(new RectF(0, 0, cachedWidth, cachedHeight),
                        new float[]{0, 0, 0, 0, radius, radius, radius, radius}, Path.Direction.CW);
                break;
        }
    }

    public RoundImageView2(Context context) {
        this(context, null);
    }

    public RoundImageView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView);
            //获取自定义属性的值
            radius = a.getDimensionPixelSize(0, (int) TypedValue.applyDimension(TypedValue
                    .COMPLEX_UNIT_DIP, DEFAULT_RADIUS, getResources().getDisplayMetrics()));
            shape = a.getInt(1, SHAPE_ALL);
            a.recycle();//回收资源
        }
        initView();
    }

    private void initView() {
        //给自己设置个半透明背景
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#59000000")));
        path = new Path();
        path.setFillType(Path.FillType.EVEN_ODD);
    }

    /**
     * Until this is called, draw clips but does not stroke an outline.
     */
    public void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        cachedWidth = -1;
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    @Override
    public void draw(Canvas canvas) {
        if (shape == SHAPE_NONE) {
            super.draw(canvas);
            return;
        }

        // The clip is scoped between save and restoreToCount, so it does not affect drawing after
        // this view.
        int save = canvas.save();
        updatePath();
        canvas.clipPath(path);
        super.draw(canvas);
        if (paint != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.parseColor("#26222222"));
            paint.setStrokeWidth(1);
            // Drawn after the content so the one-pixel outline sits over the image, inside the
            // same clip.
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        canvas.restoreToCount(save);

    }

    /**
     * Changes the shape without requesting a redraw. The new path is built on the next draw
     * because cachedWidth no longer matches.
     */
    public void setShape(int shape) {
        this.shape = shape;
        cachedWidth = -1;
    }

}
