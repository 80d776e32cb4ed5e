/*
 * Fetches records matching the name, phone and time range passed in the Intent, lists them, and
 * opens BingliResultActivity for a tapped record. onCreate attaches the inner ListViewAdapter to
 * duibiList before it posts the request, so the list starts out empty. The response callback then
 * clears and refills that same list and notifies the adapter. A tap forwards the record's avg and
 * its twelve lu to lr values under uppercase keys. Error paths show a toast with the server's msg,
 * a parse-error message or a network-failure message.
 */
package com.zenronix.szf_meridian.Bingli;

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

import com.zenronix.szf_meridian.Model.Duibi;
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

public class BingliListActivity extends BaseActivity{
    /**
     * The adapter holds this same object, so the callback clears and refills it in place;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<Duibi> duibiList = new ArrayList<>();
    Context context = this;
    ListView listView;
    ListViewAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bingli_list);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        String start = intent.getStringExtra("start");
        String end = intent.getStringExtra("end");
        listView = (ListView)findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter(this,duibiList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes duibiList directly because the adapter's rows map
                // one-to-one to list indices. Only avg and the twelve channel strings are
                // forwarded, as received; name, phone, time and id are not.
                Duibi duibi = duibiList.get(position);
                Intent intent = new Intent(BingliListActivity.this,BingliResultActivity.class);
                intent.putExtra("avg",duibi.getAvg());
                intent.putExtra("LU",duibi.getLu());
                intent.putExtra("LI",duibi.getLi());
                intent.putExtra("ST",duibi.getSt());
                intent.putExtra("SP",duibi.getSp());
                intent.putExtra("HT",duibi.getHt());
                intent.putExtra("SI",duibi.getSi());
                intent.putExtra("BL",duibi.getBl());
                intent.putExtra("KI",duibi.getKi());
                intent.putExtra("PC",duibi.getPc());
                intent.putExtra("TE",duibi.getTe());
                intent.putExtra("GB",duibi.getGb());
                intent.putExtra("LR",duibi.getLr());
                startActivity(intent);
            }
        });
        // The filter texts are sent as query parameters on the POST, together with the current
        // user's id and key from getUser_2(). The id is turned into text by string concatenation.
        RequestParams params=new RequestParams();
        params.addQueryStringParameter("requestType", "4");
        params.addQueryStringParameter("id",getUser_2().getTrueId()+"");
        params.addQueryStringParameter("key",getUser_2().getKey());
        params.addQueryStringParameter("phone",phone);
        params.addQueryStringParameter("name",name);
        params.addQueryStringParameter("beginTime",start);
        params.addQueryStringParameter("endTime",end);
        HttpUtils http=new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"JlBalance.do", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseBody=responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>"+responseBody);
                        // An empty body is ignored entirely: no toast is shown and the list stays
                        // as it was.
                        if(!responseBody.equals("")){
                            LogUtils.e(responseBody);
                            JSONObject json;
                            try {
                                json = new JSONObject(responseBody);
                                String res=json.getString("res");
                                // Only a res of 1001 fills the list. Any other value shows the
                                // server's msg in a toast instead.
                                if(res.equals("1001")){
                                    // Clearing first means a repeated response replaces the rows
                                    // instead of appending duplicates.
                                    duibiList.clear();
                                    JSONArray listJingxueConclusion=json.getJSONArray("ListJingxueConclusion");
                                    JSONObject jsonObject;
                                    Duibi duibi;
                                    // Every field is required. A missing one throws JSONException
                                    // and ends the loop: rows added so far stay in the list and are
                                    // shown from the catch below.
                                    for(int i=0;i<listJingxueConclusion.length();i++){
                                        jsonObject=listJingxueConclusion.getJSONObject(i);
                                        duibi=new Duibi();
                                        duibi.setName(jsonObject.getString("name"));
                                        duibi.setPhone(jsonObject.getString("phone"));
                                        duibi.setShuxueId(jsonObject.getString("shuxue"));
                                        duibi.setId(jsonObject.getInt("id"));
                                        duibi.setLu(jsonObject.getString("lu"));
                                        duibi.setLi(jsonObject.getString("li"));
                                        duibi.setSt(jsonObject.getString("st"));
                                        duibi.setSp(jsonObject.getString("sp"));
                                        duibi.setHt(jsonObject.getString("ht"));
                                        duibi.setSi(jsonObject.getString("si"));
                                        duibi.setBl(jsonObject.getString("bl"));
                                        duibi.setKi(jsonObject.getString("ki"));
                                        duibi.setPc(jsonObject.getString("pc"));
                                        duibi.setTe(jsonObject.getString("te"));
                                        duibi.setGb(jsonObject.getString("gb"));
                                        duibi.setLr(jsonObject.getString("lr"));
                                        duibi.setAvg(jsonObject.getString("avg"));
                                        duibi.setTime(jsonObject.getString("record_time"));
                                        duibiList.add(duibi);
                                    }
                                    // Notifies the ListView so that getCount and getView read the
                                    // refilled list.
                                    listViewAdapter.notifyDataSetChanged();
                                }else {
                                    // If msg is also missing, getString throws into the catch
                                    // below, and the "数据有误" toast is shown instead.
                                    String msg = json.getString("msg");
                                    showToast(msg);
                                    hiddenLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // Notifying here still displays any rows that were added before
                                // the parse failure.
                                listViewAdapter.notifyDataSetChanged();
                                showToast("数据有误");
                                hiddenLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
    }
    /**
     * Row adapter over the activity's duibiList: the count follows the list size, and each row
     * shows the record's name, phone and time. Rows reuse recycled views through a
     * LeftListItemView holder stored in the view's tag.
     */
    public class ListViewAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater listContainer;
        private List<Duibi> listItems;

        /*
       * 构造函数
         */

        public ListViewAdapter(Context context, List<Duibi> data){
            this.context = context;
            listContainer = LayoutInflater.from(context);
            listItems = data;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        /**
         * Clicks do not go through this method; onItemClick reads duibiList by position instead.
         */
        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LeftListItemView listItemView;

            //自定义视图
            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_bingli_list, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.textview);
                listItemView.time = (TextView) convertView.findViewById(R.id.time);
                listItemView.phone = (TextView) convertView.findViewById(R.id.phone);

                convertView.setTag(listItemView);
            } else {
                // A recycled row comes back with the holder set when it was created, so the
                // lookups are not repeated.
                listItemView = (LeftListItemView) convertView.getTag();
            }
            //设置文字
            if (listItems.size() > 0&&position<listItems.size()) {
                Duibi duibi = listItems.get(position);
                // Time is shown as the record_time text received from the server, behind the fixed
                // "时间:" label.
                listItemView.name.setText(duibi.getName()+"   ");
                listItemView.phone.setText("电话:"+duibi.getPhone()+" ");
                listItemView.time.setText("时间:"+duibi.getTime()+" ");
            }
            return convertView;
        }
        public final class LeftListItemView{//自定义控件集合
            public TextView name;
            public TextView time;
            public TextView phone;

        }
    }

}
