/**
 * First step of the code entry flow started by PurchaseAction. Empty text shows a warning that
 * reopens the prompt; otherwise the text is stored in values[0]. For the gift-code type it sends
 * the type, the code and an empty third text at once. Any other type reuses the prompt with
 * labelArray[1] and hands the same values array to SubmitPromptAction, so the second entry lands
 * beside the first.
 */
final class ConfirmPromptAction implements Callback {

   private final String[] values;
   private final String promptType;
   private final String[] labelArray;


   ConfirmPromptAction(String[] values, String promptType, String[] labelArray) {
      this.values = values;
      this.promptType = promptType;
      this.labelArray = labelArray;
   }

   public final void execute() {
      if(GameCanvas.promptDialog.scroller.text.equals("")) {
         GameCanvas.showMessageWithCallback(Labels2.emptyCodeMessage(), new ReturnToCodePromptAction());
      } else {
         this.values[0] = GameCanvas.promptDialog.scroller.text;
         // gift codes need only one value, everything else asks for a second one
         if(this.promptType.equals(" giftcode")) {
            GameSender sender = GameSender.getInstance();
            sender.sendThreeTexts(this.promptType, this.values[0], "");
            GameCanvas.showMessage(Labels2.requestSentMessage());
         } else {
            GameCanvas.promptDialog.setMessage(this.labelArray[1], new SubmitPromptAction(this.values, this.promptType), new CloseCommand(), 1);
            GameCanvas.activeDialog = GameCanvas.promptDialog;
         }
      }
   }
}
