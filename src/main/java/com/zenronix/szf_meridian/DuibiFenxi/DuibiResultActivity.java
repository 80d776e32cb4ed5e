/*
 * Shows a comparison chart of stored records in a WebView that loads the bundled page duibi.htm
 * with JavaScript enabled. The activity registers itself as "Android" so the page can call show().
 * show() takes each Duibi from DuibiData and turns its twelve paired fields into a 24-point line
 * series named by record number and escaped time. It then adds flat lines at the highest and
 * lowest avg and builds a legend that matches the series. Both are passed as strings to the page's
 * test() function on the UI thread, and maxAvg and minAvg keep the extremes from the last call.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zenronix.szf_meridian.Model.Duibi;
import com.zenronix.szf_meridian.Model.DuibiData;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class DuibiResultActivity extends BaseActivity{
    WebView webView;
    boolean isShow = false;
    Context context = this;
    /**
     * Set by show() from the records' avg values and used in both the avg series and the legend.
     */
    int maxAvg = 0;
    int minAvg = 0;

    @Override
    @SuppressLint("JavascriptInterface")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duibi_result);
        webView = (WebView)findViewById(R.id.webview);
        WebSettings webSet = webView.getSettings();
        webSet.setJavaScriptCanOpenWindowsAutomatically(true);
        webSet.setJavaScriptEnabled(true);
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        webSet.setUseWideViewPort(true);
        // Page scripts reach this activity's @JavascriptInterface methods under the name "Android".
        webView.addJavascriptInterface(this,"Android");
        webView.loadUrl("file:///android_asset/duibi.htm");
        webView.setWebChromeClient(new WebChromeClient());
        // The loading indicator started here stays up until show() runs, which hides it first.
        showLoading();
    }

    /**
     * seriesStr and legendStr are written as script source and carried inside the string literals
     * of a single javascript: URL.
     */
    @JavascriptInterface
    public void show(){
        hiddenLoading();
        showToast("显示图表");
        LogUtils.e("webview---"+webView);
        String seriesStr = "";
        JSONArray timeArr = new JSONArray();//x
        List<String> avgList = new ArrayList<>();
        seriesStr += "[";
        Duibi duibi;
        String name = "";
        // Each record adds one series object followed by a comma, so the avg lines appended after
        // the loop complete a comma-separated array.
        for(int i = 0;i<DuibiData.getData().getDuibiList().size();i++){
            duibi = DuibiData.getData().getDuibiList().get(i);
            avgList.add(duibi.getAvg());
            try {
                // The series name is the 1-based record number, "、" and the escaped time, so the
                // first record's name starts with "1、".
                name = (i+1)+"、"+toScriptText(duibi.getTime());
                seriesStr+="{name:";
                seriesStr+="\\'"+name+"\\',";
                seriesStr+="type:\\'line\\',";
                JSONArray jsonArray = new JSONArray();
                // Each of the twelve fields must hold two comma-separated integers. They fill the
                // 24 slots pairwise in fixed order: lu "12,34" gives slots 0 and 1 the values 12
                // and 34, li fills 2 and 3, and so on up to lr at 22 and 23.
                jsonArray.put(0,Integer.parseInt(duibi.getLu().split(",")[0]));
                jsonArray.put(1,Integer.parseInt(duibi.getLu().split(",")[1]));
                jsonArray.put(2,Integer.parseInt(duibi.getLi().split(",")[0]));
                jsonArray.put(3,Integer.parseInt(duibi.getLi().split(",")[1]));
                jsonArray.put(4,Integer.parseInt(duibi.getSt().split(",")[0]));
                jsonArray.put(5,Integer.parseInt(duibi.getSt().split(",")[1]));
                jsonArray.put(6,Integer.parseInt(duibi.getSp().split(",")[0]));
                jsonArray.put(7,Integer.parseInt(duibi.getSp().split(",")[1]));
                jsonArray.put(8,Integer.parseInt(duibi.getHt().split(",")[0]));
                jsonArray.put(9,Integer.parseInt(duibi.getHt().split(",")[1]));
                jsonArray.put(10,Integer.parseInt(duibi.getSi().split(",")[0]));
                jsonArray.put(11,Integer.parseInt(duibi.getSi().split(",")[1]));
                jsonArray.put(12,Integer.parseInt(duibi.getBl().split(",")[0]));
                jsonArray.put(13,Integer.parseInt(duibi.getBl().split(",")[1]));
                jsonArray.put(14,Integer.parseInt(duibi.getKi().split(",")[0]));
                jsonArray.put(15,Integer.parseInt(duibi.getKi().split(",")[1]));
                jsonArray.put(16,Integer.parseInt(duibi.getPc().split(",")[0]));
                jsonArray.put(17,Integer.parseInt(duibi.getPc().split(",")[1]));
                jsonArray.put(18,Integer.parseInt(duibi.getTe().split(",")[0]));
                jsonArray.put(19,Integer.parseInt(duibi.getTe().split(",")[1]));
                jsonArray.put(20,Integer.parseInt(duibi.getGb().split(",")[0]));
                jsonArray.put(21,Integer.parseInt(duibi.getGb().split(",")[1]));
                jsonArray.put(22,Integer.parseInt(duibi.getLr().split(",")[0]));
                jsonArray.put(23,Integer.parseInt(duibi.getLr().split(",")[1]));
                seriesStr+="data:"+jsonArray.toString();
                seriesStr+="},";
                // Keeps the escaped time for each record index so the legend below can reuse it.
                timeArr.put(i,toScriptText(duibi.getTime()));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Both comparators parse each avg as an int, so the ordering is numeric: between "9" and
        // "10" the max is "10", where string order would pick "9". Collections.max and
        // Collections.min need avgList to hold at least one record.
        maxAvg = Integer.parseInt(Collections.max(avgList, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b)));
        minAvg = Integer.parseInt(Collections.min(avgList, (a, b) -> Integer.parseInt(a) - Integer.parseInt(b)));
        String avgLineStr="";
        avgLineStr += "{name:\\'最大均值："+maxAvg+"\\',";
        avgLineStr += "type:\\'line\\',";
        // A flat line with the same value at all 24 positions, matching the 24 points of each
        // record series.
        avgLineStr += "data:["+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+","+maxAvg+"]";
        avgLineStr += "},";
        avgLineStr += "{name:\\'最小均值："+minAvg+"\\',";
        avgLineStr += "type:\\'line\\',";
        avgLineStr += "data:["+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+","+minAvg+"]";
        avgLineStr += "}";
        LogUtils.e("str3---"+avgLineStr);
        seriesStr += avgLineStr;
        // avgLineStr ends without a trailing comma, so the array is closed directly.
        seriesStr += "]";
        String legendStr = "[";
        // Each legend entry repeats its series name's number, "、" and escaped time, so entry i
        // reads the same as series i. The right side of += is evaluated first, so i+1 is
        // arithmetic: i = 0 gives "1、". The last two entries match the names of the max and min
        // lines.
        for(int i = 0;i<timeArr.length();i++){
            legendStr+="\\'";
            legendStr+=i+1+"、";
            try {
                legendStr+=timeArr.getString(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            legendStr+="\\',";
        }
        legendStr+="\\'";
        legendStr+="最大均值："+maxAvg;
        legendStr+="\\',";
        legendStr+="\\'";
        legendStr+="最小均值："+minAvg;
        legendStr+="\\',";
        legendStr += "]";
        LogUtils.e("str1---"+seriesStr);
        LogUtils.e("str2---"+legendStr);
        // Both arrays travel as single-quoted string literals, which is why the quotes inside them
        // are backslash-escaped. The page calls show() on its own thread; the WebView takes calls
        // on the UI thread only.
        final String script = "javascript: test('"+seriesStr+"','"+legendStr+"')";
        runOnUiThread(() -> webView.loadUrl(script));
    }

    private static String toScriptText(String value) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }
}
