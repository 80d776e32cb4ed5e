/*
 * Runs a calibration session that measures each acupoint from YangxingData in turn over Bluetooth
 * and turns the readings into one calibration value. onCreate expands the points into an ordered
 * list, sets up a WebView gauge and a device list, and starts ReadThread, which calls ble.sendData
 * every 250 ms unless isMiss is set. Picking a listed device first registers its MAC with the
 * server; only a "1001" reply leads to ble.ConnectThread, and connectHandler clears isMiss one
 * second after a successful connection. Device replies reach handler on the main thread, where
 * "242" frames move the gauge and lower the running minimum and "245" frames store that minimum on
 * the current point and advance xueweiFlag. Once every point has a score, onNextButton averages
 * the scores into YangxingData and opens FindYangxingXueweiActivity; the volatile flags isRun,
 * getData and isMiss are the only state shared with the polling thread.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.TestXuewei;
import com.zenronix.szf_meridian.Model.Xuewei;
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
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class YangxingDingbiaoTestActivity extends BaseActivity {

    private TextView jingluo_xueweimingcheng;  //经络
    private LinearLayout jingluojiance_commit;  //确定
    //定义页面元素
    private TextView jindu; //进度

    ListView listView;  //蓝牙设备列表
    public static ImageView lanyaItem;  //列表里面item的蓝牙图标
    TextView titleTextView;
    ImageView xueweiImage;
    WebView webView;
    /**
     * Ordered measuring list built in onCreate; xueweiFlag indexes it, and each entry gets its
     * lowest reading through setScore when its "245" frame arrives.
     */
    List<Xuewei> xueweiList = new ArrayList<>();  //经络经穴检测中左右手标定数列
    List<TestXuewei> testXueweiList = new ArrayList<>();  //存储测试用经穴信息列表

    //    公共定义变量
    volatile boolean isRun = true;
    /**
     * ReadThread leaves its loops only once both getData and isRun are false, so every stop path
     * in this class sets both.
     */
    volatile Boolean getData = true;
    int sendDataInt =0;
    /**
     * Connection and polling both go through the instance returned by BluetoothService.getBle().
     */
    public BluetoothService ble = BluetoothService.getBle();
    BluetoothDevice dev; //获取蓝牙设备对象
    int selectedPosition;

    /**
     * Index of the point being measured; it reaches xueweiList.size() once all points are done,
     * and the progress text shows it one-based, e.g. 0 shows as "1/5".
     */
    int xueweiFlag = 0; //穴位列表标志
    public static final String ENCODING = "GB2312";     //定义标签
    /**
     * Backing list of listViewAdapter, shared by reference, so clearing or adding here shows after
     * notifyDataSetChanged; click positions index straight into it.
     */
    List<BluetoothDevice> deviceList = new ArrayList<>();

    Context context = this;
    /**
     * Starts false, is set by reConn and is cleared only by connectHandler after a successful
     * connection.
     */
    volatile boolean isMiss = false; //为true时暂停发送数据

    @Override
    @SuppressLint("JavascriptInterface")

    protected void onCreate(Bundle savedInstanceState) {
        // Builds the measuring list before touching the title, image and WebView, because those
        // are filled from its first entry.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangxing_dingbiao_test);
        initView();//初始化控件
        listView = (ListView) findViewById(R.id.listview_erxuejiance);
        listViewAdapter = new ListViewAdapter(this, deviceList); //构造adapter
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();

        //针对列表中的item元素点击时的相应处理
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) { //列表中的item点事件
                LogUtils.e("---->>>" + position);
                // position indexes deviceList directly, because getItem in the adapter returns null.
                dev = deviceList.get(position);
                selectedPosition = position; //记住选中的蓝牙设备
                //先连接网络
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("requestType", "2");
                params.addQueryStringParameter("id", BaseActivity.getUser_2().getTrueId() + "");
                params.addQueryStringParameter("key", BaseActivity.getUser_2().getKey());
                params.addQueryStringParameter("mac_address", dev.getAddress());
                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "bluetooth.do",params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseBody = responseInfo.result.toString(); //返回结果
                        LogUtils.e("LoginData--->>>" + responseBody);
                        // An empty body does nothing: no toast, and no connection attempt.
                        if (!responseBody.equals("")) {
                            LogUtils.e(responseBody);
                            try {
                                JSONObject jsonObject = new JSONObject(responseBody);
                                if (jsonObject.getString("res").equals("1001")) {
                                    String msg = jsonObject.getString("msg");
                                    showToast(msg);
                                    //网络请求第一步完成，连接蓝牙。。。
                                    showLoading();
                                    // ConnectThread reports its result as a Boolean in msg.obj to
                                    // connectHandler.
                                    ble.ConnectThread(dev.getAddress(), connectHandler); //连接蓝牙
                                }else {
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
                        // 访问网络请求失败执行的动作
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
            }
        });

        //初始化页面数据
        List<Xuewei> leftShouList = new ArrayList<>();
        List<Xuewei> rightShouList = new ArrayList<>();
        List<Xuewei> leftList = new ArrayList<>();
        List<Xuewei> rightList = new ArrayList<>();
        List<Xuewei> mainList = new ArrayList<>();
        //将获取的所有穴位 进行分组
        for (int i = 0; i < YangxingData.getData().getXueweiList().size(); i++) {
            Xuewei xuewei = YangxingData.getData().getXueweiList().get(i);
            LogUtils.e(xuewei.getName()+":"+xuewei.getPic());
            if (xuewei.getJingluo_id() > 12) {
                //不分左右直接添加到列表中
                Xuewei xuewei2 = new Xuewei();
                xuewei2.setName(xuewei.getName());
                xuewei2.setPic(xuewei.getPic());
                xuewei2.setId(xuewei.getId());
                xuewei2.setFangxiang("--");
                xuewei2.setXishu(xuewei.getXishu());
                xuewei2.setJingluo_id(xuewei.getJingluo_id());
                xuewei2.setCode(xuewei.getCode());
                xuewei2.setType_name(xuewei.getType_name());
                xuewei2.setIsYuanxue(xuewei.getIsYuanxue());
                mainList.add(xuewei2);
            } else {
                //根据穴位对应的经络id区分手穴和足穴，各分左右
                if (isShouxue(xuewei.getJingluo_id())) {
                    Xuewei xuewei2 = new Xuewei();
                    xuewei2.setName(xuewei.getName());
                    xuewei2.setPic(xuewei.getPic());
                    xuewei2.setId(xuewei.getId());
                    xuewei2.setFangxiang("左");
                    xuewei2.setXishu(xuewei.getXishu());
                    xuewei2.setJingluo_id(xuewei.getJingluo_id());
                    xuewei2.setCode(xuewei.getCode());
                    xuewei2.setType_name(xuewei.getType_name());
                    xuewei2.setIsYuanxue(xuewei.getIsYuanxue());
                    leftShouList.add(xuewei2);

                    Xuewei xuewei3 = new Xuewei();
                    xuewei3.setName(xuewei.getName());
                    xuewei3.setPic(xuewei.getPic());
                    xuewei3.setId(xuewei.getId());
                    xuewei3.setFangxiang("右");
                    xuewei3.setXishu(xuewei.getXishu());
                    xuewei3.setJingluo_id(xuewei.getJingluo_id());
                    xuewei3.setCode(xuewei.getCode());
                    xuewei3.setType_name(xuewei.getType_name());
                    xuewei3.setIsYuanxue(xuewei.getIsYuanxue());
                    rightShouList.add(xuewei3);
                } else {
                    Xuewei xuewei2 = new Xuewei();
                    xuewei2.setName(xuewei.getName());
                    xuewei2.setPic(xuewei.getPic());
                    xuewei2.setId(xuewei.getId());
                    xuewei2.setFangxiang("左");
                    xuewei2.setXishu(xuewei.getXishu());
                    xuewei2.setJingluo_id(xuewei.getJingluo_id());
                    xuewei2.setCode(xuewei.getCode());
                    xuewei2.setType_name(xuewei.getType_name());
                    xuewei2.setIsYuanxue(xuewei.getIsYuanxue());
                    leftList.add(xuewei2);

                    Xuewei xuewei3 = new Xuewei();
                    xuewei3.setName(xuewei.getName());
                    xuewei3.setPic(xuewei.getPic());
                    xuewei3.setId(xuewei.getId());
                    xuewei3.setFangxiang("右");
                    xuewei3.setXishu(xuewei.getXishu());
                    xuewei3.setJingluo_id(xuewei.getJingluo_id());
                    xuewei3.setCode(xuewei.getCode());
                    xuewei3.setType_name(xuewei.getType_name());
                    xuewei3.setIsYuanxue(xuewei.getIsYuanxue());
                    rightList.add(xuewei3);
                }
            }
        }

        //再重新构建xueweiList列表数据
        xueweiList.addAll(mainList);
        xueweiList.addAll(leftShouList);
        xueweiList.addAll(rightShouList);
        xueweiList.addAll(leftList);
        xueweiList.addAll(rightList);

        // With no points the title, image and WebView are not set up and the polling thread never
        // starts.
        if (xueweiList.size() > 0) {
            Xuewei xuewei = xueweiList.get(0);
            //                初始化标题为第一个元素
            titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);  //穴位名称
            titleTextView.setText(xuewei.getName() + "(" + xuewei.getFangxiang() + ")");
            xueweiImage = (ImageView) findViewById(R.id.xueweiImage); //穴位图片
            xueweiImage.setImageBitmap(getLoacalBitmap("jingxue/" + xuewei.getPic()));
            //            实例化控件
            webView = (WebView) findViewById(R.id.webview);
            webView.getSettings().setJavaScriptEnabled(true);//打开js支持
            // Exposes this activity to the page's script as "Android"; the "242" branch of handler
            // drives the page by calling its show function.
            webView.addJavascriptInterface(this, "Android");//这里的Android是开放给js调用的对象名称
            webView.loadUrl("file:///android_asset/index.htm");

            //隐藏webview所带的滚动条
            webView.setHorizontalScrollBarEnabled(false);//水平不显示
            webView.setVerticalScrollBarEnabled(false); //垂直不显示


            requestDeviceData();  //开始接收设备数据
        }

        // Also runs for an empty list, which shows "1/0".
        jindu.setText(xueweiFlag + 1 + "/" + xueweiList.size());  //刷新进度
    }

    /*
    判断当前穴位属于手穴还是足穴
     */
    public boolean isShouxue(int id) {
        int[] shouxue = {1, 2, 5, 6, 9, 10};
        boolean found = false;
        for (int i = 0; i < shouxue.length; i++) {
            if (shouxue[i] == id) {
                found = true;
                break;
            }
        }
        return found;
    }

    //==========================加载蓝牙部分
    //适配器
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;           //视图容器
        private Context context;                           //运行上下文
        private List<BluetoothDevice> listItems;        //数据集合

        public ListViewAdapter(Context context, List<BluetoothDevice> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);   //创建视图容器并设置上下文
            this.listItems = listItems;

        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            LeftListItemView listItemView = null;
            if (view == null) {

                listItemView = new LeftListItemView();
                //获取listItem的视图容器view
                view = listContainer.inflate(R.layout.item_list_lanya, null);
                //获取listView的item对象
                listItemView.name = (TextView) view.findViewById(R.id.shebei_name);
                listItemView.address = (TextView) view.findViewById(R.id.shebei_address);
                view.setTag(listItemView);
            } else {
                listItemView = (LeftListItemView) view.getTag();
            }

            // Guards against a position outside the list, leaving a reused row's old text in that
            // case.
            if (listItems.size() > 0 && position < listItems.size()) {
                //组装列表中的item值
                BluetoothDevice device = listItems.get(position);
                listItemView.name.setText(device.getName());
                listItemView.address.setText(device.getAddress());
            }

            return view;
        }

        //封装列表中item对应的数据对象
        public final class LeftListItemView {     //自定义控件集合
            public TextView name;
            public TextView address;
        }
    }

    //点击重新连接
    public void reConn(View v) {
        if (listView.getVisibility() == View.GONE) {
            listView.setVisibility(View.VISIBLE);
        }
        isMiss = true; //暂停发送数据
        deviceList.clear();//清空适配器
        listViewAdapter.notifyDataSetChanged();
        //选择配对的设备
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter(); //本机蓝牙适配器
        // A null default adapter means the phone has no Bluetooth; the method returns with the
        // list empty and sending still paused.
        if (adapter == null) {
            showToast("该设备不支持蓝牙");
            return;
        } else {
            //如果蓝牙功能未开启的话
            if (!adapter.isEnabled()) {
                //弹出开启蓝牙的窗口
                Intent enableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
                context.startActivity(enableIntent);
            }
        }
        LogUtils.e("读取已配对设备");
        Set<BluetoothDevice> devices = adapter.getBondedDevices(); // 设备出现的集合
        LogUtils.e("所有已配对设备：" + devices.toString());
        for (BluetoothDevice d : devices) {
            LogUtils.e("已配对的蓝牙设备   " + d.getName() + "  Mac地址为:" + d.getAddress());
            deviceList.add(d);  //加入到适配器中
            // The adapter is notified once per bonded device, and once above after clearing.
            listViewAdapter.notifyDataSetChanged();
        }
    }


    //=========================================加载蓝牙部分

