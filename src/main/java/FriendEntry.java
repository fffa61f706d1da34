/**
 * One row of the incoming -12 list: id, name, money, cup, level and a status byte.
 */
public final class FriendEntry {
    /**
     * id, level and status are bytes, so each holds -128 to 127.
     */
    public byte id;
    public String name;
    public int money;
    public int cup;
    public byte level;
    public byte status;
}
