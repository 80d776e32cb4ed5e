/*
 * Checks how the result screen turns point scores into its table, chart and tab texts. Scores are
 * placed straight into the shared JingluoPinghengData, as the measuring screen leaves them, and
 * JingluoResultActivity is then started. Each test builds scores with add or yuan, opens the
 * result through result, and compares the JavaScript calls each page receives with expected
 * strings from the shared helpers. The scores are chosen so the average stays a round value and
 * each threshold is hit on either side.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import com.zenronix.szf_meridian.AppTest;
import com.zenronix.szf_meridian.MainActivity;
import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.assertRecord;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.callsOn;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.row;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.show;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.tab;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.verdict;
import static com.zenronix.szf_meridian.JingluoPingheng.JingluoPinghengJobsTest.wuxing;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The rules the result tabs rest on, for chosen scores (the lowest reading of each point, as the
 * measuring screen hands them on), read from the calls the result screen makes on its pages.
 */
public class JingluoResultRulesTest extends AppTest {
    /**
     * Zero-based meridian indices, LU to LR; the meridian ids given to add are these plus one.
     */
    static final int LU = 0, LI = 1, ST = 2, SP = 3, HT = 4, SI = 5, BL = 6, KI = 7, PC = 8, TE = 9, GB = 10, LR = 11;

    /**
     * Every test starts from a logged-in home screen, so the result screen can save its record.
     */
    @Before
    public void logInDemo() {
        start(MainActivity.class);
        logIn();
    }

    @Test
    public void aSideAveragesTheScoredPointsOfThatSide() throws Exception {
        // LU, ST and KI with 井穴 and 原穴; -1: no reading; KI's points weigh 1.5.
        List<Xuewei> points = new ArrayList<>();
        add(points, 1, "井穴", 1.0, 800, -1);
        add(points, 1, "原穴", 1.0, 1200, 1300);
        add(points, 3, "井穴", 1.0, -1, 600);
        add(points, 3, "原穴", 1.0, -1, 1000);
        add(points, 8, "井穴", 1.5, 1000, 800);
        add(points, 8, "原穴", 1.5, 600, 800);
        // KI's weight 1.5 scales its shown values (1000 → 1500, 600 → 900), and its left side
        // averages these to 1200. avg uses the nine raw readings: 8100 / 9 = 900.
        JingluoResultActivity jr = result(points, Arrays.asList(1, 3, 8), "井穴", "原穴");
        // avg is the plain mean of the 9 readings; an unchosen meridian is 0, a side without readings -1.
        assertRecord("avg", "900", "lu", "1000,1300", "li", "0,0", "st", "-1,800", "ki", "1200,1200");
        List<String> table = callsOn(jr, "celiangzhi.htm");
        // Row 1 is the sub-header, with one cell per chosen point type on each side.
        assertEquals("showData('<td align=\\\"center\\\">井穴</td><td align=\\\"center\\\">原穴</td>"
                + "<td  align=\\\"center\\\">井穴</td><td  align=\\\"center\\\">原穴</td>')", table.get(1));
        String none = "<td align=\"center\" >--</td>";
        // Only 1500 is red: the 实证 bound is 1.462·900 ≈ 1316.
        assertEquals("showData('<td align=\"center\">手太阴肺经</td>" + cell("79ce6b", 800) + cell("f4b169", 1200) + none
                + cell("f4b169", 1300) + "')", table.get(2));
        assertEquals("showData('<td align=\"center\">足阳明胃经</td>" + none + none + cell("f4b169", 600)
                + cell("79ce6b", 1000) + "')", table.get(3));
        assertEquals("showData('<td align=\"center\">足少阴肾经</td>" + cell("f4665f", 1500) + cell("79ce6b", 900)
                + cell("f4b169", 1200) + cell("f4b169", 1200) + "')", table.get(4));
    }

