package protocol;

/**
 * The kind of a packet, as it crosses the wire in one byte; commands are registered under it.
 */
public interface Protocol {

	public int getValue();
}
