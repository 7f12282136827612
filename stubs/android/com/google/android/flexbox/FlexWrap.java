/*
 * Stand-in (stubs/) for flexbox, whose served build needs AndroidX: the wrap modes.
 */
package com.google.android.flexbox;

public class FlexWrap {
    public static final int WRAP = 1;
}
