/*
 * Callback that clears the dialog, then asks the platform to open its URL while the application
 * keeps running.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlAction
  implements Callback
{
  private final String url;

  OpenUrlAction(String url)
  {
	  this.url = url;
  }

  public final void execute() {
	  GameCanvas.clearDialog();
    try
    {
      // A ConnectionNotFoundException is swallowed, and the dialog has already been cleared by
      // then.
      zing4u.instance.platformRequest(this.url);
      return;
    }
    catch (ConnectionNotFoundException e)
    {
    }
  }
}
