package magreader.sdk.core;

import android.util.Log;

import com.ralnenor.models.CardFlight;

/**
 * The library's log, written only while logging is enabled through CardFlight.setLogging, and
 * the byte helpers the reader drivers share.
 */
public final class DebugLog {

    private static final String TAG = "DebugLog";

    private DebugLog() {
    }

    public static void log(String message) {
        // A null logging value counts as off, the same as false.
        if (Boolean.TRUE.equals(CardFlight.getInstance().logging)) {
            // String.valueOf logs a null message as "null" rather than handing null to Log.
            Log.i(TAG, String.valueOf(message));
        }
    }

    public static void debug(String message) {
        if (Boolean.TRUE.equals(CardFlight.getInstance().logging)) {
            Log.d(TAG, String.valueOf(message));
        }
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static String toHexString(byte[] data) {
        StringBuilder builder = new StringBuilder();
        for (byte b : data) {
            // The mask gives 0 to 255, so each byte becomes exactly two digits: {10, -1} gives
            // "0AFF".
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }

    /**
     * XOR of all bytes: the last byte of a reader frame.
     */
    public static byte checksum(byte[] data) {
        // An empty array gives 0. For 2, 83, 23, 1, 65, 3 the XOR is 5, which is the frame's final
        // byte.
        byte sum = 0;
        for (byte b : data) {
            sum ^= b;
        }
        return sum;
    }
}
