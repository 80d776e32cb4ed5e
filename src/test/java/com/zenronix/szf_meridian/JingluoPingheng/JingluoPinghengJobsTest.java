/*
 * Drives the 经络平衡 card from the home screen through point selection, measuring and the result
 * screen, with the pen and server provided by the AppTest base class. The pen's readings are fed
 * in with pen.measure and pen.pressNext. What each screen did is read back from toasts, view text,
 * drawables and the URLs recorded by RecordingWebView. Saved records are checked by querying
 * JlBalance.do directly. The last test opens the fixed-point 原穴 screen by intent. The static
 * helpers further down are shared with JingluoResultRulesTest.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.zenronix.szf_meridian.AppTest;
import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.RecordingWebView;
import com.zenronix.szf_meridian.Tools.BlueToothDeviceConnetActivity;
import com.zenronix.szf_meridian.User.User;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The 经络平衡 card's jobs with the pen and server stand-ins: choosing, measuring, the result, the fixed 原穴 test. */
public class JingluoPinghengJobsTest extends AppTest {
    /**
     * Runs before every test, so the bonded-device list that the connect and reconnect screens
     * read already holds the pen (the reconnect list shows it as SZF-PEN with MAC).
     */
    @Before
    public void pair() {
        pairPen();
    }

    /**
     * Covers the selection rules, the connect screen reached when the pen is silent, a full
     * 24-point measurement with a reconnect in the middle, and that the back key stops the read
     * thread.
     */
    @Test
    public void acupointTestChecksTheChoiceProbesThePenAndReconnects() throws Exception {
        MainActivity home = openCard();
        click(home, R.id.shuxueceshi);
        // The login in openCard leaves the user with no time, so the first tap only toasts;
        // setting lose time to 30 lets the second tap open the selection screen.
        waitForToast("剩余时间不足，请充值");
        User.getUser().setLoseTime(30);
        click(home, R.id.shuxueceshi);
        JingxueXuanzeActivity jx = next(home, JingxueXuanzeActivity.class);
        // Each start() taps 开始测试 and checks the refusal. Nothing chosen gives 请选择经络, a meridian
        // but no point type gives 请选择腧穴, and one meridian with one type gives 选择过少.
        start(jx, "请选择经络");
        click(jx, R.id.jl_btn_1);
        assertEquals(R.drawable.jingluo_selected, background(jx, R.id.jl_btn_1));
        start(jx, "请选择腧穴");
        click(jx, R.id.sx_btn_6);
        assertEquals(R.drawable.shuxue_selected, background(jx, R.id.sx_btn_6));
        start(jx, "经络或穴位选择过少");
        // Buttons toggle, so a second click on sx_btn_6 deselects it; this leaves only jl_btn_1
        // selected before the select-all box clears it.
        click(jx, R.id.sx_btn_6);
        assertEquals(R.drawable.shuxue_unselected, background(jx, R.id.sx_btn_6));
        // The select-all box finds the twelve buttons by their pinned ids; unchecked, it clears them.
        jx.findViewById(R.id.quanxuan).performClick();
        for (int i = 0; i < 12; i++) {
            assertEquals(R.drawable.jingluo_selected, background(jx, R.id.jl_btn_1 + i));
        }
        jx.findViewById(R.id.quanxuan).performClick();
        assertEquals(R.drawable.jingluo_unselected, background(jx, R.id.jl_btn_1));
        choose(jx);
        // A pause (screen off) keeps the choice.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(jx);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(jx);
        // Clearing the shared point list lets the waitFor below notice when the start request has
        // filled it again.
        JingluoPinghengData.getJingluoPinghengData().setXueweiList(null);
        clickText(jx, "开始测试");
        waitFor(() -> JingluoPinghengData.getJingluoPinghengData().getXueweiList() != null);
        // No pen reading has been set yet, so the pen stays silent and the connect screen opens
        // with mark "jingluo".
        connectAfterRefusal(jx, "jingluo");

        // Second round: the pen now answers with 900000, and the person typed on the card is the
        // one the record should carry.
        pen.measure(900000);
        ((EditText) home.findViewById(R.id.phone_edit)).setText("13900000002");
        ((EditText) home.findViewById(R.id.name_edit)).setText("李四");
        click(home, R.id.shuxueceshi);
        jx = next(home, JingxueXuanzeActivity.class);
        choose(jx);
        clickText(jx, "开始测试");
        // The pen's second counts from the request to the pen, not from the tap.
        idleFor(1000);
        JingluoTestActivity jt = waitForNext(jx, JingluoTestActivity.class);
        // LU, ST, KI × 井 荥 输 原: 12 points, each left and right, the hand meridian's first.
        assertEquals("少商(左)", text(jt, R.id.jingluo_xueweimingcheng));
        assertEquals("1/24", text(jt, R.id.jindu));
        assertPicture(jt);
        assertEquals("file:///android_asset/index.htm", RecordingWebView.urls(jt.webView).get(0));
        // measureAll's formula gives 2500 − 900000/1000 = 1600.
        waitFor(() -> shows(jt.webView).contains("javascript: show(1600)"));

        // Reconnecting lists the paired pens; its authorisation is refused, test code connects it.
        clickText(jt, "重新连接");
        ListView list = jt.findViewById(R.id.listview_erxuejiance);
        assertEquals(View.VISIBLE, list.getVisibility());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("SZF-PEN", text(row, R.id.shebei_name));
        assertEquals(MAC, text(row, R.id.shebei_address));
        // Listed again with the pen unpaired for a moment, the list empties.
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        Set<BluetoothDevice> paired = new HashSet<>(adapter.getBondedDevices());
        // populateItems lays out the adapter's rows so that getChildCount below reflects the
        // current bonded set.
        shadowOf(list).populateItems();
        shadowOf(adapter).setBondedDevices(new HashSet<>());
        clickText(jt, "重新连接");
        shadowOf(list).populateItems();
        assertEquals(0, list.getChildCount());
        shadowOf(adapter).setBondedDevices(paired);
        clickText(jt, "重新连接");
        // Tapping the row is refused, so connectPen on the test screen's own handler completes the
        // connection.
        shadowOf(list).performItemClick(0);
        waitForToast("该测量笔未授权");
        connectPen(jt.connectHandler);
        // The connected message, then the screen's 1 s pause before it hides the list and reads again.
        shadowOf(Looper.getMainLooper()).idle();
        idleFor(1000);
        assertEquals(View.GONE, list.getVisibility());
        // Counting the show calls first lets the wait detect a fresh reading after the reconnect,
        // which proves polling resumed.
        int seen = shows(jt.webView).size();
        waitFor(() -> shows(jt.webView).size() > seen);
        long[][] readings = new long[24][];
        // All 24 slots share one array; measureAll only reads it, so sharing is harmless.
        Arrays.fill(readings, new long[]{900000});
        measureAll(jt, readings);
        click(jt, R.id.jingluojiance_commit);
        next(jt, JingluoResultActivity.class);
        waitForToast("保存成功");
        // The record is saved under the person typed on the card.
        assertRecord("name", "李四", "phone", "13900000002");
        // The back key must finish the screen and also end its polling thread.
        jt.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(jt.isFinishing());
        assertEnds(jt.ReadThread);
    }

