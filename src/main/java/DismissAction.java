final class DismissAction
  implements Callback
{
  public final void execute()
  {
    GameCanvas.clearDialog();
  }
}
