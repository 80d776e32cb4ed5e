package pen;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.zenronix.szf_meridian.Tools.BlueTooth.BluetoothService;

import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the Bluetooth measuring pen, for Robolectric runs (the device itself can't be had).
 * It is a bonded device on the shadow Bluetooth adapter. Once the app has opened its RFCOMM socket
 * (BluetoothService.getBle()._socket) the pen serves it: it reads each 12-byte command the app
 * writes and answers a reading frame F0 F2, nine ASCII digits of the current value, CR LF. The
 * caller sets the values and can press the pen's next key, a frame F0 F5.
 */
public class MeasuringPen {
    public final BluetoothDevice device;
    private final List<byte[]> commands = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<Long> values = new ArrayList<>();
    private volatile boolean running = true;
    private BluetoothSocket socket;
    // Taken on the caller's thread: a first getBle() on the pen's own thread could race the app's
    // and leave the pen watching another service than the one that connects.
    private final BluetoothService ble = BluetoothService.getBle();

    private MeasuringPen(BluetoothDevice device) {
        this.device = device;
        Thread serve = new Thread(this::serve, "measuring-pen");
        serve.setDaemon(true);
        serve.start();
    }

    /** Pairs a pen with the phone: the adapter is on and lists it among its bonded devices. */
    public static MeasuringPen pair(String name, String mac) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(mac);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        Set<BluetoothDevice> bonded = new HashSet<>(BluetoothAdapter.getDefaultAdapter().getBondedDevices());
        bonded.add(device);
        adapter.setBondedDevices(bonded);
        RfcommSockets.off.remove(mac);
        return new MeasuringPen(device);
    }

    /** The values the pen measures next, in turn; the last one stays until new ones are given. */
    public synchronized void measure(long... next) {
        values.clear();
        for (long v : next) {
            values.add(v);
        }
    }

    private synchronized long nextValue() {
        if (values.isEmpty()) {
            return 0;
        }
        return values.size() > 1 ? values.remove(0) : values.get(0);
    }

    /** Presses the next key: the pen sends a frame whose second byte is 0xF5. */
    public void pressNext() throws IOException {
        send(frame(0xF5, 0));
    }

    /** Switches the pen off: connecting to it fails from now on. */
    public void switchOff() {
        RfcommSockets.off.add(device.getAddress());
    }

    /** Every command the app has written to the pen, 12 bytes each. */
    public List<byte[]> commands() {
        synchronized (commands) {
            return new ArrayList<>(commands);
        }
    }

    public void stop() {
        running = false;
    }

    static byte[] frame(int kind, long value) {
        String digits = String.format("%09d", value);
        byte[] f = new byte[13];
        f[0] = (byte) 0xF0;
        f[1] = (byte) kind;
        for (int i = 0; i < 9; i++) {
            f[2 + i] = (byte) digits.charAt(i);
        }
        f[11] = 13;
        f[12] = 10;
        return f;
    }

    private synchronized void send(byte[] bytes) throws IOException {
        if (socket == null) {
            throw new IOException("the pen is not connected");
        }
        OutputStream out = shadowOf(socket).getInputStreamFeeder();
        out.write(bytes);
        out.flush();
    }

    private void serve() {
        byte[] cmd = new byte[12];
        int n = 0;
        while (running) {
            BluetoothSocket current = ble._socket;
            if (current == null || !current.isConnected()) {
                pause();
                continue;
            }
            synchronized (this) {
                if (current != socket) {
                    socket = current;
                    n = 0;
                }
            }
            ShadowBluetoothSocket shadowSocket = shadowOf(current);
            InputStream in = shadowSocket.getOutputStreamSink();
            try {
                if (in.available() == 0) {
                    pause();
                    continue;
                }
                int b = in.read();
                if (b < 0) {
                    pause();
                    continue;
                }
                cmd[n++] = (byte) b;
                if (n == 12) {
                    n = 0;
                    commands.add(cmd.clone());
                    send(frame(0xF2, nextValue()));
                }
            } catch (IOException e) {
                pause();
            }
        }
    }

    private static void pause() {
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
