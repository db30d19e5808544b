/*
 * Wraps a Bluetooth card reader object: builds it at construction, connects by MAC address, and
 * turns the reader's callbacks into numbered messages posted to messageHandler. A pairing wizard
 * dialog registers a broadcast receiver for device-found, bond-state and discovery-finished
 * events, and closeBluetoothPrompt unregisters it. Reader setup is a step sequence driven by
 * btSettingsCounter: setDefaultBTMagSettings sets it to 1, and each onCommandCompleted calls
 * setDefaultSteps, which sends one command and advances the counter until step 7 posts message 14.
 * Swiped data is parsed into a Card from caret-separated fields.
 */
package com.ralnenor.models;

import magreader.sdk.core.DebugLog;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrerex.bluetooth.BluetoothCardReader;
import com.lorrerex.bluetooth.ReaderCallback;
import com.ralnenor.interfaces.CardFlightBluetoothHandler;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ViewUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Registered as the callback of idTechHelper in initializeBluetoothReader, so the on* methods
 * below run when the reader object reports events.
 */
public final class BluetoothReader implements ReaderCallback {

    Context context;
    /**
     * Repeats the watchdog task every 8000 ms during the settings sequence. Each
     * setDefaultBTMagSettings call replaces it, and closeBluetoothPrompt cancels it when a dialog
     * was shown.
     */
    private Timer settingsTimer;
    CardFlightBluetoothHandler bluetoothHandler;
    BluetoothAdapter bluetoothAdapter;
    /**
     * Set in initializeBluetoothReader during construction; methods still check it for null and
     * return early or return false.
     */
    private BluetoothCardReader idTechHelper = null;

    // Wizard handling elements
    private Dialog promptDialog;
    /**
     * True from showBluetoothConnectPrompt until closeBluetoothPrompt. It decides whether
     * onConnected runs the settings sequence or posts message 1 at once, and whether step 7 also
     * posts message 1.
     */
    private boolean wizardActive = false;
    /**
     * Static, so every instance shares it; it is filled from command 18 responses in
     * onDataReceived.
     */
    public static String serialNumber = "";
    private BroadcastReceiver discoveryReceiver;
    /**
     * Step index for setDefaultSteps: -1 until setDefaultBTMagSettings sets it to 1. Steps 1 to 7
     * each advance it, and any value outside 1..7 makes setDefaultSteps do nothing. Volatile so a
     * write on one thread is seen by the callback thread.
     */
    volatile int btSettingsCounter = -1;
    /**
     * Raw map cleared when the wizard opens; while it holds any entry, startDiscovery does not
     * begin a new scan.
     */
    HashMap discoveredDevices = new HashMap();
    /**
     * Holds the address from the last accepted connectToBluetoothReader call, or null after a
     * rejected one; getConnectedBluetoothAddress reports null as an empty string.
     */
    private String connectedAddress;


    /**
     * Bound to the looper of the constructing thread, so messages posted from reader callbacks are
     * handled on that thread.
     */
    private Handler messageHandler = new BluetoothMessageHandler(this, Looper.myLooper());



    /**
     * Construct a new Reader. Does not connect or attach to the reader.
     * @param context Pass android context of calling app/activity
     */
    public BluetoothReader(Context context, CardFlightBluetoothHandler cardFlightBluetoothHandler){
        this.context = context;
        this.bluetoothHandler = cardFlightBluetoothHandler;
        // From API 18 the adapter comes from BluetoothManager; earlier versions use the static
        // default adapter.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            this.bluetoothAdapter = ((BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        else
            this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Builds the reader object now, so connectToBluetoothReader and isBluetoothConnected work
        // without a separate init call.
        this.initializeBluetoothReader();
    }

    public final boolean isBluetoothConnected(){
        if(this.idTechHelper == null)
            return false;
        return this.idTechHelper.isConnected();
    }

    public final String getConnectedBluetoothAddress(){
        if(this.connectedAddress == null)
            return "";
        return this.connectedAddress;
    }

    public final String getConnectedBluetoothName(){
        return "";
    }

