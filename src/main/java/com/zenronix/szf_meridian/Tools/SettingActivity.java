/*
 * Edits the four PenSet values daiji, liliao, dangwei and qiangruo with three seek bars and two
 * radio buttons. It loads saved settings from the database and falls back to the shared PenSet.
 * The OK button stores the choices in the shared PenSet and has BluetoothService send them. A
 * reply from the device saves the settings and closes the screen; if no reply arrives within two
 * seconds, the device connection screen opens.
 */
package com.zenronix.szf_meridian.Tools;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenronix.szf_meridian.R;
import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;
import com.zenronix.szf_meridian.base.BaseActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.util.LogUtils;
import com.umeng.analytics.game.UMGameAgent;

import java.util.Arrays;

public class SettingActivity extends BaseActivity {

    SeekBar daijishijian;
    SeekBar liliaoshijian;
    SeekBar liliaodangwei;
    TextView liliaoDangwei;
    TextView liliaoShijian;
    TextView daijiShijian;
    /**
     * Minute labels indexed by seek bar progress. chars holds the same eight numbers as char codes
     * in the same order, and onCreate matches stored values against chars to pick a label.
     */
    int[] time={5,10,15,20,25,30,45,60};

    char[] chars = {0x05,0x0A,0x0F,0x14,0x19,0x1E,0x2D,'<'};
    RadioButton qiangRadio;
    RadioButton ruoRadio;

   Context context;
    public   BluetoothService ble=BluetoothService.getBle();

    boolean sendSuccess=false;



    PenSet penSet=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        liliaoDangwei=(TextView)findViewById(R.id.liliaoText);


        liliaoShijian=(TextView)findViewById(R.id.shijianText);
        daijiShijian=(TextView)findViewById(R.id.daijiText);
        context=this;
        try {
            // Saved settings take priority over the in-memory PenSet; a database error leaves
            // penSet null, and the fallback below applies.
            penSet= DbUtils.create(context).findFirst(PenSet.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if(penSet==null){
            penSet=PenSet.getPenSet();
        }
        qiangRadio=(RadioButton)findViewById(R.id.qiangRadio);
        ruoRadio=(RadioButton)findViewById(R.id.ruoRadio);
        liliaodangwei=(SeekBar)findViewById(R.id.liliaodangweiSeekBar);
        liliaoshijian=(SeekBar)findViewById(R.id.liliaoshijianSeekBar);
        daijishijian=(SeekBar)findViewById(R.id.daijishijianSeekBar);
        // binarySearch works because chars is in ascending order; a stored value not in chars
        // gives a negative insertion point.
        daijishijian.setProgress(Arrays.binarySearch(chars,penSet.getDaiji()));
        liliaoshijian.setProgress(Arrays.binarySearch(chars, penSet.getLiliao()));
        liliaodangwei.setProgress(penSet.getDangwei());
        if(penSet.getQiangruo() == 1){
            qiangRadio.setChecked(true);
            ruoRadio.setChecked(false);
        }else {
            qiangRadio.setChecked(false);
            ruoRadio.setChecked(true);
        }

        liliaodangwei.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress starts at 0, so the level shown is one higher: progress 0 shows 1.
                liliaoDangwei.setText((progress + 1) + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }

        });
        liliaoshijian.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                liliaoShijian.setText(time[progress]+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        daijishijian.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                daijiShijian.setText(time[progress]+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        // Defaults used when no char matches: 5 and 60. For example, a liliao of 0x0F matches
        // chars[2], so 15 is shown.
        int shijian = 5;
        int daijiTime=60;
        LogUtils.e("lShijian" + penSet.getLiliao());
        for (int i = 0; i < chars.length; i++) {
            if(penSet.getLiliao()==chars[i]){

                shijian = time[i];
            }
            if(penSet.getDaiji()==chars[i]){

                daijiTime=time[i];
            }

        }
        liliaoDangwei.setText((penSet.getDangwei() + 1) + "");
        liliaoShijian.setText(shijian+"");
        daijiShijian.setText(daijiTime+"");


    }
    @Override
    protected void onResume() {
        super.onResume();
        UMGameAgent.onResume(context);
    }

    @Override
    public void onPause() {
        super.onPause();
        UMGameAgent.onPause(context);
    }


    public void onOkButton(View view){
        // Seek bar indexes go through PenSet.intToChar before they are stored.
        penSet.setDaiji(penSet.intToChar(daijishijian.getProgress()));
        penSet.setDangwei(liliaodangwei.getProgress());
        penSet.setLiliao(penSet.intToChar(liliaoshijian.getProgress()));
        int qiangruo=0;
        if(qiangRadio.isChecked()){
            qiangruo=1;
        }
        penSet.setQiangruo(qiangruo);
        // sendData builds its command from PenSet.getPenSet, so the shared instance must hold the
        // new values before the send.
        PenSet.setPenSet(penSet);

       // handler becomes BluetoothService's data handler, so any frame the read thread posts
       // counts as success.
       ble.sendData(handler);
        // If no reply has set sendSuccess within 2000 ms, the connect screen opens with mark
        // "setting".
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!sendSuccess){
                    hiddenLoading();
                    Intent intent=new Intent();
                    intent.setClass(context, BlueToothDeviceConnetActivity.class);
                    intent.putExtra("mark","setting");
                    context.startActivity(intent);
                }
            }
        },2000);
    }
    /**
     * Only after a device reply is penSet written to the database, and then the screen closes.
     */
    Handler handler=new Handler(){

        @Override
        public void handleMessage(Message msg) {
            LogUtils.d("----------接收到了数据------------" + msg.obj.toString());
            hiddenLoading();
            sendSuccess=true;
            try {
                DbUtils.create(context).saveOrUpdate(penSet);
            } catch (DbException e) {
                e.printStackTrace();
            }
           showToast("");
        finish();
        }
    };

}
