/**
 * Reuses the shared dialog box as a confirmation: its left and centre keys run SendLogoutAction,
 * and its right key clears the dialog through CancelLogoutAction.
 */
final class ConfirmLogoutAction implements Callback {

   private MainMenuScreen owner;


   ConfirmLogoutAction(MainMenuScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      SendLogoutAction logout = new SendLogoutAction();
      MessageDialog dialog = GameCanvas.dialogBox;
      String message = Labels2.confirmPrompt();
      dialog.setMessage(message, new MenuItem(Labels2.confirmLabel(), logout), new MenuItem("", logout), new MenuItem(Labels2.cancelLabel(), new CancelLogoutAction()));
      GameCanvas.activeDialog = dialog;
   }
}
