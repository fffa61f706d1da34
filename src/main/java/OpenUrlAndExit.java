/*
 * Callback that clears the dialog, asks the platform to open its URL and then destroys the MIDlet.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class OpenUrlAndExit
  implements Callback
{
  private final String url;

  OpenUrlAndExit(String url)
  {
	  this.url = url;
  }

  public final void execute() {
    try
    {
	GameCanvas.clearDialog();
      // If this throws ConnectionNotFoundException, the exit is skipped; the dialog is already
      // gone.
      zing4u.instance.platformRequest(this.url);
      zing4u.instance.notifyDestroyed();
      return;
    }
    catch (ConnectionNotFoundException e)
    {
    }
  }
}
