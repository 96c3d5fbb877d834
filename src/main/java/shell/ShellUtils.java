package shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs shell commands and reads a ping's output: status is the exit code of the last command (0
 * when the ping was answered, -1 when no shell could run), datasize the bytes and responsetime
 * the ms of the reply, msg the output.
 */
public final class ShellUtils {

	private static final Pattern SIZE = Pattern.compile("(\\d+) bytes from");
	private static final Pattern TIME = Pattern.compile("time[=<]([\\d.]+)");

	public static Map<String, String> execute(String[] cmds) {
		StringBuilder out = new StringBuilder();
		int status = -1;
		try {
			for (String cmd : cmds) {
				Process process = new ProcessBuilder("sh", "-c", cmd).redirectErrorStream(true)
						.start();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						process.getInputStream()));
				for (String line; (line = reader.readLine()) != null;) {
					out.append(line).append('\n');
				}
				status = process.waitFor();
			}
		} catch (Exception e) {
			status = -1;
			out.append(e);
		}
		Matcher size = SIZE.matcher(out);
		Matcher time = TIME.matcher(out);
		Map<String, String> result = new HashMap<String, String>();
		result.put("msg", out.toString().trim());
		result.put("status", String.valueOf(status));
		result.put("datasize", size.find() ? size.group(1) : "0");
		result.put("responsetime", time.find() ? String.valueOf(Math.round(Double
				.parseDouble(time.group(1)))) : "0");
		return result;
	}
}
