/**
 * Sleeps 20 seconds after a connect attempt starts. If the attempt is still marked connecting, it
 * closes the socket, raises the static timedOut flag, clears both connection flags and calls the
 * listener's execute.
 */
final class TimeoutWatcher implements Runnable {
private ConnectTask connector;
    TimeoutWatcher(final ConnectTask task) {
        this.connector = task;
    }
public final void run() {
    try {
        Thread.sleep(20000);
    } catch (InterruptedException e) {
       // nothing to do
    }
    if (!connector.owner.connecting) {
        return;
    }
    try {
        ConnectionManager.getSocket(connector.owner).close();
    } catch (Exception e) {
    }
    System.out.println("TIMEOUT");
    ConnectionManager.timedOut = true;
    connector.owner.connecting = false;
    connector.owner.connected = false;
    connector.owner.listener.execute();
}
}
