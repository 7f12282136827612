/*
 * Stand-in (stubs/) for the banner library, which is not served: a tap on a banner page.
 */
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
