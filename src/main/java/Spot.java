/**
 * A bomb on the battle map (packet 109): BattleScreen drops it onto the ground, lets it fall
 * again after any blast, and blows it up when the server says so.
 */
public final class Spot {
	public int id;
	public int x;
	public int y;
	public boolean exploding;
	public boolean groundChanged;
	boolean falling;
	int fallSpeed;

	public Spot(int id, int x, int y)
 {
    this.id = id;
    this.x = x;
    this.y = y;
    // Building a spot also starts a Particle effect at the same point.
    new Particle(x, y, (byte)1);
  }
}
