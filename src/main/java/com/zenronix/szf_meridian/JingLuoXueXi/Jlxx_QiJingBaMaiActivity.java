/*
 * Lists entries fetched with requestType=3 in the same layout the meridian list uses, retitled
 * through text_fenbuguilv. Tapping a row opens Jlxx_QiJingBaMaiXiangQingActivity with that row's
 * name and id. onCreate sets the title, starts the POST and attaches the click listener. The
 * callback parses "listQjbm" into InfoModel objects held in dat and shown by ListViewAdapter. Each
 * onResume also reports a page event, keyed by the simple class name, to the Umeng analytics
 * agents.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经络学习—奇经八脉
 */
public class Jlxx_QiJingBaMaiActivity extends BaseActivity {
    Context context = this;
    ListViewAdapter ad;
    ListView listview_fenbuguilv;
    ArrayList<InfoModel> dat;
    TextView text_fenbuguilv;
    InfoModel mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses activity_jlxx_fenbuguilv, so the title view is overwritten below to tell this
        // list apart.
        setContentView(R.layout.activity_jlxx_fenbuguilv);
        listview_fenbuguilv=(ListView)findViewById(R.id.listview_fenbuguilv);
        text_fenbuguilv=(TextView)findViewById(R.id.text_fenbuguilv);
        text_fenbuguilv.setText("奇经八脉");
        httpQiJingBaMaiList();
        listview_fenbuguilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // dat is set only by the success callback, and rows exist only once the adapter is
                // built from it. Position therefore indexes a valid entry.
                mode=dat.get(position);
                int num=mode.getId();
                String name=mode.getName();
                Intent intent =new Intent();
                Bundle bundle =new Bundle();
                // Uses the same extra keys as the meridian list, "name" and "id".
                bundle.putString("name", name);
                bundle.putInt("id", num);
                intent.putExtras(bundle);
                intent.setClass(Jlxx_QiJingBaMaiActivity.this, Jlxx_QiJingBaMaiXiangQingActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Tells UMGameAgent the screen has resumed before the event below is sent.
        UMGameAgent.onResume(context);
        // A one-entry map passed as the event attributes.
        Map<String, String> hashMap = new HashMap<String, String>();
        LogUtils.e("--->>>"+this.getClass().getName());
        // The key is the simple class name, the last dot-separated segment of the full name:
        // "com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_QiJingBaMaiActivity" gives
        // "Jlxx_QiJingBaMaiActivity". The same string is the event id, with value "1".
        hashMap.put(this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length-1],String.valueOf(1));
            // On API 22 or lower, the event is sent with attributes only. On newer releases,
            // onEventValue also attaches the numeric value 1.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
                MobclickAgent.onEvent(context, this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length-1], hashMap);
            } else {
                MobclickAgent.onEventValue(context, this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length-1], hashMap, 1);
            }
    }
    /**
     * 联网获取奇经八脉列表
     */
    private void httpQiJingBaMaiList() {
        HttpUtils http = new HttpUtils();
        // requestType=3 selects this list. The reply's "listQjbm" array holds objects with "name"
        // and "jingluoId", the same shape as the meridian list.
        http.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl+"JlStudy.do?requestType=3",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String content = responseInfo.result.toString();
                        LogUtils.d("666666666666666666666666666返回数据："+content);
                        try {
                            JSONObject jieguo=new JSONObject(content);
                            JSONArray arr=jieguo.getJSONArray("listQjbm");
                            // Rebuilt for each response, so a second reply replaces the rows
                            // instead of adding to them.
                            dat=new ArrayList<InfoModel>();
                            for(int i=0;i<arr.length();i++){
                                mode=new InfoModel();
                                JSONObject  obj=arr.getJSONObject(i);
                                mode.setName(obj.getString("name"));
                                mode.setId(obj.getInt("jingluoId"));
                                dat.add(mode);
                            }
                            ad = new ListViewAdapter(Jlxx_QiJingBaMaiActivity.this, dat);
                            listview_fenbuguilv.setAdapter(ad);
                        } catch (JSONException e) {

                            e.printStackTrace();
                            // Unlike the meridian list, a parse error here also shows the user a
                            // toast; the list stays unset.
                            showToast("数据有误");
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络请求失败！");
                    }
                });
    }
    /**
     * Works like the meridian list's adapter: it wraps dat without copying it and uses the
     * position as the item id.
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer; //视图容器
        private Context context; //运行上下文
        private List<InfoModel> listItems; //数据集合
        public ListViewAdapter(Context context, List<InfoModel> data) {
            this.context = context;
            listContainer = LayoutInflater.from(context); //创建视图容器并设置上下文
            this.listItems = data;
        }
        @Override
        public int getCount() {
            return listItems.size(); //返回数组个数
        }
        @Override
        public Object getItem(int position) {
            return listItems.get(position);//返回一个索引数据
        }
        @Override
        public long getItemId(int position) {
            return position;
        }
        //ListItemView类
        public final class ListItemView {
            public TextView text_xitong;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final InfoModel mode=listItems.get(position);
            //自定义视图
            ListItemView listItemView = null;
            // A new row is inflated on each call and text_xitong gets the name; the tag holds the
            // holder.
            convertView = listContainer.inflate(R.layout.item_listview_fuzhuzhiliao, null);
            //获取控件对象
            listItemView = new ListItemView();
           listItemView.text_xitong=(TextView)convertView.findViewById(R.id.text_xitong);

            //设置控件集到convertView
            convertView.setTag(listItemView);
            listItemView.text_xitong.setText(mode.getName());
            return convertView;
        }
    }
    /**
     * One row: the server's jingluoId and the displayed name.
     */
    public class InfoModel{
        public int id;
        public String name;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
