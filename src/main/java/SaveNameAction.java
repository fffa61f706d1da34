/**
 * First step of a two-entry name prompt. Empty text shows a warning that returns to the prompt;
 * otherwise the text is stored in nameBuffer[0]. The prompt is then reused with labelArray[1] and
 * 2 as its last argument. The same buffers go to NameEntryListener, while cancel slides the owner
 * menu in through SlideInCloseAction.
 */
final class SaveNameAction implements Callback {

   final MainMenuScreen owner;
   private final String[] nameBuffer;
   private final String[] labelArray;


   SaveNameAction(MainMenuScreen owner, String[] nameBuffer, String[] labelArray) {
      this.owner = owner;
      this.nameBuffer = nameBuffer;
      this.labelArray = labelArray;
   }

   public final void execute() {
      if(GameCanvas.promptDialog.scroller.text.equals("")) {
         GameCanvas.showMessageWithCallback(Labels2.emptyNameMessage(), new ReturnToScreenAction());
      } else {
         this.nameBuffer[0] = GameCanvas.promptDialog.scroller.text;
         GameCanvas.promptDialog.setMessage(this.labelArray[1], new NameEntryListener(this, this.nameBuffer, this.labelArray), new SlideInCloseAction(this), 2);
         GameCanvas.activeDialog = GameCanvas.promptDialog;
      }
   }
}
