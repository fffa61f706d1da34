/**
 * A fighter the server plays: a boss (packet 89) or a hidden room cell. It has no costume, so its
 * bare body is drawn, and its health bar is scaled to its own full health. When it has landed, the
 * network thread, which waits for bosses that join, goes on.
 */
public final class NpcPlayer extends BattlePlayer {
    public NpcPlayer(int playerId, byte slot, short x, short y, boolean isRemote, int facing, byte charType, int hp) {
        super(playerId, slot, x, y, isRemote, facing, charType, null, (short) 0);
        // health and both frame fields start at hp, the full value that the health bar is scaled
        // to.
        this.health = this.frameA = this.frameB = hp;
        // Bosses joining a battle (89) drop in while the network thread waits.
        this.releaseOnLand = true;
    }
}
