/*
 * Shows one test result as five HTML tabs in a single WebView, feeding each page its table rows
 * and chart data through javascript: URLs. onCreate parses avg and twenty-four left/right readings
 * from the launching Intent, then show() works out, once, everything the tabs need: the table
 * cells, the chart bands, the 五行 and 表里 lists, the energy figures, and the 实证/虚证 id lists it posts
 * to the server for the 平衡 texts. Each tab handler highlights its button, loads its asset page
 * and, one second later, pushes rows into it, so show() must have run before any tab is opened.
 * Only the 五行 tab contacts the server when tapped, and it chains a second request through
 * wuxingResult. The verdict from that second request is added exactly once, whether it arrives
 * before or after the page update.
 */
package com.zenronix.szf_meridian.Bingli;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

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

import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BingliResultActivity extends BaseActivity {

    /**
     * The one WebView that every tab reloads; data reaches each page only through
     * loadUrl("javascript: ...") calls made after that page's asset was loaded.
     */
    WebView webView;
    Context context = this;

    /**
     * Reference value parsed from the avg extra. Every threshold in the class is a multiple of it,
     * and getChazhi divides by it, so a reading equal to avg works out to a percentage of 50.
     */
    int avg = 0;
    String wuxingJielun = "";// 五行结论
    String wuxingresult;// 五行含义
    // Set once the 五行 tables are shown: a verdict that comes later adds itself.
    boolean wuxingShown;

    /**
     * Left (_l) and right (_r) readings for the twelve codes, parsed in onCreate. Several helpers
     * treat 0, -1 and values of 2500 or more specially: for example, show() prints "--" for -1 or
     * 2500 and up, and isZero maps 0 and -1 to avg.
     */
    int LU_avg_l = 0;
    int LI_avg_l = 0;
    int ST_avg_l = 0;
    int SP_avg_l = 0;
    int HT_avg_l = 0;
    int SI_avg_l = 0;
    int BL_avg_l = 0;
    int KI_avg_l = 0;
    int PC_avg_l = 0;
    int TE_avg_l = 0;
    int GB_avg_l = 0;
    int LR_avg_l = 0;
    int LU_avg_r = 0;
    int LI_avg_r = 0;
    int ST_avg_r = 0;
    int SP_avg_r = 0;
    int HT_avg_r = 0;
    int SI_avg_r = 0;
    int BL_avg_r = 0;
    int KI_avg_r = 0;
    int PC_avg_r = 0;
    int TE_avg_r = 0;
    int GB_avg_r = 0;
    int LR_avg_r = 0;

    /**
     * Set only in the wuxing success callback. It becomes 1 when the 实证 or 虚证 branch is taken and
     * all four gating readings are positive, and 0 in the 正常 branch; otherwise it keeps its
     * previous value. wuxingResult sends all five flags as they stand.
     */
    int jin = 0; // 金虚实 0为正常，1为异常（实证或虚证）
    int mu = 0; // 木虚实
    int shui = 0; // 水虚实
    int huo = 0; // 火虚实
    int tu = 0; // 土虚实

    /**
     * Tab buttons in the order onCreate adds them, so resetButton's index runs from 0 for
     * celiangzhi to 4 for wuxing.
     */
    ArrayList<Button> butArr = new ArrayList<>();

    /**
     * Chart bands computed in show() as fixed fractions of avg and passed to the page's chart1 by
     * pingheng. chartLowerBound2 is declared further down and is filled the same way.
     */
    int chartUpperBound1, chartUpperBound2, chartLowerBound1;

    /**
     * Row markup for the 五行 table. It is rebuilt from scratch on every successful wuxing reply, so
     * repeated taps never stack cells.
     */
    String headStr, jinStr, muStr, shuiStr, huoStr, tuStr;
    String jinStr2, muStr2, shuiStr2, huoStr2, tuStr2;

    /**
     * Header row for the 测量值 table. show() sets it and celiangzhi resends it after every reload of
     * that page.
     */
    String biaotouStr = "";

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Row prefixes for the 测量值 table. show() appends one left cell and one right cell to each,
     * once, and celiangzhi resends the finished rows. Appending to them again would add extra
     * cells to every row.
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
     * Percentages computed in show() from getChazhi of group means. nengliang sends them to the
     * radar chart and judges the ratios shang/xia, zuo/you and yin/yang.
     */
    int shang, xia, zuo, you, yin, yang;
    int nengliang;

    /**
     * Running totals filled by getMaxAndMin: max sums the larger side of each pair and min the
     * smaller. nengliang compares max/min with 1.5 and 2.
     */
    int max = 0;
    int min = 0;
    /**
     * For each code, the side that lies farther from avg, chosen by xushi in show(); biaoli prints
     * and judges the getChazhi of these.
     */
    int LU_int = 0;
    int LI_int = 0;
    int ST_int = 0;
    int SP_int = 0;
    int HT_int = 0;
    int SI_int = 0;
    int BL_int = 0;
    int KI_int = 0;
    int PC_int = 0;
    int TE_int = 0;
    int GB_int = 0;
    int LR_int = 0;
    /**
     * getXuShi first fills xu and shi with raw sums of readings at or below avg and above avg,
     * counting them in xuSum and shiSum. show() then replaces each sum with getChazhi of its mean.
     */
    int xuSum = 0, shiSum = 0, xu = 0, shi = 0;

    /**
     * Lowest chart band. Like the other bands it is an (int) cast, so the negative product
     * truncates toward zero.
     */
    int chartLowerBound2 = 0;

    /**
     * Comma lists built in show(): biao and li feed biaoli, and wuxingZang feeds the 五行 chart. The
     * three text fields collect the server texts from the type-7 reply; until that reply is
     * processed they stay empty, and pingheng sends them empty.
     */
    String biao = "";
    String li = "";
    String wuxingZang = "";
    String wuxingFu = "";
    String shizhengStr = "";
    String xuzhengStr = "";
    String zhiliaoStr = "";

    /**
     * 经络量化诊疗---五行界面
     */
    public void wuxing(View view) {
        // Index 4 matches wuxingButton's position in butArr.
        resetButton(4);
        webView.loadUrl("file:///android_asset/wuxing.htm");
        showLoading();

        // Flags in the order HT, LU, LR, SP, KI. A flag is set when the mean distance of the two
        // sides from avg exceeds 46% of avg, and the integer sum is halved before the comparison.
        // Example with avg 400: HT readings 600 and 620 give (200 + 220) / 2 = 210, which is above
        // 184, so wuxingArr[0] becomes true.
        boolean[] wuxingArr = {false, false, false, false, false};

        if ((Math.abs(HT_avg_l - avg) + Math.abs(HT_avg_r - avg)) / 2 > avg * 0.46) {
            wuxingArr[0] = true;
        }

        if ((Math.abs(LU_avg_l - avg) + Math.abs(LU_avg_r - avg)) / 2 > avg * 0.46) {
            wuxingArr[1] = true;
        }

        if ((Math.abs(LR_avg_l - avg) + Math.abs(LR_avg_r - avg)) / 2 > avg * 0.46) {
            wuxingArr[2] = true;
        }

        if ((Math.abs(SP_avg_l - avg) + Math.abs(SP_avg_r - avg)) / 2 > avg * 0.46) {
            wuxingArr[3] = true;
        }

        if ((Math.abs(KI_avg_l - avg) + Math.abs(KI_avg_r - avg)) / 2 > avg * 0.46) {
            wuxingArr[4] = true;
        }

        String wuxingStr = "";
        // Cleared because the success callback appends to it; without this reset a second tap
        // would repeat the conclusions from the first.
        wuxingJielun = "";
        // Only the first matching pair in the chain is used, so wuxingStr holds at most one
        // element with a trailing comma, or stays empty when no adjacent pair is flagged. Example:
        // HT and LU flagged but not KI fails the first test and yields "金,".
        if (wuxingArr[0] && wuxingArr[4]) {
            wuxingStr += "火,";
        } else if (wuxingArr[1] && wuxingArr[0]) {
            wuxingStr += "金,";
        } else if (wuxingArr[2] && wuxingArr[1]) {
            wuxingStr += "木,";
        } else if (wuxingArr[3] && wuxingArr[2]) {
            wuxingStr += "土,";
        } else if (wuxingArr[4] && wuxingArr[3]) {
            wuxingStr += "水,";
        }


        // Type-8 request carrying wuxingStr. Everything this tab shows is built inside the
        // callback, so if the request fails the page stays as freshly loaded, with no rows.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getUser_2().getTrueId() + "");
        params.addQueryStringParameter("key", getUser_2().getKey());
        params.addQueryStringParameter("wuxing", wuxingStr);
        LogUtils.e("id:" + getUser_2().getTrueId() + "   wuxing:" + wuxingStr);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=8", params,
                new RequestCallBack<String>() {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        LogUtils.e("网络请求成功！");
                        String responseBody = responseInfo.result.toString();
                        LogUtils.e(responseBody);
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            String result = json.getString("res");
                            // Only a res of "1001" builds the tables. Any other value shows the
                            // server's msg as a toast and ends the loading state.
                            if (result.equals("1001")) {
                                LogUtils.e("--==--0");
                                JSONArray jsonArray = json.getJSONArray("listViscera");
                                // Each jielun is HTML-encoded, indented by two spaces and ended
                                // with <br>. The whole text is then wrapped in a labelled cell,
                                // and an empty list gives a 正常 cell instead.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    wuxingJielun += "  ";
                                    wuxingJielun += TextUtils.htmlEncode(jsonObject.getString("jielun"));
                                    wuxingJielun += "<br>";
                                }

                                if (wuxingJielun.equals("")) {
                                    wuxingJielun = "<td align=\"center\">结论</td><td align=\"center\" colspan=\"2\">正常</td>";
                                } else {
                                    wuxingJielun = "<td align=\"center\">结论</td><td align=\"left\" colspan=\"2\">" + wuxingJielun + "</td>";
                                }


                                LogUtils.e("--==--1");
                                // The header and the five row prefixes are reassigned rather than
                                // appended to, so each reply starts from clean markup.
                                headStr = "<td align=\"center\">五行</td>" +
                                        "<td align=\"center\">项目</td>" +
                                        "<td align=\"center\">虚实</td>";
                                jinStr = "<td align=\"center\" >金</td><td align=\"center\">肺经</td>";
                                muStr = "<td align=\"center\" >木</td><td align=\"center\">肝经</td>";
                                shuiStr = "<td align=\"center\" >水</td><td align=\"center\">肾经</td>";
                                huoStr = "<td align=\"center\" >火</td><td align=\"center\">心经</td>";
                                tuStr = "<td align=\"center\" >土</td><td align=\"center\">脾经</td>";
                                // Each element below is judged on the integer mean of one code's
                                // two sides. With avg 400 the 实证 line is above 584.8 and the 虚证
                                // line below 261.2, so LU readings 590 and 581 give 1171 / 2 = 585
                                // and count as 实证. The verdict cell is appended in every branch,
                                // but the flag is set only when the gating readings are all
                                // positive.
                                LogUtils.e("--==--2");

                                // -----------------------金-----------------------------------
                                if ((LU_avg_l + LU_avg_r) / 2 > avg * 1.462) {
                                    LogUtils.e("金实--------------LU_avg_l:----" + "-" + LU_avg_l + "\nLU_avg_r:-----" + LU_avg_r + "\navg:-----" + avg);
                                    jinStr += "<td align=\"center\">实证</td>";

                                    // jin needs both LU and LI positive on both sides, the same
                                    // test that later decides whether the 金 row is sent to the
                                    // page.
                                    if (LU_avg_l > 0 && LU_avg_r > 0 && LI_avg_l > 0 && LI_avg_r > 0) {
                                        jin = 1;
                                    }
                                } else if ((LU_avg_l + LU_avg_r) / 2 < avg * 0.653) {
                                    LogUtils.e("金虚--------------LU_avg_l:----" + "-" + LU_avg_l + "\nLU_avg_r:-----" + LU_avg_r + "\navg:-----" + avg);
                                    jinStr += "<td align=\"center\">虚证</td>";

                                    if (LU_avg_l > 0 && LU_avg_r > 0 && LI_avg_l > 0 && LI_avg_r > 0) {
                                        jin = 1;
                                    }
                                } else {
                                    jinStr += "<td align=\"center\">正常</td>";
                                    // Only the 正常 branch writes 0. A 实证 or 虚证 result that fails
                                    // the gate leaves jin as it was from an earlier tap.
                                    jin = 0;
                                }

                                // -----------------------木-----------------------------------
                                if ((LR_avg_l + LR_avg_r) / 2 > avg * 1.462) {
                                    LogUtils.e("木实--------------LR_avg_l:----" + "-" + LR_avg_l + "\nLR_avg_r:-----" + LR_avg_r + "\navg:-----" + avg);
                                    muStr += "<td align=\"center\">实证</td>";

                                    // mu is gated on LR and GB, matching the test that shows the 木
                                    // row.
                                    if (LR_avg_l > 0 && LR_avg_r > 0 && GB_avg_l > 0 && GB_avg_r > 0) {
                                        mu = 1;
                                    }
                                } else if ((LR_avg_l + LR_avg_r) / 2 < avg * 0.653) {
                                    LogUtils.e("木虚--------------LR_avg_l:----" + "-" + LR_avg_l + "\nLR_avg_r:-----" + LR_avg_r + "\navg:-----" + avg);
                                    muStr += "<td align=\"center\">虚证</td>";

                                    if (LR_avg_l > 0 && LR_avg_r > 0 && GB_avg_l > 0 && GB_avg_r > 0) {
                                        mu = 1;
                                    }
                                } else {
                                    muStr += "<td align=\"center\">正常</td>";
                                    mu = 0;
                                }
                                // -----------------------水-----------------------------------
                                if ((KI_avg_l + KI_avg_r) / 2 > avg * 1.462) {
                                    LogUtils.e("水实--------------KI_avg_l:----" + "-" + KI_avg_l + "\nKI_avg_r:-----" + KI_avg_r + "\navg:-----" + avg);
                                    shuiStr += "<td align=\"center\">实证</td>";

                                    // The 水 verdict uses KI alone, while shui and the row are
                                    // gated on both BL and KI.
                                    if (BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0) {
                                        shui = 1;
                                    }
                                } else if ((KI_avg_l + KI_avg_r) / 2 < avg * 0.653) {
                                    LogUtils.e("水虚--------------KI_avg_l:----" + "-" + KI_avg_l + "\nKI_avg_r:-----" + KI_avg_r + "\navg:-----" + avg);
                                    shuiStr += "<td align=\"center\">虚证</td>";

                                    if (BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0) {
                                        shui = 1;
                                    }
                                } else {
                                    shuiStr += "<td align=\"center\">正常</td>";
                                    shui = 0;
                                }
                                // -----------------------火-----------------------------------
                                if ((HT_avg_l + HT_avg_r) / 2 > avg * 1.462) {
                                    LogUtils.e("火实--------------HT_avg_l:----" + "-" + HT_avg_l + "\nHT_avg_r:-----" + HT_avg_r + "\navg:-----" + avg);
                                    huoStr += "<td align=\"center\">实证</td>";

                                    // The 火 verdict uses HT, but huo and the row are gated on PC
                                    // and SI rather than on HT.
                                    if (PC_avg_l > 0 && PC_avg_r > 0 && SI_avg_l > 0 && SI_avg_r > 0) {
                                        huo = 1;
                                    }
                                } else if ((HT_avg_l + HT_avg_r) / 2 < avg * 0.653) {
                                    LogUtils.e("火虚--------------HT_avg_l:----" + "-" + HT_avg_l + "\nHT_avg_r:-----" + HT_avg_r + "\navg:-----" + avg);
                                    huoStr += "<td align=\"center\">虚证</td>";

                                    if (PC_avg_l > 0 && PC_avg_r > 0 && SI_avg_l > 0 && SI_avg_r > 0) {
                                        huo = 1;
                                    }
                                } else {
                                    huoStr += "<td align=\"center\">正常</td>";
                                    huo = 0;
                                }
                                // -----------------------土-----------------------------------
                                if ((SP_avg_l + SP_avg_r) / 2 > avg * 1.462) {
                                    LogUtils.e("土实--------------SP_avg_l:----" + "-" + SP_avg_l + "\nSP_avg_r:-----" + SP_avg_r + "\navg:-----" + avg);
                                    tuStr += "<td align=\"center\">实证</td>";

                                    // tu is gated on ST and SP, matching the test that shows the 土
                                    // row.
                                    if (ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0) {
                                        tu = 1;
                                    }
                                } else if ((SP_avg_l + SP_avg_r) / 2 < avg * 0.653) {
                                    LogUtils.e("土虚--------------SP_avg_l:----" + "-" + SP_avg_l + "\nSP_avg_r:-----" + SP_avg_r + "\navg:-----" + avg);
                                    tuStr += "<td align=\"center\">虚证</td>";

                                    if (ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0) {
                                        tu = 1;
                                    }
                                } else {
                                    tuStr += "<td align=\"center\">正常</td>";
                                    tu = 0;
                                }

                                LogUtils.e("金木水火土：" + jin + mu + shui + huo + tu);

                                // Cleared before the type-9 request so that a verdict from a
                                // previous tap is not added. Together with wuxingShown, this lets
                                // the new verdict appear once, whether its reply lands before or
                                // after the delayed Runnable below.
                                wuxingresult = null;
                                wuxingShown = false;
                                // Called only after jin through tu are final, because wuxingResult
                                // sends their current values.
                                wuxingResult();


                                // The page functions are called one second after the wuxing.htm
                                // load started above, because loadUrl returns before the page is
                                // ready. A row is sent only when its four gating readings are all
                                // positive, the same tests that gate jin through tu.
                                LogUtils.e("--==--3");
                                // 显示数据
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        hiddenLoading();
                                        // wuxingZang was prepared once in show(). Unlike the
                                        // conclusion texts, it is not escaped.
                                        webView.loadUrl("javascript: wuxing('" + wuxingZang + "')");
                                        webView.loadUrl("javascript: showData('" + headStr + "')");

                                        if (LU_avg_l > 0 && LU_avg_r > 0 && LI_avg_l > 0 && LI_avg_r > 0) {
                                            webView.loadUrl("javascript: showData('" + jinStr + "')");
                                        }

                                        if (LR_avg_l > 0 && LR_avg_r > 0 && GB_avg_l > 0 && GB_avg_r > 0) {
                                            webView.loadUrl("javascript: showData('" + muStr + "')");
                                        }

                                        if (BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0) {
                                            webView.loadUrl("javascript: showData('" + shuiStr + "')");
                                        }

                                        if (PC_avg_l > 0 && PC_avg_r > 0 && SI_avg_l > 0 && SI_avg_r > 0) {
                                            webView.loadUrl("javascript: showData('" + huoStr + "')");
                                        }

                                        if (ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0) {
                                            webView.loadUrl("javascript: showData('" + tuStr + "')");
                                        }

                                        // The conclusion row needs all twenty-four readings to be
                                        // nonzero, a stricter test than the per-element rows. It
                                        // is JS-escaped because it carries server text.
                                        if (LU_avg_l != 0 && LU_avg_r != 0 && LI_avg_l != 0 && LI_avg_r != 0 &&
                                                HT_avg_l != 0 && HT_avg_r != 0 && SI_avg_l != 0 && SI_avg_r != 0 &&
                                                PC_avg_l != 0 && PC_avg_r != 0 && TE_avg_l != 0 && TE_avg_r != 0
                                                && ST_avg_l != 0 && ST_avg_r != 0 && SP_avg_l != 0 && SP_avg_r != 0 &&
                                                BL_avg_l != 0 && BL_avg_r != 0 && KI_avg_l != 0 && KI_avg_r != 0 &&
                                                GB_avg_l != 0 && GB_avg_r != 0 && LR_avg_l != 0 && LR_avg_r != 0) {
                                            webView.loadUrl("javascript: showData('" + escapeJs(wuxingJielun) + "')");
                                        }
                                        // Marks the page as ready. If the type-9 verdict arrived
                                        // earlier it is added here; otherwise the callback in
                                        // wuxingResult adds it when it lands.
                                        wuxingShown = true;
                                        if (wuxingresult != null)
                                            webView.loadUrl("javascript: addData('" + escapeJs(wuxingresult) + "')");

                                    }
                                }, 1000);

                                LogUtils.e(wuxingJielun);
                            } else {
                                LogUtils.e("--==--else");
                                hiddenLoading();
                                showToast(json.getString("msg"));
                            }


                        } catch (JSONException e) {
                            // Reached when the reply is not valid JSON or lacks res, listViscera,
                            // jielun or msg; rows already built in this callback are not shown.
                            showToast("显示失败");
                            hiddenLoading();
                            LogUtils.e("--==--error:" + e);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // A transport failure only ends the loading state; no toast is shown on
                        // this path.
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                });
    }


    /**
     * 上传五行检测结果，并保存返回的结论
     */
    public void wuxingResult() {
        // Sends the five flags with requestType passed as a parameter, whereas the type-8 and
        // type-7 calls put it in the URL. On "1001", the msg field is itself parsed as a JSON
        // object, and its jielun is HTML-encoded into wuxingresult.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("requestType", "9");
        params.addQueryStringParameter("id", getUser_2().getTrueId() + "");
        params.addQueryStringParameter("key", getUser_2().getKey());
        params.addQueryStringParameter("jin", jin + "");
        params.addQueryStringParameter("mu", mu + "");
        params.addQueryStringParameter("shui", shui + "");
        params.addQueryStringParameter("huo", huo + "");
        params.addQueryStringParameter("tu", tu + "");
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        String responseBody = responseInfo.result.toString();
                        LogUtils.e("LoginData--->>>" + responseBody);
                        // An empty body is ignored entirely: no toast, no change to the loading
                        // state and no verdict.
                        if (!responseBody.equals("")) {
                            LogUtils.e(responseBody);
                            try {
                                JSONObject json = new JSONObject(responseBody);
                                String result = json.getString("res");
                                if (result.equals("1001")) {
                                    String sub = json.getString("msg");
                                    JSONObject subJson = new JSONObject(sub);
                                    wuxingresult = TextUtils.htmlEncode(subJson.getString("jielun"));
                                    // Added directly only if the delayed Runnable in wuxing has
                                    // already run; otherwise that Runnable reads wuxingresult when
                                    // it runs.
                                    if (wuxingShown)
                                        webView.loadUrl("javascript: addData('" + escapeJs(wuxingresult) + "')");

                                } else {
                                    // A non-"1001" reply shows the server's msg, and the table
                                    // rows still appear later without a verdict.
                                    String msg = json.getString("msg");
                                    showToast(msg);
                                    hiddenLoading();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                hiddenLoading();
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // Failure shows a toast and ends loading, leaving wuxingresult null, so
                        // the Runnable adds no verdict row.
                        showToast("网络请求失败！");
                        hiddenLoading();
                    }
                });
    }

    /**
     * 经络量化诊疗---表里界面
     */
    public void biaoli(View view) {
        // Index 3 matches biaoliButton's position in butArr.
        resetButton(3);
        webView.loadUrl("file:///android_asset/biaoli.htm");
        showLoading();
        // 显示数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenLoading();
                // biao and li were fixed in show() as two comma lists in matching order, so
                // position i in one is paired with position i in the other.
                webView.loadUrl("javascript: biaoli('" + biao + "','" + li + "')");
                // 显示数据
                String reactionStr = "<td align=\"center\">项目</td>" +
                        "<td align=\"center\">实测值</td>" +
                        "<td align=\"center\">结论</td>";
                // Header row for the 表里 table. Each pair below adds two rows under it.
                webView.loadUrl("javascript: showData('" + reactionStr + "')");


                // Each of the six pairs renders two rows, and the first carries a verdict cell
                // with rowspan 2 that also covers the second. A pair is skipped unless all four of
                // its readings are positive. The printed values are getChazhi percentages of the
                // xushi-chosen readings, so avg itself shows as 50.
                if (SI_avg_l > 0 && SI_avg_r > 0 && HT_avg_l > 0 && HT_avg_r > 0) {
                    reactionStr = "<td align=\"center\">小肠经</td><td align=\"center\">" + getChazhi(SI_int) + "</td>";
                    // The branches are tried in order, with 35..70 as the in-range band. Example
                    // with avg 400: SI_int 240 gives 30 and HT_int 400 gives 50, so this first
                    // branch yields 偏虚; SI_int 600 gives 75 against HT's 50 and yields 偏实 in the
                    // next branch.
                    if ((getChazhi(SI_int) < 35 && getChazhi(HT_int) >= 35 && getChazhi(HT_int) <= 70) ||
                            (getChazhi(HT_int) < 35 && getChazhi(SI_int) >= 35 && getChazhi(SI_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(SI_int) > 70 && getChazhi(HT_int) >= 35 && getChazhi(HT_int) <= 70) ||
                            (getChazhi(HT_int) > 70 && getChazhi(SI_int) >= 35 && getChazhi(SI_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((HT_avg_l > avg * 1.462 || HT_avg_l < avg * 0.347 ||
                            HT_avg_r > avg * 1.462 || HT_avg_r < avg * 0.347) &&
                            (SI_avg_l > avg * 1.462 || SI_avg_l < avg * 0.347 ||
                            SI_avg_r > avg * 1.462 || SI_avg_r < avg * 0.347) &&
                            (getChazhi(SI_int) < 35 && getChazhi(HT_int) > 70)) {
                        // Reached only when neither side is out of band against an in-range
                        // partner. It needs a reading of HT and a reading of SI each beyond
                        // 1.462·avg or below 0.347·avg, and in this pair also SI under 35 with HT
                        // over 70.
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if (getChazhi(HT_int) >= 35 && (getChazhi(SI_int) <= 70 || getChazhi(HT_int) >= 35) &&
                            getChazhi(HT_int) <= 70) {
                        // HT is already at least 35 here, so the middle clause always holds. The
                        // row is therefore 正常 exactly when HT's percentage lies within 35..70, and
                        // everything else falls to the risk cell below.
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    // The first row is sent before the second, so the rowspan cell spans the row
                    // that follows.
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    // The second row has no verdict cell because the rowspan from the row above
                    // covers it.
                    reactionStr = "<td align=\"center\">心经</td><td align=\"center\">" + getChazhi(HT_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }


                // Same cascade for ST and SP, with SP playing HT's role: 正常 exactly when SP's
                // percentage is within 35..70.
                if (ST_avg_l > 0 && ST_avg_r > 0 && SP_avg_l > 0 && SP_avg_r > 0) {
                    reactionStr = "<td align=\"center\">胃经</td><td align=\"center\">" + getChazhi(ST_int) + "</td>";
                    if ((getChazhi(ST_int) < 35 && getChazhi(SP_int) >= 35 && getChazhi(SP_int) <= 70) ||
                            (getChazhi(SP_int) < 35 && getChazhi(ST_int) >= 35 && getChazhi(ST_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(ST_int) > 70 && getChazhi(SP_int) >= 35 && getChazhi(SP_int) <= 70) ||
                            (getChazhi(SP_int) > 70 && getChazhi(ST_int) >= 35 && getChazhi(ST_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((SP_avg_l > avg * 1.462 || SP_avg_l < avg * 0.347 ||
                            SP_avg_r > avg * 1.462 || SP_avg_r < avg * 0.347) &&
                            (ST_avg_l > avg * 1.462 || ST_avg_l < avg * 0.347 ||
                            ST_avg_r > avg * 1.462 || ST_avg_r < avg * 0.347) &&
                            (getChazhi(ST_int) < 35 && getChazhi(SP_int) > 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if (getChazhi(SP_int) >= 35 && (getChazhi(ST_int) <= 70 || getChazhi(SP_int) >= 35) &&
                            getChazhi(SP_int) <= 70) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    reactionStr = "<td align=\"center\">脾经</td><td align=\"center\">" + getChazhi(SP_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }


                // From this pair on, the risk branch only tests for outlying readings and drops
                // the extra percentage condition used in the first two pairs.
                if (GB_avg_l > 0 && GB_avg_r > 0 && LR_avg_l > 0 && LR_avg_r > 0) {
                    reactionStr = "<td align=\"center\">胆经</td><td align=\"center\">" + getChazhi(GB_int) + "</td>";
                    if ((getChazhi(GB_int) < 35 && getChazhi(LR_int) >= 35 && getChazhi(LR_int) <= 70) ||
                            (getChazhi(LR_int) < 35 && getChazhi(GB_int) >= 35 && getChazhi(GB_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(GB_int) > 70 && getChazhi(LR_int) >= 35 && getChazhi(LR_int) <= 70) ||
                            (getChazhi(LR_int) > 70 && getChazhi(GB_int) >= 35 && getChazhi(GB_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((LR_avg_l > avg * 1.462 || LR_avg_l < avg * 0.347 ||
                            LR_avg_r > avg * 1.462 || LR_avg_r < avg * 0.347) &&
                            (GB_avg_l > avg * 1.462 || GB_avg_l < avg * 0.347 ||
                            GB_avg_r > avg * 1.462 || GB_avg_r < avg * 0.347)) {
                        // With avg 400, any LR reading above 584.8 or below 138.8, together with
                        // any such GB reading, lands here.
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if ((getChazhi(GB_int) >= 35 || getChazhi(LR_int) <= 70) && getChazhi(LR_int) >= 35 &&
                            (getChazhi(GB_int) <= 70 || getChazhi(LR_int) >= 35) && getChazhi(LR_int) <= 70) {
                        // Once LR's percentage is within 35..70, the first and third clauses are
                        // already true, so this reduces to LR alone being in band.
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    reactionStr = "<td align=\"center\">肝经</td><td align=\"center\">" + getChazhi(LR_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }


                // Same structure for BL and KI, with KI deciding the 正常 case.
                if (BL_avg_l > 0 && BL_avg_r > 0 && KI_avg_l > 0 && KI_avg_r > 0) {
                    reactionStr = "<td align=\"center\">膀胱经</td><td align=\"center\">" + getChazhi(BL_int) + "</td>";
                    if ((getChazhi(BL_int) < 35 && getChazhi(KI_int) >= 35 && getChazhi(KI_int) <= 70) ||
                            (getChazhi(KI_int) < 35 && getChazhi(BL_int) >= 35 && getChazhi(BL_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(BL_int) > 70 && getChazhi(KI_int) >= 35 && getChazhi(KI_int) <= 70) ||
                            (getChazhi(KI_int) > 70 && getChazhi(BL_int) >= 35 && getChazhi(BL_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((KI_avg_l > avg * 1.462 || KI_avg_l < avg * 0.347 ||
                            KI_avg_r > avg * 1.462 || KI_avg_r < avg * 0.347) &&
                            (BL_avg_l > avg * 1.462 || BL_avg_l < avg * 0.347 ||
                            BL_avg_r > avg * 1.462 || BL_avg_r < avg * 0.347)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if ((getChazhi(BL_int) >= 35 || getChazhi(KI_int) <= 70) && getChazhi(KI_int) >= 35 &&
                            (getChazhi(BL_int) <= 70 || getChazhi(KI_int) >= 35) && getChazhi(KI_int) <= 70) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    reactionStr = "<td align=\"center\">肾经</td><td align=\"center\">" + getChazhi(KI_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }


                // Same structure for LI and LU, with LU deciding the 正常 case.
                if (LI_avg_l > 0 && LI_avg_r > 0 && LU_avg_l > 0 && LU_avg_r > 0) {
                    reactionStr = "<td align=\"center\">大肠经</td><td align=\"center\">" + getChazhi(LI_int) + "</td>";
                    if ((getChazhi(LI_int) < 35 && getChazhi(LU_int) >= 35 && getChazhi(LU_int) <= 70) ||
                            (getChazhi(LU_int) < 35 && getChazhi(LI_int) >= 35 && getChazhi(LI_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(LI_int) > 70 && getChazhi(LU_int) >= 35 && getChazhi(LU_int) <= 70) ||
                            (getChazhi(LU_int) > 70 && getChazhi(LI_int) >= 35 && getChazhi(LI_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((LU_avg_l > avg * 1.462 || LU_avg_l < avg * 0.347 ||
                            LU_avg_r > avg * 1.462 || LU_avg_r < avg * 0.347) &&
                            (LI_avg_l > avg * 1.462 || LI_avg_l < avg * 0.347 ||
                            LI_avg_r > avg * 1.462 || LI_avg_r < avg * 0.347)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if ((getChazhi(LI_int) >= 35 || getChazhi(LU_int) <= 70) && getChazhi(LU_int) >= 35 &&
                            (getChazhi(LI_int) <= 70 || getChazhi(LU_int) >= 35) && getChazhi(LU_int) <= 70) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    reactionStr = "<td align=\"center\">肺经</td><td align=\"center\">" + getChazhi(LU_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }


                // Same structure for TE and PC, with PC deciding the 正常 case.
                if (TE_avg_l > 0 && TE_avg_r > 0 && PC_avg_l > 0 && PC_avg_r > 0) {
                    reactionStr = "<td align=\"center\">三焦经</td><td align=\"center\">" + getChazhi(TE_int) + "</td>";
                    if ((getChazhi(TE_int) < 35 && getChazhi(PC_int) >= 35 && getChazhi(PC_int) <= 70) ||
                            (getChazhi(PC_int) < 35 && getChazhi(TE_int) >= 35 && getChazhi(TE_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏虚</td>";
                    } else if ((getChazhi(TE_int) > 70 && getChazhi(PC_int) >= 35 && getChazhi(PC_int) <= 70) ||
                            (getChazhi(PC_int) > 70 && getChazhi(TE_int) >= 35 && getChazhi(TE_int) <= 70)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">偏实</td>";
                    } else if ((PC_avg_l > avg * 1.462 || PC_avg_l < avg * 0.347 ||
                            PC_avg_r > avg * 1.462 || PC_avg_r < avg * 0.347) &&
                            (TE_avg_l > avg * 1.462 || TE_avg_l < avg * 0.347 ||
                            TE_avg_r > avg * 1.462 || TE_avg_r < avg * 0.347)) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    } else if ((getChazhi(TE_int) >= 35 || getChazhi(PC_int) <= 70) && getChazhi(PC_int) >= 35 &&
                            (getChazhi(TE_int) <= 70 || getChazhi(PC_int) >= 35) && getChazhi(PC_int) <= 70) {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :green;\">正常</td>";
                    } else {
                        reactionStr += "<td rowspan=\"2\" align=\"center\" style=\"color :red;\">存在表里疾病风险</td>";
                    }

                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                    reactionStr = "<td align=\"center\">心包经</td><td align=\"center\">" + getChazhi(PC_int) + "</td>";
                    webView.loadUrl("javascript: showData('" + reactionStr + "')");
                }

            }
        }, 1000);

    }

    /**
     * 经络量化诊疗---能量界面
     */
    public void nengliang(View view) {
        // Index 2 matches nengliangButton's position in butArr.
        resetButton(2);
        webView.loadUrl("file:///android_asset/nengliang.htm");
        showLoading();
        // 显示数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenLoading();

                // The radar chart needs all twenty-four readings to be nonzero. Otherwise a toast
                // appears and show(1) is called instead of show(0).
                if ((LU_avg_l != 0 && LU_avg_r != 0 && LI_avg_l != 0 && LI_avg_r != 0) &&
                        (HT_avg_l != 0 && HT_avg_r != 0 && SI_avg_l != 0 && SI_avg_r != 0) &&
                        (PC_avg_l != 0 && PC_avg_r != 0 && TE_avg_l != 0 && TE_avg_r != 0) &&
                        (ST_avg_l != 0 && ST_avg_r != 0 && SP_avg_l != 0 && SP_avg_r != 0) &&
                        (BL_avg_l != 0 && BL_avg_r != 0 && KI_avg_l != 0 && KI_avg_r != 0) &&
                        (GB_avg_l != 0 && GB_avg_r != 0 && LR_avg_l != 0 && LR_avg_r != 0)) {

                    String value = "";
                    // Eight values in the order shang, shi, you, yin, xia, xu, zuo, yang, each a
                    // percentage where avg maps to 50.
                    value += shang + "," + shi + "," + you + "," + yin + "," + xia + "," + xu + "," + zuo + "," + yang;
                    LogUtils.e("value--->>>" + value);
                    webView.loadUrl("javascript: nengliang('" + value + "')");
                    webView.loadUrl("javascript: show(0)");
                } else {
                    showToast("数据不全无法显示雷达图");
                    webView.loadUrl("javascript: show(1)");
                }


                String statusStr = "";
                // nengliang is getChazhi(avg), which for a positive avg is avg*50/avg = 50, inside
                // the 40..60 band.
                if (nengliang < 40) {
                    statusStr = "虚证";
                } else if (nengliang > 60) {
                    statusStr = "实证";
                } else {
                    statusStr = "正常";
                }

                // One decimal place for the ratios below; for example 1.234 prints as 1.2.
                DecimalFormat df = new DecimalFormat("######0.0");
                String reactionStr = "<td align=\"center\">项目</td>" +
                        "<td align=\"center\">正常值</td>" +
                        "<td align=\"center\">实测值</td>" +
                        "<td align=\"center\">结论</td>";
                String energyStr = "<td align=\"center\">身体能量值</td><td align=\"center\">40-60</td><td align=\"center\">" + nengliang +
                        "</td><td align=\"center\">" + statusStr + "</td>";
                // The ratio uses double division and the bounds are inclusive. Example: shang 60
                // and xia 50 give exactly 1.2, which is not above 1.2 and so reads 正常.
                String spiritStr = "<td align=\"center\">精神状态</td><td align=\"center\">0.8-1.2</td><td align=\"center\">" + df.format((shang * 1.0 / xia)) + "</td><td align=\"center\">";
                if (shang * 1.0 / xia < 0.8) {
                    spiritStr += "精神压力";
                } else if (shang * 1.0 / xia > 1.2) {
                    spiritStr += "上盛下虚";
                } else {
                    spiritStr += "正常";
                }

                spiritStr += "</td>";

                // Both sides of the 0.8..1.2 band produce the same text; only values inside the
                // band read 运动能力良好.
                String muscleStr = "<td align=\"center\">肌肉骨骼</td><td align=\"center\">0.8-1.2</td><td align=\"center\">" + df.format((zuo * 1.0 / you)) + "</td><td align=\"center\">";
                if (zuo * 1.0 / you < 0.8) {
                    muscleStr += "运动能力不佳";
                } else if (zuo * 1.0 / you > 1.2) {
                    muscleStr += "运动能力不佳";
                } else {
                    muscleStr += "运动能力良好";
                }

                muscleStr += "</td>";

                // Below 0.8 and above 1.2 give different texts here, unlike the muscle row.
                String metabolismStr = "<td align=\"center\">代谢情况</td><td align=\"center\">0.8-1.2</td><td align=\"center\">" + df.format((yin * 1.0 / yang)) + "</td><td align=\"center\">";
                if (yin * 1.0 / yang < 0.8) {
                    metabolismStr += "阴虚";
                } else if (yin * 1.0 / yang > 1.2) {
                    metabolismStr += "阳虚";
                } else {
                    metabolismStr += "代谢正常";
                }

                metabolismStr += "</td>";

                // Uses the max/min totals from getMaxAndMin. Example: max 6000 and min 4500 give
                // 1.33 and read 正常, 1.6 reads 亚健康, and anything above 2 gives the first text.
                String nerveStr = "<td align=\"center\">自主神经</td><td align=\"center\">0-1.5</td><td align=\"center\">" + df.format((max * 1.0 / min)) + "</td><td align=\"center\">";
                // min == 0 is tested first, so when it holds, the ratio comparison is never
                // evaluated.
                if (min == 0 || max * 1.0 / min > 2) {
                    nerveStr += "自律神经失调，精神压力大";
                } else if (max * 1.0 / min > 1.5) {
                    nerveStr += "亚健康";
                } else {
                    nerveStr += "正常";
                }

                nerveStr += "</td>";

                // The header is always sent, but the five rows use the radar's all-nonzero test,
                // so incomplete data leaves only the header.
                webView.loadUrl("javascript: showData('" + reactionStr + "')");
                if ((LU_avg_l != 0 && LU_avg_r != 0 && LI_avg_l != 0 && LI_avg_r != 0) &&
                        (HT_avg_l != 0 && HT_avg_r != 0 && SI_avg_l != 0 && SI_avg_r != 0) &&
                        (PC_avg_l != 0 && PC_avg_r != 0 && TE_avg_l != 0 && TE_avg_r != 0) &&
                        (ST_avg_l != 0 && ST_avg_r != 0 && SP_avg_l != 0 && SP_avg_r != 0) &&
                        (BL_avg_l != 0 && BL_avg_r != 0 && KI_avg_l != 0 && KI_avg_r != 0) &&
                        (GB_avg_l != 0 && GB_avg_r != 0 && LR_avg_l != 0 && LR_avg_r != 0)) {
                    webView.loadUrl("javascript: showData('" + energyStr + "')");
                    webView.loadUrl("javascript: showData('" + spiritStr + "')");
                    webView.loadUrl("javascript: showData('" + muscleStr + "')");
                    webView.loadUrl("javascript: showData('" + metabolismStr + "')");
                    webView.loadUrl("javascript: showData('" + nerveStr + "')");
                }
            }
        }, 1000);
    }

    /**
     * 经络量化诊疗---平衡界面
     */
    public void pingheng(View view) {
        // Index 1 matches pinghengButton's position in butArr.
        resetButton(1);
        webView.loadUrl("file:///android_asset/pingheng.htm");
        showLoading();
        // 显示数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenLoading();
                webView.loadUrl("javascript: setAvg('" + avg + "')");
                String value = "";
                // Twenty-four deviations from avg, right side before left for each code, running
                // from LR down to LU. isZero maps 0 and -1 readings to avg so they plot as 0, and
                // isZero(avg) returns avg in every case. Example with avg 400: LR_r 460 gives 60
                // and LR_l -1 gives 0.
                value += (isZero(LR_avg_r) - isZero(avg)) + "," + (isZero(LR_avg_l) - isZero(avg)) + ","
                        + (isZero(GB_avg_r) - isZero(avg)) + "," + (isZero(GB_avg_l) - isZero(avg)) + ","
                        + (isZero(TE_avg_r) - isZero(avg)) + "," + (isZero(TE_avg_l) - isZero(avg)) + ","
                        + (isZero(PC_avg_r) - isZero(avg)) + "," + (isZero(PC_avg_l) - isZero(avg)) + ","
                        + (isZero(KI_avg_r) - isZero(avg)) + "," + (isZero(KI_avg_l) - isZero(avg)) + ","
                        + (isZero(BL_avg_r) - isZero(avg)) + "," + (isZero(BL_avg_l) - isZero(avg)) + ","
                        + (isZero(SI_avg_r) - isZero(avg)) + "," + (isZero(SI_avg_l) - isZero(avg)) + ","
                        + (isZero(HT_avg_r) - isZero(avg)) + "," + (isZero(HT_avg_l) - isZero(avg)) + ","
                        + (isZero(SP_avg_r) - isZero(avg)) + "," + (isZero(SP_avg_l) - isZero(avg)) + ","
                        + (isZero(ST_avg_r) - isZero(avg)) + "," + (isZero(ST_avg_l) - isZero(avg)) + ","
                        + (isZero(LI_avg_r) - isZero(avg)) + "," + (isZero(LI_avg_l) - isZero(avg)) + ","
                        + (isZero(LU_avg_r) - isZero(avg)) + "," + (isZero(LU_avg_l) - isZero(avg));

                // All five arguments travel as quoted strings, and the bands are the values fixed
                // in show().
                String chartScript = "javascript: chart1('" + value + "','" + chartUpperBound1 + "','"
                        + chartUpperBound2 + "','" + chartLowerBound1 + "','" + chartLowerBound2 + "')";
                LogUtils.e("--->>>" + chartScript);
                webView.loadUrl(chartScript);
                // The three texts come from the type-7 reply started in show(); if that reply has
                // not been processed yet they are sent as empty strings.
                webView.loadUrl("javascript: addData('" + escapeJs(shizhengStr) + "','" + escapeJs(xuzhengStr) + "','" + escapeJs(zhiliaoStr) + "')");


            }
        }, 1000);
    }

    /**
     * 经络量化诊疗---测量值界面
     */
    public void celiangzhi(View view) {
        // Index 0 matches celiangzhiButton's position in butArr.
        resetButton(0);
        webView.loadUrl("file:///android_asset/celiangzhi.htm");
        showLoading();
        LogUtils.e("biaotouStr--->>>" + biaotouStr);
        // 显示数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hiddenLoading();
                // Rows prepared once in show() are resent after every reload of the page.
                webView.loadUrl("javascript: showData('" + biaotouStr + "')");
                LogUtils.e("LU--->>>" + LU);
                // A row appears only when both sides are nonzero, so a -1 side still shows its row
                // with "--", while a 0 side drops the whole row.
                if (LU_avg_l != 0 && LU_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + LU + "')");
                }

                if (LI_avg_l != 0 && LI_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + LI + "')");
                }

                if (ST_avg_l != 0 && ST_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + ST + "')");
                }

                if (SP_avg_l != 0 && SP_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + SP + "')");
                }

                if (HT_avg_l != 0 && HT_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + HT + "')");
                }

                if (SI_avg_l != 0 && SI_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + SI + "')");
                }

                if (BL_avg_l != 0 && BL_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + BL + "')");
                }

                if (KI_avg_l != 0 && KI_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + KI + "')");
                }

                if (PC_avg_l != 0 && PC_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + PC + "')");
                }

                if (TE_avg_l != 0 && TE_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + TE + "')");
                }

                if (GB_avg_l != 0 && GB_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + GB + "')");
                }

                if (LR_avg_l != 0 && LR_avg_r != 0) {
                    webView.loadUrl("javascript: showData('" + LR + "')");
                }

            }
        }, 1000);
    }

    /**
     * 重新设置按钮的选中状态
     *
     * @param pos 选中按钮的位置
     */
    public void resetButton(int pos) {
        // The selected button gets the button_selected drawable and every other button a fully
        // transparent colour. A pos outside 0..4 clears all five.
        Button button;
        for (int i = 0; i < butArr.size(); i++) {
            button = butArr.get(i);
            if (i == pos) {
                button.setBackgroundResource(R.drawable.button_selected);
            } else {
                button.setBackgroundColor(Color.parseColor("#00000000"));
            }
        }
    }

    @SuppressLint("JavascriptInterface")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jingluo_result);

        // The buttons are added to butArr in tab order so that each tab method's resetButton index
        // lines up.
        Button celiangzhiButton = (Button) findViewById(R.id.测量值);
        Button pinghengButton = (Button) findViewById(R.id.平衡);
        Button nengliangButton = (Button) findViewById(R.id.能量);
        Button biaoliButton = (Button) findViewById(R.id.表里);
        Button wuxingButton = (Button) findViewById(R.id.五行);

        butArr.add(celiangzhiButton);
        butArr.add(pinghengButton);
        butArr.add(nengliangButton);
        butArr.add(biaoliButton);
        butArr.add(wuxingButton);


        // The accumulators are zeroed before show() adds to them.
        xuSum = 0;
        shiSum = 0;
        xu = 0;
        shi = 0;
        Intent intent = getIntent();
        LogUtils.e("--->>>avg=" + intent.getStringExtra("avg"));
        // Each extra must be present and numeric. A missing extra, a value without a comma, or a
        // part that is not an integer throws from onCreate.
        avg = Integer.parseInt(intent.getStringExtra("avg"));
        LogUtils.e("--->>>int_avg=" + avg);
        // Part 0 of each "left,right" extra is the left reading and part 1 the right; any further
        // parts are ignored.
        LU_avg_l = Integer.parseInt(intent.getStringExtra("LU").split(",")[0]);
        LU_avg_r = Integer.parseInt(intent.getStringExtra("LU").split(",")[1]);

        LI_avg_l = Integer.parseInt(intent.getStringExtra("LI").split(",")[0]);
        LI_avg_r = Integer.parseInt(intent.getStringExtra("LI").split(",")[1]);

        ST_avg_l = Integer.parseInt(intent.getStringExtra("ST").split(",")[0]);
        ST_avg_r = Integer.parseInt(intent.getStringExtra("ST").split(",")[1]);

        SP_avg_l = Integer.parseInt(intent.getStringExtra("SP").split(",")[0]);
        SP_avg_r = Integer.parseInt(intent.getStringExtra("SP").split(",")[1]);

        HT_avg_l = Integer.parseInt(intent.getStringExtra("HT").split(",")[0]);
        HT_avg_r = Integer.parseInt(intent.getStringExtra("HT").split(",")[1]);

        SI_avg_l = Integer.parseInt(intent.getStringExtra("SI").split(",")[0]);
        SI_avg_r = Integer.parseInt(intent.getStringExtra("SI").split(",")[1]);

        BL_avg_l = Integer.parseInt(intent.getStringExtra("BL").split(",")[0]);
        BL_avg_r = Integer.parseInt(intent.getStringExtra("BL").split(",")[1]);

        KI_avg_l = Integer.parseInt(intent.getStringExtra("KI").split(",")[0]);
        KI_avg_r = Integer.parseInt(intent.getStringExtra("KI").split(",")[1]);

        PC_avg_l = Integer.parseInt(intent.getStringExtra("PC").split(",")[0]);
        PC_avg_r = Integer.parseInt(intent.getStringExtra("PC").split(",")[1]);

        TE_avg_l = Integer.parseInt(intent.getStringExtra("TE").split(",")[0]);
        TE_avg_r = Integer.parseInt(intent.getStringExtra("TE").split(",")[1]);

        GB_avg_l = Integer.parseInt(intent.getStringExtra("GB").split(",")[0]);
        GB_avg_r = Integer.parseInt(intent.getStringExtra("GB").split(",")[1]);

        LR_avg_l = Integer.parseInt(intent.getStringExtra("LR").split(",")[0]);
        LR_avg_r = Integer.parseInt(intent.getStringExtra("LR").split(",")[1]);

        webView = (WebView) findViewById(R.id.webview);
        // JavaScript must be enabled for the javascript: URLs used throughout.
        // addJavascriptInterface exposes this activity to page scripts under the name Android.
        webView.getSettings().setJavaScriptEnabled(true);
        // 注册供网页调用的接口对象
        webView.addJavascriptInterface(this, "Android");
        // The first page load is started here, and show() below sends rows to it straight away.
        webView.loadUrl("file:///android_asset/celiangzhi.htm");
        webView.setHorizontalScrollBarEnabled(false);//隐藏水平方向的滚动条
        webView.setVerticalScrollBarEnabled(false);//隐藏垂直方向的滚动条

        showLoading();
        // show() runs synchronously and derives every tab's data, so it must finish before any tab
        // method reads the fields.
        show();
        // 显示数据
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second later celiangzhi reloads the 测量值 page, highlights its button and
                // resends the prepared rows.
                celiangzhi(title_view);
            }
        }, 1000);
    }

    /**
     * 显示数据
     */
    public void show() {
        // Called once from onCreate. It fills the shared fields that all tabs read and starts the
        // type-7 request for the 平衡 texts.
        hiddenLoading();
        int shuxueNum = 1;
        LogUtils.e("shuxueNum--->>>" + shuxueNum);

        // Three columns: code, left, right.
        biaotouStr = "<td rowspan=1 align=\"center\">经络</td><td colspan=1 align=\"center\">左</td><td colspan=1 align=\"center\">右</td>";

        // Sent to the page loaded in onCreate; celiangzhi sends it again after its own reload.
        webView.loadUrl("javascript: showData('" + biaotouStr + "')");
        // ---------------------- 左侧经络和表格 -----------------------------

        LU += "<td align=\"center\" "
                + getTableColor(LU_avg_l) + ">"
                + ((LU_avg_l == -1 || LU_avg_l >= 2500) ? "--" : LU_avg_l) + "</td>";
        // Each reading adds one cell whose text is "--" for -1 or anything from 2500 up, and the
        // number otherwise. The colour from getTableColor is applied in every case. All left cells
        // are appended before any right cell, so each row reads name, left, right.
        LI += "<td align=\"center\" "
                + getTableColor(LI_avg_l) + ">"
                + ((LI_avg_l == -1 || LI_avg_l >= 2500) ?
                "--" : LI_avg_l) + "</td>";
        ST += "<td align=\"center\" "
                + getTableColor(ST_avg_l) + ">"
                + ((ST_avg_l == -1 || ST_avg_l >= 2500) ?
                "--" : ST_avg_l) + "</td>";
        SP += "<td align=\"center\" "
                + getTableColor(SP_avg_l) + ">"
                + ((SP_avg_l == -1 || SP_avg_l >= 2500) ?
                "--" : SP_avg_l) + "</td>";
        HT += "<td align=\"center\" "
                + getTableColor(HT_avg_l) + ">"
                + ((HT_avg_l == -1 || HT_avg_l >= 2500) ?
                "--" : HT_avg_l) + "</td>";
        SI += "<td align=\"center\" "
                + getTableColor(SI_avg_l) + ">"
                + ((SI_avg_l == -1 || SI_avg_l >= 2500) ?
                "--" : SI_avg_l) + "</td>";
        BL += "<td align=\"center\" "
                + getTableColor(BL_avg_l) + ">"
                + ((BL_avg_l == -1 || BL_avg_l >= 2500) ?
                "--" : BL_avg_l) + "</td>";
        KI += "<td align=\"center\" "
                + getTableColor(KI_avg_l) + ">"
                + ((KI_avg_l == -1 || KI_avg_l >= 2500) ?
                "--" : KI_avg_l) + "</td>";
        PC += "<td align=\"center\" "
                + getTableColor(PC_avg_l) + ">"
                + ((PC_avg_l == -1 || PC_avg_l >= 2500) ?
                "--" : PC_avg_l) + "</td>";
        TE += "<td align=\"center\" "
                + getTableColor(TE_avg_l) + ">"
                + ((TE_avg_l == -1 || TE_avg_l >= 2500) ?
                "--" : TE_avg_l) + "</td>";
        GB += "<td align=\"center\" "
                + getTableColor(GB_avg_l) + ">"
                + ((GB_avg_l == -1 || GB_avg_l >= 2500) ?
                "--" : GB_avg_l) + "</td>";
        LR += "<td align=\"center\" "
                + getTableColor(LR_avg_l) + ">"
                + ((LR_avg_l == -1 || LR_avg_l >= 2500) ?
                "--" : LR_avg_l) + "</td>";

        // ---------------------- 右侧表格 -----------------------------

        LU += "<td align=\"center\" "
                + getTableColor(LU_avg_r) + ">"
                + ((LU_avg_r == -1 || LU_avg_r >= 2500) ? "--" : LU_avg_r) + "</td>";
        // Right cells follow, completing each row at three cells.
        LI += "<td align=\"center\" "
                + getTableColor(LI_avg_r) + ">"
                + ((LI_avg_r == -1 || LI_avg_r >= 2500) ?
                "--" : LI_avg_r) + "</td>";
        ST += "<td align=\"center\" "
                + getTableColor(ST_avg_r) + ">"
                + ((ST_avg_r == -1 || ST_avg_r >= 2500) ?
                "--" : ST_avg_r) + "</td>";
        SP += "<td align=\"center\" "
                + getTableColor(SP_avg_r) + ">"
                + ((SP_avg_r == -1 || SP_avg_r >= 2500) ?
                "--" : SP_avg_r) + "</td>";
        HT += "<td align=\"center\" "
                + getTableColor(HT_avg_r) + ">"
                + ((HT_avg_r == -1 || HT_avg_r >= 2500) ?
                "--" : HT_avg_r) + "</td>";
        SI += "<td align=\"center\" "
                + getTableColor(SI_avg_r) + ">"
                + ((SI_avg_r == -1 || SI_avg_r >= 2500) ?
                "--" : SI_avg_r) + "</td>";
        BL += "<td align=\"center\" "
                + getTableColor(BL_avg_r) + ">"
                + ((BL_avg_r == -1 || BL_avg_r >= 2500) ?
                "--" : BL_avg_r) + "</td>";
        KI += "<td align=\"center\" "
                + getTableColor(KI_avg_r) + ">"
                + ((KI_avg_r == -1 || KI_avg_r >= 2500) ?
                "--" : KI_avg_r) + "</td>";
        PC += "<td align=\"center\" "
                + getTableColor(PC_avg_r) + ">"
                + ((PC_avg_r == -1 || PC_avg_r >= 2500) ?
                "--" : PC_avg_r) + "</td>";
        TE += "<td align=\"center\" "
                + getTableColor(TE_avg_r) + ">"
                + ((TE_avg_r == -1 || TE_avg_r >= 2500) ?
                "--" : TE_avg_r) + "</td>";
        GB += "<td align=\"center\" "
                + getTableColor(GB_avg_r) + ">"
                + ((GB_avg_r == -1 || GB_avg_r >= 2500) ?
                "--" : GB_avg_r) + "</td>";
        LR += "<td align=\"center\" "
                + getTableColor(LR_avg_r) + ">"
                + ((LR_avg_r == -1 || LR_avg_r >= 2500) ?
                "--" : LR_avg_r) + "</td>";

        // Rows are sent in this fixed order, whereas celiangzhi later resends only the rows with
        // both sides nonzero.
        webView.loadUrl("javascript: showData('" + LU + "')");
        webView.loadUrl("javascript: showData('" + LI + "')");
        webView.loadUrl("javascript: showData('" + ST + "')");
        webView.loadUrl("javascript: showData('" + SP + "')");
        webView.loadUrl("javascript: showData('" + HT + "')");
        webView.loadUrl("javascript: showData('" + SI + "')");
        webView.loadUrl("javascript: showData('" + BL + "')");
        webView.loadUrl("javascript: showData('" + KI + "')");
        webView.loadUrl("javascript: showData('" + PC + "')");
        webView.loadUrl("javascript: showData('" + TE + "')");
        webView.loadUrl("javascript: showData('" + GB + "')");
        webView.loadUrl("javascript: showData('" + LR + "')");

        // ------------------------- 折线图数据 -----------------------------

        chartUpperBound1 = (int) (avg * 0.3);
        // Each band is an (int) cast of a fraction of avg, truncating toward zero: avg 401 gives
        // 120, 185, -90 and -139.
        chartUpperBound2 = (int) (avg * 0.462);
        chartLowerBound1 = (int) (avg * -0.225);
        chartLowerBound2 = (int) (avg * -0.347);

        String value = "";
        value += (isZero(LR_avg_r) - isZero(avg)) + "," + (isZero(LR_avg_l) - isZero(avg)) + ","
                + (isZero(GB_avg_r) - isZero(avg)) + "," + (isZero(GB_avg_l) - isZero(avg)) + ","
                + (isZero(TE_avg_r) - isZero(avg)) + "," + (isZero(TE_avg_l) - isZero(avg)) + ","
                + (isZero(PC_avg_r) - isZero(avg)) + "," + (isZero(PC_avg_l) - isZero(avg)) + ","
                + (isZero(KI_avg_r) - isZero(avg)) + "," + (isZero(KI_avg_l) - isZero(avg)) + ","
                + (isZero(BL_avg_r) - isZero(avg)) + "," + (isZero(BL_avg_l) - isZero(avg)) + ","
                + (isZero(SI_avg_r) - isZero(avg)) + "," + (isZero(SI_avg_l) - isZero(avg)) + ","
                + (isZero(HT_avg_r) - isZero(avg)) + "," + (isZero(HT_avg_l) - isZero(avg)) + ","
                + (isZero(SP_avg_r) - isZero(avg)) + "," + (isZero(SP_avg_l) - isZero(avg)) + ","
                + (isZero(ST_avg_r) - isZero(avg)) + "," + (isZero(ST_avg_l) - isZero(avg)) + ","
                + (isZero(LI_avg_r) - isZero(avg)) + "," + (isZero(LI_avg_l) - isZero(avg)) + ","
                + (isZero(LU_avg_r) - isZero(avg)) + "," + (isZero(LU_avg_l) - isZero(avg));

        String chartScript = "javascript: chart1('" + value + "','" + chartUpperBound1 + "','"
                + chartUpperBound2 + "','" + chartLowerBound1 + "','" + chartLowerBound2 + "')";
        LogUtils.e("--->>>" + chartScript);


        // ------------------------- 五行图数据 -----------------------------

        wuxingZang += Math.max(getChazhi(LR_avg_l), getChazhi(LR_avg_r)) + ",";
        // Five values in the order LR, KI, LU, SP, HT. Each is the larger getChazhi percentage of
        // its two sides, and the last has no trailing comma.
        wuxingZang += Math.max(getChazhi(KI_avg_l), getChazhi(KI_avg_r)) + ",";
        wuxingZang += Math.max(getChazhi(LU_avg_l), getChazhi(LU_avg_r)) + ",";
        wuxingZang += Math.max(getChazhi(SP_avg_l), getChazhi(SP_avg_r)) + ",";
        wuxingZang += Math.max(getChazhi(HT_avg_l), getChazhi(HT_avg_r));


        // ------------------- 表里取偏离平均值较大者 -------------------
        LU_int = xushi(LU_avg_l, LU_avg_r);
        // Each *_int keeps the side farther from avg. The percentages of these feed biao and li
        // and the verdicts in biaoli.
        LI_int = xushi(LI_avg_l, LI_avg_r);
        ST_int = xushi(ST_avg_l, ST_avg_r);
        SP_int = xushi(SP_avg_l, SP_avg_r);
        HT_int = xushi(HT_avg_l, HT_avg_r);
        SI_int = xushi(SI_avg_l, SI_avg_r);
        BL_int = xushi(BL_avg_l, BL_avg_r);
        KI_int = xushi(KI_avg_l, KI_avg_r);
        PC_int = xushi(PC_avg_l, PC_avg_r);
        TE_int = xushi(TE_avg_l, TE_avg_r);
        GB_int = xushi(GB_avg_l, GB_avg_r);
        LR_int = xushi(LR_avg_l, LR_avg_r);

        // ------------------------- 表里数据 -----------------------------
        biao += getChazhi(HT_int) + ",";
        // biao lists HT, SP, LR, KI, LU, PC and li lists SI, ST, GB, BL, LI, TE, so biao[i] and
        // li[i] form the pairs biaoli judges.
        biao += getChazhi(SP_int) + ",";
        biao += getChazhi(LR_int) + ",";
        biao += getChazhi(KI_int) + ",";
        biao += getChazhi(LU_int) + ",";
        biao += getChazhi(PC_int);

        li += getChazhi(SI_int) + ",";
        li += getChazhi(ST_int) + ",";
        li += getChazhi(GB_int) + ",";
        li += getChazhi(BL_int) + ",";
        li += getChazhi(LI_int) + ",";
        li += getChazhi(TE_int);
        LogUtils.e("biao--->>>" + biao);
        LogUtils.e("li--->>>" + li);

        // ------------------ 能量数据 --------------------------
        nengliang = getChazhi(avg);
        // Each figure is getChazhi of a mean over twelve readings, truncated by integer division
        // before the percentage. Example with avg 400: a sum of 5400 gives 450, and then
        // 450*50/400 = 56. -1 readings enter the sums as they are.
        shang = getChazhi((LU_avg_l + LU_avg_r +
                LI_avg_l + LI_avg_r +
                HT_avg_l + HT_avg_r +
                SI_avg_l + SI_avg_r +
                PC_avg_l + PC_avg_r +
                TE_avg_l + TE_avg_r) / 12);

        // The six codes not counted in shang, both sides.
        xia = getChazhi((ST_avg_l + ST_avg_r +
                SP_avg_l + SP_avg_r +
                BL_avg_l + BL_avg_r +
                KI_avg_l + KI_avg_r +
                GB_avg_l + GB_avg_r +
                LR_avg_l + LR_avg_r) / 12);

        // All twelve left readings.
        zuo = getChazhi((LU_avg_l +
                LI_avg_l +
                HT_avg_l +
                SI_avg_l +
                PC_avg_l +
                TE_avg_l +
                ST_avg_l +
                SP_avg_l +
                BL_avg_l +
                KI_avg_l +
                GB_avg_l +
                LR_avg_l) / 12);

        // All twelve right readings.
        you = getChazhi((LU_avg_r +
                LI_avg_r +
                HT_avg_r +
                SI_avg_r +
                PC_avg_r +
                TE_avg_r +
                ST_avg_r +
                SP_avg_r +
                BL_avg_r +
                KI_avg_r +
                GB_avg_r +
                LR_avg_r) / 12);

        // LU, SP, HT, KI, PC and LR, both sides.
        yin = getChazhi((LU_avg_l + LU_avg_r +
                SP_avg_l + SP_avg_r +
                HT_avg_l + HT_avg_r +
                KI_avg_l + KI_avg_r +
                PC_avg_l + PC_avg_r +
                LR_avg_l + LR_avg_r) / 12);

        // The six remaining codes, both sides.
        yang = getChazhi((LI_avg_l + LI_avg_r +
                ST_avg_l + ST_avg_r +
                SI_avg_l + SI_avg_r +
                BL_avg_l + BL_avg_r +
                TE_avg_l + TE_avg_r +
                GB_avg_l + GB_avg_r) / 12);

        // Every reading is classified, including 0 and -1. Anything not above avg, equal included,
        // counts toward xu.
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

        // -1 counts as 0 here, and a 0 reading also adds 0, so the smaller side of such a pair
        // contributes nothing to min.
        getMaxAndMin(LU_avg_l, LU_avg_r);
        getMaxAndMin(LI_avg_l, LI_avg_r);
        getMaxAndMin(ST_avg_l, ST_avg_r);
        getMaxAndMin(SP_avg_l, SP_avg_r);
        getMaxAndMin(HT_avg_l, HT_avg_r);
        getMaxAndMin(SI_avg_l, SI_avg_r);
        getMaxAndMin(BL_avg_l, BL_avg_r);
        getMaxAndMin(KI_avg_l, KI_avg_r);
        getMaxAndMin(PC_avg_l, PC_avg_r);
        getMaxAndMin(TE_avg_l, TE_avg_r);
        getMaxAndMin(GB_avg_l, GB_avg_r);
        getMaxAndMin(LR_avg_l, LR_avg_r);

        // The mean is taken in integers before the percentage. Example with avg 400: shi 1800 over
        // 3 readings gives 600, then 75. With no reading above avg, shi falls back to
        // getChazhi(avg).
        if (shiSum != 0) {
            shi = getChazhi(shi / shiSum);
        } else {
            shi = getChazhi(avg);
        }

        // Same rule for xu. Because equality counts here, xuSum is zero only when every reading is
        // above avg.
        if (xuSum != 0) {
            xu = getChazhi(xu / xuSum);
        } else {
            xu = getChazhi(avg);
        }

        // ------------------------ 实证虚证 ------------------------------
        String xuzheng = "";
        // Ids 1 to 12 follow the order LU, LI, ST, SP, HT, SI, BL, KI, PC, TE, GB, LR, each
        // written with a trailing comma.
        String shizheng = "";

        // A code is checked only when both sides are nonzero, and one side crossing a bound is
        // enough. The bounds here are inclusive, unlike the strict tests in wuxing. A code whose
        // sides fall on opposite sides lands in both lists.
        if (LU_avg_l != 0 && LU_avg_r != 0) {
            if (LU_avg_l >= avg * 1.462 ||
                    LU_avg_r >= avg * 1.462) {
                shizheng += "1,";
            }

            if (LU_avg_l <= avg * 0.653 ||
                    LU_avg_r <= avg * 0.653) {
                xuzheng += "1,";
            }
        }

        if (LI_avg_l != 0 && LI_avg_r != 0) {
            if (LI_avg_l >= avg * 1.462 ||
                    LI_avg_r >= avg * 1.462) {
                shizheng += "2,";
            }

            if (LI_avg_l <= avg * 0.653 ||
                    LI_avg_r <= avg * 0.653) {
                xuzheng += "2,";
            }
        }

        if (ST_avg_l != 0 && ST_avg_r != 0) {
            if (ST_avg_l >= avg * 1.462 ||
                    ST_avg_r >= avg * 1.462) {
                shizheng += "3,";
            }

            if (ST_avg_l <= avg * 0.653 ||
                    ST_avg_r <= avg * 0.653) {
                xuzheng += "3,";
            }
        }

        if (SP_avg_l != 0 && SP_avg_r != 0) {
            if (SP_avg_l >= avg * 1.462 ||
                    SP_avg_r >= avg * 1.462) {
                shizheng += "4,";
            }

            if (SP_avg_l <= avg * 0.653 ||
                    SP_avg_r <= avg * 0.653) {
                xuzheng += "4,";
            }
        }

        if (HT_avg_l != 0 && HT_avg_r != 0) {
            if (HT_avg_l >= avg * 1.462 ||
                    HT_avg_r >= avg * 1.462) {
                shizheng += "5,";
            }

            if (HT_avg_l <= avg * 0.653 ||
                    HT_avg_r <= avg * 0.653) {
                xuzheng += "5,";
            }
        }

        if (SI_avg_l != 0 && SI_avg_r != 0) {
            if (SI_avg_l >= avg * 1.462 ||
                    SI_avg_r >= avg * 1.462) {
                shizheng += "6,";
            }

            if (SI_avg_l <= avg * 0.653 ||
                    SI_avg_r <= avg * 0.653) {
                xuzheng += "6,";
            }
        }

        if (BL_avg_l != 0 && BL_avg_r != 0) {
            if (BL_avg_l >= avg * 1.462 ||
                    BL_avg_r >= avg * 1.462) {
                shizheng += "7,";
            }

            if (BL_avg_l <= avg * 0.653 ||
                    BL_avg_r <= avg * 0.653) {
                xuzheng += "7,";
            }
        }

        if (KI_avg_l != 0 && KI_avg_r != 0) {
            if (KI_avg_l >= avg * 1.462 ||
                    KI_avg_r >= avg * 1.462) {
                shizheng += "8,";
            }

            if (KI_avg_l <= avg * 0.653 ||
                    KI_avg_r <= avg * 0.653) {
                xuzheng += "8,";
            }
        }

        if (PC_avg_l != 0 && PC_avg_r != 0) {
            if (PC_avg_l >= avg * 1.462 ||
                    PC_avg_r >= avg * 1.462) {
                shizheng += "9,";
            }

            if (PC_avg_l <= avg * 0.653 ||
                    PC_avg_r <= avg * 0.653) {
                xuzheng += "9,";
            }
        }

        if (TE_avg_l != 0 && TE_avg_r != 0) {
            if (TE_avg_l >= avg * 1.462 ||
                    TE_avg_r >= avg * 1.462) {
                shizheng += "10,";
            }

            if (TE_avg_l <= avg * 0.653 ||
                    TE_avg_r <= avg * 0.653) {
                xuzheng += "10,";
            }
        }

        if (GB_avg_l != 0 && GB_avg_r != 0) {
            if (GB_avg_l >= avg * 1.462 ||
                    GB_avg_r >= avg * 1.462) {
                shizheng += "11,";
            }

            if (GB_avg_l <= avg * 0.653 ||
                    GB_avg_r <= avg * 0.653) {
                xuzheng += "11,";
            }
        }

        if (LR_avg_l != 0 && LR_avg_r != 0) {
            if (LR_avg_l >= avg * 1.462 ||
                    LR_avg_r >= avg * 1.462) {
                shizheng += "12,";
            }

            if (LR_avg_l <= avg * 0.653 ||
                    LR_avg_r <= avg * 0.653) {
                xuzheng += "12,";
            }
        }
        // Either list may be empty. The reply fills the three texts that pingheng shows.
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("id", getUser_2().getTrueId() + "");
        params.addQueryStringParameter("key", getUser_2().getKey());
        params.addQueryStringParameter("shizhengId", shizheng);
        params.addQueryStringParameter("xuzhengId", xuzheng);
        LogUtils.e("shizhengId-->>" + shizheng);
        LogUtils.e("xuzhengId-->>" + xuzheng);
        HttpUtils httpUtils = new HttpUtils();
        httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl + "JlBalance.do?requestType=7", params,
                new RequestCallBack<String>() {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Loading is ended on arrival, before the reply is parsed.
                        hiddenLoading();
                        LogUtils.e("网络请求成功！");
                        String responseBody = responseInfo.result.toString();
                        LogUtils.e(responseBody);
                        try {
                            JSONObject json = new JSONObject(responseBody);
                            String result = json.getString("res");
                            // Any res other than "1001" leaves the three texts unchanged.
                            if (result.equals("1001")) {
                                // All three arrays must be present; a missing one throws and
                                // nothing is appended.
                                JSONArray xuzhengArray = json.getJSONArray("listXuzheng");
                                JSONArray shizhengArray = json.getJSONArray("listShizheng");
                                JSONArray cureAdviceArray = json.getJSONArray("listCureAdvice");

                                // Each entry is HTML-encoded and appended to a field that starts
                                // empty: name, <br>, text, then a blank line.
                                for (int i = 0; i < xuzhengArray.length(); i++) {
                                    JSONObject jsonObject = xuzhengArray.getJSONObject(i);
                                    xuzhengStr += TextUtils.htmlEncode(jsonObject.getString("jingluoName"));
                                    xuzhengStr += "<br>";
                                    xuzhengStr += TextUtils.htmlEncode(jsonObject.getString("xuzheng"));
                                    xuzhengStr += "<br><br>";
                                }

                                for (int i = 0; i < shizhengArray.length(); i++) {
                                    JSONObject jsonObject = shizhengArray.getJSONObject(i);
                                    shizhengStr += TextUtils.htmlEncode(jsonObject.getString("jingluoName"));
                                    shizhengStr += "<br>";
                                    shizhengStr += TextUtils.htmlEncode(jsonObject.getString("shizheng"));
                                    shizhengStr += "<br><br>";
                                }

                                // Advice entries carry only the cure_advice text.
                                for (int i = 0; i < cureAdviceArray.length(); i++) {
                                    JSONObject jsonObject = cureAdviceArray.getJSONObject(i);
                                    zhiliaoStr += TextUtils.htmlEncode(jsonObject.getString("cure_advice"));
                                    zhiliaoStr += "<br><br>";
                                }


                            }

                        } catch (JSONException e) {
                            // A parse failure keeps whatever was appended before the exception.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        // On failure the three texts stay empty, so pingheng sends empty strings.
                        hiddenLoading();
                        LogUtils.d("提交数据失败！");
                    }
                });
        // Runs right after the request is queued, without waiting for the reply.
        hiddenLoading();
    }

    /**
     * Adds the larger of the two readings to max and the smaller to min, after mapping -1 to 0; on
     * a tie, score2 goes to max. Example: 500 and -1 add 500 to max and 0 to min.
     */
    public void getMaxAndMin(int score1, int score2) {
        if (score1 == -1) score1 = 0;
        if (score2 == -1) score2 = 0;
        if (score1 > score2) {
            max += score1;
            min += score2;
        } else {
            max += score2;
            min += score1;
        }
    }

    /**
     * Sorts one reading against avg, accumulating its value and a count on the shi side when
     * strictly above avg and on the xu side otherwise. Example with avg 400: 450 adds to shi and
     * 400 adds to xu.
     */
    public void getXuShi(int score) {
        if (score > avg) {
            shiSum++;
            shi += score;
        } else {
            xuSum++;
            xu += score;
        }
    }

    /**
     * Returns whichever reading lies farther from avg, with score2 winning a tie. Example with avg
     * 400: 300 and 550 give distances 100 and 150, so 550 is returned.
     */
    public int xushi(int score1, int score2) {
        LogUtils.e("xushi---===---===>>>score1=" + score1 + "  score2=" + score2 + "  avg=" + avg);
        if ((Math.abs(score1 - avg) > Math.abs(score2 - avg))) return score1;
        else return score2;
    }

    /**
     * Replaces 0 or -1 with avg so that pingheng's deviation for that reading becomes 0; any other
     * value passes through.
     */
    public int isZero(int value) {
        if (value == 0 || value == -1) {
            return avg;
        } else {
            return value;
        }
    }

    /**
     * 设置表格的背景色
     */
    public String getTableColor(int score) {
        // Five bands around a middle band: with avg 400, scores from 584.8 up and below 261.2 get
        // #f4665f, 520 up to 584.8 and 261.2 up to 310 get #f4b169, and 310 up to 520 get #79ce6b.
        // A -1 reading falls in the lowest band.
        LogUtils.e("===" + avg + "===");
        if (score >= avg * 1.462) {
            return "bgcolor=\"#f4665f\"";
        } else if (score >= avg * 1.3) {
            return "bgcolor=\"#f4b169\"";
        } else if (score >= avg * 0.775) {
            return "bgcolor=\"#79ce6b\"";
        } else if (score >= avg * 0.653) {
            return "bgcolor=\"#f4b169\"";
        } else {
            return "bgcolor=\"#f4665f\"";
        }
    }

    /**
     * 返回百分比
     */
    public int getChazhi(int score) {
        // Scales a reading so that avg maps to 50, capped at 100, in integer math: with avg 400,
        // 300 gives 37 and 900 gives 112, capped to 100. 0 returns 0, a reading of exactly 2500 is
        // treated as avg unless avg is 2500, and -1 gives 0 once avg exceeds 50.
        LogUtils.e("score=" + score);
        if (score == 0) return 0;
        if (score == 2500 && avg != 2500) return getChazhi(avg);
        if (score * 50 / avg > 100) return 100;
        return score * 50 / avg;
    }

    /**
     * 转义字符串，使其可安全放入 JavaScript 单引号字符串中
     */
    private String escapeJs(String str) {
        // Backslashes are doubled first so that the backslashes added next for quotes and line
        // breaks are not doubled again. Example: a'b becomes a\'b, and a newline becomes the two
        // characters \n. null is returned as null.
        if (str == null) {
            return null;
        }
        return str.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
    }
}
