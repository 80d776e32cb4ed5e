/*
 * Registers a new account in two steps. First a code request to sendCode.do, allowed only once the
 * phone has 11 characters and the password 6 to 12; then a POST to memberMobileReg.do with the
 * phone, the code and the md5 result of the password. A successful code request sets isOk and
 * starts the one MyCount timer, and CommitRegister sends nothing until isOk is set. The timer
 * shows the seconds left on the code button and keeps it unclickable until the minute runs out;
 * onDestroy cancels it.
 */
package com.zenronix.szf_meridian.Login;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity {

    Context context=this;
    EditText register_username,register_password,register_yzm;
    Button register_btn,yzm_btn;

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initView();
    }


    private void initView() {

        register_username= (EditText) findViewById(R.id.register_username);
        register_password= (EditText) findViewById(R.id.register_password);
        register_yzm= (EditText) findViewById(R.id.register_yzm);
        yzm_btn= (Button) findViewById(R.id.yzm_btn);
        register_btn= (Button) findViewById(R.id.register_btn);
        countDown=new MyCount(60000,1000);
         /* 立即注册按钮 */
        register_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommitRegister();
            }
        });
         /* 获取验证码 */
        yzm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                getYanZhengMa();

            }
        });
        

    }
    /**
     * Set only by a successful code request and never cleared, so after one success the register
     * button works even after the count-down has ended.
     */
    private boolean isOk=false;
    private MyCount countDown;
    /**
     * Checks both fields before asking for a code. The trimmed phone must be exactly 11 characters
     * and the trimmed password 6 to 12, so a 13-character password is rejected and the password
     * field cleared. A bad phone only shows a toast and leaves both fields as they are.
     */
    private void getYanZhengMa() {

        if(register_username.getText().toString().trim().length()==11){

            if(register_password.getText().toString().trim().length()>5&&register_password.getText().toString().trim().length()<13){

                yzm_btn.setText("正在获取..");
                httpGetYanZhengMa();

            }else{
                showToast("密码格式输入有误，请重新输入！");
                register_password.setText(null);
            }

        }else{

            showToast("请输入正确手机号码！");

        }
    }

    private void httpGetYanZhengMa() {

        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",register_username.getText().toString().trim());

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "sendCode.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Only a code the server sent ("1001") starts the count-down.
                try {
                    JSONObject data=new JSONObject(responseInfo.result.toString());
                    if(data.getString("res").equals("1001")){
                        // No success text is set here; the timer's first tick replaces the
                        // in-progress text with the seconds left.
                        isOk = true;
                        countDown.start();
                    }else{
                        yzm_btn.setText("获取失败");
                        showToast(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    yzm_btn.setText("获取失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
               yzm_btn.setText("获取失败");
            }
        });



    }


    /**
     * The code field only has to be non-empty without trimming, so a lone space passes; its length
     * is left for the server to judge.
     */
    private void CommitRegister() {

        if(isOk){
            if(!register_yzm.getText().toString().equals("")){
                httpRegister();
            }else{
                showToast("请输入验证码！");
            }
        }else{
            showToast("请先获取手机验证码！");
        }
        
    }

    /**
     * The phone and the code go in the query string. A "1001" result always shows the server
     * message, but closes the screen only when that message equals the exact text compared below;
     * any other message, even with "1001", leaves the screen open.
     */
    private void httpRegister() {

        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",register_username.getText().toString().trim());
        // In the body, not the URL, where it would be logged.
        params.addBodyParameter("password",md5(register_password.getText().toString()));
        params.addQueryStringParameter("code",register_yzm.getText().toString());

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "memberMobileReg.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String responseData=responseInfo.result.toString();

                try {
                    JSONObject data=new JSONObject(responseData);
                    String res=data.getString("res");
                    String msg=data.getString("msg");
                    if(res.equals("1001")){

                        showToast(msg);
                        if(msg.equals("注册成功")){
                            finish();
                        }
                    }else{
                        showToast(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply is not JSON or lacks "res" or "msg".
                    showToast("注册失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络请求失败！");

            }
        });



    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The count-down would go on holding this screen's views.
        countDown.cancel();
    }

    /**
     * Ticks every 1000 ms down from 60000 and shows the whole seconds left, so 7800 ms shows "7s",
     * with larger text and the button unclickable. onFinish restores the smaller text and
     * clickability for another request.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            yzm_btn.setText("请重新获取");
            yzm_btn.setTextSize(13.0f);
            yzm_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            yzm_btn.setText(millisUntilFinished / 1000 + "s");
            yzm_btn.setTextSize(20.0f);
            yzm_btn.setClickable(false);
        }
    }



}
