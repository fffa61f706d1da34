/**
 * When ClanScreen.fromMenu is set, it shows the done message, sends the session's group id and
 * clears itemUsed. Otherwise it returns to the main menu.
 */
final class ReturnFromMenuAction implements Callback {

    public final void execute() {
        new StringBuffer("isFrommenu= ").append(ClanScreen.fromMenu);
        if (ClanScreen.fromMenu) {
            GameCanvas.showMessage(Labels2.useDoneMessage());
            GameSender.getInstance().sendShortCode(zing4u.session.groupId);
            ClanScreen.itemUsed = false;
        } else {
            GameCanvas.mainMenuScreen.onEnter();
        }
    }

}
