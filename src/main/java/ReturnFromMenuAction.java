final class ReturnFromMenuAction implements Callback {

    /**
     * From the menu, it reports done, sends the active id and clears itemUsed. Otherwise it resets
     * the menu.
     */
    public final void execute() {
        new StringBuffer("isFrommenu= ").append(ItemScreen.fromMenu);
        if (ItemScreen.fromMenu) {
            GameCanvas.showMessage(Labels2.useDoneMessage());
            GameSender.getInstance().sendShortCode(zing4u.session.groupId);
            ItemScreen.itemUsed = false;
        } else {
            GameCanvas.mainMenuScreen.onEnter();
        }
    }

}
