/*
 * Runs a guided point-by-point measurement. onCreate loads point definitions from a JSON asset,
 * expands them into an ordered list of left, right and midline entries, shows the first one and
 * starts a background thread. That thread asks the Bluetooth service for data every 250 ms and
 * passes it the main-thread handler. The handler plots each reading in a WebView page, keeps the
 * lowest reading for the current point and, when the device sends a step code, stores that value
 * and moves on. The volatile flags getData and isRun are shared between the thread and the UI;
 * completion, the back key, onDestroy and the next button all clear them to end polling.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenronix.szf_meridian.Model.TestXuewei;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Measurement state lives in fields shared by onCreate, the polling thread and the main-thread
 * handler, so each instance runs one measurement pass.
 */
public class YuanxueTestActivity extends BaseActivity {

    public static final String ENCODING = "GB2312";

    /**
     * 穴位名称
     */
    private TextView jingluo_xueweimingcheng;
    /**
     * 开始检测的按钮
     */
    private LinearLayout jingluojiance_commit;
    /**
     * 进度
     */
    private TextView jindu;

    /**
     * Ordered list of points to measure: left wrist, right wrist, left leg, right leg, then
     * midline. xueweiFlag indexes into it, and each entry receives its score from the handler.
     */
    List<Xuewei> xueweiList = new ArrayList<>();
    /**
     * Raw entries parsed from the asset; each becomes two xueweiList entries (left and right) or
     * one midline entry.
     */
    List<TestXuewei> testXueweiList = new ArrayList<>();

    TextView titleTextView;
    ImageView xueweiImage;

    WebView webView;

    /**
     * Outer polling condition; the read thread ends only after this is false.
     */
    volatile boolean isRun = true;
    /**
     * Inner polling condition; every stop path in this class clears it together with isRun.
     */
    volatile Boolean getData = true;

    int sendDataInt = 0;

    public BluetoothService ble = BluetoothService.getBle();

    /**
     * Number of step codes received so far, which is also the index of the point currently shown;
     * it starts at 0 for the first point.
     */
    int xueweiFlag = 0;


    Context context = this;


    /**
     * Polls the device on its own thread so the 250 ms sleeps never block the UI.
     */
    Thread ReadThread = new Thread() {

        @Override
        public void run() {
            Looper.prepare();

            while (isRun) {
                while (getData) {
                    try {
                        sleep(250);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Replies reach the main thread through handler, where each reading is
                    // processed.
                    ble.sendData(YuanxueTestActivity.this.handler);
                }
            }
            // Nothing is posted to this thread: quitting first lets loop() return and the thread end.
            Looper.myLooper().quit();
            Looper.loop();
        }
    };

    /**
     * Hides the loading indicator on any message and ignores the message content.
     */
    Handler selectDvcHandler = new Handler() {
        public void handleMessage(Message msg) {
            hiddenLoading();
        }

        ;
    };

    /**
     * 记录每个穴位采集的最小值
     */
    int score = 2500;

    int flag = 0;

    int minNumber = 0;

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and can touch views and the WebView. Each message's obj must be a Map holding the device
     * code and, for readings, the value.
     */
    Handler handler = new Handler() {

        public void handleMessage(android.os.Message msg) {

            sendDataInt = 0;
            Map<String, Object> map = (Map<String, Object>) msg.obj;

            // The code under "第二位" selects the branch; messages with any other code are ignored
            // apart from the counter reset above.
            String deviceCode = map.get("第二位").toString();
            if (deviceCode.equals("242")) {
                // The raw value is divided by 1000 and capped at 2500. For example, 1,800,000
                // gives num 1800 and the page receives show(700), while 3,000,000 gives 3000, is
                // capped to 2500 and shows 0.
                int num = (Integer.parseInt(map.get("生物电").toString())) / 1000;
                if (num > 2500) {
                    num = 2500;
                }
                //穴位测量，发回的都是生物电
                webView.loadUrl("javascript: show(" + (2500 - num) + ")");

                // Keeps the lowest capped reading for the current point; score holds 2500 until a
                // lower value arrives.
                if (num<score) {
                    score = num;
                }

            }  else if (deviceCode.equals("245")) {
                LogUtils.d("===>>>下一个穴位");
                //跳转下一个穴位
                xueweiFlag++;
                // A step code that arrives after the last point has been stored only resets score
                // below and touches no list entry.
                if (xueweiFlag > xueweiList.size()) {
                    //最后一次跳转了，处理完成之后即可返回

                } else {

                    //当前穴位的得分
                    xueweiList.get(xueweiFlag - 1).setScore(score);


                    // After the increment, xueweiFlag points at the next entry. For 24 points, the
                    // 24th step code stores point 23's score and reaches the completion branch
                    // instead of refreshing.
                    if (xueweiFlag < xueweiList.size()) {

                        refreshPage();
                    } else {
                        LogUtils.d("测试完成，结束请求线程");
                        showToast("检测完成");

                        // Clearing both flags ends the polling loops so the read thread can end.
                        getData = false;

                        isRun = false;
                        for (int i=0;i<xueweiList.size();i++){

                            LogUtils.d(i+"===>>>"+xueweiList.get(i).getScore());
                        }

                    }
                }

                // Resets the minimum after every step code so that the next point starts from the
                // cap again.
                score =2500;



            }
        }

        ;

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Session-duration tracking, paired with the analytics agent's pause call elsewhere in the
        // lifecycle.
        UMGameAgent.onResume(context);//统计时长


        Map<String, String> map = new HashMap<>();
        LogUtils.e("--->>>" + getClass().getName());
        // The event key is the simple class name, taken as the last dot-separated part of the full
        // name, with the value "1".
        map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], String.valueOf(1));
        // API 22 and below records a plain event; newer versions record the same event with a
        // numeric value of 1.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map);
        } else {
            MobclickAgent.onEventValue(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map, 1);
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yuanxue_test);

