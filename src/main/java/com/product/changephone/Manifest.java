/*
 * Holds the app's custom push message permission name as a string constant.
 */
package com.product.changephone;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.product.changephone.permission.JPUSH_MESSAGE";

    }
}
