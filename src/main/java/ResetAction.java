//Lớp ResetAction quay về màn hình chính khi chọn mục menu
/**
 * Menu callback. Built without an owner it returns to the main menu screen; built with a RoomScreen it
 * is the picker's "Previous", one page back (the stored owner is not used, since the call is static).
 */
final class ResetAction implements Callback {

   private RoomScreen owner;

   ResetAction() {
   }

   ResetAction(RoomScreen owner) {
      this.owner = owner;
   }

   public final void execute() {
      if (this.owner == null) {
         GameCanvas.mainMenuScreen.onEnter();
         return;
      }
      RoomScreen.previousPage();
   }
}
