/**
 * Cancel for the second name prompt: it starts the menu's slide-in through the SaveNameAction
 * owner and clears the dialog.
 */
final class SlideInCloseAction implements Callback {

   private SaveNameAction owner;


   SlideInCloseAction(SaveNameAction owner) {
      this.owner = owner;
   }

   public final void execute() {
		  this.owner.owner.startSlideIn();
	      GameCanvas.clearDialog(); 
   }
}
