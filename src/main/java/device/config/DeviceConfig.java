/*
 * Holds numeric device settings, a label, a mode and a per-reader support table, with plain
 * getters and setters for most fields. fromState fills a new config from a DeviceState, and
 * toState writes one back, translating the support table slot by slot between the SupportLevel and
 * SupportStatus enums. A static check at class load requires the paired enums to have equal sizes,
 * which keeps the index ranges of the translation arrays in step. toState exports a derived
 * timeout rather than the stored one, while clone copies the stored fields and gives the copy its
 * own support array.
 */
package device.config;

import device.support.ReaderType;
import device.support.SupportStatus;

/**
 * Cloneable is declared, but clone builds a fresh instance field by field instead of calling
 * Object.clone.
 */
public final class DeviceConfig implements Cloneable {
	// Parameters
	private int sampleRate = 48000;
	private int frameCount = 0;
	private int channelCount = 0;
	private short bitsPerSample = 0;
	private int outputRate = 48000;
	private short outputBits = 0;
	private int bufferSize = 0;
	private short hopSize;
	private short windowSize;
	private short overlap;
	private short latency;
	private short delay;
	private short gain;
	private double volume;
	private short offset;
	private short limit;
	private short retries = 10;
	private int baudRate = 9600;
	private byte address = 48;
	private String label = "";
	/**
	 * Starts with one null slot per ReaderType constant; a null slot means no status is recorded,
	 * and both conversions carry nulls through unchanged.
	 */
	private SupportStatus supportFlags[] = new SupportStatus[ReaderType.allValues().length];
	private short mode = 0;
	/**
	 * Kept as stored, but toState exports 600 instead whenever speedMode is 1; clone copies this
	 * stored value, not the effective one.
	 */
	private short timeout = 200;
	private short speedMode = 0;
	private short flags = 0;

	static {
		// Runs once when the class is first loaded, and a mismatch fails class initialization, so
		// no config can be created at all. toState fills an array sized by the ReaderKind count
		// while looping over supportFlags, which is sized by the ReaderType count, so equal counts
		// keep every index in range.
		if (ReaderType.allValues().length != ReaderKind.allValues().length) {
			throw new RuntimeException("ReaderType definition inconsistent");
		}

		// The two status enums are translated by constant name in the conversion switches, and
		// this keeps their constant counts equal.
		if (SupportStatus.allValues().length != SupportLevel.allValues().length) {
			throw new RuntimeException("SupportStatus definition inconsistent");
		}
	}

	// Getters
	public final int getSampleRate() {
		return this.sampleRate;
	}

	public final int getFrameCount() {
		return this.frameCount;
	}

	public final int getChannelCount() {
		return this.channelCount;
	}

	public final short getBitsPerSample() {
		return this.bitsPerSample;
	}

	public final int getOutputRate() {
		return this.outputRate;
	}

	public final short getOutputBits() {
		return this.outputBits;
	}

	public final int getBufferSize() {
		return this.bufferSize;
	}

	public final short getHopSize() {
		return this.hopSize;
	}

	public final short getWindowSize() {
		return this.windowSize;
	}

	public final short getOverlap() {
		return this.overlap;
	}

	public final short getLatency() {
		return this.latency;
	}

	public final short getDelay() {
		return this.delay;
	}

	public final short getGain() {
		return this.gain;
	}

	public final double getVolume() {
		return this.volume;
	}

	public final short getOffset() {
		return this.offset;
	}

	public final short getLimit() {
		return this.limit;
	}

	public final short getRetries() {
		return this.retries;
	}

	public final int getBaudRate() {
		return this.baudRate;
	}

	public final byte getAddress() {
		return this.address;
	}

	// Speed mode 1 forces a fixed timeout of 600
	private short getEffectiveTimeout() {
		return this.speedMode == 1 ? 600 : this.timeout;
	}

	public final short getSpeedMode() {
		return this.speedMode;
	}

