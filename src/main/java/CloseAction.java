final class CloseAction
  implements Callback
{
  public final void execute()
  {
	  GameCanvas.clearDialog();
  }
}
