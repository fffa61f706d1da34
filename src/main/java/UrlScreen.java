/*
 * Hands the URL to the platform and then exits the app; if the request fails, the app keeps
 * running.
 */
import javax.microedition.io.ConnectionNotFoundException;

final class UrlScreen implements Callback {
	private final String url;
	
	UrlScreen(String url) {
		this.url = url;
	}
	
	public void execute() {
		try {
			zing4u.instance.platformRequest(url);
			zing4u.instance.notifyDestroyed();
		} catch (ConnectionNotFoundException cnfex) {
		
		}
	}
	
}
