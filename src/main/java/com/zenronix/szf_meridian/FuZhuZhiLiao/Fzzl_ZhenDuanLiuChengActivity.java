/*
 * Shows a fixed screen: onCreate only inflates the activity_fzzl_zhenduanliucheng layout, and
 * onResume only passes through to BaseActivity, so nothing is loaded or shared here.
 */
package com.zenronix.szf_meridian.FuZhuZhiLiao;

import android.content.Context;
import android.os.Bundle;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;

public class Fzzl_ZhenDuanLiuChengActivity extends BaseActivity {
    Context context=this;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzzl_zhenduanliucheng);



    }

    @Override
    protected void onResume() {
        super.onResume();

    }
}
