/*
 * Minimal screen that only shows the test layout, with no views wired and no data loaded.
 */
package com.product.changephone.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.product.changephone.R;

public class Main2Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.test);
    }
}
