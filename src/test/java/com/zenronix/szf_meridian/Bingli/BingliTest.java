/*
 * Tests the 病历 screens. Records are saved through the balance-test result screen, found with the
 * search form, shown in a list, and opened on a result screen whose tabs load local HTML pages and
 * push figures to them as javascript: URLs. The helpers chain in that order: logInAtHome sets the
 * static home screen that form() taps from, and search fills and submits the form, then waits out
 * every HttpUtils thread. After that, open taps the first row, and calls or tab read what the
 * recording WebView was sent after the page's last load. Expected calls are rebuilt with the app's
 * exact markup, and longer texts are read from the server's data files.
 */
package com.zenronix.szf_meridian.Bingli;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.AppTest;
import com.zenronix.szf_meridian.JingluoPingheng.JingluoResultActivity;
import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.RecordingWebView;
import com.zenronix.szf_meridian.User.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BingliTest extends AppTest {
    static final String PHONE = "13911110009";
    /**
     * Records are saved with the current day, so the searches use this date.
     */
    static final LocalDate TODAY = LocalDate.now();
    /** Left and right 原穴 readings LU..LR (avg 1000): HT 实证, KI 虚证, TE and GB apart. */
    static final int[][] RECORD = {{1000, 1000}, {1000, 1000}, {1000, 1000}, {1000, 1000}, {1600, 1600},
            {1000, 1000}, {1000, 1000}, {400, 400}, {1000, 1000}, {1300, 900}, {900, 900}, {1000, 1000}};

    /** Saves a record as the balance test does: its result screen over the 24 scored 原穴 points. */
    static void saveByBalanceTest(String name, int[][] scores) {
        // Fills the shared object the result screen reads; each call replaces the name, phone and
        // lists set by the previous save.
        JingluoPinghengData data = JingluoPinghengData.getJingluoPinghengData();
        data.setName(name);
        data.setPhone(PHONE);
        List<Jingluo> jingluoList = new ArrayList<>();
        List<Xuewei> points = new ArrayList<>();
        // Two 原穴 points per meridian, left (左, index 0) then right (右, index 1), each with
        // setXishu(1.0) and the given score.
        for (int i = 0; i < 12; i++) {
            Jingluo jingluo = new Jingluo();
            jingluo.setId(i + 1);
            jingluoList.add(jingluo);
            for (int side = 0; side < 2; side++) {
                Xuewei x = new Xuewei();
                x.setJingluo_id(i + 1);
                x.setFangxiang(side == 0 ? "左" : "右");
                x.setType_name("原穴");
                x.setIsYuanxue(true);
                x.setXishu(1.0);
                x.setScore(scores[i][side]);
                points.add(x);
            }
        }
        Shuxue shuxue = new Shuxue();
        shuxue.setId(6);
        shuxue.setName("原穴");
        data.setJingluoList(jingluoList);
        data.setShuxueList(new ArrayList<>(List.of(shuxue)));
        data.setResultXueweiList(points);
        // Reset so the wait below matches this save's toast and not the identical toast from an
        // earlier save.
        ShadowToast.reset();
        start(JingluoResultActivity.class);
        waitForToast("保存成功");
    }

    /** Waits until every request made so far, and those their answers make, is answered. */
    static void settle() {
        // Requests run on threads named HttpUtils. An answer handled on the main looper can start
        // another request, so the loop repeats until idling the looper leaves no such thread.
        do {
            waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("HttpUtils")));
            shadowOf(Looper.getMainLooper()).idle();
        } while (Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.getName().equals("HttpUtils")));
    }

    static View byText(View view, String text) {
        // Depth-first search that returns the first TextView, buttons included, whose text equals
        // the given one; contentEquals accepts any CharSequence, such as a Spannable.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = byText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static MainActivity home;

    /** The home screen, where the demo user logs in. */
    static void logInAtHome() {
        // Kept in a static field because form() taps from it.
        home = start(MainActivity.class);
        logIn();
    }

    /** The search form, opened with the home screen's 病历 button. */
    static BingliInfoActivity form() {
        while (shadowOf(home).getNextStartedActivity() != null) ; // the home screen's permission request
        // The loop above empties the queue of started intents, so next() below sees only the form
        // this tap starts.
        assertTrue(byText(home.getWindow().getDecorView(), "病历").performClick());
        return next(home, BingliInfoActivity.class);
    }

    /** Touches a date field and sets the day in the picker it opens. */
    static void pick(Activity form, int field, LocalDate day) {
        // The field opens its picker on touch, so a bare ACTION_DOWN is dispatched rather than a
        // click.
        form.findViewById(field).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are 0-based and LocalDate's are 1-based, so 5 March 2024 goes in as
        // 2024, 2, 5.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs what the positive button posted, so the field holds the date before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Searches with the form and returns the list screen once the server has answered. */
    static BingliListActivity search(String name, LocalDate from, LocalDate to) {
        BingliInfoActivity form = form();
        ((EditText) form.findViewById(R.id.name_edit)).setText(name);
        ((EditText) form.findViewById(R.id.phone_edit)).setText(PHONE);
        pick(form, R.id.start_time, from);
        pick(form, R.id.end_time, to);
        assertTrue(byText(form.getWindow().getDecorView(), "查询").performClick());
        BingliListActivity list = next(form, BingliListActivity.class);
        // The list screen requests its rows when created; settle waits for that request and any
        // follow-up.
        settle();
        return list;
    }

    static View row(BingliListActivity list, int position) {
        ListView listView = list.findViewById(R.id.listview);
        // Builds a fresh row from the adapter, so it does not depend on a layout pass having
        // created the list's children.
        return listView.getAdapter().getView(position, null, listView);
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Taps the first row and returns the result screen with its 测量值 tab shown. */
    static BingliResultActivity open(BingliListActivity list) {
        ListView listView = list.findViewById(R.id.listview);
        // The row view, position 0 and id 0 are handed to the list's item click listener.
        listView.performItemClick(row(list, 0), 0, 0);
        BingliResultActivity result = next(list, BingliResultActivity.class);
        settle();
        // Advancing the main looper's clock by 1000 ms lets the result screen's postDelayed work
        // run.
        idleFor(1000);
        return result;
    }

    /** The javascript: calls made on the page once it is shown (after its 1 s delay). */
    static List<String> calls(Activity result, String page) {
        settle();
        idleFor(1000);
        List<String> urls = RecordingWebView.urls((WebView) result.findViewById(R.id.webview));
        // Uses the page's last load, so calls from an earlier visit to the same tab are left out.
        int at = urls.lastIndexOf("file:///android_asset/" + page);
        assertTrue(page, at >= 0);
        return urls.subList(at + 1, urls.size());
    }

    static List<String> tab(Activity result, int button, String page) {
        click(result, button);
        return calls(result, page);
    }

    static String show(String html) {
        // The HTML goes between single quotes as it is, so expected strings must match the app's
        // markup exactly.
        return "javascript: showData('" + html + "')";
    }

    static String cells(String name, String... colourValue) {
        StringBuilder s = new StringBuilder("<td align=\"center\">" + name + "</td>");
        // Arguments alternate colour and value and need an even count. For example, cells("X",
        // "f4b169", "1300", "79ce6b", "900") gives a name cell and then two coloured cells.
        for (int i = 0; i < colourValue.length; i += 2) {
            s.append("<td align=\"center\" bgcolor=\"#").append(colourValue[i]).append("\">")
                    .append(colourValue[i + 1]).append("</td>");
        }
        return show(s.toString());
    }

    /** A column of the server stand-in's data line that starts with key. */
    static String data(String file, String key, int column) throws IOException {
        // Lines look like key|a|b, with column 0 being the key. split takes a regex, so the bar is
        // escaped. The first matching line wins, and no match fails the test.
        for (String line : Files.readAllLines(Paths.get("stubs/server/data", file))) {
            if (line.startsWith(key + "|")) return line.split("\\|")[column];
        }
        throw new AssertionError(key);
    }

    @Test
    public void formChecksTheDatesAndHandsOnEmptyFields() {
        home = start(MainActivity.class);
        BingliInfoActivity form = form();
        // End before start: the form keeps the picked dates, refuses with a toast and starts no
        // list screen.
        pick(form, R.id.start_time, LocalDate.of(2024, 3, 5));
        pick(form, R.id.end_time, LocalDate.of(2024, 3, 4));
        assertEquals("2024-03-05", ((EditText) form.findViewById(R.id.start_time)).getText().toString());
        assertTrue(byText(form.getWindow().getDecorView(), "查询").performClick());
        assertTrue(ShadowToast.showedToast("时间设置错误"));
        assertNull(shadowOf(form).getNextStartedActivity());

        // A fresh form with nothing entered still searches, sending all four extras as empty
        // strings.
        form = form();
        assertTrue(byText(form.getWindow().getDecorView(), "查询").performClick());
        Intent sent = shadowOf(form).getNextStartedActivity();
        assertEquals(BingliListActivity.class.getName(), sent.getComponent().getClassName());
        for (String extra : new String[]{"name", "phone", "start", "end"}) {
            assertEquals(extra, "", sent.getStringExtra(extra));
        }
    }

    @Test
    public void recordSavedByBalanceTestIsFoundAndEachTabSendsItsNumbers() throws IOException {
        logInAtHome();
        saveByBalanceTest("病历甲", RECORD);
        BingliListActivity list = search("病历甲", TODAY, TODAY);
        // The search matches both the name and the day, so exactly one row is listed.
        assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
        View row = row(list, 0);
        // The row texts carry the trailing spaces the adapter adds.
        assertEquals("病历甲   ", text(row, R.id.textview));
        assertEquals("电话:" + PHONE + " ", text(row, R.id.phone));
        assertTrue(text(row, R.id.time).startsWith("时间:" + TODAY + " "));

        BingliResultActivity result = open(list);
        List<String> c = calls(result, "celiangzhi.htm");
        assertEquals(13, c.size());
        // Each meridian's row shows both sides, left then right, as TE's 1300 and 900 from RECORD
        // show.
        assertTrue(c.contains(cells("手少阴心经", "f4665f", "1600", "f4665f", "1600")));
        assertTrue(c.contains(cells("足太阳膀胱经", "79ce6b", "1000", "79ce6b", "1000")));
        assertTrue(c.contains(cells("足少阴肾经", "f4665f", "400", "f4665f", "400")));
        assertTrue(c.contains(cells("手少阳三焦经", "f4b169", "1300", "79ce6b", "900")));

        c = tab(result, R.id.平衡, "pingheng.htm");
        assertEquals(List.of("javascript: setAvg('1000')",
                "javascript: chart1('0,0,-100,-100,-100,300,0,0,-600,-600,0,0,0,0,600,600,0,0,0,0,0,0,0,0','300','462','-225','-347')",
                "javascript: addData('手少阴心经<br>" + data("syndromes.txt", "5", 2) + "<br><br>','足少阴肾经<br>"
                        + data("syndromes.txt", "8", 1) + "<br><br>','手少阴心经：" + data("syndromes.txt", "5", 3)
                        + "<br><br>足少阴肾经：" + data("syndromes.txt", "8", 3) + "<br><br>')"), c);

        // shang, shi, you, yin, xia, xu, zuo, yang; TE counts among the hand meridians and on each side.
        c = tab(result, R.id.能量, "nengliang.htm");
        // The first two calls are the eight energy values in the order the comment above names,
        // followed by show(0).
        assertEquals(List.of("javascript: nengliang('55,75,49,50,44,46,50,50')", "javascript: show(0)"), c.subList(0, 2));
        assertEquals(8, c.size());
        // The eighth and last call is the 自主神经 row, with 1.0 against the 0-1.5 range.
        assertEquals(show("<td align=\"center\">自主神经</td><td align=\"center\">0-1.5</td>"
                + "<td align=\"center\">1.0</td><td align=\"center\">正常</td>"), c.get(7));

        c = tab(result, R.id.表里, "biaoli.htm");
        assertEquals("javascript: biaoli('80,50,50,20,50,50','50,50,45,50,50,65')", c.get(0));
        assertEquals(14, c.size());
        // 三焦经 at 65 is still labelled 正常, in a cell spanning two rows.
        assertTrue(c.contains(show("<td align=\"center\">三焦经</td><td align=\"center\">65</td>"
                + "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>")));

        // HT and KI both far off: 火 goes to JlBalance.do 8; 9 gets shui=1 and huo=1.
        c = tab(result, R.id.五行, "wuxing.htm");
        assertEquals(9, c.size());
        assertEquals("javascript: wuxing('50,20,50,50,80')", c.get(0));
        assertEquals(show("<td align=\"center\" >水</td><td align=\"center\">肾经</td><td align=\"center\">虚证</td>"), c.get(4));
        assertEquals(show("<td align=\"center\" >火</td><td align=\"center\">心经</td><td align=\"center\">实证</td>"), c.get(5));
        assertEquals(show("<td align=\"center\">结论</td><td align=\"left\" colspan=\"2\">  "
                + data("viscera.txt", "火", 1) + "<br></td>"), c.get(7));
        // The last call joins the shui and huo texts, in that order, with nothing between them.
        assertEquals("javascript: addData('" + data("wuxing.txt", "shui", 1) + data("wuxing.txt", "huo", 1) + "')", c.get(8));
    }

    @Test
    public void listKeepsToNameAndDatesAndShowsRefusals() {
        logInAtHome();
        saveByBalanceTest("病历乙", RECORD);
        saveByBalanceTest("病历丙", RECORD);
        BingliListActivity list = search("病历丙", TODAY.minusDays(1), TODAY);
        assertEquals(1, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());
        assertEquals("病历丙   ", text(row(list, 0), R.id.textview));
        list = search("病历丙", TODAY.minusDays(3), TODAY.minusDays(1));
        assertEquals(0, ((ListView) list.findViewById(R.id.listview)).getAdapter().getCount());

        // With a wrong key the search is refused, which the list screen shows as the 请先登录 toast.
        User.getUser().setKey("wrong");
        search("病历丙", TODAY, TODAY);
        assertTrue(ShadowToast.showedToast("请先登录"));
    }

    @Test
    public void recordWithMissingMeridiansShowsDashesAndNoRadarOrConclusion() {
        logInAtHome();
        // clone is shallow, but rows 0 and 9 are replaced rather than changed, so RECORD keeps its
        // values for the other tests.
        int[][] scores = RECORD.clone();
        scores[0] = new int[]{-1, -1}; // LU not measured
        scores[9] = new int[]{0, 0};   // TE read 0
        saveByBalanceTest("病历丁", scores);
        BingliResultActivity result = open(search("病历丁", TODAY, TODAY));
        List<String> c = calls(result, "celiangzhi.htm");
        // An unmeasured -1 shows as -- on both sides, while a meridian read as 0 gets no row at
        // all.
        assertTrue(c.contains(cells("手太阴肺经", "f4665f", "--", "f4665f", "--")));
        assertTrue(c.stream().noneMatch(s -> s.contains("三焦经")));

        c = tab(result, R.id.能量, "nengliang.htm");
        // With readings missing, the energy tab shows a toast, calls show(1) and then makes only
        // one more call.
        assertTrue(ShadowToast.showedToast("数据不全无法显示雷达图"));
        assertEquals("javascript: show(1)", c.get(0));
        assertEquals(2, c.size());

        c = tab(result, R.id.五行, "wuxing.htm");
        // The 五行 tab still loads, but it sends no conclusion row.
        assertTrue(c.stream().noneMatch(s -> s.contains("结论")));
    }
}
