/*
 * Loads the list of meridians from the server and shows their names in a list. Tapping a row opens
 * Jlxx_JingLuoXiangQingActivity with that row's name and id. onCreate binds the ListView and
 * starts the POST request before it attaches the click listener. The success callback parses the
 * reply into InfoModel objects, stores them in dat and builds a ListViewAdapter over that same
 * list. The click handler reads dat by position, so row positions match list indices because the
 * adapter shows dat in order.
 */
package com.zenronix.szf_meridian.JingLuoXueXi;

import android.content.Context;
import android.content.Intent;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 经络学习—十二经络分布规律
 */
public class Jlxx_FenBuGuiLvActivity extends BaseActivity {
    Context context = this;
    ListViewAdapter ad;
    ListView listview_fenbuguilv;
    /**
     * Filled only by the list response. The click handler can index into it because rows exist
     * only after the adapter is built from this same list.
     */
    ArrayList<InfoModel> dat;
    /**
     * Scratch reference shared by the parsing loop and the click handler; each uses it only for
     * one step.
     */
    InfoModel mode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jlxx_fenbuguilv);
        listview_fenbuguilv=(ListView)findViewById(R.id.listview_fenbuguilv);
        // The request is asynchronous, so the listener below is attached before any data arrives.
        // It cannot fire until the adapter is set.
        httpJingluoList();
        listview_fenbuguilv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mode=dat.get(position);
                int num=mode.getId();
                String name=mode.getName();
                Intent intent =new Intent();
                Bundle bundle =new Bundle();
                // The detail screen reads these extras back by the keys "name" and "id". Its
                // header and its picture choice depend on the name matching exactly.
                bundle.putString("name", name);
                bundle.putInt("id", num);
                intent.putExtras(bundle);
                intent.setClass(Jlxx_FenBuGuiLvActivity.this, Jlxx_JingLuoXiangQingActivity.class);
                startActivity(intent);
            }
        });
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    /**
     * 联网获取经络列表
     */
    private void httpJingluoList() {
        HttpUtils http = new HttpUtils();
        // requestType=1 selects the meridian list. The reply is expected as an object whose
        // "listJingluo" array holds objects with "name" and "jingluoId".
        http.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl+"JlStudy.do?requestType=1",
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String content = responseInfo.result.toString();
                        LogUtils.d("666666666666666666666666666返回数据："+content);
                        try {
                            JSONObject jieguo=new JSONObject(content);
                           JSONArray arr=jieguo.getJSONArray("listJingluo");
                            // A fresh list is built for each response, so the adapter is replaced
                            // rather than appended to. For example, a two-element array yields two
                            // rows in array order.
                            dat=new ArrayList<InfoModel>();
                            for(int i=0;i<arr.length();i++){
                                mode=new InfoModel();
                                JSONObject  obj=arr.getJSONObject(i);
                                mode.setName(obj.getString("name"));
                                mode.setId(obj.getInt("jingluoId"));
                                dat.add(mode);
                            }
                            ad = new ListViewAdapter(Jlxx_FenBuGuiLvActivity.this, dat);
                            listview_fenbuguilv.setAdapter(ad);
                        } catch (JSONException e) {

                            // A missing key or a non-integer jingluoId stops parsing here. The
                            // adapter is not set, so the list stays empty and no toast is shown.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Only transport failures reach here; malformed JSON is handled in the
                        // catch above.
                        showToast("网络请求失败！");
                    }
                });
    }
    /**
     * Wraps the list it is given without copying it; getView reads listItems by position.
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
            // Position doubles as the id. The click handler ignores it and uses the model's own
            // id.
            return position;
        }
        //ListItemView类
        public final class ListItemView {
            public TextView text_xitong;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Each call inflates a new row from item_listview_fuzhuzhiliao and writes the model's
            // name into text_xitong. The holder is stored as the tag but is not read back here.
            final InfoModel mode=listItems.get(position);
            //自定义视图
            ListItemView listItemView = null;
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
     * Holds one row: the server's jingluoId and the displayed name.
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
