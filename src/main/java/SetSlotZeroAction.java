/**
 * Sends slot value 0 through sendSubByte; the detail menu uses it as the unset entry.
 */
final class SetSlotZeroAction implements Callback {
    public final void execute(){
        GameSender.getInstance().sendSubByte((byte)0);
    }
}
