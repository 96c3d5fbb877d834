package protocol;

/**
 * File types known to the protocol, by suffix; the type id is the suffix's index.
 */
public final class FileTypeUtils {

	private static final String[] SUFFIXES = { "", "jpg", "jpeg", "png", "gif", "bmp", "webp",
			"txt", "pdf", "doc", "docx", "zip", "mp3", "mp4", "amr" };

	public static class FileTypeInfo {
		public int typeId;
	}

	/** Null when the path has no known suffix. */
	public static FileTypeInfo getFileType(String path) {
		int dot = path.lastIndexOf('.');
		for (int i = 1; dot >= 0 && i < SUFFIXES.length; i++) {
			if (SUFFIXES[i].equalsIgnoreCase(path.substring(dot + 1))) {
				FileTypeInfo info = new FileTypeInfo();
				info.typeId = i;
				return info;
			}
		}
		return null;
	}

	/** Null for an unknown type id. */
	public static String getSuffix(int typeId) {
		return typeId > 0 && typeId < SUFFIXES.length ? SUFFIXES[typeId] : null;
	}
}
