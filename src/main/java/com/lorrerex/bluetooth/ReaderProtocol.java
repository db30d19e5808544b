package com.lorrerex.bluetooth;

/**
 * Fixed command frames: STX 'S', function, length, data, ETX, then the XOR of the bytes before it.
 */
interface ReaderProtocol {
	// Command 11 restores the default settings in four steps: enable the reader, require
	// tracks 1 and 2, enable encryption, decode in both directions
	byte[] FIRST_SEQUENCE_COMMAND = {2, 83, 26, 1, 49, 3, 120};
	/**
	 * handleResponse sends each of these after an ACK for the previous step; a NAK resends the
	 * same step.
	 */
	byte[] SECOND_SEQUENCE_COMMAND = {2, 83, 19, 1, 51, 3, 115};
	byte[] THIRD_SEQUENCE_COMMAND = {2, 83, 76, 1, 49, 3, 46};
	byte[] FOURTH_SEQUENCE_COMMAND = {2, 83, 29, 1, 49, 3, 127};

	// Clear the prefix of track 1, 2 or 3
	byte[] FIRST_FORMAT_COMMAND = {2, 83, 52, 1, 0, 3, 103};
	/**
	 * Function bytes 52 to 54, and 55 to 57 below, are the track values that setTrackFormat and
	 * setTrackSuffix accept.
	 */
	byte[] SECOND_FORMAT_COMMAND = {2, 83, 53, 1, 0, 3, 102};
	byte[] THIRD_FORMAT_COMMAND = {2, 83, 54, 1, 0, 3, 101};

	// Clear the suffix of track 1, 2 or 3
	byte[] FIRST_SUFFIX_COMMAND = {2, 83, 55, 1, 0, 3, 100};
	byte[] SECOND_SUFFIX_COMMAND = {2, 83, 56, 1, 0, 3, 107};
	byte[] THIRD_SUFFIX_COMMAND = {2, 83, 57, 1, 0, 3, 106};
}
