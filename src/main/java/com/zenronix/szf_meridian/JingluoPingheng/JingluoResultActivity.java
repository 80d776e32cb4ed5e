/*
 * Computes and displays a meridian balance report from measured acupoint scores held in the
 * JingluoPinghengData singleton. onCreate averages the weighted scores for each meridian and side,
 * uploads them, and two seconds later show() does three things: it builds the HTML table rows,
 * derives the stored figures (bands, ratios, 表里 and 五行 value lists, 虚/实 id lists) and fetches
 * their texts. Each tab handler highlights its button and loads a bundled HTML page into the
 * WebView. One second later it pushes the stored strings and numbers into that page by calling its
 * JavaScript functions through javascript: URLs. All state lives in fields shared across these
 * steps, so show() must have run before a tab shows meaningful data, and the 五行 tab joins two
 * server replies through the wuxingresult and wuxingShown fields.
 */
package com.zenronix.szf_meridian.JingluoPingheng;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.zenronix.szf_meridian.Model.Jingluo;
import com.zenronix.szf_meridian.Model.JingluoPinghengData;
import com.zenronix.szf_meridian.Model.Shuxue;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.Final;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JingluoResultActivity extends BaseActivity {

    Context context = this;
    WebView webView;
    /**
     * Verdict text from the requestType=9 reply. It is null until that reply arrives, and wuxing()
     * sets it back to null before each new request.
     */
    String wuxingresult;
    // Set once the 五行 tables are shown: a verdict that comes later adds itself.
    boolean wuxingShown;
    /**
     * Collects the listViscera conclusions from the requestType=8 reply and is then replaced by a
     * complete HTML row. wuxing() empties it first so repeated taps do not pile up text.
     */
    String wuxingJielun = "";
    /**
     * Integer mean of the raw, unweighted scores of every point whose score is not -1. Nearly
     * every threshold in this class is a multiple of it, and it stays 0 when no point was
     * measured.
     */
    int avg = 0;
    /**
     * Left-side value for each meridian. onCreate first adds weighted scores into these fields,
     * then divides each by its number of measured points, or sets it to avg when that side has
     * none.
     */
    int LU_avg_l = 0,LI_avg_l = 0,ST_avg_l = 0,SP_avg_l = 0,HT_avg_l = 0,SI_avg_l = 0,BL_avg_l = 0,KI_avg_l = 0,PC_avg_l = 0,TE_avg_l = 0,GB_avg_l = 0,LR_avg_l = 0;
    /**
     * Right-side counterparts of the fields above, filled by the same two steps in onCreate.
     */
    int LU_avg_r = 0,LI_avg_r = 0,ST_avg_r = 0,SP_avg_r = 0,HT_avg_r = 0,SI_avg_r = 0,BL_avg_r = 0,KI_avg_r = 0,PC_avg_r = 0,TE_avg_r = 0,GB_avg_r = 0,LR_avg_r = 0;
    /**
     * For each meridian, whichever of its two side values lies further from avg, chosen by xushi()
     * in show(). The 表里 tab scales and compares these.
     */
    int LU_int,LI_int,ST_int,SP_int,HT_int,SI_int,BL_int,KI_int,PC_int,TE_int,GB_int,LR_int;

    /**
     * Flags of 0 or 1 set in the requestType=8 reply handler and read by wuxingResult() as request
     * parameters. A flag becomes 1 only for a 实证 or 虚证 mean whose paired meridians have all four
     * side values positive.
     */
    int jin = 0,mu = 0,shui = 0,huo = 0,tu = 0;

    /**
     * The five tab buttons in the order onCreate adds them; the index passed to resetButton refers
     * to this order.
     */
    ArrayList<Button> butArr = new ArrayList<>();

    /**
     * HTML cells for the 五行 table header and its five element rows. They are rebuilt in each
     * requestType=8 reply before the delayed render reads them.
     */
    String headStr;
    String jinStr;
    String muStr;
    String shuiStr;
    String huoStr;
    String tuStr;

    /**
     * The four band offsets are set in show() from avg and passed to chart1 by pingheng(); the
     * inner and outer values of each pair differ only in their multiplier.
     */
    int highBandOuter;//外高带
    int highBandInner;//内高带
    int lowBandOuter;//外低带
    int lowBandInner;//内低带

    /**
     * Header rows of the measured-value table. show() sets biaotouStr and appends the shuxue names
     * twice, left group then right group, into biaotouStr2; celiangzhi() sends both again.
     */
    String biaotouStr = "";
    String biaotouStr2 ="";
    /**
     * Each meridian row starts with its name cell. show() appends one score cell per shuxue type,
     * first for the left side and then for the right, and celiangzhi() later sends the finished
     * strings again.
     */
    String LU = "<td align=\"center\">手太阴肺经</td>";
    String LI = "<td align=\"center\">手阳明大肠经</td>";
    String ST = "<td align=\"center\">足阳明胃经</td>";
    String SP = "<td align=\"center\">足太阴脾经</td>";
    String HT = "<td align=\"center\">手少阴心经</td>";
    String SI = "<td align=\"center\">手太阳小肠经</td>";
    String BL = "<td align=\"center\">足太阳膀胱经</td>";
    String KI = "<td align=\"center\">足少阴肾经</td>";
    String PC = "<td align=\"center\">手厥阴心包经</td>";
    String TE = "<td align=\"center\">手少阳三焦经</td>";
    String GB = "<td align=\"center\">足少阳胆经</td>";
    String LR = "<td align=\"center\">足厥阴肝经</td>";

    /**
     * Comma-separated getChazhi values set once in show(). biao and li each hold six entries for
     * the 表里 chart, and wuxingZang holds five for the 五行 chart.
     */
    String biao = "";
    String li = "";
    String wuxingZang = "";
    /**
     * Summary values set in show(), all on the getChazhi scale, where a value equal to avg maps to
     * 50.
     */
    int nengliang,yang,xia,shang,you,zuo,yin;
    /**
     * Filled by getMaxAndMin(): max sums the larger side of each meridian and min the smaller.
     * Their ratio feeds the 自主神经 row of the energy tab.
     */
    int max = 0,min = 0;
    /**
     * xuSum and shiSum count side values at or below avg and above avg, while xu and shi first
     * hold the matching sums. show() then turns xu and shi into scaled means.
     */
    int xuSum = 0,shiSum = 0,xu = 0,shi = 0;
    /**
     * HTML text built from the requestType=7 reply, empty until that reply arrives. pingheng()
     * sends whatever these fields hold at the moment it renders.
     */
    String shizhengStr = "";
    String xuzhengStr = "";
    String zhiliaoStr = "";

    //测量值
    public void celiangzhi(View v) {
        // Tab 0 redisplays the measured-value table from the strings show() built, without
        // recomputing anything. The page is reloaded after the highlight changes, so the table
        // starts empty and is refilled below.
        resetButton(0);
        webView.loadUrl("file:///android_asset/celiangzhi.htm");
        showLoading();
        LogUtils.e("biaotouStr--->>>" + biaotouStr);
        LogUtils.e("biaotouStr2--->>>" + biaotouStr2);

        // The JavaScript calls wait 1000 ms because loadUrl of the page returns before the page
        // has loaded, and functions the page defines can only be called once it is loaded.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hiddenLoading();
                webView.loadUrl("javascript: showData('" + biaotouStr + "')");
                webView.loadUrl("javascript: showData('" + escapeJs(biaotouStr2)+ "')");
                LogUtils.e("LU--->>>" + LU);
                // Rows are sent in the order of the jingluo list, each picked by meridian id 1 to
                // 12; an id outside that range sends nothing.
                for(int i = 0;i<JingluoPinghengData.getJingluoPinghengData().getJingluoList().size();i++){
                    Jingluo jingluo = JingluoPinghengData.getJingluoPinghengData().getJingluoList().get(i);
                    switch (jingluo.getId()){
                        case 1:webView.loadUrl("javascript: showData('" + LU + "')");break;
                        case 2:webView.loadUrl("javascript: showData('" + LI + "')");break;
                        case 3:webView.loadUrl("javascript: showData('" + ST + "')");break;
                        case 4:webView.loadUrl("javascript: showData('" + SP + "')");break;
                        case 5:webView.loadUrl("javascript: showData('" + HT + "')");break;
                        case 6:webView.loadUrl("javascript: showData('" + SI + "')");break;
                        case 7:webView.loadUrl("javascript: showData('" + BL + "')");break;
                        case 8:webView.loadUrl("javascript: showData('" + KI + "')");break;
                        case 9:webView.loadUrl("javascript: showData('" + PC + "')");break;
                        case 10:webView.loadUrl("javascript: showData('" + TE + "')");break;
                        case 11:webView.loadUrl("javascript: showData('" + GB + "')");break;
                        case 12:webView.loadUrl("javascript: showData('" + LR + "')");break;
                    }
                }

            }
        }, 1000);
    }

    //平衡计算
    public void pingheng(View v){
        // Tab 1 shows the balance chart, where each side value is plotted as its difference from
        // avg, together with the 实证, 虚证 and advice text fetched in show().
        resetButton(1);
        webView.loadUrl("file:///android_asset/pingheng.htm");
        showLoading();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hiddenLoading();
                // avg is passed inside quotes, so the page's setAvg receives it as text rather
                // than as a number.
                webView.loadUrl("javascript: setAvg('" + avg+ "')");
                // Logs the same call the next statement makes, so both argument lists must be
                // edited together.
                LogUtils.e("--->>>" + "javascript: chart1('" +
                        (isZero(LR_avg_r) - isZero(avg)) + ',' +
                        (isZero(LR_avg_l) - isZero(avg)) + ',' +
                        (isZero(GB_avg_r) - isZero(avg)) + ',' +
                        (isZero(GB_avg_l) - isZero(avg)) + ',' +
                        (isZero(TE_avg_r) - isZero(avg)) + ',' +
                        (isZero(TE_avg_l) - isZero(avg)) + ',' +
                        (isZero(PC_avg_r) - isZero(avg)) + ',' +
                        (isZero(PC_avg_l) - isZero(avg)) + ',' +
                        (isZero(KI_avg_r) - isZero(avg)) + ',' +
                        (isZero(KI_avg_l) - isZero(avg)) + ',' +
                        (isZero(BL_avg_r) - isZero(avg)) + ',' +
                        (isZero(BL_avg_l) - isZero(avg)) + ',' +
                        (isZero(SI_avg_r) - isZero(avg)) + ',' +
                        (isZero(SI_avg_l) - isZero(avg)) + ',' +
                        (isZero(HT_avg_r) - isZero(avg)) + ',' +
                        (isZero(HT_avg_l) - isZero(avg)) + ',' +
                        (isZero(SP_avg_r) - isZero(avg)) + ',' +
                        (isZero(SP_avg_l) - isZero(avg)) + ',' +
                        (isZero(ST_avg_r) - isZero(avg)) + ',' +
                        (isZero(ST_avg_l) - isZero(avg)) + ',' +
                        (isZero(LI_avg_r) - isZero(avg)) + ',' +
                        (isZero(LI_avg_l) - isZero(avg)) + ',' +
                        (isZero(LU_avg_r) - isZero(avg)) + ',' +
                        (isZero(LU_avg_l) - isZero(avg)) + "','" +
                        highBandInner + "','" +
                        highBandOuter + "','" +
                        lowBandInner + "','" +
                        lowBandOuter + "')");
                // chart1 receives one comma-joined string of 24 differences, ordered from LR to LU
                // with the right side before the left for each meridian, then the four bands as
                // separate arguments. isZero turns a zero side into avg so it plots as 0; with avg
                // 1000, LR_avg_r 1200 gives 200 and LR_avg_l 0 gives 0.
                webView.loadUrl("javascript: chart1('" +
                        (isZero(LR_avg_r) - isZero(avg)) + ',' +
                        (isZero(LR_avg_l) - isZero(avg)) + ',' +
                        (isZero(GB_avg_r) - isZero(avg)) + ',' +
                        (isZero(GB_avg_l) - isZero(avg)) + ',' +
                        (isZero(TE_avg_r) - isZero(avg)) + ',' +
                        (isZero(TE_avg_l) - isZero(avg)) + ',' +
                        (isZero(PC_avg_r) - isZero(avg)) + ',' +
                        (isZero(PC_avg_l) - isZero(avg)) + ',' +
                        (isZero(KI_avg_r) - isZero(avg)) + ',' +
                        (isZero(KI_avg_l) - isZero(avg)) + ',' +
                        (isZero(BL_avg_r) - isZero(avg)) + ',' +
                        (isZero(BL_avg_l) - isZero(avg)) + ',' +
                        (isZero(SI_avg_r) - isZero(avg)) + ',' +
                        (isZero(SI_avg_l) - isZero(avg)) + ',' +
                        (isZero(HT_avg_r) - isZero(avg)) + ',' +
                        (isZero(HT_avg_l) - isZero(avg)) + ',' +
                        (isZero(SP_avg_r) - isZero(avg)) + ',' +
                        (isZero(SP_avg_l) - isZero(avg)) + ',' +
                        (isZero(ST_avg_r) - isZero(avg)) + ',' +
                        (isZero(ST_avg_l) - isZero(avg)) + ',' +
                        (isZero(LI_avg_r) - isZero(avg)) + ',' +
                        (isZero(LI_avg_l) - isZero(avg)) + ',' +
                        (isZero(LU_avg_r) - isZero(avg)) + ',' +
                        (isZero(LU_avg_l) - isZero(avg)) + "','" +
                        highBandInner + "','" +
                        highBandOuter + "','" +
                        lowBandInner + "','" +
                        lowBandOuter + "')");
                // The three texts stay empty until the requestType=7 reply has been handled, so
                // opening this tab earlier shows no text. They are escaped because they come from
                // the server and contain markup and line breaks.
                webView.loadUrl("javascript: addData('"+escapeJs(shizhengStr)+"','"+escapeJs(xuzhengStr)+"','"+escapeJs(zhiliaoStr)+"')");
            }
        }, 1000);
    }

    //能量
    public void nengliang(View v){
        // Tab 2 draws the energy radar and a table of five ratio rows, all from values show()
        // already computed.
        resetButton(2);
        webView.loadUrl("file:///android_asset/nengliang.htm");
        showLoading();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hiddenLoading();
                // The radar needs all 24 side values nonzero. Otherwise a toast is shown and
                // show(1) switches the page to its other view instead of passing data.
                if(LU_avg_l != 0 && LU_avg_r != 0 &&
                        LI_avg_l != 0 && LI_avg_r != 0 &&
                        HT_avg_l != 0 && HT_avg_r != 0 &&
                        SI_avg_l != 0 && SI_avg_r != 0 &&
                        PC_avg_l != 0 && PC_avg_r != 0 &&
                        TE_avg_l != 0 && TE_avg_r != 0 &&
                        ST_avg_l != 0 && ST_avg_r != 0 &&
                        SP_avg_l != 0 && SP_avg_r != 0 &&
                        BL_avg_l != 0 && BL_avg_r != 0 &&
                        KI_avg_l != 0 && KI_avg_r != 0 &&
                        GB_avg_l != 0 && GB_avg_r != 0 &&
                        LR_avg_l != 0 && LR_avg_r != 0){
                    // Eight radar values in the order shang, shi, you, yin, xia, xu, zuo, yang,
                    // all on the getChazhi scale.
                    String value = shang+","+shi+","+you+","+yin+","+xia+","+xu+","+zuo+","+yang;
                    LogUtils.e("value--->>>" + value);

                    webView.loadUrl("javascript: nengliang('"+value+"')");
                    webView.loadUrl("javascript: show(0)");

                }else{
                    showToast("数据不全无法显示雷达图");
                    webView.loadUrl("javascript: show(1)");
                }

                // nengliang is getChazhi(avg), which works out to avg*50/avg, that is 50 for a
                // nonzero avg and 0 when avg is 0. With data present, this row therefore reads 正常
                // against the 40-60 range.
                String nengliangjielun = "";
                if(nengliang < 40){
                    nengliangjielun += "虚证";
                }else if(nengliang> 60){
                    nengliangjielun += "实证";
                }else{
                    nengliangjielun += "正常";
                }
                // Prints one decimal place with at least one integer digit; for example 55/50
                // prints as 1.1 and 2/3 as 0.7.
                DecimalFormat decimalFormat = new DecimalFormat("######0.0");
                String nengliangRow = "<td align=\"center\">身体能量值</td><td align=\"center\">40-60</td><td align=\"center\">"+nengliang+"</td><td align=\"center\">"+nengliangjielun+"</td>";

                String jielun = "";
                // The ratios use double division of scaled values: shang 55 over xia 50 gives 1.1,
                // inside 0.8..1.2, so 正常. A zero divisor does not throw. It yields Infinity, or
                // NaN for 0/0, and NaN fails both tests and lands in the last branch.
                if(((double)(shang)/xia) < 0.8){
                    jielun = "精神压力";
                }else if(((double)(shang)/xia) > 1.2){
                    jielun = "上盛下虚";
                }else{
                    jielun = "正常";
                }
                String jingshenRow = "<td align=\"center\">精神状态</td><td align=\"center\">0.8-1.2</td><td align=\"center\">"+decimalFormat.format(((double)(shang)/xia))+"</td><td align=\"center\">"+jielun+"</td>";

                jielun = "";
                // Both out-of-range results give the same text, so only the in-range case reads
                // differently here.
                if(((double)(zuo)/ you) < 0.8){
                    jielun = "运动能力不佳";
                }else if(((double)(zuo)/ you) > 1.2){
                    jielun = "运动能力不佳";
                }else{
                    jielun = "运动能力良好";
                }
                String jirouRow = "<td align=\"center\">肌肉骨骼</td><td align=\"center\">0.8-1.2</td><td align=\"center\">"+decimalFormat.format(((double)(zuo)/ you))+"</td><td align=\"center\">"+jielun+"</td>";

                jielun = "";
                // Below 0.8 is 阴虚 and above 1.2 is 阳虚; yin 45 over yang 50 is 0.9, which gives
                // 代谢正常.
                if(((double)(yin)/ yang) < 0.8){
                    jielun = "阴虚";
                }else if(((double)(yin)/ yang) > 1.2){
                    jielun = "阳虚";
                }else{
                    jielun = "代谢正常";
                }
                String daixieRow = "<td align=\"center\">代谢情况</td><td align=\"center\">0.8-1.2</td><td align=\"center\">"+decimalFormat.format(((double)(yin)/ yang))+"</td><td align=\"center\">"+jielun+"</td>";

                jielun = "";
                // A zero min fixes the verdict before any division. Otherwise a ratio above 2 and
                // a ratio above 1.5 are the two alert levels; max 660 over min 400 is 1.65, which
                // gives 亚健康.
                if(min != 0){
                    if(((double)(max)/ min) > 2){
                        jielun = "自律神经失调，精神压力大";
                    }else if(((double)(max)/ min) > 1.5){
                        jielun = "亚健康";
                    }else{
                        jielun ="正常";
                    }
                }else{
                    jielun = "自律神经失调，精神压力大";
                }
                String shenjingRow = "<td align=\"center\">自主神经</td><td align=\"center\">0-1.5</td><td align=\"center\">"+decimalFormat.format(((double)(max)/ min))+"</td><td align=\"center\">"+jielun+"</td>";
                // The header row is always sent, while the five result rows below need the same
                // all-nonzero check as the radar.
                webView.loadUrl("javascript: showData('"+"<td align=\"center\">项目</td>" +
                        "<td align=\"center\">正常值</td>" +
                        "<td align=\"center\">实测值</td>" +
                        "<td align=\"center\">结论</td>" +
                        "')");
                if(LU_avg_l != 0 && LU_avg_r != 0 &&
                        LI_avg_l != 0 && LI_avg_r != 0 &&
                        HT_avg_l != 0 && HT_avg_r != 0 &&
                        SI_avg_l != 0 && SI_avg_r != 0 &&
                        PC_avg_l != 0 && PC_avg_r != 0 &&
                        TE_avg_l != 0 && TE_avg_r != 0 &&
                        ST_avg_l != 0 && ST_avg_r != 0 &&
                        SP_avg_l != 0 && SP_avg_r != 0 &&
                        BL_avg_l != 0 && BL_avg_r != 0 &&
                        KI_avg_l != 0 && KI_avg_r != 0 &&
                        GB_avg_l != 0 && GB_avg_r != 0 &&
                        LR_avg_l != 0 && LR_avg_r != 0) {

                    webView.loadUrl("javascript: showData('" + nengliangRow + "')");
                    webView.loadUrl("javascript: showData('" + jingshenRow + "')");
                    webView.loadUrl("javascript: showData('" + jirouRow + "')");
                    webView.loadUrl("javascript: showData('" + daixieRow + "')");
                    webView.loadUrl("javascript: showData('" + shenjingRow + "')");
                }
            }
        }, 1000);
    }

    //表里诊断
    public void biaoli(View v){
        // Tab 3 draws the 表里 chart from biao and li, then lists six paired meridians. Each verdict
        // cell spans both rows of its pair through rowspan=2.
        resetButton(3);
        LogUtils.e(biao +"-------------"+li);
        webView.loadUrl("file:///android_asset/biaoli.htm");
        showLoading();
        new Handler().postDelayed(new Runnable() {
            public void run() {
                hiddenLoading();
                String str = "";
                webView.loadUrl("javascript: biaoli('" + biao +"','"+li+ "')");
                webView.loadUrl("javascript: showData('"+"<td align=\"center\">项目</td>" +
                        "<td align=\"center\">实测值</td>" +
                        "<td align=\"center\">结论</td>" +
                        "')");

                // A pair is listed only when all four of its side values are positive. Values go
                // through getChazhi, so 50 means equal to avg and 35..70 is the in-range band.
                // With avg 1000, SI_int 300 scales to 15 and HT_int 1000 to 50, which gives 偏虚.
                if(SI_avg_l > 0 && SI_avg_r > 0 && HT_avg_l > 0 && HT_avg_r > 0){
                    str = "<td align=\"center\">小肠经</td><td align=\"center\">"+getChazhi(SI_int)+"</td>";
                    // The branches are tested in order. One value below 35 with the other in range
                    // is 偏虚, one above 70 with the other in range is 偏实, and only after those come
                    // the risk test and the normal test.
                    if((getChazhi(SI_int) < 35 && (getChazhi(HT_int) >= 35 && getChazhi(HT_int) <= 70)) ||
                            (getChazhi(HT_int) < 35 && (getChazhi(SI_int) >= 35 && getChazhi(SI_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";

                    }else if((getChazhi(SI_int) > 70 && (getChazhi(HT_int) >= 35 && getChazhi(HT_int) <= 70)) ||
                            (getChazhi(HT_int) > 70 && (getChazhi(SI_int) >= 35 && getChazhi(SI_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";

                    }else if((HT_avg_l > avg * 1.462 || HT_avg_l < avg * 0.347 ||
                            HT_avg_r > avg *1.462 || HT_avg_r < avg*0.347) &&
                            (SI_avg_l > avg * 1.462 || SI_avg_l < avg * 0.347 ||
                            SI_avg_r > avg *1.462 || SI_avg_r < avg*0.347) &&
                            getChazhi(SI_int) < 35 && getChazhi(HT_int) > 70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if(getChazhi(HT_int) >= 35 &&
                            (getChazhi(SI_int) <= 70 ||
                            (getChazhi(HT_int) >= 35)) && getChazhi(HT_int)<=70){
                        // The test just above reduces to getChazhi(HT_int) within 35..70, because
                        // its inner OR repeats HT >= 35. Any case left after it is shown as a
                        // risk.
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    // The verdict cell travels with the first row. The second row carries only the
                    // name and the value, since the rowspan cell already covers its third column.
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">心经</td><td align=\"center\">"+getChazhi(HT_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }

                // Same rules as the SI and HT pair, with SP as the partner whose value decides the
                // normal test.
                if(ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0){
                    str = "<td align=\"center\">胃经</td><td align=\"center\">"+getChazhi(ST_int)+"</td>";
                    if((getChazhi(ST_int) < 35 && (getChazhi(SP_int) >= 35 && getChazhi(SP_int) <= 70)) ||
                            (getChazhi(SP_int) < 35 && (getChazhi(ST_int) >= 35 && getChazhi(ST_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";

                    }else  if((getChazhi(ST_int) > 70 && (getChazhi(SP_int) >= 35 && getChazhi(SP_int) <= 70)) ||
                            (getChazhi(SP_int) > 70 && (getChazhi(ST_int) >= 35 && getChazhi(ST_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";

                    }else if((SP_avg_l > avg * 1.462 || SP_avg_l < avg * 0.347 ||
                            SP_avg_r > avg *1.462 || SP_avg_r < avg*0.347) &&
                            (ST_avg_l > avg * 1.462 || ST_avg_l < avg * 0.347 ||
                                    ST_avg_r > avg *1.462 || ST_avg_r < avg*0.347) &&
                            getChazhi(ST_int) < 35 && getChazhi(SP_int) > 70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if(getChazhi(SP_int) >= 35 &&
                            (getChazhi(ST_int)<=70 ||
                             (getChazhi(SP_int) >= 35)) && getChazhi(SP_int)<=70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";

                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">脾经</td><td align=\"center\">"+getChazhi(SP_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }

                // From this pair on, the risk branch needs only both partners outside the
                // avg*0.347..avg*1.462 band on at least one side, with no further getChazhi
                // condition.
                if(GB_avg_l > 0 && GB_avg_r > 0 && LR_avg_l > 0 && LR_avg_r > 0){
                    str = "<td align=\"center\">胆经</td><td align=\"center\">"+getChazhi(GB_int)+"</td>";
                    if((getChazhi(GB_int) < 35 && (getChazhi(LR_int) >= 35 && getChazhi(LR_int) <= 70)) ||
                            (getChazhi(LR_int) < 35 && (getChazhi(GB_int) >= 35 && getChazhi(GB_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";

                    }else  if((getChazhi(GB_int) > 70 && (getChazhi(LR_int) >= 35 && getChazhi(LR_int) <= 70)) ||
                            (getChazhi(LR_int) > 70 && (getChazhi(GB_int) >= 35 && getChazhi(GB_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";

                    }else if((LR_avg_l > avg * 1.462 || LR_avg_l < avg * 0.347 ||
                            LR_avg_r > avg *1.462 || LR_avg_r < avg*0.347) &&
                            (GB_avg_l > avg * 1.462 || GB_avg_l < avg * 0.347 ||
                                    GB_avg_r > avg *1.462 || GB_avg_r < avg*0.347)){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if((getChazhi(GB_int) >= 35 || getChazhi(LR_int) <= 70) &&
                            getChazhi(LR_int) >= 35 &&
                            (getChazhi(GB_int) <= 70 ||
                            (getChazhi(LR_int) >= 35)) && getChazhi(LR_int)<=70){
                        // The normal test amounts to getChazhi(LR_int) within 35..70; once that
                        // holds, the remaining terms are true as well.
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";

                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">肝经</td><td align=\"center\">"+getChazhi(LR_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }
                // Same rules as the GB and LR pair, with KI deciding the normal test.
                if(BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0){
                    str = "<td align=\"center\">膀胱经</td><td align=\"center\">"+getChazhi(BL_int)+"</td>";
                    if((getChazhi(BL_int) < 35 && (getChazhi(KI_int) >= 35 && getChazhi(KI_int) <= 70)) ||
                            (getChazhi(KI_int) < 35 && (getChazhi(BL_int) >= 35 && getChazhi(BL_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";

                    }else  if((getChazhi(BL_int) > 70 && (getChazhi(KI_int) >= 35 && getChazhi(KI_int) <= 70)) ||
                            (getChazhi(KI_int) > 70 && (getChazhi(BL_int) >= 35 && getChazhi(BL_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";

                    }else if((KI_avg_l > avg * 1.462 || KI_avg_l < avg * 0.347 ||
                            KI_avg_r > avg *1.462 || KI_avg_r < avg*0.347) &&
                            (BL_avg_l > avg * 1.462 || BL_avg_l < avg * 0.347 ||
                                    BL_avg_r > avg *1.462 || BL_avg_r < avg*0.347)){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if((getChazhi(BL_int) >= 35 || getChazhi(KI_int) <= 70) &&
                            getChazhi(KI_int) >= 35 &&
                            (getChazhi(BL_int) <= 70 ||
                            (getChazhi(KI_int) >= 35)) && getChazhi(KI_int)<=70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";

                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">肾经</td><td align=\"center\">"+getChazhi(KI_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }
                // Same rules as the GB and LR pair, with LU deciding the normal test.
                if(LI_avg_l > 0 && LI_avg_r > 0 && LU_avg_l > 0 && LU_avg_r > 0){
                    str = "<td align=\"center\">大肠经</td><td align=\"center\">"+getChazhi(LI_int)+"</td>";
                    if((getChazhi(LI_int) < 35 && (getChazhi(LU_int) >= 35 && getChazhi(LU_int) <= 70)) ||
                            (getChazhi(LU_int) < 35 && (getChazhi(LI_int) >= 35 && getChazhi(LI_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";

                    }else  if((getChazhi(LI_int) > 70 && (getChazhi(LU_int) >= 35 && getChazhi(LU_int) <= 70)) ||
                            (getChazhi(LU_int) > 70 && (getChazhi(LI_int) >= 35 && getChazhi(LI_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";

                    }else if((LU_avg_l > avg * 1.462 || LU_avg_l < avg * 0.347 ||
                            LU_avg_r > avg *1.462 || LU_avg_r < avg*0.347) &&
                            (LI_avg_l > avg * 1.462 || LI_avg_l < avg * 0.347 ||
                                    LI_avg_r > avg *1.462 || LI_avg_r < avg*0.347)){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if((getChazhi(LI_int) >= 35 || getChazhi(LU_int) <= 70) &&
                            getChazhi(LU_int) >= 35 &&
                            (getChazhi(LI_int) <= 70 ||
                            (getChazhi(LU_int) >= 35)) && getChazhi(LU_int)<=70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";

                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">肺经</td><td align=\"center\">"+getChazhi(LU_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }
                // Same rules as the GB and LR pair, with PC deciding the normal test; this is the
                // last pair drawn.
                if(TE_avg_l > 0 && TE_avg_r > 0 && PC_avg_l > 0 && PC_avg_r > 0){
                    str = "<td align=\"center\">三焦经</td><td align=\"center\">"+getChazhi(TE_int)+"</td>";
                    if((getChazhi(TE_int) < 35 && (getChazhi(PC_int) >= 35 && getChazhi(PC_int) <= 70)) ||
                            (getChazhi(PC_int) < 35 && (getChazhi(TE_int) >= 35 && getChazhi(TE_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    }else  if((getChazhi(TE_int) > 70 && (getChazhi(PC_int) >= 35 && getChazhi(PC_int) <= 70)) ||
                            (getChazhi(PC_int) > 70 && (getChazhi(TE_int) >= 35 && getChazhi(TE_int) <= 70))){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    }else  if((PC_avg_l > avg * 1.462 || PC_avg_l < avg * 0.347 ||
                            PC_avg_r > avg *1.462 || PC_avg_r < avg*0.347) &&
                            (TE_avg_l > avg * 1.462 || TE_avg_l < avg * 0.347 ||
                                    TE_avg_r > avg *1.462 || TE_avg_r < avg*0.347)){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }else if((getChazhi(TE_int) >= 35 || getChazhi(PC_int) <= 70) &&
                            getChazhi(PC_int) >= 35 &&
                            (getChazhi(TE_int) <= 70 ||
                            getChazhi(PC_int) >= 35) &&
                            getChazhi(PC_int) <= 70){
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";

                    }else{
                        str+= "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }
                    webView.loadUrl("javascript: showData('" + str+ "')");
                    str = "<td align=\"center\">心包经</td><td align=\"center\">"+getChazhi(PC_int)+"</td>";

                    webView.loadUrl("javascript: showData('" + str+ "')");

                }
            }
        }, 1000);
    }

    //五行计算
    public void wuxing(View v){
        // Tab 4 flags meridians whose sides stray far from avg and asks the server (requestType=8)
        // for conclusions. It then builds and shows the 五行 table, and the element flags set in the
        // reply drive a second request through wuxingResult().
        resetButton(4);
        webView.loadUrl("file:///android_asset/wuxing.htm");
        showLoading();

        // Flags at index 0 to 4 stand for HT, LU, LR, SP and KI. A flag is set when the mean
        // absolute distance of the two sides from avg exceeds avg*0.46. With avg 1000 and HT sides
        // 1600 and 1400, (600+400)/2 = 500 > 460, so it is set. The integer /2 drops any half
        // before the comparison.
        boolean[] wuxingArr = new boolean[]{false,false,false,false,false};
        //手少阴心经测量
        if((Math.abs(HT_avg_l - avg) + Math.abs(HT_avg_r - avg))/2 > avg * 0.46){
            wuxingArr[0] = true;
        }
        //手太阴肺经测量
        if((Math.abs(LU_avg_l - avg) + Math.abs(LU_avg_r - avg))/2 > avg* 0.46){
            wuxingArr[1] = true;
        }
        //足厥阴肝经测量
        if((Math.abs(LR_avg_l - avg) + Math.abs(LR_avg_r - avg))/2 > avg * 0.46){
            wuxingArr[2] = true;
        }
        //足太阴脾经测量
        if((Math.abs(SP_avg_l - avg) + Math.abs(SP_avg_r - avg))/2 > avg * 0.46){
            wuxingArr[3] = true;
        }
        //足少阴肾经测量
        if((Math.abs(KI_avg_l - avg) + Math.abs(KI_avg_r - avg))/2 > avg * 0.46){
            wuxingArr[4] = true;
        }
        // At most one element name goes into result, because the else-if chain stops at the first
        // flagged neighbour pair, tested in the order 火, 金, 木, 土, 水. result stays empty when no
        // pair matches.
        String result = "";
        // Cleared here because the reply handler appends to it.
        wuxingJielun = "";
        if(wuxingArr[0] && wuxingArr[4]){//心肾可能有问题
            result += "火,";
        }else if(wuxingArr[1] && wuxingArr[0]){//心肺可能有问题
            result += "金,";
        }else if(wuxingArr[2] && wuxingArr[1]){//肺肝可能有问题
            result += "木,";
        }else if(wuxingArr[3] && wuxingArr[2]){//脾肝可能有问题
            result += "土,";
        }else if(wuxingArr[4] && wuxingArr[3]){//脾肾可能有问题
            result += "水,";
        }

        // Parameters go out with a POST. getUser_2() supplies the account id and key that each
        // request in this class sends.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id",getUser_2().getTrueId()+"");
        params.addQueryStringParameter("key",getUser_2().getKey());
        params.addQueryStringParameter("wuxing",result);
        LogUtils.e("id:"+getUser_2().getTrueId()+"   wuxing:"+result);

        HttpUtils httpUtils = new HttpUtils();
        // Here requestType=8 is carried in the URL, whereas wuxingResult() passes its requestType
        // as a parameter.
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=8", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("网络请求成功！");
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject response = new JSONObject(result);
                            String res = response.getString("res");
                            // Only res 1001 builds the table. Any other res shows msg and ends the
                            // loading state, and a JSON error shows a toast instead.
                            if (res.equals("1001")) {

                                LogUtils.e("--==--0");
                                JSONArray wuxingArray = response.getJSONArray("listViscera");
                                // Each conclusion gets two leading spaces and a trailing <br>. An
                                // empty listViscera leaves the string empty and yields the 正常 row
                                // below.
                                for(int i = 0;i < wuxingArray.length();i++){
                                    JSONObject obj = wuxingArray.getJSONObject(i);
                                    wuxingJielun += "  ";
                                    wuxingJielun+=obj.getString("jielun");
                                    wuxingJielun += "<br>";
                                }

                                if(wuxingJielun.equals("")){

                                    wuxingJielun = "<td align=\"center\">结论</td><td align=\"center\" colspan=\"2\">正常</td>";
                                }else{
                                    wuxingJielun = "<td align=\"center\">结论</td><td align=\"left\" colspan=\"2\">"+wuxingJielun+"</td>";
                                }
                                LogUtils.e("--==--1");
                                // The row strings are rebuilt from scratch on every reply, so the
                                // verdict cells below always append to fresh strings.
                                headStr = "<td align=\"center\">五行</td>" +
                                        "<td align=\"center\">项目</td>" +
                                        "<td align=\"center\">虚实</td>";
                                jinStr = "<td align=\"center\" >金</td>" +
                                        "<td align=\"center\">肺经</td>";
                                muStr = "<td align=\"center\" >木</td>" +
                                        "<td align=\"center\">肝经</td>";
                                shuiStr = "<td align=\"center\" >水</td>" +
                                        "<td align=\"center\">肾经</td>";
                                huoStr = "<td align=\"center\" >火</td>" +
                                        "<td align=\"center\">心经</td>";
                                tuStr = "<td align=\"center\" >土</td>" +
                                        "<td align=\"center\">脾经</td>";

                                LogUtils.e("--==--2");

                                // Each element uses the mean of its two sides: above avg*1.462 is
                                // 实证, below avg*0.653 is 虚证, and anything else is 正常. With avg
                                // 1000 and LU sides 1500 and 1480, the mean 1490 exceeds 1462, so
                                // 实证. The flag becomes 1 only when the four sides of the paired
                                // meridians are positive; otherwise an abnormal element keeps the
                                // flag's previous value.
                                if ((LU_avg_l + LU_avg_r) / 2 > avg * 1.462) {
                                    //归肺经的诸症为实证
                                    jinStr += "<td align=\"center\">实证</td>";
                                    if(LU_avg_l > 0 && LU_avg_r > 0 && LI_avg_l > 0 && LI_avg_r > 0)
                                        jin = 1;
                                } else if ((LU_avg_l + LU_avg_r) / 2 < avg * 0.653) {
                                    //归肺经的诸症为虚证
                                    jinStr += "<td align=\"center\">虚证</td>";
                                    if(LU_avg_l > 0 && LU_avg_r > 0 && LI_avg_l > 0 && LI_avg_r > 0)
                                        jin = 1;
                                } else {
                                    //归肺经的诸症为正常状态
                                    jinStr += "<td align=\"center\">正常</td>";
                                    jin = 0;
                                }
                                if ((LR_avg_l + LR_avg_r) / 2 > avg * 1.462) {
                                    muStr += "<td align=\"center\">实证</td>";
                                    if(LR_avg_l > 0 && LR_avg_r > 0 && GB_avg_l > 0 && GB_avg_r > 0)
                                        mu = 1;
                                } else if ((LR_avg_l + LR_avg_r) / 2 < avg * 0.653) {
                                    muStr += "<td align=\"center\">虚证</td>";
                                    if(LR_avg_l > 0 && LR_avg_r > 0 && GB_avg_l > 0 && GB_avg_r > 0)
                                        mu = 1;
                                } else {
                                    muStr += "<td align=\"center\">正常</td>";
                                    mu = 0;
                                }

                                if ((KI_avg_l + KI_avg_r) / 2 > avg * 1.462) {
                                    shuiStr += "<td align=\"center\">实证</td>";
                                    if(BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0)
                                        shui = 1;
                                } else if ((KI_avg_l + KI_avg_r) / 2 < avg * 0.653) {
                                    shuiStr += "<td align=\"center\">虚证</td>";
                                    if(BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0)
                                        shui = 1;
                                } else {
                                    shuiStr += "<td align=\"center\">正常</td>";
                                    shui = 0;
                                }
                                if ((HT_avg_l + HT_avg_r) / 2 > avg * 1.462) {
                                    huoStr += "<td align=\"center\">实证</td>";
                                    if(PC_avg_l > 0 && PC_avg_r > 0 && SI_avg_l > 0 && SI_avg_r > 0)
                                        huo = 1;
                                } else if ((HT_avg_l + HT_avg_r) / 2 < avg * 0.653) {
                                    huoStr += "<td align=\"center\">虚证</td>";
                                    if(PC_avg_l > 0 && PC_avg_r > 0 && SI_avg_l > 0 && SI_avg_r > 0)
                                        huo = 1;
                                } else {
                                    huoStr += "<td align=\"center\">正常</td>";
                                    huo = 0;
                                }
                                if ((SP_avg_l + SP_avg_r) / 2 > avg * 1.462) {
                                    tuStr += "<td align=\"center\">实证</td>";
                                    if(ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0)
                                        tu = 1;
                                } else if ((SP_avg_l + SP_avg_r) / 2 < avg * 0.653) {
                                    tuStr += "<td align=\"center\">虚证</td>";
                                    if(ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0)
                                        tu = 1;
                                } else {
                                    tuStr += "<td align=\"center\">正常</td>";
                                    tu = 0;
                                }

                                // wuxingresult and wuxingShown are reset before wuxingResult() is
                                // called. That call must follow the flag updates above, because it
                                // reads the flags when building its parameters. Whichever comes
                                // second, its reply or the delayed render below, sends the verdict
                                // with addData.
                                wuxingresult = null;
                                wuxingShown = false;
                                wuxingResult();
                                LogUtils.e("金木水火土："+jin+mu+shui+huo+tu);
                                LogUtils.e("--==--3");


                                // Rendering waits 1000 ms so the wuxing.htm page loaded at the
                                // start of wuxing() has had time to load.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        hiddenLoading();
                                        LogUtils.d("五行数据-------------->>>"+wuxingZang);
                                        webView.loadUrl("javascript: wuxing('"+ wuxingZang + "')");
                                        webView.loadUrl("javascript: showData('" + headStr + "')");

                                        // An element row appears only when all four sides of its
                                        // meridian pair are positive, while the header is always
                                        // sent.
                                        if(LU_avg_l > 0 && LU_avg_r > 0 &&
                                                LI_avg_l > 0 && LI_avg_r > 0)
                                        webView.loadUrl("javascript: showData('" + jinStr + "')");
                                        if(LR_avg_l > 0 && LR_avg_r > 0 &&
                                                GB_avg_l > 0 && GB_avg_r > 0)
                                        webView.loadUrl("javascript: showData('" + muStr + "')");
                                        if(BL_avg_l > 0 && BL_avg_r > 0 &&
                                                KI_avg_l > 0 && KI_avg_r > 0)
                                        webView.loadUrl("javascript: showData('" + shuiStr + "')");
                                        if(PC_avg_l > 0 && PC_avg_r > 0 &&
                                                SI_avg_l > 0 && SI_avg_r > 0)
                                        webView.loadUrl("javascript: showData('" + huoStr + "')");
                                        if(ST_avg_l > 0 && ST_avg_r > 0 &&
                                                SP_avg_l > 0 && SP_avg_r > 0)
                                        webView.loadUrl("javascript: showData('" + tuStr + "')");
                                        // The conclusion row needs all 24 side values nonzero.
                                        if(LU_avg_l != 0 && LU_avg_r != 0 &&
                                                LI_avg_l != 0 && LI_avg_r != 0 &&
                                                HT_avg_l != 0 && HT_avg_r != 0 &&
                                                SI_avg_l != 0 && SI_avg_r != 0 &&
                                                PC_avg_l != 0 && PC_avg_r != 0 &&
                                                TE_avg_l != 0 && TE_avg_r != 0 &&
                                                ST_avg_l != 0 && ST_avg_r != 0 &&
                                                SP_avg_l != 0 && SP_avg_r != 0 &&
                                                BL_avg_l != 0 && BL_avg_r != 0 &&
                                                KI_avg_l != 0 && KI_avg_r != 0 &&
                                                GB_avg_l != 0 && GB_avg_r != 0 &&
                                                LR_avg_l != 0 && LR_avg_r != 0){
                                            webView.loadUrl("javascript: showData('" + escapeJs(wuxingJielun)+ "')");
                                        }
                                        // Set before wuxingresult is checked, so a verdict that
                                        // arrives after this point adds itself through the reply
                                        // handler instead of being missed.
                                        wuxingShown = true;
                                        if (wuxingresult != null)
                                            webView.loadUrl("javascript: addData('" + escapeJs(wuxingresult) + "')");
                                    }
                                }, 1000);

                                LogUtils.e(wuxingJielun);
                            } else {
                                LogUtils.e("--==--else");
                                hiddenLoading();
                                showToast(response.getString("msg"));
                            }
                        } catch (JSONException e) {
                            showToast("显示失败");
                            hiddenLoading();
                            LogUtils.e("--==--error:"+e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        // On network failure only the loading state ends; no table is drawn.
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                });
    }
    //五行判断接口
    public void wuxingResult(){
        // Sends the five element flags, with requestType=9 as a parameter, and stores the returned
        // verdict in wuxingresult. The verdict is added to the page at once only if the 五行 table
        // is already shown.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType","9");
        params.addQueryStringParameter("id",getUser_2().getTrueId()+"");
        params.addQueryStringParameter("key",getUser_2().getKey());
        params.addQueryStringParameter("jin",jin+"");
        params.addQueryStringParameter("mu",mu+"");
        params.addQueryStringParameter("shui",shui+"");
        params.addQueryStringParameter("huo",huo+"");
        params.addQueryStringParameter("tu",tu+"");

        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do", params
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String result = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + result);
                        // An empty body is skipped without any message.
                        if (!result.equals("")) {
                            LogUtils.e(result);
                            try {
                                JSONObject obj = new JSONObject(result);
                                if (obj.getString("res").equals("1001")) {
                                    // msg itself holds a JSON object encoded as a string, so it is
                                    // parsed a second time to read jielun.
                                    String msg = obj.getString("msg");
                                    JSONObject object = new JSONObject(msg);
                                    wuxingresult = object.getString("jielun");
                                    // escapeJs keeps quotes, backslashes and line breaks in the
                                    // server text from ending the single-quoted JavaScript
                                    // literal.
                                    if (wuxingShown)
                                        webView.loadUrl("javascript: addData('" + escapeJs(wuxingresult) + "')");
                                } else {
                                    String message = obj.getString("msg");
                                    showToast(message);
                                    hiddenLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
    }

    /**
     * Highlights the button at index and clears the background of every other one; an index
     * outside 0..4 clears them all.
     */
    public void resetButton(int index){
        for(int i = 0;i<butArr.size();i++){
            Button b = butArr.get(i);
            if(i == index){
                b.setBackgroundResource(R.drawable.button_selected);
            }else{
                b.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    /**
     * Collects the tab buttons and sets up the WebView. It then averages the measured scores for
     * each meridian side, uploads them, and schedules show() two seconds later.
     */
    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingluo_result);

        // Buttons are added in tab order 0 to 4, so resetButton(i) in each handler highlights its
        // own tab.
        Button but0 = (Button) findViewById(R.id.测量值);
        Button but1 = (Button) findViewById(R.id.平衡);
        Button but2 = (Button) findViewById(R.id.能量);
        Button but3 = (Button) findViewById(R.id.表里);
        Button but4 = (Button) findViewById(R.id.五行);
        butArr.add(but0);
        butArr.add(but1);
        butArr.add(but2);
        butArr.add(but3);
        butArr.add(but4);

        // These accumulators are filled by getXuShi() in show() and must start at zero.
        xuSum = 0;
        shiSum = 0;
        xu = 0;
        shi = 0;

        webView = (WebView) findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        // Exposes this activity to page scripts under the name Android.
        webView.addJavascriptInterface(this, "Android");
        webView.loadUrl("file:///android_asset/celiangzhi.htm");
        webView.setHorizontalScrollBarEnabled(false);//水平不显示
        webView.setVerticalScrollBarEnabled(false); //垂直不显示

        // count is the number of measured points. The *_L and *_R locals count points with score
        // -1 for each meridian and side, so each side can be averaged over its measured points
        // only.
        int count = 0;
        int LU_L = 0,LI_L = 0,ST_L = 0,SP_L = 0, HT_L = 0, SI_L = 0, BL_L = 0, KI_L = 0;
        int PC_L = 0, TE_L = 0, GB_L = 0, LR_L = 0;

        int LU_R = 0,LI_R = 0,ST_R = 0,SP_R = 0, HT_R = 0, SI_R = 0, BL_R = 0, KI_R = 0;
        int PC_R = 0, TE_R = 0, GB_R = 0, LR_R = 0;

        showLoading();

        for (int i = 0; i < JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().size(); i++) {
            Xuewei xuewei = JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().get(i);


                // A score of -1 marks an unmeasured point: it is left out of avg and counted as
                // missing for its side instead.
                if(xuewei.getScore() != -1){
                    count++;
                    // avg sums the unweighted score, while the side fields below sum score*xishu;
                    // the compound += narrows a non-int product back to int.
                    avg += xuewei.getScore();
                    // Any direction other than 左 is treated as the right side.
                    if (xuewei.getFangxiang().equals("左")) {
                        switch (xuewei.getJingluo_id()) {
                            case 1:
                                LU_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 2:
                                LI_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 3:
                                ST_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 4:
                                SP_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 5:
                                HT_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 6:
                                SI_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 7:
                                BL_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 8:
                                KI_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 9:
                                PC_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 10:
                                TE_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 11:
                                GB_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 12:
                                LR_avg_l += xuewei.getScore() * xuewei.getXishu();
                                break;
                        }
                    } else {
                        switch (xuewei.getJingluo_id()) {
                            case 1:
                                LU_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 2:
                                LI_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 3:
                                ST_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 4:
                                SP_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 5:
                                HT_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 6:
                                SI_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 7:
                                BL_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 8:
                                KI_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 9:
                                PC_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 10:
                                TE_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 11:
                                GB_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                            case 12:
                                LR_avg_r += xuewei.getScore() * xuewei.getXishu();
                                break;
                        }
                    }
                }else{
                    if (xuewei.getFangxiang().equals("左")) {
                        switch (xuewei.getJingluo_id()) {
                            case 1:
                                LU_L++;
                                break;
                            case 2:
                                LI_L++;
                                break;
                            case 3:
                                ST_L++;
                                break;
                            case 4:
                                SP_L++;
                                break;
                            case 5:
                                HT_L++;
                                break;
                            case 6:
                                SI_L++;
                                break;
                            case 7:
                                BL_L++;
                                break;
                            case 8:
                                KI_L++;
                                break;
                            case 9:
                                PC_L++;
                                break;
                            case 10:
                                TE_L++;
                                break;
                            case 11:
                                GB_L++;
                                break;
                            case 12:
                                LR_L++;
                                break;
                        }
                    }else{
                        switch (xuewei.getJingluo_id()) {
                            case 1:
                                LU_R++;
                                break;
                            case 2:
                                LI_R++;
                                break;
                            case 3:
                                ST_R++;
                                break;
                            case 4:
                                SP_R++;
                                break;
                            case 5:
                                HT_R++;
                                break;
                            case 6:
                                SI_R++;
                                break;
                            case 7:
                                BL_R++;
                                break;
                            case 8:
                                KI_R++;
                                break;
                            case 9:
                                PC_R++;
                                break;
                            case 10:
                                TE_R++;
                                break;
                            case 11:
                                GB_R++;
                                break;
                            case 12:
                                LR_R++;
                                break;
                        }
                    }
                }

        }
        // Integer mean, so scores 900, 1000 and 1150 give 3050/3 = 1016.
        if(count != 0){
            avg /= count;
        }else{
            avg = 0;
        }

        // Each side sum is divided by the shuxue-type count minus its missing points; 5 types with
        // 1 missing divides the sum by 4. When every point on a side is missing the divisor is 0,
        // so the side takes avg instead and later ratios see it as level with the mean.
        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LU_L != 0)
            LU_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LU_L;
        else LU_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LI_L != 0)
            LI_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LI_L;
        else LI_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - ST_L != 0)
            ST_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - ST_L;
        else ST_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SP_L != 0)
            SP_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SP_L;
        else SP_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - HT_L != 0)
            HT_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - HT_L;
        else HT_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SI_L != 0)
            SI_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SI_L;
        else SI_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - BL_L != 0)
            BL_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - BL_L;
        else BL_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - KI_L != 0)
            KI_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - KI_L;
        else KI_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - PC_L != 0)
            PC_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - PC_L;
        else PC_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - TE_L != 0)
            TE_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - TE_L;
        else TE_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - GB_L != 0)
            GB_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - GB_L;
        else GB_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LR_L != 0)
            LR_avg_l /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LR_L;
        else LR_avg_l = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LU_R != 0)
            LU_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LU_R;
        else LU_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LI_R != 0)
            LI_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LI_R;
        else LI_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - ST_R != 0)
            ST_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - ST_R;
        else ST_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SP_R != 0)
            SP_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SP_R;
        else SP_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - HT_R != 0)
            HT_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - HT_R;
        else HT_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SI_R != 0)
            SI_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - SI_R;
        else SI_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - BL_R != 0)
            BL_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - BL_R;
        else BL_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - KI_R != 0)
            KI_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - KI_R;
        else KI_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - PC_R != 0)
            PC_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - PC_R;
        else PC_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - TE_R != 0)
            TE_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - TE_R;
        else TE_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - GB_R != 0)
            GB_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - GB_R;
        else GB_avg_r = avg;

        if(JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LR_R != 0)
            LR_avg_r /= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() - LR_R;
        else LR_avg_r = avg;

        RequestParams params = new RequestParams();

        LogUtils.e("---"+getUser_2().getTrueId()+"---"+JingluoPinghengData.getJingluoPinghengData().getPhone());
        params.addQueryStringParameter("id",getUser_2().getTrueId()+"");
        params.addQueryStringParameter("key",getUser_2().getKey());
        // Each parameter is "left,right". A side with no measured point is sent as -1 rather than
        // the avg it was given above.
        params.addQueryStringParameter("lu",(LU_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LU_avg_l)+","+(LU_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LU_avg_r));
        params.addQueryStringParameter("li",(LI_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LI_avg_l)+","+(LI_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LI_avg_r));
        params.addQueryStringParameter("st",(ST_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : ST_avg_l)+","+(ST_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : ST_avg_r));
        params.addQueryStringParameter("sp",(SP_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : SP_avg_l)+","+(SP_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : SP_avg_r));
        params.addQueryStringParameter("ht",(HT_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : HT_avg_l)+","+(HT_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : HT_avg_r));
        params.addQueryStringParameter("si",(SI_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : SI_avg_l)+","+(SI_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : SI_avg_r));
        params.addQueryStringParameter("bl",(BL_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : BL_avg_l)+","+(BL_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : BL_avg_r));
        params.addQueryStringParameter("ki",(KI_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : KI_avg_l)+","+(KI_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : KI_avg_r));
        params.addQueryStringParameter("pc",(PC_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : PC_avg_l)+","+(PC_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : PC_avg_r));
        params.addQueryStringParameter("te",(TE_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : TE_avg_l)+","+(TE_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : TE_avg_r));
        params.addQueryStringParameter("gb",(GB_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : GB_avg_l)+","+(GB_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : GB_avg_r));
        params.addQueryStringParameter("lr",(LR_L >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LR_avg_l)+","+(LR_R >= JingluoPinghengData.getJingluoPinghengData().getShuxueList().size() ? -1 : LR_avg_r));
        params.addQueryStringParameter("avg",avg+"");

        params.addQueryStringParameter("phone",JingluoPinghengData.getJingluoPinghengData().getPhone());
        params.addQueryStringParameter("name",JingluoPinghengData.getJingluoPinghengData().getName());
        LogUtils.e("-------------------------------------------------------------"+JingluoPinghengData.getJingluoPinghengData().getPhone()+"---"+JingluoPinghengData.getJingluoPinghengData().getName());

        HttpUtils httpUtils = new HttpUtils();
        // requestType=3 uploads the averages. On res 1001 the server msg is shown as a toast, and
        // other replies and JSON errors show nothing.
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=3", params
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hiddenLoading();
                        LogUtils.e("网络请求成功！");
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String res = obj.getString("res");
                            String msg = obj.getString("msg");
                            if (res.equals("1001")) {
                                showToast(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                });

        // show() runs 2000 ms later whatever the upload's outcome. Its first table goes to the
        // page loaded at that moment, normally the celiangzhi.htm loaded above.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                show();
            }
        }, 2000);

    }

    /**
     * Fills the measured-value table on the current page and derives every stored value the tabs
     * use. It is meant to run once, after onCreate has finished averaging, since it appends to
     * biaotouStr2, the row strings, biao, li, wuxingZang and the xu and shi sums.
     */
    public void show(){
        hiddenLoading();
        int shuxueNum = JingluoPinghengData.getJingluoPinghengData().getShuxueList().size();
        LogUtils.e("shuxueNum--->>>"+shuxueNum);
        // The header has one 经络 cell spanning two rows, then the 左 and 右 groups, each spanning one
        // column per shuxue type.
        biaotouStr = "<td rowspan=2 align=\"center\">经络</td><td colspan="+shuxueNum+" align=\"center\">左</td><td colspan="+(shuxueNum)+" align=\"center\">右</td>";
        webView.loadUrl("javascript: showData('" + biaotouStr + "')");
        // The shuxue names are appended twice, left group then right group, to form the second
        // header row under those spans.
        for(int i=0;i<JingluoPinghengData.getJingluoPinghengData().getShuxueList().size();i++){
            Shuxue shuxue = JingluoPinghengData.getJingluoPinghengData().getShuxueList().get(i);
            biaotouStr2 +=   "<td align=\"center\">"+shuxue.getName()+"</td>";
        }
        for(int i=0;i<JingluoPinghengData.getJingluoPinghengData().getShuxueList().size();i++){
            Shuxue shuxue = JingluoPinghengData.getJingluoPinghengData().getShuxueList().get(i);
            biaotouStr2 +=  "<td  align=\"center\">"+shuxue.getName()+"</td>";
        }

        webView.loadUrl("javascript: showData('" + escapeJs(biaotouStr2) + "')");

        // For each meridian and each shuxue type in list order, every left-side point that matches
        // adds one cell. A point matches by type name, or by being a 原穴 when the column is named
        // 原穴, so the cells line up with the header columns.
        for(int i = 0;i<JingluoPinghengData.getJingluoPinghengData().getJingluoList().size();i++){
            Jingluo jingluo = JingluoPinghengData.getJingluoPinghengData().getJingluoList().get(i);
            for(int j=0;j<JingluoPinghengData.getJingluoPinghengData().getShuxueList().size();j++){
                Shuxue shuxue = JingluoPinghengData.getJingluoPinghengData().getShuxueList().get(j);
                for(int k = 0;k<JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().size();k++){
                    Xuewei xuewei = JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().get(k);
                    if(xuewei.getJingluo_id() == jingluo.getId()){
                        if((xuewei.getType_name().equals(shuxue.getName())||
                                (xuewei.getIsYuanxue()&&shuxue.getName().equals("原穴")))
                                && xuewei.getFangxiang().equals("左")){

                            // An unmeasured point shows -- without a colour attribute. A measured
                            // one shows its weighted score, coloured by getTableColor, and a raw
                            // left score of 2500 or more shows -- while keeping its colour.
                            String str = "<td align=\"center\" "+
                                    (xuewei.getScore() == -1 ? "":
                                            getTableColor(xuewei.getScore() == -1 ? avg : (int) (xuewei.getScore() * xuewei.getXishu())))+">"+
                                    (xuewei.getScore() == -1 ? "--":
                                            ((xuewei.getScore() != -1 && xuewei.getScore() < 2500) ? (int) (xuewei.getScore() * xuewei.getXishu()) : "--"))
                                    +"</td>";

                            switch(xuewei.getJingluo_id()){
                                case 1: LU += str;break;
                                case 2: LI += str;break;
                                case 3: ST += str;break;
                                case 4: SP += str;break;
                                case 5: HT += str;break;
                                case 6: SI += str;break;
                                case 7: BL += str;break;
                                case 8: KI += str;break;
                                case 9: PC += str;break;
                                case 10: TE += str;break;
                                case 11: GB += str;break;
                                case 12: LR += str;break;
                            }
                        }
                    }
                }
            }
        }
        // Right side with the same matching rules; here every measured score is printed as its
        // weighted value.
        for(int i = 0;i<JingluoPinghengData.getJingluoPinghengData().getJingluoList().size();i++){
            Jingluo jingluo = JingluoPinghengData.getJingluoPinghengData().getJingluoList().get(i);
            for(int j=0;j<JingluoPinghengData.getJingluoPinghengData().getShuxueList().size();j++){
                Shuxue shuxue = JingluoPinghengData.getJingluoPinghengData().getShuxueList().get(j);
                for(int k = 0;k<JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().size();k++){
                    Xuewei xuewei = JingluoPinghengData.getJingluoPinghengData().getResultXueweiList().get(k);
                    if(xuewei.getJingluo_id() == jingluo.getId()){
                        if((xuewei.getType_name().equals(shuxue.getName())||
                                (xuewei.getIsYuanxue()&&shuxue.getName().equals("原穴")))
                                && xuewei.getFangxiang().equals("右")){

                            LogUtils.e(xuewei.toString());
                            String str = "<td align=\"center\" "+
                                    (xuewei.getScore() == -1 ? "":
                                            getTableColor(xuewei.getScore() == -1 ? avg : (int) (xuewei.getScore() * xuewei.getXishu())))+">"+
                                    (xuewei.getScore() == -1 ? "--":
                                            (int) (xuewei.getScore() * xuewei.getXishu()))
                                    +"</td>";
                            switch(xuewei.getJingluo_id()){
                                case 1: LU += str;break;
                                case 2: LI += str;break;
                                case 3: ST += str;break;
                                case 4: SP += str;break;
                                case 5: HT += str;break;
                                case 6: SI += str;break;
                                case 7: BL += str;break;
                                case 8: KI += str;break;
                                case 9: PC += str;break;
                                case 10: TE += str;break;
                                case 11: GB += str;break;
                                case 12: LR += str;break;
                            }
                        }
                    }
                }
            }
        }
        // Rows go out in jingluo-list order, after the two header rows sent above.
        for(int i=0;i<JingluoPinghengData.getJingluoPinghengData().getJingluoList().size();i++){
            Jingluo jingluo = JingluoPinghengData.getJingluoPinghengData().getJingluoList().get(i);
            LogUtils.e("--->>>"+jingluo.toString());
            switch(jingluo.getId()){
                case 1: webView.loadUrl("javascript: showData('" + LU + "')");break;
                case 2: webView.loadUrl("javascript: showData('" + LI + "')");break;
                case 3: webView.loadUrl("javascript: showData('" + ST + "')");break;
                case 4: webView.loadUrl("javascript: showData('" + SP + "')");break;
                case 5: webView.loadUrl("javascript: showData('" + HT + "')");break;
                case 6: webView.loadUrl("javascript: showData('" + SI + "')");break;
                case 7: webView.loadUrl("javascript: showData('" + BL + "')");break;
                case 8: webView.loadUrl("javascript: showData('" + KI + "')");break;
                case 9: webView.loadUrl("javascript: showData('" + PC + "')");break;
                case 10: webView.loadUrl("javascript: showData('" + TE + "')");break;
                case 11: webView.loadUrl("javascript: showData('" + GB + "')");break;
                case 12: webView.loadUrl("javascript: showData('" + LR + "')");break;
            }
        }

        // Band offsets derived from avg; avg 1000 gives 300, 462, -225 and -347.
        highBandInner = (int)(avg * 0.3);//内高带
        highBandOuter = (int)(avg * 0.462);//外高带
        lowBandInner = (int)(avg * -0.225);//内低带
        lowBandOuter = (int)(avg * -0.347);//外低带

        LogUtils.e("--->>>" + "javascript: chart1('" + (isZero(LR_avg_r) - isZero(avg)) + ',' + (isZero(LR_avg_l) - isZero(avg)) + ',' + (isZero(GB_avg_r) - isZero(avg)) + ',' + (isZero(GB_avg_l) - isZero(avg)) + ',' + (isZero(TE_avg_r) - isZero(avg)) + ',' + (isZero(TE_avg_l) - isZero(avg)) + ',' + (isZero(PC_avg_r) - isZero(avg)) + ',' + (isZero(PC_avg_l) - isZero(avg)) + ',' + (isZero(KI_avg_r) - isZero(avg)) + ',' + (isZero(KI_avg_l) - isZero(avg)) + ',' + (isZero(BL_avg_r) - isZero(avg)) + ',' + (isZero(BL_avg_l) - isZero(avg)) + ',' + (isZero(SI_avg_r) - isZero(avg)) + ',' + (isZero(SI_avg_l) - isZero(avg)) + ',' + (isZero(HT_avg_r) - isZero(avg)) + ',' + (isZero(HT_avg_l) - isZero(avg)) + ',' + (isZero(SP_avg_r) - isZero(avg)) + ',' + (isZero(SP_avg_l) - isZero(avg)) + ',' + (isZero(ST_avg_r) - isZero(avg)) + ',' + (isZero(ST_avg_l) - isZero(avg)) + ',' + (isZero(LI_avg_r) - isZero(avg)) + ',' + (isZero(LI_avg_l) - isZero(avg)) + ',' + (isZero(LU_avg_r) - isZero(avg)) + ',' + (isZero(LU_avg_l) - isZero(avg)) + "','" + highBandInner + "','" + highBandOuter + "','" + lowBandInner + "','" + lowBandOuter + "')");

        // Five values in the order LR, KI, LU, SP, HT, each the larger scaled side. With avg 1000,
        // LR sides 1300 and 800 give max(65, 40) = 65.
        wuxingZang += (Math.max(getChazhi(LR_avg_l),getChazhi(LR_avg_r))+",");
        wuxingZang += (Math.max(getChazhi(KI_avg_l),getChazhi(KI_avg_r))+",");
        wuxingZang += (Math.max(getChazhi(LU_avg_l),getChazhi(LU_avg_r))+",");
        wuxingZang += (Math.max(getChazhi(SP_avg_l),getChazhi(SP_avg_r))+",");
        wuxingZang += (Math.max(getChazhi(HT_avg_l),getChazhi(HT_avg_r)));

        // Each meridian keeps the side further from avg. With avg 1000, sides 700 and 1200 keep
        // 700 because 300 > 200, and a tie keeps the right side.
        LU_int = xushi(LU_avg_l,LU_avg_r);
        LI_int = xushi(LI_avg_l,LI_avg_r);
        ST_int = xushi(ST_avg_l,ST_avg_r);
        SP_int = xushi(SP_avg_l,SP_avg_r);
        HT_int = xushi(HT_avg_l,HT_avg_r);
        SI_int = xushi(SI_avg_l,SI_avg_r);
        BL_int = xushi(BL_avg_l,BL_avg_r);
        KI_int = xushi(KI_avg_l,KI_avg_r);
        PC_int = xushi(PC_avg_l,PC_avg_r);
        TE_int = xushi(TE_avg_l,TE_avg_r);
        GB_int= xushi(GB_avg_l,GB_avg_r);
        LR_int = xushi(LR_avg_l,LR_avg_r);


        //表（阴）
        biao += getChazhi(HT_int)+",";
        // biao lists HT, SP, LR, KI, LU, PC and li lists SI, ST, GB, BL, LI, TE, so entries pair
        // up position by position, as the pairs in the 表里 table do.
        biao += getChazhi(SP_int)+",";
        biao += getChazhi(LR_int)+",";
        biao += getChazhi(KI_int)+",";
        biao += getChazhi(LU_int)+",";
        biao += getChazhi(PC_int);
        //里（阳）
        li += getChazhi(SI_int)+",";
        li += getChazhi(ST_int)+",";
        li += getChazhi(GB_int)+",";
        li += getChazhi(BL_int)+",";
        li += getChazhi(LI_int)+",";
        li += getChazhi(TE_int);
        LogUtils.e("--->>>" + biao);
        LogUtils.e("--->>>" + li);

        // Shown in the energy tab's first row; see the note there on why it lands on 50 whenever
        // avg is nonzero.
        nengliang = getChazhi(avg);

        // Six group means of twelve side values each, scaled so avg maps to 50. shang and xia
        // split the meridians into upper and lower sets, zuo and you split left and right sides,
        // and yin and yang take two halves of six meridians.
        shang = getChazhi((LU_avg_l+LU_avg_r+LI_avg_l+LI_avg_r+HT_avg_l+HT_avg_r+SI_avg_l+SI_avg_r+PC_avg_l+PC_avg_r+TE_avg_l+TE_avg_r)/12);
        xia = getChazhi((ST_avg_l+ST_avg_r+SP_avg_l+SP_avg_r+BL_avg_l+BL_avg_r+KI_avg_l+KI_avg_r+GB_avg_l+GB_avg_r+LR_avg_l+LR_avg_r)/12);
        zuo = getChazhi((LU_avg_l+LI_avg_l+HT_avg_l+SI_avg_l+PC_avg_l+TE_avg_l+ST_avg_l+SP_avg_l+BL_avg_l+KI_avg_l+GB_avg_l+LR_avg_l)/12);
        you = getChazhi((LU_avg_r+LI_avg_r+HT_avg_r+SI_avg_r+PC_avg_r+TE_avg_r+ST_avg_r+SP_avg_r+BL_avg_r+KI_avg_r+GB_avg_r+LR_avg_r)/12);
        yin = getChazhi((LU_avg_l+LU_avg_r+SP_avg_l+SP_avg_r+HT_avg_l+HT_avg_r+KI_avg_l+KI_avg_r+PC_avg_l+PC_avg_r+LR_avg_l+LR_avg_r)/12);
        yang = getChazhi((LI_avg_l+LI_avg_r+ST_avg_l+ST_avg_r+SI_avg_l+SI_avg_r+BL_avg_l+BL_avg_r+TE_avg_l+TE_avg_r+GB_avg_l+GB_avg_r)/12);

        // Classifies all 24 side values against avg, and a value equal to avg counts toward xu.
        getXuShi(LU_avg_l);
        getXuShi(LU_avg_r);
        getXuShi(LI_avg_l);
        getXuShi(LI_avg_r);
        getXuShi(ST_avg_l);
        getXuShi(ST_avg_r);
        getXuShi(SP_avg_l);
        getXuShi(SP_avg_r);
        getXuShi(HT_avg_l);
        getXuShi(HT_avg_r);
        getXuShi(SI_avg_l);
        getXuShi(SI_avg_r);
        getXuShi(BL_avg_l);
        getXuShi(BL_avg_r);
        getXuShi(KI_avg_l);
        getXuShi(KI_avg_r);
        getXuShi(PC_avg_l);
        getXuShi(PC_avg_r);
        getXuShi(TE_avg_l);
        getXuShi(TE_avg_r);
        getXuShi(GB_avg_l);
        getXuShi(GB_avg_r);
        getXuShi(LR_avg_l);
        getXuShi(LR_avg_r);

        // Sums each meridian's larger and smaller side; sides 1200 and 900 add 1200 to max and 900
        // to min.
        getMaxAndMin(LU_avg_l,LU_avg_r);
        getMaxAndMin(LI_avg_l,LI_avg_r);
        getMaxAndMin(ST_avg_l,ST_avg_r);
        getMaxAndMin(SP_avg_l,SP_avg_r);
        getMaxAndMin(HT_avg_l,HT_avg_r);
        getMaxAndMin(SI_avg_l,SI_avg_r);
        getMaxAndMin(BL_avg_l,BL_avg_r);
        getMaxAndMin(KI_avg_l,KI_avg_r);
        getMaxAndMin(PC_avg_l,PC_avg_r);
        getMaxAndMin(TE_avg_l,TE_avg_r);
        getMaxAndMin(GB_avg_l,GB_avg_r);
        getMaxAndMin(LR_avg_l,LR_avg_r);

        // Scaled mean of the above-avg values: shi 2600 over shiSum 2 is 1300, scaled to 65 with
        // avg 1000. With no such value it falls back to getChazhi(avg).
        if(shiSum != 0){
            shi = getChazhi(shi/shiSum);//实平均值
        }
        else shi = getChazhi(avg);

        if(xuSum != 0){
            xu = getChazhi(xu/xuSum);
        }
        else xu = getChazhi(avg);

        // Comma-terminated id lists, 1 to 12, covering meridians whose two sides are both nonzero.
        // A meridian joins the 实 list if either side reaches avg*1.462, and the 虚 list if either
        // side is at or below avg*0.653, so one meridian can appear in both.
        String xuzhengIds = "";
        String shizhengIds ="";
        if(LU_avg_l != 0 && LU_avg_r != 0){
            if(LU_avg_l >= avg * 1.462 || LU_avg_r >= avg * 1.462){
                shizhengIds += "1,";
            }
            if(LU_avg_l <= avg * 0.653 || LU_avg_r <= avg * 0.653){
                xuzhengIds += "1,";
            }
        }
        if(LI_avg_l != 0 && LI_avg_r != 0){
            if(LI_avg_l >= avg * 1.462 || LI_avg_r >= avg * 1.462){
                shizhengIds += "2,";
            }
            if(LI_avg_l <= avg * 0.653 || LI_avg_r <= avg * 0.653){
                xuzhengIds += "2,";
            }
        }
        if(ST_avg_l != 0 && ST_avg_r != 0){
            if(ST_avg_l >= avg * 1.462 || ST_avg_r >= avg * 1.462){
                shizhengIds += "3,";
            }
            if(ST_avg_l <= avg * 0.653 || ST_avg_r <= avg * 0.653){
                xuzhengIds += "3,";
            }
        }
        if(SP_avg_l != 0 && SP_avg_r != 0){
            if(SP_avg_l >= avg * 1.462 || SP_avg_r >= avg * 1.462){
                shizhengIds += "4,";
            }
            if(SP_avg_l <= avg * 0.653 || SP_avg_r <= avg * 0.653){
                xuzhengIds += "4,";
            }
        }
        if(HT_avg_l != 0 && HT_avg_r != 0){
            if(HT_avg_l >= avg * 1.462 || HT_avg_r >= avg * 1.462){
                shizhengIds += "5,";
            }
            if(HT_avg_l <= avg * 0.653 || HT_avg_r <= avg * 0.653){
                xuzhengIds += "5,";
            }
        }
        if(SI_avg_l != 0 && SI_avg_r != 0){
            if(SI_avg_l >= avg * 1.462 || SI_avg_r >= avg * 1.462){
                shizhengIds += "6,";
            }
            if(SI_avg_l <= avg * 0.653 || SI_avg_r <= avg * 0.653){
                xuzhengIds += "6,";
            }
        }
        if(BL_avg_l != 0 && BL_avg_r != 0){
            if(BL_avg_l >= avg * 1.462 || BL_avg_r >= avg * 1.462){
                shizhengIds += "7,";
            }
            if(BL_avg_l <= avg * 0.653 || BL_avg_r <= avg * 0.653){
                xuzhengIds += "7,";
            }
        }
        if(KI_avg_l != 0 && KI_avg_r != 0){
            if(KI_avg_l >= avg * 1.462 || KI_avg_r >= avg * 1.462){
                shizhengIds += "8,";
            }
            if(KI_avg_l <= avg * 0.653 || KI_avg_r <= avg * 0.653){
                xuzhengIds += "8,";
            }
        }
        if(PC_avg_l != 0 && PC_avg_r != 0){
            if(PC_avg_l >= avg * 1.462 || PC_avg_r >= avg * 1.462){
                shizhengIds += "9,";
            }
            if(PC_avg_l <= avg * 0.653 || PC_avg_r <= avg * 0.653){
                xuzhengIds += "9,";
            }
        }
        if(TE_avg_l != 0 && TE_avg_r != 0){
            if(TE_avg_l >= avg * 1.462 || TE_avg_r >= avg * 1.462){
                shizhengIds += "10,";
            }
            if(TE_avg_l <= avg * 0.653 || TE_avg_r <= avg * 0.653){
                xuzhengIds += "10,";
            }
        }
        if(GB_avg_l != 0 && GB_avg_r != 0){
            if(GB_avg_l >= avg * 1.462 || GB_avg_r >= avg * 1.462){
                shizhengIds += "11,";
            }
            if(GB_avg_l <= avg * 0.653 || GB_avg_r <= avg * 0.653){
                xuzhengIds += "11,";
            }
        }
        if(LR_avg_l != 0 && LR_avg_r != 0){
            if(LR_avg_l >= avg * 1.462 || LR_avg_r >= avg * 1.462){
                shizhengIds += "12,";
            }
            if(LR_avg_l <= avg * 0.653 || LR_avg_r <= avg * 0.653){
                xuzhengIds += "12,";
            }
        }

        RequestParams params_2 = new RequestParams();

        LogUtils.e("---"+getUser_2().getTrueId()+"---"+JingluoPinghengData.getJingluoPinghengData().getPhone());
        params_2.addQueryStringParameter("id",getUser_2().getTrueId()+"");
        params_2.addQueryStringParameter("key",getUser_2().getKey());
        params_2.addQueryStringParameter("shizhengId",shizhengIds);
        params_2.addQueryStringParameter("xuzhengId",xuzhengIds);

        LogUtils.e("shizhengId-->>"+shizhengIds);
        LogUtils.e("xuzhengId-->>"+xuzhengIds);

        HttpUtils httpUtils_2 = new HttpUtils();
        // requestType=7 returns 虚证, 实证 and advice lists. They are appended as <br>-separated HTML
        // to the fields pingheng() displays, and a res other than 1001 leaves those fields
        // unchanged.
        httpUtils_2.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=7", params_2
                , new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        hiddenLoading();
                        LogUtils.e("网络请求成功！");
                        String result = responseInfo.result.toString();
                        LogUtils.e(result);
                        try {
                            JSONObject obj = new JSONObject(result);
                            String res = obj.getString("res");
                            if (res.equals("1001")) {
                                JSONArray xuzhengArray = obj.getJSONArray("listXuzheng");
                                JSONArray shizhengArray = obj.getJSONArray("listShizheng");
                                JSONArray zhiliaoArray = obj.getJSONArray("listCureAdvice");
                                for(int i = 0;i<xuzhengArray.length();i++){
                                    JSONObject xuzhengObj  = xuzhengArray.getJSONObject(i);
                                    xuzhengStr += xuzhengObj.getString("jingluoName");
                                    xuzhengStr += "<br>";
                                    xuzhengStr += xuzhengObj.getString("xuzheng");
                                    xuzhengStr += "<br><br>";
                                }
                                for(int i = 0;i<shizhengArray.length();i++){
                                    JSONObject shizhengObj  = shizhengArray.getJSONObject(i);
                                    shizhengStr += shizhengObj.getString("jingluoName");
                                    shizhengStr += "<br>";
                                    shizhengStr += shizhengObj.getString("shizheng");
                                    shizhengStr += "<br><br>";
                                }
                                for(int i = 0;i<zhiliaoArray.length();i++){
                                    JSONObject zhiliaoObj = zhiliaoArray.getJSONObject(i);
                                    zhiliaoStr += zhiliaoObj.getString("cure_advice");
                                    zhiliaoStr += "<br><br>";
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException e, String s) {
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                });

        // Ends the loading state at once, without waiting for the request above.
        hiddenLoading();

    }
    /**
     * Adds the larger side to max and the smaller to min, with a -1 side counted as 0.
     */
    public void getMaxAndMin(int l,int r){
        l = l == -1 ? 0 : l;
        r = r == -1 ? 0 : r;

        if(l > r){
            max+=l;
            min+= r;
        }else{
            max+=r;
            min+= l;
        }
    }

    /**
     * Values strictly above avg count as 实; all others, including values equal to avg, count as 虚.
     */
    public void getXuShi(int temp){
        if(temp > avg){
            shiSum++;
            shi+= temp;
        }else{
            xuSum++;
            xu += temp;
        }
    }

    /**
     * Returns the argument with the larger distance from avg; ties return r.
     */
    public int xushi(int l,int r){
        if(Math.abs(l-avg) > Math.abs(r-avg)){
            return l;
        }else{
            return r;
        }
    }

    /**
     * Substitutes avg for 0, so a zero side gives a zero difference in chart1. avg itself passes
     * unchanged, and an avg of 0 still yields 0.
     */
    public int isZero(int t){
        return t == 0 ? avg : t;
    }

    /**
     * Escapes a string for a single-quoted JavaScript literal inside a javascript: URL. % becomes
     * \x25 because loadUrl percent-decodes such URLs, and U+2028 and U+2029 are escaped because
     * older JavaScript treats them as line breaks inside string literals. null gives the text
     * null.
     */
    private static String escapeJs(String s){
        if(s == null){
            return "null";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for(int i = 0;i < s.length();i++){
            char c = s.charAt(i);
            switch(c){
                case '\\': sb.append("\\\\");break;
                case '\'': sb.append("\\'");break;
                case '"': sb.append("\\\"");break;
                case '\n': sb.append("\\n");break;
                case '\r': sb.append("\\r");break;
                case '%': sb.append("\\x25");break;
                case 0x2028: sb.append("\\u2028");break;
                case 0x2029: sb.append("\\u2029");break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Returns a colour attribute from five bands of avg multiples, symmetric around the middle
     * band. At least 1.462 and below 0.653 share the outer colour, while 1.3..1.462 and
     * 0.653..0.775 share the next one. With avg 1000, a score of 1350 falls in the second band.
     */
    public String getTableColor(int score){
        if(score >= avg * 1.462){
            return "bgcolor=\"#f4665f\"";
        }else if(score >= avg *1.3){
            return "bgcolor=\"#f4b169\"";
        }else if(score >= avg * 0.775){
            return "bgcolor=\"#79ce6b\"";
        }else if(score >= avg * 0.653){
            return "bgcolor=\"#f4b169\"";
        }else{
            return "bgcolor=\"#f4665f\"";
        }
    }

    /**
     * Returns the larger of the two absolute distances from avg.
     */
    public int chazhiAvg(int a,int b){
        int r1 = Math.abs(a-avg);
        int r2 = Math.abs(b - avg);
        return Math.max(r1,r2);
    }

    /**
     * Scales a value so avg maps to 50, using integer division and a cap at 100. With avg 1000,
     * 1300 gives 65 and 2400 gives 120, capped to 100. 0 returns 0, 2500 returns 50 unless avg is
     * also 2500, and negative results are not clamped.
     */
    public int getChazhi(int a){
        LogUtils.e("score="+a);
        if(a == 0){
            return 0;
        }else if(a == 2500 && avg != 2500){
            return 50;
        }else{
            int c = (a) * 50;
            if(c/avg > 100){
                return 100;
            }else{
                return c/avg;
            }
        }
    }

    /**
     * Reports this screen to the analytics agent with a one-entry map. It uses onEvent up to API
     * level 22 (LOLLIPOP_MR1) and onEventValue with value 1 above that.
     */
    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        Map<String, String> map=new HashMap<String, String>();
        LogUtils.e("--->>>" + getClass().getName());
        // The last dot-separated segment of the class name serves as both the map key and the
        // event id in either branch.
        map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1], String.valueOf(1));
        if(Build.VERSION.SDK_INT<=Build.VERSION_CODES.LOLLIPOP_MR1){
            MobclickAgent.onEvent(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1], map);
        }else
            MobclickAgent.onEventValue(context,getClass().getName().split("\\.")[getClass().getName().split("\\.").length-1], map,1);
    }
}
