/*
 * Runs the acupoint search screen, which offers three ways in. The search icon sends the typed
 * text as "jxmc"; start2 sends the body part chosen in the radio group as "location"; start joins
 * the ids of toggled vessel and point buttons into comma lists. onJingluoButton and onShuxueButton
 * add or remove a Jingluo or Shuxue by the id in the view's tag and restyle the button to match.
 * onResume replaces both lists and clears location before rebuilding the layout through onCreate,
 * so each visit starts with nothing selected. Every search also logs two analytics events, the
 * second with a leading underscore.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 穴位查找主页面
 */
public class Jlxx_YuXueDingWeiActivity extends BaseActivity {
    Context context = this;
    /**
     * Holds each selected Jingluo at most once, because a second tap on the same id removes it.
     * The list is created in onResume, which the lifecycle runs before any button can be tapped.
     */
    List<Jingluo> jingluoList ;
    List<Shuxue> shuxueList ;
    EditText edit_search;
    ImageView search;
    String searchText;

    RadioGroup radio_group;
    RadioButton rabtn_toumianbu,rabtn_xiongfuyaobei,rabtn_sizhibu;
    /**
     * An empty string means no body part is chosen; start2 will not navigate in that state.
     */
    String location="";

    @Override
    protected void onResume() {
        super.onResume();
        // Selections, the body part among them, are emptied before onCreate rebuilds the layout.
        // The fresh, unhighlighted buttons then match the empty lists.
        jingluoList = new ArrayList<>();
        shuxueList = new ArrayList<>();
        location = "";
        onCreate(null);

        /** 友盟统计 */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UMGameAgent.onResume(context);
            Map<String,String> hashMap = new HashMap<String,String>();
            LogUtils.e("--->>>"+getClass().getName());
            hashMap.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],String.valueOf(1));
            MobclickAgent.onEvent(this , getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1], hashMap);
        }else{
            UMGameAgent.onResume(context);
            Map<String,String> hashMap = new HashMap<String,String>();
            LogUtils.e("--->>>"+getClass().getName());
            hashMap.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],String.valueOf(1));
            MobclickAgent.onEventValue(this , getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],hashMap,1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_yuxuedingwei);

        //查找
        search = (ImageView) findViewById(R.id.search);

        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        rabtn_toumianbu = (RadioButton) findViewById(R.id.rabtn_toumianbu);
        rabtn_xiongfuyaobei = (RadioButton) findViewById(R.id.rabtn_xiongfuyaobei);
        rabtn_sizhibu = (RadioButton) findViewById(R.id.rabtn_sizhibu);

        //查找
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is read at click time and passed unchecked, so an empty box sends
                // "jxmc" as "".
                edit_search = (EditText) findViewById(R.id.edit_search);
                searchText = edit_search.getText().toString();
                Intent intent = new Intent(context, Jlxx_Yxdw_SearchXueWeiLieBiaoActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("jxmc",searchText); //穴位名称
                intent.putExtras(bundle); //将数据传送到下个页面
                startActivity(intent);
                // Each search records the event twice, under the plain name and the underscored
                // name, each with a count of "1".
                Map<String,String> hashMap = new HashMap<String,String>();
                hashMap.put("JLXX_four_searchOne",String.valueOf(1));
                Map<String,String> underscoredMap = new HashMap<String,String>();
                underscoredMap.put("_JLXX_four_searchOne",String.valueOf(1));
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                    MobclickAgent.onEvent(context,"JLXX_four_searchOne",hashMap);
                    MobclickAgent.onEvent(context,"_JLXX_four_searchOne",underscoredMap);
                }else{
                    MobclickAgent.onEventValue(context,"JLXX_four_searchOne",hashMap,1);
                    MobclickAgent.onEventValue(context,"_JLXX_four_searchOne",underscoredMap,1);
                }
            }
        });

        radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Only the three buttons set location. Any other id, including -1 when the group
                // is cleared, leaves the previous value in place.
                switch (checkedId){
                    case R.id.rabtn_toumianbu:
                        location ="头面部";
                        break;
                    case R.id.rabtn_xiongfuyaobei:
                        location ="胸腹腰背";
                        break;
                    case R.id.rabtn_sizhibu:
                        location ="四肢部";
                        break;
                }
            }
        });
    }

    /**
     * 搜索部位穴位列表
     * @param view
     */
    public void start2(View view){
        if(location.equals("")){
            showToast("请选择一个部位选项");
        }else{
            Intent intent = new Intent(context,Jlxx_Yxdw_BuWeiXueWeiLieBiaoActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("location",location);
            intent.putExtras(bundle); //将数据传送到下个页面
            startActivity(intent);
            Map<String,String> hashMap = new HashMap<String,String>();
            hashMap.put("JLXX_four_searchTwo",String.valueOf(1));
            Map<String,String> underscoredMap = new HashMap<String,String>();
            underscoredMap.put("_JLXX_four_searchTwo",String.valueOf(1));
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                MobclickAgent.onEvent(context,"JLXX_four_searchTwo",hashMap);
                MobclickAgent.onEvent(context,"_JLXX_four_searchTwo",underscoredMap);
            }else{
                MobclickAgent.onEventValue(context,"JLXX_four_searchTwo",hashMap,1);
                MobclickAgent.onEventValue(context,"_JLXX_four_searchTwo",underscoredMap,1);
            }
        }
    }

    /**
     * 搜索筛选穴位列表
     * @param view
     */
    public void start(View view){
        String jingluoId ="";
        String jingxueAttrId="";
        // Appends each id with a trailing comma: selected ids 2 and 5 give "2,5,".
        for(int i=0;i<jingluoList.size();i++){
            jingluoId+= jingluoList.get(i).getId()+",";
        }

        for(int i=0;i<shuxueList.size();i++){
            jingxueAttrId+= shuxueList.get(i).getId()+",";
        }

        //去掉末尾的逗号
        if(jingluoId!=""){
            // Drops the last character, so "2,5," becomes "2,5"; with no selections both strings
            // stay "".
            jingluoId =jingluoId.substring(0,jingluoId.length()-1);
        }
        if(jingxueAttrId!=""){
            jingxueAttrId =jingxueAttrId.substring(0,jingxueAttrId.length()-1);
        }
        // The selected objects go into the JingluoPinghengData singleton, while the joined id
        // strings travel as extras.
        JingluoPinghengData.getJingluoPinghengData().setJingluoList(jingluoList); //经络数据
        JingluoPinghengData.getJingluoPinghengData().setShuxueList(shuxueList); //属穴
        Intent intent = new Intent(context,Jlxx_Yxdw_XueWeiLieBiaoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("jingluoId",jingluoId);
        bundle.putString("jingxueAttrId",jingxueAttrId);
        intent.putExtras(bundle); //将数据传送到下个页面
        startActivity(intent);
        Map<String,String> hashMap = new HashMap<String,String>();
        hashMap.put("JLXX_four_searchThree",String.valueOf(1));
        Map<String,String> underscoredMap = new HashMap<String,String>();
        underscoredMap.put("_JLXX_four_searchThree",String.valueOf(1));
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context,"JLXX_four_searchThree",hashMap);
            MobclickAgent.onEvent(context,"_JLXX_four_searchThree",underscoredMap);
        }else{
            MobclickAgent.onEventValue(context,"JLXX_four_searchThree",hashMap,1);
            MobclickAgent.onEventValue(context,"_JLXX_four_searchThree",underscoredMap,1);
        }
    }

    /**
     * 经络按钮选择
     * @param view
     */
    public void onJingluoButton(View view){
        // Looks the button up again by the clicked view's id so its background and text color can
        // be changed.
        Button btn = (Button) findViewById(view.getId()); //找到所点的健对应的按钮

        Jingluo jl = new Jingluo();
        // The button's tag must hold an integer string; tag "7" becomes id 7, and a missing or
        // non-numeric tag throws.
        jl.setId(Integer.parseInt(view.getTag().toString()));
        jl.setName(btn.getText().toString());
        boolean isHave = false;
            // A match means the button was already selected, so the entry is removed and the
            // button deselected. Because toggling never adds a duplicate, at most one entry
            // matches.
            for(int i=0;i<jingluoList.size();i++){
                Jingluo existing = jingluoList.get(i);
                if(existing.getId()==jl.getId()){
                    jingluoList.remove(existing);
                    isHave = true ;
                }
            }
        // Removed entries get the unselected drawable and light gray text. Added ones get the
        // search drawable and white text, so the button shows its list membership.
        if(isHave){
            btn.setBackgroundResource(R.drawable.jingluo_unselected);
            btn.setTextColor(getResources().getColor(R.color.lightgray));
        }else{
            jingluoList.add(jl);
            btn.setBackgroundResource(R.drawable.jingluo_search);
            btn.setTextColor(getResources().getColor(R.color.White));
        }
        LogUtils.e("------>>>"+jl.getName());
        LogUtils.e("------>>>选中的经络数："+jingluoList.size());
    }

    /**
     * 属穴按钮选择
     * @param view
     */
    public void onShuxueButton(View view){
        // Same toggle as onJingluoButton, but on shuxueList with the shuxue drawables. For
        // example, tapping tag 4 twice adds the point and then removes it.
        Button btn = (Button) findViewById(view.getId()); //找到所点的健对应的按钮

        Shuxue sx = new Shuxue();
        sx.setId(Integer.parseInt(view.getTag().toString()));
        sx.setName(btn.getText().toString());
        boolean isHave = false;
        for(int i=0;i<shuxueList.size();i++){
            Shuxue existing = shuxueList.get(i);
            if(existing.getId()==sx.getId()){
                shuxueList.remove(existing);
                isHave =true;
            }
        }
        if(isHave){
            btn.setBackgroundResource(R.drawable.shuxue_unselected);
            btn.setTextColor(getResources().getColor(R.color.lightgray));
        }else{
            shuxueList.add(sx);
            btn.setBackgroundResource(R.drawable.shuxue_search);
            btn.setTextColor(getResources().getColor(R.color.White));
        }
        LogUtils.e("------>>>"+sx.getName());
        LogUtils.e("------>>>选中的腧穴数："+shuxueList.size());
    }

}
