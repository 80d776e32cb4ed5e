/*
 * A card page with two buttons that start a meridian test flow, both refused when the user's
 * remaining time is zero or less. The first stores the typed phone and name in the shared
 * JingluoPinghengData and opens a selection screen. The second fills that shared data with fixed
 * meridian ids 1 to 12 and one attribute of id 6, then POSTs the same choice to the server. It
 * parses the returned points into xueweiList and asks the Bluetooth service to send, passing the
 * page's handler. The handler and a one-second timer share the sendSuccess flag: if the handler
 * runs first, the test screen opens, otherwise the device-connect screen opens.
 */
package com.zenronix.szf_meridian.views;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenronix.szf_meridian.JingluoPingheng.JingluoTestActivity;
import com.zenronix.szf_meridian.JingluoPingheng.JingxueXuanzeActivity;
import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.Tools.BlueToothDeviceConnetActivity;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.User.User;
import com.zenronix.szf_meridian.base.BaseCardLayout;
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

public class JingluoPingheng_Page extends BaseCardLayout{
    EditText phoneEdit;
    EditText nameEdit;
    Context context;

    /**
     * Taken from BluetoothService.getBle() once, in the constructor, and used only to call
     * sendData.
     */
    public BluetoothService ble;
    /**
     * Set true by the handler when a message arrives. Cleared before each timed wait and read by
     * the delayed runnable to choose between the test screen and the connect screen.
     */
    boolean sendSuccess;
    public JingluoPingheng_Page(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        ble= BluetoothService.getBle();
        sendSuccess=false;
    }

