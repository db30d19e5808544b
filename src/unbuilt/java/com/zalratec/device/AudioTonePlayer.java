/*
 * Builds a static stereo 8-bit PCM AudioTrack that plays command bytes as sound. Each byte becomes
 * four 2-bit symbols, and each symbol picks one of four carrier tones repeated ten times. A fixed
 * preamble goes before the command, and lead tones go before and after both. buildTrack sizes the
 * whole buffer from symbolSampleCount before filling it. Carrier tones live in a static cache
 * shared by all instances, rebuilt only when sampleRate or nFrames change.
 */
package com.zalratec.device;

import android.media.AudioFormat;
import android.media.AudioTrack;

import com.zalratec.core.TrackEncoder;
import com.zalratec.core.Util;

public final class AudioTonePlayer implements TrackEncoder {
	private static final int[] carrierFrequencies = { 2400, 3000, 3400, 4000 };
	/**
	 * One entry per carrier, each holding ten copies of that tone; valid only for cachedSampleRate
	 * and cachedFrames.
	 */
	private static byte[][] toneCache = null;
	private static int cachedSampleRate = 0, cachedFrames = 0;

	@Override
	public final AudioTrack buildTrack(byte[] cmdBytes, int sampleRate,
			int nFrames) {
		// sample offsets of the end of the data and the end of the track
		int[] markers = new int[2];
		byte[] preambleUnit = new byte[2];
		preambleUnit[0] = -1;
		// Three copies of {-1, 0}, so toSymbols yields four 3s then four 0s, three times over.
		byte[] preamble = new byte[preambleUnit.length * 3];
		for (int rep = 0; rep < 3; rep++) {
			System.arraycopy(preambleUnit, 0, preamble,
					rep * preambleUnit.length, preambleUnit.length);
		}
		byte[] preambleSymbols = toSymbols(preamble);
		byte[] cmdSymbols = toSymbols(cmdBytes);
		byte[] leadTone = Util.toneSamples(2000, sampleRate, nFrames);
		if (AudioTonePlayer.toneCache == null
				|| AudioTonePlayer.cachedSampleRate != sampleRate
				|| AudioTonePlayer.cachedFrames != nFrames) {
			AudioTonePlayer.toneCache = new byte[4][];
			for (int freq = 0; freq < 4; freq++) {
				byte[] tone = Util.toneSamples(
						AudioTonePlayer.carrierFrequencies[freq], sampleRate,
						nFrames);
				AudioTonePlayer.toneCache[freq] = new byte[tone.length * 10];
				for (int rep = 0; rep < 10; rep++) {
					System.arraycopy(tone, 0, AudioTonePlayer.toneCache[freq],
							rep * tone.length, tone.length);
				}
			}
			AudioTonePlayer.cachedSampleRate = sampleRate;
			AudioTonePlayer.cachedFrames = nFrames;
		}
		// Frame count is 720 + 12000 = 12720 lead tones plus ten periods per symbol, doubled below
		// for two bytes per stereo frame. It matches the copies only if each cached tone has two
		// bytes per frame of round(sampleRate / carrier) frames. Example at 48000 Hz: the
		// preamble's twelve 3s at 12 frames and twelve 0s at 20 give 384, times 10 is 3840 frames,
		// 7680 bytes.
		int length = leadTone.length / 2 * 12720
				+ (symbolSampleCount(preambleSymbols, sampleRate)
						+ symbolSampleCount(cmdSymbols, sampleRate)) * 10;

		byte[] samples = new byte[length << 1];
		int offset = 0;
		for (int rep = 0; rep < 720; rep++) {
			System.arraycopy(leadTone, 0, samples, offset, leadTone.length);
			offset += leadTone.length;
		}
		for (byte b : preambleSymbols) {
			System.arraycopy(AudioTonePlayer.toneCache[b], 0, samples, offset,
					AudioTonePlayer.toneCache[b].length);
			offset += AudioTonePlayer.toneCache[b].length;
		}
		for (byte b : cmdSymbols) {
			System.arraycopy(AudioTonePlayer.toneCache[b], 0, samples, offset,
					AudioTonePlayer.toneCache[b].length);
			offset += AudioTonePlayer.toneCache[b].length;
		}
		markers[0] = (offset / 2);
		for (int rep = 0; rep < 12000; rep++) {
			System.arraycopy(leadTone, 0, samples, offset, leadTone.length);
			offset += leadTone.length;
		}
		markers[1] = (offset / 2);
		byte[] excerpt = new byte[2000];
		System.arraycopy(samples, 35000, excerpt, 0, excerpt.length);
		AudioTrack audioTrack = new AudioTrack(3, sampleRate,
				AudioFormat.CHANNEL_OUT_STEREO,
				AudioFormat.ENCODING_PCM_8BIT, samples.length,
				AudioTrack.MODE_STATIC);
		// MODE_STATIC plays only what is written here, so a short write means an incomplete track
		// and fails.
		if (audioTrack.write(samples, 0, samples.length) != samples.length) {
			audioTrack.release();
			throw new RuntimeException();
		}
		if (audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
			throw new RuntimeException();
		}
		return audioTrack;
	}

	private static int symbolSampleCount(byte[] symbols, int sampleRate) {
		int[] periods = new int[4];
		for (int f = 0; f < periods.length; f++) {
			// Frames per carrier period; at 48000 Hz the four carriers give 20, 16, 14 and 12.
			periods[f] = (int) Math.round(((double) sampleRate)
					/ ((double) carrierFrequencies[f]));
		}
		int total = 0;
		for (int b : symbols) {
			total += periods[b];
		}
		return total;
	}

	// splits every byte into four 2-bit symbols, lowest bits first
	private static byte[] toSymbols(byte[] data) {
		byte[] symbols = new byte[data.length << 2];
		int index = 0;
		for (byte b : data) {
			for (int shift = 0; shift < 4; shift++) {
				// Masking with 3 after the shift drops sign extension, so -1 yields 3, 3, 3, 3.
				symbols[index] = (byte) (b >> (shift << 1) & 3);
				index++;
			}
		}
		return symbols;
	}

}
