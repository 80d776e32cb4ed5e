/*
 * Lets the user pick a paired Bluetooth device, registers its address with the server, connects to
 * it, and then polls it every 250 ms. Each reading becomes a chart value, a state image and a
 * looping alert sound. reConn fills the device list from the adapter's bonded devices and sets
 * isMiss to pause polling. A tap posts the address to bluetooth.do and, when res is 1001, starts
 * the connection, whose result reaches connectHandler. ReadThread calls ble.sendData with handler,
 * so frames are handled on the main thread and compared there with the baseline from YangxingData.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.YangxingData;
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
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class FindYangxingXueweiActivity extends BaseActivity {

    WebView webView;

    TextView shicezhiTextView;
    TextView titleTextView;

    //基线值
    int baselineValue = 0;

    /**
     * Outer loop condition of ReadThread; volatile so the reader thread sees the clear made on the
     * main thread.
     */
    volatile boolean isRun = true;

    /**
     * Inner loop condition; it is cleared together with isRun so the reader leaves both loops at
     * once.
     */
    volatile Boolean getData = true;
    /**
     * Shared BluetoothService instance: the reader thread polls through it and a list tap connects
     * through it.
     */
    public BluetoothService ble = BluetoothService.getBle();

    BluetoothDevice dev;
    int selectedPosition;
    private SoundPool soundPool;

    /**
     * Key 1 holds the sound ID of fengming_kuai and key 2 that of fengming_man, as returned by
     * soundPool.load; ring plays them by these keys.
     */
    HashMap<Integer, Integer> soundMap = new HashMap<Integer, Integer>();

    ImageView zhuangtaiImage;
    ListView listView;

    Context context = this;

    /**
     * Backing list of listViewAdapter: reConn and selectDvcHandler add to it, and onItemClick
     * reads it by position.
     */
    List<BluetoothDevice> deviceList = new ArrayList<BluetoothDevice>();

    //接收线程
    Thread ReadThread = new Thread() {
        // Polls the device every 250 ms while getData is true. The thread leaves both loops only
        // after onKeyDown or onDestroy clears getData and isRun.
        public void run() {
            // prepare gives this thread a Looper, without which Looper.myLooper() below would
            // return null.
            Looper.prepare();
            while (isRun) {
                while (getData) {
                    try {
                        Thread.sleep(250);//这里单位是毫秒
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // isMiss is true while the device list is being refilled, and turns false one
                    // second after a successful connection; no request is sent in between.
                    if (!isMiss) {
                        // Replies go to handler, whose messages run on the main thread.
                        ble.sendData(handler);            // 读一次单片机

                    }

                }
            }
            // Nothing is posted to this thread: quitting first lets loop() return and the thread end.
            Looper.myLooper().quit();
            Looper.loop();// 进入loop中的循环，查看消息队列
        }
    };

    int score = 2500;
    int flag = 0;
    int minNumber = 0;

    // 处理读取到的生物电数据
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Map<String, Object> frame = (Map<String, Object>) msg.obj;
            // Only frames whose "第二位" entry reads 242 are handled; other frames are ignored.
            if (frame.get("第二位").toString().equals("242")) {
                // The "生物电" value is integer-divided by 1000: 1,850,000 gives 1850, while 10,999
                // gives 10, which the next check drops.
                int value = Integer.parseInt(frame.get("生物电").toString()) / 1000;
                LogUtils.d("--->>>" + value);
                if (value <= 10) {
                    return;
                }
                // Capping keeps the chart value at zero or above: 3000 becomes 2500, and the page
                // gets show(0).
                if (value > 2500) {
                    value = 2500;
                }
                // The page gets the distance below the cap, so a reading of 1850 is drawn as 650.
                webView.loadUrl("javascript: show(" + (2500 - value) + ")");
                // With a baseline of 2000 the cutoffs are 1600 and 1200: 1850 gives state 1, 1100
                // gives state 2, and 1400 gives state 3. A baseline of 0 makes every accepted
                // reading state 1.
                if (value > baselineValue * 0.8) {
                    refreshPage(1);
                } else if (value < baselineValue * 0.6) {
                    refreshPage(2);
                } else {
                    refreshPage(3);
                }

                shicezhiTextView.setText("" + value);

            }
        }
    };

    //设置页面的状态,阳性,阴性,亚健康的状态,根据状态设置图片,改变声音
    int currentState = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_yangxing_xuewei);

        shicezhiTextView = (TextView) findViewById(R.id.shicezhi);
        hiddenLoading();


        listView = (ListView) findViewById(R.id.listview_yangxingxuewei);
        listViewAdapter = new ListViewAdapter(this, deviceList);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                LogUtils.d("---->>>" + position);
                //记录点击的设备
                dev = deviceList.get(position);
                selectedPosition=position;

                RequestParams requestParams = new RequestParams();
                requestParams.addQueryStringParameter("requestType", "2");
                requestParams.addQueryStringParameter("id", "" + getUser_2().getTrueId());
                requestParams.addQueryStringParameter("key", getUser_2().getKey());
                requestParams.addQueryStringParameter("mac_address", dev.getAddress());
                HttpUtils httpUtils = new HttpUtils();
                // The address is registered with the server first; the Bluetooth connection starts
                // only when the reply's res is 1001.
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do", requestParams, new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseBody = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + responseBody);
                        // An empty body does nothing, and the loading indicator is left as it was.
                        if (responseBody.equals("")) {
                        } else {
                            LogUtils.e(responseBody);
                            JSONObject jsonObject;
                            try {
                                jsonObject = new JSONObject(responseBody);
                                String res = jsonObject.getString("res");
                                if (res.equals("1001")) {
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    showLoading();
                                    // The outcome of the connection comes back as a boolean in
                                    // connectHandler.
                                    ble.ConnectThread(dev.getAddress(), connectHandler);
                                } else {
                                    String msg = jsonObject.getString("msg");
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
                    public void onFailure(HttpException error, String msg) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
            }
        });

        // API 21 and later use the builder with at most 2 streams; older releases use the
        // constructor with 10 streams on the system stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttrib = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_GAME)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC).build();
            soundPool = new SoundPool.Builder()
                    .setAudioAttributes(audioAttrib)
                    .setMaxStreams(2)
                    .build();

        } else {
            soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        }
        soundMap.put(1, soundPool.load(this, R.raw.fengming_kuai, 1));
        soundMap.put(2, soundPool.load(this, R.raw.fengming_man, 1));

        zhuangtaiImage = (ImageView) findViewById(R.id.ex_zhuangtaiImage);

        TextView dingbiaozhiTextView = (TextView) findViewById(R.id.dingbiaozhi);
        // Every reading in handler is compared with this baseline, read once here.
        baselineValue = YangxingData.getData().getDingbiaozhi();
        dingbiaozhiTextView.setText("" + baselineValue);


        initView();

        requestDeviceData();

        // After 100 ms the page enters state 1, which sets the image and moves currentState off 0.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshPage(1);
            }
        }, 100);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }

    /**
     * A Thread can be started only once, so a second call throws IllegalThreadStateException.
     */
    public void requestDeviceData() {
        ReadThread.start();
    }

    /**
     * States 1, 2 and 3 each pick an image; any other value leaves the image unchanged but is
     * still passed to ring.
     */
    public void refreshPage(int state) {
        switch (state) {
            case 1:
                zhuangtaiImage.setImageResource(R.drawable.keyan_yinxing);
                break;
            case 2:
                zhuangtaiImage.setImageResource(R.drawable.keyan_yangxing);
                break;
            case 3:
                zhuangtaiImage.setImageResource(R.drawable.keyan_yajiankang);
                break;
        }

        ring(state);
    }

    int kuai = 0;
    int man = 0;

    /**
     * Works only on a change of state, so repeated readings in one state do not restart the sound.
     */
    public void ring(int state) {

        if (currentState == state) {
            return;
        }
        currentState = state;


        // State 1 pauses both streams. State 2 plays fengming_kuai and state 3 plays fengming_man,
        // each pausing the other's stream. A loop count of -1 repeats the sound until it is paused
        // or stopped, and kuai and man keep the stream IDs returned by play.
        if (currentState == 1) {
            soundPool.pause(kuai);
            soundPool.pause(man);
            LogUtils.e("------>>>阴性");
        } else if (currentState == 2) {
            LogUtils.e("------>>>阳性<<<------");
            soundPool.pause(man);
            kuai = soundPool.play(soundMap.get(1), 1, 1, 0, -1, 1);
        } else if (currentState == 3) {
            LogUtils.e("------>>>亚健康<<<------");
            soundPool.pause(kuai);
            man = soundPool.play(soundMap.get(2), 1, 1, 0, -1, 1);
        }


    }

    @SuppressLint("JavascriptInterface")
    private void initView() {
        webView = (WebView) this.findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/index.htm");
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);

        titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Acts only on the first back event, not on key repeats: it stops both looping streams,
        // unloads the sounds, and clears both flags so ReadThread exits. It then closes the screen
        // and consumes the key. Other keys return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            soundPool.stop(kuai);
            soundPool.stop(man);
            soundPool.unload(1);
            soundPool.unload(2);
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
        // Dropping queued messages keeps a frame or connect result posted earlier from reaching
        // this screen after it is gone.
        handler.removeCallbacksAndMessages(null);
        connectHandler.removeCallbacksAndMessages(null);
        selectDvcHandler.removeCallbacksAndMessages(null);
        // Also when the screen goes without the back key.
        getData = false;
        isRun = false;
        soundPool.release();
    }

    ListViewAdapter listViewAdapter;

    /**
     * 蓝牙设备列表适配器
     */
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;
        private List<BluetoothDevice> listItems;
        private Context context;


        public ListViewAdapter(Context context, List<BluetoothDevice> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;

        }


        public int getCount() {
            return listItems.size();
        }


        /**
         * getItem returns null and getItemId returns 0; taps look up the device in deviceList by
         * position instead.
         */
        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }


        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LeftListItemView listItemView = null;
            // Rows are inflated once and their TextViews are kept in a holder set as the tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                listItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.item_list_lanya, null);

                listItemView.name = (TextView) convertView.findViewById(R.id.shebei_name);
                listItemView.address = (TextView) convertView.findViewById(R.id.shebei_address);

                convertView.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) convertView.getTag();
            }
            // For a position outside the list, the row is returned without being rebound.
            if (listItems.size() > 0 && position < listItems.size()) {
                BluetoothDevice d = listItems.get(position);


                listItemView.name.setText(d.getName());
                listItemView.address.setText(d.getAddress());

            }
            return convertView;
        }


        final public class LeftListItemView {
            public TextView name;  // 名字
            public TextView address;  // 地址

        }
    }


    /**
     * msg.obj must be a Boolean. On success, after one second, polling resumes and the list is
     * hidden; on failure, a retry message is shown and loading is hidden.
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean connected = (boolean) msg.obj;
            LogUtils.d(connected ? "--成功" : "==失败");
            if(connected){
                LogUtils.d("连接成功");
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isMiss = false;
                        listView.setVisibility(View.GONE);
                        hiddenLoading();
                    }
                },1000);

            }else{
                showToast("连接失败，请重试");
                hiddenLoading();
            }
        }
    };

    /**
     * Starts false, so ReadThread sends requests from onCreate onward, even before any device is
     * chosen.
     */
    volatile boolean isMiss = false;


    /**
     * Shows the list again and pauses polling before refilling the list with bonded devices.
     */
    public void reConn(View view) {
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        isMiss = true;
        deviceList.clear();
        listViewAdapter.notifyDataSetChanged();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            this.showToast("该设备不支持蓝牙");
            return;
        }
        // When Bluetooth is off, the enable request is shown, but this method does not wait for it
        // and reads the bonded set right away.
        if (!bluetoothAdapter.isEnabled()) {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            intent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(intent);
        }
        // 查看已配对设备
        LogUtils.e("读取已配对设备");
        Set<BluetoothDevice> pairedDevices = bluetoothAdapter
                .getBondedDevices();
        LogUtils.e("所有已配对设备：" + pairedDevices.toString());
        // If there are paired devices
        for (BluetoothDevice device : pairedDevices) {
            LogUtils.e("已配对的蓝牙设备   " + device.getName() + "  "
                    + "Mac地址为:" + device.getAddress());
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Appends the device carried in msg.obj and hides loading; msg.obj must be a BluetoothDevice
     * or the cast throws.
     */
    Handler selectDvcHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hiddenLoading();
            LogUtils.e("----------接收到了设备列表数据------------" + msg.obj.toString());
            BluetoothDevice device = (BluetoothDevice) msg.obj;
            deviceList.add(device);

            listViewAdapter.notifyDataSetChanged();

        }
    };
}
