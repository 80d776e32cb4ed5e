/*
 * Shows the detail page for one vessel picked on the previous screen. onCreate reads the "name"
 * and "id" extras, inflates the layout and binds the views, sends an asynchronous POST carrying
 * the id, and then picks a drawable by matching the name. When the response arrives, the callback
 * parses the "jingluo" object into an InfoModel and writes its strings into the TextViews, hiding
 * each label and value pair whose text is empty. onResume logs an analytics event keyed by the
 * activity's simple class name.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Jlxx_QiJingBaMaiXiangQingActivity extends BaseActivity {
    /**
     * The activity itself, passed to the analytics calls in onResume.
     */
    Context context =this;
    /**
     * The "id" extra from the caller, sent as the "id" query parameter; Bundle.getInt gives 0 when
     * the key is absent.
     */
    int num;
    /**
     * Used as the page title in initView and matched in onCreate to choose the vessel image.
     */
    String name;

    TextView text_jingluo,jieshao,zouxiang,fenbu,binghou,zhuzhi,zangfu,shangjie,xiajie,gejue,zouxiang_name,zangfu_name,gejue_name;
    /**
     * Replaced by a fresh InfoModel on each successful response, so it only ever holds the latest
     * parsed data.
     */
    InfoModel modes;
    ArrayList<InfoModel> dat;
    //图片
    ImageView img_qijingbamai;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        modes=new InfoModel();
        //获取上个页面传过来的数据
        name = getIntent().getExtras().get("name").toString();
        num = getIntent().getExtras().getInt("id");

        // The layout must be inflated before initView, because findViewById returns views only
        // from the content view. initView must also run before the name checks below, since it
        // binds img_qijingbamai.
        setContentView(R.layout.activity_jlxx_qijingbamaixiangqing);
        initView();
        httpQiJingBaMaiXiangqing();

        // Eight names each map to a drawable; any other name leaves whatever image the layout
        // itself declares.
        if(name.equals("督脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_13_dumai);
        }
        else if(name.equals("任脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_14_renmai);
        }
        else if(name.equals("冲脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai1);
        }
        else if(name.equals("带脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai2);
        }
        else if(name.equals("阳跷脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai3);
        }
        else if(name.equals("阴跷脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai4);
        }
        else if(name.equals("阳维脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai5);
        }
        else if(name.equals("阴维脉")){
            img_qijingbamai.setImageResource(R.drawable.jingluo_mai6);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        /** 友盟统计 */
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            UMGameAgent.onResume(context);
            Map<String,String> hashMap = new HashMap<String,String>();
            LogUtils.e("--->>>"+getClass().getName());
            // The event key is the simple class name:
            // "com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_QiJingBaMaiXiangQingActivity" becomes
            // "Jlxx_QiJingBaMaiXiangQingActivity".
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

    /**
     * 请求经络详情并显示
     */
    private void httpQiJingBaMaiXiangqing() {
        // The id travels as a query-string parameter even though the method is POST; num + ""
        // turns 3 into "3".
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", num + "");

        final HttpUtils http = new HttpUtils();
        // The call returns at once, and the page fills in only when one of the two callbacks below
        // runs.
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlStudy.do?requestType=4", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d("666666666666666666666666666返回数据：" + result);
                JSONObject response;
                try {
                    // The response must look like {"jingluo": {...}} with all seven string keys.
                    // Every getString runs before any setText, so one missing key throws and
                    // leaves every view untouched.
                    response = new JSONObject(result);
                    dat = new ArrayList<InfoModel>();
                    modes = new InfoModel();
                    JSONObject jsonObject = response.getJSONObject("jingluo");
                    modes.setContent(jsonObject.getString("content"));
                    modes.setZouxiang(jsonObject.getString("zouxiang")); //走向
                    modes.setFenbu(jsonObject.getString("fenbu")); //分布
                    modes.setJm_binghou(jsonObject.getString("jm_binghou")); //病候
                    modes.setZhuzhi(jsonObject.getString("zhuzhi")); //主治
                    modes.setZangfu(jsonObject.getString("zangfu")); //所属脏腑
                    modes.setJl_gejue(jsonObject.getString("jl_gejue"));
                    jieshao.setText(modes.getContent());
                    zouxiang.setText(modes.getZouxiang());
                    // Only zouxiang, zangfu and jl_gejue hide their label and value when empty.
                    // fenbu, binghou and zhuzhi are always shown, even if blank.
                    if(modes.getZouxiang().equals("")){
                        zouxiang_name.setVisibility(View.GONE);
                        zouxiang.setVisibility(View.GONE);
                    }


                    fenbu.setText(modes.getFenbu());
                    binghou.setText(modes.getJm_binghou());
                    zhuzhi.setText(modes.getZhuzhi());
                    zangfu.setText(modes.getZangfu());
                    if(modes.getZangfu().equals("")){
                        zangfu_name.setVisibility(View.GONE);
                        zangfu.setVisibility(View.GONE);
                    }


                    gejue.setText(modes.getJl_gejue());
                    if(modes.getJl_gejue().equals("")){
                        gejue_name.setVisibility(View.GONE);
                        gejue.setVisibility(View.GONE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("数据有误");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A network failure only shows a toast; nothing retries the request.
                showToast("网络请求失败！");
            }
        });
    }

    /**
     * Sets the title from name, so name has to be read before this runs, as onCreate does.
     */
    private void initView() {
        text_jingluo = (TextView) findViewById(R.id.text_jingluo);
        text_jingluo.setText(name);
        jieshao = (TextView) findViewById(R.id.jieshao);
        zouxiang_name = (TextView) findViewById(R.id.zouxiang_name);
        zouxiang = (TextView) findViewById(R.id.zouxiang);
        fenbu = (TextView) findViewById(R.id.fenbu);
        binghou = (TextView) findViewById(R.id.binghou);
        zhuzhi = (TextView) findViewById(R.id.zhuzhi);
        zangfu_name =(TextView) findViewById(R.id.zangfu_name);
        zangfu = (TextView) findViewById(R.id.zangfu);
        shangjie = (TextView)findViewById(R.id.shangjie);
        xiajie = (TextView)findViewById(R.id.xiajie);
        gejue_name = (TextView) findViewById(R.id.gejue_name);
        gejue = (TextView) findViewById(R.id.gejue);
        //图片
        img_qijingbamai = (ImageView) findViewById(R.id.img_qijingbamai);

    }

    /**
     * A plain holder for the seven strings parsed from the "jingluo" object. Each setter stores
     * its argument unchanged, and each getter returns it.
     */
    public class InfoModel{
        public String fenbu;
        public String content;
        public String zouxiang;
        public String jm_binghou;
        public String jl_gejue;
        public String zangfu;
        public String zhuzhi;

        public String getFenbu() {
            return fenbu;
        }

        public void setFenbu(String fenbu) {
            this.fenbu = fenbu;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getZouxiang() {
            return zouxiang;
        }

        public void setZouxiang(String zouxiang) {
            this.zouxiang = zouxiang;
        }

        public String getJm_binghou() {
            return jm_binghou;
        }

        public void setJm_binghou(String jm_binghou) {
            this.jm_binghou = jm_binghou;
        }

        public String getJl_gejue() {
            return jl_gejue;
        }

        public void setJl_gejue(String jl_gejue) {
            this.jl_gejue = jl_gejue;
        }

        public String getZangfu() {
            return zangfu;
        }

        public void setZangfu(String zangfu) {
            this.zangfu = zangfu;
        }

        public String getZhuzhi() {
            return zhuzhi;
        }

        public void setZhuzhi(String zhuzhi) {
            this.zhuzhi = zhuzhi;
        }
    }
}
