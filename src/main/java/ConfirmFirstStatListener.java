final class ConfirmFirstStatListener implements Callback {

    public final void execute() {
        // Sends only when coinBalance covers costs for the selected entry. The request carries the
        // offset index and currency 0.
        if (zing4u.session.coinBalance >= CharacterScreen.costs[CharacterScreen.selectedIndex]) {
            GameSender.getInstance().sendBytePair((byte) (CharacterScreen.selectedIndex - CharacterScreen.freeCharacterCount), (byte) 0);
            GameCanvas.showAlert(Labels2.requestSentText());
        } else {
            GameCanvas.showMessage(Labels2.notEnoughText());
        }
    }
}
