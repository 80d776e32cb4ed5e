/*
 * Lets the user pick Jingluo and Shuxue entries with toggle buttons, asks the server for the
 * matching Xuewei entries, and then hands off to the Bluetooth device. The three lists are created
 * in onResume. onJingluoButton, onShuxueButton and the select-all checkbox fill them, and start
 * reads them, so onResume must run before any of those callbacks. start checks the choice, stores
 * it in the shared JingluoPinghengData holder, posts it and parses the reply into xueweiList. It
 * then asks the device for data: either the handler gets the device reply and opens the test
 * screen, or a one-second timer opens the connection screen instead.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.Tools.BlueToothDeviceConnetActivity;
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

public class JingxueXuanzeActivity extends BaseActivity {

    Context context = this;

    /**
     * Selected Jingluo entries, at most one per id; null until the first onResume, so every
     * handler below depends on onResume having run.
     */
    List<Jingluo> jingluoList;
    /**
     * Selected Shuxue entries, toggled by id in the same way as jingluoList.
     */
    List<Shuxue> shuxueList;
    /**
     * Xuewei entries parsed from the last successful server reply; this list object is what gets
     * handed to JingluoPinghengData.
     */
    List<Xuewei> xueweiList;

    /**
     * Shared Bluetooth service instance; start passes it the handler that receives the device
     * reply.
     */
    public BluetoothService ble = BluetoothService.getBle();

    CheckBox quanxuan;

    /**
     * Set by handler when the device answers; the one-second timer in start reads it to decide
     * whether to fall back to the connection screen.
     */
    boolean sendSuccess = false;

    /**
     * Passed as the "mark" extra to whichever next screen is opened.
     */
    String mark = "jingluo";
    /**
     * Display names for the select-all path: index i is the name of the Jingluo with id i + 1, so
     * the array must keep twelve entries in that order.
     */
    String[] names = {"手太阴肺经", "手阳明大肠经", "足阳明胃经", "足太阴脾经", "手少阴心经",
            "手太阳小肠经", "足太阳膀胱经", "足少阴肾经", "手厥阴心包经", "手少阳三焦经", "足少阳胆经","足厥阴肝经"};

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计start
        UMGameAgent.onResume(context);
        Map<String, String> map = new HashMap<String, String>();
        LogUtils.e("--->>>"+JingxueXuanzeActivity.this.getClass().getName());
        // The event key is the simple class name: splitting the full name on dots and taking the
        // last part gives "JingxueXuanzeActivity", mapped to "1".
        map.put(this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length - 1], String.valueOf(1));
        // Up to API 22 the plain event call is used; newer versions send the same map with a
        // numeric value of 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length - 1], map);
        } else {
            MobclickAgent.onEventValue(context, this.getClass().getName().split("\\.")[this.getClass().getName().split("\\.").length - 1], map, 1);
        }
        //友盟统计end
        // Only the first time: a pause keeps the choice that the buttons show.
        if (jingluoList == null) {
            jingluoList = new ArrayList<>();
            shuxueList = new ArrayList<>();
            xueweiList = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingxue_xuanze);
        quanxuan = (CheckBox) findViewById(R.id.quanxuan);
        // Select-all rebuilds the whole list instead of toggling: checking replaces any manual
        // picks with all twelve entries, and unchecking clears every pick, including ones made by
        // hand.
        quanxuan.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (quanxuan.isChecked()) {
                    LogUtils.e("全选");
                    // Clearing first keeps each id in the list only once, even when some were
                    // already picked by hand.
                    jingluoList.clear();
                    for (int i = 0; i < 12; i++) {
                        // Button i is looked up as jl_btn_1 plus i, which needs the twelve button
                        // ids to be consecutive in resource order.
                        Button button = (Button) findViewById(i + R.id.jl_btn_1);
                        button.setBackgroundResource(R.drawable.jingluo_selected);
                        Jingluo jingluo = new Jingluo();
                        jingluo.setId(i + 1);
                        jingluo.setName(names[i]);
                        jingluoList.add(jingluo);
                    }
                } else {
                    LogUtils.e("全不选");
                    for (int i = 0; i < 12; i++) {
                        Button button = (Button) findViewById(i + R.id.jl_btn_1);
                        button.setBackgroundResource(R.drawable.jingluo_unselected);
                    }
                    jingluoList.clear();
                }
            }
        });
    }

    /**
     * Button handler that checks the choice, sends it to the server and, on a success reply,
     * starts the device exchange.
     */
    public void start(View view) {
        if (jingluoList.size() == 0) {
            showToast("请选择经络");
            return;
        }
        if (shuxueList.size() == 0) {
            showToast("请选择腧穴");
            return;
        }
        // At least twelve combinations are required: 3 Jingluo by 4 Shuxue gives 12 and passes,
        // while 2 by 5 gives 10 and is rejected.
        if (jingluoList.size()*shuxueList.size() < 12) {
            showToast("经络或穴位选择过少");
            return;
        }

        // Ids are joined with commas: ids 1, 3 and 7 give "1,3,7,", and the substring below drops
        // the final comma. The checks above make sure both strings are non-empty, so the substring
        // end never goes below zero.
        String jingluoIds = "";
        String jingxueIds = "";
        for (int i = 0; i < jingluoList.size(); i++) {
            Jingluo jingluo = jingluoList.get(i);
            jingluoIds += jingluo.getId() + ",";
        }
        for (int i = 0; i < shuxueList.size(); i++) {
            Shuxue shuxue = shuxueList.get(i);
            jingxueIds += shuxue.getId() + ",";
        }
        jingluoIds = jingluoIds.substring(0, jingluoIds.length() - 1);
        jingxueIds = jingxueIds.substring(0, jingxueIds.length() - 1);

        // The selection is stored before the request, so the shared holder already has it even if
        // the request fails.
        JingluoPinghengData.getJingluoPinghengData().setJingluoList(jingluoList);
        JingluoPinghengData.getJingluoPinghengData().setShuxueList(shuxueList);

        // Both id lists travel as query-string parameters on a POST, together with the user's id
        // and key.
        RequestParams rp = new RequestParams();
        LogUtils.e(jingluoIds + "---" + jingxueIds + "---" + getUser_2().getTrueId());
        rp.addQueryStringParameter("jingluoId", jingluoIds);
        rp.addQueryStringParameter("jingxueAttrId", jingxueIds);
        rp.addQueryStringParameter("id", getUser_2().getTrueId() + "");
        rp.addQueryStringParameter("key", getUser_2().getKey());

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,
                Final.httpUrl + "JlBalance.do?requestType=2",
                rp,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("网络请求成功！");
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject response = new JSONObject(result);
                            // Only res "1001" goes on to the device; any other code shows its msg.
                            if (response.getString("res").equals("1001")) {
                                // A second tap on start fills the list anew.
                                xueweiList.clear();
                                // Every field is read with a strict getter, so one missing key
                                // throws JSONException and ends the whole parse in the catch
                                // below.
                                JSONArray jsonArray = response.getJSONArray("listJinxue");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jingxue = jsonArray.getJSONObject(i);


                                    Xuewei xuewei = new Xuewei();
                                    xuewei.setJingluo_id(jingxue.getInt("jingluo_id"));
                                    xuewei.setId(jingxue.getInt("jingxueId"));
                                    xuewei.setJingluo_name(jingxue.getString("jingluoName"));
                                    xuewei.setName(jingxue.getString("name"));
                                    xuewei.setXishu(jingxue.getDouble("xishu"));
                                    xuewei.setPic(jingxue.getString("pic"));
                                    xuewei.setCode(jingxue.getString("code"));
                                    xuewei.setType_name(jingxue.getString("type_name"));

                                    // A non-empty yuanxue string marks the point as yuanxue; an
                                    // empty one marks it as not.
                                    if(jingxue.getString("yuanxue").equals("")){
                                        xuewei.setIsYuanxue(false);
                                    }else{
                                        xuewei.setIsYuanxue(true);
                                    }

                                    xueweiList.add(xuewei);

                                }
                                // The list is stored before the empty check, so an empty reply
                                // still replaces the Xuewei list held by JingluoPinghengData.
                                JingluoPinghengData.getJingluoPinghengData().setXueweiList(xueweiList);
                                if (xueweiList.size() == 0) {
                                    showToast("选择有误");
                                    return;
                                }

                                // The handler field below is what receives the device's reply.
                                ble.sendData(handler);

                                showLoading();
                                sendSuccess = false;

                                // If no device reply has arrived 1000 ms after the request to the
                                // device, this opens the Bluetooth connection screen with the same
                                // mark and closes this one. This Runnable and handler both run on
                                // the main looper, so sendSuccess is read without extra
                                // synchronization.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!sendSuccess) {
                                            Intent intent = new Intent();
                                            intent.setClass(context, BlueToothDeviceConnetActivity.class);
                                            intent.putExtra("mark", mark);
                                            context.startActivity(intent);
                                            hiddenLoading();
                                            finish();
                                        }
                                    }
                                }, 1000);
                            } else {
                                // Other replies show the server's msg text and leave the screen
                                // open for another try.
                                showToast(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据有误");
                        }

                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        LogUtils.d("网络请求失败！");
                        // A network failure only shows a toast; the selection stays stored in
                        // JingluoPinghengData.
                        showToast("网络请求失败！");
                    }
                }
        );
    }


    /**
     * Toggles one Jingluo button. The id comes from the view's tag, which must parse as an
     * integer, and the name comes from the button text. With tag "3", a first tap adds id 3 and
     * shows the selected background; a second tap removes it and restores the unselected one.
     */
    public void onJingluoButton(View view) {
        Button button = (Button) findViewById(view.getId());
        Jingluo jingluo = new Jingluo();
        jingluo.setId(Integer.parseInt(view.getTag().toString()));
        jingluo.setName(button.getText().toString());

        boolean jingluoExit = false;
        Jingluo tempJingluo;
        // Matching is by id only, so a second tap removes the stored entry even though a fresh
        // Jingluo object was built for this tap.
        for (int i = 0; i < jingluoList.size(); i++) {
            tempJingluo = jingluoList.get(i);
            if (tempJingluo.getId() == jingluo.getId()) {
                jingluoList.remove(tempJingluo);
                jingluoExit = true;
            }
        }
        if (jingluoExit) {
            button.setBackgroundResource(R.drawable.jingluo_unselected);
        } else {
            jingluoList.add(jingluo);
            button.setBackgroundResource(R.drawable.jingluo_selected);
        }
        LogUtils.e("------>>>" + jingluo.getName());
        LogUtils.e("------>>>选中的经络数：" + jingluoList.size());
    }

    /**
     * Same toggle as onJingluoButton, applied to shuxueList with the shuxue backgrounds.
     */
    public void onShuxueButton(View view) {
        Button button = (Button) findViewById(view.getId());
        Shuxue shuxue = new Shuxue();
        shuxue.setId(Integer.parseInt(view.getTag().toString()));
        shuxue.setName(button.getText().toString());

        boolean shuxueExit = false;
        Shuxue tempShuxue;
        for (int i = 0; i < shuxueList.size(); i++) {
            tempShuxue = shuxueList.get(i);
            if (tempShuxue.getId() == shuxue.getId()) {
                shuxueList.remove(tempShuxue);
                shuxueExit = true;
            }
        }
        if (shuxueExit) {
            button.setBackgroundResource(R.drawable.shuxue_unselected);
        } else {
            shuxueList.add(shuxue);
            button.setBackgroundResource(R.drawable.shuxue_selected);
        }
        LogUtils.e("------>>>" + shuxue.getName());
        LogUtils.e("------>>>选中的腧穴数：" + shuxueList.size());
    }

    /**
     * Created on the main thread along with the activity, so its messages run there too. A device
     * reply sets sendSuccess so the pending timer does nothing, then opens JingluoTestActivity and
     * closes this screen.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            hiddenLoading();
            String result = msg.obj.toString();
            LogUtils.d("----------接收到了数据------------" + result);
            sendSuccess = true;

            //下一步
            Intent intent = new Intent();
            intent.setClass(context, JingluoTestActivity.class);
            intent.putExtra("mark", mark);
            context.startActivity(intent);
            hiddenLoading();
            finish();
        }

    };
}
