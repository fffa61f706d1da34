/**
 * Callback that shows the SMS failure text as a GameCanvas message.
 */
final class ShowSmsFailAction
  implements Callback
{
  public final void execute()
  {
    GameCanvas.showMessage(Labels2.smsFailText());
  }
}
