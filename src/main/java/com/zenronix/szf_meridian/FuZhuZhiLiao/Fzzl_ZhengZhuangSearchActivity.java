/*
 * Drives a two-pane symptom browser backed by two asynchronous POST requests to Final.httpUrl. At
 * start, httpCategoryList fills list1 from the listKS array, while httpKeywordList fills list2
 * from the listKZ array for category num 1. Tapping a category row sets num to its position plus
 * one and requests list2 again. Tapping a keyword row, or tapping the search icon after typing
 * text, opens Fzzl_XueWeiLieBiaoActivity with that text under the bundle key keyword. The click
 * handlers and the network callbacks share num, keywordItems and the two adapters, and each
 * response replaces its list and its adapter together.
 */
package com.zenronix.szf_meridian.FuZhuZhiLiao;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fzzl_ZhengZhuangSearchActivity extends BaseActivity {
    Context context=this;

    ListView list1;
    ImageView search_zz;
    EditText edit_search_zz;
    ListView list2;
    ListViewAdapter symptomListAdapter;
    ArrayList<InfoModel> symptomItems;
    ListViewAdapter02 keywordListAdapter;
    ArrayList<InfoModel02> keywordItems;
    InfoModel mode;
    InfoModel02 mode02;
    /**
     * Category number sent as the num parameter of requestType=7. It starts at 1 and is set to
     * position + 1 on each list1 tap, so the third row (position 2) requests num=3.
     */
    int num;
    /**
     * Holds the text from the last search-icon tap. The list2 handler declares its own local
     * keyword, so keyword taps leave this field unchanged.
     */
    String keyword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fzzl_zhengzhuangsearch);

        search_zz= (ImageView) findViewById(R.id.search_zz);
        list1= (ListView) findViewById(R.id.list1);
        list2= (ListView) findViewById(R.id.list2);
        //搜索框中搜索症状
        search_zz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The EditText is looked up on every tap and its text is read at that moment, so
                // the search uses whatever is typed when the icon is pressed.
                edit_search_zz= (EditText) findViewById(R.id.edit_search_zz);

                keyword=edit_search_zz.getText().toString();

                Intent intent=new Intent(context,Fzzl_XueWeiLieBiaoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("keyword",keyword);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });



        //第一个listview
        //初始化网络请求
        httpCategoryList();
        // This placeholder is overwritten by each row built in httpCategoryList, so after a
        // response it refers to the last category parsed.
        mode=new InfoModel();

        //响应第一个listview的点击事件
        list1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获得选中的项的颜色
                symptomListAdapter.notifyDataSetChanged();
                // A row can only be tapped once httpCategoryList has set the adapter, so
                // symptomListAdapter is non-null here. The stored position decides which row
                // getView draws large and white.
                symptomListAdapter.setSelectedposition(position);

                // Every position maps to num = position + 1.
                if (position==0) {
                    num=1;
                }else if (position==1) {
                    num=2;
                }else if (position==2) {
                    num=3;
                }else if (position==3) {
                    num=4;
                }else if (position==4) {
                    num=5;
                }else if (position==5) {
                    num=6;
                }else if (position==6) {
                    num=7;
                }else if (position==7) {
                    num=8;
                }else if (position==8) {
                    num=9;
                }else if (position==9) {
                    num=10;
                }else {
                    num=position+1;
                }

                //当被点击的时候根据num调用第二个listview的网络请求
                httpKeywordList();

            }
        });





        //第二个listview

        //	初始化第二个listview
        //因为第一个listview默认选中第一个所以只要初始化为1
        num=1;
        // Requests the keywords for category 1 right away, without waiting for the category
        // response. The two callbacks may therefore arrive in either order.
        httpKeywordList();

        //响应第二个listview的点击事件
        list2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //获得选中的项的颜色
                keywordListAdapter.notifyDataSetChanged();
                // Positions index keywordItems, and every response replaces that list together
                // with this adapter, so the index picked here matches the rows on screen.
                keywordListAdapter.setSelectedposition02(position);

                //把选中的项的关键词传递到下一个界面
                mode02=keywordItems.get(position);
                // This local shadows the keyword field, so the field keeps the last text typed in
                // the search box.
                String keyword=mode02.getKeyword();


                Intent intent=new Intent(context,Fzzl_XueWeiLieBiaoActivity.class);
                Bundle bundle=new Bundle();
                bundle.putString("keyword",keyword);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    //第一个listview的网络请求
    private void httpCategoryList() {
        HttpUtils httpUtils = new HttpUtils();
        // requestType=6 selects the category list. This request sends no extra parameters.
        String url = Final.httpUrl+"JlAdjuvantTherapy.do?requestType=6";
        // The callback runs after the request completes, so list1 stays empty until onSuccess sets
        // its adapter. A failure only shows a toast and leaves the list as it was.
        httpUtils.send(HttpRequest.HttpMethod.POST, url, new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d("666666666666666666666666666返回数据："+ result);

                try {
                    JSONObject obj=new JSONObject(result);

                    // getJSONArray throws if listKS is missing or is not an array. Control then
                    // goes to the catch below, and list1 gets no new adapter.
                    JSONArray array =obj.getJSONArray("listKS");

                    symptomItems=new ArrayList<InfoModel>();


                    for (int i = 0; i < array.length(); i++) {
                        mode=new InfoModel();
                        JSONObject item=array.getJSONObject(i);
                        mode.setName(item.getString("name"));
                        // getInt throws a JSONException when num is absent or not numeric, which
                        // abandons the whole list instead of skipping that one item.
                        mode.setNum(item.getInt("num"));



                        symptomItems.add(mode);





                    }


                    // A new adapter starts with selectedposition 0, so the first category is
                    // highlighted, which matches the initial num=1 request for list2.
                    symptomListAdapter =new ListViewAdapter(getApplicationContext(), symptomItems);
                    list1.setAdapter(symptomListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络请求失败！");

            }


        });

    }



    //第二个listview的网络请求

    private void httpKeywordList() {
        RequestParams params=new RequestParams();
        // num is sent as a query string parameter even though the method is POST. For the first
        // category this adds num=1.
        params.addQueryStringParameter("num", num+"");
        HttpUtils httpUtils = new HttpUtils();
        String url = Final.httpUrl+"JlAdjuvantTherapy.do?requestType=7";
        httpUtils.send(HttpRequest.HttpMethod.POST, url,params,new RequestCallBack<String>() {

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result.toString();
                LogUtils.d("666666666666666666666666666返回数据："+ result);

                try {
                    JSONObject obj=new JSONObject(result);

                    JSONArray array =obj.getJSONArray("listKZ");

                    // The list is replaced rather than cleared, so the adapter from the previous
                    // response keeps its old list until the new adapter is set below.
                    keywordItems=new ArrayList<InfoModel02>();


                    for (int i = 0; i < array.length(); i++) {
                        mode02=new InfoModel02();
                        JSONObject item=array.getJSONObject(i);
                        mode02.setKeyword(item.getString("keyword"));




                        keywordItems.add(mode02);





                    }


                    // The new adapter's selectedposition02 defaults to 0, so after a category
                    // switch the first keyword row is drawn as selected before any tap.
                    keywordListAdapter =new ListViewAdapter02(context, keywordItems);
                    list2.setAdapter(keywordListAdapter);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {
                showToast("网络请求失败！");

            }


        });

    }








    //第一个listview的实体类
    public class InfoModel {
        /**
         * Label for one category row, read from the name field of a listKS item.
         */
        public String name;
        /**
         * Category number read from the num field of the same listKS item.
         */
        public int num;



        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    //第二个listview的实体类
    public class InfoModel02 {

        /**
         * Text shown in list2 and passed on as the keyword extra when its row is tapped.
         */
        public String keyword;


        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }
    }



    //第一个listview的适配器
    public class ListViewAdapter extends BaseAdapter{

        private  Context context;						//运行上下文
        private List<InfoModel> listItems;			//列表数据集合
        private LayoutInflater listContainer;		//视图容器
        /**
         * Index of the highlighted row. It defaults to 0 and is changed only by the list1 click
         * handler.
         */
        int selectedposition;


        public int getSelectedposition() {
            return selectedposition;
        }

        public void setSelectedposition(int selectedposition) {
            this.selectedposition = selectedposition;
        }



        public ListViewAdapter(Context context,List<InfoModel> listItems){
            this.context=context;
            listContainer=LayoutInflater.from(context);	//创建视图容器并设置上下文
            this.listItems=listItems;
        }



        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Inflates a new row on every call instead of reusing convertView. Each row therefore
         * starts from the layout defaults, and the unselected branch needs no background reset.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoModel mode=listItems.get(position);
            //自定义视图
            ListItemView  listItemView = new ListItemView();
            //获取item_list_search.xml用作视图对象
            convertView = listContainer.inflate(R.layout.item_list_search,null);
            //把item_list_search布局中的name控件绑定到自定义view上
            listItemView.xitong = (TextView)convertView.findViewById(R.id.name);
            //将listItemView存放到缓存里
            convertView.setTag(listItemView);


            //把数据显示出来
            listItemView.xitong.setText(mode.getName());


            //响应点击事件的改变颜色
            if (position==selectedposition) {
                // The selected row gets 20sp white text on the fzzl_xuanzhong background, and
                // other rows get 15sp light gray. getResources comes from the enclosing activity.
                listItemView.xitong.setTextSize(20);
                listItemView.xitong.setTextColor(getResources().getColor(R.color.white));
                listItemView.xitong.setBackgroundResource(R.drawable.fzzl_xuanzhong);
            }else {
                listItemView.xitong.setTextSize(15);
                listItemView.xitong.setTextColor(getResources().getColor(R.color.lightgray));
            }

            return convertView;
        }

        /**
         * Holds the row's name TextView while getView binds it.
         */
        public final class ListItemView{
            public TextView xitong;

        }
    }



    //第二个listview的适配器
    public class ListViewAdapter02 extends BaseAdapter{

        private  Context context;						//运行上下文
        private List<InfoModel02> listItems;			//列表数据集合
        private LayoutInflater listContainer;		//视图容器
        /**
         * Index of the highlighted keyword row. Each adapter built by httpKeywordList starts at 0.
         */
        int selectedposition02;



        public int getSelectedposition02() {
            return selectedposition02;
        }

        public void setSelectedposition02(int selectedposition02) {
            this.selectedposition02 = selectedposition02;
        }

        public ListViewAdapter02(Context context,List<InfoModel02> listItems){
            this.context=context;
            listContainer=LayoutInflater.from(context);	//创建视图容器并设置上下文
            this.listItems=listItems;
        }



        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return listItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            InfoModel02 mode02=listItems.get(position);
            //自定义视图
            ListItemView  listItemView = new ListItemView();
            //获取item_list_search.xml用作视图对象
            convertView = listContainer.inflate(R.layout.item_list_search,null);
            //把item_list_search布局中的name控件绑定到自定义view上
            listItemView.zhengzhuang = (TextView)convertView.findViewById(R.id.name);
            //将listItemView存放到缓存里
            convertView.setTag(listItemView);


            //把数据显示出来
            listItemView.zhengzhuang.setText(mode02.getKeyword());


            //响应点击事件的改变颜色
            if (position==selectedposition02) {
                listItemView.zhengzhuang.setTextSize(20);
                listItemView.zhengzhuang.setTextColor(getResources().getColor(R.color.white));
                listItemView.zhengzhuang.setBackgroundResource(R.drawable.fzzl_xuanzhong);
            }else {
                listItemView.zhengzhuang.setTextSize(15);
                listItemView.zhengzhuang.setTextColor(getResources().getColor(R.color.lightgray));
            }

            return convertView;
        }

        public final class ListItemView{
            public TextView zhengzhuang;

        }
    }




    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
        // The map gets one entry: the simple class name mapped to "1". For example,
        // com.zenronix.szf_meridian.FuZhuZhiLiao.Fzzl_ZhengZhuangSearchActivity splits on dots,
        // and its last part, Fzzl_ZhengZhuangSearchActivity, becomes the key.
        Map<String, String> map = new HashMap<String, String>();
        LogUtils.e("--->>>" + getClass().getName());
        //以类的简单名作为统计事件名上报页面访问
        map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], String.valueOf(1));
        // Android 5.1 and earlier report a plain event with the map. Later versions call
        // onEventValue, which also carries the numeric value 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context,
                    getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map);
        } else {
            MobclickAgent.onEventValue(context,
                    getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map, 1);
        }

    }
}
