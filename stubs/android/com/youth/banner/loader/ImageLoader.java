/*
 * Stand-in (stubs/) for the banner library, which is not served: shows one banner image in the
 * ImageView that the banner made for it.
 */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);
}
