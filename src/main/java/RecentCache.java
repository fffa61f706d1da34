import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Icons already received from the server (packet 115), keyed by id, so they are not requested
 * again (GameCanvas.iconCache).
 */
public final class RecentCache {
	private final Vector entries = new Vector();

	/**
	 * Linear search where the first match wins. add does not check for duplicates, so an id added
	 * twice keeps its earliest entry.
	 */
	private ClanEntry find(int id) {
		for (int i = 0; i < entries.size(); i++) {
			ClanEntry entry = (ClanEntry) entries.elementAt(i);
			if (entry.clanId == id)
				return entry;
		}
		return null;
	}

	public final boolean contains(int id) {
		return find(id) != null;
	}

	/** Null when the id is not cached. */
	public final Image getImage(int id) {
		ClanEntry entry = find(id);
		return entry == null ? null : entry.icon;
	}

	public final void add(ClanEntry entry) {
		entries.addElement(entry);
	}
}
