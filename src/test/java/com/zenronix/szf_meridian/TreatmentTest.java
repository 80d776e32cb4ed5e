/*
 * Drives the 辅助治疗 screens from the home card with StudyTest's static helpers. It covers the
 * common-disease list and its detail, the symptom search by category, keyword and typed text, and
 * a detail screen whose request fails. Each path waits for a field that the server's answer fills
 * before it asserts. The failing case changes Final.httpUrl and puts it back in finally.
 */
package com.zenronix.szf_meridian;

import android.graphics.drawable.ColorDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.zenronix.szf_meridian.FuZhuZhiLiao.*;
import com.zenronix.szf_meridian.JingLuoXueXi.Jlxx_Yxdw_XueWeiXiangQingActivity;
import com.zenronix.szf_meridian.Tools.Final;

import org.junit.Test;

import java.util.Arrays;

import static com.zenronix.szf_meridian.StudyTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** 辅助治疗 jobs, each from the home screen's card. */
public class TreatmentTest extends AppTest {

    @Test
    public void commonDiseaseDetailShowsPointsStepsAndSymptoms() throws Exception {
        Fzzl_ChangJianBingActivity list = fromCard(R.id.fuzhuzhiliao, R.id.rel_fzzl_01, Fzzl_ChangJianBingActivity.class);
        assertEquals(Arrays.asList("感冒", "头痛", "失眠", "胃痛", "腰痛", "痛经"), rows(list, R.id.listview_fuzhuzhiliao));

        Fzzl_XiangqingActivity d = tapRow(list, R.id.listview_fuzhuzhiliao, "头痛", Fzzl_XiangqingActivity.class);
        assertEquals("头痛", text(d, R.id.text_jingluomingcheng));
        // dyxw1 is the first point label, filled once the answer arrives.
        waitFor(() -> !text(d, R.id.dyxw1).isEmpty());
        int[] names = {R.id.dyxw1, R.id.dyxw2, R.id.dyxw3, R.id.dyxw4};
        String[] points = {"百会", "风池", "合谷", "太冲"};
        // The four point labels appear in this order, with 百会 first.
        for (int i = 0; i < 4; i++) assertEquals(points[i], text(d, names[i]));
        assertEquals("用指腹按揉百会穴1至2分钟。", text(d, R.id.zlbz1));
        assertEquals("用拇指按揉太冲穴1至2分钟。", text(d, R.id.zlbz4));
        ImageView picture = d.findViewById(R.id.image_xuewei);
        // The first point's picture is shown before any tap.
        assertPicture(asset(d, "gv20.png"), picture);
        // The steps panel starts visible and the symptom text hidden.
        assertTrue(shown(d, R.id.linear01) && !shown(d, R.id.textview));

        // A tap on the third point shows its picture and enlarges its label alone.
        click(d, R.id.lyout03);
        assertPicture(asset(d, "li4.png"), picture);
        for (int i = 0; i < 4; i++) {
            TextView label = d.findViewById(names[i]);
            // getTextSize returns pixels, so 20 and 15 match only where the density scale is 1.
            // Index 2 is the third label, the one tapped.
            assertEquals(i == 2 ? 20f : 15f, label.getTextSize(), 0.01f);
            assertEquals(d.getColor(i == 2 ? R.color.fzzl_green : R.color.lightgray), label.getCurrentTextColor());
        }

        ((RadioButton) d.findViewById(R.id.rabtn_dianxingzhengzhuang)).setChecked(true);
        assertTrue(shown(d, R.id.textview) && !shown(d, R.id.linear01));
        assertTrue(text(d, R.id.textview).startsWith("头部疼痛"));
        ((RadioButton) d.findViewById(R.id.rabtn_duiyingxueweibuzhou)).setChecked(true);
        assertTrue(shown(d, R.id.linear01) && !shown(d, R.id.textview));
    }