	public final short getFlags() {
		return this.flags;
	}

	public final void setSampleRate(final int value) {
		this.sampleRate = value;
	}

	public final void setFrameCount(final int value) {
		this.frameCount = value;
	}

	public final void setChannelCount(final int value) {
		this.channelCount = value;
	}

	public final void setBitsPerSample(final short value) {
		this.bitsPerSample = value;
	}

	public final void setOutputRate(final int value) {
		this.outputRate = value;
	}

	public final void setOutputBits(final short value) {
		this.outputBits = value;
	}

	public final void setBufferSize(final int value) {
		this.bufferSize = value;
	}

	public final void setHopSize(final short newValue) {
		this.hopSize = newValue;
	}

	public final void setWindowSize(final short newValue) {
		this.windowSize = newValue;
	}

	public final void setOverlap(final short newValue) {
		this.overlap = newValue;
	}

	public final void setLatency(final short newValue) {
		this.latency = newValue;
	}

	public final void setDelay(final short newValue) {
		this.delay = newValue;
	}

	public final void setGain(final short newValue) {
		this.gain = newValue;
	}

	public final void setVolume(final double newValue) {
		this.volume = newValue;
	}

	public final void setOffset(final short newValue) {
		this.offset = newValue;
	}

	public final void setLimit(final short newValue) {
		this.limit = newValue;
	}

	public final void setRetries(final short newValue) {
		this.retries = newValue;
	}

	public final void setBaudRate(final int newValue) {
		this.baudRate = newValue;
	}

	public final void setAddress(final byte value) {
		this.address = value;
	}

	public final void setSpeedMode(final short value) {
		this.speedMode = value;
	}

	public final void setFlags(final short value) {
		this.flags = value;
	}

	// Import
	public static DeviceConfig fromState(final DeviceState device) {
		// Every field is then overwritten from the state, so the declared defaults such as a
		// sampleRate of 48000 never survive an import.
		final DeviceConfig config = new DeviceConfig();
		config.sampleRate = device.getSampleRate();
		config.frameCount = device.getFrameCount();
		config.channelCount = device.getChannelCount();
		config.bitsPerSample = device.getBitsPerSample();
		config.outputRate = device.getOutputRate();
		config.outputBits = device.getOutputBits();
		config.bufferSize = device.getBufferSize();
		config.hopSize = device.getHopSize();
		config.windowSize = device.getWindowSize();
		config.overlap = device.getOverlap();
		config.latency = device.getLatency();
		config.delay = device.getDelay();
		config.gain = device.getGain();
		config.volume = device.getVolume();
		config.offset = device.getOffset();
		config.limit = device.getLimit();
		config.retries = device.getRetries();
		config.baudRate = device.getBaudRate();
		config.address = device.getAddress();
		config.label = device.getLabel();
		// Sized by the ReaderType count but filled over the source table's length, so the source
		// must not be longer than that count; a shorter source leaves the trailing slots null.
		final SupportStatus newSupportStatus[] = new SupportStatus[ReaderType.allValues().length];
		SupportLevel t = null;
		for (int i = 0; i < device.getSupportLevels().length; ++i) {
			t = device.getSupportLevels()[i];
			if (t == null) {
				newSupportStatus[i] = null;
			} else {
				// Each SupportLevel becomes the SupportStatus of the same name; any other constant
				// reaches default and leaves the slot null, just like a null input.
				switch (t) {
				case MAYBE_SUPPORTED:
					newSupportStatus[i] = SupportStatus.MAYBE_SUPPORTED;
					break;
				case SUPPORTED:
					newSupportStatus[i] = SupportStatus.SUPPORTED;
					break;
				case UNSUPPORTED:
					newSupportStatus[i] = SupportStatus.UNSUPPORTED;
					break;
				default:
					break;
				}
			}
		}
		config.supportFlags = newSupportStatus.clone();
		config.mode = device.getMode();
		config.timeout = device.getTimeout();
		config.speedMode = device.getSpeedMode();
		config.flags = device.getFlags();
		return config;
	}

