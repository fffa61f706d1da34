/**
 * Callback that only shows the connect-failed message in a dialog.
 */
final class ConnectErrorAction
  implements Callback
{
  ConnectErrorAction() {}
  
  public final void execute()
  {
    GameCanvas.showMessage(Labels2.connectFailed());
  }
}
