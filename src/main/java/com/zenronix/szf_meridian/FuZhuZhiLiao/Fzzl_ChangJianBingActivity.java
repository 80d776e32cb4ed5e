/*
 * Fetches a list of common conditions from the server and shows their names; tapping one opens
 * Fzzl_XiangqingActivity with that entry's name and id. onCreate starts a POST request whose
 * callback parses the "listJD" array into InfoModel objects in dat, and only then attaches the
 * adapter. The click listener indexes dat, so rows exist only after a successful parse. The mode
 * field is reused as scratch by both the parse loop and the click handler.
 */
package com.zenronix.szf_meridian.FuZhuZhiLiao;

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

public class Fzzl_ChangJianBingActivity extends BaseActivity {
	ListView listview_fuzhuzhiliao;
	InfoModel mode;
	ArrayList<InfoModel> dat;
	ListViewAdapter ad;
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fzzl_changjianbing);
		
		listview_fuzhuzhiliao = (ListView) findViewById(R.id.listview_fuzhuzhiliao);
		
		httpChangJianBing();
		
		listview_fuzhuzhiliao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				// Rows can only be clicked once the adapter exists, and it is built from dat, so
				// position indexes dat directly.
				mode = dat.get(position);
				int id = mode.getId();
				String name = mode.getName();
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("name", name);
				bundle.putInt("id", id);
				intent.putExtras(bundle);
				
				intent.setClass(Fzzl_ChangJianBingActivity.this, Fzzl_XiangqingActivity.class);
				startActivity(intent);
			}
			
		});
	}
	

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Example: a body of {"listJD":[{"name":"X","id":3}]} yields one row labelled X, and tapping
	 * it sends id 3. A missing key or a non-integer id throws JSONException, which shows the
	 * "数据有误" toast and leaves the list without an adapter. An empty array yields an empty list.
	 */
	private void httpChangJianBing() {
		HttpUtils httpUtils = new HttpUtils();

		httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlAdjuvantTherapy.do?requestType=4", new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String text = responseInfo.result.toString();
				LogUtils.d("666666666666666666666666666返回数据：" + text);
				JSONObject obj;
				try {
					obj = new JSONObject(text);
					JSONArray array = obj.getJSONArray("listJD");
					// dat is replaced with a fresh list for each response before the adapter is
					// built on it.
					dat = new ArrayList<InfoModel>();
					for(int i = 0;i<array.length();i++){
                        mode = new InfoModel();
                        JSONObject item = array.getJSONObject(i);
                        mode.setName(item.getString("name"));
                        mode.setId(item.getInt("id"));
                        dat.add(mode);            			
            			}
                    ad = new ListViewAdapter(Fzzl_ChangJianBingActivity.this,dat);
                    listview_fuzhuzhiliao.setAdapter(ad);

				} catch (JSONException e) {
					e.printStackTrace();
					showToast("数据有误");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// Any transport failure ends here with a toast, and the list stays empty.
				showToast("网络请求失败！");
			}

		});
	}
	
	/**
	 * Shows each InfoModel's name. getItemId returns the position, and getView inflates a new row
	 * on every call rather than reusing convertView.
	 */
	public class ListViewAdapter extends BaseAdapter{
		private Context context;
		private LayoutInflater listContainer;// 视图容器
		private List<InfoModel> listItems;
		public ListViewAdapter(Context context,List<InfoModel> listItems) {
			this.context=context;
			listContainer=LayoutInflater.from(context);
			this.listItems=listItems;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			InfoModel mode=listItems.get(position);
			// 自定义视图
			ListItemView   listItemView = new ListItemView();
			// 获取列表项视图
			convertView = listContainer.inflate(R.layout.item_listview_fuzhuzhiliao, null);
			listItemView.text_xitong = (TextView) convertView.findViewById(R.id.text_xitong);
			convertView.setTag(listItemView);
			
			listItemView.text_xitong.setText(mode.getName());
			return convertView;
		}

		public final class ListItemView {
			public TextView text_xitong;
		}
	}
	
	/**
	 * Holds the id and name parsed from one "listJD" element; the id is what the detail screen
	 * receives as the "id" extra.
	 */
	public class InfoModel {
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