    /**
     * Measures the 24 原穴 in a fixed order, checks that the lowest reading of each point is kept,
     * and reads every result tab's page calls.
     */
    @Test
    public void balanceTestMeasuresTheYuanPointsAndShowsTheResultTabs() throws Exception {
        MainActivity home = openCard();
        ((EditText) home.findViewById(R.id.phone_edit)).setText("13900000001");
        ((EditText) home.findViewById(R.id.name_edit)).setText("张三");
        click(home, R.id.pinghengceshi);
        waitForToast("剩余时间不足，请充值");
        User.getUser().setLoseTime(30);
        JingluoPinghengData.getJingluoPinghengData().setXueweiList(null);
        click(home, R.id.pinghengceshi);
        waitFor(() -> JingluoPinghengData.getJingluoPinghengData().getXueweiList() != null);
        // The balance test skips the selection screen, so the connect screen opens from home with
        // mark "yuanxue".
        connectAfterRefusal(home, "yuanxue");

        pen.measure(1000000);
        click(home, R.id.pinghengceshi);
        JingluoTestActivity jt = waitForNext(home, JingluoTestActivity.class);
        // Committing before any point is measured is refused with 穴位测试未完成.
        click(jt, R.id.jingluojiance_commit);
        assertEquals("穴位测试未完成", ShadowToast.getTextOfLatestToast());
        long[][] readings = new long[24][];
        for (int i = 0; i < 24; i++) {
            readings[i] = new long[]{1000000};
        }
        // 合谷(左): the lowest of its readings is kept (the first may go with the next key's frame).
        readings[1] = new long[]{1800000, 1800000, 1000000, 1300000};
        // Index 5 is 阳池(左) (TE), and 21 and 22 are 太溪(右) (KI) and 丘墟(右) (GB). The offsets +1200,
        // −600 and −600 sum to zero, so the average stays 1000.
        readings[5] = new long[]{2200000};
        readings[21] = new long[]{400000};
        readings[22] = new long[]{400000};
        List<String> titles = measureAll(jt, readings);
        List<String> expected = new ArrayList<>();
        // Expected order is the six hand points left, then right, then the six foot points left,
        // then right.
        for (String[] names : new String[][]{{"太渊", "合谷", "神门", "腕骨", "大陵", "阳池"}, {"冲阳", "太白", "京骨", "太溪", "丘墟", "太冲"}}) {
            for (String side : new String[]{"左", "右"}) {
                for (String name : names) {
                    expected.add(name + "(" + side + ")");
                }
            }
        }
        assertEquals(expected, titles);
        // The first 合谷 reading was shown as 2500 − 1800 = 700, although the stored score is its
        // lowest, 1000.
        assertTrue(shows(jt.webView).contains("javascript: show(700)"));
        click(jt, R.id.jingluojiance_commit);
        assertEquals("穴位测试完成", ShadowToast.getTextOfLatestToast());

        JingluoResultActivity jr = next(jt, JingluoResultActivity.class);
        waitForToast("保存成功");
        // li keeps 合谷's lowest, 1000; te is 2200 from 阳池(左); ki and gb take the 400s on the right
        // side.
        assertRecord("name", "张三", "phone", "13900000001", "li", "1000,1000", "te", "2200,1000", "ki", "1000,400",
                "gb", "1000,400", "avg", "1000");
        idleFor(2000);
        waitFor(() -> !jr.zhiliaoStr.isEmpty());
        // Two header rows come first, then one row per meridian: LU sits at 2, so BL (index 6) is
        // row 8 and TE (index 9) is row 11.
        List<String> table = callsOn(jr, "celiangzhi.htm");
        assertEquals(14, table.size());
        assertEquals("showData('<td rowspan=2 align=\"center\">经络</td><td colspan=1 align=\"center\">左</td>"
                + "<td colspan=1 align=\"center\">右</td>')", table.get(0));
        assertEquals(show("足太阳膀胱经", "79ce6b", "1000", "79ce6b", "1000"), table.get(8));
        // 2200 is 2.2·avg, well past the 实证 bound of 1.462·avg, so it gets the red colour f4665f.
        assertEquals(show("手少阳三焦经", "f4665f", "2200", "79ce6b", "1000"), table.get(11));

        List<String> pingheng = tab(jr, R.id.平衡, "pingheng.htm");
        assertEquals("setAvg('1000')", pingheng.get(0));
        // The nonzero chart entries are score minus average: 2200 − 1000 = 1200 once, and 400 −
        // 1000 = −600 for KI and GB.
        assertEquals("chart1('0,0,-600,0,0,1200,0,0,-600,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0','300','462','-225','-347')", pingheng.get(1));
        assertTrue(pingheng.get(2), pingheng.get(2).startsWith("addData('手少阳三焦经<br>"));
        assertTrue(pingheng.get(2), pingheng.get(2).contains("','足少阴肾经<br>"));
        List<String> nengliang = tab(jr, R.id.能量, "nengliang.htm");
        assertEquals(List.of("nengliang('55,100,45,47,45,47,55,52')", "show(0)"), nengliang.subList(0, 2));
        assertEquals(row("精神状态", "0.8-1.2", "1.2", "上盛下虚"), nengliang.get(4));
        assertEquals(row("肌肉骨骼", "0.8-1.2", "1.2", "运动能力不佳"), nengliang.get(5));
        List<String> biaoli = tab(jr, R.id.表里, "biaoli.htm");
        assertEquals("biaoli('50,50,50,20,50,50','50,50,20,50,50,100')", biaoli.get(0));
        assertTrue(biaoli.contains(verdict("三焦经", 100, "green", "偏实")));
        List<String> wuxing = wuxing(jr);
        assertEquals("wuxing('50,50,50,50,50')", wuxing.get(0));
        assertEquals("addData('五行基本平衡，请保持良好的生活习惯。')", wuxing.get(wuxing.size() - 1));
    }

