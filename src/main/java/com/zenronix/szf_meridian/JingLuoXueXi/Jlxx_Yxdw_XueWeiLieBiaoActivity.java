/*
 * Builds a POST to JlStudy.do?requestType=5 from whichever of the four filter extras the starting
 * intent carries. It turns the listJingxue array in the JSON reply into two parallel lists, names
 * and ids, and shows the names in the ListView. Tapping a row sends the name and id at that
 * position to the point-detail screen. The reply callback and the click listener share names and
 * ids, and the callback always replaces both together, so an index means the same row in each.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经络学习—穴位列表（按经络和属穴筛选；按名称、按部位的两个列表也用它）
 *
 * 把 intent 中的 jxmc、location、jingluoId、jingxueAttrId 发给 JlStudy.do?requestType=5，
 * 点一行打开穴位详情。
 */
public class Jlxx_Yxdw_XueWeiLieBiaoActivity extends BaseActivity {

    /** 可能带来的查询条件，原名作为请求参数 */
    static final String[] KEYS = {"jxmc", "location", "jingluoId", "jingxueAttrId"};

    Context context = this;
    ListView listview_xueweiliebiao;
    /**
     * Parallel to ids: entry i of each belongs to row i. Both start empty, so the list has no rows
     * until a reply has been parsed.
     */
    List<String> names = new ArrayList<String>();
    List<Integer> ids = new ArrayList<Integer>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_xueweiliebiao);
        listview_xueweiliebiao = (ListView) findViewById(R.id.listview_xueweiliebiao);
        // 网络请求
        httpXuewei();
        // listview点击
        listview_xueweiliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent mIntent = new Intent();
                Bundle mBundle = new Bundle();
                // position indexes the same list object that was handed to the adapter, so the row
                // tapped and the name and id sent always match.
                mBundle.putString("name", names.get(position));
                mBundle.putInt("id", ids.get(position));
                mIntent.putExtras(mBundle);
                mIntent.setClass(context, Jlxx_Yxdw_XueWeiXiangQingActivity.class);
                startActivity(mIntent);
            }
        });
    }

    // 网络请求
    private void httpXuewei() {
        RequestParams params = new RequestParams();
        // With no extras the request goes out with no filter parameters at all. Keys that are
        // absent are skipped, and values are read with getString, so a filter has to be put into
        // the intent as a string.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : KEYS) {
                if (extras.containsKey(key)) {
                    // Each filter is added as a query-string parameter under its original key, for
                    // example jingluoId=3.
                    params.addQueryStringParameter(key, extras.getString(key));
                }
            }
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlStudy.do?requestType=5", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String msg = responseInfo.result.toString();
                        LogUtils.d("穴位列表返回数据：" + msg);
                        try {
                            // The reply must be a JSON object holding a listJingxue array whose
                            // elements each have name and id. If any element is missing either
                            // one, a JSONException ends the parse.
                            JSONArray array = new JSONObject(msg).getJSONArray("listJingxue");
                            // The rows are built into fresh lists and swapped in only after the
                            // loop finishes. If, say, the third element has no id, the screen
                            // keeps its previous names, ids and adapter.
                            List<String> newNames = new ArrayList<String>();
                            List<Integer> newIds = new ArrayList<Integer>();
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject jd = array.getJSONObject(i);
                                newNames.add(jd.getString("name"));
                                newIds.add(jd.getInt("id"));
                            }
                            names = newNames;
                            ids = newIds;
                            // The names list is handed to the adapter directly, with each row's
                            // text going into text_xitong of item_listview_fuzhuzhiliao.
                            listview_xueweiliebiao.setAdapter(new ArrayAdapter<String>(context,
                                    R.layout.item_listview_fuzhuzhiliao, R.id.text_xitong, names));
                        } catch (JSONException e) {
                            // A malformed reply is only printed to the log; the user sees no
                            // message.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // showToast posts to the UI thread, so it can be called from here. On
                        // failure the list keeps whatever it showed before.
                        showToast("网络请求失败！");
                    }
                });
    }
}
