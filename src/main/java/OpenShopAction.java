/**
 * Shows the open-shop message, with SetModeOneAction as its callback.
 */
final class OpenShopAction implements Callback {
   public final void execute() {
      GameCanvas.showMessageWithCallback(Labels2.openShopText(), new SetModeOneAction());
   }
}
