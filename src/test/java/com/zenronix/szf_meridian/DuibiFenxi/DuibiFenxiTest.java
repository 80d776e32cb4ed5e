/*
 * Robolectric tests drive the comparison-analysis screens from the home screen's card: saving
 * balance records over HTTP, choosing two to five of them to chart, keeping the stored list of
 * calibration points, measuring those points with the pen object inherited from AppTest, and
 * reading live values on the positive-point screen. Each test logs in through logInAtHome, and the
 * helpers fromCard, records, select and add move from screen to screen by taking the next started
 * activity. The shared data in DuibiData and YangxingData is reset before each test. Screens that
 * keep reading the pen are collected in polling so their loops can be told to stop afterwards.
 * Chart and gauge output is checked through the javascript: URLs recorded on each WebView.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.zenronix.szf_meridian.AppTest;
import com.zenronix.szf_meridian.JingluoPingheng.XueweiSelectActivity;
import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.Model.DuibiData;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.Model.YangxingData;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.RecordingSoundPool;
import com.zenronix.szf_meridian.RecordingWebView;
import com.zenronix.szf_meridian.Tools.BlueToothDeviceConnetActivity;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.User.User;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.zenronix.szf_meridian.RecordingWebView.urls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DuibiFenxiTest extends AppTest {
    /**
     * Query names that save posts, one per meridian: the key at index i gets
     * "base+10i,base+10i+5", and line rebuilds the same 24 numbers in the same order.
     */
    static final String[] KEYS = {"lu", "li", "st", "sp", "ht", "si", "bl", "ki", "pc", "te", "gb", "lr"};

    /**
     * Set by logInAtHome and read by fromCard, so a test must log in before it opens any card
     * screen.
     */
    MainActivity home;
    /**
     * Screens whose reading loops may still run when a test ends. Any entry that is not a
     * YangxingDingbiaoTestActivity is cast to FindYangxingXueweiActivity, so only these two types
     * may be added.
     */
    final List<Activity> polling = new ArrayList<>();

    /**
     * The choice list, the calibration points and the calibration value are shared statics;
     * clearing them keeps one test's picks from showing up in the next.
     */
    @Before
    public void reset() {
        DuibiData.setData(null);
        YangxingData.getData().setXueweiList(null);
        YangxingData.getData().setDingbiaozhi(0);
    }

    /**
     * Clears both the getData and isRun flags on every collected screen, so reading loops that are
     * still running can end after the test.
     */
    @After
    public void stopPolling() {
        for (Activity a : polling) {
            if (a instanceof YangxingDingbiaoTestActivity) {
                ((YangxingDingbiaoTestActivity) a).getData = false;
                ((YangxingDingbiaoTestActivity) a).isRun = false;
            } else {
                ((FindYangxingXueweiActivity) a).getData = false;
                ((FindYangxingXueweiActivity) a).isRun = false;
            }
        }
    }

    // ------------------------------------------------------------------ records and chart

    @Test
    public void chooseRecordsToCompare() {
        logInAtHome();
        // The three records share one phone and the second name differs; the list below has two
        // rows, so records are matched by name as well as by phone.
        save("对比甲", "13911110001", 1200, 1000);
        save("对比甲", "13911110001", 980, 900);
        save("对比乙", "13911110001", 1000, 800);
        JiluxuanzeActivity sel = records("对比甲", "13911110001");
        ListView list = sel.findViewById(R.id.listview);
        List<String> rows = texts(list, R.id.textview);
        assertEquals(2, rows.size());
        // A row reads as its position, then "、", then a date and time to the second.
        assertTrue(rows.get(0), rows.get(0).matches("1、\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(rows.get(1).startsWith("2、"));

        // With only one record chosen, pressing compare is refused with a toast and no chart
        // opens.
        tap(list, 0);
        assertEquals(R.drawable.checkselected, checkImage(list, 0));
        clickText(sel, "对比");
        waitForToast("选择数据过少，无法对比");
        // A second tap on the same row unchecks it and also removes it from DuibiData, leaving the
        // list empty.
        tap(list, 0);
        assertEquals(R.drawable.checkunselectde, checkImage(list, 0));
        assertEquals(0, DuibiData.getData().getDuibiList().size());
        // With two rows chosen, compare opens the result screen.
        tap(list, 0);
        tap(list, 1);
        clickText(sel, "对比");
        next(sel, DuibiResultActivity.class);
    }

    @Test
    public void atMostFiveRecords() {
        logInAtHome();
        // Six records with averages 1000 to 1005, one more than the screen lets you choose.
        for (int i = 0; i < 6; i++) {
            save("对比丙", "13911110002", 1000 + i, 900);
        }
        JiluxuanzeActivity sel = records("对比丙", "13911110002");
        ListView list = sel.findViewById(R.id.listview);
        // The sixth tap is refused: its row stays unchecked and DuibiData still holds five.
        for (int i = 0; i < 6; i++) {
            tap(list, i);
        }
        waitForToast("选择不能多于5个");
        assertEquals(R.drawable.checkunselectde, checkImage(list, 5));
        assertEquals(5, DuibiData.getData().getDuibiList().size());
        // Unchecking row 2 frees a place, so row 5 can now be chosen and the count goes back to
        // five.
        tap(list, 2);
        tap(list, 5);
        assertEquals(R.drawable.checkunselectde, checkImage(list, 2));
        assertEquals(R.drawable.checkselected, checkImage(list, 5));
        assertEquals(5, DuibiData.getData().getDuibiList().size());
    }

    @Test
    public void comparisonChart() throws Exception {
        logInAtHome();
        // Averages 1200, 980, 1100 and 1050 with bases 1000, 900, 800 and 700; the series checked
        // below show the rows listed in this saving order.
        save("对比丁", "13911110003", 1200, 1000);
        save("对比丁", "13911110003", 980, 900);
        save("对比丁", "13911110003", 1100, 800);
        save("对比丁", "13911110003", 1050, 700);
        JiluxuanzeActivity sel = records("对比丁", "13911110003");
        ListView list = sel.findViewById(R.id.listview);
        List<String> rows = texts(list, R.id.textview);
        tap(list, 0);
        tap(list, 1);
        String src = chart(sel);
        // The series are pulled from the page call by regex: each name in quotes and each data
        // array's contents.
        List<String> names = all(src, "name:'([^']*)'");
        List<String> data = all(src, "data:\\[([^\\]]*)\\]");
        // Series names are the two chosen rows, then the largest and smallest average among the
        // chosen records: 1200 and 980 here.
        assertEquals(Arrays.asList(rows.get(0), rows.get(1), "最大均值：1200", "最小均值：980"), names);
        // The first record's series is its 24 saved values: line(1000) gives
        // 1000,1005,1010,…,1110,1115.
        assertEquals(line(1000), data.get(0));
        assertEquals(line(900), data.get(1));
        // The average lines repeat the average 24 times, so they line up with the 24 values of
        // each record.
        assertEquals(String.join(",", Collections.nCopies(24, "1200")), data.get(2));
        assertEquals(String.join(",", Collections.nCopies(24, "980")), data.get(3));
        // The call's second argument is the list of series names, written as a quoted array with a
        // trailing comma.
        assertTrue(src.endsWith(",'[" + "'" + rows.get(0) + "','" + rows.get(1) + "','最大均值：1200','最小均值：980',]')"));

        // The list opened anew starts with nothing chosen: the chart holds only the two chosen now.
        sel.finish();
        // Rows 2 and 3 hold bases 800 and 700 with averages 1100 and 1050, so those become the
        // largest and smallest lines.
        sel = records("对比丁", "13911110003");
        list = sel.findViewById(R.id.listview);
        tap(list, 2);
        tap(list, 3);
        data = all(chart(sel), "data:\\[([^\\]]*)\\]");
        assertEquals(Arrays.asList(line(800), line(700), String.join(",", Collections.nCopies(24, "1100")),
                String.join(",", Collections.nCopies(24, "1050"))), data);
    }

    /**
     * Presses 对比, lets the page call show() on a thread of its own, as a WebView's bridge does, and
     * returns the javascript: call made on the main thread, its escapes decoded.
     */
    String chart(JiluxuanzeActivity sel) throws Exception {
        // The chart opens straight from the selection screen that shows the rows already chosen.
        clickText(sel, "对比");
        DuibiResultActivity chart = next(sel, DuibiResultActivity.class);
        WebView web = chart.findViewById(R.id.webview);
        // The first load is the local chart page; later loads are the script calls.
        assertEquals("file:///android_asset/duibi.htm", urls(web).get(0));
        // The page calls Android.show() once loaded; only @JavascriptInterface methods are reachable.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        // Only methods that carry this annotation can be called from the page, so the test fails
        // if show loses it.
        assertTrue(bridge.getClass().getMethod("show").isAnnotationPresent(JavascriptInterface.class));
        // Runs show on its own thread, named as the bridge thread is, and joins it before the
        // main-thread results are checked.
        Thread page = new Thread(((DuibiResultActivity) bridge)::show, "JavaBridge");
        page.start();
        page.join();
        waitForToast("显示图表");
        waitFor(() -> urls(web).size() > 1);
        RecordingWebView shadow = Shadow.extract(web);
        // The last recorded load ran on the main looper's thread, so show must post its page call
        // back to the main thread.
        assertEquals(Looper.getMainLooper().getThread(), shadow.threads.get(shadow.threads.size() - 1));

        // The newest recorded URL is the chart call that show produced.
        String call = urls(web).get(urls(web).size() - 1);
        assertTrue(call, call.startsWith("javascript: test('[{name:"));
        // One level of script strings: \' is a quote, \\uXXXX a character escaped for the second level.
        String src = call.replace("\\'", "'");
        // The Java literal yields a regex matching two backslashes, then u, then four hex digits;
        // each match becomes the one character with that code, so for example a match ending in
        // 0041 becomes A.
        Matcher u = Pattern.compile("\\\\\\\\u([0-9a-f]{4})").matcher(src);
        StringBuffer sb = new StringBuffer();
        while (u.find()) {
            u.appendReplacement(sb, String.valueOf((char) Integer.parseInt(u.group(1), 16)));
        }
        return u.appendTail(sb).toString();
    }

    /** Saves a record as the balance result screen sends it: each meridian "left,right" from base. */
    static void save(String name, String phone, int avg, int base) {
        // Sends the same fields as the balance result screen: the logged-in user's id and key,
        // twelve meridian pairs, the average, the phone and the name.
        RequestParams p = new RequestParams();
        p.addQueryStringParameter("id", User.getUser().getTrueId() + "");
        p.addQueryStringParameter("key", User.getUser().getKey());
        for (int i = 0; i < 12; i++) {
            // For base 1000 and i = 2 the value is "1020,1025".
            p.addQueryStringParameter(KEYS[i], (base + 10 * i) + "," + (base + 10 * i + 5));
        }
        p.addQueryStringParameter("avg", avg + "");
        p.addQueryStringParameter("phone", phone);
        p.addQueryStringParameter("name", name);
        // A one-element array lets the callback set a value that the waiting lambda can read.
        final String[] answer = {null};
        // The send is asynchronous. Either callback fills answer, and waitFor holds the test until
        // one of them has run.
        new HttpUtils().send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=3", p,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> info) {
                        answer[0] = info.result;
                    }

                    @Override
                    public void onFailure(HttpException e, String msg) {
                        answer[0] = msg;
                    }
                });
        waitFor(() -> answer[0] != null);
        // Only a reply containing the quoted code 1001 passes; the reply or failure message is the
        // assertion text, so a failure shows what came back.
        assertTrue(answer[0], answer[0].contains("\"1001\""));
    }

    static String line(int base) {
        // For base 900 it gives "900,905,910,915,…,1010,1015": 24 numbers, two for each of 12
        // meridians.
        List<String> v = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            v.add((base + 10 * i) + "");
            v.add((base + 10 * i + 5) + "");
        }
        return String.join(",", v);
    }

    JiluxuanzeActivity records(String name, String phone) {
        // Presses the card's start button with the typed name and phone, then follows to the
        // record list.
        JiluxuanzeActivity sel = next(fromCard(R.id.start, name, phone), JiluxuanzeActivity.class);
        ListView list = sel.findViewById(R.id.listview);
        // Waits until the adapter has at least one row, so callers can tap rows straight away.
        waitFor(() -> list.getAdapter().getCount() > 0);
        return sel;
    }

    // ------------------------------------------------------------------ calibration points

    @Test
    public void calibrationPoints() {
        logInAtHome();
        ActivityController<YangxingSelectActivity> c = select();
        ListView list = c.get().findViewById(R.id.listview);
        // Points are listed, and stored, in the order they are added.
        add(c, "合谷");
        add(c, "足三里");
        add(c, "百会");
        assertEquals(Arrays.asList("合谷", "足三里", "百会"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("合谷", "足三里", "百会"), stored(c.get()));

        // The delete image on the middle row removes only that point, from the screen and from the
        // database alike.
        list.getChildAt(1).findViewById(R.id.deleteImage).performClick();
        assertEquals(Arrays.asList("合谷", "百会"), texts(list, R.id.tv_name));
        assertEquals(Arrays.asList("合谷", "百会"), stored(c.get()));
        // The next visit lists what is stored.
        assertEquals(Arrays.asList("合谷", "百会"), texts(select().get().findViewById(R.id.listview), R.id.tv_name));
    }

    @Test
    public void calibrationPointRules() {
        logInAtHome();
        ActivityController<YangxingSelectActivity> c = select();
        YangxingSelectActivity s = c.get();
        // Searching with an empty box gives a toast and opens no search screen.
        click(s, R.id.search);
        waitForToast("请输入穴位名称");
        assertNull(shadowOf(s).getNextStartedActivity());
        add(c, "合谷");
        // A single point is too few to start measuring.
        clickText(s, "开始测试");
        waitForToast("至少要选两个穴位");
        assertNull(shadowOf(s).getNextStartedActivity());

        // A point already chosen is refused in the search screen, which then stays open and leaves
        // the stored list unchanged.
        XueweiSelectActivity again = search(s, "合谷");
        tap(again.findViewById(R.id.listview), 0);
        waitForToast("该穴位已存在");
        assertFalse(again.isFinishing());
        assertEquals(Arrays.asList("合谷"), stored(s));

        // These four bring the list to five. A sixth search is refused before any search screen
        // opens.
        for (String name : new String[]{"足三里", "百会", "关元", "膻中"}) {
            add(c, name);
        }
        ((EditText) s.findViewById(R.id.edit_search)).setText("太渊");
        click(s, R.id.search);
        waitForToast("定标穴最多选5个");
        assertNull(shadowOf(s).getNextStartedActivity());
    }

    ActivityController<YangxingSelectActivity> select() {
        // The point-list button needs no name or phone. Its intent is checked, then built into a
        // controller with setup so the screen reaches resumed.
        Intent intent = shadowOf(fromCard(R.id.yangxingxuewei, "", "")).getNextStartedActivity();
        assertEquals(YangxingSelectActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(YangxingSelectActivity.class, intent).setup();
    }

    XueweiSelectActivity search(YangxingSelectActivity s, String name) {
        ((EditText) s.findViewById(R.id.edit_search)).setText(name);
        click(s, R.id.search);
        XueweiSelectActivity x = next(s, XueweiSelectActivity.class);
        ListView list = x.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter().getCount() > 0);
        // The search must find the typed name as its first result, which add then taps.
        assertEquals(name, texts(list, R.id.textview).get(0));
        return x;
    }

    /** Searches the point, taps it in the found list and comes back to the point list. */
    void add(ActivityController<YangxingSelectActivity> c, String name) {
        XueweiSelectActivity x = search(c.get(), name);
        tap(x.findViewById(R.id.listview), 0);
        // Choosing a point closes the search screen.
        assertTrue(x.isFinishing());
        // Pausing and resuming the list screen copies a return from the search screen; the list is
        // only checked after this.
        c.pause().resume();
    }

    static List<String> stored(Activity a) {
        List<String> names = new ArrayList<>();
        try {
            // Reads every stored point through DbUtils for this activity, in stored order.
            for (Xuewei x : DbUtils.create(a).findAll(Xuewei.class)) {
                names.add(x.getName());
            }
        } catch (Exception e) {
            // A database error fails the test with its cause.
            throw new AssertionError(e);
        }
        return names;
    }

    // ------------------------------------------------------------------ calibration measurement

    @Test
    public void calibrationMeasurement() throws Exception {
        logInAtHome();
        pairPen();
        // Pen values are 1000 times the shown reading (900000 shows as 900), so 2000000 reads as
        // 2000.
        pen.measure(2000000);
        ActivityController<YangxingSelectActivity> c = select();
        add(c, "足三里");
        add(c, "合谷");
        add(c, "百会");
        // No pen answers within a second: the connect screen, which opens the test once the pen answers.
        clickText(c.get(), "开始测试");
        idleFor(1000);
        BlueToothDeviceConnetActivity connect = next(c.get(), BlueToothDeviceConnetActivity.class);
        // The connect screen is opened with mark set to "yangxing".
        assertEquals("yangxing", connect.mark);
        // Tapping the listed pen before it has connected only gives a toast.
        tap(connect.findViewById(R.id.listview_jiancebi), 0);
        waitForToast("该测量笔未授权");
        // The connect screen's handler is private, so reflection fetches it for connectPen.
        Field f = BlueToothDeviceConnetActivity.class.getDeclaredField("connectHandler");
        f.setAccessible(true);
        connectPen((Handler) f.get(connect));
        click(connect, R.id.okButton);
        // The test screen is started after the pen answers, not at once, so the test waits for it.
        waitFor(() -> shadowOf(connect).peekNextStartedActivity() != null);
        YangxingDingbiaoTestActivity test = next(connect, YangxingDingbiaoTestActivity.class);
        polling.add(test);

        TextView title = test.findViewById(R.id.jingluo_xueweimingcheng);
        TextView progress = test.findViewById(R.id.jindu);
        ImageView picture = test.findViewById(R.id.xueweiImage);
        WebView gauge = test.findViewById(R.id.webview);
        // Points are measured in this order, not in the order they were added. Here 百会 is read
        // once, marked "(--)", while the other two are read left and right, five steps in all.
        String[] order = {"百会(--)", "合谷(左)", "合谷(右)", "足三里(左)", "足三里(右)"};
        String[] pics = {"gv20.png", "li4.png", "li4.png", "st36.png", "st36.png"};
        // The lowest reading for each step; each becomes that step's score.
        int[] lows = {1200, 1000, 1100, 900, 1300};
        for (int i = 0; i < order.length; i++) {
            assertEquals(order[i], title.getText().toString());
            assertEquals((i + 1) + "/5", progress.getText().toString());
            Bitmap shown = ((BitmapDrawable) picture.getDrawable()).getBitmap();
            // The picture must be this step's point image, and it must differ from the image two
            // steps ahead, which always belongs to another point: for example at i = 3 it is
            // compared with gv20.png.
            assertTrue(order[i], shown.sameAs(test.getLoacalBitmap("jingxue/" + pics[i])));
            assertFalse(shown.sameAs(test.getLoacalBitmap("jingxue/" + pics[(i + 2) % 5])));
            if (i == 0) {
                // Committing before every step is done is refused with a toast.
                click(test, R.id.jingluojiance_commit);
                waitForToast("穴位测试未完成");
            }
            if (i == 1) {
                reconnect(test, R.id.listview_erxuejiance, test.connectHandler, () -> test.isMiss);
            }
            // Each step waits for its gauge, then the pen's next button moves on; the test waits
            // for the next "n/5" before checking it.
            measure(gauge, lows[i]);
            pen.pressNext();
            if (i < order.length - 1) {
                int n = i + 2;
                waitFor(() -> progress.getText().toString().equals(n + "/5"));
            }
        }
        waitForToast("检测完成");
        // Once all five steps are done, the reading thread has to end by itself.
        assertEnds(test.ReadThread);
        List<Integer> scores = new ArrayList<>();
        for (Xuewei x : test.xueweiList) {
            scores.add(x.getScore());
        }
        assertEquals(Arrays.asList(1200, 1000, 1100, 900, 1300), scores);

        click(test, R.id.jingluojiance_commit);
        FindYangxingXueweiActivity find = next(test, FindYangxingXueweiActivity.class);
        polling.add(find);
        // The scores 1200, 1000, 1100, 900 and 1300 give 1100, both their sum of 5500 divided by 5
        // and their middle value.
        assertEquals(1100, YangxingData.getData().getDingbiaozhi());
        assertEquals("1100", ((TextView) find.findViewById(R.id.dingbiaozhi)).getText().toString());
        // Closed without the back key, the screen stops polling too.
        ActivityController<FindYangxingXueweiActivity> closed = Robolectric.buildActivity(FindYangxingXueweiActivity.class).setup();
        closed.pause().stop().destroy();
        assertEnds(closed.get().ReadThread);
    }

    /** The pen reads 1800, then low, then 2000 until told otherwise; waits for the gauge to show low. */
    void measure(WebView gauge, int low) {
        // Only loads made after this point count, so a show call from an earlier step cannot
        // satisfy the wait.
        int from = urls(gauge).size();
        pen.measure(1800000, low * 1000L, 2000000);
        // The gauge shows 2500 minus the reading: a low of 1000 gives show(1500).
        String shown = "javascript: show(" + (2500 - low) + ")";
        waitFor(() -> urls(gauge).subList(from, urls(gauge).size()).contains(shown));
    }

    /** 重新连接 lists the paired pen and pauses polling; the pen connects behind the refused bluetooth.do. */
    void reconnect(Activity screen, int listId, Handler connectHandler, java.util.function.BooleanSupplier paused) {
        clickText(screen, "重新连接");
        ListView devices = screen.findViewById(listId);
        // The device list appears with the one paired pen's name and address.
        assertEquals(View.VISIBLE, devices.getVisibility());
        assertEquals(Arrays.asList("SZF-PEN"), texts(devices, R.id.shebei_name));
        assertEquals(Arrays.asList(MAC), texts(devices, R.id.shebei_address));
        // Listed again with the pen unpaired for a moment, the list empties.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        clickText(screen, "重新连接");
        assertEquals(Collections.emptyList(), texts(devices, R.id.shebei_name));
        shadowOf(adapter).setBondedDevices(paired);
        clickText(screen, "重新连接");
        assertEquals(Arrays.asList("SZF-PEN"), texts(devices, R.id.shebei_name));
        // Polling stays paused while the device list is open.
        assertTrue(paused.getAsBoolean());
        // Clearing earlier toasts makes the wait below need a new "not authorised" toast, not one
        // left from before.
        ShadowToast.reset();
        tap(devices, 0);
        waitForToast("该测量笔未授权");
        // After the pen connects and queued work has run, the list hides and polling resumes.
        connectPen(connectHandler);
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1000);
        assertEquals(View.GONE, devices.getVisibility());
        assertFalse(paused.getAsBoolean());
    }

    // ------------------------------------------------------------------ positive points

    @Test
    public void positivePoints() throws Exception {
        logInAtHome();
        pairPen();
        pen.measure(2000000);
        // The pen is connected beforehand, so the probe on starting the test gets an answer.
        connectPen(new Handler(Looper.getMainLooper()));
        ActivityController<YangxingSelectActivity> c = select();
        add(c, "百会");
        add(c, "关元");
        // The pen answers the probe: the test opens at once.
        clickText(c.get(), "开始测试");
        waitFor(() -> shadowOf(c.get()).peekNextStartedActivity() != null);
        YangxingDingbiaoTestActivity test = next(c.get(), YangxingDingbiaoTestActivity.class);
        polling.add(test);
        // After a second, no connect screen has followed the test screen.
        idleFor(1000);
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        WebView testGauge = test.findViewById(R.id.webview);
        measure(testGauge, 1000);
        pen.pressNext();
        // xueweiFlag becomes 1 once the first point is done; the second measure must wait for it.
        waitFor(() -> test.xueweiFlag == 1);
        measure(testGauge, 1000);
        pen.pressNext();
        waitForToast("检测完成");
        click(test, R.id.jingluojiance_commit);
        FindYangxingXueweiActivity find = next(test, FindYangxingXueweiActivity.class);
        polling.add(find);
        idleFor(100);
        // Two readings of 1000 give a calibration value of 1000.
        assertEquals("1000", ((TextView) find.findViewById(R.id.dingbiaozhi)).getText().toString());
        SoundPool pool = soundPool(find);
        RecordingSoundPool tones = Shadow.extract(pool);

        // Against the value 1000, a reading of 900 shows the yinxing image and plays no tone, 500
        // shows yangxing with the fast tone, and 700 shows yajiankang with the slow one.
        reading(find, 900000, "900", R.drawable.keyan_yinxing);
        assertFalse(tones.wasResourcePlayed(R.raw.fengming_kuai) || tones.wasResourcePlayed(R.raw.fengming_man));
        reading(find, 500000, "500", R.drawable.keyan_yangxing);
        // Loop -1 means SoundPool repeats the tone until it is stopped.
        assertEquals(-1, tones.getResourcePlaybacks(R.raw.fengming_kuai).get(0).loop);
        reading(find, 700000, "700", R.drawable.keyan_yajiankang);
        assertEquals(-1, tones.getResourcePlaybacks(R.raw.fengming_man).get(0).loop);
        // A reading of 10 or less is ignored; above 2500 counts as 2500.
        int commands = pen.commands().size();
        pen.measure(9000);
        // Four more commands to the pen show that the screen has polled past the 9000 (a reading
        // of 9) while the shown value stays at 700.
        waitFor(() -> pen.commands().size() >= commands + 4);
        idleFor(0);
        assertEquals("700", ((TextView) find.findViewById(R.id.shicezhi)).getText().toString());
        // 3000000 reads as 3000, is shown as 2500, and moves the gauge to show(0).
        reading(find, 3000000, "2500", R.drawable.keyan_yinxing);
        assertTrue(urls(find.findViewById(R.id.webview)).contains("javascript: show(0)"));

        reconnect(find, R.id.listview_yangxingxuewei, find.connectHandler, () -> find.isMiss);
        reading(find, 500000, "500", R.drawable.keyan_yangxing);

        // Back is handled: both tones stop, fast first, then the screen finishes and its reading
        // thread ends.
        assertTrue(find.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(Arrays.asList(find.kuai, find.man), tones.stopped);
        assertTrue(find.isFinishing());
        assertEnds(find.ReadThread);
    }

    static SoundPool soundPool(FindYangxingXueweiActivity find) throws Exception {
        // The sound pool is a private field, read by reflection so its recorded playbacks can be
        // checked.
        Field f = FindYangxingXueweiActivity.class.getDeclaredField("soundPool");
        f.setAccessible(true);
        return (SoundPool) f.get(find);
    }

    void reading(FindYangxingXueweiActivity find, long value, String shown, int image) {
        TextView live = find.findViewById(R.id.shicezhi);
        pen.measure(value);
        // Waits until the live value is shown, then checks which resource the status image was
        // created from.
        waitFor(() -> live.getText().toString().equals(shown));
        assertEquals(image, shadowOf(((ImageView) find.findViewById(R.id.ex_zhuangtaiImage)).getDrawable()).getCreatedFromResId());
    }

    // ------------------------------------------------------------------ screen helpers

    /** The home screen, then the demo account logged in from it. */
    void logInAtHome() {
        home = start(MainActivity.class);
        logIn();
        // The screens started so far (permission request, login) are not followed.
        while (shadowOf(home).getNextStartedActivity() != null) {
        }
    }

    /** Opens the home screen's 对比分析 card, types the name and phone and presses a button on it. */
    Activity fromCard(int button, String name, String phone) {
        View card = home.findViewById(R.id.duibifenxi);
        // A click opens the card so its text boxes and buttons can be used.
        card.performClick();
        ((EditText) card.findViewById(R.id.name_edit)).setText(name);
        ((EditText) card.findViewById(R.id.phone_edit)).setText(phone);
        // performClick returns true only when a listener handled the click. Returning home lets
        // callers take the next screen started from it.
        assertTrue(card.findViewById(button).performClick());
        return home;
    }

    static void clickText(Activity a, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Takes the first view whose text contains the string, so a text that appears twice clicks
        // whichever the view tree finds first.
        a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertTrue(text, found.get(0).performClick());
    }

    static void tap(ListView list, int position) {
        assertTrue(shadowOf(list).performItemClick(position));
        // Runs the main looper's queued work so whatever the click posted has happened before the
        // test checks it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<String> texts(ListView list, int textId) {
        // Lays out the list's rows so getChildAt returns them; only rows that become children are
        // read.
        shadowOf(list).populateItems();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(textId)).getText().toString());
        }
        return out;
    }

    static int checkImage(ListView list, int row) {
        shadowOf(list).populateItems();
        ImageView check = list.getChildAt(row).findViewById(R.id.checkboxImage);
        // The resource id the check image's drawable was created from: checkselected or
        // checkunselectde.
        return shadowOf(check.getDrawable()).getCreatedFromResId();
    }

    /**
     * Collects capture group 1 of every match, in the order the matches appear.
     */
    static List<String> all(String s, String regex) {
        List<String> out = new ArrayList<>();
        Matcher m = Pattern.compile(regex).matcher(s);
        while (m.find()) {
            out.add(m.group(1));
        }
        return out;
    }
}
