/*
 * Builds a drawable that blends the three given colours evenly from top to bottom, with the centre
 * colour at the midpoint.
 */
package com.cybevia.muyujy.ui.view;

import android.graphics.drawable.GradientDrawable;

/**
 * Top-to-bottom linear gradient through three theme colours.
 */
public class GradientBackground extends GradientDrawable {

    public GradientBackground(int startColor, int centerColor, int endColor) {
        super(Orientation.TOP_BOTTOM, new int[]{startColor, centerColor, endColor});
        setGradientType(LINEAR_GRADIENT);
    }
}
