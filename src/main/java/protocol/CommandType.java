package protocol;

/**
 * The packet kinds of the file-transfer protocol; a reply carries the kind of its request.
 */
public enum CommandType implements Protocol {
	ShakeHands_One(1), ShakeHands_Two(2), UpLoad(3), Download(4), Extra_Address_Tracker(5), GetBusiData(6);

	private final int value;

	private CommandType(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}
}
