package pen;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.io.IOException;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Part of the measuring pen's stand-in: a new RFCOMM socket for each connection, as a real device
 * gives (Robolectric keeps one per device, closed for good once the app cancels it); the socket of
 * a pen that is switched off fails to connect. Registered with @Config(shadows = RfcommSockets.class).
 */
@Implements(BluetoothDevice.class)
public class RfcommSockets extends ShadowBluetoothDevice {
    /** Addresses of the pens switched off. */
    static final Set<String> off = ConcurrentHashMap.newKeySet();

    @RealObject
    BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        if (off.contains(device.getAddress())) {
            socket.close();
        }
        return socket;
    }
}
