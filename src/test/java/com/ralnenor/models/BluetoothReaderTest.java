/*
 * Exercises BluetoothReader end to end with Robolectric: connecting by address, turning a swiped
 * track into a Card, losing the socket, and the linking wizard that discovers, pairs and
 * configures a reader. Bluetooth is switched on before each test, and callbacks land in Events as
 * names in the order they arrive. The SocketHost helpers wait for results, read written frames and
 * feed replies.
 */
package com.ralnenor.models;

import static com.lorrerex.bluetooth.SocketHost.await;
import static com.lorrerex.bluetooth.SocketHost.nextFrame;
import static com.lorrerex.bluetooth.SocketHost.send;
import static com.lorrerex.bluetooth.SocketHost.socketOf;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ralnenor.interfaces.CardFlightBluetoothHandler;
import com.ralnenor.util.CardType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BluetoothReaderTest {

    private static final String ADDRESS = "00:11:22:33:44:55";

    private Activity activity;
    private BluetoothAdapter adapter;
    /**
     * Shared by every callback of the test's reader; JUnit builds a new test instance for each
     * test, so names starts empty.
     */
    private final Events events = new Events();

    @Before
    public void turnBluetoothOn() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectedReaderDeliversSwipedCardsUntilTheSocketCloses() throws Exception {
        BluetoothReader reader = new BluetoothReader(activity, events);
        // true only means the request was accepted; the connection itself completes asynchronously
        // and is confirmed by readerIsConnected.
        assertTrue(reader.connectToBluetoothReader(ADDRESS));
        await("readerIsConnected", () -> events.names.contains("readerIsConnected"));
        assertTrue(reader.isBluetoothConnected());
        assertEquals(ADDRESS, reader.getConnectedBluetoothAddress());
        ShadowBluetoothSocket socket = socketOf(reader);

        // Logging is turned on just around the swipe, so the check below covers the path that
        // handles the track.
        CardFlight.getInstance().setLogging(true);
        send(socket, "%B4111111111111111^DOE/JOHN^2512101?".getBytes());
        await("readerCardResponse", () -> events.card != null);
        CardFlight.getInstance().setLogging(false);
        // Neither the card number nor the hex string may appear in any line logged under the
        // DebugLog tag.
        assertTrue("the track is not logged", ShadowLog.getLogsForTag("DebugLog").stream()
                .noneMatch(l -> l.msg.contains("4111111111111111") || l.msg.contains("3431313131")));
        // Only the last four digits stay readable, grouped as shown.
        assertEquals("**** **** ****1111", events.card.getCardNumber());
        assertEquals(CardType.VISA, events.card.getCardType());
        // The name field DOE/JOHN is swapped to first name then surname, with a trailing space.
        assertEquals("JOHN DOE ", events.card.getName());
        // The four digits after the second caret are YYMM, so 2512 gives month 12 and year 25.
        assertEquals(12, events.card.getExpirationMonth());
        assertEquals(25, events.card.getExpirationYear());

        // A four-digit number and a two-digit date do not make a card, so the reader reports a
        // failed swipe instead.
        send(socket, "%B4111^DOE/JOHN^25?".getBytes());
        await("deviceSwipeFailed", () -> events.names.contains("deviceSwipeFailed"));

        // Closing the feeder ends the stream, so ReadThread's read returns -1; it then clears
        // connected and posts the connection loss.
        socket.getInputStreamFeeder().close();
        await("readerIsDisconnected", () -> events.names.contains("readerIsDisconnected"));
        assertFalse(reader.isBluetoothConnected());
    }

    @Test
    public void connectWithBluetoothOffIsAConnectionError() {
        shadowOf(adapter).setEnabled(false);
        BluetoothReader reader = new BluetoothReader(activity, events);

        // With the adapter off the request is still accepted, and the failure arrives later as
        // readerConnectionError.
        assertTrue(reader.connectToBluetoothReader(ADDRESS));
        await("readerConnectionError", () -> events.names.contains("readerConnectionError"));
        assertFalse(reader.isBluetoothConnected());
    }

    @Test
    public void emptyAddressIsRefused() {
        BluetoothReader reader = new BluetoothReader(activity, events);

        // Both an empty and a null address are refused, and the address stays empty.
        assertFalse(reader.connectToBluetoothReader(""));
        assertFalse(reader.connectToBluetoothReader(null));
        assertEquals("", reader.getConnectedBluetoothAddress());
    }

    /**
     * Shows the wizard and presses its Next button, the second child of its view; after that the
     * button reads Close and the adapter is discovering.
     */
    private AlertDialog openWizardAndSearch(BluetoothReader reader) {
        reader.showBluetoothConnectPrompt();
        idle();
        AlertDialog wizard = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(wizard.isShowing());
        Button next = (Button) ((ViewGroup) shadowOf(wizard).getView()).getChildAt(1);
        assertEquals("Next", next.getText().toString());
        next.performClick();
        idle();
        assertEquals("Close", next.getText().toString());
        assertTrue(adapter.isDiscovering());
        return wizard;
    }

    /**
     * The device that the ACTION_FOUND broadcast carries, with a name and the given bond state.
     */
    private BluetoothDevice reader(int bondState) {
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName("BT MAG 0042");
        shadowOf(device).setBondState(bondState);
        return device;
    }

    @Test
    public void wizardLinksAFoundReaderAndSendsTheDefaultSettings() throws Exception {
        BluetoothReader reader = new BluetoothReader(activity, events);
        openWizardAndSearch(reader);

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, reader(BluetoothDevice.BOND_BONDED)));
        idle();
        ShadowBluetoothSocket socket = socketOf(reader);

        // Six frames in a fixed order; the first four are ReaderProtocol's sequence commands. Each
        // checksum is the XOR of the other bytes: for the first frame, 2^83^26^1^49^3 = 120.
        byte[][] settings = {
            {2, 83, 26, 1, 49, 3, 120},   // enable the reader
            {2, 83, 19, 1, 51, 3, 115},   // require tracks 1 and 2
            {2, 83, 76, 1, 49, 3, 46},    // encryption
            {2, 83, 29, 1, 49, 3, 127},   // decode in both directions
            {2, 83, -123, 1, 49, 3, -25}, // encoding
            {2, 83, 80, 1, 49, 3, 50},    // expiration date
        };
        for (byte[] setting : settings) {
            assertArrayEquals(setting, nextFrame(socket));
            // No callback fires while settings are still pending; each setting waits for the ACK
            // sent next.
            assertTrue(events.names.isEmpty());
            send(socket, (byte) 6);
        }
        await("readerIsConnected", () -> events.names.contains("readerIsConnected"));
        // After the last ACK, readerReset is the first event, ahead of readerIsConnected.
        assertEquals("readerReset", events.names.get(0));
    }

    @Test
    public void wizardPairsAnUnbondedReaderBeforeConnecting() throws Exception {
        BluetoothReader reader = new BluetoothReader(activity, events);
        AlertDialog wizard = openWizardAndSearch(reader);
        BluetoothDevice device = reader(BluetoothDevice.BOND_NONE);
        // Lets the shadowed createBond succeed, so the wizard moves to its pairing state.
        shadowOf(device).setCreatedBond(true);

        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
        idle();
        TextView status = (TextView) shadowOf(wizard).getView().findViewById(
                activity.getResources().getIdentifier("wizard_status", "id", activity.getPackageName()));
        assertEquals("Pairing with Bluetooth Reader...", status.getText().toString());
        // No connection starts until the bond completes.
        assertFalse(reader.isBluetoothConnected());

        // The BOND_BONDED broadcast is what starts the connection; the first frame on the new
        // socket is the first setting.
        activity.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        idle();
        assertArrayEquals(new byte[] {2, 83, 26, 1, 49, 3, 120}, nextFrame(socketOf(reader)));
    }

    @Test
    public void backKeyAsksBeforeClosingTheWizard() {
        BluetoothReader reader = new BluetoothReader(activity, events);
        reader.showBluetoothConnectPrompt();
        idle();
        AlertDialog wizard = ShadowAlertDialog.getLatestAlertDialog();

        // Back does not close the wizard directly but opens a confirmation prompt.
        wizard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Linking has not completed. Do you wish to close the wizard?",
                shadowOf(prompt).getMessage().toString());
        assertTrue(wizard.isShowing());

        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(wizard.isShowing());
    }

    static final class Events implements CardFlightBluetoothHandler {
        final List<String> names = new ArrayList<>();
        /**
         * volatile so that await, polling on the test thread, sees the card set by the callback.
         */
        volatile Card card;

        @Override public void readerIsConnecting() { names.add("readerIsConnecting"); }
        @Override public void readerIsConnected() { names.add("readerIsConnected"); }
        @Override public void readerIsDisconnected() { names.add("readerIsDisconnected"); }
        @Override public void readerCardResponse(Card c) { card = c; names.add("readerCardResponse"); }
        @Override public void deviceSwipeFailed() { names.add("deviceSwipeFailed"); }
        @Override public void readerTimeout() { names.add("readerTimeout"); }
        @Override public void readerReset() { names.add("readerReset"); }
        @Override public void readerConnectionError() { names.add("readerConnectionError"); }
        @Override public void deviceNotSupported() { names.add("deviceNotSupported"); }
        @Override public void deviceNotFound() { names.add("deviceNotFound"); }
        @Override public void deviceSwipeTimeout() { names.add("deviceSwipeTimeout"); }
    }
}
