/*
 * Opens a socket to the given address on its own thread, installs the socket's streams into the
 * ConnectionManager, starts the send and read threads and sends a first packet before telling the
 * listener it is connected. A TimeoutWatcher is started first and may abort the attempt. On
 * failure the task waits briefly and reports the failure only if the watcher has not already done
 * so.
 */
import javax.microedition.io.Connector;
import javax.microedition.io.SocketConnection;

final class ConnectTask implements Runnable {
    private final String address;
    final ConnectionManager owner;
    ConnectTask(final ConnectionManager manager, final String serverAddress) {
        this.owner = manager;
        address = serverAddress;
    }
public final void run() {
    // Cleared before the watcher starts, so a timeout left over from an earlier attempt does not
    // suppress this attempt's failure report.
    ConnectionManager.timedOut = false;
    final TimeoutWatcher watcher = new TimeoutWatcher(this);
    final Thread watcherThread = new Thread(watcher);
    watcherThread.start();
    owner.connecting = true;
    Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
    // Raised before the socket exists because SendLoop and ReadLoop keep looping only while this
    // flag is true.
    owner.connected = true;
    try {
        final String target = address;
        System.out.println(">" + target + "<");
        ConnectionManager.setSocket(owner,(SocketConnection) Connector.open(target));
        ConnectionManager.setOutput(owner,ConnectionManager.getSocket(owner).openDataOutputStream());
        owner.input = ConnectionManager.getSocket(owner).openDataInputStream();
        new Thread(ConnectionManager.getSender(owner)).start();
        owner.readThread = new Thread(new ReadLoop(owner));
        owner.readThread.start();
        owner.connectTime = System.currentTimeMillis();
        // Written directly rather than queued, since SendLoop drains its queue only after
        // encrypted is set; ReadLoop treats this same command as key exchange.
        ConnectionManager.sendPacket(owner, new Packet((byte) -27));
        owner.connecting = false;
        owner.listener.onConnected();
    } catch (Exception e) {
        try {
            // Gives a watcher that has just closed the socket time to set timedOut, so the failure
            // is not reported twice.
            Thread.sleep(500);
        } catch (InterruptedException e1) {
            // nothing to do
        }
        if (!ConnectionManager.timedOut) {
            System.out.println("cannot connect to " + address);
            if (owner.listener != null) {
                owner.refresh();
                owner.listener.execute();
            }
        }
        return;
    }
}
}
