/*
 * Runs the app's home screen: a full-screen background image with a layout of four card pages and
 * a user area stacked over it, plus the click handlers for its buttons. On creation it loads the
 * stored user and message records with DbUtils, reads the installed version name, and starts the
 * update check and the reminder request; the reminder request is sent only when the stored day
 * differs from today. Each resume re-fetches the remaining-time value and writes it back to the
 * stored user. Requests go through xUtils HttpUtils, and their callbacks act only on a res of
 * 1001, or 1002 for an update. An offered update is downloaded on a worker thread, its signatures
 * are compared with the installed app's, and only then is it passed to an install intent.
 */
package com.zenronix.szf_meridian;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenronix.szf_meridian.Bingli.BingliInfoActivity;
import com.zenronix.szf_meridian.Login.LoginActivity;
import com.zenronix.szf_meridian.Model.MessageData;
import com.zenronix.szf_meridian.Tools.AboutUsActivity;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.Tools.SettingActivity;
import com.zenronix.szf_meridian.Tools.YanzhengActivity;
import com.zenronix.szf_meridian.User.User;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.zenronix.szf_meridian.base.BaseCardLayout;
import com.zenronix.szf_meridian.utils.AnimUtil;
import com.zenronix.szf_meridian.utils.AppConstant;
import com.zenronix.szf_meridian.utils.CustomDialog;
import com.zenronix.szf_meridian.utils.PermissionHelper;
import com.zenronix.szf_meridian.views.Duibifenxi_Page;
import com.zenronix.szf_meridian.views.FuzhuZhiliao_Page;
import com.zenronix.szf_meridian.views.JingluoPingheng_Page;
import com.zenronix.szf_meridian.views.JingluoXuexi_Page;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends BaseActivity {
    /**
     * Sits behind the inflated main layout: onCreate sets it as the content view before adding the
     * layout on top.
     */
    private ImageView img_bg;

    private View layout_user;
    private JingluoXuexi_Page jingluoXuexi_page;
    private JingluoPingheng_Page jingluoPingheng_page;
    private Duibifenxi_Page duibifenxi_page;
    private FuzhuZhiliao_Page fuzhuZhiliao_page;
    /**
     * click_login, touxaingImageView and shengyushijianTextView are static, so they hold whichever
     * instance's views were found last; findViews and onCreate reassign them on each creation.
     */
    public static TextView click_login;
    public static ImageView touxaingImageView;
    /**
     * Same view id as touxaingImageView; this instance field is the one that gets the login click
     * listener.
     */
    private ImageView touxiang_login;
    public static TextView shengyushijianTextView;
    /**
     * Stays empty if the package lookup in onCreate fails, and checkUpdate sends it as it is.
     */
    String versionName="";
    /**
     * Alias of this activity, used inside the anonymous callbacks and by installApk to start
     * activities and open DbUtils.
     */
    Context context=this;
    /**
     * Initial target, replaced in onPayButton by the url of a 1001 reply before it is opened;
     * checkUpdate uses its own local url and never touches this field.
     */
    String url="https://item.taobao.com/item.htm?id=000000000000";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The image becomes the root content and the inflated layout is added over it with
        // addContentView, so both fill the window and the layout draws on top.
        img_bg = new ImageView(this);
        img_bg.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams backgroundParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setContentView(img_bg, backgroundParams);
        View mainView = View.inflate(this, R.layout.activity_main, null);
        FrameLayout.LayoutParams mainViewParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        addContentView(mainView, mainViewParams);

        // Order matters: setViewsContent and setViewsListener use the fields and the card array
        // that findViews fills.
        findViews();
        setViewsContent();
        setViewsListener();

        // Reads the first stored User row; a DbException is only printed and leaves user null.
        User user = null;
        try {
            user = DbUtils.create(context).findFirst(User.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        shengyushijianTextView = (TextView) findViewById(R.id.shengyushijian);

        // Without a stored user the remaining-time label shows 0 until the request in onResume
        // updates it.
        if (user==null){
            shengyushijianTextView.setText("0");
        }
        else {
            shengyushijianTextView.setText(user.getLoseTime()+"");
        }
        touxaingImageView=(ImageView)findViewById(R.id.touxiang_login);

        //得到包管理器
        PackageManager packageManager = getPackageManager();
        //通过包管理器获取中包的基本信息
        try {
            // Flag 0 asks only for basic package data, which is enough for versionName; it must be
            // set here, before checkUpdate sends it.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        checkUpdate();
        showMessage();
    }
    /**
     * Kept as a field so the onPayButton callback can query installed packages after the request
     * returns.
     */
    PackageManager pm;
    //每天调用一次
    public void showMessage() {
        try {
            // Copies the stored MessageData row into the static holder that the rest of the method
            // reads; on DbException setMessageData is skipped and the holder keeps its previous
            // value.
            MessageData.setMessageData(DbUtils.create(this).findFirst(MessageData.class));
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (MessageData.getMessageData()==null){
                LogUtils.e("messageData 为空------");
                MessageData.getMessageData();
        }
        /*公历日期*/
        SimpleDateFormat formatter = new SimpleDateFormat("dd");
        // The two-digit day of the month is the only key compared: stored 14 and today 15 triggers
        // the request, while a second call on the 15th finds 15 and skips it.
        Date curDate = new Date(System.currentTimeMillis());
        String date = formatter.format(curDate);
        LogUtils.e(date+"----------------");
        if (MessageData.getMessageData().getDate()==null
                || !MessageData.getMessageData().getDate().equals(date)){
            // The new day is saved before the request is sent, so a failed or rejected request is
            // not retried until the day value changes.
            MessageData.getMessageData().setDate(date);
            LogUtils.e(MessageData.getMessageData().toString());
            try {
                DbUtils.create(this).saveOrUpdate(MessageData.getMessageData());
            } catch (DbException e) {
                e.printStackTrace();
            }
            RequestParams params = new RequestParams();
            params.addQueryStringParameter("code","jl");
            HttpUtils http = new HttpUtils();

            http.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"systemSetting.do?requestType=7",params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            LogUtils.d("网络请求成功！");
                            String responseData = responseInfo.result.toString();

                            try {
                                // Only res and remind are read from the reply; if either is
                                // missing, a JSONException is printed and no dialog appears.
                                JSONObject jsonObj = new JSONObject(responseData);
                                LogUtils.e(jsonObj.toString());
                                String res = jsonObj.getString("res");
                                // Any res other than 1001 is ignored; with 1001 an empty remind
                                // only logs, and a non-empty one opens a dialog whose single
                                // button just dismisses it.
                                if (res.equals("1001")){
                                    String remind=jsonObj.getString("remind");
                                    if (!remind.equals("")){
                                        CustomDialog.Builder builder = new CustomDialog.Builder(context);
                                        builder.setMessage(remind);
                                        builder.setTitle("系统提示");
                                        builder.setPositiveButton("确定",
                                                new android.content.DialogInterface.OnClickListener() {


                                                    @Override
                                                    public void onClick(android.content.DialogInterface dialog, int which) {
                                                        dialog.dismiss();

                                                    }
                                                });

                                        builder.create().show();
                                    }else {
                                        LogUtils.e("没有系统提示内容");
                                    }



                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            LogUtils.d("网络请求失败！");
                        }
                    });
        }
        // Runs on each call, whether or not the day changed or the request was sent.
        checkPermission();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume follows onCreate, so this block also runs at startup, and its reply overwrites
        // the value onCreate read from the database.
        isLogin();
        getSetting();
        // Paired with the UMGameAgent.onPause call in onPause.
        UMGameAgent.onResume(context);

        RequestParams params = new RequestParams();
        // Sends the current user's true id, with code_type fixed at 1.
        params.addQueryStringParameter("id",User.getUser().getTrueId()+"");
        params.addQueryStringParameter("code_type","1");

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"systemSetting.do?requestType=5",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("网络请求成功！");
                        String responseData = responseInfo.result.toString();
                        try {
                            JSONObject jsonObj = new JSONObject(responseData);
                            LogUtils.e(jsonObj.toString());
                            String res = jsonObj.getString("res");
                            // losetime_jl is read before res is checked, so a reply without it
                            // throws JSONException and changes nothing, even when res is 1001.
                            int losetime_jl=jsonObj.getInt("losetime_jl");
                            if (res.equals("1001")){
                                // On 1001 the label, the in-memory user and its stored row all get
                                // the new value, and that stored row is what onCreate shows next
                                // time.
                                shengyushijianTextView.setText(""+losetime_jl);
                                User.getUser().setLoseTime(losetime_jl);
                                try {
                                    DbUtils.create(context).saveOrUpdate(User.getUser());
                                } catch (DbException e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d("网络请求失败！");
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Passes each result to PermissionHelper, the helper that downLoadApk asks for storage
        // access through runOnPermissionGranted.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    @Override
    protected void findViews() {
        layout_user = findViewById(R.id.layout_user);
        jingluoXuexi_page = (JingluoXuexi_Page) findViewById(R.id.jingluoxuexi);
        jingluoPingheng_page = (JingluoPingheng_Page) findViewById(R.id.jingluopingheng);
        duibifenxi_page = (Duibifenxi_Page) findViewById(R.id.duibifenxi);
        fuzhuZhiliao_page = (FuzhuZhiliao_Page) findViewById(R.id.fuzhuzhiliao);

        touxiang_login=(ImageView) findViewById(R.id.touxiang_login);
        click_login = (TextView)findViewById(R.id.click_login);

        // Holds the four card pages that onBackPressed checks and resets as a group;
        // setViewsContent configures the same four through their own fields.
        mCardLayouts = new BaseCardLayout[4];
        mCardLayouts[0] = jingluoXuexi_page;
        mCardLayouts[1] = jingluoPingheng_page;
        mCardLayouts[2] = duibifenxi_page;
        mCardLayouts[3] = fuzhuZhiliao_page;

        // The avatar and the login text both open LoginActivity.
        touxiang_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
        click_login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                MainActivity.this.startActivity(intent);
            }
        });
    }

    /**
     * Public with a single View argument, the form that a layout's android:onClick attribute
     * requires; the other on...Button methods have the same form.
     */
    public void onAboutUs(View view){
        Intent intent=new Intent(this,AboutUsActivity.class);
        startActivity(intent);
    }
    @Override
    protected void setViewsContent() {
        jingluoXuexi_page.setHideRestOthersEnable(true);
        jingluoPingheng_page.setHideRestOthersEnable(true);
        duibifenxi_page.setHideRestOthersEnable(true);
        fuzhuZhiliao_page.setHideRestOthersEnable(true);
        jingluoXuexi_page.setFirstResetEnable(true);
        jingluoPingheng_page.setFirstResetEnable(true);
        duibifenxi_page.setFirstResetEnable(true);
        fuzhuZhiliao_page.setFirstResetEnable(true);

        // Each view gets its own pair of timing values, falling from 300 and 1300 for the first
        // card to 100 and 900 for the last; layout_user uses a separate call with 200 and 500.
        AnimUtil.postAnimation(layout_user, 200,500);
        AnimUtil.postAnimationBottom(jingluoXuexi_page, 300, 1300);
        AnimUtil.postAnimationBottom(jingluoPingheng_page, 233, 1166);
        AnimUtil.postAnimationBottom(duibifenxi_page, 166, 1033);
        AnimUtil.postAnimationBottom(fuzhuZhiliao_page, 100,900);
    }

    private BaseCardLayout[] mCardLayouts;

    @Override
    public void onBackPressed() {
        // Back first undoes card scrolling: if even one card reports it is not reset, all four run
        // startResetScroll and the activity stays. For example, if only the third card is
        // scrolled, the loop breaks at index 2 and all cards reset; only a later press with every
        // checkReset true reaches super.onBackPressed.
        boolean isNeedReset = false;
        for (BaseCardLayout layout: mCardLayouts) {
            if (!layout.checkReset()) {
                isNeedReset = true;
                break;
            }
        }
        if (isNeedReset) {
            for (BaseCardLayout layout: mCardLayouts) {
                layout.startResetScroll();
            }
        } else {
            super.onBackPressed();
        }
    }

    public void onBleButton(View view) {
        LogUtils.e("点击了蓝牙按钮");
        // Opens SettingActivity and does nothing else.
        Intent intent=new Intent(this,SettingActivity.class);
        startActivity(intent);
    }

    public void onPayButton(View view) {
        LogUtils.e("点击了购买按钮");

        HashMap<String, String> paramsxxxx = new HashMap<>();
        paramsxxxx.put("buy",String.valueOf(1));
         // Stored in the pm field so the callback below can check for the store app.
         pm = getPackageManager();

        RequestParams params = new RequestParams();
        // Here requestType goes as a query parameter, while the other requests put it in the URL.
        params.addQueryStringParameter("requestType", "2");
        // Logs only whether the key is null and hides its value.
        LogUtils.e("key   -=-=-=" + (getUser_2().getKey() == null ? "null" : "***"));

        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "systemSetting.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseData = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + responseData);
                        // An empty body is skipped. A non-empty one must parse as JSON with res,
                        // and with url too when res is 1001; otherwise the JSONException path
                        // hides the loading indicator.
                        if (!responseData.equals("")) {
                            LogUtils.e(responseData);


                            try {
                                JSONObject jsonObj = new JSONObject(responseData);
                                String res = jsonObj.getString("res");

                                if (res.equals("1001")) {
                                    // Overwrites the url field, so its initial value lasts only
                                    // until the first 1001 reply.
                                    url = jsonObj.getString("url");
                                    Uri uri = Uri.parse(url);
                                    boolean uu=true;
                                    try {
                                        //apk包的包名
                                        pm.getPackageInfo("com.taobao.taobao", PackageManager.GET_ACTIVITIES);
                                        LogUtils.e("true");
                                    } catch (PackageManager.NameNotFoundException e) {
                                        LogUtils.e("false");
                                        uu=false;

                                    }
                                    // If that app is installed, the link goes straight to the
                                    // named detail activity inside it; otherwise a plain
                                    // ACTION_VIEW lets the system pick any handler for the Uri.
                                    if (uu) {
                                        LogUtils.e("安装了该应用");
                                        Intent intent = new Intent();
                                        intent.setAction("android.intent.action.VIEW");
                                        intent.setData(uri);
                                        intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
                                        startActivity(intent);

                                    }else {
                                        //没有安装
                                        LogUtils.e("没有安装该应用");
                                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                                        startActivity(intent);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Shows a toast and hides the loading indicator.
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
    }

    public void onBingliButton(View view) {
        Intent intent=new Intent(this, BingliInfoActivity.class);
        startActivity(intent);
    }

    /**
     * Only logs and opens YanzhengActivity; the map built here goes nowhere.
     */
    public void onYanzhengButton(View view) {
        LogUtils.e("验证");
        HashMap<String, String> paramsxxxx = new HashMap<>();
        paramsxxxx.put("yanzheng",String.valueOf(1));
        Intent intent=new Intent(this, YanzhengActivity.class);
        startActivity(intent);
    }

    private void checkUpdate(){
        /***************************检测APP更新******************************************/
        RequestParams params=new RequestParams();

        // Sends the versionName read in onCreate, which is empty if that lookup failed.
        params.addQueryStringParameter("version", versionName);
        HttpUtils http = new HttpUtils();
        http.send(HttpRequest.HttpMethod.POST,Final.httpUrl+"systemSetting.do?requestType=3",params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.d("网络请求成功！");
                        String responseData = responseInfo.result.toString();
                        LogUtils.d("检测更新返回数据:"+responseData);
                        try {
                            JSONObject jsonObj = new JSONObject(responseData);
                            String res = jsonObj.getString("res");
                            String msg = jsonObj.getString("msg");
                            // 1001 shows the server message only; 1002 also reads url and offers
                            // an update dialog; any other res is ignored.
                            if (res.equals("1001")) {
                                showToast(msg);
                            } else if (res.equals("1002")) {
                                showToast(msg);

                                // This local final url shadows the field and is what the confirm
                                // listener captures; the cancel button only closes the dialog.
                                final String url = jsonObj.getString("url");
                                LogUtils.e(url);
                                AlertDialog.Builder dialog = new AlertDialog.Builder(MainActivity.this);
                                dialog.setTitle("更新").setMessage("发现新版本，请更新")
                                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                    downLoadApk(url);


                                            }
                                        }).setNegativeButton("取消", null).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        LogUtils.d("网络请求失败！");
                    }
                });

    }

    protected void downLoadApk(final String fileUrl) {
        final ProgressDialog pd;    //进度条对话框
        // The dialog is shown before any permission check, and the download thread sets its
        // maximum and progress through getFileFromServer.
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setCanceledOnTouchOutside(false);// 设置点击不消失
        pd.setMessage("正在下载更新");
        pd.show();
        // From Android N on, the download waits for WRITE_EXTERNAL_STORAGE through
        // PermissionHelper, and a refusal only shows a toast; below N it starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 需要检查权限
            PermissionHelper.runOnPermissionGranted(this,
                    new Runnable() {
                        @Override
                        public void run() {
                            // 下载并安装新版本
                            new Thread() {
                                @Override
                                public void run() {
                                    // The download runs off the main thread because Android
                                    // forbids network I/O there. Any exception, including the
                                    // signature SecurityException from getFileFromServer,
                                    // dismisses the dialog and posts the failure toast with
                                    // runOnUiThread, since toasts need the UI thread.
                                    try {
                                        getFileFromServer(fileUrl, pd);
                                    } catch (Exception e) {
                                        System.out.println(e.toString());
                                        pd.dismiss();
                                        runOnUiThread(() -> showToast("下载失败"));
                                    }
                                }
                            }.start();
                        }
                    },
                    new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MainActivity.this, "请同意访问文件权限用于更新版本", Toast.LENGTH_LONG).show();
                        }
                    },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            // Same worker as above, without the permission step.
            new Thread() {
                @Override
                public void run() {
                    try {
                        getFileFromServer(fileUrl, pd);
                    } catch (Exception e) {
                        System.out.println(e.toString());
                        pd.dismiss();
                        runOnUiThread(() -> showToast("下载失败"));
                    }
                }
            }.start();
        }
    }


    protected void installApk(File file) {
        LogUtils.d("安装。。。。。。");
        Intent intent = new Intent();
        //设置动作action
        intent.setAction("android.intent.action.VIEW");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 7.0 以上使用 FileProvider
            // 7.0 起直接使用文件路径的Uri会抛出FileUriExposedException，需通过FileProvider共享
            Uri contentUri = FileProvider.getUriForFile(context, "com.zenronix.szf_meridian.provider", file);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
            // 授予目录临时共享权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            // Below N a plain file Uri is accepted, so no read-grant flag is added.
            Uri uri = Uri.fromFile(file); // 低于N的版本
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
        }
        // Reached from getFileFromServer on the download thread, and only after the signer check
        // passes.
        context.startActivity(intent);
    }

    /**
     * Runs only on the worker threads from downLoadApk and blocks until the whole body is read. If
     * external storage is not mounted, it returns without downloading or installing anything.
     */
    public void getFileFromServer(String path, ProgressDialog pd) throws Exception {
        //如果相等的话表示当前的sdcard挂载在手机上并且是可用的
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            URL url = new URL(path);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            // Limits only the connect phase, to 5000 ms.
            conn.setConnectTimeout(5000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();

            File directory = new File(AppConstant.DOWNLOAD_PATH);
            if (!directory.exists()) {// 判断文件目录是否存在
                directory.mkdirs();
            }
            // One fixed file name, so each download truncates and overwrites the previous file.
            File file = new File(AppConstant.DOWNLOAD_PATH + "meridianphone.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            try {
                byte[] buffer = new byte[1024];
                int len;
                int total = 0;
                // Progress is the running byte total against the content length set as max. For
                // example, a 2500-byte body read as 1024, 1024 and 452 bytes moves the bar to
                // 1024, 2048 and 2500.
                while ((len = bis.read(buffer)) != -1) {
                    fos.write(buffer, 0, len);
                    total += len;
                    //获取当前下载量
                    pd.setProgress(total);
                }
            } finally {
                // Also when the connection drops mid-file.
                fos.close();
                bis.close();
                is.close();
                conn.disconnect();
            }
            // Reached only when the copy loop ends without throwing; after an exception the
            // caller's catch dismisses the dialog instead.
            pd.dismiss();
            // Checked only after the streams are closed, so the whole file is on disk. On a
            // mismatch the file is deleted and the throw skips installApk; the thread in
            // downLoadApk catches it and tells the user.
            if (!hasSameSigner(file)) {
                file.delete();
                throw new SecurityException("apk signature mismatch");
            }
            installApk(file);
        }
    }

    /**
     * Accepts the archive only when it parses, has at least one signature, declares this app's
     * package name, and has a signature array equal to the installed one.
     */
    private boolean hasSameSigner(File apk) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(
                apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null
                || archiveInfo.signatures.length == 0
                || !getPackageName().equals(archiveInfo.packageName)) {
            return false;
        }
        try {
            Signature[] installed = packageManager.getPackageInfo(
                    getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Arrays.equals needs the same length and an equal Signature at each index, so a
            // different signature count or order returns false.
            return Arrays.equals(installed, archiveInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            // Counted as a mismatch if this app's own package info cannot be read.
            return false;
        }
    }

}
