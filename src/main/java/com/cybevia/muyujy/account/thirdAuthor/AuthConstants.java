/*
 * Holds two integer state codes: idle as 0 and done as 2.
 */
package com.cybevia.muyujy.account.thirdAuthor;

public class AuthConstants {

    public static final int STATE_IDLE = 0;

    public static final int STATE_DONE = 2;
}
