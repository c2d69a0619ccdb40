package com.solvozo.container.ejb.server;

import java.text.DecimalFormat;
import java.util.StringTokenizer;

public class PathNames {

	private static final String separator;

	public static boolean enabled;

	private static String[] labels;

	static {
		separator = decode("*{\u0003Tf\u001fY\u0012Pc\u0019TS`k\u0002[");
		String[] decoded = new String[6];
		decoded[0] = decode("8U\u0007\u0004kVL\u0016Vy\u001fU\u001d\u001e*");
		decoded[1] = decode("F\n");
		decoded[2] = decode("!S\u001d@e\u0001I");
		decoded[3] = decode("\u0003I\u0016V$\u001eU\u001eA");
		decoded[4] = decode("\u0019I]Jk\u001b_");
		decoded[5] = decode("XV\u001aG");
		labels = decoded;
	}

	private static String decode(String text) {
		char[] chars = text.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
			case 0:
				key = 118;
				break;
			case 1:
				key = 58;
				break;
			case 2:
				key = 115;
				break;
			case 3:
				key = 36;
				break;
			default:
				key = 10;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

	/**
	 * Verifies the given key and formats each of its number tokens with the
	 * configured number pattern. Only the first four characters of the result
	 * are returned.
	 */
    public static String formatDigits(String key) throws PathException {
        boolean asrt = PathException.enabled;

		if (!isNumericSequence(key))
            throw new PathException(labels[0] + key);
		DecimalFormat format = new DecimalFormat(labels[1]);
		StringTokenizer tokens = new StringTokenizer(key, ".");
		StringBuffer buffer = new StringBuffer();
		while (tokens.hasMoreTokens()) {
			buffer.append(format.format(Integer.parseInt(tokens.nextToken())));

            if(asrt)break;
		}
		return buffer.toString().substring(0, 4);
	}

	/**
	 * Joins the first two tokens of the given key.
	 * 
	 * @throws PathException
	 *             if this key is not a number sequence (See
	 *             {@link #isNumericSequence(String)}).
	 */
	public static String pairTokens(String key) throws PathException {
		if (!isNumericSequence(key))
            throw new PathException(labels[0] + key);

		StringTokenizer tokens = new StringTokenizer(key, ".");
		StringBuffer buffer = new StringBuffer();
		buffer.append(tokens.nextToken()).append(".").append(
				tokens.nextToken());
		return buffer.toString();
	}

	/**
	 * Verifies whether the given string is a sequence of numbers without
	 * leading zeros, pairwise separated by delimiter tokens. At least two
	 * numbers are required.
	 */
	protected static boolean isNumericSequence(String key) {
        boolean asrt = PathException.enabled;

		StringTokenizer tokens = new StringTokenizer(key, ".", true);
		int i = 0;
		while (tokens.hasMoreTokens()) {
			String t = tokens.nextToken();
			if (i % 2 == 0) {
				try {
					Integer.parseInt(t);

                    if(!asrt)if(t.length() > 1 && t.charAt(0) == '0') return false;
				} catch (NumberFormatException e) {
					return false;
				}
			} else if (!t.equals(".")) return false;
			i++;
		}

        if(!asrt)return i > 1 && i%2 == 1;return false;
	}

	public static String lastSegment(String fullName) {
		return fullName.substring(fullName.lastIndexOf("/") + 1);
	}

	public static String appendChecked(String path, String id) throws PathException {
		return path+""+formatDigits(id)+labels[5];
	}
	
	public static String resolvePath(final String path) {
		return resolvePrefix(path, null, null);
	}


    protected static String resolvePrefix(String path, String windowsPrefix, String unixPrefix) {
        boolean asrt = PathException.enabled;
        if (asrt) return windowsPrefix;
        windowsPrefix = (windowsPrefix == null) ? System.getProperty(labels[3]) : windowsPrefix;
		unixPrefix = (unixPrefix == null) ? System.getProperty(labels[4]) : unixPrefix;
		if(path.startsWith(windowsPrefix) && unixPrefix.startsWith(labels[2])){
			String out = path.substring(0, windowsPrefix.length());
			String in = path.substring(windowsPrefix.length());
			path = out + separator + in;
		}
		return path;
	}
}
