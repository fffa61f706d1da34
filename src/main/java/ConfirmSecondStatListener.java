final class ConfirmSecondStatListener implements Callback {

    public final void execute() {
        // Sends only when luongBalance covers prices for the selected entry. The request carries the
        // offset index and currency 1.
        if (zing4u.session.luongBalance >= CharacterScreen.prices[CharacterScreen.selectedIndex]) {
            GameSender.getInstance().sendBytePair((byte) (CharacterScreen.selectedIndex - CharacterScreen.freeCharacterCount), (byte) 1);
            GameCanvas.showAlert(Labels2.requestSentText());
        } else {
            GameCanvas.showMessage(Labels2.notEnoughText());
        }
    }
}