    @Test
    public void excessAndDeficiencyStartAtTheirBounds() {
        // The offsets +462, +461, −347, −346 and −230 sum to zero, so the 24-point average stays
        // exactly 1000.
        int[] l = all(1000), r = all(1000);
        l[LU] = 1462;
        l[LI] = 1461;
        l[ST] = 653;
        l[SP] = 654;
        r[KI] = 770;
        JingluoResultActivity jr = yuan(l, r);
        List<String> table = callsOn(jr, "celiangzhi.htm");
        assertEquals(show("手太阴肺经", "f4665f", "1462", "79ce6b", "1000"), table.get(2));
        // 1461 is just under 1.462·1000, so it gets orange rather than the red of 1462.
        assertEquals(show("手阳明大肠经", "f4b169", "1461", "79ce6b", "1000"), table.get(3));
        waitFor(() -> !jr.zhiliaoStr.isEmpty());
        List<String> calls = tab(jr, R.id.平衡, "pingheng.htm");
        assertEquals("setAvg('1000')", calls.get(0));
        // Each nonzero chart entry is a score minus 1000; e.g. 1462 gives 462 and 770 gives −230.
        assertEquals("chart1('0,0,0,0,0,0,0,0,-230,0,0,0,0,0,0,0,0,-346,0,-347,0,461,0,462','300','462','-225','-347')", calls.get(1));
        // 实证 from avg·1.462 up, 虚证 from avg·0.653 down: LU and ST only.
        String texts = calls.get(2);
        assertTrue(texts, texts.startsWith("addData('手太阴肺经<br>"));
        assertTrue(texts, texts.contains("','足阳明胃经<br>"));
        assertFalse(texts, texts.contains("大肠经") || texts.contains("脾经") || texts.contains("肾经"));
    }

    @Test
    public void energyRowsNeedAllMeridiansAndSplitHandFootLeftRightYinYang() {
        int[] l = all(1000), r = all(1000);
        // A zero left score makes yuan leave TE unchosen, so only 11 meridians reach the result
        // screen.
        l[TE] = r[TE] = 0;
        JingluoResultActivity jr = yuan(l, r);
        List<String> header = List.of(row("项目", "正常值", "实测值", "结论"));
        List<String> calls = tab(jr, R.id.能量, "nengliang.htm");
        assertEquals("数据不全无法显示雷达图", ShadowToast.getTextOfLatestToast());
        // With a meridian missing, the energy page gets show(1) and the header row only.
        assertEquals(List.of("show(1)", header.get(0)), calls);
        // The 五行 tab then adds no 结论 row.
        assertFalse(wuxing(jr).stream().anyMatch(c -> c.contains("结论")));

        // Hand meridians low and foot high, yin low and yang high, every left side 1.3 times its right.
        l = new int[]{1300, 1300, 1300, 1300, 130, 2470, 1300, 1300, 1300, 130, 2470, 1300};
        r = new int[]{700, 700, 700, 700, 70, 1330, 700, 700, 700, 70, 1330, 700};
        // Left sums to 15600 and right to 8400, so avg is 1000. Hand against foot and yin against
        // yang both give 10200 / 13800 ≈ 0.74, and left against right gives 15600 / 8400 ≈ 1.86,
        // matching the 0.7 and 1.9 rows.
        calls = tab(yuan(l, r), R.id.能量, "nengliang.htm");
        assertEquals(List.of("nengliang('42,75,35,42,57,25,65,57')", "show(0)", header.get(0),
                row("身体能量值", "40-60", "50", "正常"),
                row("精神状态", "0.8-1.2", "0.7", "精神压力"),
                row("肌肉骨骼", "0.8-1.2", "1.9", "运动能力不佳"),
                row("代谢情况", "0.8-1.2", "0.7", "阴虚"),
                row("自主神经", "0-1.5", "1.9", "亚健康")), calls);
    }

    @Test
    public void biaoliVerdictsComparePairedMeridians() {
        int[] l = all(1000), r = all(1000);
        // The nine offsets sum to zero (−400 − 300 + 600 − 290 − 300 + 500 − 700 + 440 + 450), so
        // the average stays 1000.
        l[SI] = 600;
        r[HT] = 700;
        l[ST] = 1600;
        r[GB] = 710;
        r[LR] = 700;
        l[BL] = 1500;
        l[KI] = 300;
        l[LI] = 1440;
        l[LU] = 1450;
        List<String> calls = tab(yuan(l, r), R.id.表里, "biaoli.htm");
        assertEquals(List.of("biaoli('35,50,35,15,72,50','30,80,35,75,72,50')", row("项目", "实测值", "结论"),
                verdict("小肠经", 30, "green", "偏虚"), row("心经", "35"),
                verdict("胃经", 80, "green", "偏实"), row("脾经", "50"),
                verdict("胆经", 35, "green", "正常"), row("肝经", "35"),
                verdict("膀胱经", 75, "red", "存在表里疾病风险"), row("肾经", "15"),
                verdict("大肠经", 72, "red", "存在表里疾病风险"), row("肺经", "72"),
                verdict("三焦经", 50, "green", "正常"), row("心包经", "50")), calls);
    }

