/**
 * Pairs a display label with the Callback it carries, both kept as given.
 */
public final class MenuItem {
	public String text;
	public Callback action;

	public MenuItem(String name, Callback callback) {
		this.text = name;
		this.action = callback;
	}
}
