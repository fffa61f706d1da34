import java.util.Vector;

final class SendLoop implements Runnable {
/** List of packets to be send to server in next execution of loop. */
final Vector queue;
/** Owner of this loop.*/
private ConnectionManager owner;
public SendLoop(final ConnectionManager manager) {
    owner = manager;
    queue = new Vector();
}

public final void run() {
    Packet packet;
    // Packets stay queued until the key exchange sets encrypted; the queue is polled every 10 ms.
    while (owner.connected) {
        if (owner.encrypted) {
            while (queue.size() > 0) {
                // Takes the oldest first, so packets go out in queued order.
                packet = (Packet) queue.elementAt(0);
                queue.removeElementAt(0);
                ConnectionManager.sendPacket(owner, packet);
            }
        }
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
        }
    }
}
}
