/*
 * Stand-in for the audio-jack card reader maker's SDK (a device), which is not available here.
 * It holds only the members the library calls and answers through the listener as an attached
 * reader would: connect reports connecting, then connected once a config or profile is loaded;
 * a swipe request asks for the swipe; auto-config reports progress, then the profile it found;
 * the serial number request answers as command 7. Swipes, timeouts and unplugging come from the
 * caller, as the device would send them.
 */
package reader.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.w3c.dom.Element;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import device.config.DeviceConfig;

public class SwipeReader {
    private static final String TAG = "SwipeReader";
    private static final int AUTO_CONFIG_STEP_MS = 500;

    private final ReaderMessageListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private volatile String filePath;
    private volatile DeviceConfig config;
    private boolean loggingEnabled;
    private boolean listening;
    private boolean connected;
    private int swipeTimeout;
    private String serialNumber = "RDR0001234";

    public SwipeReader(Context context, ReaderMessageListener listener) {
        this.listener = listener;
    }

    public void setLoggingEnabled(boolean enabled) {
        loggingEnabled = enabled;
    }

    public void setSwipeTimeout(int seconds) {
        swipeTimeout = seconds;
    }

    public boolean registerListener() {
        listening = true;
        return true;
    }

    public void unregisterListener() {
        listening = false;
    }

    public void release() {
        stopAutoConfig();
        connected = false;
        config = null;
    }

    public void setFilePath(String path) {
        filePath = path;
    }

    /** Uses a profile found by auto-config in place of the config file. */
    public void setFilePath(DeviceConfig profile) {
        config = profile;
        log("profile loaded");
    }

    /** Loads the config file set by setFilePath; false when it is missing or unreadable. */
    public boolean loadConfig(boolean forceReload) {
        config = readConfig(filePath);
        log("config loaded: " + (config != null));
        return config != null;
    }

    public void connect() {
        if (!listening) {
            return;
        }
        listener.onReceiveMsgToConnect();
        if (config == null) {
            listener.onReceiveMsgFailureInfo("No reader config loaded");
            return;
        }
        connected = true;
        listener.onReceiveMsgConnected();
    }

    public void startSwipeCard() {
        if (connected) {
            log("waiting " + swipeTimeout + " s for a swipe");
            listener.onReceiveMsgToSwipeCard();
        }
    }

    /** Answers with command 7: ACK, STX, the serial number, ETX and the XOR of the bytes before. */
    public void requestSerialNumber() {
        if (!connected) {
            return;
        }
        byte[] serial = serialNumber.getBytes();
        byte[] frame = new byte[serial.length + 4];
        frame[0] = 0x06;
        frame[1] = 0x02;
        System.arraycopy(serial, 0, frame, 2, serial.length);
        frame[frame.length - 2] = 0x03;
        for (int i = 0; i < frame.length - 1; i++) {
            frame[frame.length - 1] ^= frame[i];
        }
        listener.onReceiveMsgCommandResult(7, frame);
    }

    /** Tries the config file's settings in steps; the progress and the result come later. */
    public void startAutoConfig(String path) {
        stopAutoConfig();
        final DeviceConfig candidate = readConfig(path);
        if (candidate == null) {
            listener.onReceiveMsgFailureInfo("Auto Config: no config to start from");
            return;
        }
        for (int step = 1; step <= 4; step++) {
            final int progress = step * 25;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onReceiveMsgAutoConfigProgress(progress);
                    if (progress == 100) {
                        listener.onReceiveMsgAutoConfigCompleted(candidate);
                    }
                }
            }, step * AUTO_CONFIG_STEP_MS);
        }
    }

    public void stopAutoConfig() {
        handler.removeCallbacksAndMessages(null);
    }

    private DeviceConfig readConfig(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            Element profile = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new File(path)).getElementsByTagName("profile").item(0);
            DeviceConfig loaded = new DeviceConfig();
            loaded.setSampleRate(Integer.parseInt(profile.getAttribute("sample_rate")));
            loaded.setOutputRate(Integer.parseInt(profile.getAttribute("output_rate")));
            loaded.setBufferSize(Integer.parseInt(profile.getAttribute("buffer_size")));
            loaded.setBaudRate(Integer.parseInt(profile.getAttribute("baud_rate")));
            return loaded;
        } catch (Exception e) {
            log("unreadable config " + path + ": " + e);
            return null;
        }
    }

    private void log(String message) {
        if (loggingEnabled) {
            Log.d(TAG, message);
        }
    }
}
