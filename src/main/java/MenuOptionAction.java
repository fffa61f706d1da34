/**
 * Sends the clan screen's current slot, reached through the main menu action's owner, then shows
 * the option-changed message.
 */
final class MenuOptionAction implements Callback {

    private ShowMainMenuAction owner;

    MenuOptionAction(ShowMainMenuAction owner) {
        this.owner = owner;
    }

    public final void execute() {
        ClanScreen itemScreen = owner.owner;

        GameSender.getInstance().sendSubByte(itemScreen.slot);
        GameCanvas.showMessage(Labels2.optionChangedMessage());
    }

}
