/*
 * Serves as the base class for the app's screens. showToast hands its message to the UI thread.
 * showLoading and hiddenLoading share one progress dialog per activity, created on first use.
 * getUser_2 forwards to the User singleton. isLogin restores a saved user from the database and
 * updates the static login views on MainActivity. getSetting loads the saved PenSet.
 * checkPermission requests, on API 23 and above, only the runtime permissions not yet granted.
 * findViews, setViewsContent and setViewsListener are empty hooks for subclasses and are not
 * called here.
 */
package com.zenronix.szf_meridian.base;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.PenSet;
import com.zenronix.szf_meridian.Tools.kprogresshud.KProgressHUD;
import com.zenronix.szf_meridian.User.User;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * 所有页面的基类：提示、加载框、当前用户、设置和权限
 */
public class BaseActivity extends Activity {

    /**
     * 标题栏（BingliResultActivity 把它传给 celiangzhi，未使用）
     */
    protected View title_view;

    /**
     * Null until the first showLoading, and reused after that. Because of this, hiddenLoading
     * before any showLoading is a no-op.
     */
    private KProgressHUD hud;

    /** 申请运行时权限的请求码 */
    private static final int REQUEST_PERMISSIONS = 1;

    protected void findViews() {
    }

    protected void setViewsContent() {
    }

    protected void setViewsListener() {
    }

    /**
     * 当前用户，与 User.getUser() 是同一个对象
     */
    public static User getUser_2() {
        return User.getUser();
    }

    /**
     * 短提示，可在任意线程调用（网页的 JavaScript 接口也会调用）
     */
    public void showToast(final String msg) {
        // runOnUiThread runs the toast at once when already on the UI thread, and otherwise queues
        // it there.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * 显示进度条
     */
    public void showLoading() {
        if (hud == null) {
            // Made cancellable, so the back key can close it.
            hud = KProgressHUD.create(this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("加载中")
                    .setCancellable(true);
        }
        hud.show();
    }

    /**
     * 隐藏进度条，没有显示时什么也不做
     */
    public void hiddenLoading() {
        if (hud != null) {
            hud.dismiss();
        }
    }

    /**
     * 小写十六进制的 MD5（UTF-8）
     */
    public String md5(String string) {
        try {
            // MD5 yields 16 bytes, which become a 32-character string. A null input throws a
            // NullPointerException here.
            byte[] bytes = MessageDigest.getInstance("MD5").digest(string.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // & 0xff turns the signed byte into 0–255, so -1 prints as "ff" rather than being
                // sign-extended. %02x pads to two digits, so 10 prints as "0a".
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this branch is not expected to run; it is
            // rethrown unchecked so callers need no try.
            throw new RuntimeException(e);
        }
    }

    /**
     * 读取 assets 中的图片，文件不存在时返回 null
     * @param path 例如 "jingxue/lu9.png"
     */
    public Bitmap getLoacalBitmap(String path) {
        try {
            InputStream is = getAssets().open(path);
            try {
                // The finally block closes the asset stream even if decoding throws. Data that
                // cannot be decoded gives a null bitmap.
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * 重启后把数据库中保存的用户设为当前用户，已登录时在首页显示手机号和登录头像
     */
    public void isLogin() {
        // The database is read only when the in-memory user is not logged in, so an active session
        // is never overwritten.
        if (User.getUser().getTrueId() == 0) {
            try {
                User stored = DbUtils.create(this).findFirst(User.class);
                // A saved row with trueId 0 is ignored, leaving the user logged out.
                if (stored != null && stored.getTrueId() != 0) {
                    User.setUser(stored);
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
        }
        // MainActivity's static views are null when MainActivity has not set them, so the header
        // update is skipped rather than crashing.
        if (User.getUser().getTrueId() != 0
                && MainActivity.click_login != null && MainActivity.touxaingImageView != null) {
            MainActivity.click_login.setText(User.getUser().getPhone());
            MainActivity.touxaingImageView.setBackgroundResource(R.drawable.touxiang_deng);
        }
    }

    /**
     * 读取保存的检测笔设置
     */
    public void getSetting() {
        try {
            PenSet stored = DbUtils.create(this).findFirst(PenSet.class);
            // With no saved row, PenSet keeps whatever it already holds.
            if (stored != null) {
                PenSet.setPenSet(stored);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请应用用到的运行时权限：存储、电话状态，API 31 起还有蓝牙连接
     */
    public void checkPermission() {
        // Below API 23, permissions are granted at install and cannot be requested at run time.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        List<String> permissions = new ArrayList<String>();
        permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        permissions.add(Manifest.permission.READ_PHONE_STATE);
        // BLUETOOTH_CONNECT exists only from API 31, so it is added only there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        List<String> request = new ArrayList<String>();
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                request.add(permission);
            }
        }
        // The system is asked only for permissions still missing; when all are granted, no dialog
        // appears.
        if (!request.isEmpty()) {
            requestPermissions(request.toArray(new String[request.size()]), REQUEST_PERMISSIONS);
        }
    }
}
