/*
 * Shows the fixed activity_jlxx_jingmailiuzhu layout with no network request, list or listener;
 * onResume only calls through to BaseActivity.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.os.Bundle;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;

/**
 * 经络学习—经脉流注
 */
public class Jlxx_JingMaiLiuZhuActivity extends BaseActivity {
    Context context = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_jingmailiuzhu);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
