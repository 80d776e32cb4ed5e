/*
 * Lets the user build a list of acupoint records (Xuewei) for a calibration test, then start that
 * test over Bluetooth. onCreate loads every stored Xuewei row into the shared YangxingData list,
 * which the adapter draws. The search button hands typed text to XueweiSelectActivity, and
 * onResume redraws on return. Each row's delete button removes matching entries from both the
 * database and the shared list. startTest sends through the BluetoothService; whichever comes
 * first, a handler reply or a one-second timeout, decides whether YangxingDingbiaoTestActivity or
 * BlueToothDeviceConnetActivity opens next, and both paths finish this screen.
 */
package com.zenronix.szf_meridian.DuibiFenxi;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zenronix.szf_meridian.JingluoPingheng.XueweiSelectActivity;
import com.zenronix.szf_meridian.Model.Xuewei;
import com.zenronix.szf_meridian.Model.YangxingData;
import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.Tools.BlueToothDeviceConnetActivity;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YangxingSelectActivity extends BaseActivity {
    ListView listView;
    ListViewAdapter listViewAdapter;
    List<Xuewei> xueweiList;
    boolean isEdit = false;
    public BluetoothService ble = BluetoothService.getBle();
    Context context = this;
    /**
     * Set only by the handler; the timeout runnable in startTest reads it to learn whether a reply
     * came in time.
     */
    boolean sendSuccess = false;
    /**
     * Receives the reply to ble.sendData, which gets this handler as its callback target, and
     * moves on to the calibration test screen with mark "yangxing". It is created during
     * construction on the main thread, as is the timeout handler in startTest, so both run on the
     * same thread and the flag write here is seen by the later check.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            hiddenLoading();
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
            sendSuccess = true;
            Intent intent = new Intent();
            intent.setClass(context, YangxingDingbiaoTestActivity.class);
            intent.putExtra("mark", "yangxing");
            context.startActivity(intent);
            hiddenLoading();
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yangxing_select);
        final DbUtils db = DbUtils.create(context);
        xueweiList = new ArrayList<>();
        // If findAll throws, xueweiList keeps the empty list made just above; if it returns null,
        // the check below replaces it. Either way later size() calls get a list.
        try {
            xueweiList = db.findAll(Xuewei.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (xueweiList == null) {
            xueweiList = new ArrayList<>();
        }
        // Publishes the loaded rows as the current selection in YangxingData. The search limit,
        // the delete handler and startTest all read the count from there rather than from
        // xueweiList.
        YangxingData.getData().setXueweiList(xueweiList);
        listView = (ListView) findViewById(R.id.listview);
        listViewAdapter = new ListViewAdapter(this, YangxingData.getData().getXueweiList());
        listView.setAdapter(listViewAdapter);
        listView.deferNotifyDataSetChanged();
        LogUtils.e("------>>>>>>到此一游<<<<<<------");
        try {
            if (db.findAll(Xuewei.class) == null) {
                LogUtils.e("存储穴位数量为：0");
            } else {
                LogUtils.e("存储穴位数量为：" + db.findAll(Xuewei.class).size());
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        final EditText xueweiEdit = (EditText) findViewById(R.id.edit_search);
        final ImageView search = (ImageView)findViewById(R.id.search);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (xueweiEdit.getText().toString().equals("")) {
                    showToast("请输入穴位名称");
                } else if (YangxingData.getData().getXueweiList().size() < 5) {
                    Intent intent = new Intent(YangxingSelectActivity.this, XueweiSelectActivity.class);
                    intent.putExtra("xuewei", xueweiEdit.getText().toString());
                    startActivity(intent);
                } else {
                    showToast("定标穴最多选5个");
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        UMGameAgent.onResume(context);
        Map<String, String> map = new HashMap<>();
        LogUtils.e("--->>>" + getClass().getName());
        // The event key is the simple class name, e.g.
        // "com.zenronix.szf_meridian.DuibiFenxi.YangxingSelectActivity" gives
        // "YangxingSelectActivity".
        map.put(getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], String.valueOf(1));
        // API 22 and below log a plain event; newer platforms log the same event with a numeric
        // value of 1.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            MobclickAgent.onEvent(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map);
        } else {
            MobclickAgent.onEventValue(context, getClass().getName().split("\\.")[getClass().getName().split("\\.").length - 1], map, 1);
        }

        // Redraws on every return, so entries changed while another screen was on top show up.
        listViewAdapter.notifyDataSetChanged();
    }


    /**
     * The View parameter fits the signature Android requires for a click handler declared in a
     * layout. At least two points must be selected; with one, it toasts and sends nothing.
     */
    public void startTest(View v) {
        if (YangxingData.getData().getXueweiList().size() < 2) {
            showToast("至少要选两个穴位");
            return;
        }
        ble.sendData(handler);
        showLoading();
        Handler timeoutHandler = new Handler();
        // Without a reply within a second, fall back to the device connection screen
        timeoutHandler.postDelayed(new Runnable() {
            public void run() {
                // If the reply arrived first, the handler has already set the flag and finished
                // this screen, so nothing happens here.
                if (sendSuccess == false) {
                    Intent intent = new Intent();
                    intent.setClass(context, BlueToothDeviceConnetActivity.class);
                    intent.putExtra("mark", "yangxing");
                    context.startActivity(intent);
                    hiddenLoading();
                    finish();
                }
            }
        }, 1000);
    }

    /**
     * Draws each selected point's name with a delete icon, reusing convertView through the
     * LeftListItemView tag.
     */
    public class ListViewAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater listContainer;
        private List<Xuewei> listItems;

        public ListViewAdapter(Context context, List<Xuewei> listItems) {
            this.context = context;
            listContainer = LayoutInflater.from(context);
            this.listItems = listItems;
        }

        @Override
        public int getCount() {
            return listItems.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final LeftListItemView leftListItemView;
            if (convertView == null) {
                leftListItemView = new LeftListItemView();
                convertView = listContainer.inflate(R.layout.swipecontent, null);
                leftListItemView.name = (TextView) convertView.findViewById(R.id.tv_name);
                leftListItemView.deleteImage = (ImageView) convertView.findViewById(R.id.deleteImage);
                convertView.setTag(leftListItemView);
            } else {
                leftListItemView = (LeftListItemView) convertView.getTag();
            }
            // Fills the row only when position indexes a current entry.
            if (listItems.size() > 0 && position < listItems.size()) {
                Xuewei xw = listItems.get(position);
                leftListItemView.name.setText(xw.getName());
                leftListItemView.deleteImage.setVisibility(View.VISIBLE);
            }
            // The listener is set again on every bind, so it captures this row's position rather
            // than one left from an earlier use of a recycled view.
            leftListItemView.deleteImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Xuewei xuewei = listItems.get(position);
                    // Removes every entry whose name matches the tapped one, not just that row,
                    // and deletes each from the database by its id. The i-- recheck matters: with
                    // names [A, B, B], tapping a B removes index 1, steps back, and the loop then
                    // finds the second B, which has moved to index 1.
                    for (int i = 0; i < YangxingData.getData().getXueweiList().size(); i++) {
                        if (YangxingData.getData().getXueweiList().get(i).getName().equals(xuewei.getName())) {
                            DbUtils db = DbUtils.create(context);
                            try {
                                // A DbException here is only logged; the in-memory entry is
                                // removed regardless.
                                db.deleteById(Xuewei.class, YangxingData.getData().getXueweiList().get(i).getId());
                            } catch (DbException e) {
                                e.printStackTrace();
                            }
                            YangxingData.getData().getXueweiList().remove(i);
                            i--;
                        }
                    }
                    listViewAdapter.notifyDataSetChanged();
                }
            });
            return convertView;
        }


        /**
         * Row holder stored as the view's tag, so getView finds the name and delete views without
         * looking them up again.
         */
        public final class LeftListItemView {
            public ImageView deleteImage;
            public TextView name;

        }
    }
}
