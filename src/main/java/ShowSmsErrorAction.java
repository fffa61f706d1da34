/**
 * Callback that shows the SMS error text as a GameCanvas message.
 */
final class ShowSmsErrorAction
  implements Callback
{
  public final void execute()
  {
    GameCanvas.showMessage(Labels2.smsErrorText());
  }
}
