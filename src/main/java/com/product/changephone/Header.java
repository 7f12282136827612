package com.product.changephone;

import android.content.Context;

import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * The pull-to-refresh header that MyApplication sets for every refresh layout.
 */
public class Header extends ClassicsHeader implements RefreshHeader {
    public Header(Context context) {
        super(context);
    }
}
