package device.config;

/**
 * The reader kinds a DeviceState keeps a support level for, in the order of ReaderType.
 */
public enum ReaderKind {
	AUDIO_JACK, BLUETOOTH;

	/**
	 * Each call returns a new array, so changing it affects no other caller.
	 */
	public static ReaderKind[] allValues() {
		return values();
	}
}
