/*
 * Submits a code typed by the user for the current user and applies the server's answer.
 * onOkButton posts uid, the code and code_type 1 to getCheckCode.do. A reply whose res is 1000
 * updates the remaining days on the main screen and in the stored User; any other res shows the
 * server message.
 */
package com.zenronix.szf_meridian.Tools;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.User.User;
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

public class YanzhengActivity extends BaseActivity {
    EditText chongzhima;
    Context context=this;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yanzheng);
        chongzhima=(EditText)findViewById(R.id.chongzhima);





    }


    public void onOkButton(View view){
        RequestParams params=new RequestParams();
        // The uid comes from BaseActivity's getUser_2, not from User.getUser, which is the object
        // updated below.
        params.addQueryStringParameter("uid", ""+getUser_2().getTrueId());
        params.addQueryStringParameter("code_num", chongzhima.getText().toString());
        params.addQueryStringParameter("code_type","1");
        HttpUtils httpUtils=new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "getCheckCode.do", params, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String jsonObject=responseInfo.result.toString();
                LogUtils.e("Data--->>>" + jsonObject);
                // An empty body is ignored without any toast.
                if(!jsonObject.equals("")){
                    LogUtils.e(jsonObject);
                    try {

                        JSONObject json=new JSONObject(jsonObject);
                        String state= json.getString("res");
                        // Only res "1000" counts as success; both branches show the msg field.
                        if(state.equals("1000"))
                        {     String msg= json.getString("msg");
                              showToast(msg);
                            int days=json.getInt("days");
                            // days is written into MainActivity's static text view and the User
                            // singleton, and the user is then saved to the database.
                            MainActivity.shengyushijianTextView.setText(""+days);
                            User.getUser().setLoseTime(days);

                            try {
                                DbUtils.create(context).saveOrUpdate(User.getUser());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                        }else
                        {
                            String msg= json.getString("msg");
                           showToast(msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(HttpException e, String s) {
               // On a network or HTTP failure, a toast is shown and nothing is saved.
               showToast("");
            }
        });


    }
}
