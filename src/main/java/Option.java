/**
 * A private message row of the inbox (InboxScreen), from packets 5 and 123. enabled turns true
 * once it has been answered.
 */
public final class Option {
	public int id;
	public String name = "";
	public String description = "";
	/**
	 * Starts false and becomes true once the message has been answered.
	 */
	public boolean answered;
}
