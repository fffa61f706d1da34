/**
 * Buys the selected entry: web links open after confirmation, card entries start a two-field
 * prompt, others send the name.
 */
final class PurchaseAction implements Callback {

   private CoinListScreen owner;


   PurchaseAction(CoinListScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      CoinListScreen screen = this.owner;
      Entry entry = (Entry)screen.items.elementAt(screen.selectedIndex);
      if(entry.detail.indexOf("http://") != -1) {
         // The username placeholder is substituted into the link before opening.
         String url = Fonts.replace(entry.detail, "@username", zing4u.session.userName);
         GameCanvas.showMessageWithCallback(Labels2.confirmPrompt(), new UrlScreen(url));
      } else if(entry.detail.indexOf("napthe:") != -1) {
         // the text after "napthe:" is the prompt type sent with the entered values
         String prefix = entry.detail.substring(0, entry.detail.indexOf("napthe:") + 7);
         String promptType = Fonts.replace(entry.detail, prefix, "");
         String[] values = new String[2];
         String[] labels = new String[2];
         labels[0] = Labels2.codeLabel() + ":";
         labels[1] = Labels2.serialLabel() + ":";
         GameCanvas.promptDialog.setMessage(labels[0], new ConfirmPromptAction(values, promptType, labels), new CancelCardPromptAction(), 0);
         GameCanvas.activeDialog = GameCanvas.promptDialog;
      } else {
         GameCanvas.showMessage(Labels2.processingMessage());
         GameSender sender = GameSender.getInstance();
         // Sends the selected entry's name with type 1.
         String name = ((Entry)this.owner.items.elementAt(this.owner.selectedIndex)).name;
         sender.sendTypedText((byte)1, name);
      }
   }
}