//    刷新页面
    public void refreshPage() {
        //刷新页面穴位 标题 和穴位图
        Xuewei xuewei = xueweiList.get(xueweiFlag);
        titleTextView.setText(xuewei.getName() + "(" + xuewei.getFangxiang() + ")");
        xueweiImage.setImageBitmap(getLoacalBitmap("jingxue/" + xuewei.getPic()));

        jindu.setText(xueweiFlag + 1 + "/" + xueweiList.size());  //刷新进度
    }



    //==================接收接口传来的数据
    public void requestDeviceData(){
        ReadThread.start(); //开始数据接收流程
    }

    //    接收数据用线程
    Thread ReadThread = new Thread() {

        public void run() {
            Looper.prepare();
            while (isRun) {
                while (getData) {
                    try {
                        // An interrupt is only logged; the loop keeps running until the flags
                        // change.
                        Thread.sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (!isMiss) { //未暂停时正常请求数据
                        ble.sendData(handler);
                    }

                }
            }

            // Nothing is posted to this thread: quitting first lets loop() return and the thread end.
            Looper.myLooper().quit();
            Looper.loop();
        }

    };

    //    蓝牙搜索设备
    Handler selectDvcHandler = new Handler() {
        public void handleMessage(Message msg) {
            hiddenLoading();
            LogUtils.e("----------接收到了设备列表数据------------" + msg.obj.toString());
            BluetoothDevice device = (BluetoothDevice) msg.obj; //获取发过来的obj信息
            deviceList.add(device);
            listViewAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Lowest capped reading of the current point; the "245" branch saves it and resets it to 2500
     * for the next point.
     */
    int score = 2500; //当前穴位检测到的最低值，初始为2500
    int flag = 0;
    int minNumber = 0;

    //    Handler对接收到的数据进行处理
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            sendDataInt = 0;
            //界面已经传来数据 -- 加载 数据填充

            final Map<String, Object> map = (Map<String, Object>) msg.obj; //获取handler得到的对象
            // "242" frames carry a reading and "245" frames advance to the next point; any other
            // value is ignored.
            String frameType = map.get("第二位").toString();  //使用frameType作为串口输入检测分流
            //=======================================
            if (frameType.equals("242")) { //测试结果显示
                // The raw value is divided by 1000 with truncation and capped at 2500: 1,800,000
                // gives 1800, 1,234,999 gives 1234, and 3,000,000 gives 3000, capped to 2500.
                int shengwudian_int = Integer.parseInt(map.get("生物电").toString());
                shengwudian_int = shengwudian_int / 1000;
                if (shengwudian_int>2500) {
                    shengwudian_int = 2500;
                }
                // The gauge gets 2500 minus the reading, so 1800 shows as 700 and a capped 2500
                // shows as 0; a lower reading gives a higher gauge.
                webView.loadUrl("javascript: show(" + (2500-shengwudian_int) + ")");  //向网页发送显示值

                // Keeps the minimum; if no "242" frame came for a point, it keeps 2500.
                if (shengwudian_int<score) { //如果当前读取的值小于设置的最低值，则将最低值替换
                    score = shengwudian_int;
                }
            } else if (frameType.equals("245")) { //=== ok
            //============================================================================
                LogUtils.d("===>>>下一个穴位");
                //进行下一个穴位
                xueweiFlag++;
                // A "245" that arrives after completion pushes the flag past the size and is
                // skipped here, though score is still reset below.
                if (xueweiFlag<=xueweiList.size()) {
                    //保存当前穴位的最低值
                    xueweiList.get(xueweiFlag-1).setScore(score);
                    //判断穴位检测是否越界，越界则不进行刷新操作
                    if (xueweiFlag<xueweiList.size()) {
                        refreshPage();
                    } else {
                        LogUtils.d("测试完成，结束请求线程");
                        showToast("检测完成");
                        getData = false;
                        isRun = false; //停止进程
                        for (int i = 0; i < xueweiList.size(); i++) {
                            LogUtils.d(i+"===>>>"+xueweiList.get(i).getScore());
                        }
                    }
                }

                // Resets on every "245" so the next point's minimum starts fresh.
                score = 2500;
            }
        }
    };
    //处理连接函数的返回值
    Handler connectHandler = new Handler() {

        // msg.obj must be a Boolean; true and false are the only outcomes handled.
        public void handleMessage(Message msg) {
            Boolean connectRes = (Boolean) msg.obj;
            LogUtils.e(connectRes ? "--成功" : "==失败");
            if (connectRes) {
                LogUtils.e("连接成功");
                // Created on the main thread, so the delayed runnable also runs there.
                Handler firstHandler = new Handler();
                final Runnable firstRunnable = new Runnable() {
                    @Override
                    public void run() {
                        isMiss = false; //打开发送数据的开关
                        listView.setVisibility(View.GONE); //隐藏蓝牙列表
                        hiddenLoading();
                    }
                };
                // Sending resumes and the list hides one second after the connection succeeds; the
                // loading indicator stays up until then.
                firstHandler.postDelayed(firstRunnable, 1000);
            } else {
                showToast("连接失败，请重试");
                hiddenLoading();
            }
        }

    };






    /**
     * Binds the point-name title, the confirm area and the progress text; onCreate looks up the
     * same title view again into titleTextView.
     */
    private void initView() {
        jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
        jindu = (TextView) findViewById(R.id.jindu);
    }

    //捕获物理键盘的返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of back, not key repeats, stops the thread and closes the screen;
        // other keys return false for default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            getData = false;
            isRun = false; //停止进程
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




    /*
    点下一步按钮触发的事件
     */
    public void onNextButton(View view) {
        // This is only reached after the "245" for the last point has moved xueweiFlag to the list
        // size; an empty list has nothing to average.
        if (xueweiList.size() > 0 && xueweiFlag >= xueweiList.size()) {
            showToast("穴位测试完成");
            getData = false;
            isRun = false; //停止进程
            System.out.println("---------------停止发送数据---------------");
            int count = 0;
            int scoreSum = 0;
            for (int i = 0; i < xueweiList.size(); i++) {
                count++;
                scoreSum += xueweiList.get(i).getScore();
            }
            // Integer mean: scores 2000, 1800 and 2300 sum to 6100, and 6100 / 3 stores 2033.
            int dingbiaozhi = scoreSum / count;
            YangxingData.getData().setDingbiaozhi(dingbiaozhi);
            startActivity(new Intent(YangxingDingbiaoTestActivity.this, FindYangxingXueweiActivity.class));
        } else {
            showToast("穴位测试未完成");
        }
    }

    ListViewAdapter listViewAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);//统计时长
        //友盟集成
        Map<String, String> map = new HashMap<>();
        LogUtils.e("--->>>"+getClass().getName());
        //进入页面时记录事件
        map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], String.valueOf(1));
        // Android 5.1 and below use onEvent; newer versions use onEventValue with a count of 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) { //6.0以下的安卓版本
            MobclickAgent.onEvent(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map);

        } else {  //6.0以上安卓版本使用下面
            MobclickAgent.onEventValue(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map, 1);
        }
    }

}
