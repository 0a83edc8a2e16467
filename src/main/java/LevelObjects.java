/*
 * Keeps a level's obstacles in one Vector and fills it from one of two sources: a saved stream, or
 * a built-in table picked by the canvas's stage. save writes a count and then each Obstacle's own
 * record. load clears the list, reads that count and builds that many Obstacles from the stream,
 * so both sides must share one record format. loadLayout clears the list and builds one Obstacle
 * per table row. Each frame, updateAndDraw updates and draws the active Obstacles and drops
 * inactive ones, so the list shrinks as obstacles go inactive.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

// 整个LEVEL中所有物体的位置布局
public class LevelObjects {
	/**
	 * Holds only Obstacle instances. save and updateAndDraw cast every element to Obstacle.
	 */
	public Vector objects;
	/**
	 * Read only in loadLayout, where its stage field picks the table.
	 */
	private GameCanvas game;
	/**
	 * Not reset by clear, so it keeps the rows of the last stage from 1 to 3 that was loaded.
	 */
	private int[][] layout; // Layout of the level last loaded.

	public LevelObjects(GameCanvas game) {
		this.game = game;
		// Created once per instance and afterwards only emptied, never replaced, so outside
		// references to objects stay valid.
		objects = new Vector();
		// Obstacle.init runs each time a LevelObjects is built, before any Obstacle is created by load
		// or loadLayout.
		Obstacle.init();
	}

	// Handles saving LevelObjects objects
	public final void save(DataOutputStream dos) {
		// A failed count write is only printed, and the loop below still runs.
		try {
			// The count goes first because load reads it to know how many records follow.
			dos.writeInt(objects.size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each Obstacle writes its own record in list order, which is the order load rebuilds them
		// in.
		for (int i = 0; i < objects.size(); i++) {
			((Obstacle) objects.elementAt(i)).save(dos);
		}
	}

	// Handles loading LevelObjects objects
	public final void load(DataInputStream dis) {
		// Clearing first makes the loaded list replace, not extend, whatever was there.
		clear();
		// n starts at 0, so if readInt throws, the loop below runs zero times and the list stays
		// empty.
		int n = 0;
		try {
			n = dis.readInt();
		} catch (Exception e) {
			e.printStackTrace();
		}
		for (int i = 0; i < n; i++) {
			// The no-argument constructor is used here because the state comes from the stream,
			// not from a layout row.
			Obstacle o = new Obstacle();
			// Each Obstacle reads its own record, so the loop consumes exactly n records from the
			// stream.
			o.load(dis);
			objects.addElement(o);
		}
	}

	/**
	 * Used by both load and loadLayout so each starts from an empty list; layout itself is left as
	 * it was.
	 */
	public final void clear() {
		objects.removeAllElements();
	}

	public final void loadLayout() {
		clear();

		// for which level; each row holds the four Obstacle constructor arguments
		switch (game.stage) {
		case 1:
			// Each row is passed unchanged as the four Obstacle constructor arguments, in column
			// order. Some first values are written as sums, e.g. 158 - 17 = 141 and 158 - 34 =
			// 124. Many rows come in runs whose third value steps by 11, such as 470 then 481.
			layout = new int[][] { new int[] { 158, 2, 100, 160 },
					new int[] { 158, 1, 220, 300 },
					new int[] { 158, 2, 360, 420 },
					new int[] { 158 - 17, 1, 160, 220 },
					new int[] { 158 - 17, 2, 260, 350 },
					new int[] { 158 - 34, 1, 220, 280 },
					new int[] { 46, 4, 470, 620 },
					new int[] { 158, 5, 800, 0 },
					new int[] { 63, 4, 960, 1100 },
					new int[] { 119, 2, 1120, 1200 },
					new int[] { 85, 5, 1310, 0 },
					new int[] { 158, 3, 1480, 1560 },
					new int[] { 158, 5, 1620, 0 },
					new int[] { 68, 4, 1560, 1640 },
					new int[] { 68, 3, 1760, 1860 },
					new int[] { 51, 4, 1840, 1960 },
					new int[] { 85, 1, 2020, 2080 },
					new int[] { 158, 3, 2120, 2200 },
					new int[] { 158, 5, 2250, 0 },
					new int[] { 136, 9, 2340, 2450 },
					new int[] { 109, 6, 470, 0 },
					new int[] { 109, 7, 481, 0 },
					new int[] { 119, 6, 649, 0 },
					new int[] { 119, 7, 660, 0 },
					new int[] { 158, 6, 920, 0 },
					new int[] { 158, 7, 931, 0 },
					new int[] { 158, 8, 942, 0 },
					new int[] { 158, 7, 953, 0 },
					new int[] { 158, 6, 964, 0 },
					new int[] { 85, 6, 960, 0 },
					new int[] { 85, 7, 971, 0 },
					new int[] { 85, 6, 1260, 0 },
					new int[] { 85, 7, 1271, 0 },
					new int[] { 158, 6, 1420, 0 },
					new int[] { 158, 7, 1431, 0 },
					new int[] { 158, 8, 1442, 0 },
					new int[] { 85, 6, 1440, 0 },
					new int[] { 85, 7, 1451, 0 },
					new int[] { 112, 6, 1685, 0 },
					new int[] { 112, 7, 1696, 0 },
					new int[] { 158, 6, 1840, 0 },
					new int[] { 158, 7, 1851, 0 },
					new int[] { 158, 8, 1862, 0 },
					new int[] { 158, 6, 1873, 0 },
					new int[] { 158, 6, 2040, 0 },
					new int[] { 158, 7, 2051, 0 },
					new int[] { 85, 6, 2060, 0 },
					new int[] { 85, 7, 2071, 0 },
					new int[] { 158, 6, 2370, 0 },
					new int[] { 158, 7, 2381, 0 },
					new int[] { 158, 8, 2392, 0 },
			};
			break;
		case 2:
			// In these tables, rows whose second value is 5, 6, 7 or 8 carry 0 as the fourth
			// value, and the other rows carry a nonzero one.
			layout = new int[][] { new int[] { 158, 2, 80, 125 },
					new int[] { 119, 1, 250, 310 },
					new int[] { 158, 6, 355, 0 },
					new int[] { 158, 7, 366, 0 },
					new int[] { 158, 8, 377, 0 },
					new int[] { 158, 5, 425, 0 },
					new int[] { 158, 1, 560, 600 },
					new int[] { 119, 7, 635, 0 },
					new int[] { 119, 8, 646, 0 },
					new int[] { 158, 2, 720, 790 },
					new int[] { 158, 3, 800, 860 },
					new int[] { 85, 7, 935, 0 },
					new int[] { 85, 8, 946, 0 },
					new int[] { 85, 1, 960, 1005 },
					new int[] { 85, 6, 1030, 0 },
					new int[] { 85, 7, 1041, 0 },
					new int[] { 85, 8, 1052, 0 },
					new int[] { 68, 4, 1140, 1210 },
					new int[] { 158, 1, 1090, 1160 },
					new int[] { 158, 2, 1160, 1200 },
					new int[] { 119, 3, 1250, 1340 },
					new int[] { 102, 4, 1430, 1580 },
					new int[] { 158, 5, 1670, 0 },
					new int[] { 158, 3, 1780, 1880 },
					new int[] { 119, 5, 1840, 0 },
					new int[] { 158, 7, 1905, 0 },
					new int[] { 158, 8, 1916, 0 },
					new int[] { 119, 2, 1940, 2000 },
					new int[] { 158, 1, 1940, 2000 },
					new int[] { 158, 3, 2040, 2100 },
					new int[] { 119, 7, 2075, 0 },
					new int[] { 119, 8, 2086, 0 },
					new int[] { 158, 6, 2160, 0 },
					new int[] { 158, 7, 2171, 0 },
					new int[] { 158, 8, 2182, 0 },
					new int[] { 158, 7, 2193, 0 },
					new int[] { 158, 5, 2260, 0 },
					new int[] { 136, 9, 2340, 2450 },
					new int[] { 119, 6, 180, 0 },
					new int[] { 119, 7, 191, 0 },
					new int[] { 85, 6, 460, 0 },
					new int[] { 85, 7, 471, 0 },
					new int[] { 158, 6, 760, 0 },
					new int[] { 158, 7, 771, 0 },
					new int[] { 158, 8, 782, 0 },
					new int[] { 158, 6, 940, 0 },
					new int[] { 158, 7, 951, 0 },
					new int[] { 85, 6, 1160, 0 },
					new int[] { 85, 7, 1171, 0 },
					new int[] { 119, 6, 1280, 0 },
					new int[] { 119, 7, 1291, 0 },
					new int[] { 158, 6, 1420, 0 },
					new int[] { 158, 7, 1431, 0 },
					new int[] { 158, 6, 1500, 0 },
					new int[] { 158, 7, 1511, 0 },
					new int[] { 158, 8, 1522, 0 },
					new int[] { 158, 6, 1640, 0 },
					new int[] { 158, 7, 1651, 0 },
					new int[] { 158, 8, 1662, 0 },
					new int[] { 119, 6, 1970, 0 },
					new int[] { 119, 7, 1981, 0 },
					new int[] { 158, 6, 2370, 0 },
					new int[] { 158, 7, 2381, 0 },
					new int[] { 158, 8, 2392, 0 },
					new int[] { 51, 6, 1470, 0 },
					new int[] { 51, 7, 1481, 0 },
					new int[] { 51, 8, 1492, 0 },
					new int[] { 158, 5, 760, 0 },
					new int[] { 119, 5, 1280, 0 },
					new int[] { 51, 1, 1430, 1500 },
					new int[] { 158, 1, 1620, 1700 },
			};
			break;
		case 3:
			// Some rows recur across tables; for example {136, 9, 2340, 2450} appears once in each
			// of the three stages.
			layout = new int[][] { new int[] { 158, 2, 100, 180 },
					new int[] { 119, 1, 250, 310 },
					new int[] { 68, 4, 280, 400 },
					new int[] { 119, 6, 400, 0 },
					new int[] { 119, 7, 411, 0 },
					new int[] { 158, 1, 360, 480 },
					new int[] { 158, 6, 560, 0 },
					new int[] { 158, 7, 571, 0 },
					new int[] { 158, 1, 500, 571 },
					new int[] { 119, 5, 650, 0 },
					new int[] { 158, 2, 760, 860 },
					new int[] { 85, 3, 850, 920 },
					new int[] { 119, 6, 1075, 0 },
					new int[] { 119, 7, 1086, 0 },
					new int[] { 158, 1, 1080, 1170 },
					new int[] { 102, 4, 1120, 1360 },
					new int[] { 119, 6, 1220, 0 },
					new int[] { 119, 7, 1231, 0 },
					new int[] { 119, 8, 1242, 0 },
					new int[] { 119, 3, 1253, 1310 },
					new int[] { 119, 6, 1320, 0 },
					new int[] { 119, 7, 1331, 0 },
					new int[] { 119, 8, 1342, 0 },
					new int[] { 85, 5, 1410, 0 },
					new int[] { 158, 3, 1500, 1620 },
					new int[] { 119, 5, 1565, 0 },
					new int[] { 158, 1, 1700, 1800 },
					new int[] { 119, 5, 1840, 0 },
					new int[] { 158, 6, 1910, 0 },
					new int[] { 158, 7, 1921, 0 },
					new int[] { 85, 6, 2040, 0 },
					new int[] { 85, 7, 2051, 0 },
					new int[] { 68, 4, 1980, 2090 },
					new int[] { 158, 6, 2120, 0 },
					new int[] { 158, 7, 2131, 0 },
					new int[] { 158, 8, 2142, 0 },
					new int[] { 158, 7, 2153, 0 },
					new int[] { 136, 9, 2340, 2450 },
					new int[] { 119, 6, 180, 0 },
					new int[] { 119, 7, 191, 0 },
					new int[] { 119, 6, 260, 0 },
					new int[] { 119, 7, 271, 0 },
					new int[] { 158, 6, 410, 0 },
					new int[] { 158, 7, 421, 0 },
					new int[] { 119, 6, 520, 0 },
					new int[] { 119, 7, 531, 0 },
					new int[] { 158, 6, 770, 0 },
					new int[] { 158, 7, 781, 0 },
					new int[] { 85, 6, 880, 0 },
					new int[] { 85, 7, 891, 0 },
					new int[] { 158, 6, 980, 0 },
					new int[] { 158, 7, 991, 0 },
					new int[] { 158, 8, 1002, 0 },
					new int[] { 158, 7, 1013, 0 },
					new int[] { 158, 8, 1024, 0 },
					new int[] { 158, 6, 1240, 0 },
					new int[] { 158, 7, 1251, 0 },
					new int[] { 158, 6, 1262, 0 },
					new int[] { 158, 7, 1273, 0 },
					new int[] { 119, 6, 1262, 0 },
					new int[] { 119, 7, 1273, 0 },
					new int[] { 119, 6, 1300, 0 },
					new int[] { 119, 7, 1311, 0 },
					new int[] { 85, 6, 1410, 0 },
					new int[] { 85, 7, 1421, 0 },
					new int[] { 158, 6, 1500, 0 },
					new int[] { 158, 7, 1511, 0 },
					new int[] { 119, 6, 1600, 0 },
					new int[] { 119, 7, 1611, 0 },
					new int[] { 158, 6, 1720, 0 },
					new int[] { 158, 7, 1731, 0 },
					new int[] { 158, 8, 1742, 0 },
					new int[] { 119, 6, 1960, 0 },
					new int[] { 119, 7, 1971, 0 },
					new int[] { 158, 6, 2370, 0 },
					new int[] { 158, 7, 2381, 0 },
					new int[] { 158, 8, 2392, 0 },
					new int[] { 158, 5, 530, 0 },
					new int[] { 85, 2, 860, 940 },
					new int[] { 158, 5, 1720, 0 },
					new int[] { 158, 5, 2220, 0 },
					new int[] { 158, 3, 2240, 2300 },
					new int[] { 158, 2, 2290, 2350 },
					new int[] { 158, 5, 2020, 0 },
					new int[] { 158, 6, 2000, 0 },
					new int[] { 158, 7, 2011, 0 },
			};
			break;
		// Reached for stage 0 or any stage above 3. layout is not reassigned here, so the loop
		// below rebuilds the last table loaded, or adds nothing if no table was ever loaded.
		default:
			break;
		}

		// Starts pumping out objects in the room.
		if (layout != null) {
			// Rows are added in table order, so objects keeps that order and updateAndDraw later
			// draws the obstacles in it.
			for (int i = 0; i < layout.length; i++) {
				// Columns are passed by position, so reordering a row's values changes which
				// argument each value feeds.
				Obstacle o = new Obstacle(layout[i][0], layout[i][1], layout[i][2],
						layout[i][3]);
				objects.addElement(o);
			}
		}
	}

	// Updates and draws active objects, removing inactive ones.
	public final void updateAndDraw(Graphics g) {
		// i is not advanced in the loop header because a removal shifts the next element down into
		// slot i. For example, with [A inactive, B active], A is removed at i = 0 and B moves to
		// index 0. B is then updated and drawn there, i becomes 1, and the loop ends.
		for (int i = 0; i < objects.size();) {
			Obstacle o = (Obstacle) objects.elementAt(i);
			// active is checked before update. An obstacle that goes inactive during its update is
			// still drawn this frame and is only removed on the next call.
			if (o.active) {
				// update runs before draw, so each frame shows the state after this frame's
				// update.
				o.update();
				o.draw(g);
				i++;
			} else {
				objects.removeElementAt(i);
			}
		}
	}

}
