/*
 * Keeps one Bluetooth RFCOMM connection to a device and exchanges 12-byte frames with it.
 * ConnectThread stores the target address and handler, then runs runConn on a new thread. runConn
 * closes any old socket and calls connectDevice until it connects or has failed four times,
 * reporting the outcome to the connect handler. sendData writes a command built from the shared
 * PenSet and starts ReadThread, which assembles replies and posts each parsed frame to the data
 * handler. The instance, socket, counters and flags are shared by the caller's thread, the connect
 * thread and the read thread without locking.
 */
package com.zenronix.szf_meridian.Tools.BlueTooth;

import android.app.ProgressDialog;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.zenronix.szf_meridian.Tools.PenSet;
import com.zenronix.szf_meridian.Tools.kprogresshud.KProgressHUD;
import com.lidroid.xutils.util.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Used as a plain object through getBle; onBind refuses binding.
 */
public class BluetoothService extends Service {

    public BluetoothService() {
    }
    /**
     * Must run before showLoading, which builds its dialog from this context; runConn and run
     * fetch the default adapter themselves if this was skipped.
     */
    public void initBle(Context context){
        this.context = context;
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    boolean bRun = true;
    private InputStream inputStream;
    private KProgressHUD hud;

    /**
     * Created with new by getBle, so the system does not manage this instance.
     */
    private static BluetoothService ble;
    public static ProgressDialog m_pDialog;
    public Context context;
    ArrayList<BluetoothDevice> deviceList = new ArrayList<>();
    private static final String TAG = "DeviceListActivity";
    /**
     * The service record UUID passed to createRfcommSocketToServiceRecord in connectDevice.
     */
    private static final String MY_UUID = "00001101-0000-1000-8000-00805F9B34FB";
    // Member fields
    public BluetoothAdapter mBtAdapter;
    /**
     * Set by the connect thread, used by sendData and ReadThread, and cleared by cancel.
     */
    public BluetoothSocket _socket = null;
    private static final int REQUEST_CONNECT_DEVICE = 1;


    Handler dataHandler;

    /**
     * Creates the shared instance on the first call; later calls return the same object.
     */
    public static BluetoothService getBle() {
        if(ble==null){
            ble=new BluetoothService();
        }
        return ble;
    }




    /**
     * 向蓝牙设备发送数据
     */
    public void sendData(Handler handler){
        // Stored before the write, so ReadThread, which reads this field for each parsed frame,
        // posts replies to the latest caller's handler.
        dataHandler=handler;
        try {
            if(_socket!=null) {


                // Command layout: 0xF0 0xF1 0x00, then the four PenSet settings each narrowed to
                // one byte, then 1 and four 0x05 bytes, twelve bytes in all; the reply parsed
                // below starts with 0xF0 0xF2 instead.
                byte[] cmd={(byte)0xf0,(byte)0xf1,0x00,(byte)PenSet.getPenSet().getDaiji(),(byte)PenSet.getPenSet().getLiliao(),(byte)PenSet.getPenSet().getDangwei(),(byte)PenSet.getPenSet().getQiangruo(),1,0x05,0x05,0x05,0x05};
                _socket.getOutputStream().write(cmd);
                // The reader is started or resumed only after a successful write; a write
                // IOException skips it.
                openReceiveThread();

            }else {
                LogUtils.e("_socket空了！！！！！");
            }
        } catch (IOException e) {
            LogUtils.d("发送数据---------------失败");
        }

    }




    /**
     * 开启接收线程
     */
    public void openReceiveThread(){
        try {
            // Fetched on each call, so ReadThread, which reads this field, picks up the stream of
            // the current socket.
            inputStream = _socket.getInputStream();
        } catch (IOException e) {
            // Made with new, the service has no context to show a toast with.
            Log.e(TAG, "Cannot get the input stream", e);
            return;
        }


        // A Thread can be started only once, so later calls just set bRun to let the existing
        // reader go on.
        if (!bThread) {
            LogUtils.d("");
            ReadThread.start();
            bThread=true;
        } else {
            bRun = true;
        }
    }

    /**
     * 接受数据
     */
    boolean bThread=false;
    /**
     * The outer loop has no exit: it waits for data, the inner loop reads until one frame is
     * handled or a read fails, and then it goes back to waiting.
     */
    Thread ReadThread= new Thread(){
        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            byte[] frame=new byte[1024];
            long value=0;
            int interruptFlag=0;
            int framePos=0;
            bRun=true;
            while (true) {


                try {
                    // Spins while nothing is buffered; while bRun is false it spins without
                    // polling the stream.
                    while (inputStream.available() == 0) {
                        while (bRun==false){}
                    }

                } catch (IOException e) {
                    // The socket is closed: wait for openReceiveThread to hand on a new stream.
                    try {
                        Thread.sleep(250);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                while(true){//读取可用数据

                    try{
                        // read blocks until at least one byte arrives and returns -1 at end of
                        // stream, in which case both scans below do nothing.
                        int bytes = inputStream.read(buffer);
                        // a 0xF5 byte among the bytes read flags an interrupt
                        for(int i=0;i<bytes;i++){
                           if(buffer[i]==-11){
                               // The flag stays set until a frame completes, so the interrupt
                               // report below replaces the parsed value for that frame.
                               interruptFlag=2;
                               break;
                           }
                        }
                        // copy into a 12-byte frame, folding CR LF into LF
                        for(int i=0;i<bytes;i++){
                            if(buffer[i]==13){
                                if(i+1<bytes && buffer[i+1]==10){
                                    frame[framePos]=10;
                                    i++;
                                }else {
                                    frame[framePos]=buffer[i];
                                }
                            }else {
                                frame[framePos]=buffer[i];
                            }

                            framePos++;
                            // framePos wraps at 12, so frame acts as a 12-byte ring: a longer
                            // burst overwrites earlier bytes.
                            if(framePos==12){
                                framePos=0;
                            }
                        }
                        // Keeps reading while more bytes are waiting or position 11 is still zero,
                        // so a frame is parsed only once the stream is drained and its last byte
                        // is non-zero.
                        if(inputStream.available() != 0 || (frame[11]&0xFF) == 0){
                            continue;
                        }
                        value = 0;
                        // A frame not starting with 0xF0 0xF2 is dropped, and the thread goes back
                        // to waiting.
                        if((frame[0]&0xFF)!=240||(frame[1]&0xFF)!=242) {
                            break;
                        }
                        // Bytes 2 to 10 are read as digits, skipping zero bytes. Masking with 0xCF
                        // clears bits 4 and 5, so ASCII '1' (0x31) then '2' (0x32) give 1 and 2,
                        // and value becomes 12.
                        for (int i = 2; i < 11; i++) {
                            if ((frame[i]&0xFF) != 0) {
                                value = value * 10 + (frame[i] & 0xCF);
                            }
                        }
                        int firstByte=frame[0]&0XFF;
                        int secondByte=frame[1]&0XFF;
                        int lastByte=frame[11]&0XFF;
                        // Fresh arrays, so the zero test on position 11 holds off parsing until a
                        // new frame's last byte arrives.
                        frame=new byte[1024];
                        buffer=new byte[1024];


                        // With no interrupt flag, the parsed frame goes to dataHandler as message
                        // what=1 with a map of the bytes and the value.
                        if(interruptFlag!=2) {//设置中断时，暂不解析数据

                            if (dataHandler != null) {
                                Map map = new HashMap();
                                map.put("", firstByte);
                                map.put("第二位",secondByte);
                                map.put("生物电",value);
                                map.put("",lastByte);
                                Message message = dataHandler.obtainMessage(1, map);
                                dataHandler.sendMessage(message);
                            }else {
                                LogUtils.d("dataHandler 为空");
                            }
                            break;
                        }
                        // With the flag set, a fixed 0xF0 0xF5 frame is reported instead, and the
                        // input stream is fetched again before the flag is cleared.
                        try {

                            Map map = new HashMap();
                            map.put("", 240);
                            map.put("第二位",245);
                            map.put("生物电",0);
                            map.put("",0);
                            LogUtils.d("");
                            Message message = dataHandler.obtainMessage(1, map);
                            dataHandler.sendMessage(message);

                            inputStream=_socket.getInputStream();
                            interruptFlag=0;
                        }catch (IOException e2){
                            interruptFlag=0;
                        }
                        break;
                    } catch (IOException e) {
                        // A failed read ends the inner loop; the outer loop then waits on
                        // available, where a closed stream throws and the thread sleeps and
                        // retries.
                        break;
                    }
                }
            }
        }
    };






    // Connects to the device at macAddress
    Thread runConn = new Thread()
    {
        @Override
        public void run()
        {
            // Closes any previous socket so that connectDevice builds a new one for this address.
            cancel();
            LogUtils.e("");
            connecting = true;

            connected = false;

            if(mBtAdapter == null)
            {
                mBtAdapter = BluetoothAdapter.getDefaultAdapter();
            }

            device = mBtAdapter.getRemoteDevice(macAddress);
            mBtAdapter.cancelDiscovery();
            // connetTime counts failures from zero, so without a success connectDevice runs four
            // times (counts 0 to 3) before connetTime reaches 4.
            while(!connected && connetTime<=3)
            {
                connectDevice();
            }

            // Success is reported inside connectDevice. This branch reports false, resets the
            // counter for the next connection and closes the socket.
            if(connetTime>3){
                Message message=connectHandler.obtainMessage(1,connected);
                connectHandler.sendMessage(message);
                connetTime=0;
                cancel();
            }
        }
    };
    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * 隐藏进度条
     */
    public void hiddenLoading(){
        if(hud!=null){
            hud.dismiss();
        }

    }

    /**
     * 显示进度条
     */
    public void showLoading(){
        hud= KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("")

                .setCancellable(true);
        hud.show();
    }

    public String macAddress;
    public BluetoothDevice device;
    Handler connectHandler;

    /**
     * 连接设备
     */
    public void ConnectThread(String macAddress,Handler handler){
        // Both fields are read by runConn on the new thread, so they are set before it starts.
        this.connectHandler=handler;

        hiddenLoading();
        LogUtils.e("新的连接方法");

        this.macAddress=macAddress;
        // On a thread of its own: pairing and up to four connect attempts block.
        new Thread(runConn).start();
    }
    boolean connecting;
    boolean connected;
    /**
     * Repeats runConn's steps on the caller's thread, except that after four failures it closes
     * _socket itself and returns.
     */
    public void run()
    {
        cancel();
        LogUtils.e("");
        connecting = true;

        connected = false;

        if(mBtAdapter == null)
        {
            mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        }

        device = mBtAdapter.getRemoteDevice(macAddress);
        mBtAdapter.cancelDiscovery();
        while(!connected && connetTime<=3)
        {
            connectDevice();
        }

        if(connetTime>3){
            Message message=connectHandler.obtainMessage(1,connected);
            connectHandler.sendMessage(message);
            connetTime=0;


            try
            {
                _socket.close();
                _socket = null;
            }
            catch (IOException e)
            {
                Log.e(TAG, "Cannot close connection when connection failed");
            }
            return;
        }
    }

    /**
     * Errors while closing are only printed; the socket reference is cleared either way.
     */
    public void cancel()
    {
        try
        {
            if(_socket != null)
            {
                _socket.close();
            }
            _socket = null;
        }catch (Exception e){
            e.printStackTrace();
        } finally
        {
            connecting = false;
        }
    }

    /**
     * Failed connect attempts since the last success or the last reported failure; runConn's loop
     * stops once it passes 3.
     */
    int connetTime ;
    protected void connectDevice()
    {
        // create a pair if not paired
        try
        {
            // createBond is called through reflection; a failed bond is logged and the connect
            // below is still tried.
            if (device.getBondState() == BluetoothDevice.BOND_NONE)
            {
                Method createBond = BluetoothDevice.class.getMethod("createBond");
                LogUtils.e("");
                createBond.invoke(device);
            }
        }
        catch (Exception e)
        {
            LogUtils.e("无法配对！！！");
            e.printStackTrace();
        }


        // now cancel any discovery taking place
        // (should already have been done anyway here, but make sure)
        mBtAdapter.cancelDiscovery();

        // An existing socket, such as one left by a failed attempt, is reused rather than rebuilt.
        if(_socket == null)
        {
            LogUtils.e("_socket为空，所以初始化一下！！！");
            try
            {
                _socket = device.createRfcommSocketToServiceRecord(UUID.fromString(MY_UUID));
            }
            catch (IOException e)
            {
                Log.e(TAG, "Socket", e);
                // No socket to connect: a failed attempt.
                connetTime++;
                return;
            }
        }
        // connect
        try
        {

            _socket.connect();

            connected = true;

            LogUtils.e("连接成功！！！");
            // The connect handler gets what=1 with true; failures are reported only by runConn,
            // once the attempts run out.
            Message message=connectHandler.obtainMessage(1,connected);
            connectHandler.sendMessage(message);
            connetTime=0;
        }
        catch (IOException e)
        {
            // failed to connect
            LogUtils.e("");
            connetTime++;

            connected = false;
        }
        finally
        {
            connecting = false;
        }
    }
}
