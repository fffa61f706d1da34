/** Where GameSender hands its packets: ConnectionManager queues them for the socket. */
public interface GameConnection {
    /**
     * Every method takes one whole Packet.
     */
    void handle(Packet packet);

    void send(Packet packet);

    void sendMessage(Packet packet);
}
