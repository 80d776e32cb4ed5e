/*
 * Drives the 经络学习 screens through the UI. Each test starts from MainActivity's card, clicks a row
 * and follows the activities it starts, and list and detail content comes from the server's
 * answer. TreatmentTest reuses the static helpers here through a static import, so changing them
 * affects both classes. Data arrives asynchronously, so rows waits for a list's adapter, and
 * detail checks wait for one text field to become non-empty before asserting. Tests that change
 * the shared static Final.httpUrl put it back in finally.
 */
package com.zenronix.szf_meridian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_ZhenDuanLiuChengActivity;
import com.zenronix.szf_meridian.JingLuoXueXi.*;
import com.zenronix.szf_meridian.Tools.Final;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** 经络学习 jobs, each from the home screen's card. */
public class StudyTest extends AppTest {

    /** Opens the home screen's card, clicks its row and returns the screen the row started. */
    public static <T extends Activity> T fromCard(int card, int row, Class<T> type) {
        // Each call starts a new home screen, which lets staticScreensShowTheirPage reach several
        // screens in one test.
        MainActivity home = start(MainActivity.class);
        click(home, card);
        // The row id is looked up in the home activity as well, so a card's rows must be part of
        // MainActivity's own view tree.
        click(home, row);
        return next(home, type);
    }

