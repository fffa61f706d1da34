/*
 * Holds the data for one player that the network code fills and the screens read: profile text,
 * balances, a page table of scores and one of levels, five-entry counters and a room or list
 * position. The two route builders turn the row of pageScores or pageLevels chosen by direction
 * into a Costume. The reset methods zero the per-part counters. The static names, thresholds and
 * counter are shared by every instance, and updateStage needs thresholds to be set first.
 */
import javax.microedition.lcdui.Image;

public final class Cell {
	public int id = -1;
	public String title;
	public int row;
	public int column;
	/**
	 * Indexed as [direction][part], with ten direction rows of five parts each, so direction must
	 * stay in 0..9 for the route builders.
	 */
	public short[][] pageScores = new short[10][5];
	public short[][] pageLevels = new short[10][5];
	public boolean selected;
	public int coinBalance;
	public int luongBalance;
	public byte direction;
	public byte state;
	public boolean visible;
	public int timer;
	public short currentScore;
	public short[] initialScores;
	public Costume upperRoute;
	public Costume lowerRoute;
	public byte[] hits = new byte[5];
	public byte[] misses = new byte[5];
	public int stage;
	public Image image;
	public String nameText;
	public String detailText;
	public String label;
	public int score;
	public int level;
	public int lives;
	public int amount;
	public short[] currentScores = new short[5];
	public int[] points = new int[5];
	public int[] bonuses = new int[5];
	public int[] positions;
	public short groupId;
	/** A boss's hit points (incoming 89). */
	public int hp;
	/** The login name of the session player. */
	public String userName;
	public static String[] names;
	public static int[] thresholds;
	public static int counter;

	public Cell() {
		this.initialScores = new short[5];
		this.positions = new int[5];
	}

	/**
	 * initialScores must have at most five entries, because that is the length of currentScores,
	 * points and bonuses.
	 */
	public final void resetScores() {
		for (int i = 0; i < this.initialScores.length; i++) {
			this.currentScores[i] = this.initialScores[i];
			this.points[i] = 0;
			this.bonuses[i] = 0;
		}
	}

	/**
	 * Each of the five parts is {direction, part index, pageScores[direction][part]}. With
	 * direction 2, part 3 becomes {2, 3, pageScores[2][3]}.
	 */
	public final void buildUpperRoute() {
		short[][] routeParts = new short[5][];
		routeParts[0] = new short[] {
			(short)this.direction, 0, this.pageScores[this.direction][0]
		};
		routeParts[1] = new short[] {
			(short)this.direction, 1, this.pageScores[this.direction][1]
		};
		routeParts[2] = new short[] {
			(short)this.direction, 2, this.pageScores[this.direction][2]
		};
		routeParts[3] = new short[] {
			(short)this.direction, 3, this.pageScores[this.direction][3]
		};
		routeParts[4] = new short[] {
			(short)this.direction, 4, this.pageScores[this.direction][4]
		};
		this.upperRoute = new Costume(routeParts);
	}

	/**
	 * Uses the same layout as buildUpperRoute, but the third value comes from pageLevels.
	 */
	public final void buildLowerRoute() {
		short[][] routeParts = new short[5][];
		routeParts[0] = new short[] {
			(short)this.direction, 0, this.pageLevels[this.direction][0]
		};
		routeParts[1] = new short[] {
			(short)this.direction, 1, this.pageLevels[this.direction][1]
		};
		routeParts[2] = new short[] {
			(short)this.direction, 2, this.pageLevels[this.direction][2]
		};
		routeParts[3] = new short[] {
			(short)this.direction, 3, this.pageLevels[this.direction][3]
		};
		routeParts[4] = new short[] {
			(short)this.direction, 4, this.pageLevels[this.direction][4]
		};
		this.lowerRoute = new Costume(routeParts);
	}

	/**
	 * Zeroes points and bonuses but leaves hits, misses and currentScores alone.
	 */
	public final void clearScores() {
		for (int i = 0; i < 5; i++) {
			this.points[i] = 0;
			this.bonuses[i] = 0;
		}
	}

	public final void clearAllCounts() {
		for (int i = 0; i < 5; i++) {
			this.points[i] = 0;
			this.bonuses[i] = 0;
			this.hits[i] = 0;
			this.misses[i] = 0;
		}
	}

	/**
	 * Sets stage to the index of the first threshold that is not above score, then stops. With
	 * thresholds {1000, 500, 0} and score 700, stage becomes 1. If no threshold matches, stage
	 * keeps its old value.
	 */
	public final void updateStage() {
		for (int i = 0; i < thresholds.length; i++) {
			if (this.score >= thresholds[i]) {
				this.stage = i;
				return;
			}
		}
	}
}
