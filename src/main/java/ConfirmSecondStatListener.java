final class ConfirmSecondStatListener implements Callback {

    public final void execute() {
        // Sends only when speed covers prices for the selected entry. The request carries the
        // offset index and currency 1.
        if (zing4u.session.speed >= SkillScreen.prices[SkillScreen.selectedIndex]) {
            GameSender.getInstance().sendBytePair((byte) (SkillScreen.selectedIndex - SkillScreen.levelOffset), (byte) 1);
            GameCanvas.showAlert(Labels2.requestSentText());
        } else {
            GameCanvas.showMessage(Labels2.notEnoughText());
        }
    }
}
