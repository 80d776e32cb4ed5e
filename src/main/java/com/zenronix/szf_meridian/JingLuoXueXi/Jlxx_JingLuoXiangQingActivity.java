/*
 * Shows the details of one meridian chosen on the previous screen. onCreate reads the "name" and
 * "id" extras, finds the views and starts a POST for requestType=2 keyed by the id. It then picks
 * a picture by comparing the name against twelve fixed strings. The network callback fills an
 * InfoModel from the reply and copies each field into its TextView, so initView must run before
 * the request is sent. The header text comes from the extra, not from the server.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.os.Bundle;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经络学习—十二经络详情
 */
public class Jlxx_JingLuoXiangQingActivity extends BaseActivity {
    Context context = this;
    String name;
    /**
     * Server id of the meridian, sent as the "id" query parameter.
     */
    int num;
    TextView text_jingluo;
    TextView jieshao,zouxiang,fenbu,binghou,zhuzhi,zangfu,gejue,shangjie,xiajie;
    InfoModel modes;
    ArrayList<InfoModel> dat;
    ImageView img_shierjingluo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modes=new InfoModel();
        // The caller must put a non-null "name", because it is read with toString and compared
        // later in onCreate. getInt returns 0 if "id" is absent.
        name=getIntent().getExtras().get("name").toString();
        num=getIntent().getExtras().getInt("id");
        // The layout is set before initView so that findViewById can locate the views.
        setContentView(R.layout.activity_jlxx_jingluoxiangqing);
        initView();
        // The reply arrives later. The image choice below runs right away and does not wait for
        // it.
        httpJingluoXiangqing();
        // An exact string match on the name picks one of twelve drawables; for example, "足阳明胃经"
        // gives jingluo_03_zymwj. Any other name leaves img_shierjingluo as it was inflated.
        if(name.equals("手太阴肺经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_01_styfj);
        }else if(name.equals("手阳明大肠经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_02_symdcj);
        }else if(name.equals("足阳明胃经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_03_zymwj);
        }else if(name.equals("足太阴脾经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_04_ztypj);
        }else if(name.equals("手少阴心经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_05_ssyxj);
        }else if(name.equals("手太阳小肠经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_06_styxcj);
        }else if(name.equals("足太阳膀胱经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_07_stypgj);
        }else if(name.equals("足少阴肾经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_08_zsysj);
        }else if(name.equals("手厥阴心包经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_09_sjyxbj);
        }else if(name.equals("手少阳三焦经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_10_ssysjj);
        }else if(name.equals("足少阳胆经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_11_zsydj);
        }else if(name.equals("足厥阴肝经")){
            img_shierjingluo.setImageResource(R.drawable.jingluo_12_zjygj);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    private void httpJingluoXiangqing() {
        RequestParams params = new RequestParams();
        // The id travels as a query string parameter even though the method is POST. num is turned
        // into text, so 3 becomes "3".
        params.addQueryStringParameter("id", num+"");
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl+"JlStudy.do?requestType=2",
                params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String content = responseInfo.result.toString();
                        LogUtils.d("666666666666666666666666666返回数据："+content);
                        try {
                            // The reply has upJingluo and downJingluo at the top level, and the
                            // other seven text fields inside a nested "jingluo" object.
                            JSONObject jieguo=new JSONObject(content);
                            dat=new ArrayList<InfoModel>();
                            // A new model replaces the one made in onCreate, so each response
                            // starts from empty fields.
                            modes=new InfoModel();
                            modes.setUpJingluo(jieguo.getString("upJingluo"));
                            modes.setDownJingluo(jieguo.getString("downJingluo"));
                            JSONObject  jingluoJson=jieguo.getJSONObject("jingluo");
                            modes.setContent(jingluoJson.getString("content"));
                            modes.setZouxiang(jingluoJson.getString("zouxiang"));
                            modes.setFenbu(jingluoJson.getString("fenbu"));
                            modes.setJm_binghou(jingluoJson.getString("jm_binghou"));
                            modes.setZhuzhi(jingluoJson.getString("zhuzhi"));
                            modes.setZangfu(jingluoJson.getString("zangfu"));
                            modes.setJl_gejue(jingluoJson.getString("jl_gejue"));
                            // Every read happens before any setText. If any key is missing, the
                            // JSONException skips every update and the fields keep their earlier
                            // text.
                            jieshao.setText(modes.getContent());
                            zouxiang.setText(modes.getZouxiang());
                            fenbu.setText(modes.getFenbu());
                            binghou.setText(modes.getJm_binghou());
                            zhuzhi.setText(modes.getZhuzhi());
                            zangfu.setText(modes.getZangfu());
                            // The view names differ from the JSON keys: upJingluo goes to
                            // shangjie, downJingluo to xiajie, content to jieshao and jm_binghou
                            // to binghou.
                            shangjie.setText(modes.getUpJingluo());
                            xiajie.setText(modes.getDownJingluo());
                            gejue.setText(modes.getJl_gejue());

                        } catch (JSONException e) {

                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only network errors show a toast; parse errors are just logged.
                        showToast("网络请求失败！");
                    }
                });
    }
    /**
     * Finds every view that the callback and the image choice write to, and sets the header to the
     * name extra at once.
     */
    private void initView() {
        text_jingluo=(TextView)findViewById(R.id.text_jingluo);
        text_jingluo.setText(name);
        jieshao=(TextView)findViewById(R.id.jieshao);
        zouxiang=(TextView)findViewById(R.id.zouxiang);
        fenbu=(TextView)findViewById(R.id.fenbu);
        binghou=(TextView)findViewById(R.id.binghou);
        zhuzhi=(TextView)findViewById(R.id.zhuzhi);
        zangfu=(TextView)findViewById(R.id.zangfu);
        shangjie=(TextView)findViewById(R.id.shangjie);
        xiajie=(TextView)findViewById(R.id.xiajie);
        gejue=(TextView)findViewById(R.id.gejue);
        img_shierjingluo=(ImageView)findViewById(R.id.img_shierjingluo);
    }
    /**
     * Holds the nine text fields of one detail reply. Each field is set once from the JSON and
     * read once to fill a view.
     */
    public class InfoModel{
      public String content;
        public String zouxiang;
        public String fenbu;
        public String jm_binghou;
        public String upJingluo;
        public String downJingluo ;
        public String jl_gejue;
        public String zhuzhi;
        public String zangfu;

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

        public String getUpJingluo() {
            return upJingluo;
        }

        public void setUpJingluo(String upJingluo) {
            this.upJingluo = upJingluo;
        }

        public String getDownJingluo() {
            return downJingluo;
        }

        public void setDownJingluo(String downJingluo) {
            this.downJingluo = downJingluo;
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