    @Test
    public void wuxingFlagsAndTheOrganConclusionFollowTheHeartAndKidney() {
        int[] l = all(1000), r = all(1000);
        // +500 on both HT sides and −500 on both KI sides cancel, so avg stays 1000.
        l[HT] = r[HT] = 1500;
        l[KI] = r[KI] = 500;
        List<String> calls = wuxing(yuan(l, r));
        assertEquals(List.of("wuxing('50,25,50,50,75')", row("五行", "项目", "虚实"),
                element("金", "肺经", "正常"), element("木", "肝经", "正常"), element("水", "肾经", "虚证"),
                element("火", "心经", "实证"), element("土", "脾经", "正常")), calls.subList(0, 7));
        // HT and KI both stray by more than avg·0.46: 火 goes to JlBalance.do 8.
        assertTrue(calls.get(7), calls.get(7).startsWith("showData('<td align=\\\"center\\\">结论</td>"
                + "<td align=\\\"left\\\" colspan=\\\"2\\\">  心肾两经失衡"));
        assertEquals("addData('水（肾经）失衡，注意腰膝保养，避免过劳。火（心经）失衡，注意心神调养，保证睡眠充足。')", calls.get(8));
    }

    static String element(String name, String meridian, String state) {
        return "showData('<td align=\"center\" >" + name + "</td><td align=\"center\">" + meridian + "</td><td align=\"center\">" + state + "</td>')";
    }

    static String cell(String colour, int value) {
        return "<td align=\"center\" bgcolor=\"#" + colour + "\">" + value + "</td>";
    }

    static int[] all(int score) {
        int[] scores = new int[12];
        Arrays.fill(scores, score);
        return scores;
    }

    /** The balance test's result: one 原穴 per meridian (LU..LR), left and right scores; 0: the meridian not chosen. */
    static JingluoResultActivity yuan(int[] left, int[] right) {
        List<Xuewei> points = new ArrayList<>();
        List<Integer> ids = new ArrayList<>();
        for (int m = 0; m < 12; m++) {
            if (left[m] != 0) {
                add(points, m + 1, "原穴", 1.0, left[m], right[m]);
                ids.add(m + 1);
            }
        }
        return result(points, ids, "原穴");
    }

    static void add(List<Xuewei> points, int meridian, String type, double xishu, int left, int right) {
        // Each call adds two points, left then right, flagged as 原穴 only when the type is exactly
        // "原穴".
        for (String side : new String[]{"左", "右"}) {
            Xuewei point = new Xuewei();
            point.setJingluo_id(meridian);
            point.setType_name(type);
            point.setIsYuanxue(type.equals("原穴"));
            point.setXishu(xishu);
            point.setFangxiang(side);
            point.setScore(side.equals("左") ? left : right);
            points.add(point);
        }
    }

    /** Hands the scores on as the measuring screen does and opens the result; it saves the record and fills its table. */
    static JingluoResultActivity result(List<Xuewei> points, List<Integer> meridians, String... attributes) {
        JingluoPinghengData data = JingluoPinghengData.getJingluoPinghengData();
        List<Jingluo> jingluoList = new ArrayList<>();
        for (int id : meridians) {
            Jingluo jingluo = new Jingluo();
            jingluo.setId(id);
            jingluoList.add(jingluo);
        }
        List<Shuxue> shuxueList = new ArrayList<>();
        for (String name : attributes) {
            Shuxue shuxue = new Shuxue();
            shuxue.setName(name);
            shuxueList.add(shuxue);
        }
        // These three lists are what the result screen reads; the chosen types set the table's
        // sub-header.
        data.setJingluoList(jingluoList);
        data.setShuxueList(shuxueList);
        data.setResultXueweiList(points);
        // Resetting the toasts lets waitForToast match this screen's save, not an earlier test's.
        ShadowToast.reset();
        JingluoResultActivity jr = start(JingluoResultActivity.class);
        waitForToast("保存成功");
        // Two seconds lets the pages load and the server-side texts arrive before the tests read
        // calls.
        idleFor(2000);
        return jr;
    }
}
