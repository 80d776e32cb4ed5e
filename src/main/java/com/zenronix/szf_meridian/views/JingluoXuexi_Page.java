/*
 * A card page with six tappable rows. Each row starts a different learning activity with no
 * extras. The rows are looked up on this view after the layout is inflated into it, and each
 * listener starts its activity through getContext().
 */
package com.zenronix.szf_meridian.views;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_FenBuGuiLvActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_JingMaiLiuZhuActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_QiJingBaMaiActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_YuXueDingWeiActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_YuXueGeJueActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_ZangFuGongNengActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseCardLayout;

public class JingluoXuexi_Page extends BaseCardLayout{
    LinearLayout fenbuguilv;
    LinearLayout jingmailiuzhu;
    LinearLayout qijingbamai;
    LinearLayout yuxuedingwei;
    LinearLayout yuxuegejue;
    LinearLayout fuzanggongneng;
    /**
     * Stored from the constructor. The click handlers in this page use getContext() instead.
     */
    Context context;
    public JingluoXuexi_Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
    }

    @Override
    protected void findViews() {
        super.findViews();
        // The layout must be attached to this view before the findViewById calls below, or they
        // return null and the setOnClickListener calls that follow fail.
        inflate(getContext(), R.layout.view_main_jingluoxuexi, this);
        fenbuguilv= (LinearLayout) findViewById(R.id.fenbuguilv);
        jingmailiuzhu= (LinearLayout) findViewById(R.id.jingmailiuzhu);
        qijingbamai= (LinearLayout) findViewById(R.id.qijingbamai);
        yuxuedingwei= (LinearLayout) findViewById(R.id.yuxuedingwei);
        yuxuegejue= (LinearLayout) findViewById(R.id.yuxuegejue);
        fuzanggongneng= (LinearLayout) findViewById(R.id.fuzanggongneng);
        // Opens Jlxx_FenBuGuiLvActivity.
        fenbuguilv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_FenBuGuiLvActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Jlxx_JingMaiLiuZhuActivity.
        jingmailiuzhu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_JingMaiLiuZhuActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Jlxx_QiJingBaMaiActivity.
        qijingbamai.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_QiJingBaMaiActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Jlxx_YuXueDingWeiActivity.
        yuxuedingwei.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_YuXueDingWeiActivity.class);
                getContext().startActivity(intent);
            }
        });
        // Opens Jlxx_YuXueGeJueActivity.
        yuxuegejue.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_YuXueGeJueActivity.class);
                getContext().startActivity(intent);
            }
        });
        // The field named fuzanggongneng opens Jlxx_ZangFuGongNengActivity.
        fuzanggongneng.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(getContext(), Jlxx_ZangFuGongNengActivity.class);
                getContext().startActivity(intent);
            }
        });
    }
}
