/*
 * Holds the version code the server reports, read only through a getter.
 */
package com.product.changephone.bean;

public class VersionBean {
    private int versionCode;

    public int getVersionCode() {
        return versionCode;
    }
}
