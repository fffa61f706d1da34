/**
 * One top-up option of the payment list (incoming 122): name is sent back to pick it, detail holds
 * an http:// link, a "napthe:" card type or an SMS request, and owner is the text shown in the list.
 */
public final class Entry {
    /**
     * Identifies the option to the server; the list shows owner instead.
     */
    public String name;
    public String detail;
    public String owner;
}
