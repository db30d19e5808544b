/*
 * Stores one reader profile in a private SQLite database and rebuilds a DeviceConfig from it. open
 * must come first, since every other method uses the database field it sets. loadProfile reads the
 * first row into a new DeviceConfig, keeps it in profile and keeps the set_default flag in
 * isDefault. saveProfile hands this whole object to a ProfileSaveTask on a new thread.
 */
package com.ralnenor.util;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import device.config.DeviceConfig;

/**
 * Keeps the reader profile found by auto-config in the app's "profiles" table.
 */
public final class ProfileDatabase {

    /**
     * The column names differ from the DeviceConfig setters they fill, for example input_frequency
     * feeds setSampleRate. loadProfile holds this mapping, so a renamed column must be changed in
     * both places.
     */
    private static final String CREATE_PROFILES = "create table if not exists profiles ("
            + "search_date text, direction_output_wave integer, input_frequency integer, "
            + "output_frequency integer, record_buffer_size integer, read_buffer_size integer, "
            + "wave_direction integer, _high integer, __high integer, high_threshold integer, "
            + "low_threshold integer, device_apm_base real, min integer, max integer, "
            + "baud_rate integer, preamble_factor integer, shuttle_channel integer, "
            + "headset_force_plug integer, use_voice_recognizition integer, "
            + "volumeLevelAdjust integer, set_default integer)";

    private final Context context;
    /**
     * Package-visible, and null until open runs; ProfileSaveTask receives this object together
     * with these fields.
     */
    SQLiteDatabase database;
    DeviceConfig profile;
    boolean isDefault;

    public ProfileDatabase(Context context) {
        this.context = context;
    }

    public void open() {
        database = context.openOrCreateDatabase("profiles.db", Context.MODE_PRIVATE, null);
        database.execSQL(CREATE_PROFILES);
    }

    public void close() {
        database.close();
    }

    public boolean hasProfile() {
        return DatabaseUtils.queryNumEntries(database, "profiles") > 0;
    }

    /**
     * The stored profile, or null when there is none.
     */
    public DeviceConfig loadProfile() {
        // The limit "1" reads a single row; no order is given, so when several rows exist, SQLite
        // decides which one comes back.
        final Cursor row = database.query("profiles", null, null, null, null, null, null, "1");
        try {
            if (!row.moveToFirst())
                return null;
            final DeviceConfig config = new DeviceConfig();
            config.setBitsPerSample(getShort(row, "direction_output_wave"));
            config.setSampleRate(getInt(row, "input_frequency"));
            config.setOutputRate(getInt(row, "output_frequency"));
            config.setBufferSize(getInt(row, "record_buffer_size"));
            config.setFrameCount(getInt(row, "read_buffer_size"));
            config.setChannelCount(getInt(row, "wave_direction"));
            config.setWindowSize(getShort(row, "_high"));
            config.setLatency(getShort(row, "__high"));
            config.setLimit(getShort(row, "high_threshold"));
            config.setOffset(getShort(row, "low_threshold"));
            config.setVolume(row.getDouble(row.getColumnIndexOrThrow("device_apm_base")));
            config.setDelay(getShort(row, "min"));
            config.setRetries(getShort(row, "max"));
            config.setBaudRate(getInt(row, "baud_rate"));
            config.setOutputBits(getShort(row, "preamble_factor"));
            // The cast keeps only the low eight bits, so a stored 300 becomes 44.
            config.setAddress((byte) getInt(row, "shuttle_channel"));
            config.setFlags(getShort(row, "headset_force_plug"));
            config.setSpeedMode(getShort(row, "use_voice_recognizition"));
            config.setGain(getShort(row, "volumeLevelAdjust"));
            // Only the value 1 counts as default; any other number reads as false.
            isDefault = getInt(row, "set_default") == 1;
            profile = config;
            return config;
        } finally {
            // Also runs on the early null return, and when getColumnIndexOrThrow throws
            // IllegalArgumentException for a missing column.
            row.close();
        }
    }

    public void setProfile(DeviceConfig profile) {
        this.profile = profile;
    }

    public void saveProfile() {
        // Returns at once; each call starts its own thread, so the write has not happened yet when
        // this returns.
        new Thread(new ProfileSaveTask(this)).start();
    }

    private static int getInt(Cursor row, String column) {
        return row.getInt(row.getColumnIndexOrThrow(column));
    }

    private static short getShort(Cursor row, String column) {
        return row.getShort(row.getColumnIndexOrThrow(column));
    }
}
