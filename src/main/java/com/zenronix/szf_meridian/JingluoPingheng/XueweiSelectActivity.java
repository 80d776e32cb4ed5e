/*
 * Shows the Xuewei entries the server returns for a name passed in the "xuewei" intent extra, and
 * adds the one the user taps to the shared YangxingData list. onCreate binds an empty list to the
 * adapter and posts the query; the success callback fills that same list and refreshes the
 * adapter. A tap is refused when an entry with the same name is already in YangxingData. Otherwise
 * the entry is saved to the local database, appended to the shared list, and the screen closes.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.Model.YangxingData;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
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

public class XueweiSelectActivity extends BaseActivity {

    Context context = this;

    /**
     * Owned by the activity and shared with the adapter by reference, so filling it and calling
     * notifyDataSetChanged is all a refresh needs.
     */
    List<Xuewei> xueweiList;
    ListView listView;
    ListViewAdapter listViewAdapter;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xuewei_select);

        // The extra is sent unchanged as the jxmc query parameter.
        String xuewei = getIntent().getStringExtra("xuewei");

        xueweiList = new ArrayList<Xuewei>();

        listView = (ListView) findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter(this, xueweiList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                LogUtils.e("--->>>"+xueweiList.get(i).toString());

                Xuewei xuewei = xueweiList.get(i);
                // Duplicates are detected by name, not by id, across the whole shared list.
                for(int j=0;j<YangxingData.getData().getXueweiList().size();j++){
                    if(xuewei.getName().equals(YangxingData.getData().getXueweiList().get(j).getName())){
                        showToast("该穴位已存在");
                        return ;
                    }
                }

                // A failed save is only logged; the entry is still added to the shared list and
                // the screen still closes.
                DbUtils db = DbUtils.create(context);
                try {
                    db.save(xuewei);
                } catch (DbException e) {
                    e.printStackTrace();
                }

                YangxingData.getData().getXueweiList().add(xueweiList.get(i));

                try {
                    // Logs how many Xuewei rows the database holds after the save.
                    LogUtils.e("当前存储的数量："+db.findAll(Xuewei.class).size());
                } catch (DbException e) {
                    e.printStackTrace();
                }

                finish();
            }
        });


        // Sends the same user id and key parameters as the other requests, plus the searched name.
        RequestParams rp = new RequestParams();
        LogUtils.e("---" + getUser_2().getTrueId() + "---"+ JingluoPinghengData.getJingluoPinghengData().getPhone());
        rp.addQueryStringParameter("id", getUser_2().getTrueId()+"");
        rp.addQueryStringParameter("key", getUser_2().getKey());
        rp.addQueryStringParameter("jxmc", xuewei);

        HttpUtils http = new HttpUtils();

        http.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl + "JlBalance.do?requestType=5",
                rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hiddenLoading();
                        // Cleared before parsing so that the list shows only entries from this
                        // reply.
                        xueweiList.clear();
                        LogUtils.e("网络请求成功！");
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject response = new JSONObject(result);
                            // Only res "1001" fills the list; any other reply leaves it empty and
                            // shows no message.
                            if (response.getString("res").equals("1001")) {
                                JSONArray jsonArrayJingxue = response.getJSONArray("listJingxue");
                                LogUtils.e("--->>>"+jsonArrayJingxue.length());
                                for (int i = 0; i < jsonArrayJingxue.length(); i++) {
                                    JSONObject jingxue = jsonArrayJingxue.getJSONObject(i);

                                    // Unlike the parse in JingxueXuanzeActivity, type_name and
                                    // yuanxue are not read here.
                                    Xuewei xuewei = new Xuewei();
                                    xuewei.setJingluo_id(jingxue.getInt("jingluo_id"));
                                    xuewei.setId(jingxue.getInt("jingxueId"));
                                    xuewei.setJingluo_name(jingxue.getString("jingluoName"));
                                    xuewei.setName(jingxue.getString("name"));
                                    xuewei.setCode(jingxue.getString("code"));
                                    xuewei.setPic(jingxue.getString("pic"));
                                    xuewei.setXishu(jingxue.getDouble("xishu"));

                                    xueweiList.add(xuewei);
                                    LogUtils.e("--->>>"+xuewei.toString());
                                }
                                listViewAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                }
        );
    }


    /**
     * ListView数据适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private List<Xuewei> listItems;

        /**
         * Keeps the caller's list reference and builds the inflater from the given context.
         */
        public ListViewAdapter(Context context, List<Xuewei> data) {
            this.context = context;
            this.listContainer = LayoutInflater.from(context);
            this.listItems = data;
        }

        @Override
        public int getCount() {
            // The row count follows the live list, so it stays zero until the reply has been
            // parsed.
            return listItems.size();
        }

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
            // View-holder pattern: a row is inflated and its TextView cached in the tag only when
            // no recycled view is passed in, and recycled rows reuse that cached holder.
            LeftListItemView listItemView = null;
            if (convertView == null) {
                listItemView = new LeftListItemView();
                // 获取list_item布局文件的视图
                convertView = listContainer.inflate(R.layout.item_xuewei_list, null);
                // 获取控件对象

                listItemView.name = (TextView) convertView.findViewById(R.id.textview);

                // 设置控件集到convertView
                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }

            // Guards against a position beyond the list; such a row keeps whatever text its
            // recycled view already had.
            if (listItems.size() > 0 && position < listItems.size()) {
                Xuewei xuewei = listItems.get(position);

                listItemView.name.setText(xuewei.getName());

            }

            return convertView;
        }

        /**
         * The adapter's own context, set in the constructor; it shadows the activity's field of
         * the same name.
         */
        private Context context;

        /**
         * Per-row holder stored as the row view's tag so that getView can skip repeated view
         * lookups.
         */
        public final class LeftListItemView {
            public TextView name;
            public ImageView checkBoxImage;
        }

    }
}
