/*
 * Collects the key names used with SPUtil for stored values such as the login flag, user id,
 * phone, usage time, red-packet claim flag, user name, avatar and agreement flag, plus app id and
 * secret constants for WeChat and QQ.
 */
package com.product.changephone;

import org.jetbrains.annotations.Nullable;

public class SPContants {

    /**
     * 是否登录
     */
    public static final String isLogin = "isLogin";
    public static final String id = "id";
    /**
     * 电话
     */
    public static final String phone = "phone";

    /**
     * 使用时间
     */
    @Nullable
    public static final String userTime = "userTime";

    /**
     * 是否已经领取好友助力红包
     */
    public static String isGetRed="isGetRed";
    public static String UserName="UserName";
    public static String UserAva="UserAva";


    /**
     * The stored key is "is_agree", which differs from the field name.
     */
    public static String isAgree="is_agree";





    // 微信对应的属性
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String WX_APP_SERCRET = "YOUR_WX_APP_SECRET";

    // qq
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String QQ_APP_SERCRET = "YOUR_QQ_APP_SECRET";

}
