/*
 * Robolectric tests cover the home screen: a card opening over the others and back closing it,
 * remaining days shown from the stored user and then refreshed from the server, the once-a-day
 * notice, the update path (storage permission, download, signer comparison, install intent), the
 * buy link and the about screen. Shared helpers find views by text, tap through real touch events,
 * pick shown dialogs by class and answer permission requests by dispatching the result the system
 * screen returns. signers prepares storage and signatures before confirmUpdate starts the home
 * screen and confirms the update.
 */
package com.zenronix.szf_meridian;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.zenronix.szf_meridian.DuibiFenxi.YangxingSelectActivity;
import com.zenronix.szf_meridian.Model.MessageData;
import com.zenronix.szf_meridian.Tools.AboutUsActivity;
import com.zenronix.szf_meridian.User.User;
import com.zenronix.szf_meridian.base.BaseCardLayout;
import com.zenronix.szf_meridian.utils.AppConstant;
import com.zenronix.szf_meridian.utils.CustomDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: cards, remaining days, daily notice, update, buy, about. */
public class HomeTest extends AppTest {

    /** The view showing this text (buttons without ids). */
    static View byText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Exactly one view may match; the text is the failure message so a missing or doubled
        // label is named.
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A finger's tap on the middle of the view, through the window. */
    static void tap(View view) {
        int[] xy = new int[2];
        view.getLocationInWindow(xy);
        // The middle of the view in window coordinates: a view at (0, 300) sized 400 by 200 is
        // tapped at (200, 400).
        float x = xy[0] + view.getWidth() / 2f, y = xy[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // Down and up go to the root view 50 ms apart, so every parent gets the touch on its way
        // in, as with a finger.
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(100);
    }

    @Test
    public void cardOpensOverTheOthersAndBackBringsThemBack() {
        MainActivity home = start(MainActivity.class);
        // Two seconds lets the home screen's start-up work finish before the card is tapped.
        idleFor(2000);
        int[] ids = {R.id.jingluoxuexi, R.id.jingluopingheng, R.id.duibifenxi, R.id.fuzhuzhiliao};
        BaseCardLayout card = home.findViewById(R.id.duibifenxi);
        // At rest the card shows only its top: a tap on it opens it over the others.
        tap(card);
        // Only the tapped card stays visible; the other three are gone.
        for (int id : ids) {
            assertEquals(id == R.id.duibifenxi ? View.VISIBLE : View.GONE, home.findViewById(id).getVisibility());
        }
        // While open, the card does not report itself reset.
        assertFalse(card.checkReset());
        // A button inside the open card starts its screen.
        tap(home.findViewById(R.id.yangxingxuewei));
        assertEquals(YangxingSelectActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // The first back only closes the card: every card is visible and reset again and the
        // activity stays.
        home.onBackPressed();
        assertFalse(home.isFinishing());
        for (int id : ids) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
            assertTrue(((BaseCardLayout) home.findViewById(id)).checkReset());
        }
        // With nothing open, back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void remainingDaysFromTheStoredUserThenFromTheServer() throws Exception {
        // A user stored by an earlier run; after the restart nobody is current.
        User stored = new User();
        stored.setTrueId(1);
        stored.setKey("k");
        stored.setPhone(DEMO_PHONE);
        stored.setLoseTime(30);
        DbUtils.create(RuntimeEnvironment.getApplication()).saveOrUpdate(stored);
        // Right after create, the days already come from the stored user's value of 30.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
        MainActivity home = controller.get();
        assertEquals("30", text(home, R.id.shengyushijian));
        // After start and resume, the stored user is the current one and its phone replaces the
        // login text.
        controller.start().resume();
        assertEquals(1, User.getUser().getTrueId());
        assertEquals("k", User.getUser().getKey());
        assertEquals(DEMO_PHONE, text(home, R.id.click_login));
        // The server knows user 1 (it answers 1003 for id 0) and answers its days: 0, the licence stand-in.
        waitFor(() -> text(home, R.id.shengyushijian).equals("0"));
        // The server's answer is also written back to the stored user row.
        assertEquals(0, DbUtils.create(home).findFirst(User.class).getLoseTime());
        ((TextView) home.findViewById(R.id.shengyushijian)).setText("7");
        controller.pause().resume();
        waitFor(() -> text(home, R.id.shengyushijian).equals("0"));
    }

    static long notices() {
        // Counts the CustomDialog instances shown so far in this test.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).count();
    }

    @Test
    public void dailyNoticeOnceADay() throws Exception {
        MainActivity home = start(MainActivity.class);
        waitFor(() -> notices() == 1);
        Dialog notice = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof CustomDialog).findFirst().get();
        ArrayList<View> found = new ArrayList<>();
        // Title, message and button are collected into one list in that order, so index 2 is the
        // button.
        notice.getWindow().getDecorView().findViewsWithText(found, "系统提示", View.FIND_VIEWS_WITH_TEXT);
        notice.getWindow().getDecorView().findViewsWithText(found, "欢迎使用经络学习与测量。本服务为本地替身服务器，数据仅供学习演示。", View.FIND_VIEWS_WITH_TEXT);
        notice.getWindow().getDecorView().findViewsWithText(found, "确定", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(3, found.size());
        // Pressing the button dismisses the notice.
        found.get(2).performClick();
        assertFalse(notice.isShowing());
        // Started again the same day (after a restart: the stored date counts): no notice.
        MessageData.setMessageData(null);
        // The new start's update dialog marks that its start-up checks have run; after half a
        // second more, still only one notice has been shown.
        int updates = updateDialogs().size();
        start(MainActivity.class);
        waitFor(() -> updateDialogs().size() > updates);
        idleFor(500);
        assertEquals(1, notices());
        // The next day it shows again.
        MessageData.getMessageData().setDate("00");
        DbUtils.create(home).saveOrUpdate(MessageData.getMessageData());
        MessageData.setMessageData(null);
        start(MainActivity.class);
        waitFor(() -> notices() == 2);
    }

    /** The download's progress dialog shown last. */
    static ProgressDialog progress() {
        // reduce keeps the last match, the dialog of the newest download.
        return (ProgressDialog) ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof ProgressDialog)
                .reduce((first, last) -> last).get();
    }

