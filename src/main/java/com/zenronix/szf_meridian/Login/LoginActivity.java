/*
 * Signs a user in by phone and password and, on success, stores the returned account data and
 * updates the main screen before closing. The login button posts to memberLoginJl.do through
 * xUtils HttpUtils; the two text links open ChangePasswordActivity and RegisterActivity instead. A
 * "res" of "1001" is the only success case. Any other value, a non-JSON body or a missing field
 * ends with a toast and the screen stays open.
 */
package com.zenronix.szf_meridian.Login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    Context context=this;

    EditText login_username,login_password;
    Button login_btn;
    TextView wangjimima_text_login,lijizhuce_text_login;


    @Override
    protected void onResume() {
        super.onResume();
}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {

        login_username= (EditText) findViewById(R.id.login_username);
        login_password= (EditText) findViewById(R.id.login_password);
        login_btn= (Button) findViewById(R.id.login_btn);
        wangjimima_text_login= (TextView) findViewById(R.id.wangjimima_text_login);
        lijizhuce_text_login= (TextView) findViewById(R.id.lijizhuce_text_login);

        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                httplogin();

            }
        });
        wangjimima_text_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(LoginActivity.this,ChangePasswordActivity.class);
                startActivity(intent);

            }
        });
        lijizhuce_text_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent=new Intent(LoginActivity.this,RegisterActivity.class);
                startActivity(intent);

            }
        });

    }

    /**
     * No local checks run before the request, so empty fields are sent as they are and the
     * server's reply decides the outcome.
     */
    private void httplogin() {

        RequestParams params=new RequestParams();
        params.addQueryStringParameter("phone",login_username.getText().toString());
        // In the body, not the URL, where it would be logged.
        params.addBodyParameter("password",md5(login_password.getText().toString()));

        HttpUtils httpUtils=new HttpUtils();
        LogUtils.e(Final.httpUrl+"memberLoginJl.do?phone="+login_username.getText().toString());

        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "memberLoginJl.do",params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String loginString=responseInfo.result.toString();
                LogUtils.d("LoginData--->>>"+loginString);

                try {
                    JSONObject loginData=new JSONObject(loginString);
                    String msg=loginData.getString("msg");
                    String res=loginData.getString("res");

                    if(res.equals("1001")){
                        showToast(msg);

                        // The id, remaining time and key from the reply are set on the object
                        // returned by getUser_2, along with the typed phone. If "id",
                        // "losetime_jl" or "key_jl" is missing, JSONException ends in the failure
                        // toast after the success toast has already shown.
                        getUser_2().setTrueId(loginData.getInt("id"));
                        getUser_2().setLoseTime(loginData.getInt("losetime_jl"));
                        getUser_2().setKey(loginData.getString("key_jl"));
                        getUser_2().setPhone(login_username.getText().toString());
                        LogUtils.e("phone:"+getUser_2().getPhone());

                        // saveOrUpdate writes the user into the local xUtils database, inserting
                        // or updating by its id. A DbException is only printed, so the login still
                        // completes and the screen closes.
                        DbUtils dbUtils=DbUtils.create(context);
                        try {
                            dbUtils.saveOrUpdate(getUser_2());
                            LogUtils.e(getUser_2().toString());
                        } catch (DbException e) {
                            e.printStackTrace();
                        }

                        // Writes straight into views held in static fields of MainActivity, so
                        // MainActivity must have set them before this screen is used.
                        MainActivity.shengyushijianTextView.setText(""+loginData.getInt("losetime_jl"));
                        MainActivity.click_login.setText(login_username.getText());
                        MainActivity.touxaingImageView.setBackgroundResource(R.drawable.touxiang_deng);

                        finish();



                    }else{
                        showToast("登录失败");

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    showToast("登录失败");
                }

            }

            @Override
            public void onFailure(HttpException e, String s) {
                // On a network or HTTP failure only a toast appears, and the fields keep their
                // contents for a retry.
                showToast("网络请求失败！");
            }
        });



    }




}
