/*
 * Holds the server's base address, scheme and port included, as one shared constant.
 */
package com.product.changephone.net;

public class Urls {
    public static final String SERVER = "http://203.0.113.10:8300";
}
