/*
 * String constants naming ad placement positions, one of which stands for all positions.
 */
package com.cybevia.muyujy.ad;

public class AdPositions {
    public static final String POSITION_SCREEN = "SCREEN";

    public static final String POSITION_SCREEN_1 = "SCREEN_1";

    public static final String POSITION_ALL = "POS_ALL";


}