//并给按钮和文本框控件初始化。
        initView();

        // Only the first line of the asset is read, so the whole JSON must sit on that single
        // line.
        String json = "";
        try {
            InputStream inputStream = getAssets().open("jingluoData.txt");//文件名
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream,"UTF-8"));
            json = br.readLine();
            br.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        LogUtils.d("----");
        LogUtils.d("---->>>>"+json);
        LogUtils.d("----");

        JSONArray xuewei=null;
        JSONObject result=null;
        try {
            result = new JSONObject(json);
            // getString throws JSONException when "res" is absent, and in that case the "xuewei"
            // array is never read.
            result.getString("res");
            xuewei = result.getJSONArray("xuewei");
        } catch (JSONException e) {
            e.printStackTrace();
        }


        if(xuewei.length()>0) {
            //依次取其中的JSONObject再取别的东西
            for (int i = 0; i < xuewei.length(); i++) {
                JSONObject entry = null;
                try {
                    entry = (JSONObject) xuewei.get(i);
                    // Any missing or mistyped key makes getInt or getString throw, so that entry
                    // is skipped and the remaining entries are still parsed.
                    TestXuewei xueweiMoudle = new TestXuewei(entry.getInt("jingluo_id"),entry.getInt("id"),
                            entry.getString("right_img"),entry.getString("left_img"),
                            entry.getString("location"),entry.getInt("left_x"),
                            entry.getInt("left_y"),entry.getString("name"),
                            entry.getInt("right_x"),entry.getInt("right_y"),
                            entry.getString("en_name"),entry.getString("code"),
                            entry.getDouble("xishu"),entry.getInt("zuoyou"),
                            entry.getInt("shoujiao"),entry.getString("pic"));
                    testXueweiList.add(xueweiMoudle);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }


        List<Xuewei> leftList = new ArrayList<>();//左腕
        List<Xuewei> rightList = new ArrayList<>();//右腕
        List<Xuewei> leftListB = new ArrayList<>();//左腿
        List<Xuewei> rightListB = new ArrayList<>();//右腿
        List<Xuewei> bothList = new ArrayList<>(); //任督两经

        // Entries are split by limb (shoujiao 0 or 1) and side flag (zuoyou 1 for paired sides, 2
        // for midline). An entry with any other combination is dropped.
        for (int i = 0; i < testXueweiList.size(); i++) {
            TestXuewei tx = testXueweiList.get(i);
            if (tx.getShoujiao() == 0 && tx.getZuoyou() == 1) {

                //左腕
                Xuewei leftXuewei = new Xuewei();
                leftXuewei.setJingluo_id(tx.getJingluo_id());
                leftXuewei.setId(tx.getId());
                leftXuewei.setLocation(tx.getLocation());
                leftXuewei.setName(tx.getName());
                leftXuewei.setEn_name(tx.getEn_name());
                leftXuewei.setCode(tx.getCode());
                leftXuewei.setXishu(tx.getXishu());
                leftXuewei.setShoujiao(tx.getShoujiao());
                leftXuewei.setImage(tx.getLeft_img());
                leftXuewei.setX(tx.getLeft_x());
                leftXuewei.setY(tx.getLeft_y());
                leftXuewei.setPic(tx.getPic());

                leftList.add(leftXuewei);

                //右腕
                Xuewei rightXuewei = new Xuewei();
                rightXuewei.setJingluo_id(tx.getJingluo_id());
                rightXuewei.setId(tx.getId());
                rightXuewei.setLocation(tx.getLocation());
                rightXuewei.setName(tx.getName());
                rightXuewei.setEn_name(tx.getEn_name());
                rightXuewei.setCode(tx.getCode());
                rightXuewei.setXishu(tx.getXishu());
                rightXuewei.setShoujiao(tx.getShoujiao());
                rightXuewei.setImage(tx.getRight_image());
                rightXuewei.setX(tx.getRight_x());
                rightXuewei.setY(tx.getRight_y());
                rightXuewei.setPic(tx.getPic());

                rightList.add(rightXuewei);
            }

            if (tx.getShoujiao() == 1 && tx.getZuoyou() == 1) {

                //左腿
                Xuewei leftXuewei = new Xuewei();
                leftXuewei.setJingluo_id(tx.getJingluo_id());
                leftXuewei.setId(tx.getId());
                leftXuewei.setLocation(tx.getLocation());
                leftXuewei.setName(tx.getName());
                leftXuewei.setEn_name(tx.getEn_name());
                leftXuewei.setCode(tx.getCode());
                leftXuewei.setXishu(tx.getXishu());
                leftXuewei.setShoujiao(tx.getShoujiao());
                leftXuewei.setImage(tx.getLeft_img());
                leftXuewei.setX(tx.getLeft_x());
                leftXuewei.setY(tx.getLeft_y());
                leftXuewei.setPic(tx.getPic());

                leftListB.add(leftXuewei);

                //右腿
                Xuewei rightXuewei = new Xuewei();
                rightXuewei.setJingluo_id(tx.getJingluo_id());
                rightXuewei.setId(tx.getId());
                rightXuewei.setLocation(tx.getLocation());
                rightXuewei.setName(tx.getName());
                rightXuewei.setEn_name(tx.getEn_name());
                rightXuewei.setCode(tx.getCode());
                rightXuewei.setXishu(tx.getXishu());
                rightXuewei.setShoujiao(tx.getShoujiao());
                rightXuewei.setImage(tx.getRight_image());
                rightXuewei.setX(tx.getRight_x());
                rightXuewei.setY(tx.getRight_y());
                rightXuewei.setPic(tx.getPic());

                rightListB.add(rightXuewei);
            }

            // A midline point gets one entry with the right-side image and coordinates, and no pic
            // or side label.
            if (tx.getZuoyou() == 2) {

                //任督两脉
                Xuewei bothXuewei = new Xuewei();
                bothXuewei.setJingluo_id(tx.getJingluo_id());
                bothXuewei.setId(tx.getId());
                bothXuewei.setLocation(tx.getLocation());
                bothXuewei.setName(tx.getName());
                bothXuewei.setEn_name(tx.getEn_name());
                bothXuewei.setCode(tx.getCode());
                bothXuewei.setXishu(tx.getXishu());
                bothXuewei.setShoujiao(tx.getShoujiao());
                bothXuewei.setImage(tx.getRight_image());
                bothXuewei.setX(tx.getRight_x());
                bothXuewei.setY(tx.getRight_y());

                bothList.add(bothXuewei);
            }
        }

        // The side labels are shown in the title and logged by onNextButton.
        for (int i = 0; i < leftList.size(); i++) {
            leftList.get(i).setFangxiang("左");
        }

        for (int i = 0; i < rightList.size(); i++) {
            rightList.get(i).setFangxiang("右");
        }

        for (int i = 0; i < leftListB.size(); i++) {
            leftListB.get(i).setFangxiang("左");
        }

        for (int i = 0; i < rightListB.size(); i++) {
            rightListB.get(i).setFangxiang("右");
        }

        // This concatenation order fixes the measurement order and the index pairing used in
        // onNextButton.
        xueweiList.addAll(leftList);
        xueweiList.addAll(rightList);
        xueweiList.addAll(leftListB);
        xueweiList.addAll(rightListB);
        xueweiList.addAll(bothList);

        // With no points, the views, the WebView and the polling thread are never set up.
        if (xueweiList.size() > 0) {
            Xuewei first = xueweiList.get(0);
            //设置穴位名称
            titleTextView = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
            titleTextView.setText(first.getName()+"("+first.getFangxiang()+")");

            //设置穴位图片
            xueweiImage = (ImageView)findViewById(R.id.xueweiImage);
            Bitmap image = getLoacalBitmap("jingxue/"+first.getPic());
            xueweiImage.setImageBitmap(image);

            webView = (WebView) findViewById(R.id.webview);

            //允许使用JS
            webView.getSettings().setJavaScriptEnabled(true);
            // 设置js接口类
            webView.addJavascriptInterface(this, "Android");
            // 设置加载地址

             String url = "file:///android_asset/index.htm";
            webView.loadUrl(url);


            webView.setHorizontalScrollBarEnabled(false);
            webView.setVerticalScrollBarEnabled(false);



            //启动请求线程
            requestDeviceData();
        }

        // The int sum is computed before string concatenation, so the first point shows as "1/24"
        // for 24 points.
        jindu.setText(xueweiFlag+1+"/"+xueweiList.size());
    }


    /**
     * 设置穴位图片和穴位名称
     */
    public void refreshPage(){

        // Shows the point at the current xueweiFlag, so it is called only after the handler has
        // advanced the counter and confirmed it is still within the list.
        Xuewei xuewei = xueweiList.get(xueweiFlag);

        //设置穴位名称
        titleTextView.setText(xuewei.getName()+"("+xuewei.getFangxiang()+")");

        //设置穴位图片
        Bitmap image = getLoacalBitmap("jingxue/"+xuewei.getPic());
        xueweiImage.setImageBitmap(image);

        // Progress is 1-based; after the first step code xueweiFlag is 1 and the text reads "2/N".
        jindu.setText(xueweiFlag+1+"/"+xueweiList.size());

    }

    /**
     * 启动向设备请求数据的线程
     */
    public void requestDeviceData() {
        // A Thread can be started only once, so this is called once per activity instance, from
        // onCreate.
        ReadThread.start();

    }

    private void initView() {
        jingluo_xueweimingcheng = (TextView) findViewById(R.id.jingluo_xueweimingcheng);
        jingluojiance_commit = (LinearLayout) findViewById(R.id.jingluojiance_commit);
        jindu = (TextView) findViewById(R.id.jindu);

    }


	/**
	 * 监听返回按钮事件
	 *
	 * @param keyCode
	 * @param event
	 * @return
	 */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event stops polling and closes the screen; repeats and other
        // keys return false without being handled here.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {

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

    public void onNextButton(View view){

        // Clearing both flags ends polling before the scores are read.
        getData = false;

        isRun = false;
        System.out.println("---------------停止发送数据---------------");
        //打印每个穴位的经络ID和方向
        for (int i=0;i<xueweiList.size();i++){
            Xuewei xuewei = xueweiList.get(i);
            LogUtils.d("经络ID--->>>"+xuewei.getJingluo_id()+"---方向--->>>"+xuewei.getFangxiang());
        }
        //拿到数据依次取分值
        if(xueweiList.size() == 24){
            List<Xuewei> temXueweiList = new ArrayList<>();
            // Each index is paired with the one six places later, giving the order
            // 0,6,1,7,12,18,13,19,2,8,3,9,14,20,15,21,4,10,5,11,16,22,17,23.
            temXueweiList.add(xueweiList.get(0));
            temXueweiList.add(xueweiList.get(6));

            temXueweiList.add(xueweiList.get(1));
            temXueweiList.add(xueweiList.get(7));

            temXueweiList.add(xueweiList.get(12));
            temXueweiList.add(xueweiList.get(18));

            temXueweiList.add(xueweiList.get(13));
            temXueweiList.add(xueweiList.get(19));

            temXueweiList.add(xueweiList.get(2));
            temXueweiList.add(xueweiList.get(8));

            temXueweiList.add(xueweiList.get(3));
            temXueweiList.add(xueweiList.get(9));

            temXueweiList.add(xueweiList.get(14));
            temXueweiList.add(xueweiList.get(20));

            temXueweiList.add(xueweiList.get(15));
            temXueweiList.add(xueweiList.get(21));

            temXueweiList.add(xueweiList.get(4));
            temXueweiList.add(xueweiList.get(10));

            temXueweiList.add(xueweiList.get(5));
            temXueweiList.add(xueweiList.get(11));

            temXueweiList.add(xueweiList.get(16));
            temXueweiList.add(xueweiList.get(22));

            temXueweiList.add(xueweiList.get(17));
            temXueweiList.add(xueweiList.get(23));

            // Scores are joined with a comma after each one.
            String scores = "";
            for (int i=0;i<24;i++){
                scores += temXueweiList.get(i).getScore()+",";
            }

            // The trailing comma is dropped before logging, so 24 scores produce 23 separators.
            LogUtils.d(scores.substring(0,scores.length()-1));

        }


    }


}
