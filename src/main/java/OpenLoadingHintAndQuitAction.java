/*
 * Passes LoadingScreen.hint to platformRequest and then quits. If the platform throws
 * ConnectionNotFoundException, it neither quits nor shows anything.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class OpenLoadingHintAndQuitAction implements Callback {

   public final void execute() {
      try {
         zing4u.instance.platformRequest(LoadingScreen.hint);
         zing4u.quit();
      } catch (ConnectionNotFoundException e) {
      }
   }
}
