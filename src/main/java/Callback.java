/** A one-method action: menu items, dialog buttons and background tasks run it. */
public interface Callback {
    /**
     * Takes no arguments, so any state must live in the implementing object.
     */
    void execute();
}
