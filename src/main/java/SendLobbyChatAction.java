/**
 * Sends the typed chat line (packet 9) and shows it over the local player.
 */
final class SendLobbyChatAction implements Callback {
   private RoomScreen room;

   SendLobbyChatAction(RoomScreen room) {
      this.room = room;
   }

   public final void execute() {
      String text = RoomScreen.chatBox.text;
      GameSender.getInstance().sendText(text);
      // The box is cleared after sending, and the bubble shows the copy read before.
      RoomScreen.chatBox.setText("");
      this.room.showChatBubble(zing4u.session.id, text);
   }
}
