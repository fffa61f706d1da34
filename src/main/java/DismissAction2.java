/**
 * Starts the menu screen slide-in and closes the dialog.
 */
final class DismissAction2 implements Callback {

   private SaveNameAction owner;


   DismissAction2(SaveNameAction owner) {
      this.owner = owner;
   }

   public final void execute() {
		  this.owner.owner.startSlideIn();
	      GameCanvas.clearDialog(); 
   }
}
