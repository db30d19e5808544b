package device.support;

/**
 * How well a reader type works with this device, as held by a DeviceConfig.
 */
public enum SupportStatus {
	MAYBE_SUPPORTED, SUPPORTED, UNSUPPORTED;

	/**
	 * Returns a new array each call, so edits never reach the enum.
	 */
	public static SupportStatus[] allValues() {
		return values();
	}
}