    /**
     * Shows a wizard dialog that searches for a Bluetooth reader and pairs it.
     */
    public final void showBluetoothConnectPrompt(){
        // Starts false, and the same instance goes to both the Next-button listener and the
        // back-key listener.
        final AtomicBoolean canFinishWizard = new AtomicBoolean();
        canFinishWizard.set(false);
        // Set before the dialog exists, so a connection reported while it is open runs the
        // settings sequence instead of reporting attachment directly.
        this.wizardActive = true;
        // Emptied so that startDiscovery will scan again for this wizard session.
        this.discoveredDevices.clear();

        final ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(this);

        final Button nextButton = new Button(context);
        // The same list goes to the blink task and the discovery receiver, so both see each
        // other's changes.
        final LinkedList<Integer> linkingSteps = new LinkedList<Integer>();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
        builder.setCancelable(false);
        builder.setTitle("Bluetooth Linking Wizard");

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout holderView = new RelativeLayout(this.context);
        holderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        ViewPager pagerView = new ViewPager(this.context);
        pagerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
        final View page1View = inflater.inflate(ViewUtils.getResourceId(context, "layout", "bt_prompt_turn_on"), null);
        final View page2View = inflater.inflate(ViewUtils.getResourceId(context, "layout",
                "bt_prompt_connect"), null);
        ImageView holderOnView = (ImageView) page2View.findViewById(ViewUtils.getResourceId(this.context,
                "id", "bt_reader_holder_on"));
        ImageView holderOffView = (ImageView) page2View.findViewById(ViewUtils.getResourceId(this.context,
                "id", "bt_reader_holder_off"));
        TextView status = (TextView) page2View.findViewById(ViewUtils.getResourceId(this.context,
                "id", "wizard_status"));
        status.setText("Searching for Bluetooth Reader...");
        final LinearLayout helperText = (LinearLayout) page2View.findViewById(ViewUtils.getResourceId(this.context,
                "id", "wizard_helper"));
        // The helper panel starts hidden, and this view is handed to the blink task.
        helperText.setVisibility(View.GONE);

        Handler handler = new Handler();
        Timer timer = new Timer();
        LinkingBlinkTask linkingBlinkTask = new LinkingBlinkTask(this, handler, holderOffView,
                holderOnView, viewPagerAdapter, linkingSteps, helperText, status);
        // First run after 400 ms, then every 800 ms on the Timer's own thread; the Handler created
        // above on this thread is passed in with it.
        timer.schedule(linkingBlinkTask, 400, 800);

        // Page order matters: page 0 is the turn-on page, and page 1 is the connect page holding
        // the status and holder views.
        viewPagerAdapter.addPage(page1View);
        viewPagerAdapter.addPage(page2View);
        pagerView.setAdapter(viewPagerAdapter);
        pagerView.setOnTouchListener(new WizardTouchBlocker(this));
        pagerView.setOnPageChangeListener(new WizardPageChangeListener(this, viewPagerAdapter, nextButton));

        nextButton.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        nextButton.setText("Next");
        nextButton.setOnClickListener(new WizardNavigationListener(this, viewPagerAdapter,
                pagerView, canFinishWizard));
        nextButton.setBackgroundResource(ViewUtils.getResourceId(context,
                "drawable", "button_selector"));

        // Set params for Button
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextButton
                .getLayoutParams();
        // Pins the button to the bottom of the RelativeLayout; it is added after the pager, so it
        // is drawn above it.
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        nextButton.setLayoutParams(params);

        holderView.addView(pagerView);
        holderView.addView(nextButton);

        builder.setView(holderView);
        builder.setOnKeyListener(new WizardBackKeyListener(this, canFinishWizard));

        // The receiver is registered only while the wizard is open, and closeBluetoothPrompt
        // removes it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);

        this.discoveryReceiver = new BluetoothDiscoveryReceiver(this, linkingSteps,
                status);
        this.context.registerReceiver(this.discoveryReceiver, filter);
        // show() builds and displays the dialog; keeping the result lets closeBluetoothPrompt
        // dismiss it.
        promptDialog = builder.show();
    }

    public final void closeBluetoothPrompt(){
        // Cleared first, even when no dialog was shown, so later connections post message 1
        // directly.
        wizardActive = false;
        // Timer cancelling and receiver removal happen only when a dialog was shown. promptDialog
        // is not reset, so a second call repeats the dismiss.
        if(promptDialog!=null){
            promptDialog.dismiss();
            if (settingsTimer != null) {
                settingsTimer.cancel();
            }
            try {
                // Catching here covers a receiver that was never registered or was already
                // removed, which unregisterReceiver reports by throwing.
                context.unregisterReceiver(this.discoveryReceiver);
            } catch (Exception e) {
                // Nothing to do, there is no receiver to remove!
            }
        }
    }

