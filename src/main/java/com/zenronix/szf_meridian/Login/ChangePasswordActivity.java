/*
 * Lets a user set a new password for a phone number, using a code the server sends. The code
 * button checks for an 11-character number and then calls sendCode.do. The confirm button checks
 * the code and password lengths and then posts to updateMemberPwd.do. Both requests run through
 * xUtils HttpUtils, and their callbacks treat a "res" of "1001" as success. One MyCount timer,
 * built in initView, starts after a code is sent; it shows the seconds left on the code button and
 * keeps the button unclickable until the minute runs out, and onDestroy cancels it.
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

public class ChangePasswordActivity extends BaseActivity {
    Context context=this;
    /**
     * Created once in initView with a 60-second span and 1-second ticks; it is started only by a
     * successful code request and cancelled in onDestroy.
     */
    private MyCount countDown;
    EditText change_username,change_yzm_edit,change_password;
    Button change_yzm_btn,queren_btn;



    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_changepassword);
        initView();
    }


    private void initView() {

        change_username= (EditText) findViewById(R.id.change_username);
        change_yzm_edit= (EditText) findViewById(R.id.change_yzm_edit);
        change_password= (EditText) findViewById(R.id.change_password);
        change_yzm_btn= (Button)findViewById(R.id.change_yzm_btn);
        queren_btn= (Button)findViewById(R.id.queren_btn);
        countDown=new MyCount(60000,1000);
         /* 确认按钮 */
        queren_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setPassword();

            }
        });
         /* 获取验证码 */
        change_yzm_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getYanZhengMa();
            }
        });

    }


    /**
     * The trimmed phone text must be exactly 11 characters, so 11 characters with spaces around
     * them pass and 10 characters only show a toast. The button text changes before the request so
     * the user sees it is in progress.
     */
    private void getYanZhengMa(){
        if(change_username.getText().toString().trim().length()==11){
            change_yzm_btn.setText("正在获取..");
            httpGetYanZhengMa();

        }else{
            showToast("请输入正确手机号");
        }



    }

    private void httpGetYanZhengMa() {

        RequestParams params=new RequestParams();
        // The phone goes as a query parameter even though the method is POST; the same trimmed
        // value is sent again with the password change.
        params.addQueryStringParameter("phone",change_username.getText().toString().trim());

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"sendCode.do",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                // Only a code the server sent ("1001") starts the count-down.
                try {
                    JSONObject data=new JSONObject(responseInfo.result.toString());
                    if(data.getString("res").equals("1001")){
                        change_yzm_btn.setText("获取成功");
                        countDown.start();
                    }else{
                        change_yzm_btn.setText("获取失败");
                        showToast(data.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    change_yzm_btn.setText("获取失败");
                }


            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A network or HTTP error only changes the button text; no toast is shown and the
                // count-down does not start, so the user can tap again.
                change_yzm_btn.setText("获取失败");

            }
        });


    }







    /**
     * Runs before any network call. The code must be exactly 6 trimmed characters, then the
     * trimmed password must be 6 to 12 characters (length >5 and <13), so 5 is rejected and 12
     * accepted. Only the first failing check shows a toast.
     */
    private void setPassword(){


        if(change_yzm_edit.getText().toString().trim().length()==6){

            if(change_password.getText().toString().trim().length()>5&&change_password.getText().toString().trim().length()<13){

                httpSetPassword();

            }else{
                showToast("请输入6~12位密码");
            }

        }else{
            showToast("请输入正确验证码");
        }



    }

    /**
     * Sends the phone, the code and the md5 result of the password in one POST. On "1001" it shows
     * the server's message and closes the screen; otherwise it shows the message and stays open
     * for another try.
     */
    private void httpSetPassword() {

        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",change_username.getText().toString().trim());
        // In the body, not the URL, where it would be logged.
        params.addBodyParameter("password",md5(change_password.getText().toString()));
        params.addQueryStringParameter("code",change_yzm_edit.getText().toString());

        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"updateMemberPwd.do",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String responseData=responseInfo.result.toString();
                System.out.println(responseData+"----------------修改密码返回的数据");
                try {
                    JSONObject data=new JSONObject(responseData);
                    String res=data.getString("res");
                    String msg=data.getString("msg");
                    if(res.equals("1001")){
                        showToast(msg);
                        finish();
                    }else{
                        showToast(msg);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                    // Reached when the reply is not JSON or lacks "res" or "msg", since getString
                    // throws for a missing key.
                    showToast("修改失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                showToast("网络请求失败。");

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
     * Drives the code button. Every 1000 ms a tick writes the whole seconds left, so 42500 ms
     * shows "42s", in larger text, and makes the button unclickable. onFinish restores the smaller
     * size and clickability so a new code can be requested.
     */
    class MyCount extends CountDownTimer {

        public MyCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            change_yzm_btn.setText("请重新获取");
            change_yzm_btn.setTextSize(13.0f);
            change_yzm_btn.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            change_yzm_btn.setText(millisUntilFinished / 1000 + "s");
            change_yzm_btn.setTextSize(20.0f);
            change_yzm_btn.setClickable(false);
        }
    }



}
