/*
 * Lets the user pick a paired Bluetooth device, get the server's approval for its MAC address,
 * connect through the shared BluetoothService, and then move to the test screen named by the
 * intent's mark extra. onCreate fills listItems from the bonded devices. A tap posts the address
 * to bluetooth.do, and on res 1001 it starts ble.ConnectThread, whose result arrives in
 * connectHandler. The OK button calls ble.sendData, and the reply in handler chooses the next
 * activity; a one-second timer calls showToast if no reply has set sendSuccess by then. listItems
 * is shared with the adapter, and mark, dev and sendSuccess are shared between the callbacks.
 */
package com.zenronix.szf_meridian.Tools;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenronix.szf_meridian.DuibiFenxi.YangxingDingbiaoTestActivity;
import com.zenronix.szf_meridian.JingluoPingheng.JingluoTestActivity;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class BlueToothDeviceConnetActivity extends BaseActivity{


    ListView listView;
    /**
     * Field initializers run when the activity object is constructed, so this holds the activity
     * itself; it serves as the Context for initBle and for starting the enable-Bluetooth request.
     */
    Context context=this;
    /**
     * Comes from BluetoothService.getBle; onCreate calls initBle with this activity before any
     * connect or send.
     */
    public BluetoothService ble=BluetoothService.getBle();
    ListViewAdapter listViewAdapter;



    /**
     * 蓝牙连接结果回调
     */
    Handler connectHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The cast unboxes msg.obj, so the connection side must post a non-null Boolean;
            // loading is hidden whichever way the connection went.
            boolean connected = (boolean) msg.obj;
            hiddenLoading();
            if(connected){
                LogUtils.e("");
                showToast("");
            }else{
                showToast("连接失败，请确保设备已经打开");
                hiddenLoading();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blue_tooth_device_connet);

        /*
        * 蓝牙类初始化
        * */
        ble.initBle(context);

        /*
        * 蓝牙列表
        * */
        listView=(ListView)findViewById(R.id.listview_jiancebi);
        // listItems already exists here through its field initializer, even though it is declared
        // further down. The adapter keeps that same list, so adding devices to it and then calling
        // notifyDataSetChanged updates the rows.
        listViewAdapter=new ListViewAdapter(this,listItems);
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();


         /*
        *    获取mark值
        *
        * */
        mark=getIntent().getStringExtra("mark");
        RelativeLayout relativeLayout=(RelativeLayout)findViewById(R.id.llout_jiancebi);
        Button okButton=(Button) findViewById(R.id.okButton);
        // The starting intent must carry a mark extra, because equals is called on it directly.
        // jingluo gives red shades, setting gives blue, and any other value gives green.
        if(mark.equals("jingluo")){
            okButton.setBackgroundColor(Color.parseColor("#EF9A9A"));
            relativeLayout.setBackgroundColor(Color.parseColor("#FFEBEE"));
        }else if(mark.equals("setting")){
            relativeLayout.setBackgroundColor(Color.parseColor("#E3F2FD"));
            okButton.setBackgroundColor(Color.parseColor("#90CAF9"));
        }else {
            okButton.setBackgroundColor(Color.parseColor("#A5D6A7"));
            relativeLayout.setBackgroundColor(Color.parseColor("#E8F5E9"));
        }



        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d("---->>>"+position);
                // Stores the tapped device in dev; the server reply later connects to whatever dev
                // holds at that moment.
                dev=listItems.get(position);
                selectedPosition=position;

                // The server receives requestType 2, the user's id and key from getUser_2, and the
                // device MAC address as query parameters of the POST.
                RequestParams params = new RequestParams();
                params.addQueryStringParameter("requestType", "2");
                params.addQueryStringParameter("id",getUser_2().getTrueId()+"");
                params.addQueryStringParameter("key",getUser_2().getKey());
                params.addQueryStringParameter("mac_address", dev.getAddress());

                HttpUtils httpUtils = new HttpUtils();
                httpUtils.send(HttpRequest.HttpMethod.POST, Final.httpUrl+"bluetooth.do", params,
                        new RequestCallBack<String>() {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                String data = responseInfo.result.toString();
                                LogUtils.e("LoginData--->>>" + data);
                                // An empty response body does nothing: there is no toast, and the
                                // loading indicator is left as it was.
                                if (!data.equals("")) {
                                    LogUtils.e(data);
                                    JSONObject jsonObj = null;
                                    try {
                                        jsonObj = new JSONObject(data);
                                        // Only res "1001" starts a connection, and the loading
                                        // indicator stays up until connectHandler gets the result.
                                        // Any other code shows the server's msg and hides loading.
                                        // A missing res or msg field lands in the JSONException
                                        // branch.
                                        if (jsonObj.getString("res").equals("1001")) {
                                            String msg = jsonObj.getString("msg");
                                            showToast(msg);
                                            showLoading();
                                            ble.ConnectThread(dev.getAddress(),connectHandler);
                                        } else {
                                            String msg = jsonObj.getString("msg");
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
                                showToast("");
                                hiddenLoading();
                            }
                        });


            }
        });

        /*
        * 判断手机蓝牙设备是否开启
        * */
        BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
        // Without an adapter, onCreate stops here, so the list stays empty while the tap listener
        // is already installed.
        if(bluetoothAdapter==null){
            showToast("该设备不支持蓝牙");
            return;
        }
        // The enable request starts without waiting for the user's answer, and the bonded devices
        // are read right after it.
        if(!bluetoothAdapter.isEnabled()){
            Intent enableIntent=new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // 设置蓝牙可见时长300秒
            enableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300);
            context.startActivity(enableIntent);
        }

        /*
        * 显示已配对过设备
        * */
        Set<BluetoothDevice> blPairedDevices=bluetoothAdapter.getBondedDevices();
        LogUtils.e("所有已配对设备："+blPairedDevices.toString());
        // Each bonded device becomes one row, in the order the returned set iterates, and the
        // adapter is notified after every addition.
        for(BluetoothDevice bt:blPairedDevices){
            LogUtils.e("已配对的蓝牙设备   "+bt.getName()+bt.getAddress());
            listItems.add(bt);
            listViewAdapter.notifyDataSetChanged();
        }

    }

    int selectedPosition;

    @Override
    protected void onResume() {
        super.onResume();

    }
    public String mark;
    BluetoothDevice dev;

    /*
    * sendData()后设备是否发送成功
    * */
    boolean sendSuccess=false;
    /*
    * 设备发送数据回调函数，ble.sendData(handler);
    * */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Runs for each message that ble.sendData posts to this handler, and msg.obj must be
            // non-null for toString. Setting sendSuccess first keeps the one-second check in
            // onOkButton silent.
            LogUtils.d("----------接收到了数据------------"+msg.obj.toString());
            sendSuccess=true;
            LogUtils.e("Mark==="+mark);
            // jingluo and yuanxue both open JingluoTestActivity, and yangxing opens
            // YangxingDingbiaoTestActivity; each of these closes this screen. miss only closes it,
            // while setting or any other mark leaves the user here.
            if(mark.equals("jingluo")){
                Intent intent=new Intent();
                intent.setClass(BlueToothDeviceConnetActivity.this,JingluoTestActivity.class);
                startActivity(intent);
                finish();
            }else if(mark.equals("yuanxue")){
                Intent intent=new Intent();
                intent.setClass(BlueToothDeviceConnetActivity.this,JingluoTestActivity.class);
                startActivity(intent);
                finish();
            }else if(mark.equals("yangxing")){
                Intent intent=new Intent();
                intent.setClass(BlueToothDeviceConnetActivity.this,YangxingDingbiaoTestActivity.class);
                startActivity(intent);
                finish();

            }else if(mark.equals("miss")){
                finish();
            }

        }
    };


    /**
     * Clears sendSuccess so that a flag left by an earlier reply does not silence this press's
     * check. Example: a reply at 400 ms sets the flag, so the check at 1000 ms stays quiet. A
     * reply at 1500 ms still navigates, but the check has already called showToast.
     */
    public void onOkButton(View view){
        LogUtils.e("");
        sendSuccess=false;
        ble.sendData(handler);
        Handler delayHandler=new Handler();
        delayHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!sendSuccess){
                    showToast("");
                }
            }
        },1000);
    }

    private List<BluetoothDevice> listItems=new ArrayList<>();
    //自定义适配器
    public class ListViewAdapter extends BaseAdapter {
        private LayoutInflater listContainer;           //视图容器
        private List<BluetoothDevice> listItems;        //数据
        private Context context;
        public ListViewAdapter(Context context,List<BluetoothDevice> listItems) {
            this.context=context;
            listContainer = LayoutInflater.from(context);
            this.listItems=listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        /**
         * getItem returns null and getItemId returns 0 for every row, so callers read devices from
         * listItems by position, as the tap listener does.
         */
        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }


        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            LeftListItemView listItemView = null;
            // A new row inflates item_list_lanya once and caches its two TextViews in the view's
            // tag; recycled rows reuse the cached holder instead of searching for the views again.
            if (convertView == null) {
                //获取item_list_lanya布局文件的视图
                listItemView = new LeftListItemView();
                convertView  = listContainer.inflate(R.layout.item_list_lanya, null);
                listItemView.name = (TextView) convertView.findViewById(R.id.shebei_name);
                listItemView.address = (TextView)convertView.findViewById(R.id.shebei_address);

                convertView.setTag(listItemView);
            }else {
                listItemView = (LeftListItemView)convertView.getTag();
            }
            // Guards against a position beyond the list; such a row would keep the text of
            // whatever device it showed before.
            if(listItems.size()>0&&position<listItems.size()){
                BluetoothDevice dev=listItems.get(position);
                //设置文字
                listItemView.name.setText(dev.getName());
                listItemView.address.setText(dev.getAddress());
            }
            return convertView;
        }

        public final class LeftListItemView{//自定义控件集合
            public TextView name;
            public TextView address;
        }
    }
}