    @Test
    public void yuanxueTestMeasuresTheFixedPointsFromItsAsset() throws Exception {
        // No screen starts it and it has no connect path: test code connects the pen, an explicit intent opens it.
        connectPen(new Handler());
        pen.measure(1200000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), YuanxueTestActivity.class);
        YuanxueTestActivity yt = Robolectric.buildActivity(YuanxueTestActivity.class, intent).setup().get();
        long[][] readings = new long[24][];
        for (int i = 0; i < 24; i++) {
            readings[i] = new long[]{1200000 + i * 1000};
        }
        List<String> titles = measureAll(yt, readings);
        assertEquals(List.of("太渊(左)", "合谷(左)"), titles.subList(0, 2));
        assertEquals(List.of("阳池(右)", "冲阳(左)"), titles.subList(11, 13));
        assertEquals("太冲(右)", titles.get(23));
        assertTrue(shows(yt.webView).contains("javascript: show(1277)"));
        assertEquals(1223, yt.xueweiList.get(23).getScore());
        click(yt, R.id.jingluojiance_commit);
        assertNull(shadowOf(yt).getNextStartedActivity());
        assertEnds(yt.ReadThread);
        // Closed without the back key, the screen stops polling too.
        ActivityController<YuanxueTestActivity> closed = Robolectric.buildActivity(YuanxueTestActivity.class, intent).setup();
        closed.pause().stop().destroy();
        assertEnds(closed.get().ReadThread);
    }

    // ---------------------------------------------------------------- helpers

    /** Opens the home screen (its permissions granted), logs in from it (the server's days: 0) and opens the card. */
    static MainActivity openCard() {
        // Permissions are granted before the home screen starts, so it opens without asking for
        // them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity home = start(MainActivity.class);
        logIn();
        click(home, R.id.jingluopingheng);
        return home;
    }

    /** LU, ST and KI with 井, 荥, 输 and 原穴. */
    static void choose(JingxueXuanzeActivity jx) {
        // Clicks toggle, so this selects LU, ST and KI only on a screen where none of these
        // buttons is already on.
        for (int id : new int[]{R.id.jl_btn_1, R.id.jl_btn_3, R.id.jl_btn_8, R.id.sx_btn_1, R.id.sx_btn_2, R.id.sx_btn_3, R.id.sx_btn_6}) {
            click(jx, id);
        }
    }

    /**
     * Taps 开始测试 and expects exactly this refusal as the latest toast.
     */
    static void start(JingxueXuanzeActivity jx, String toast) {
        clickText(jx, "开始测试");
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    /** The pen was silent for 1 s: the connect screen opens; its row's authorisation is refused, then test code connects. */
    static void connectAfterRefusal(Activity from, String mark) throws Exception {
        // The screen opens only after a second without an answer from the pen.
        idleFor(1000);
        BlueToothDeviceConnetActivity screen = next(from, BlueToothDeviceConnetActivity.class);
        assertEquals(mark, screen.getIntent().getStringExtra("mark"));
        shadowOf((ListView) screen.findViewById(R.id.listview_jiancebi)).performItemClick(0);
        waitForToast("该测量笔未授权");
        // The connect screen's handler is read by reflection, with access forced, and then passed
        // to connectPen.
        Field handler = BlueToothDeviceConnetActivity.class.getDeclaredField("connectHandler");
        handler.setAccessible(true);
        connectPen((Handler) handler.get(screen));
        screen.finish();
    }

    /**
     * Waits until the activity has queued a start, for screens opened after background work, then
     * takes it as the given type.
     */
    static <T extends Activity> T waitForNext(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return next(from, type);
    }

    /**
     * Measures each point with its readings (pen values), then presses the pen's next key; returns the
     * titles shown, each with its picture.
     */
    List<String> measureAll(Activity screen, long[][] points) throws Exception {
        WebView web = screen.findViewById(R.id.webview);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < points.length; i++) {
            // The progress label reads e.g. "3/24" for the third of 24 points; waiting on it
            // ensures the screen has moved to point i.
            String progress = (i + 1) + "/" + points.length;
            waitFor(() -> progress.equals(text(screen, R.id.jindu)));
            titles.add(text(screen, R.id.jingluo_xueweimingcheng));
            assertPicture(screen);
            int seen = shows(web).size();
            // The screen shows 2500 minus the point's last reading in thousandths. For example,
            // 1300000 gives show(1200). The wait requires a new call with that value, so the last
            // reading was taken before the key press.
            String last = "javascript: show(" + (2500 - points[i][points[i].length - 1] / 1000) + ")";
            waitFor(() -> shows(web).size() > seen && shows(web).get(shows(web).size() - 1).equals(last));
            // The next point's readings are queued only after the key press, so they cannot be
            // credited to the point just finished.
            pen.pressNext();
            if (i + 1 < points.length) {
                pen.measure(points[i + 1]);
            }
        }
        waitForToast("检测完成");
        return titles;
    }

    static void assertPicture(Activity screen) {
        ImageView image = screen.findViewById(R.id.xueweiImage);
        // Fails if the point picture is missing or is not a bitmap drawable.
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());
    }

    static List<String> shows(WebView web) {
        return RecordingWebView.urls(web).stream().filter(u -> u.startsWith("javascript: show(")).collect(Collectors.toList());
    }

    /** Opens a result tab; the calls its page got. */
    static List<String> tab(JingluoResultActivity jr, int id, String page) {
        click(jr, id);
        // One second lets the newly loaded tab page receive its calls.
        idleFor(1000);
        return callsOn(jr, page);
    }

    /** The javascript: calls (without the prefix) since the page was loaded last, which must be this one. */
    static List<String> callsOn(JingluoResultActivity jr, String page) {
        // Scans back to the last file: URL. With no page load at all, urls.get(-1) throws.
        List<String> urls = RecordingWebView.urls(jr.webView);
        int from = urls.size() - 1;
        while (!urls.get(from).startsWith("file:")) {
            from--;
        }
        assertEquals("file:///android_asset/" + page, urls.get(from));
        // Each call is returned with its "javascript: " prefix removed, e.g. "setAvg('1000')".
        return urls.subList(from + 1, urls.size()).stream().map(u -> u.substring("javascript: ".length())).collect(Collectors.toList());
    }

    /** A 测量值 row: the meridian, then one coloured cell per side. */
    static String show(String meridian, String colourL, String left, String colourR, String right) {
        return "showData('<td align=\"center\">" + meridian + "</td><td align=\"center\" bgcolor=\"#" + colourL + "\">" + left
                + "</td><td align=\"center\" bgcolor=\"#" + colourR + "\">" + right + "</td>')";
    }

    /**
     * Builds a showData call of plain centred cells, e.g. row("心经", "35").
     */
    static String row(String... cells) {
        StringBuilder sb = new StringBuilder("showData('");
        for (String cell : cells) {
            sb.append("<td align=\"center\">").append(cell).append("</td>");
        }
        return sb.append("')").toString();
    }

    /** The first row of a 表里 pair, with its verdict. */
    static String verdict(String meridian, int value, String colour, String text) {
        return "showData('<td align=\"center\">" + meridian + "</td><td align=\"center\">" + value
                + "</td><td rowspan=\"2\" align=\"center\" style=\"color :" + colour + ";\">" + text + "</td>')";
    }

    /** The 五行 tab: its tables shown a second after its first answer, then its page's calls once the verdict is in. */
    static List<String> wuxing(JingluoResultActivity jr) {
        // Clearing headStr first lets the wait tell this tab's answer apart from an earlier one.
        jr.headStr = null;
        click(jr, R.id.五行);
        waitFor(() -> jr.headStr != null);
        idleFor(1000);
        // The wait ends once the verdict text arrives as an addData call.
        waitFor(() -> callsOn(jr, "wuxing.htm").stream().anyMatch(c -> c.startsWith("addData(")));
        return callsOn(jr, "wuxing.htm");
    }

    /** The fields of the user's last record, as JlBalance.do 4 lists it (names and values in turn). */
    static void assertRecord(String... fields) throws Exception {
        User user = User.getUser();
        // The server address comes from the szf.httpUrl system property; requestType 4 lists the
        // logged-in user's records.
        URL url = new URL(System.getProperty("szf.httpUrl") + "JlBalance.do?requestType=4&id=" + user.getTrueId() + "&key=" + user.getKey());
        JSONArray list = new JSONObject(new String(url.openStream().readAllBytes(), UTF_8)).getJSONArray("ListJingxueConclusion");
        // Only the newest record, the last in the list, is checked; each failure message names the
        // field.
        JSONObject record = list.getJSONObject(list.length() - 1);
        for (int i = 0; i < fields.length; i += 2) {
            assertEquals(fields[i], fields[i + 1], record.getString(fields[i]));
        }
    }

    static int background(Activity activity, int id) {
        // Gives the drawable resource the view's background was inflated from, so selected and
        // unselected states can be compared by id.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static void clickText(Activity activity, String text) {
        // If no view has the text, withText returns null and performClick throws
        // NullPointerException rather than failing the assertion.
        assertTrue(withText(activity.getWindow().getDecorView(), text).performClick());
    }

    static View withText(View view, String text) {
        // Searches depth-first in child order and returns the first TextView whose text matches
        // exactly.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
