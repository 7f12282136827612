package com.product.changephone.wxapi;

/**
 * WeChat hands pay results to this class by name; WXEntryActivity's handling posts them.
 */
public class WXPayEntryActivity extends WXEntryActivity {
}