    @Test
    public void symptomSearchByCategoryKeywordAndTypedText() throws Exception {
        Fzzl_ZhengZhuangSearchActivity s = fromCard(R.id.fuzhuzhiliao, R.id.rel_fzzl_03, Fzzl_ZhengZhuangSearchActivity.class);
        assertEquals(Arrays.asList("头面五官", "肺系", "脾胃", "心神", "筋骨", "妇科泌尿", "肝胆", "肾系", "皮肤", "儿科", "急症"),
                rows(s, R.id.list1));
        assertEquals("头痛", rows(s, R.id.list2).get(0));

        ListView categories = s.findViewById(R.id.list1);
        ListView keywords = s.findViewById(R.id.list2);
        // No row view is passed; position 2 is 脾胃 (头面五官 0, 肺系 1, 脾胃 2), whose keywords start with
        // 胃痛.
        categories.performItemClick(null, 2, 2);
        // Waits until the keyword list shows the new category's words instead of the first
        // category's.
        waitFor(() -> rows(s, R.id.list2).get(0).equals("胃痛"));
        assertEquals(Arrays.asList("胃痛", "呕吐", "腹胀", "腹泻", "便秘"), rows(s, R.id.list2));
        // A newly built row for the picked category reflects the choice, with text size 20.
        TextView picked = (TextView) ((android.view.ViewGroup) categories.getAdapter().getView(2, null, categories)).getChildAt(0);
        assertEquals(20f, picked.getTextSize(), 0.01f);

        Fzzl_XueWeiLieBiaoActivity list = tapRow(s, R.id.list2, "便秘", Fzzl_XueWeiLieBiaoActivity.class);
        // The list screen opened from the symptom search has a green header background.
        assertEquals(list.getColor(R.color.fzzl_green),
                ((ColorDrawable) list.findViewById(R.id.rlout).getBackground()).getColor());
        assertEquals(Arrays.asList("内庭", "解溪", "足三里", "天枢", "大都", "太白", "商丘", "大钟", "支沟", "中脘", "气海"),
                rows(list, R.id.listview_xueweiliebiao));
        Jlxx_Yxdw_XueWeiXiangQingActivity d = tapRow(list, R.id.listview_xueweiliebiao, "天枢",
                Jlxx_Yxdw_XueWeiXiangQingActivity.class);
        waitFor(() -> !text(d, R.id.dingwei).isEmpty());
        assertEquals("大肠之募穴。", text(d, R.id.jianjie));
        assertPicture(asset(d, "st25.png"), d.findViewById(R.id.img_xuewei));

        ((EditText) s.findViewById(R.id.edit_search_zz)).setText("失音");
        click(s, R.id.search_zz);
        Fzzl_XueWeiLieBiaoActivity typed = next(s, Fzzl_XueWeiLieBiaoActivity.class);
        assertEquals(Arrays.asList("鱼际", "涌泉"), rows(typed, R.id.listview_xueweiliebiao));

        // Past the tenth row too, a category loads its own keywords.
        categories.performItemClick(null, 10, 10);
        waitFor(() -> rows(s, R.id.list2).get(0).equals("昏厥"));
    }

    @Test
    public void diseaseDetailWithoutAnswerShowsToastAndIgnoresTaps() {
        Fzzl_ChangJianBingActivity list = fromCard(R.id.fuzhuzhiliao, R.id.rel_fzzl_01, Fzzl_ChangJianBingActivity.class);
        // Waits for the list to load before the address changes, so only the detail request fails.
        rows(list, R.id.listview_fuzhuzhiliao);
        String url = Final.httpUrl;
        Final.httpUrl = "http://127.0.0.1:1/";
        try {
            Fzzl_XiangqingActivity d = tapRow(list, R.id.listview_fuzhuzhiliao, "感冒", Fzzl_XiangqingActivity.class);
            waitForToast("网络请求失败！");
            // With no answer the tap on the second point changes nothing, so the picture stays
            // null.
            click(d, R.id.lyout02);
            assertNull(((ImageView) d.findViewById(R.id.image_xuewei)).getDrawable());
            // The first point label stays empty because no data arrived.
            assertEquals("", text(d, R.id.dyxw1));
        } finally {
            Final.httpUrl = url;
        }
    }
}
