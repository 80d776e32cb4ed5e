/*
 * Runs BluetoothService against the pen that AppTest's helpers pair and connect, and checks
 * connection reporting and how frames are decoded. Messages from the service go to a main-looper
 * Handler, which records each msg.obj and the thread that posted it. reply asks the service for
 * one more reading through sendData, then idles the looper until exactly one new message arrives
 * and returns it as a map.
 */
package com.zenronix.szf_meridian.Tools.BlueTooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenronix.szf_meridian.AppTest;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BluetoothServiceTest extends AppTest {
    final List<Object> received = new ArrayList<>();
    final List<Thread> senders = new ArrayList<>();
    /**
     * Every sendMessage and post variant of Handler ends in sendMessageAtTime, so overriding it
     * records the posting thread of each message.
     */
    final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
            senders.add(Thread.currentThread());
            return super.sendMessageAtTime(msg, uptimeMillis);
        }

        @Override
        public void handleMessage(Message msg) {
            received.add(msg.obj);
        }
    };
    private Map<?, ?> reply() throws InterruptedException {
        int before = received.size();
        BluetoothService.getBle().sendData(handler);
        // Polls up to 500 times at 10 ms each, about five seconds, and idles the main looper each
        // round so that posted messages are delivered.
        for (int i = 0; i < 500 && received.size() == before; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one new message per request; an extra or missing message fails here.
        assertEquals(before + 1, received.size());
        return (Map<?, ?>) received.get(before);
    }

    @Test
    public void readsFramesFromThePen() throws Exception {
        pairPen();
        connectPen(handler);
        shadowOf(Looper.getMainLooper()).idle();
        // The first message the service posts after connecting is true.
        assertEquals(true, received.get(0));
        // Pairing and connecting block, so they run off the main thread.
        assertNotSame(Looper.getMainLooper().getThread(), senders.get(0));

        pen.measure(1234567, 2000000);
        Map<?, ?> first = reply();
        // 242 is the frame kind byte 0xF2 in decimal, the kind the pen uses for a reading frame.
        assertEquals("242", first.get("第二位").toString());
        assertEquals(1234567, Integer.parseInt(first.get("生物电").toString()));
        // Each frame ends in CR LF; folded into one byte it keeps the next frame aligned.
        assertEquals(2000000, Integer.parseInt(reply().get("生物电").toString()));

        pen.pressNext();
        // 245 is 0xF5, the frame sent by pressing the next key. The request made in this reply
        // still gets its 0xF2 reading, read by the next line.
        assertEquals("245", reply().get("第二位").toString());
        assertEquals("242", reply().get("第二位").toString());
        // At least one command per reading requested above, three in all.
        assertTrue(pen.commands().size() >= 3);
        assertEquals((byte) 0xF0, pen.commands().get(0)[0]);
        assertEquals((byte) 0xF1, pen.commands().get(0)[1]);
    }
}
