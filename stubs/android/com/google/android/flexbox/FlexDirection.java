/*
 * Stand-in (stubs/) for flexbox, whose served build needs AndroidX: the main-axis directions.
 */
package com.google.android.flexbox;

public class FlexDirection {
    public static final int ROW = 0;
}
