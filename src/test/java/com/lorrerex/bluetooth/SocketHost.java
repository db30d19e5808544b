/*
 * Test helpers that reach the driver's socket by reflection, read the frames the driver wrote,
 * feed it replies, and wait for asynchronous results while running the main looper.
 */
package com.lorrerex.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothSocket;
import android.os.Looper;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowBluetoothSocket;

/** Plays the reader's side of the shadowed RFCOMM socket. */
public final class SocketHost {

    private SocketHost() {
    }

    public static void await(String what, BooleanSupplier condition) {
        // Makes up to 500 rounds of 10 ms, about five seconds, idling the main looper each round
        // so that posted callbacks can run.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checks once more, so a condition met on the last round still passes.
        assertTrue("waited for " + what, condition.getAsBoolean());
    }

    public static ShadowBluetoothSocket socketOf(Object owner) throws Exception {
        // A BluetoothCardReader is used directly; any other owner must hold one in a field named
        // idTechHelper.
        BluetoothCardReader driver = owner instanceof BluetoothCardReader
                ? (BluetoothCardReader) owner : (BluetoothCardReader) field(owner, "idTechHelper");
        // Waits until the driver has a read thread, whose socket field holds the connected socket.
        await("the connection", () -> driver.readThread != null);
        return shadowOf((BluetoothSocket) field(driver.readThread, "socket"));
    }

    /** The next frame the driver wrote; its last byte must be the XOR of the others. */
    public static byte[] nextFrame(ShadowBluetoothSocket socket) throws Exception {
        InputStream sink = socket.getOutputStreamSink();
        await("a frame", () -> available(sink) > 0);
        // Takes every available byte at once, so each call expects exactly one frame; a second
        // frame already written would be joined to it.
        byte[] frame = new byte[sink.available()];
        sink.read(frame);
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) {
            sum ^= frame[i];
        }
        assertEquals("checksum", sum, frame[frame.length - 1]);
        return frame;
    }

    public static void send(ShadowBluetoothSocket socket, byte... data) throws Exception {
        socket.getInputStreamFeeder().write(data);
        socket.getInputStreamFeeder().flush();
    }

    private static int available(InputStream in) {
        try {
            return in.available();
        } catch (Exception e) {
            return 0;
        }
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField finds only fields declared by the object's own class, not inherited
        // ones.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
