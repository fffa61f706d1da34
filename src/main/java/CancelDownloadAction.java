/**
 * Callback whose only action is to clear the current GameCanvas dialog.
 */
final class CancelDownloadAction
  implements Callback
{
  public final void execute()
  {
    GameCanvas.clearDialog();
  }
}
