/*
 * Keeps the view offset in static cameraX and cameraY, shared by every caller, while each instance
 * stores what to follow. moveTo, setTarget, setFocus and startDrag choose what to follow by
 * setting drawMode to 1, 2, 8 or 4. easeToTarget moves the offset toward targetX and targetY, and
 * applyTranslation shifts drawing by the offset.
 */
import javax.microedition.lcdui.Graphics;

public final class Camera
{
	public static byte drawMode;
	public static int tick;
	public static int cameraX;
	public static int cameraY;
	public static int originX;
	public static int originY;
	int moveX;
	Projectile target;
	int pendingFlags;
	private int deltaX;
	private int deltaY;
	public static int anchorX;
	public static int anchorY;
	int targetX;
	int targetY;
	int dragOriginX;
	int dragOriginY;
	int speed;

	public Camera()
	{
		this.pendingFlags = 0;
		this.speed = 20;
		originX = 0;
		originY = 0;
		tick = 0;
	}

	public final void moveTo(int x)
	{
		drawMode = 1;
		this.moveX = x;
	}

	public final void setTarget(Projectile target)
	{
		drawMode = 2;
		this.target = target;
	}

	public final void setFocus(Projectile target)
	{
		drawMode = 8;
		this.target = target;
	}

	public final void startDrag(int x, int y)
	{
		drawMode = 4;
		// The drag origin is stored relative to the view centre, so a press at the centre gives 0,
		// 0.
		this.dragOriginX = x - BaseScreen.viewWidth / 2;
		this.dragOriginY = y - BaseScreen.viewHeight / 2;
	}

	final void easeToTarget(int shift)
	{
		if (cameraX != this.targetX)
		{
			this.deltaX = cameraX - this.targetX;
			// With shift 2 and cameraX 100 above the target, it moves 25; from 1 to 3 above, the
			// shift gives 0 and it stays there, while 1 to 3 below still moves by 1.
			cameraX -= this.deltaX >> shift;
		}

		if (cameraY != this.targetY)
		{
			this.deltaY = cameraY - this.targetY;
			cameraY -= this.deltaY >> shift;
		}
	}

	public static void applyTranslation(Graphics g)
	{
		g.translate(-cameraX, -cameraY);
	}
}
