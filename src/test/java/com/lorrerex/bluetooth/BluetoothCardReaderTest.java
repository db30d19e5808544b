/*
 * Drives BluetoothCardReader over a shadowed socket. Each test starts connected, then checks the
 * frames the driver writes and the callbacks that the reader's replies trigger. Callbacks are
 * recorded as short strings in events, and the SocketHost helpers read written frames and feed
 * replies.
 */
package com.lorrerex.bluetooth;

import static com.lorrerex.bluetooth.SocketHost.await;
import static com.lorrerex.bluetooth.SocketHost.nextFrame;
import static com.lorrerex.bluetooth.SocketHost.send;
import static com.lorrerex.bluetooth.SocketHost.socketOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BluetoothCardReaderTest {

    private Activity activity;
    private BluetoothCardReader driver;
    private ShadowBluetoothSocket socket;
    /**
     * Filled by callbacks that run on the main looper; await polls it while idling that looper.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void connect() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The default adapter must report itself enabled before connect is called.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        driver = new BluetoothCardReader(activity);
        driver.setCallback(new ReaderCallback() {
            @Override public void onConnected() { events.add("connected"); }
            @Override public void onMessage(int code, String message) { events.add("message " + code); }
            @Override public void onConnectionLost() { events.add("lost"); }
            @Override public void onDataReceived(int command, byte[] data) { events.add("data " + command); }
            @Override public void onCommandCompleted(int command) { events.add("completed " + command); }
            @Override public void onCommandFailed() { events.add("failed"); }
        });
        driver.connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55"));
        // onConnected is posted to the handler, so it only arrives once await idles the main
        // looper.
        await("connected", () -> events.contains("connected"));
        socket = socketOf(driver);
    }

    /**
     * Opens the input dialog for a mode, types the text, presses OK and idles the main looper, so
     * the resulting write has run before the caller reads the frame.
     */
    private EditText inputDialog(int mode, String text) {
        driver.showInputDialog(mode);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(dialog).getView();
        input.setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return input;
    }

    @Test
    public void typedSettingsAreWrittenAsFrames() throws Exception {
        inputDialog(0, "secret");
        // Length byte 7 covers the data: the count 6 of the typed characters plus those six
        // characters. "key1" below gives 5 and 4 in the same way.
        assertArrayEquals(new byte[] {2, 83, -45, 7, 6, 's', 'e', 'c', 'r', 'e', 't', 3, -106}, nextFrame(socket));

        inputDialog(1, "key1");
        assertArrayEquals(new byte[] {2, 83, -46, 5, 4, 'k', 'e', 'y', '1', 3, -57}, nextFrame(socket));

        inputDialog(4, "A");
        // Mode 4 sends the single typed character as its only data byte, with no count in front of
        // it.
        assertArrayEquals(new byte[] {2, 83, 23, 1, 'A', 3, 5}, nextFrame(socket));

        inputDialog(2, "ab");
        // Confirming mode 2 opens a second list. Item 1 leads to function 53, the one used by
        // SECOND_FORMAT_COMMAND, which here carries the typed text instead of an empty prefix.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertArrayEquals("track 2 format", new byte[] {2, 83, 53, 3, 2, 'a', 'b', 3, 101}, nextFrame(socket));
    }

    @Test
    public void reservedCharactersAreRefused() {
        driver.showInputDialog(0);
        EditText input = (EditText) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        input.setText("ab");
        for (String reserved : new String[] {"%", "E", "?", ";", "+"}) {
            input.append(reserved);
            assertEquals("ab", input.getText().toString());
        }
        assertEquals("Can't input \"% E ? ; +\" characters", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingReplyOpensItsOptionsAndAChoiceIsSent() throws Exception {
        driver.setDecodeOption(49);
        assertArrayEquals(new byte[] {2, 83, 29, 1, 49, 3, 127}, nextFrame(socket));

        // A five-byte reply is not a lone ACK, so ReadThread passes it on as data.
        send(socket, new byte[] {6, 2, 29, 1, 49});
        await("the option dialog", () -> events.contains("data 6"));
        AlertDialog options = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(5, shadowOf(options).getItems().length);

        shadowOf(options).clickOnItem(3);
        // Only the data byte changes, from 49 to 51; 49 XOR 51 is 2, so the checksum moves from
        // 127 to 125.
        assertArrayEquals(new byte[] {2, 83, 29, 1, 51, 3, 125}, nextFrame(socket));
    }

    @Test
    public void ackAndNakAnswerTheLastCommand() throws Exception {
        driver.setEncryption(50);
        nextFrame(socket);
        // A single 6 is taken as an ACK and completes the command that setEncryption sent.
        send(socket, (byte) 6);
        await("completed", () -> events.contains("completed 10"));

        driver.setKeyType(48);
        nextFrame(socket);
        // A single 21 is taken as a NAK, which reports a failure without a command number.
        send(socket, (byte) 21);
        await("failed", () -> events.contains("failed"));
    }
}
