/**
 * The owner's bet item in the room menu: asks for the amount (SubmitLevelAction sends it, 19).
 */
final class BetPromptAction implements Callback {
   /**
    * Only opens the prompt; nothing is sent from here.
    */
   public final void execute() {
      RoomScreen.promptBet();
   }
}
