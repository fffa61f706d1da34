/**
 * A bomb on the battle map (packet 109): BattleScreen drops it onto the ground, lets it fall
 * again after any blast, and blows it up when the server says so.
 */
public final class Spot {
	public int id;
	public int width;
	public int height;
	public boolean visible;
	public boolean groundChanged;
	boolean falling;
	int state;

	public Spot(int id, int x, int y)
 {
    this.id = id;
    this.width = x;
    this.height = y;
    new Particle(x, y, (byte)1);
  }
}
