package device.config;

/**
 * How well a reader kind works with this device, as stored in a DeviceState.
 */
public enum SupportLevel {
	MAYBE_SUPPORTED, SUPPORTED, UNSUPPORTED;

	/**
	 * Each call returns a new array, so editing it affects no other caller.
	 */
	public static SupportLevel[] allValues() {
		return values();
	}
}
