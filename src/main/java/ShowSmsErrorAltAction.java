/**
 * Callback that shows the SMS error text as a GameCanvas message.
 */
final class ShowSmsErrorAltAction
  implements Callback
{
  public final void execute()
  {
    GameCanvas.showMessage(Labels2.smsErrorText());
  }
}