    /**
     * One list is reused across clicks of the balance button. It is cleared at the start of each
     * click and refilled from the server reply.
     */
    List<Xuewei> xueweiList;
    @Override
    protected void findViews() {
        super.findViews();
        View rootView = inflate(getContext(), R.layout.view_main_jingluopingheng, this);
        phoneEdit= (EditText) rootView.findViewById(R.id.phone_edit);
        nameEdit= (EditText) rootView.findViewById(R.id.name_edit);
        xueweiList=new ArrayList<Xuewei>();
        Button shuxueceshi= (Button) rootView.findViewById(R.id.shuxueceshi);
        shuxueceshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // A remaining time of zero or less shows a toast and stops the click, so the
                // shared data is not touched.
                if(User.getUser().getLoseTime()<=0){
                    showToast("剩余时间不足，请充值");
                    return;
                }
                // The phone and name are stored before the selection screen opens.
                JingluoPinghengData.getJingluoPinghengData().setPhone(phoneEdit.getText().toString());
                JingluoPinghengData.getJingluoPinghengData().setName(nameEdit.getText().toString());
                showLoading();
                hiddenLoading();
                Intent intent=new Intent();
                intent.setClass(context,JingxueXuanzeActivity.class);
                context.startActivity(intent);
                return;
            }
        });
        Button pinghengceshi= (Button) rootView.findViewById(R.id.pinghengceshi);
        pinghengceshi.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same time check as the first button, done before any shared data or network
                // work.
                if(User.getUser().getLoseTime()<=0){
                    showToast("剩余时间不足，请充值");
                    return;
                }
                hiddenLoading();
                JingluoPinghengData.getJingluoPinghengData().setPhone(phoneEdit.getText().toString());
                JingluoPinghengData.getJingluoPinghengData().setName(nameEdit.getText().toString());
                showLoading();
                // Clearing first stops points from an earlier click being mixed into this
                // request's results.
                xueweiList.clear();
                List<Jingluo> jingluoList=new ArrayList<Jingluo>();
                // Ids 1 to 12 inclusive give twelve Jingluo entries, matching the twelve ids sent
                // in the jingluoId parameter below.
                for(int i=1;i<=12;i++){
                    Jingluo jingluo=new Jingluo();
                    jingluo.setId(i);
                    jingluoList.add(jingluo);
                }
                // Id 6 here matches the jingxueAttrId value "6" sent to the server. The shared
                // data and the request describe the same selection.
                Shuxue shuxue=new Shuxue();
                shuxue.setName("原穴");
                shuxue.setId(6);
                List<Shuxue> shuxueList=new ArrayList<>();
                shuxueList.add(shuxue);
                JingluoPinghengData.getJingluoPinghengData().setJingluoList(jingluoList);
                JingluoPinghengData.getJingluoPinghengData().setShuxueList(shuxueList);
                RequestParams params = new RequestParams();
                LogUtils.e("---"+User.getUser().getTrueId());
                params.addQueryStringParameter("jingluoId","1,2,3,4,5,6,7,8,9,10,11,12");
                params.addQueryStringParameter("jingxueAttrId","6");
                // Appending "" turns the numeric id into the string that addQueryStringParameter
                // takes.
                params.addQueryStringParameter("id",User.getUser().getTrueId()+"");
                params.addQueryStringParameter("key",User.getUser().getKey());
                HttpUtils httpUtils = new HttpUtils();
                // The parameters go on the query string even though the method is POST. The
                // endpoint is Final.httpUrl followed by JlBalance.do with requestType=2.
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"JlBalance.do?requestType=2", params, new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("网络请求成功！");
                        hiddenLoading();
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject jsonObj =new JSONObject(result);
                            String res=jsonObj.getString("res");
                            // Only a res of "1001" is acted on. Any other value ends here, with
                            // loading already hidden. A missing key throws JSONException, which is
                            // caught below with a toast. In that case the list can be left partly
                            // filled.
                            if(res.equals("1001")){
                                JSONArray listJinxue=jsonObj.getJSONArray("listJinxue");
                                for (int i = 0; i < listJinxue.length(); i++) {
                                    // Every element must contain all nine keys read here. getInt,
                                    // getString and getDouble throw JSONException when a key is
                                    // missing, and that ends the loop.
                                    JSONObject jinxue= listJinxue.getJSONObject(i);
                                    Xuewei xuewei=new Xuewei();
                                    xuewei.setJingluo_id(jinxue.getInt("jingluo_id"));
                                    xuewei.setId(jinxue.getInt("jingxueId"));
                                    xuewei.setJingluo_name(jinxue.getString("jingluoName"));
                                    xuewei.setName(jinxue.getString("name"));
                                    xuewei.setXishu(jinxue.getDouble("xishu"));
                                    xuewei.setPic(jinxue.getString("pic"));
                                    xuewei.setCode(jinxue.getString("code"));
                                    xuewei.setType_name(jinxue.getString("type_name"));
                                    // The flag is true when the yuanxue field holds any non-empty
                                    // text, and false when it is an empty string.
                                    xuewei.setIsYuanxue(!jinxue.getString("yuanxue").equals(""));
                                    xueweiList.add(xuewei);
                                }
                                JingluoPinghengData.getJingluoPinghengData().setXueweiList(xueweiList);

                                // The attribute list is set again with the same single id-6 entry,
                                // now that the server reply has been accepted.
                                Shuxue shuxue=new Shuxue();
                                shuxue.setId(6);
                                shuxue.setName("原穴");
                                List<Shuxue> shuxueList=new ArrayList<Shuxue>();
                                shuxueList.add(shuxue);
                                JingluoPinghengData.getJingluoPinghengData().setShuxueList(shuxueList);
                                // An empty point list shows a toast and stops before any Bluetooth
                                // work. The empty list has already been stored in the shared data
                                // at this point.
                                if(xueweiList.size()==0){
                                    showToast("选择有误");
                                    return;
                                }
                                // The page's handler is passed in. Its handleMessage is what sets
                                // sendSuccess and opens the test screen.
                                ble.sendData(handler);
                                showLoading();
                                // Cleared for this attempt, so the runnable below judges only a
                                // message that arrives after this send.
                                sendSuccess=false;
                                // After 1000 ms, if no message has set sendSuccess, loading is
                                // hidden and the device-connect screen opens with the extra "mark"
                                // set to "yuanxue".
                                new Handler().postDelayed(new Runnable(){
                                    @Override
                                    public void run() {
                                        LogUtils.d("连接设备");
                                        if(!sendSuccess){
                                            hiddenLoading();
                                            Intent intent=new Intent();
                                            intent.setClass(context, BlueToothDeviceConnetActivity.class);
                                            intent.putExtra("mark","yuanxue");
                                            context.startActivity(intent);
                                        }
                                    }
                                }, 1000);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            showToast("数据有误");
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hiddenLoading();
                        showToast("网络请求失败");
                        LogUtils.d("网络请求失败！");
                    }
                });

            }
        });
    }

    /**
     * Built when the page is constructed, with the no-argument Handler, so it is bound to the
     * looper of the constructing thread. It expects msg.obj to be non-null, because it calls
     * toString on it while logging.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
            hiddenLoading();
            // Setting the flag here makes the pending timed runnable skip the device-connect
            // screen, as long as this runs within its 1000 ms wait.
            sendSuccess=true;
            Intent intent=new Intent();
            intent.setClass(context,JingluoTestActivity.class);
            context.startActivity(intent);
        }
    };
}
