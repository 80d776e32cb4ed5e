package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.os.Bundle;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;

/**
 * 经络学习—俞穴歌诀
 */
public class Jlxx_YuXueGeJueActivity extends BaseActivity {
    Context context = this;

    /**
     * A static screen: everything shown comes from the layout, with no request and no extras read.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_yuxuegejue);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
