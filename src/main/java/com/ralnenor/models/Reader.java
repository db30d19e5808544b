package com.ralnenor.models;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.interfaces.CardFlightUniMagReaderMsg;
import com.ralnenor.util.CardValidator;
import com.ralnenor.util.ProfileDatabase;

import device.config.DeviceConfig;
import magreader.sdk.core.DebugLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A class for communicating with an external CardFlight magstripe reader.
 * <p>
 * When you create a new instance of this class, be sure to {@link #destroy()}  it when you're done
 * with it in order to release resources.
 * </p>
 */
@SuppressWarnings("unused")
public final class Reader implements CardFlightUniMagReaderMsg {
    /**
     * The instance of the UniMag library used to communicate with the device
     */
    CardFlightUniMag uniMag = null;

    /**
     * The Android application context in which the reader is being used
     */
    private Context context;

    /**
     * The methods that should be called based on various events in the device
     */
    CardFlightDeviceHandler deviceHandler;

    /**
     * A flag indicating whether the reader is currently connected, or not
     */
    boolean readerConnected = false;

    /**
     * The listener that should be called for various event related to the auto-config process
     */
    CardFlightAutoConfigHandler autoConfigHandler;

    /**
     * A flag for tracking whether auto-config is in process, or not
     */
    boolean autoConfigRunning = false;

    /**
     * A flag to track whether a requested auto-config has been aborted, or not
     */
    boolean autoConfigAborted = false;

    /**
     * A variable to keep track of the current progress of a running auto-config task
     */
    int autoConfigProgress = 0;

    /**
     * The serial number of the currently connected magstripe reader
     */
    public static String serialNumber = "";

    /**
     * The Android message handler used for the device
     */
    private Handler eventHandler = new ReaderMessageHandler(this, Looper.getMainLooper());

    /**
     * The currently active profile for the device
     */
    DeviceConfig activeProfile = null;

    /**
     * The database used to store a profile, if available
     */
    private ProfileDatabase profileDatabase = null;

    /**
     * Creates a new instance of this class
     *
     * @param appContext    The application context in which this reader is created
     * @param deviceHandler The implementation of the {@link CardFlightDeviceHandler} methods that should be called from the reader
     */
    public Reader(Context appContext, CardFlightDeviceHandler deviceHandler) {
        context = appContext;
        this.deviceHandler = deviceHandler;
        autoConfigAborted = false;
        // Runs last so the UniMag instance and its config load see the context and handler already
        // set.
        resetUniMag();
    }

    /**
     * Creates a new instance of this class with support for the auto-config process
     *
     * @param appContext            The application context in which this reader is created
     * @param deviceHandler         The implementation of the {@link CardFlightDeviceHandler} methods that should be called from the reader
     * @param autoConfigHandler     The implementation of the {@link CardFlightAutoConfigHandler} methods that should be called as the auto-config process runs
     */
    public Reader(Context appContext, CardFlightDeviceHandler deviceHandler, CardFlightAutoConfigHandler autoConfigHandler) {
        context = appContext;
        this.deviceHandler = deviceHandler;
        // A null auto-config handler leaves profileDatabase null, so stored profiles are never
        // used and auto-config cannot start.
        if (autoConfigHandler != null) {
            this.autoConfigHandler = autoConfigHandler;
            autoConfigAborted = false;

            DebugLog.log("Setting up ProfileDatabase...");
            profileDatabase = new ProfileDatabase(context);
            profileDatabase.open();
        }
        resetUniMag();
    }

    /**
     * Instructs the connected device that a swipe is starting
     * <p>
     * Swiping a card on the connected device during a session will force the {@link #onReceiveMsgCardData(byte, byte[])} callback to be called.
     * </p>
     */
    @SuppressWarnings("SameParameterValue")
    public final void beginSwipe() {
        // When disconnected, the disconnect event (message 2) is posted, but the swipe is still
        // started on the UniMag instance.
        if (!readerConnected) {
            eventHandler.sendMessage(eventHandler.obtainMessage(2));
        }
        uniMag.startSwipeCard();
    }

    /**
     * Sets the duration for which this reader should allow card swipe attempts
     *
     * @param seconds The duration in which a reader should listen for swipe events
     */
    public final void setSwipeTimeoutDuration(int seconds) {
        // Calls made while disconnected are dropped without notice; resetUniMag sets a 20 second
        // default.
        if (readerConnected) {
            uniMag.setSwipeTimeout(seconds);
        }
    }

    /**
     * Returns whether or not the auto-config process is currently running
     *
     * @return true if the auto-config is currently in process, otherwise false
     */
    public final boolean isAutoConfigRunning() {
        return autoConfigRunning;
    }

    /**
     * Loads an active profile into the reader in an attempt to get the device configured
     */
    public final void loadAutoConfigProfile() {
        DebugLog.log("Loading profile from database");
        // A profile already held in memory is reused rather than reloaded from the database.
        if (activeProfile == null && profileDatabase != null) {
            activeProfile = profileDatabase.loadProfile();
        }
        DebugLog.log("Auto config profile is loading. Profile: " + activeProfile);
        new ProfileLoadTask(this).execute(uniMag);
    }

    /**
     * Recreates the UniMag instance and loads either the stored auto-config profile or the bundled configuration
     */
    private void resetUniMag() {
        // The old instance is unregistered before release so it cannot deliver callbacks into this
        // reader after a reset.
        if (uniMag != null) {
            uniMag.unregisterListener();
            uniMag.release();
            uniMag = null;
        }

        uniMag = new CardFlightUniMag(this, context);
        uniMag.setLoggingEnabled(true);
        uniMag.setSwipeTimeout(20);
        uniMag.registerListener();

        // A stored auto-config profile takes priority; otherwise the bundled config file is copied
        // out and loaded.
        if (profileDatabase != null && profileDatabase.hasProfile()) {
            loadAutoConfigProfile();
        } else {
            String pathToProfile = null;
            // Each call rewrites the config file; pathToProfile stays null when the copy failed.
            String profileFilename = copyConfigToFiles();
            if (fileExists(profileFilename)) {
                pathToProfile = copyConfigToFiles();
            }

            DebugLog.log("Config exists: " + (fileExists(copyConfigToFiles())));

            // Above HONEYCOMB the config loads in a background task; on older versions it loads on
            // the calling thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                new ConfigLoadTask(this, pathToProfile)
                        .execute(uniMag);
            } else {
                DebugLog.log("Loading config in foreground");
                uniMag.setFilePath(pathToProfile);
                uniMag.loadConfig(true);
            }
        }
    }

    /**
     * Disconnect and release all resources associated with this reader
     * <p>
     * It is recommended that you disconnection and release resources associated with a reader when
     * restarting the process, otherwise the resources will be leaked.
     * </p>
     */
    public final void destroy() {
        // The database is closed only when a UniMag instance exists.
        if (uniMag != null) {
            uniMag.release();
            uniMag.unregisterListener();

            if (profileDatabase != null) {
                profileDatabase.close();
            }
        }
    }

    @Override
    public final void onReceiveMsgCardData(byte track, byte[] trackData) {
        String strMsrData = null;
        // Bit 0x04 of track is isolated; both branches below build the same string from trackData,
        // so strMsrData is never null here.
        byte btDecodingError = (byte) (track & 0x04);
        if (btDecodingError == 0)
            strMsrData = new String(trackData);
        if (btDecodingError == 0x04)
            strMsrData = new String(trackData);

        DebugLog.log("!!strMsrData received");

        Card card = null;
        byte[] rawData = new byte[trackData.length];
        System.arraycopy(trackData, 0, rawData, 0, trackData.length);

        // Fields are split on '^'; fewer than three fields leaves card null and reports a failed
        // swipe (message 5).
        String[] data = strMsrData.split("\\^");
        if (data.length >= 3) {

            // The first four digits after the "%B" start sentinel give the type passed to
            // CardType; a field too short or not numeric leaves card null, a failed swipe.
            try {
                String cdtType = data[0].substring(2, 6);
                String lastFour = data[0].substring(data[0].length() - 4, data[0].length());
                String cdtNumber = "**** **** ****" + lastFour;

                // A name "DOE/JOHN" is reversed to "JOHN DOE " with a trailing space.
                String[] holdersNames = data[1].split("/");
                StringBuilder holdersName = new StringBuilder(holdersNames.length);
                for (int i = holdersNames.length - 1; i >= 0; i--) {
                    holdersName.append(holdersNames[i]).append(" ");
                }

                // The third field starts YYMM, so "2512" gives year 25 and month 12.
                String mmyy = data[2].substring(0, 4);
                Integer month = Integer.valueOf(mmyy.substring(2, 4));
                Integer year = Integer.valueOf(mmyy.substring(0, 2));
                card = new Card(cdtNumber, month, year, "", holdersName.toString(), lastFour, CardValidator.getCardTypeFromPrefix(cdtType));
                card.setRawData(rawData);
            } catch (IndexOutOfBoundsException | NumberFormatException e) {
                card = null;
            }
        }

        if (card == null) {
            eventHandler.sendMessage(eventHandler.obtainMessage(5));
            return;
        }

        eventHandler.sendMessage(eventHandler.obtainMessage(4, card));
    }

    @Override
    public final void onReceiveMsgToCalibrateReader() {
        DebugLog.log("onReceiveMsgToCalibrateReader called!");
        eventHandler.sendMessage(eventHandler.obtainMessage(7));
    }

    @Override
    public final void onReceiveMsgConnected() {
        DebugLog.log("onReceiveMsgConnected");
        readerConnected = true;
        autoConfigRunning = false;
        eventHandler.sendMessage(eventHandler.obtainMessage(1));
    }

    @Override
    public final void onReceiveMsgDisconnected() {
        DebugLog.log("onReceiveMsgDisconnected");
        readerConnected = false;
        autoConfigRunning = false;
        eventHandler.sendMessage(eventHandler.obtainMessage(2));
    }

    @Override
    public final void onReceiveMsgTimeout(final String lastCall) {
        DebugLog.log("onReceiveMsgTimeout : " + lastCall);
        // The timeout text decides the event: reader 8, swipe 6, auto-config 11, anything else 7.
        if (lastCall.contains("UniMag reader")) {
            eventHandler.sendMessage(eventHandler.obtainMessage(8));
        } else if (lastCall.contains("swipe card")) {
            eventHandler.sendMessage(eventHandler.obtainMessage(6));
        } else if (lastCall.contains("Auto Config")) {
            eventHandler.sendMessage(eventHandler.obtainMessage(11));
        } else {
            eventHandler.sendMessage(eventHandler.obtainMessage(7));
        }
    }

    @Override
    public final void onReceiveMsgToConnect() {
        DebugLog.log("onReceiveMsgToConnect");
        eventHandler.sendMessage(eventHandler.obtainMessage(12));
    }

    @Override
    public final void onReceiveMsgToSwipeCard() {
        DebugLog.log("onReceiveMsgToSwipeCard");
        eventHandler.sendMessage(eventHandler.obtainMessage(3));
    }

    @Override
    public final boolean getUserGrant(int requiredAction, String message) {
        DebugLog.log("getUserGrant(): type: " + requiredAction + " message: " + message);

        boolean resultFlag;
        // Actions 0, 2 and 4 are granted; 1 and 3 are refused and also post message 7; unknown
        // actions are refused.
        switch (requiredAction) {
            case 0:
                resultFlag = true;
                break;
            case 1:
                resultFlag = false;
                eventHandler.sendMessage(eventHandler.obtainMessage(7));
                break;
            case 2:
                resultFlag = true;
                break;
            case 3:
                resultFlag = false;
                eventHandler.sendMessage(eventHandler.obtainMessage(7));
                break;
            case 4:
                resultFlag = true;
                break;
            default:
                resultFlag = false;
                break;
        }

        return resultFlag;
    }

    @Override
    public final void onReceiveMsgFailureInfo(String lastStepForFailure) {
        DebugLog.log("onReceiveMsgFailureInfo: " + lastStepForFailure);
        // A failure retries with the stored profile when there is one, else it reports message 7.
        if (profileDatabase != null && profileDatabase.hasProfile()) {
            loadAutoConfigProfile();
        } else {
            eventHandler.sendMessage(eventHandler.obtainMessage(7));
        }
    }

    @Override
    public final void onReceiveMsgCommandResult(int commandAction, byte[] dataBuffer) {
        DebugLog.log("onReceiveMsgCommandResult called. commandId: " + commandAction);
        // For command 7, the bytes between the leading 0x06 0x02 and the last two bytes become the
        // serial number; a buffer under two bytes throws.
        if ((commandAction == 7) && (0x06 == dataBuffer[0]) && (0x02 == dataBuffer[1]) && (0x03 == dataBuffer[dataBuffer.length - 2])) {
            byte[] serialData = new byte[dataBuffer.length - 4];
            System.arraycopy(dataBuffer, 2, serialData, 0, dataBuffer.length - 4);
            serialNumber = new String(serialData);
        }
    }

    @Override
    public final void startReaderSetup() {
        DebugLog.log("onAuxiliaryConnected");
        eventHandler.sendMessage(eventHandler.obtainMessage(0));
        // new Handler() binds to the calling thread's looper, so this must run on a looper thread.
        Handler delayHandler = new Handler();
        delayHandler.postDelayed(new AuxiliaryDelayRunnable(this), 5000);
    }

    /**
     * Copies the bundled cardflight.xml into private app storage and returns its absolute path, or
     * null on any error.
     */
    private String copyConfigToFiles() {
        String configAbsFileName = null;
        String fileName = "cardflight.xml";

        try {
            InputStream inputStream = Reader.class.getClassLoader().getResourceAsStream("com/ralnenor/" + fileName);

            // The resource is read to its end; available() and a single read may give only part.
            ByteArrayOutputStream content = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            for (int read; (read = inputStream.read(chunk)) != -1; ) {
                content.write(chunk, 0, read);
            }
            byte[] buffer = content.toByteArray();
            inputStream.close();

            // Any previous copy is deleted first so the bundled version always replaces it.
            context.deleteFile(fileName);
            FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
            fos.write(buffer);
            fos.close();

            File storageDir = context.getFilesDir();
            configAbsFileName = storageDir.getParent() + File.separator + storageDir.getName() + File.separator + fileName;
        } catch (Exception ex) {
            DebugLog.log("GetXML Error :" + ex.getLocalizedMessage());
            ex.printStackTrace();
        }
        return configAbsFileName;
    }

    private static boolean fileExists(String fileName) {
        boolean isValid = true;

        if (fileName == null)
            return false;

        File file = new File(fileName);
        if (!file.exists())
            isValid = false;

        return isValid;
    }

    public final void startAutoConfigProcess() {
        autoConfigAborted = false;
        startAutoConfigInternal();
    }

    final void startAutoConfigInternal() {
        // Runs only with an auto-config handler and after no abort; otherwise it just logs.
        if (autoConfigHandler != null && !autoConfigAborted) {
            DebugLog.log("Starting AutoConfigProcess");
            autoConfigProgress = 0;
            String pathToProfile = copyConfigToFiles();
            if (!fileExists(pathToProfile)) {
                pathToProfile = null;
            }

            DebugLog.log("AutoConfigProcess filename: " + pathToProfile);
            // A null path is passed when the config copy failed.
            uniMag.startAutoConfig(pathToProfile);
        } else {
            DebugLog.log("Unable to start AutoConfigProcess -- AutoConfigHanlder not configured");
        }
    }

    /**
     * Ends a running auto-config; an aborted one is not started again by a later "not supported"
     * event.
     */
    final void stopAutoConfig(boolean aborted) {
        uniMag.stopAutoConfig();
        autoConfigRunning = false;
        autoConfigAborted = aborted;
    }

    @Override
    public final void onReceiveMsgAutoConfigProgress(final int progress) {
        DebugLog.log("onReceiveMsgAutoConfigProgress 1: " + progress);
        // Progress events are what mark auto-config as running; connect and disconnect clear the
        // flag.
        autoConfigRunning = true;
        autoConfigProgress = progress;
        eventHandler.sendMessage(eventHandler.obtainMessage(9));
    }

    @Override
    public final void onReceiveMsgAutoConfigCompleted(final DeviceConfig profile) {
        DebugLog.log("A profile has been found, trying to connect...");
        autoConfigRunning = false;
        autoConfigProgress = 100;

        activeProfile = profile;
        // profileDatabase exists only when the auto-config constructor got a handler.
        profileDatabase.setProfile(profile);
        profileDatabase.saveProfile();
        eventHandler.sendMessage(eventHandler.obtainMessage(10));
    }
}
