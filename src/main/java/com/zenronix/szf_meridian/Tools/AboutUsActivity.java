/*
 * Shows the about-screen layout and writes the text of its textview to the error-level log once,
 * when the activity is created.
 */
package com.zenronix.szf_meridian.Tools;

import android.os.Bundle;
import android.widget.TextView;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

public class AboutUsActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        TextView textView=(TextView)findViewById(R.id.textview);
        LogUtils.e(textView.getText().toString());


    }


}
