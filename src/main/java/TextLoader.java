/**
 * Extra text that LoginScreen.connect sends to the server after creating a TextLoader. Its source
 * is unknown, so the text stays blank.
 */
public final class TextLoader {
	/**
	 * It is static, so every TextLoader shares this text.
	 */
	public static String text = "";
}
