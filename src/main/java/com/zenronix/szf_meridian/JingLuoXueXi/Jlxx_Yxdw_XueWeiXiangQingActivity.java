/*
 * Fetches and shows the details of one acupoint. onCreate reads the point's name and numeric id
 * from the launching intent and binds the views in initView. httpXueweiXiangqing then posts the id
 * to the server. Its success callback copies six fields of the returned "jingxue" JSON object into
 * an InfoModel and from there into the text views and the image. initView must run before the
 * request because the callback writes straight into the view fields, and the title comes from the
 * intent rather than the response.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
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

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Jlxx_Yxdw_XueWeiXiangQingActivity
 *
 * 穴位详情
 */
public class Jlxx_Yxdw_XueWeiXiangQingActivity extends BaseActivity {
    Context context = this;
    InfoModel modes;
    String name;
    int num;
    TextView text_jingluo;
    TextView jianjie_text;
    TextView jianjie;// 介绍
    TextView dingwei;// 定位
    TextView zhenci_text;
    TextView zhenci;// 针刺
    TextView texiao;// 特效
    TextView zhuzhi;// 主治
    ImageView img_xuewei;// 穴位图片
    ArrayList<InfoModel> dat;// 临时数组
    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modes = new InfoModel();
        // The "name" extra must be present, since get returns null for a missing key and toString
        // would then throw. The id is read with getInt, which yields 0 when the key is absent, so
        // the request would then be sent with jingxueId 0.
        name = getIntent().getExtras().get("name").toString();
        num = getIntent().getExtras().getInt("id");
        // The layout is set before initView because findViewById only finds views once the layout
        // is inflated.
        setContentView(R.layout.activity_jlxx_yxdw_xueweixiangqing);
        initView();

        httpXueweiXiangqing();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void httpXueweiXiangqing() {
        RequestParams params = new RequestParams();
        // The numeric id is sent as text, so an id of 12 becomes the parameter value "12"; the
        // request type is fixed in the URL.
        params.addQueryStringParameter("jingxueId", num + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl + "JlStudy.do?requestType=6", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        LogUtils.d("666666666666666666666666666返回数据：" + result);
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            dat = new ArrayList<>();
                            modes = new InfoModel();
                            // getJSONObject and getString throw JSONException when a key is
                            // missing, which jumps to the catch; views not yet filled at that
                            // point keep their layout text.
                            JSONObject jingxueJson = jsonObject.getJSONObject("jingxue");

                            modes.setPic(jingxueJson.getString("pic"));
                            modes.setNote(jingxueJson.getString("note"));
                            modes.setLocation(jingxueJson.getString("location"));
                            modes.setZhenci(jingxueJson.getString("zhenci"));
                            modes.setTexiao(jingxueJson.getString("texiao"));
                            modes.setZhuzhi(jingxueJson.getString("zhuzhi"));
                            jianjie.setText(modes.getNote());
                            // An empty introduction hides both the value and its label. Only the
                            // introduction and needling sections collapse this way, while
                            // location, special effect and indications stay visible even when
                            // empty.
                            if (modes.getNote().equals("")) {
                                jianjie.setVisibility(View.GONE);
                                jianjie_text.setVisibility(View.GONE);
                            }
                            dingwei.setText(modes.getLocation());
                            zhenci.setText(modes.getZhenci());
                            if (modes.getZhenci().equals("")) {
                                zhenci.setVisibility(View.GONE);
                                zhenci_text.setVisibility(View.GONE);
                            }
                            texiao.setText(modes.getTexiao());
                            zhuzhi.setText(modes.getZhuzhi());
                            // The image is requested by "jingxue/" plus the pic value, so a pic of
                            // "a.png" gives "jingxue/a.png".
                            img_xuewei.setImageBitmap(getLoacalBitmap("jingxue/" + modes.getPic()));


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On a network failure only a toast appears, and the views keep what the
                        // layout supplies.
                        showToast("网络请求失败！");

                    }
                });
    }

    /**
     * Each lookup assumes the id exists in the inflated layout; the title view gets the intent's
     * name immediately.
     */
    private void initView() {
        text_jingluo = (TextView) findViewById(R.id.text_jingluo);
        text_jingluo.setText(name);
        jianjie_text = (TextView) findViewById(R.id.jianjie_text);
        jianjie = (TextView) findViewById(R.id.jianjie);
        dingwei = (TextView) findViewById(R.id.dingwei);
        zhenci_text = (TextView) findViewById(R.id.zhenci_text);
        zhenci = (TextView) findViewById(R.id.zhenci);
        texiao = (TextView) findViewById(R.id.texiao);
        zhuzhi = (TextView) findViewById(R.id.zhuzhi);
        img_xuewei = (ImageView) findViewById(R.id.img_xuewei);
    }

    /**
     * A holder with one String per response field, filled through its setters in onSuccess and
     * read back through its getters to fill the views.
     */
    public class InfoModel {
        public String location;
        public String note;
        public String texiao;
        public String zhuzhi;
        public String zhenci;
        public String pic;


        public String getZhenci() {
            return zhenci;
        }

        public void setZhenci(String zhenci) {
            this.zhenci = zhenci;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getLocation() {
            return location;
        }

        public void setLocation(String location) {
            this.location = location;
        }

        public String getNote() {
            return note;
        }

        public void setNote(String note) {
            this.note = note;
        }

        public String getTexiao() {
            return texiao;
        }

        public void setTexiao(String texiao) {
            this.texiao = texiao;
        }

        public String getZhuzhi() {
            return zhuzhi;
        }

        public void setZhuzhi(String zhuzhi) {
            this.zhuzhi = zhuzhi;
        }

    }


}
