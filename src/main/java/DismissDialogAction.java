/**
 * Callback whose only action is to clear the current GameCanvas dialog.
 */
final class DismissDialogAction
  implements Callback
{
  public final void execute()
  {
	  GameCanvas.clearDialog();
  }
}
