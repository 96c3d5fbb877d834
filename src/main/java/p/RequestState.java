package p;

/**
 * Plain integer request states, from idle through running to error or done.
 */
public final class RequestState
{
	public static int IDLE = 0;
	public static int RUNNING = 1;
	public static int ERROR = 2;
	public static int DONE = 3;
}