    /** The update dialogs shown so far (the notice is a CustomDialog, the progress a subclass). */
    static List<Dialog> updateDialogs() {
        // Exact class comparison keeps subclasses out, so only plain AlertDialog instances count.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.getClass() == AlertDialog.class)
                .collect(Collectors.toList());
    }

    /** Answers the screen's last permission request as the user would on the system's permission screen. */
    static void answerPermissions(Activity activity, boolean grant) {
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // One result for each requested permission, all granted or all refused.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // Granting in the shadowed app too makes later permission checks see the grant.
        if (grant) shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results);
        // A request code under this prefix sends the result on to onRequestPermissionsResult, as
        // the system's own answer does.
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:",
                request.requestCode, Activity.RESULT_OK, answer);
        while (shadowOf(activity).getNextStartedActivity() != null) ; // the permission screens
    }

    /**
     * Starts the home screen (its start-up permissions refused), confirms its update dialog and
     * answers the storage permission that the download asks for.
     */
    static MainActivity confirmUpdate(boolean grant) {
        // The count before this start is the index of the dialog that this start shows.
        int before = updateDialogs().size();
        MainActivity home = start(MainActivity.class);
        // Start-up permissions are refused; the update check still runs.
        answerPermissions(home, false);
        waitFor(() -> updateDialogs().size() > before);
        // The toast names the version the server offers.
        assertEquals("发现新版本 1.1", ShadowToast.getTextOfLatestToast());
        AlertDialog dialog = (AlertDialog) updateDialogs().get(before);
        assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
        idleFor(0);
        // The progress dialog shows at once, and the only permission asked for is write access to
        // external storage.
        assertTrue(progress().isShowing());
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(home).getLastRequestedPermission().requestedPermissions);
        answerPermissions(home, grant);
        return home;
    }

    /** The host's part: storage mounted where DOWNLOAD_PATH points, the installed app's and the archive's signers. */
    static File signers(String installed, String archive) {
        // The file the download writes under DOWNLOAD_PATH.
        File apk = new File(AppConstant.DOWNLOAD_PATH + "meridianphone.apk");
        apk.delete(); // an earlier test's download
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage root is three levels above the file, so DOWNLOAD_PATH has to sit two
        // directories below it.
        ShadowEnvironment.setExternalStorageDirectory(apk.getParentFile().getParentFile().getParentFile().toPath());
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        String name = RuntimeEnvironment.getApplication().getPackageName();
        // The installed package's signatures, set on the shadow package manager.
        shadowOf(pm).getInternalMutablePackageInfo(name).signatures = new Signature[] {new Signature(installed)};
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.signatures = new Signature[] {new Signature(archive)};
        // What the package manager returns when it reads the downloaded archive at this path.
        shadowOf(pm).setPackageArchiveInfo(apk.getAbsolutePath(), info);
        return apk;
    }

    @Test
    public void updateDownloadsChecksTheSignerAndInstalls() throws Exception {
        // Same signer on both sides, so the download is installed.
        File apk = signers("0a1b2c", "0a1b2c");
        MainActivity home = confirmUpdate(true);
        ProgressDialog progress = progress();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent install = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The archive goes out as a content URI through the app's provider, with read permission
        // granted to the installer.
        assertEquals("content://com.zenronix.szf_meridian.provider/download/meridianphone.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // The saved file matches the server's file byte for byte.
        byte[] served = Files.readAllBytes(Paths.get("stubs/server/data/update-1.1.apk"));
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
        waitFor(() -> !progress.isShowing());
        // The progress maximum and final progress both equal the file's length in bytes.
        assertEquals(served.length, progress.getMax());
        assertEquals(served.length, progress.getProgress());
    }

    @Test
    public void updateRefusedOrOtherSignerInstallsNothingAndNoneForTheNewest() throws Exception {
        // Different signers, so a finished download must not be installed.
        File apk = signers("0a1b2c", "ffee");
        // With storage refused, a toast asks for it, no file appears and nothing is started.
        MainActivity denied = confirmUpdate(false);
        assertEquals("请同意访问文件权限用于更新版本", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        assertFalse(apk.exists());
        assertNull(shadowOf(denied).peekNextStartedActivity());
        // With storage granted the download completes, then the signer check removes the file and
        // starts no install.
        MainActivity home = confirmUpdate(true);
        ProgressDialog progress = progress();
        waitFor(() -> !progress.isShowing());
        assertEquals(Files.size(Paths.get("stubs/server/data/update-1.1.apk")), progress.getProgress());
        Thread.sleep(300); // the signer check after the download
        idleFor(500);
        assertFalse(apk.exists());
        assertNull(shadowOf(home).peekNextStartedActivity());
        // The newest version is told so and gets no dialog.
        shadowOf(home.getPackageManager()).getInternalMutablePackageInfo(home.getPackageName()).versionName = "1.1";
        int before = updateDialogs().size();
        start(MainActivity.class);
        waitForToast("已是最新版本");
        idleFor(500);
        assertEquals(before, updateDialogs().size());
    }

    @Test
    public void buyOpensTheShopPage() {
        MainActivity home = start(MainActivity.class);
        // The shop address comes from the server base: the "memberBusiness/" part is replaced with
        // "files/shop.html".
        String shop = System.getProperty("szf.httpUrl").replace("memberBusiness/", "files/shop.html");
        while (shadowOf(home).getNextStartedActivity() != null) ; // the permission request
        byText(home, "购买").performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shop, view.getDataString());
        // Without the shop's app installed the intent has no component, so any viewer may open the
        // page.
        assertNull(view.getComponent());
        // With the shop's app installed the page opens in it.
        PackageInfo app = new PackageInfo();
        app.packageName = "com.taobao.taobao";
        shadowOf(home.getPackageManager()).installPackage(app);
        byText(home, "购买").performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        view = shadowOf(home).getNextStartedActivity();
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", view.getComponent().getClassName());
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(shop, view.getDataString());
    }

    @Test
    public void aboutOpens() {
        MainActivity home = start(MainActivity.class);
        byText(home, "关于").performClick();
        AboutUsActivity about = next(home, AboutUsActivity.class);
        // The about text is checked only by its opening words.
        assertTrue(text(about, R.id.textview).startsWith("本应用用于经络学习"));
    }
}
