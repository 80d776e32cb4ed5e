/*
 * Lists a person's saved records, fetched from JlBalance.do using the "name" and "phone" intent
 * extras, and lets the user tick between two and five of them for comparison. Each tick is kept
 * both as the selected flag on the Duibi and as an entry in the list held by the DuibiData
 * singleton. The click handler keeps the two in step. onOkButton opens DuibiResultActivity only
 * when that shared list holds at least two entries.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.Duibi;
import com.zenronix.szf_meridian.Model.DuibiData;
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

public class JiluxuanzeActivity extends BaseActivity {

    ListView listView;
    /**
     * Rows shown by the adapter; only the response handler below clears and fills this list.
     */
    List<Duibi> duibiList = new ArrayList<Duibi>();
    ListViewAdapter listViewAdapter;
    Context context = this;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jiluxuanze);
        Intent intent = getIntent();
        String name = intent.getStringExtra("name");
        String phone = intent.getStringExtra("phone");
        listView = (ListView)findViewById(R.id.listview);
        // Each visit starts with an empty selection; the chart screen reads it from DuibiData.
        DuibiData.getData().setDuibiList(new ArrayList<Duibi>());
        listViewAdapter = new ListViewAdapter(this, duibiList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                Duibi d = duibiList.get(position);
                // A null shared list is replaced by an empty one, so the checks below can always
                // read it.
                if(DuibiData.getData().getDuibiList() == null){
                    ArrayList<Duibi> selectList = new ArrayList<Duibi>();
                    DuibiData.getData().setDuibiList(selectList);
                }
                // With five already selected, a tap on an unselected record is refused, but a tap
                // on a selected one still goes through, so 5 can drop to 4.
                if(DuibiData.getData().getDuibiList() != null && DuibiData.getData().getDuibiList().size() >= 5 && !d.isSelected()){
                    showToast("选择不能多于5个");
                    return;
                }
                // The flag is flipped first, and the shared list is then brought in line with its
                // new value.
                d.setIsSelected(!d.isSelected());
                if(!d.isSelected()){//设置为没被选中
                    // Entries are matched by id, not by reference.
                    for (int j = 0; j < DuibiData.getData().getDuibiList().size(); j++) {
                        if (d.getId() == DuibiData.getData().getDuibiList().get(j).getId()){
                            DuibiData.getData().getDuibiList().remove(j);
                            // j-- keeps the index on the entry that slid into the removed slot, so
                            // two matching ids in a row are both removed.
                            j--;
                        }
                    }
                }else{
                    DuibiData.getData().getDuibiList().add(d);
                }
                listViewAdapter.notifyDataSetChanged();
            }
        });
        RequestParams requestParams = new RequestParams();
        requestParams.addQueryStringParameter("requestType","4");
        requestParams.addQueryStringParameter("id",""+getUser_2().getTrueId());
        requestParams.addQueryStringParameter("key",getUser_2().getKey());
        requestParams.addQueryStringParameter("phone",phone);
        requestParams.addQueryStringParameter("name",name);
        // 请求该用户的记录列表
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do", requestParams, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String responseBody = responseInfo.result.toString();
                LogUtils.e("Data--->>>" + responseBody);
                if (responseBody.equals("")) {
                } else {
                    LogUtils.e(responseBody);
                    JSONObject jsonObject;
                    try {
                        jsonObject = new JSONObject(responseBody);
                        String res = jsonObject.getString("res");
                        // Only res 1001 fills the list; any other value shows the server's msg and
                        // hides loading.
                        if (res.equals("1001")) {
                            // The list is cleared first so a repeated response does not duplicate
                            // rows. A record missing any key throws JSONException, and the loop
                            // stops at that record; the rows before it are shown.
                            duibiList.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("ListJingxueConclusion");
                            for(int i = 0 ; i < jsonArray.length();i++){
                                JSONObject record = jsonArray.getJSONObject(i);
                                Duibi duibi = new Duibi();
                                duibi.setName(record.getString("name"));
                                duibi.setPhone(record.getString("phone"));
                                // The "shuxue" field is stored through setShuxueId and
                                // "record_time" through setTime; that time becomes the row label.
                                duibi.setShuxueId(record.getString("shuxue"));
                                duibi.setId(record.getInt("id"));
                                duibi.setLu(record.getString("lu"));
                                duibi.setLi(record.getString("li"));
                                duibi.setSt(record.getString("st"));
                                duibi.setSp(record.getString("sp"));
                                duibi.setHt(record.getString("ht"));
                                duibi.setSi(record.getString("si"));
                                duibi.setBl(record.getString("bl"));
                                duibi.setKi(record.getString("ki"));
                                duibi.setPc(record.getString("pc"));
                                duibi.setTe(record.getString("te"));
                                duibi.setGb(record.getString("gb"));
                                duibi.setLr(record.getString("lr"));
                                duibi.setAvg(record.getString("avg"));
                                duibi.setTime(record.getString("record_time"));
                                duibiList.add(duibi);
                            }
                            listViewAdapter.notifyDataSetChanged();

                        } else {
                            String msg = jsonObject.getString("msg");
                            showToast(msg);
                            hiddenLoading();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // Refreshes here because the success path's notify is skipped when parsing
                        // throws.
                        listViewAdapter.notifyDataSetChanged();
                        showToast("数据有误");
                        hiddenLoading();
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络请求失败！");
                hiddenLoading();
            }
        });
    }

    /**
     * At least two selected records are required; with none or one, only the toast appears.
     */
    public void onOkButton(View view) {
        if(DuibiData.getData().getDuibiList() == null || DuibiData.getData().getDuibiList().size()<2){
            showToast("选择数据过少，无法对比");
            return;
        }
        startActivity(new Intent(this,DuibiResultActivity.class));
    }

    /**
     * Binds each record's time and tick image, reading duibiList directly, so both clicks and
     * responses show after notifyDataSetChanged.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater listContainer;
        private List<Duibi> listItems;

        public ListViewAdapter(Context context, List<Duibi> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        public int getCount() {
            return listItems.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            final LeftListItemView listItemView;
            // New rows are inflated once and their views are cached in a holder tag; recycled rows
            // reuse it.
            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_xuewei_list, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.textview);
                listItemView.checkBoxImage = (ImageView) convertView.findViewById(R.id.checkboxImage);
                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }
            if (listItems.size() > 0 && position < listItems.size()) {
                Duibi d = listItems.get(position);
                // position+1 is added as numbers before the string is joined, so position 0 with
                // time T shows "1、T", not "01、T".
                listItemView.name.setText(position+1+"、"+d.getTime());
                // The image follows the flag that the click handler flips, so it changes on the
                // next notify.
                listItemView.checkBoxImage.setImageResource(d.isSelected()?R.drawable.checkselected:R.drawable.checkunselectde);

            }
            return convertView;
        }


        final public class LeftListItemView {
            public TextView name;
            public ImageView checkBoxImage;

        }
    }
}
