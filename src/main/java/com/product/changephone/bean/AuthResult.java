/*
 * Splits the authorization result into a status, a result code and an auth code; any part that is
 * absent leaves its field null.
 */
package com.product.changephone.bean;

import android.text.TextUtils;

import java.util.Map;

/**
 * The map that the Alipay SDK's authV2 returns. Its result is "key=value" pairs joined by "&",
 * among them result_code ("200" when granted) and auth_code.
 */
public class AuthResult {
    private String resultStatus;
    private String resultCode;
    private String authCode;

    public AuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) return;
        resultStatus = rawResult.get("resultStatus");
        String result = rawResult.get("result");
        // A null map sets nothing; empty result text sets only resultStatus.
        if (TextUtils.isEmpty(result)) return;
        for (String pair : result.split("&")) {
            int split = pair.indexOf('=');
            // Pairs without '=' are skipped; the value is everything after the first '=', so a=b=c
            // yields b=c.
            if (split < 0) continue;
            String value = pair.substring(split + 1);
            // With removeBrackets, one pair of surrounding quotes is stripped, e.g. "xyz" becomes
            // xyz; a lone quote is kept because the length must be at least 2.
            if (removeBrackets && value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                value = value.substring(1, value.length() - 1);
            }
            // Matches on the start of the whole pair, so a later duplicate key overwrites an
            // earlier value.
            if (pair.startsWith("result_code=")) resultCode = value;
            if (pair.startsWith("auth_code=")) authCode = value;
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
