/**
 * When run, connects if not yet connected, otherwise shows a waiting dialog, then sends the stored
 * name tagged with byte 4.
 */
final class ConnectAction
  implements Callback
{
  private final String text;
  
  ConnectAction(String playerName)
  {
    text = playerName;
  }
  


  public final void execute()
  {
    if (!ConnectionManager.getInstance().connected) { LoginScreen.connect();
    } else
      GameCanvas.showCancelDialog(Labels2.waitingMessage());
    GameSender.getInstance().sendByteText((byte)4, text);
  }
}
