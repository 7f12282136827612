/*
 * Stand-in (stubs/) for the banner library, which is not served: the banner styles.
 */
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
}
