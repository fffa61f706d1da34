/*
 * Callback whose action code picks what happens to a URL. Code 0 shows an install prompt, code 1
 * opens the URL and exits, code 2 opens it and closes the dialog, and any other code does nothing.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class InstallAction
  implements Callback
{
  private final byte action;
  private final String url;

  InstallAction(byte action, String url)
  {
    this.action = action;
    this.url = url;
  }

  public final void execute() {
    OpenUrlAndExit openAndExit = new OpenUrlAndExit(this.url);
    // On RIM the install item goes in the first item position and the close item uses
    // OpenUrlAction. Elsewhere both of the first two items install and close uses OpenUrlFallback.
    if (this.action == 0)
      if (GameCanvas.isRimPlatform)
        GameCanvas.dialogBox.setMessage(Labels2.installPromptText(), null, new MenuItem(Labels2.installText(), openAndExit), new MenuItem(Labels2.closeText(), new OpenUrlAction(this.url)));
      else
        GameCanvas.dialogBox.setMessage(Labels2.installPromptText(), new MenuItem(Labels2.installText(), openAndExit), new MenuItem("", openAndExit), new MenuItem(Labels2.closeText(), new OpenUrlFallback(this.url)));
    else if (this.action == 1)
      try
      {
        // If the platform cannot handle the URL, the exception is swallowed, notifyDestroyed is
        // skipped and the application keeps running.
        zing4u.instance.platformRequest(this.url);
        zing4u.instance.notifyDestroyed();
      }
      catch (ConnectionNotFoundException e)
      {
      }
    else
    if (this.action == 2)
    {
      try
      {
        zing4u.instance.platformRequest(this.url);
      }
      catch (ConnectionNotFoundException e)
      {
      }
      // Runs whether or not the request succeeded.
      GameCanvas.clearDialog();
    }

  }
}
