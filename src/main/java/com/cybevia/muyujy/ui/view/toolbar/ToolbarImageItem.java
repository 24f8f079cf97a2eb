/*
 * Describes an image toolbar button and builds its ImageView lazily. The item keeps only a weak
 * reference to the Context set through bindContext. createView builds nothing until a context is
 * bound, and it drops the cached view once that context is collected. The nested builder collects
 * icon, size, padding, listener and background, and it defaults both paddings to the shared
 * default padding in pixels.
 */
package com.cybevia.muyujy.ui.view.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.cybevia.muyujy.app.AppState;
import com.cybevia.muyujy.tools.CommonUtils;

/**
 * {@link ImageView}的标题item
 */
public class ToolbarImageItem extends ToolbarItem<ImageView> {

    public Drawable iconDrawable;
    public int backgroundRes;
    /**
     * These image paddings are kept apart from the inherited paddingStart and paddingEnd, which
     * this class's constructor leaves at zero. They are the values applied to the view.
     */
    public int paddingStart2;
    public int paddingEnd2;

    public ToolbarImageItem(Drawable icon, int width, int height, int paddingStart, int paddingEnd, ClickListener clickListener, int backgroundRes) {
        super(clickListener, width, height);
        this.iconDrawable = icon;
        this.paddingStart2 = paddingStart;
        this.paddingEnd2 = paddingEnd;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public ImageView createView() {
        // Without bindContext the cached view is returned as is, which is null before the first
        // successful build.
        if (contextRef != null) {
            Context context = contextRef.get();
            if (context != null) {
                // Reuses the built view, so repeated calls return the same instance with its
                // listener attached once.
                if (view != null) {
                    return view;
                }
                view = new ImageView(context);
                view.setImageDrawable(iconDrawable);
                // Only horizontal padding is set; top and bottom padding are zero.
                view.setPadding(paddingStart2, 0, paddingEnd2, 0);

                if (clickListener != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            clickListener.onClick(v);
                        }
                    });
                }
                // A background resource of 0 means none, leaving the view's default background.
                if (backgroundRes != 0) {
                    view.setBackgroundResource(backgroundRes);
                }
                return view;
            }
            // context已被回收，释放持有的view
            view = null;
        }
        return view;
    }

    /**
     * 生成器
     */
    public static class ToolbarImageItemBuilder {
        public Drawable iconDrawable;
        public int width;
        public int height;
        public ClickListener clickListener;
        /**
         * The default of 13 dp is converted to pixels with the application context when the
         * builder is created. The setters take pixel values directly.
         */
        public int paddingStart = CommonUtils.intDpToPx(AppState.getAppContext(), DEFAULT_PADDING_DP);
        public int paddingEnd = CommonUtils.intDpToPx(AppState.getAppContext(), DEFAULT_PADDING_DP);
        public int backgroundRes;

        public ToolbarImageItemBuilder(){}


        public ToolbarImageItem build() {
            return new ToolbarImageItem(iconDrawable, width, height, paddingStart, paddingEnd, clickListener, backgroundRes);
        }


        public ToolbarImageItemBuilder setIconRes(int iconRes) {
            // mutate gives this item its own drawable state, so later colour filters on the icon
            // do not change other users of the same resource.
            this.iconDrawable = AppState.getAppResources().getDrawable(iconRes).mutate();
            return this;
        }


        public ToolbarImageItemBuilder setIconDrawable(Drawable iconDrawable) {
            this.iconDrawable = iconDrawable;
            return this;
        }


        public ToolbarImageItemBuilder setWidth(int width) {
            this.width = width;
            return this;
        }


        public ToolbarImageItemBuilder setHeight(int height) {
            this.height = height;
            return this;
        }


        public ToolbarImageItemBuilder setClickListener(ClickListener clickListener) {
            this.clickListener = clickListener;
            return this;
        }


        public ToolbarImageItemBuilder setPaddingStart(int paddingStart) {
            this.paddingStart = paddingStart;
            return this;
        }


        public ToolbarImageItemBuilder setPaddingEnd(int paddingEnd) {
            this.paddingEnd = paddingEnd;
            return this;
        }


        public ToolbarImageItemBuilder setBackgroundRes(int backgroundRes) {
            this.backgroundRes = backgroundRes;
            return this;
        }
    }
}
