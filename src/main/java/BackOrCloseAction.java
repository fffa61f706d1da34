/**
 * Leaves the detail view for the main menu, or the clan list once itemUsed is set.
 */
final class BackOrCloseAction implements Callback {
    final public void execute(){
        if (!ClanScreen.itemUsed)
            GameCanvas.mainMenuScreen.onEnter();
        else
            GameCanvas.clanListScreen.onEnter();
    }

}
