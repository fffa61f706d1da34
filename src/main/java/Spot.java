public final class Spot {
	public int id;
	public int width;
	public int height;
	public boolean visible;
	public boolean enabled;
	boolean selected;
	int state;

	public Spot(int id, int width, int height)
 {
    this.id = id;
    this.width = width;
    this.height = height;
    new Particle(width, height, (byte)1);
  }
}