	// Export
	public final DeviceState toState() {
		// A new DeviceState is built on each call, so the caller owns it and later setter calls on
		// this config do not change it.
		final DeviceState state = new DeviceState();
		state.setSampleRate(this.sampleRate);
		state.setFrameCount(this.frameCount);
		state.setChannelCount(this.channelCount);
		state.setBitsPerSample(this.bitsPerSample);
		state.setOutputRate(this.outputRate);
		state.setOutputBits(this.outputBits);
		state.setBufferSize(this.bufferSize);
		state.setHopSize(this.hopSize);
		state.setWindowSize(this.windowSize);
		state.setOverlap(this.overlap);
		state.setLatency(this.latency);
		state.setDelay(this.delay);
		state.setGain(this.gain);
		state.setVolume(this.volume);
		state.setOffset(this.offset);
		state.setLimit(this.limit);
		state.setRetries(this.retries);
		state.setBaudRate(this.baudRate);
		state.setAddress(this.address);
		state.setLabel(this.label);
		// The loop runs over supportFlags, whose length is the ReaderType count when it comes from
		// the constructor or fromState; the static check makes that equal to this array's length,
		// and the mapping mirrors fromState by constant name.
		final SupportLevel newSupportLevel[] = new SupportLevel[ReaderKind.allValues().length];
		for (int i = 0; i < this.supportFlags.length; ++i) {
			if (this.supportFlags[i] == null) {
				newSupportLevel[i] = null;
			} else {
				switch (this.supportFlags[i]) {
				case MAYBE_SUPPORTED:
					newSupportLevel[i] = SupportLevel.MAYBE_SUPPORTED;
					break;
				case SUPPORTED:
					newSupportLevel[i] = SupportLevel.SUPPORTED;
					break;
				case UNSUPPORTED:
					newSupportLevel[i] = SupportLevel.UNSUPPORTED;
					break;
				default:
					break;
				}
			}
		}
		state.setSupportLevels(newSupportLevel);
		state.setMode(this.mode);
		// Exports the effective value, so with speedMode 1 and a stored timeout of 200 the state
		// gets 600, and a later fromState of that state yields a stored timeout of 600 rather than
		// 200.
		state.setTimeout(this.getEffectiveTimeout());
		state.setSpeedMode(this.speedMode);
		state.setFlags(this.flags);
		return state;
	}

	// Clone
	@Override
	public final Object clone() {
		// Copies the raw fields, including the stored timeout, so the clone keeps speedMode and
		// timeout separate exactly as the original does.
		final DeviceConfig newConfig = new DeviceConfig();
		newConfig.sampleRate = this.sampleRate;
		newConfig.frameCount = this.frameCount;
		newConfig.channelCount = this.channelCount;
		newConfig.bitsPerSample = this.bitsPerSample;
		newConfig.outputRate = this.outputRate;
		newConfig.outputBits = this.outputBits;
		newConfig.bufferSize = this.bufferSize;
		newConfig.hopSize = this.hopSize;
		newConfig.windowSize = this.windowSize;
		newConfig.overlap = this.overlap;
		newConfig.latency = this.latency;
		newConfig.delay = this.delay;
		newConfig.gain = this.gain;
		newConfig.volume = this.volume;
		newConfig.offset = this.offset;
		newConfig.limit = this.limit;
		newConfig.retries = this.retries;
		newConfig.baudRate = this.baudRate;
		newConfig.address = this.address;
		newConfig.label = this.label;
		// The clone gets a new array holding the same enum constants, so setting a slot in one
		// config's table leaves the other's unchanged.
		newConfig.supportFlags = this.supportFlags.clone();
		newConfig.mode = this.mode;
		newConfig.timeout = this.timeout;
		newConfig.speedMode = this.speedMode;
		newConfig.flags = this.flags;
		return newConfig;
	}
}
