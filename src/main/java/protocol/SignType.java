package protocol;

/**
 * Upload signs in the server's replies, and the download type asking to resume.
 */
public final class SignType {
	public static final int START = 1;
	public static final int RESUME = 2;
	public static final int RETRY = 3;
	public static final int FINISHED = 4;

	public static final byte RESUMABLE = 1;
}
