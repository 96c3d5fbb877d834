package protocol;

/**
 * Result codes. A reply's two status bytes plus 30000 give the code; Success is 30000, and the
 * SDK_ERROR codes are the client's own.
 */
public enum StatusCode {
	Success(30000, "success"),
	SDK_ERROR_CONNECT_JOB_SERVER_FAIL(9001, "could not connect to the job server"),
	SDK_ERROR_PARSE_EXCEPTION(9002, "could not parse the reply"),
	SDK_ERROR_CONNECT_SOCKET_FAIL(9003, "the connection is not open"),
	SDK_ERROR_THUMBNAIL_SUMBIT_TASK_FAIL(9004, "the thumbnail could not be made"),
	SDK_ERROR_REPORT_FAIL(9005, "the report was not accepted");

	private final int value;
	private final String message;

	private StatusCode(int value, String message) {
		this.value = value;
		this.message = message;
	}

	public int getValue() {
		return value;
	}

	/** Null for a code that is not one of these. */
	public static StatusCode fromValue(int value) {
		for (StatusCode code : values()) {
			if (code.value == value) {
				return code;
			}
		}
		return null;
	}

	public static String getMessage(StatusCode code) {
		return code == null ? "server error" : code.message;
	}
}