    /**
     * Synchronized, so concurrent callers pair one at a time. It returns true once createBond has
     * been invoked, not when bonding completes; the bond-state change arrives later as a broadcast
     * that the wizard receiver listens for.
     */
    synchronized boolean pairDevice(BluetoothDevice device) {
        Toast.makeText(this.context, "Pairing Bluetooth Reader...", Toast.LENGTH_LONG)
                .show();
        try {
            // Discovery is cancelled first because an ongoing scan competes with the bonding
            // connection.
            bluetoothAdapter.cancelDiscovery();

            DebugLog.log("pairDevice(): Start Pairing...");
            // createBond is reached by reflection, so any failure, including a missing method,
            // lands in the catch and returns false.
            Method m = device.getClass().getMethod("createBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
            DebugLog.log("pairDevice(): Pairing finished.");
            return true;
        } catch (Exception e) {
            DebugLog.log("pairDevice(): " + e.getMessage());
            Toast.makeText(this.context,
                    "Unable to communicate with reader. Please try again.",
                    Toast.LENGTH_SHORT).show();
            return false;
        }
    }


    /**
     * Connect to Bluetooth reader using passed MAC address.
     * @param myDeviceAddress Valid MAC address of bluetooth reader to be connected
     */
    public final boolean connectToBluetoothReader(String myDeviceAddress) {
        // A missing reader object or a null or empty address is rejected: connectedAddress is
        // cleared and false is returned.
        if (this.idTechHelper == null || myDeviceAddress == null
                || myDeviceAddress.isEmpty()) {
            this.connectedAddress = null;
            DebugLog.log("Bluetooth address null error");
            return false;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address, and nothing
        // here catches it.
        BluetoothDevice device = this.bluetoothAdapter
                .getRemoteDevice(myDeviceAddress);

        this.idTechHelper.connect(device);
        // The address is recorded as soon as connect is requested. True means only that the
        // request was made; the outcome arrives later through onConnected, onMessage or
        // onConnectionLost.
        this.connectedAddress = myDeviceAddress;

        DebugLog.log("Bluetooth address: " + device.getAddress()
                + " | " + this.connectedAddress);

        return true;
    }


    public final void setDefaultBTMagSettings() {
        DebugLog.log("Setting default BT Mag settings...");
        // Set to 1 first, so the direct onCommandCompleted call below runs step 1; the argument 5
        // is only logged there.
        btSettingsCounter = 1;
        onCommandCompleted(5);
        /**
         * Starts the settings sequence through the success callback, which
         * continues with setDefaultSteps().
         */

        if (settingsTimer != null) {
            // Any earlier watchdog is cancelled so that a second call does not leave two running.
            settingsTimer.cancel();
        }
        settingsTimer = new Timer();
        ConnectionWatchdogTask connWatchdogTask = new ConnectionWatchdogTask(this);
        // Starts at once and repeats every 8000 ms until closeBluetoothPrompt or the next call
        // here cancels it.
        settingsTimer.schedule(connWatchdogTask, 0, 8000);
    }

    /**
     * Parses two hex digits per byte, high digit first; for example "1F" gives (1 << 4) + 15 = 31.
     * The string must have even length.
     */
    private static byte[] hexToBytes(String hexString) {
        int len = hexString.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            data[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
                    .digit(hexString.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Disconnects but keeps the reader object, so connectToBluetoothReader can still use it
     * afterwards.
     */
    public final void destroy(){
        if(this.idTechHelper != null)
        this.idTechHelper.disconnect();
    }

    private void initializeBluetoothReader() {

        DebugLog.log("initializeBluetoothReader");
        // An earlier reader object is disconnected and dropped before a new one replaces it.
        if (this.idTechHelper != null) {
            DebugLog.log("initializeBluetoothReader: mIdTechHelper is set");
            this.idTechHelper.disconnect();
            this.idTechHelper = null;
        }

        this.idTechHelper = new BluetoothCardReader(this.context);
        // Registers this instance so the reader's events reach the on* methods below.
        this.idTechHelper.setCallback(this);
    }

    // Restarts discovery; a new scan is only started while no devices have been found
    final void startDiscovery() {
        if (this.bluetoothAdapter.isDiscovering()) {
            this.bluetoothAdapter.cancelDiscovery();
        }
        // started stays false both when devices are already known and when the adapter refuses to
        // start a scan; both cases log false.
        boolean started = false;
        if (this.discoveredDevices.size() == 0) {
            started = this.bluetoothAdapter.startDiscovery();
        }
        DebugLog.log("Bluetooth discovery starting: " + started);
    }


    @Override
    public final void onConnected() {
        DebugLog.log("BT: onConnected");
        // During the wizard, the reader is configured first and step 7 of setDefaultSteps posts
        // message 1. Otherwise, message 1 is posted now.
        if (wizardActive) {
            setDefaultBTMagSettings();
        } else {
            Message message = messageHandler.obtainMessage(1);
            messageHandler.sendMessage(message);
        }
    }


    @Override
    public final void onMessage(int errorState, String errorMessage) {
        // Handle error case
        Message message = null;
        String state = "";
        // Maps status codes to message codes: 0 goes to 7, 2 and 3 both go to 13, and 1, 6 and 21
        // go to 12; any other code only logs. For example, errorState 3 logs ERROR_INVALID_ADDRESS
        // and posts 13.
        switch (errorState) {
            case 0: {
                state = "ERROR_UNSUPPORTED";
                message = messageHandler.obtainMessage(7);
                break;
            }
            case 1: {
                state = "ERROR_EXCEPTION";
                message = messageHandler.obtainMessage(12);
                break;
            }
            case 2: {
                state = "ERROR_NO_BLUETOOTH_DEVICE";
                message = messageHandler.obtainMessage(13);
                break;
            }
            case 3: {
                state = "ERROR_INVALID_ADDRESS";
                message = messageHandler.obtainMessage(13);
                break;
            }
            case 6: {
                state = "OPERATION_OK";
                message = messageHandler.obtainMessage(12);
                break;
            }
            case 21: {
                state = "OPERATION_FAILED";
                message = messageHandler.obtainMessage(12);
                break;
            }
            default:
                break;
        }

        DebugLog.log("BT: onConnectedError: " + state + ": " + errorMessage);

        if (message != null) {
            messageHandler.sendMessage(message);
        }
    }


    @Override
    public final void onConnectionLost() {
        DebugLog.log("BT: onDisconnected");

        // Reported as message 2, so the disconnect is handled on messageHandler's thread.
        Message message = messageHandler
                .obtainMessage(2);
        messageHandler.sendMessage(message);
    }


    @Override
    public final void onDataReceived(int command, byte[] data) {
        DebugLog.log("BT: onReceivedData");

        // Codes 0 to 3, 6 to 10 and 12 to 17 are ignored, and 18 carries the serial number. Every
        // other code, including 4, 5 and 11, is treated as possible swipe data.
        switch (command) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17: {
                break;
            }
            case 18: {
                // Drops two bytes from each end of the serial number response
                if (data == null || data.length < 4) {
                    // Data shorter than 4 bytes leaves serialNumber unchanged. For example, a
                    // 10-byte response keeps bytes 2 through 7, giving a 6-character string.
                    break;
                }
                byte[] buffer = new byte[data.length - 4];
                System.arraycopy(data, 2, buffer, 0,
                        data.length - 4);
                // Decoded with the platform default charset, like the swipe text below.
                serialNumber = new String(buffer);
                break;
            }
            default: {
                String str = new String(data);
                // Text of 12 characters or fewer is dropped with no message. Longer text posts
                // message 4 with the parsed Card, or message 5 when parsing returns null.
                if (str.length() > 12) {
                    Card card = parseCardData(data);
                    if (card == null) {
                        Message message = messageHandler
                                .obtainMessage(5);
                        messageHandler.sendMessage(message);
                        return;
                    }
                    Message message = messageHandler.obtainMessage(
                            4,
                            card);
                    messageHandler.sendMessage(message);
                }
                break;
            }
        }
    }

    /**
     * Splits the decoded text on '^' into at least three fields. The last 16 characters of the
     * first field are the card number, the second field is the name, and the first four characters
     * of the third field are the expiry as YYMM.
     */
    private static Card parseCardData(byte[] cardData) {
        DebugLog.log("cardData: " + cardData);
        String strMsrData = new String(cardData);
        DebugLog.log("!!strMsrData received");
        String dataHex = DebugLog.toHexString(cardData);
        DebugLog.log("cardData in HEX: " + dataHex.length() + " characters");
        // cvc stays empty and goes to the Card unchanged.
        String cvc = "";
        String lastFour = "";

        // A copy of the full raw bytes is attached to the Card at the end.
        byte[] rawData = new byte[cardData.length];
        System.arraycopy(cardData, 0, rawData, 0, cardData.length);

        String maskedCC;
        String nameString;

        String[] fields = strMsrData.split("\\^");
        // Null is returned for fewer than three fields, a first field under 16 characters or a
        // third field under 4, which keeps the substrings below in range.
        if (fields.length < 3 || fields[0].length() < 16
                || fields[2].length() < 4) {
            return null;
        }

        String field;
        field = fields[0];
        // Example: a first field of "%B1234567890123456" becomes "1234567890123456", so lastFour
        // is "3456" and the prefix "1234" picks the card type.
        field = field.substring(field.length() - 16, field.length());

        DebugLog.log(field.substring(0,4));
        lastFour = field.substring(field.length() - 4, field.length());
        String cardType = field.substring(0, 4);
        DebugLog.log(cardType);

        // No space goes before the last four, giving for example "**** **** ****3456".
        maskedCC = "**** **** ****" + lastFour;
        // Name parts separated by '/' are reversed and each is followed by a space, so "DOE/JANE"
        // gives "JANE DOE " with a trailing space.
        String[] nameArray = fields[1].split("/");
        StringBuilder sb = new StringBuilder(nameArray.length);
        for (int i = nameArray.length - 1; i >= 0; i--) {
            sb.append(nameArray[i]);
            sb.append(" ");
        }
        nameString = sb.toString();

        field = fields[2];
        // Example: a third field starting "2712" gives year 27 and month 12; non-digit characters
        // make valueOf throw, and null is returned.
        field = field.substring(0, 4);
        Integer month;
        Integer year;
        try {
            month = Integer.valueOf(field.substring(2, 4));
            year = Integer.valueOf(field.substring(0, 2));
        } catch (NumberFormatException e) {
            return null;
        }
        Card card = new Card(maskedCC, month, year, cvc, nameString, lastFour, CardValidator.getCardTypeFromPrefix(cardType));
        card.setRawData(rawData);
        return card;
    }

    @Override
    public final void onCommandFailed() {
        // Only logs; setDefaultSteps is not called, so the sequence waits for the next
        // onCommandCompleted.
        DebugLog.log("BT: onReceivedFailed");
    }


    @Override
    public final void onCommandCompleted(int command) {
        DebugLog.log("BT: onReceivedSuccess : " + command
                + ". btSettingsCounter: " + btSettingsCounter);
        // Every completed command advances the sequence while btSettingsCounter is between 1 and
        // 7, not only commands sent by the sequence.
        setDefaultSteps();
    }

    final void setDefaultSteps() {

        DebugLog.log("setDefaultSteps. btSettingsCounter: "
                + btSettingsCounter);

        if (this.idTechHelper == null) {
            return;
        }

        // Each case sends one command and bumps the counter, and the next onCommandCompleted runs
        // the following case. Trace: counter 1 sends the status request and becomes 2, completion
        // runs case 2, and so on until case 7 posts 14 and sets 8, after which calls do nothing.
        switch (btSettingsCounter) {
            case 1: {
                DebugLog.log("Enabling reader");
                idTechHelper.requestStatus(0x31); // Enable the reader
                btSettingsCounter++;
                break;
            }
            case 2: {
                DebugLog.log("Setting track data");
                idTechHelper.setTrackRequirement(0x33);
                btSettingsCounter++;
                break;
            }
            case 3: {
                DebugLog.log("Setting encryption");
                idTechHelper
                        .setEncryption(0x31); // Enable
                // encryption
                btSettingsCounter++;
                break;
            }
            case 4: {
                idTechHelper.setDecodeOption(0x31);
                btSettingsCounter++;
                break;
            }
            case 5: {
                // The counter advances before sending, so a failed send leaves it at 6 with the
                // reader disconnected.
                btSettingsCounter++;
                String encodingStr = "025385013103E7";
                DebugLog.log("Encoding command...");

                // The fixed command bytes come from the hex string through hexToBytes.
                byte[] encoding = hexToBytes(encodingStr);
                boolean sendResult = idTechHelper.sendBytes(encoding);
                if (!sendResult) {
                    DebugLog.log("Encoding command failed to send! Please check status of BT Reader.");

                    // After a failed send the reader is disconnected, and no later step is
                    // triggered from here.
                    idTechHelper.disconnect();
                    return;
                }
                break;
            }
            case 6: {
                // As in step 5, the counter moves to 7 before sending, so a failed send leaves it
                // there with the reader disconnected.
                btSettingsCounter++;
                DebugLog.log("ExpirationDate command...");
                String expirationDateStr = "02535001310332";
                byte[] expirationDate = hexToBytes(expirationDateStr);
                boolean sendResult = idTechHelper.sendBytes(expirationDate);
                if (!sendResult) {
                    DebugLog
                            .log("ExpirationDate command failed to send! Please check status of BT Reader.");
                    idTechHelper.disconnect();
                    return;
                }

                break;
            }
            case 7: {
                DebugLog.log("BT default settings completed");

                messageHandler.sendMessage(messageHandler
                        .obtainMessage(14));

                // The counter reaches 8 here, which ends the sequence until
                // setDefaultBTMagSettings resets it.
                btSettingsCounter++;

                // In the wizard, attachment (message 1) is reported only now, right after message
                // 14.
                if (wizardActive) {
                    messageHandler.sendMessage(messageHandler
                            .obtainMessage(1));

                }

                break;
            }
            default:
                break;
        }
    }
}
