package protocol;

/**
 * Types of the extra addresses: 0 is a plain address, TRACKER an address with a probe task.
 */
public final class AddressType {
	public static final int TRACKER = 1;
}
