/**
 * Second step of the code entry flow: empty text warns and reopens the prompt. Otherwise the text
 * goes into values[1], and the prompt type, values[0] from ConfirmPromptAction and values[1] are
 * sent as three texts before the request-sent message shows.
 */
final class SubmitPromptAction implements Callback {

   private final String[] values;
   private final String promptType;


   SubmitPromptAction(String[] values, String promptType) {
      this.values = values;
      this.promptType = promptType;
   }

   public final void execute() {
      if(GameCanvas.promptDialog.scroller.text.equals("")) {
         GameCanvas.showMessageWithCallback(Labels2.emptySerialMessage(), new CancelPromptAction());
      } else {
         this.values[1] = GameCanvas.promptDialog.scroller.text;
         GameSender sender = GameSender.getInstance();
         sender.sendThreeTexts(this.promptType, this.values[0], this.values[1]);
         GameCanvas.showMessage(Labels2.requestSentMessage());
      }
   }
}
