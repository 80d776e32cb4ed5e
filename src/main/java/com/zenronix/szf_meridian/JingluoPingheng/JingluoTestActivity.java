/*
 * Runs a measurement session over a list of Xuewei entries using a Bluetooth device, storing one
 * score per entry and handing the list to JingluoResultActivity. onCreate turns the source list
 * into left and right copies in test order. The user picks a paired device from the list; the
 * server is checked first, then BluetoothService connects and reports back through connectHandler.
 * ReadThread then polls the device every 250 ms, and the replies reach handler, which updates the
 * gauge, records the lowest reading for each entry and moves to the next one. The volatile flags
 * isRun, getData and isMiss are the only link between the polling thread and the UI thread.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.TestXuewei;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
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
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class JingluoTestActivity extends BaseActivity {

	public static final String ENCODING = "GB2312";
	public static ImageView lanyaItem;
	private LinearLayout jingluojiance_commit;
	private TextView jingluo_xueweimingcheng, jindu;
	/**
	 * Holds the per-side copies in test order; xueweiFlag indexes it, and the scores written into
	 * it are what the result screen receives.
	 */
	List<Xuewei> xueweiList = new ArrayList<Xuewei>();
	List<TestXuewei> testXueweiList = new ArrayList<TestXuewei>();
	TextView titleTextView;
	ImageView xueweiImage;
	WebView webView;

	ListView listView;
	ListViewAdapter listViewAdapter;

	/**
	 * Volatile because ReadThread reads it while the UI thread clears it; ReadThread ends only
	 * once both isRun and getData are false.
	 */
	volatile boolean isRun = true;
	TelephonyManager tm;

	@SuppressLint("JavascriptInterface")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jingluo_test);
		initView();

		tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tm.getCallState();

		listView = (ListView) findViewById(R.id.listview_erxuejiance);
		listViewAdapter = new ListViewAdapter(this, deviceList);
		listView.setAdapter(listViewAdapter);
		listView.deferNotifyDataSetChanged();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				LogUtils.e("---->>>" + position);
				// Kept in fields so the asynchronous HTTP callback below connects to the device
				// that was tapped.
				dev = deviceList.get(position);
				selectedPosition = position;

				RequestParams params = new RequestParams();
				params.addQueryStringParameter("requestType", "2");
				params.addQueryStringParameter("id", "" + BaseActivity.getUser_2().getTrueId());
				params.addQueryStringParameter("key", BaseActivity.getUser_2().getKey());
				params.addQueryStringParameter("mac_address", dev.getAddress());

				HttpUtils httpUtils = new HttpUtils();
				httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do"
						, params, new RequestCallBack<String>() {

							@Override
							public void onSuccess(ResponseInfo<String> responseInfo) {
								String result = responseInfo.result.toString();
								LogUtils.e("LoginData--->>>" + result);
								// An empty response does nothing, so any loading indicator is left
								// in its current state.
								if (!result.equals("")) {
									LogUtils.e(result);
									JSONObject response;
									try {
										response = new JSONObject(result);
										// Only res "1001" goes on to connect; the outcome arrives
										// later at connectHandler, which hides the loading
										// indicator.
										if (response.getString("res").equals("1001")) {
											String msg = response.getString("msg");
											showToast(msg);
											showLoading();
											ble.ConnectThread(
													dev.getAddress(),
													connectHandler);

										} else {
											String msg = response.getString("msg");
											showToast(msg);
											hiddenLoading();
										}
									} catch (JSONException e) {
										e.printStackTrace();
										hiddenLoading();
									}
								}
							}

							@Override
							public void onFailure(HttpException e, String msg) {
								showToast("网络请求失败！");
								hiddenLoading();
							}
						});

			}
		});

		// 手穴与其余穴位分别生成左、右两侧的测试穴位
		List<Xuewei> tempLeftList = new ArrayList<Xuewei>();
		List<Xuewei> tempRightList = new ArrayList<Xuewei>();
		List<Xuewei> tempLeftList1 = new ArrayList<Xuewei>();
		List<Xuewei> tempRightList1 = new ArrayList<Xuewei>();
		for (int i = 0; i < JingluoPinghengData.getJingluoPinghengData().getXueweiList()
				.size(); i++) {
			Xuewei xuewei = JingluoPinghengData.getJingluoPinghengData().getXueweiList()
					.get(i);
			LogUtils.e(xuewei.getName() + ":" + xuewei.getPic());
			if (isShouxue(xuewei.getJingluo_id())) {
				// Each side gets a new object, so scores set later on a left copy never touch the
				// right copy or the source entry.
				Xuewei xueweiTemp = new Xuewei();
				xueweiTemp.setName(xuewei.getName());
				xueweiTemp.setPic(xuewei.getPic());
				xueweiTemp.setId(xuewei.getId());
				xueweiTemp.setFangxiang("左");
				xueweiTemp.setXishu(xuewei.getXishu());
				xueweiTemp.setJingluo_id(xuewei.getJingluo_id());
				xueweiTemp.setCode(xuewei.getCode());
				xueweiTemp.setType_name(xuewei.getType_name());
				xueweiTemp.setIsYuanxue(xuewei.getIsYuanxue());
				tempLeftList.add(xueweiTemp);

				xueweiTemp = new Xuewei();
				xueweiTemp.setName(xuewei.getName());
				xueweiTemp.setPic(xuewei.getPic());
				xueweiTemp.setId(xuewei.getId());
				xueweiTemp.setFangxiang("右");
				xueweiTemp.setXishu(xuewei.getXishu());
				xueweiTemp.setJingluo_id(xuewei.getJingluo_id());
				xueweiTemp.setCode(xuewei.getCode());
				xueweiTemp.setType_name(xuewei.getType_name());
				xueweiTemp.setIsYuanxue(xuewei.getIsYuanxue());
				tempRightList.add(xueweiTemp);
			} else {
				Xuewei xueweiTemp = new Xuewei();
				xueweiTemp.setName(xuewei.getName());
				xueweiTemp.setPic(xuewei.getPic());
				xueweiTemp.setId(xuewei.getId());
				xueweiTemp.setFangxiang("左");
				xueweiTemp.setXishu(xuewei.getXishu());
				xueweiTemp.setJingluo_id(xuewei.getJingluo_id());
				xueweiTemp.setCode(xuewei.getCode());
				xueweiTemp.setType_name(xuewei.getType_name());
				xueweiTemp.setIsYuanxue(xuewei.getIsYuanxue());
				tempLeftList1.add(xueweiTemp);

				xueweiTemp = new Xuewei();
				xueweiTemp.setName(xuewei.getName());
				xueweiTemp.setPic(xuewei.getPic());
				xueweiTemp.setId(xuewei.getId());
				xueweiTemp.setFangxiang("右");
				xueweiTemp.setXishu(xuewei.getXishu());
				xueweiTemp.setJingluo_id(xuewei.getJingluo_id());
				xueweiTemp.setCode(xuewei.getCode());
				xueweiTemp.setType_name(xuewei.getType_name());
				xueweiTemp.setIsYuanxue(xuewei.getIsYuanxue());
				tempRightList1.add(xueweiTemp);
			}
		}
		// Order is all hand-side lefts, then their rights, then the other lefts, then their
		// rights; for example H1, H2 and O become H1左, H2左, H1右, H2右, O左, O右.
		xueweiList.addAll(tempLeftList);
		xueweiList.addAll(tempRightList);
		xueweiList.addAll(tempLeftList1);
		xueweiList.addAll(tempRightList1);

		// With an empty list, titleTextView, xueweiImage and webView stay unset and the polling
		// thread is never started.
		if (xueweiList.size() > 0) {
			Xuewei xuewei = xueweiList.get(0);
			titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
			titleTextView.setText(xuewei.getName() + "(" + xuewei.getFangxiang()
					+ ")");
			xueweiImage = (ImageView) findViewById(R.id.xueweiImage);
			xueweiImage.setImageBitmap(getLoacalBitmap("jingxue/"
					+ xuewei.getPic()));

			webView = (WebView) findViewById(R.id.webview);
			webView.getSettings().setJavaScriptEnabled(true);
			// Exposes this activity to scripts in index.htm, whose show() function the reading
			// handler calls to move the gauge.
			webView.addJavascriptInterface(this, "Android");
			webView.loadUrl("file:///android_asset/index.htm");
			webView.setHorizontalScrollBarEnabled(false);
			webView.setVerticalScrollBarEnabled(false);
			requestDeviceData();
		}

		// Java adds the two ints before joining the strings, so xueweiFlag 0 with eight entries
		// shows "1/8".
		jindu.setText(xueweiFlag + 1 + "/" + xueweiList.size());
	}

	Context context = JingluoTestActivity.this;
	public BluetoothService ble = BluetoothService.getBle();// 获得实例
	BluetoothDevice dev;
	List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();
	int selectedPosition;
	/**
	 * While true, ReadThread skips polling; reConn sets it and a successful connection clears it
	 * after one second.
	 */
	volatile boolean isMiss = false;

	public class ListViewAdapter extends BaseAdapter {

		private LayoutInflater listContainer; // 视图容器
		/**
		 * Holds the same list object as deviceList, so notifyDataSetChanged shows changes made to
		 * deviceList directly.
		 */
		private List<BluetoothDevice> listItems;// 存放数据列表
		private Context context;

		public ListViewAdapter(Context context, List<BluetoothDevice> listItems) {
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
			// 自定义视图
			LeftListItemView listItemView = null;

			// A recycled row already carries its holder in its tag, so the child views are looked
			// up only when a row is first inflated.
			if (convertView == null) {
				listItemView = new LeftListItemView();
				convertView = listContainer.inflate(R.layout.item_list_lanya,
						null);
				listItemView.name = (TextView) convertView
						.findViewById(R.id.shebei_name);
				listItemView.address = (TextView) convertView
						.findViewById(R.id.shebei_address);
				convertView.setTag(listItemView);
			} else {
				listItemView = (LeftListItemView) convertView.getTag();
			}

			// 设置文字
			if (listItems.size() > 0 && position < listItems.size()) {
				BluetoothDevice shebeitem = listItems.get(position);
				listItemView.name.setText(shebeitem.getName());
				listItemView.address.setText(shebeitem.getAddress());
			}

			return convertView;
		}

		public final class LeftListItemView {
			public TextView name;
			public TextView address;
		}

	}

	public void reConn(View view) {
		if (listView.getVisibility() == View.GONE) {
			listView.setVisibility(View.VISIBLE);
		}
		// Pauses polling while the user picks and connects a device, so sendData is not called for
		// the old connection.
		isMiss = true;
		deviceList.clear();
		listViewAdapter.notifyDataSetChanged();
		final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {

			showToast("该设备不支持蓝牙");
			return;
		} else {
			// Enabling Bluetooth completes asynchronously, yet the paired devices are read right
			// away, so the list may come back empty on the first try.
			if (!adapter.isEnabled()) {
				Intent enabler = new Intent(
						BluetoothAdapter.ACTION_REQUEST_ENABLE);
				enabler.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION,
						300);
				context.startActivity(enabler);
			}

			LogUtils.e("读取已配对设备");
			Set<BluetoothDevice> devices = adapter.getBondedDevices();
			LogUtils.e("所有已配对设备：" + devices.toString());
			for (BluetoothDevice bluetoothDevice : devices) {
				LogUtils.e("已配对的蓝牙设备   " + bluetoothDevice.getName()
						+ "  Mac地址为:" + bluetoothDevice.getAddress());
				deviceList.add(bluetoothDevice);
				listViewAdapter.notifyDataSetChanged();
			}
		}
	}

	public void refreshPage() {
		// Requires xueweiFlag < xueweiList.size(); handler calls this only after checking that.
		Xuewei xuewei = xueweiList.get(xueweiFlag);
		titleTextView.setText(xuewei.getName() + "(" + xuewei.getFangxiang()
				+ ")");
		xueweiImage.setImageBitmap(getLoacalBitmap("jingxue/"
				+ xuewei.getPic()));
		jindu.setText(xueweiFlag + 1 + "/" + xueweiList.size());
	}

	public void requestDeviceData() {
		// A Thread can be started only once; a second call would throw
		// IllegalThreadStateException, and in this code it is called only from onCreate.
		ReadThread.start();
	}

	private void initView() {
		jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
		jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
		jindu = (TextView) findViewById(R.id.jindu);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			// Clears both loop flags before finishing so ReadThread stops polling.
			getData = false;
			isRun = false;
			System.out.println("---------------onKeyDown---------------");
			onBackPressed();
			finish();
			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the polling thread also when the screen goes without the back key.
		getData = false;
		isRun = false;
	}

	public void onNextButton(View view) {
		// xueweiFlag reaches the list size only after handler has stored a score for the last
		// entry.
		if (xueweiFlag >= xueweiList.size()) {
			showToast("穴位测试完成");
			getData = false;
			isRun = false;
			System.out.println("---------------停止发送数据---------------");
			JingluoPinghengData.getJingluoPinghengData().setResultXueweiList(xueweiList);
			startActivity(new Intent(JingluoTestActivity.this,
					JingluoResultActivity.class));

		} else {
			showToast("穴位测试未完成");
			return;
		}
	}

	volatile boolean getData = true;
	int sendDataInt = 0;// 数据发送记录，收到数据时置0
	/**
	 * Index of the entry currently being measured; handler increments it on code "245".
	 */
	int xueweiFlag = 0;

	public boolean isShouxue(int jingluo_id) { // 属手穴
		boolean flag = false;
		// Linear scan over six jingluo ids; any id not in this array counts as the other group.
		int[] shouxue = new int[]{1, 2, 5, 6, 9, 10};
		for (int i = 0; i < shouxue.length; i++) {
			if (shouxue[i] == jingluo_id) {
				flag = true;
				break;
			}
		}
		return flag;
	}


	/**
	 * Lowest reading for the current entry; 2500 doubles as "no reading below the cap yet".
	 */
	int score = 2500;

	@Override
	protected void onResume() {
		super.onResume();
	}

	Thread ReadThread = new Thread() {
		@Override
		public void run() {
			Looper.prepare();

			// Every 250 ms it asks the device for data with handler as the reply target, skipping
			// a round while isMiss is set or the phone call state is not idle.
			while (isRun) {
				while (getData) {
					try {
						Thread.sleep(250);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				if(!isMiss && tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
					LogUtils.d("呼叫状态闲置");
					ble.sendData(handler);
			}
				}
		}
			// Nothing is posted to this thread: quitting first lets loop() return and the thread end.
			Looper.myLooper().quit();
			Looper.loop();
		}
	};

	Handler selectDvcHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			hiddenLoading();
			LogUtils.e("----------接收到了设备列表数据------------" + msg.obj.toString());

			BluetoothDevice dev = (BluetoothDevice) msg.obj;
			deviceList.add(dev);
			listViewAdapter.notifyDataSetChanged();
		}
	};

	int flag = 0;
	int minNumber = 0;

	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// Each reply is a map whose "第二位" code selects the case: "242" carries a reading in
			// "生物电", "245" means move to the next entry.
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			sendDataInt = 0;
			String code = map.get("第二位").toString();
			if (code.equals("242")) {
				// The raw value is divided by 1000 and capped at 2500; for example 1,800,000 gives
				// 1800, so the gauge shows 700, while 3,000,000 is capped at 2500 and shows 0.
				int data = Integer.parseInt(map.get("生物电").toString()) / 1000;
				if (data > 2500) {
					data = 2500;
				}
				webView.loadUrl("javascript: show(" + (2500 - data) + ")");
				// Keeps the minimum, so a capped reading of 2500 never replaces score.
				if (data < score) {
					score = data;
				}
			} else if (code.equals("245")) {
				LogUtils.d("===>>>下一个穴位");
				// After incrementing, the finished entry sits at index xueweiFlag - 1; with four
				// entries, the fourth "245" stores index 3 and makes xueweiFlag 4.
				xueweiFlag++;
				if (xueweiFlag <= xueweiList.size()) {
					// An unchanged sentinel means no usable reading arrived, so -1 is stored
					// instead.
					if (score != 2500) {
						xueweiList.get(xueweiFlag - 1).setScore(score);
					} else {
						xueweiList.get(xueweiFlag - 1).setScore(-1);
					}
					// When xueweiFlag equals the size, polling stops and onNextButton will open
					// the result screen; any later "245" pushes the flag past the size and is
					// ignored.
					if (xueweiFlag < xueweiList.size()) {
						refreshPage();
					} else {
						LogUtils.d("测试完成，结束请求线程");
						showToast("检测完成");
						getData = false;
						isRun = false;
						for (int i = 0; i < xueweiList.size(); i++) {
							LogUtils.d(i + "===>>>" + xueweiList.get(i).getScore());
						}

					}
				}
				// Reset for every "245", so each entry starts again from the sentinel.
				score = 2500;
			}
		}

	};


	Handler connectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On success, the device list is hidden and polling resumes after a 1000 ms delay; on
			// failure isMiss stays true, so polling remains paused until a later connection
			// succeeds.
			Boolean connected = (Boolean) msg.obj;
			LogUtils.e(connected ? "--成功" : "==失败");

			if (connected) {
				LogUtils.e("连接成功");
				Handler delayHandler = new Handler();
				delayHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						isMiss = false;
						// 关闭窗口解除锁定
						listView.setVisibility(View.GONE);
						hiddenLoading();
					}

				}, 1000);
			} else {
				showToast("连接失败，请重试");
				hiddenLoading();
			}
		}
	};
}