    /** The texts of a list's rows, once the server's answer has filled it. */
    public static List<String> rows(Activity a, int list) {
        ListView lv = a.findViewById(list);
        // An adapter is only set once the answer has been handled, so a failed request leaves it
        // null and this wait does not pass.
        waitFor(() -> lv.getAdapter() != null);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            // Each row is built through getView with no recycled view, so rows scrolled off screen
            // are counted too.
            View row = lv.getAdapter().getView(i, null, lv);
            // A row that is not a TextView itself must have a TextView as its first child, or the
            // cast fails.
            texts.add(((TextView) (row instanceof TextView ? row : ((ViewGroup) row).getChildAt(0))).getText().toString());
        }
        return texts;
    }

    /** Taps the row with this text and returns the screen it started. */
    public static <T extends Activity> T tapRow(Activity a, int list, String text, Class<T> type) {
        ListView lv = a.findViewById(list);
        // indexOf picks the first row with this text, so with duplicate texts the first one is
        // tapped; the assert message names the missing text.
        int i = rows(a, list).indexOf(text);
        assertTrue(text, i >= 0);
        // Passes the position as the row id too, so listeners that read the id get the same value.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return next(a, type);
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The picture an ImageView shows equals this one, pixel for pixel. */
    public static void assertPicture(Bitmap expected, ImageView view) {
        assertNotNull(view.getDrawable());
        // sameAs compares size, pixel format and every pixel. A drawable that is not a
        // BitmapDrawable fails with a ClassCastException.
        assertTrue(((BitmapDrawable) view.getDrawable()).getBitmap().sameAs(expected));
    }

    public static Bitmap asset(Activity a, String pic) throws Exception {
        // Point pictures are read from the jingxue folder of the app's assets.
        return BitmapFactory.decodeStream(a.getAssets().open("jingxue/" + pic));
    }

    static Bitmap drawable(Activity a, int id) {
        return BitmapFactory.decodeResource(a.getResources(), id);
    }

    /** The view under root whose text is this text. */
    static View withText(View root, String text) {
        // Depth-first search that returns the first match in child order; the text is compared as
        // a plain string, so styling is ignored.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text);
                if (v != null) return v;
            }
        }
        return null;
    }

    static View withText(Activity a, String text) {
        // Searches from the decor view so that any view in the window can match; the assert
        // message is the text that was not found.
        View v = withText(a.getWindow().getDecorView(), text);
        assertNotNull(text, v);
        return v;
    }

    @Test
    public void twelveMeridiansListToDetail() {
        Jlxx_FenBuGuiLvActivity list = fromCard(R.id.jingluoxuexi, R.id.fenbuguilv, Jlxx_FenBuGuiLvActivity.class);
        List<String> names = rows(list, R.id.listview_fenbuguilv);
        // Only the count, the first two rows and the last row are fixed; the order of the rows in
        // between is not checked.
        assertEquals(12, names.size());
        assertEquals(Arrays.asList("手太阴肺经", "手阳明大肠经"), names.subList(0, 2));
        assertEquals("足厥阴肝经", names.get(11));

        Jlxx_JingLuoXiangQingActivity d = tapRow(list, R.id.listview_fenbuguilv, "手阳明大肠经",
                Jlxx_JingLuoXiangQingActivity.class);
        assertEquals("手阳明大肠经", text(d, R.id.text_jingluo));
        // Checked before any wait, so the picture must be set when the screen opens, not when the
        // answer arrives.
        assertPicture(drawable(d, R.drawable.jingluo_02_symdcj), d.findViewById(R.id.img_shierjingluo));
        // xiajie serves as the sign that the answer has filled the fields; the other texts are
        // read only after it.
        waitFor(() -> !text(d, R.id.xiajie).isEmpty());
        assertEquals("手太阴肺经", text(d, R.id.shangjie));
        assertEquals("足阳明胃经", text(d, R.id.xiajie));
        assertEquals("从手走头", text(d, R.id.zouxiang));
        assertTrue(text(d, R.id.jieshao).startsWith("手阳明大肠经起于食指桡侧端"));
        assertTrue(text(d, R.id.binghou).startsWith("齿痛，颈肿"));
        assertTrue(text(d, R.id.fenbu).startsWith("食指、上肢外侧前缘"));
        // For 主治, 脏腑 and 歌诀 only a text longer than one character is required.
        for (int id : new int[]{R.id.zhuzhi, R.id.zangfu, R.id.gejue}) assertTrue(text(d, id).length() > 1);
    }

    @Test
    public void extraMeridiansShowTheirPictureAndHideEmptyBlocks() {
        Jlxx_QiJingBaMaiActivity list = fromCard(R.id.jingluoxuexi, R.id.qijingbamai, Jlxx_QiJingBaMaiActivity.class);
        assertEquals("奇经八脉", text(list, R.id.text_fenbuguilv));
        assertEquals(Arrays.asList("督脉", "任脉", "冲脉", "带脉", "阳跷脉", "阴跷脉", "阳维脉", "阴维脉"),
                rows(list, R.id.listview_fenbuguilv));

        // The label and value views of 走向, 脏腑 and 歌诀, which are shown or hidden as pairs.
        int[] blocks = {R.id.zouxiang_name, R.id.zouxiang, R.id.zangfu_name, R.id.zangfu, R.id.gejue_name, R.id.gejue};
        Jlxx_QiJingBaMaiXiangQingActivity du = tapRow(list, R.id.listview_fenbuguilv, "督脉",
                Jlxx_QiJingBaMaiXiangQingActivity.class);
        assertEquals("督脉", text(du, R.id.text_jingluo));
        assertPicture(drawable(du, R.drawable.jingluo_13_dumai), du.findViewById(R.id.img_qijingbamai));
        waitFor(() -> !text(du, R.id.zouxiang).isEmpty());
        assertEquals("起于胞中，沿脊柱上行至头面", text(du, R.id.zouxiang));
        // 督脉 has all three blocks, so every one of them stays visible.
        for (int id : blocks) assertTrue(shown(du, id));

        Jlxx_QiJingBaMaiXiangQingActivity ren = tapRow(list, R.id.listview_fenbuguilv, "任脉",
                Jlxx_QiJingBaMaiXiangQingActivity.class);
        assertPicture(drawable(ren, R.drawable.jingluo_14_renmai), ren.findViewById(R.id.img_qijingbamai));

        // 带脉 has no 走向, 所属脏腑 or 歌诀: those blocks hide, the others stay.
        Jlxx_QiJingBaMaiXiangQingActivity dai = tapRow(list, R.id.listview_fenbuguilv, "带脉",
                Jlxx_QiJingBaMaiXiangQingActivity.class);
        assertPicture(drawable(dai, R.drawable.jingluo_mai2), dai.findViewById(R.id.img_qijingbamai));
        // Waits on fenbu rather than zouxiang because 带脉's zouxiang stays empty.
        waitFor(() -> !text(dai, R.id.fenbu).isEmpty());
        assertEquals("腰腹部一周", text(dai, R.id.fenbu));
        // Hidden blocks must be GONE, not INVISIBLE, so they take no space.
        for (int id : blocks) assertEquals(View.GONE, dai.findViewById(id).getVisibility());
        assertTrue(shown(dai, R.id.binghou) && shown(dai, R.id.zhuzhi));
    }

    @Test
    public void acupointByNameToDetail() throws Exception {
        Jlxx_YuXueDingWeiActivity s = fromCard(R.id.jingluoxuexi, R.id.yuxuedingwei, Jlxx_YuXueDingWeiActivity.class);
        ((EditText) s.findViewById(R.id.edit_search)).setText("太");
        click(s, R.id.search);
        Jlxx_Yxdw_SearchXueWeiLieBiaoActivity list = next(s, Jlxx_Yxdw_SearchXueWeiLieBiaoActivity.class);
        assertEquals(Arrays.asList("太渊", "太白", "太溪", "太冲"), rows(list, R.id.listview_xueweiliebiao));

        Jlxx_Yxdw_XueWeiXiangQingActivity d = tapRow(list, R.id.listview_xueweiliebiao, "太渊",
                Jlxx_Yxdw_XueWeiXiangQingActivity.class);
        assertEquals("太渊", text(d, R.id.text_jingluo));
        // dingwei is the field waited on before the detail texts are read.
        waitFor(() -> !text(d, R.id.dingwei).isEmpty());
        assertEquals("肺经输穴、原穴，八会穴之脉会。", text(d, R.id.jianjie));
        assertTrue(text(d, R.id.dingwei).startsWith("在腕前区"));
        assertEquals("避开桡动脉，直刺0.3~0.5寸。", text(d, R.id.zhenci));
        assertEquals("补肺益气，通调血脉", text(d, R.id.texiao));
        assertTrue(text(d, R.id.zhuzhi).startsWith("咳嗽、气喘"));
        for (int id : new int[]{R.id.jianjie_text, R.id.jianjie, R.id.zhenci_text, R.id.zhenci}) assertTrue(shown(d, id));
        assertPicture(asset(d, "lu9.png"), d.findViewById(R.id.img_xuewei));
    }

    @Test
    public void acupointByBodyPartNeedsAPart() throws Exception {
        Jlxx_YuXueDingWeiActivity s = fromCard(R.id.jingluoxuexi, R.id.yuxuedingwei, Jlxx_YuXueDingWeiActivity.class);
        // Drops activities started earlier, so the assertNull below only sees what the first click
        // starts.
        shadowOf(s).clearNextStartedActivities();
        // performClick returns true only when a click listener is attached.
        assertTrue(withText(s, "按部位查找").performClick());
        // With no part chosen, the click only shows this toast and starts nothing.
        assertEquals("请选择一个部位选项", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(s).getNextStartedActivity());

        ((RadioButton) s.findViewById(R.id.rabtn_toumianbu)).setChecked(true);
        assertTrue(withText(s, "按部位查找").performClick());
        Jlxx_Yxdw_BuWeiXueWeiLieBiaoActivity list = next(s, Jlxx_Yxdw_BuWeiXueWeiLieBiaoActivity.class);
        assertEquals(Arrays.asList("迎香", "颊车", "听宫", "睛明", "风池", "百会", "水沟", "印堂"),
                rows(list, R.id.listview_xueweiliebiao));

        // 迎香 has no 简介: its block hides, 针刺 stays.
        Jlxx_Yxdw_XueWeiXiangQingActivity d = tapRow(list, R.id.listview_xueweiliebiao, "迎香",
                Jlxx_Yxdw_XueWeiXiangQingActivity.class);
        waitFor(() -> !text(d, R.id.dingwei).isEmpty());
        assertEquals(View.GONE, d.findViewById(R.id.jianjie_text).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.jianjie).getVisibility());
        assertTrue(shown(d, R.id.zhenci_text) && shown(d, R.id.zhenci));
        assertPicture(asset(d, "li20.png"), d.findViewById(R.id.img_xuewei));
    }

    @Test
    public void acupointByMeridiansAndAttributes() throws Exception {
        Jlxx_YuXueDingWeiActivity s = fromCard(R.id.jingluoxuexi, R.id.yuxuedingwei, Jlxx_YuXueDingWeiActivity.class);
        Button lu = (Button) withText(s, "手太阴肺经");
        // A chosen meridian is marked by white text.
        lu.performClick();
        assertEquals(s.getColor(R.color.White), lu.getCurrentTextColor());
        withText(s, "手少阳三焦经").performClick();
        withText(s, "郄穴").performClick();
        lu.performClick(); // a second tap takes 手太阴肺经 out again
        // After the second tap 手太阴肺经 shows lightgray again, so only 手少阳三焦经 and 郄穴 remain chosen,
        // which yields 会宗 alone.
        assertEquals(s.getColor(R.color.lightgray), lu.getCurrentTextColor());
        assertTrue(withText(s, "按经络和腧穴查找").performClick());

        Jlxx_Yxdw_XueWeiLieBiaoActivity list = next(s, Jlxx_Yxdw_XueWeiLieBiaoActivity.class);
        assertEquals(Arrays.asList("会宗"), rows(list, R.id.listview_xueweiliebiao));

        // 会宗 has no 针刺: its block hides, 简介 stays.
        Jlxx_Yxdw_XueWeiXiangQingActivity d = tapRow(list, R.id.listview_xueweiliebiao, "会宗",
                Jlxx_Yxdw_XueWeiXiangQingActivity.class);
        // The wait is on dingwei, which is filled even for a point with no 针刺.
        waitFor(() -> !text(d, R.id.dingwei).isEmpty());
        assertEquals("三焦经郄穴。", text(d, R.id.jianjie));
        assertEquals(View.GONE, d.findViewById(R.id.zhenci_text).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.zhenci).getVisibility());
        assertPicture(asset(d, "te7.png"), d.findViewById(R.id.img_xuewei));

        // Back on the lookup screen (onResume builds it anew) the earlier choice is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(s);
        // Pause, then resume, runs onResume again, which builds the choices anew.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(s);
        // Looked up again because onResume may have replaced the views. This time only 手太阴肺经 is
        // chosen, with no attribute.
        withText(s, "手太阴肺经").performClick();
        assertTrue(withText(s, "按经络和腧穴查找").performClick());
        // Eight rows means the earlier 三焦经 and 郄穴 choices no longer narrow the search.
        assertEquals(8, rows(next(s, Jlxx_Yxdw_XueWeiLieBiaoActivity.class), R.id.listview_xueweiliebiao).size());
    }

    @Test
    public void staticScreensShowTheirPage() {
        // Each entry is a card, a row in it, the screen class the row starts and a title that
        // screen must show.
        Object[][] screens = {
                {R.id.jingluoxuexi, R.id.jingmailiuzhu, Jlxx_JingMaiLiuZhuActivity.class, "经脉流注"},
                {R.id.jingluoxuexi, R.id.fuzanggongneng, Jlxx_ZangFuGongNengActivity.class, "脏腑功能"},
                {R.id.jingluoxuexi, R.id.yuxuegejue, Jlxx_YuXueGeJueActivity.class, "俞穴歌诀"},
                {R.id.fuzhuzhiliao, R.id.rel_fzzl_02, Fzzl_ZhenDuanLiuChengActivity.class, "诊断流程"},
        };
        for (Object[] s : screens) {
            // The class comes out of an Object array, so the cast is unchecked; a wrong entry
            // fails in next, not at compile time.
            Activity a = fromCard((Integer) s[0], (Integer) s[1], (Class<? extends Activity>) s[2]);
            // isShown is true only if the view and all its ancestors are visible.
            assertTrue(withText(a, (String) s[3]).isShown());
        }
    }

    @Test
    public void unreachableServerShowsToast() {
        String url = Final.httpUrl;
        // A request to this local address fails, which is what brings up the error toast.
        Final.httpUrl = "http://127.0.0.1:1/";
        try {
            Jlxx_FenBuGuiLvActivity list = fromCard(R.id.jingluoxuexi, R.id.fenbuguilv, Jlxx_FenBuGuiLvActivity.class);
            waitForToast("网络请求失败！");
            // The adapter stays null when the request fails, so no empty list is ever shown.
            assertNull(((ListView) list.findViewById(R.id.listview_fenbuguilv)).getAdapter());
        } finally {
            // Put back in finally so that later tests in the same run reach the real server.
            Final.httpUrl = url;
        }
    }
}
