/*
 * A card page with three tappable rows, each of which starts its own activity with no extras. The
 * rows are looked up on this view after the layout is inflated into it. Each listener starts its
 * activity through getContext().
 */
package com.zenronix.szf_meridian.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_ChangJianBingActivity;
import com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_ZhenDuanLiuChengActivity;
import com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_ZhengZhuangSearchActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseCardLayout;

public class FuzhuZhiliao_Page extends BaseCardLayout {

    /**
     * The three rows are assigned in findViews and used only there to attach click listeners.
     */
    RelativeLayout rel_fzzl_01;
    RelativeLayout rel_fzzl_02;
    RelativeLayout rel_fzzl_03;
    public FuzhuZhiliao_Page(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void findViews() {
        super.findViews();

        // This must run before the lookups below, because findViewById on this view only finds
        // children once the layout is attached.
        inflate(getContext(), R.layout.view_main_fuzhuzhiliao, this);

        rel_fzzl_01 = (RelativeLayout)findViewById(R.id.rel_fzzl_01);
        rel_fzzl_02 = (RelativeLayout)findViewById(R.id.rel_fzzl_02);
        rel_fzzl_03 = (RelativeLayout)findViewById(R.id.rel_fzzl_03);

        // Opens Fzzl_ChangJianBingActivity.
        rel_fzzl_01.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Fzzl_ChangJianBingActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Fzzl_ZhenDuanLiuChengActivity.
        rel_fzzl_02.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Fzzl_ZhenDuanLiuChengActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Fzzl_ZhengZhuangSearchActivity.
        rel_fzzl_03.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), Fzzl_ZhengZhuangSearchActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
