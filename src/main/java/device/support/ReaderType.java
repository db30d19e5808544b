package device.support;

/**
 * The reader types a DeviceConfig keeps a support status for.
 */
public enum ReaderType {
	/**
	 * Same constant names and declaration order as ReaderKind in device.config.
	 */
	AUDIO_JACK, BLUETOOTH;

	public static ReaderType[] allValues() {
		return values();
	}
}
