/*
 * Shows the detail screen for one entry chosen on an earlier screen. It reads a display name and a
 * numeric id from the launching intent, posts the id with requestType=5, and parses the response's
 * "jd" object into an InfoModel. From that model it fills four point labels, four step labels, a
 * symptom text and a picture loaded from a local "jingxue/" path. A radio group switches between
 * the points-and-steps panel and the symptom text, and four row layouts each swap in their own
 * point's picture. onResume reports an analytics event named after the class.
 */
package com.zenronix.szf_meridian.FuZhuZhiLiao;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************
 *   Fzzl_XiangqingActivity.class
 *
 *   “辅助治疗”——穴位-详情    
 *   
 *   包含数据：
 *   
 *		1、典型症状。2、对应穴位和步骤。
 *		3、穴位的图解说明。
 */

public class Fzzl_XiangqingActivity extends BaseActivity {

	RadioGroup radiogroup;
	RadioButton rabtn_duiyingxueweibuzhou;
	RadioButton rabtn_dianxingzhengzhuang;
	TextView text_jingluomingcheng;
	LinearLayout linear01;
	LinearLayout lyout01;
	LinearLayout lyout02;
	LinearLayout lyout03;
	LinearLayout lyout04;
	ImageView image_xuewei;
	TextView textview;
	TextView dyxw1;
	TextView dyxw2;
	TextView dyxw3;
	TextView dyxw4;
	TextView zlbz1;
	TextView zlbz2;
	TextView zlbz3;
	TextView zlbz4;

