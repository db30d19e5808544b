/*
 * Saves the owner's current profile as a single row of the profiles table. It reads each profile
 * getter into a ContentValues column, adds the current local time and a 0 or 1 default flag, then
 * deletes every row and inserts the new one in one transaction. It reads owner.profile,
 * owner.isDefault and owner.database. It does nothing when no profile is set.
 */
package com.ralnenor.util;

import android.content.ContentValues;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Saves the owner's current profile to the profiles table
 *
 *
 */
final class ProfileSaveTask implements Runnable {

    private ProfileDatabase owner;

    /**
     * Constructor for profile save database transaction
     *
     * @param owner - ProfileDatabase instance owning this task
     */
    ProfileSaveTask(ProfileDatabase owner) {
        this.owner = owner;
    }

    /**
     * 'run()' command for profile save to database
     */
    @Override
    public final void run() {
        if (owner.profile == null)
            return;
        final ContentValues values = new ContentValues();
        // A new formatter on each run means no SimpleDateFormat instance is shared across threads.
        // The pattern gives year-month-day and 24-hour time to the second.
        final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        final String searchDate = dateFormat.format(new Date());
        values.put("search_date", searchDate);
        final short directionOutputWave = owner.profile.getBitsPerSample();
        values.put("direction_output_wave", directionOutputWave);
        final int inputFrequency = owner.profile.getSampleRate();
        values.put("input_frequency", inputFrequency);
        final int outputFrequency = owner.profile.getOutputRate();
        values.put("output_frequency", outputFrequency);
        final int recordBufferSize = owner.profile.getBufferSize();
        values.put("record_buffer_size", recordBufferSize);
        final int readBufferSize = owner.profile.getFrameCount();
        values.put("read_buffer_size", readBufferSize);
        final int waveDirection = owner.profile.getChannelCount();
        values.put("wave_direction", waveDirection);
        final short waveHigh = owner.profile.getHopSize();
        values.put("", waveHigh);
        final short waveHighTime = owner.profile.getWindowSize();
        values.put("_high", waveHighTime);
        final short waveLow = owner.profile.getOverlap();
        values.put("", waveLow);
        final short waveLowTime = owner.profile.getLatency();
        values.put("__high", waveLowTime);
        final short highThreshold = owner.profile.getLimit();
        values.put("high_threshold", highThreshold);
        final short lowThreshold = owner.profile.getOffset();
        values.put("low_threshold", lowThreshold);
        final double deviceApmBase = owner.profile.getVolume();
        values.put("device_apm_base", deviceApmBase);
        final short min = owner.profile.getDelay();
        values.put("min", min);
        final short max = owner.profile.getRetries();
        values.put("max", max);
        final int baudRate = owner.profile.getBaudRate();
        values.put("baud_rate", baudRate);
        final short preambleFactor = owner.profile.getOutputBits();
        values.put("preamble_factor", preambleFactor);
        // getAddress yields a byte, which ContentValues stores through its Byte overload.
        final byte shuttleChannel = owner.profile.getAddress();
        values.put("shuttle_channel", shuttleChannel);
        final short headsetForcePlug = owner.profile.getFlags();
        values.put("headset_force_plug", headsetForcePlug);
        final short useVoiceRecognition = owner.profile.getSpeedMode();
        values.put("use_voice_recognizition", useVoiceRecognition);
        final short volumeLevelAdjust = owner.profile.getGain();
        values.put("volumeLevelAdjust", volumeLevelAdjust);
        // The boolean is written as 1 or 0.
        if (owner.isDefault == true)
            values.put("set_default", 1);
        else
            values.put("set_default", 0);
        try {
            // The old rows are replaced in one transaction, so they stay when the insert fails.
            owner.database.beginTransaction();
            try {
                // Clearing the table before the insert leaves it holding only the new row once
                // committed.
                owner.database.execSQL("delete from profiles");
                // insert returns -1 on failure, which skips setTransactionSuccessful.
                // endTransaction then rolls back the delete along with it.
                if (owner.database.insert("profiles", null, values) != -1) {
                    owner.database.setTransactionSuccessful();
                }
            } finally {
                // The transaction is ended in finally so it is closed even when execSQL or insert
                // throws.
                owner.database.endTransaction();
            }
        } catch (Exception ex) {
            // Any exception, including one from beginTransaction, is printed and swallowed, so
            // whoever runs this task never sees a failure.
            ex.printStackTrace();
        }
    }
}
