/*
 * Shows the organ-function screen by inflating activity_jlxx_zangfugongneng in onCreate; no views
 * are bound and no data is loaded, and onResume only calls BaseActivity.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.os.Bundle;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;

/**
 * Jlxx_ZangFuGongNengActivity
 * <p>
 * 脏腑功能
 */

public class Jlxx_ZangFuGongNengActivity extends BaseActivity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_zangfugongneng);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
