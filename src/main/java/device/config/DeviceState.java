/*
 * Carries a device's reader settings as plain fields, each with a getter and a setter that store
 * and return the value unchanged, with no checks and no other logic. Every field keeps its Java
 * default (0, 0.0, or null for label and supportLevels) until its setter is called, so code
 * reading a partly filled state sees zeros rather than an error.
 */
package device.config;

/**
 * A device's reader settings in exchange form; DeviceConfig.fromState and toState convert.
 */
public final class DeviceState {
	private int sampleRate;
	private int frameCount;
	private int channelCount;
	/**
	 * The short fields hold 16 bits, from -32768 to 32767; a caller that casts an int such as
	 * 40000 stores -25536.
	 */
	private short bitsPerSample;
	private int outputRate;
	private short outputBits;
	private int bufferSize;
	private short hopSize;
	private short windowSize;
	private short overlap;
	private short latency;
	private short delay;
	private short gain;
	private double volume;
	private short offset;
	private short limit;
	private short retries;
	private int baudRate;
	/**
	 * A byte holds -128 to 127, so a value of 200 cast to byte is stored as -56.
	 */
	private byte address;
	private String label;
	/**
	 * Kept by reference: the setter keeps the caller's array and the getter returns that same
	 * array, so a change to its elements through either side shows in both.
	 */
	private SupportLevel[] supportLevels;
	private short mode;
	private short timeout;
	private short speedMode;
	private short flags;

	public final int getSampleRate() {
		return this.sampleRate;
	}

	/**
	 * Any int is accepted, including zero and negative values.
	 */
	public final void setSampleRate(final int value) {
		this.sampleRate = value;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final void setFrameCount(final int value) {
		this.frameCount = value;
	}

	public final int getChannelCount() {
		return this.channelCount;
	}

	public final void setChannelCount(final int value) {
		this.channelCount = value;
	}

	public final short getBitsPerSample() {
		return this.bitsPerSample;
	}

	public final void setBitsPerSample(final short value) {
		this.bitsPerSample = value;
	}

	public final int getOutputRate() {
		return this.outputRate;
	}

	public final void setOutputRate(final int value) {
		this.outputRate = value;
	}

	public final short getOutputBits() {
		return this.outputBits;
	}

	public final void setOutputBits(final short value) {
		this.outputBits = value;
	}

	public final int getBufferSize() {
		return this.bufferSize;
	}

	public final void setBufferSize(final int value) {
		this.bufferSize = value;
	}

	public final short getHopSize() {
		return this.hopSize;
	}

	public final void setHopSize(final short value) {
		this.hopSize = value;
	}

	public final short getWindowSize() {
		return this.windowSize;
	}

	public final void setWindowSize(final short value) {
		this.windowSize = value;
	}

	public final short getOverlap() {
		return this.overlap;
	}

	public final void setOverlap(final short value) {
		this.overlap = value;
	}

	public final short getLatency() {
		return this.latency;
	}

	public final void setLatency(final short value) {
		this.latency = value;
	}

	public final short getDelay() {
		return this.delay;
	}

	public final void setDelay(final short value) {
		this.delay = value;
	}

	public final short getGain() {
		return this.gain;
	}

	public final void setGain(final short value) {
		this.gain = value;
	}

	public final double getVolume() {
		return this.volume;
	}

	public final void setVolume(final double value) {
		this.volume = value;
	}

	public final short getOffset() {
		return this.offset;
	}

	public final void setOffset(final short value) {
		this.offset = value;
	}

	public final short getLimit() {
		return this.limit;
	}

	public final void setLimit(final short value) {
		this.limit = value;
	}

	public final short getRetries() {
		return this.retries;
	}

	public final void setRetries(final short value) {
		this.retries = value;
	}

	public final int getBaudRate() {
		return this.baudRate;
	}

	public final void setBaudRate(final int value) {
		this.baudRate = value;
	}

	public final byte getAddress() {
		return this.address;
	}

	public final void setAddress(final byte value) {
		this.address = value;
	}

	public final String getLabel() {
		return this.label;
	}

	/**
	 * A null argument is accepted and later returned as is.
	 */
	public final void setLabel(final String value) {
		this.label = value;
	}

	/**
	 * Returns the held array itself, or null if none was set.
	 */
	public final SupportLevel[] getSupportLevels() {
		return this.supportLevels;
	}

	/**
	 * A null argument clears the levels; the array is not copied.
	 */
	public final void setSupportLevels(final SupportLevel[] value) {
		this.supportLevels = value;
	}

	public final short getMode() {
		return this.mode;
	}

	public final void setMode(final short value) {
		this.mode = value;
	}

	public final short getTimeout() {
		return this.timeout;
	}

	public final void setTimeout(final short value) {
		this.timeout = value;
	}

	public final short getSpeedMode() {
		return this.speedMode;
	}

	public final void setSpeedMode(final short value) {
		this.speedMode = value;
	}

	public final short getFlags() {
		return this.flags;
	}

	public final void setFlags(final short value) {
		this.flags = value;
	}
}
