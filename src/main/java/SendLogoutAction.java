/**
 * Sends an empty packet of type -4 on the shared game connection.
 */
final class SendLogoutAction implements Callback {

   public final void execute() {
      GameSender sender = GameSender.getInstance();
      Packet packet = new Packet((byte)-4);
      GameConnection connection = sender.connection;
      connection.send(packet);
   }
}
