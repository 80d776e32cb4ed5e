/*
 * Lists the entries that match a keyword passed in the launching intent. It posts the keyword with
 * requestType=3, builds one InfoModel holding an id and a name per element of the "listJingxue"
 * array, and shows the names through ListViewAdapter. Tapping a row opens
 * Jlxx_Yxdw_XueWeiXiangQingActivity and passes that row's name and id as "name" and "id". The
 * layout is reused from another screen with its header tinted fzzl_green, and onResume reports an
 * analytics event named after the class.
 */
package com.zenronix.szf_meridian.FuZhuZhiLiao;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_Yxdw_XueWeiXiangQingActivity;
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
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************
 *   Fzzl_XueWeiLieBiaoActivity.class
 *
 *   “辅助治疗”——穴位-列表    
 *   
 *   包含数据：
 *   
 *		1、穴位名称。
 */

public class Fzzl_XueWeiLieBiaoActivity extends BaseActivity {

	ListView listview_xueweiliebiao;
	RelativeLayout rlout;

	/**
	 * Null until a response is parsed. Rows only appear once the adapter is set on this same list,
	 * so item clicks always find it filled.
	 */
	ArrayList<InfoModel> dat;
	/**
	 * Reused as scratch: it holds each new element while parsing, then the tapped element on
	 * click.
	 */
	InfoModel mode;
	ListViewAdapter ad;
	String keyword;

	Context context = this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jlxx_xueweiliebiao);
		listview_xueweiliebiao = (ListView) findViewById(R.id.listview_xueweiliebiao);
		rlout = (RelativeLayout) findViewById(R.id.rlout);
		rlout.setBackgroundResource(R.color.fzzl_green);
		// Must be read before httpXuewei, which sends it as the request's "keyword" parameter.
		keyword = getIntent().getExtras().get("keyword").toString();
		// 网络请求
		httpXuewei();
		// listview点击
		listview_xueweiliebiao.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter was built on this same list, so position indexes it directly.
				mode = dat.get(position);
				int num = mode.getId();
				String name = mode.getName();
				Intent mIntent = new Intent();
				Bundle mBundle = new Bundle();
				mBundle.putString("name", name);
				mBundle.putInt("id", num);
				mIntent.putExtras(mBundle);
				mIntent.setClass(context, Jlxx_Yxdw_XueWeiXiangQingActivity.class);
				startActivity(mIntent);
			}
		});
	}

	@Override  
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(context);
	    Map<String,String> map = new HashMap<>();
	    LogUtils.e("--->>>"+getClass().getName());
	    // The single map entry uses the simple class name as key and "1" as value.
	    map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],String.valueOf(1) );
	    // API 22 and lower use onEvent; newer versions use onEventValue with a value of 1.
	    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
	        MobclickAgent.onEvent(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],map);
	    }else{
	        MobclickAgent.onEventValue(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],map,1);
	    }
	}
	// 网络请求
	private void httpXuewei() {
		RequestParams params = new RequestParams();
		params.addQueryStringParameter("keyword", keyword);
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl
				+ "JlAdjuvantTherapy.do?requestType=3", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String msg = responseInfo.result.toString();
						LogUtils.d("666666666666666666666666666返回数据：" + msg);
						try {
							JSONObject jsonobject = new JSONObject(msg);
							JSONArray array = jsonobject
									.getJSONArray("listJingxue");
							// A fresh list is built for each response. An empty "listJingxue"
							// array gives an empty list and an empty view.
							dat = new ArrayList<InfoModel>();
							for (int i = 0; i < array.length(); i++) {
								mode = new InfoModel();
								JSONObject jd = array.getJSONObject(i);
								mode.setName(jd.getString("name"));
								// A missing key or a non-integer "id" throws JSONException, so the
								// adapter below is never set and the list stays as it was.
								mode.setId(jd.getInt("id"));
								dat.add(mode);
							}
							// The adapter keeps this same list object rather than a copy, which is
							// why the click handler can index dat by position.
							ad = new ListViewAdapter(context, dat);
							listview_xueweiliebiao.setAdapter(ad);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure no adapter is set, so the list stays empty and only this
						// toast is shown.
						showToast("网络请求失败！");
					}
				});

	}

	/**
	 * Holds one list entry: the numeric id and the name, which are passed on to the detail screen.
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

	// 重写BaseAdapter
	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		private List<InfoModel> listItems;
		private Context context; // 运行上下文

		public ListViewAdapter(Context context, List<InfoModel> listItems) {
			this.context = context;
			listContainer = LayoutInflater.from(context); // 创建视图容器并设置上下文
			this.listItems = listItems;
		}

		@Override
		public int getCount() {
			// 返回数据集的Item的数量
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			// 返回指定位置的数据
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is simply its position, for example the third row has id 2.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { // 根据position参数得到项出要显示的数据

			// A new row view is inflated on every call, whatever convertView holds, and its text
			// is set to the entry's name.
			final InfoModel model = listItems.get(position);
			final ListItemView view;
			view = new ListItemView();
			// 获取list_item布局文件
			convertView = listContainer.inflate(
					R.layout.item_listview_fuzhuzhiliao, null);
			view.text_xitong = (TextView) convertView
					.findViewById(R.id.text_xitong);
			// 设置控件集到convertView
			convertView.setTag(view);

			view.text_xitong.setText(model.getName());

			return convertView;
		}

		/**
		 * Holds the row's single name TextView, stored on the row through setTag.
		 */
		public final class ListItemView { // 自定义控件集合

			public TextView text_xitong;

		}

	}

}