	ArrayList<InfoModel> dat;
	/**
	 * Null until onSuccess runs; the four row click handlers test it and return early while it is
	 * null.
	 */
	InfoModel modes;
	/**
	 * Set by the radio listener: 0 when the points-and-steps panel is shown, 1 when the symptom
	 * text is shown.
	 */
	int index = 0;
	String name;
	int num;
	/**
	 * Initialised with the activity itself, so the analytics calls and the request callback can
	 * use it from inside anonymous classes.
	 */
	Context context=this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		name = getIntent().getExtras().get("name").toString();
		// getInt yields 0 when no "id" extra is present, and 0 would then be sent as the request
		// id.
		num = getIntent().getExtras().getInt("id");
		// The order matters. The layout must be set before initView looks up views. initView needs
		// name already read. httpXiangqing must run after initView, because its callback writes into
		// those views.
		setContentView(R.layout.activity_fzzl_xiangqing);
		initView();
		httpXiangqing();
		radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkId) {
				// Only one of linear01 and textview is visible at a time; each case hides one and
				// shows the other.
				switch (checkId) {
				case R.id.rabtn_duiyingxueweibuzhou:
					index = 0;
					textview.setVisibility(View.GONE);
					linear01.setVisibility(View.VISIBLE);
					break;
				case R.id.rabtn_dianxingzhengzhuang:
					index = 1;
					linear01.setVisibility(View.GONE);
					textview.setVisibility(View.VISIBLE);
					break;
				}
			}

		});
		// Checking the first button fires the listener set just above, so the screen opens on the
		// points panel with the symptom text hidden. The listener has to be registered before this
		// call for that to happen.
		radiogroup.check(R.id.rabtn_duiyingxueweibuzhou);
		// lyout01 onclick
		lyout01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 数据尚未加载
				if (modes == null) {
					return;
				}
				// The file name comes from the server's "pic1_img" value, and getLoacalBitmap is
				// given a path relative to "jingxue/".
				Bitmap bm = getLoacalBitmap("jingxue/" + modes.getImg1());
				image_xuewei.setImageBitmap(bm);
				// The tapped row's label is drawn at size 20 in fzzl_green and the other three at
				// 15 in lightgray. The other three handlers repeat this pattern with their own
				// index.
				dyxw1.setTextSize(20);
				dyxw2.setTextSize(15);
				dyxw3.setTextSize(15);
				dyxw4.setTextSize(15);
				dyxw1.setTextColor(getResources().getColor(R.color.fzzl_green));
				dyxw2.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw3.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw4.setTextColor(getResources().getColor(R.color.lightgray));
			}
		});
		// lyout02 onclick
		lyout02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modes == null) {
					return;
				}
				// Same as the first row, but uses the second image and highlights dyxw2.
				Bitmap bm = getLoacalBitmap("jingxue/" + modes.getImg2());
				image_xuewei.setImageBitmap(bm);
				dyxw1.setTextSize(15);
				dyxw2.setTextSize(20);
				dyxw3.setTextSize(15);
				dyxw4.setTextSize(15);
				dyxw1.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw2.setTextColor(getResources().getColor(R.color.fzzl_green));
				dyxw3.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw4.setTextColor(getResources().getColor(R.color.lightgray));
			}
		});
		// lyout03 onclick
		lyout03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modes == null) {
					return;
				}
				// Uses the third image and highlights dyxw3.
				Bitmap bm = getLoacalBitmap("jingxue/" + modes.getImg3());
				image_xuewei.setImageBitmap(bm);
				dyxw1.setTextSize(15);
				dyxw2.setTextSize(15);
				dyxw3.setTextSize(20);
				dyxw4.setTextSize(15);
				dyxw1.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw2.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw3.setTextColor(getResources().getColor(R.color.fzzl_green));
				dyxw4.setTextColor(getResources().getColor(R.color.lightgray));
			}
		});
		// lyout04 onclick
		lyout04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (modes == null) {
					return;
				}
				// Uses the fourth image and highlights dyxw4.
				Bitmap bm = getLoacalBitmap("jingxue/" + modes.getImg4());
				image_xuewei.setImageBitmap(bm);
				dyxw1.setTextSize(15);
				dyxw2.setTextSize(15);
				dyxw3.setTextSize(15);
				dyxw4.setTextSize(20);
				dyxw1.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw2.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw3.setTextColor(getResources().getColor(R.color.lightgray));
				dyxw4.setTextColor(getResources().getColor(R.color.fzzl_green));
			}
		});
	}

	/**
	 * The event id is the simple class name. For example,
	 * "com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_XiangqingActivity" split on "." ends in
	 * "Fzzl_XiangqingActivity", and that name is mapped to "1".
	 */
	@Override  
	protected void onResume() {
		super.onResume();
		UMGameAgent.onResume(context);
	    Map<String,String> map = new HashMap<>();
	    // Logs the full class name; only its last dot-separated segment is used below.
	    LogUtils.e("--->>>"+getClass().getName());
	    // The map holds one entry whose key is the same simple name used as the event id and whose
	    // value is "1".
	    map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],String.valueOf(1) );
	    // On API 22 and lower only the event and map are sent; newer versions use onEventValue,
	    // which adds a numeric value of 1.
	    if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
	        MobclickAgent.onEvent(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],map);
	    }else{
	        MobclickAgent.onEventValue(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1],map,1);
	    }
	}
	// 网络请求
	private void httpXiangqing() {
		RequestParams params = new RequestParams();
		// The id is attached as a query-string parameter even though the method is POST; num + ""
		// turns the int into text, for example 7 becomes "7".
		params.addQueryStringParameter("id", num + "");
		final HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Final.httpUrl
				+ "JlAdjuvantTherapy.do?requestType=5", params,
				new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String msg = responseInfo.result.toString();
						LogUtils.d("666666666666666666666666666返回数据：" + msg);
						try {
							JSONObject jsonobject = new JSONObject(msg);
							dat = new ArrayList<InfoModel>();
							// modes becomes non-null here, before any key is read. If a later
							// getString throws, the click handlers still see a partly filled
							// model.
							modes = new InfoModel();
							// Any missing key makes getString throw JSONException, which is caught
							// below. Views filled before that point keep their new text, and the
							// rest keep their layout defaults.
							JSONObject jd = jsonobject.getJSONObject("jd");
							modes.setZhengzhuang(jd.getString("zhengzhuang"));
							modes.setBuzhou1(jd.getString("note1"));
							modes.setBuzhou2(jd.getString("note2"));
							modes.setBuzhou3(jd.getString("note3"));
							modes.setBuzhou4(jd.getString("note4"));
							modes.setXuewei1(jd.getString("pic1"));
							modes.setXuewei2(jd.getString("pic2"));
							modes.setXuewei3(jd.getString("pic3"));
							modes.setXuewei4(jd.getString("pic4"));
							// Each point has two keys: "picN" holds the label text and "picN_img"
							// holds the image file name.
							modes.setImg1(jd.getString("pic1_img"));
							modes.setImg2(jd.getString("pic2_img"));
							modes.setImg3(jd.getString("pic3_img"));
							modes.setImg4(jd.getString("pic4_img"));
							dyxw1.setText(modes.getXuewei1());
							dyxw2.setText(modes.getXuewei2());
							dyxw3.setText(modes.getXuewei3());
							dyxw4.setText(modes.getXuewei4());
							zlbz1.setText(modes.getBuzhou1());
							zlbz2.setText(modes.getBuzhou2());
							zlbz3.setText(modes.getBuzhou3());
							zlbz4.setText(modes.getBuzhou4());
							textview.setText(modes.getZhengzhuang());
							// The first point's picture is shown as soon as the data arrives. The
							// label highlight is not changed, so it stays as the layout defines
							// it.
							Bitmap bm = getLoacalBitmap("jingxue/" + modes.getImg1());
							image_xuewei.setImageBitmap(bm);
							
					
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On failure modes stays null, so the row taps do nothing and only this
						// toast is shown.
						showToast("网络请求失败！");
					}
				});

	}

	/**
	 * Binds every view field by id and sets the title from name. It must run after setContentView,
	 * because findViewById searches the current content view.
	 */
	private void initView() {
		text_jingluomingcheng = (TextView) findViewById(R.id.text_jingluomingcheng);
		text_jingluomingcheng.setText(name);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		rabtn_duiyingxueweibuzhou = (RadioButton) findViewById(R.id.rabtn_duiyingxueweibuzhou);
		rabtn_dianxingzhengzhuang = (RadioButton) findViewById(R.id.rabtn_dianxingzhengzhuang);
		linear01 = (LinearLayout) findViewById(R.id.linear01);
		lyout01 = (LinearLayout) findViewById(R.id.lyout01);
		lyout02 = (LinearLayout) findViewById(R.id.lyout02);
		lyout03 = (LinearLayout) findViewById(R.id.lyout03);
		lyout04 = (LinearLayout) findViewById(R.id.lyout04);
		image_xuewei = (ImageView) findViewById(R.id.image_xuewei);
		textview = (TextView) findViewById(R.id.textview);
		dyxw1 = (TextView) findViewById(R.id.dyxw1);
		dyxw2 = (TextView) findViewById(R.id.dyxw2);
		dyxw3 = (TextView) findViewById(R.id.dyxw3);
		dyxw4 = (TextView) findViewById(R.id.dyxw4);
		zlbz1 = (TextView) findViewById(R.id.zlbz1);
		zlbz2 = (TextView) findViewById(R.id.zlbz2);
		zlbz3 = (TextView) findViewById(R.id.zlbz3);
		zlbz4 = (TextView) findViewById(R.id.zlbz4);

	}

	/**
	 * Holds one parsed response. zhengzhuang comes from "zhengzhuang", buzhou1–4 from
	 * "note1"–"note4", xuewei1–4 from "pic1"–"pic4", and img1–4 from "pic1_img"–"pic4_img". As a
	 * non-static inner class, each instance keeps a reference to the enclosing activity.
	 */
	public class InfoModel {
		public String img1;
		public String img2;
		public String img3;
		public String img4;
		public String zhengzhuang;
		public String buzhou1;
		public String buzhou2;
		public String buzhou3;
		public String buzhou4;
		public String xuewei1;
		public String xuewei2;
		public String xuewei3;
		public String xuewei4;

		public String getImg3() {
			return img3;
		}

		public void setImg3(String img3) {
			this.img3 = img3;
		}

		public String getImg1() {
			return img1;
		}

		public void setImg1(String img1) {
			this.img1 = img1;
		}

		public String getImg2() {
			return img2;
		}

		public void setImg2(String img2) {
			this.img2 = img2;
		}

		public String getImg4() {
			return img4;
		}

		public void setImg4(String img4) {
			this.img4 = img4;
		}

		public String getXuewei2() {
			return xuewei2;
		}

		public void setXuewei2(String xuewei2) {
			this.xuewei2 = xuewei2;
		}

		public String getZhengzhuang() {
			return zhengzhuang;
		}

		public void setZhengzhuang(String zhengzhuang) {
			this.zhengzhuang = zhengzhuang;
		}

		public String getBuzhou1() {
			return buzhou1;
		}

		public void setBuzhou1(String buzhou1) {
			this.buzhou1 = buzhou1;
		}

		public String getBuzhou2() {
			return buzhou2;
		}

		public void setBuzhou2(String buzhou2) {
			this.buzhou2 = buzhou2;
		}

		public String getBuzhou3() {
			return buzhou3;
		}

		public void setBuzhou3(String buzhou3) {
			this.buzhou3 = buzhou3;
		}

		public String getBuzhou4() {
			return buzhou4;
		}

		public void setBuzhou4(String buzhou4) {
			this.buzhou4 = buzhou4;
		}

		public String getXuewei1() {
			return xuewei1;
		}

		public void setXuewei1(String xuewei1) {
			this.xuewei1 = xuewei1;
		}

		public String getXuewei3() {
			return xuewei3;
		}

		public void setXuewei3(String xuewei3) {
			this.xuewei3 = xuewei3;
		}

		public String getXuewei4() {
			return xuewei4;
		}

		public void setXuewei4(String xuewei4) {
			this.xuewei4 = xuewei4;
		}

	}
}
