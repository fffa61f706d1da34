/**
 * Sends the clan screen's slot plus one, cast back to a byte, so 127 wraps to -128. It then shows
 * the option-changed message.
 */
final class MenuOptionNextAction implements Callback {

    private ShowMainMenuAction owner;

    MenuOptionNextAction(ShowMainMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        ClanScreen itemScreen = owner.owner;

        GameSender.getInstance().sendSubByte((byte) (itemScreen.slot + 1));
        GameCanvas.showMessage(Labels2.optionChangedMessage());
    }

}
