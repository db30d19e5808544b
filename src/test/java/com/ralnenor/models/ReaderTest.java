/*
 * Drives Reader through the callbacks its card reader would send and checks which
 * CardFlightDeviceHandler and CardFlightAutoConfigHandler events follow, in order. The Events
 * recorder appends each callback's name to a list, and tests compare the whole list or its last
 * entry. Time is simulated: idle runs what is due on the main looper, wait advances the paused
 * clock, and background tasks run at once on the calling thread. Reader.serialNumber is static, so
 * its value carries across Reader instances and tests.
 */
package com.ralnenor.models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.ralnenor.interfaces.CardFlightAutoConfigHandler;
import com.ralnenor.interfaces.CardFlightDeviceHandler;
import com.ralnenor.util.CardType;
import com.ralnenor.util.ProfileDatabase;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class ReaderTest {

    /**
     * A track with number, name and expiry fields, used as the successful swipe.
     */
    private static final byte[] TRACK = "%B4111111111111111^DOE/JOHN^2512101?".getBytes();

    private Activity activity;
    /**
     * JUnit creates a new test object for each test, so each test starts with an empty list.
     */
    private final Events events = new Events();

    @Before
    public void setUp() {
        // Background tasks run when they are started, their results arrive through the looper
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // setup takes the activity through create, start and resume, so it can send broadcasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void wait(int millis) {
        // Advances the main looper's clock by millis, running delayed tasks as they come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private void plugIn() {
        // A headset-plug broadcast with state 1 is the signal this test uses for plugging in the
        // reader.
        activity.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle();
    }

    @Test
    public void pluggedReaderAttachesAndReadsASwipe() {
        Reader reader = new Reader(activity, events);
        // After one looper pass the constructor has written cardflight.xml into the app's files
        // directory.
        idle();
        assertTrue(new File(activity.getFilesDir(), "cardflight.xml").isFile());

        plugIn();
        assertEquals(Arrays.asList("readerIsConnecting"), events.names);
        // The attach arrives only once the clock has moved 5000 ms, and it brings the serial
        // number.
        wait(5000);
        assertEquals(Arrays.asList("readerIsConnecting", "readerIsAttached"), events.names);
        assertEquals("RDR0001234", Reader.serialNumber);

        reader.beginSwipe();
        // Flag 0 with a full track yields a card masked to its last four, with name and expiry
        // taken from the track.
        reader.onReceiveMsgCardData((byte) 0, TRACK);
        idle();
        assertEquals(Arrays.asList("readerIsConnecting", "readerIsAttached", "deviceBeginSwipe",
                "readerCardResponse"), events.names);
        assertEquals("**** **** ****1111", events.card.getCardNumber());
        assertEquals("1111", events.card.getLast4());
        assertEquals(CardType.VISA, events.card.getCardType());
        assertEquals("JOHN DOE ", events.card.getName());
        assertEquals(12, events.card.getExpirationMonth());
        assertEquals(25, events.card.getExpirationYear());

        reader.onReceiveMsgDisconnected();
        idle();
        // A disconnect reports readerIsDisconnected and clears the static serial number.
        assertEquals("readerIsDisconnected", events.last());
        assertEquals("", Reader.serialNumber);

        // After destroy a plug broadcast produces no event, so the last entry is still the
        // disconnect.
        reader.destroy();
        plugIn();
        assertEquals("readerIsDisconnected", events.last());
    }

    @Test
    public void swipeFailuresAndTimeoutsReachTheirCallbacks() {
        Reader reader = new Reader(activity, events);
        // The first track lacks name and expiry fields and fails; the second has them but comes
        // with flag 4 and fails too.
        reader.onReceiveMsgCardData((byte) 0, "%B4111111111111111?".getBytes());
        reader.onReceiveMsgCardData((byte) 4, "%B4111111111111111^DOE/JOHN^25?".getBytes());
        // Each message maps to its own callback: the swipe-card text to deviceSwipeTimeout, the
        // did-not-answer text to readerTimeout, and an unrecognized text to deviceNotSupported.
        reader.onReceiveMsgTimeout("Timeout waiting for swipe card");
        reader.onReceiveMsgTimeout("UniMag reader did not answer");
        reader.onReceiveMsgTimeout("Unknown step");
        // With no auto-config handler given, the calibrate request reports deviceNotSupported
        // instead of starting auto-config.
        reader.onReceiveMsgToCalibrateReader();
        idle();

        assertEquals(Arrays.asList("deviceSwipeFailed", "deviceSwipeFailed", "deviceSwipeTimeout", "readerTimeout",
                "deviceNotSupported", "deviceNotSupported"), events.names);
    }

    @Test
    public void beginSwipeWhileDisconnectedReportsTheDisconnect() {
        Reader reader = new Reader(activity, events);
        // With no reader attached, beginSwipe reports readerIsDisconnected and no
        // deviceBeginSwipe.
        reader.beginSwipe();
        idle();

        assertEquals(Arrays.asList("readerIsDisconnected"), events.names);
    }

    @Test
    public void userGrantRefusesActionsOneAndThree() {
        Reader reader = new Reader(activity, events);

        assertTrue(reader.getUserGrant(0, "connect"));
        assertTrue(reader.getUserGrant(2, "volume"));
        assertTrue(reader.getUserGrant(4, "power"));
        // Actions 1 and 3 are refused with deviceNotSupported; action 9 is refused with no event,
        // which is why only two events follow.
        assertFalse(reader.getUserGrant(1, "unsupported phone"));
        assertFalse(reader.getUserGrant(3, "unsupported phone"));
        assertFalse(reader.getUserGrant(9, "unknown"));
        idle();
        assertEquals(Arrays.asList("deviceNotSupported", "deviceNotSupported"), events.names);
    }

    @Test
    public void onlyACommandSevenFrameSetsTheSerialNumber() {
        Reader reader = new Reader(activity, events);
        // Cleared because the static field may still hold a serial set by another test.
        Reader.serialNumber = "";

        // Each refused frame differs from the accepted one below in a single place: the command
        // number, the first byte or the fifth byte.
        reader.onReceiveMsgCommandResult(6, new byte[] {6, 2, 'A', 'B', 3, 0});
        reader.onReceiveMsgCommandResult(7, new byte[] {21, 2, 'A', 'B', 3, 0});
        reader.onReceiveMsgCommandResult(7, new byte[] {6, 2, 'A', 'B', 0, 0});
        assertEquals("", Reader.serialNumber);

        reader.onReceiveMsgCommandResult(7, new byte[] {6, 2, 'A', 'B', 3, 0});
        // The frame's two letter bytes become the serial number, "AB".
        assertEquals("AB", Reader.serialNumber);
    }

    @Test
    public void autoConfigReportsProgressThenUsesTheFoundProfile() {
        // The third argument is the auto-config handler; events fills both handler roles.
        Reader reader = new Reader(activity, events, events);
        idle();

        reader.startAutoConfigProcess();
        // Within 2000 simulated ms progress climbs to 100 in steps of 25, then auto-config
        // finishes.
        wait(2000);

        assertEquals(Arrays.asList("autoConfigProgressUpdate 25", "autoConfigProgressUpdate 50",
                "autoConfigProgressUpdate 75", "autoConfigProgressUpdate 100", "autoConfigFinished"), events.names);
        assertFalse(reader.isAutoConfigRunning());
        // The profile found by auto-config becomes active: sample rate 48000, baud rate 9600.
        assertEquals(48000, reader.activeProfile.getSampleRate());
        assertEquals(9600, reader.activeProfile.getBaudRate());
    }

    @Test
    public void timeoutDuringAutoConfigFailsIt() {
        Reader reader = new Reader(activity, events, events);
        reader.startAutoConfigProcess();
        wait(600);
        // A swipe timeout during auto-config fails it instead of reaching deviceSwipeTimeout,
        // which is absent from the list.
        reader.onReceiveMsgTimeout("Timeout waiting for swipe card");
        wait(3000);

        assertEquals(Arrays.asList("autoConfigProgressUpdate 25", "autoConfigFailed"), events.names);
        assertFalse(reader.isAutoConfigRunning());

        reader.startAutoConfigProcess();
        wait(600);
        // This message fails the run as well and sets autoConfigAborted.
        reader.onReceiveMsgTimeout("Auto Config timed out");
        wait(3000);
        assertEquals("autoConfigFailed", events.last());
        assertTrue("an aborted auto-config is not restarted", reader.autoConfigAborted);
    }

    @Test
    public void notSupportedStartsAutoConfigWhenAHandlerIsSet() {
        Reader reader = new Reader(activity, events, events);
        // With an auto-config handler set, the calibrate request starts auto-config, whose first
        // progress step arrives within 600 ms.
        reader.onReceiveMsgToCalibrateReader();
        wait(600);

        assertEquals(Arrays.asList("autoConfigProgressUpdate 25"), events.names);
    }

    @Test
    public void storedProfileIsLoadedInsteadOfTheBundledConfig() {
        ProfileDatabase database = new ProfileDatabase(activity);
        // Opening and closing creates the profiles table, so the raw insert below has a schema to
        // write into.
        database.open();
        database.close();
        SQLiteDatabase sql = activity.openOrCreateDatabase("profiles.db", 0, null);
        // set_default 1 marks this row as the profile the constructor loads.
        sql.execSQL("insert into profiles (input_frequency, baud_rate, set_default) values (44100, 2400, 1)");
        sql.close();

        Reader reader = new Reader(activity, events, events);

        assertEquals(44100, reader.activeProfile.getSampleRate());
        assertEquals(2400, reader.activeProfile.getBaudRate());

        // the found profile can't be stored (README, Known limits); the stored one must stay
        reader.startAutoConfigProcess();
        wait(2000);
        assertEquals("autoConfigFinished", events.last());
        try {
            // Real time rather than looper time, so that any write made off the main looper would
            // already show in the row count.
            Thread.sleep(500);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        sql = activity.openOrCreateDatabase("profiles.db", 0, null);
        // Exactly one row: the found profile neither replaced the stored one nor was added beside
        // it.
        assertEquals(1, android.database.DatabaseUtils.queryNumEntries(sql, "profiles"));
        sql.close();
    }

    static final class Events implements CardFlightDeviceHandler, CardFlightAutoConfigHandler {
        /**
         * Callback names in arrival order, with the value appended for progress updates.
         */
        final List<String> names = new ArrayList<>();
        /**
         * The card from the latest readerCardResponse.
         */
        Card card;

        String last() {
            // Throws if no callback has arrived, since the list is then empty.
            return names.get(names.size() - 1);
        }

        @Override public void readerIsConnecting() { names.add("readerIsConnecting"); }
        @Override public void readerIsAttached() { names.add("readerIsAttached"); }
        @Override public void readerIsDisconnected() { names.add("readerIsDisconnected"); }
        @Override public void deviceBeginSwipe() { names.add("deviceBeginSwipe"); }
        @Override public void readerCardResponse(Card c) { card = c; names.add("readerCardResponse"); }
        @Override public void deviceSwipeFailed() { names.add("deviceSwipeFailed"); }
        @Override public void deviceSwipeTimeout() { names.add("deviceSwipeTimeout"); }
        @Override public void deviceNotSupported() { names.add("deviceNotSupported"); }
        @Override public void readerTimeout() { names.add("readerTimeout"); }
        @Override public void autoConfigProgressUpdate(int progress) { names.add("autoConfigProgressUpdate " + progress); }
        @Override public void autoConfigFinished() { names.add("autoConfigFinished"); }
        @Override public void autoConfigFailed() { names.add("autoConfigFailed"); }
    }
}
