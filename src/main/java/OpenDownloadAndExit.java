/*
 * Callback that opens its URL through the MIDlet and then exits; it leaves the dialog as it is.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class OpenDownloadAndExit
  implements Callback
{
  private final String url;

  OpenDownloadAndExit(String url)
  {
	  this.url = url;
  }

  public final void execute()
  {
    try
    {
      // notifyDestroyed is reached only when platformRequest does not throw, so a failed request
      // leaves the application running.
      zing4u.instance.platformRequest(this.url);
      zing4u.instance.notifyDestroyed();
      return;
    }
    catch (ConnectionNotFoundException e)
    {
    }
  }
}
