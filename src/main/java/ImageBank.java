/*
 * Loads and caches the game's images and draws through a deferred draw queue. Images are addressed
 * by id: ids below 200 load lazily from /images/<name>.png into a cache, and ids of 200 and up
 * read five rows of mapImages, which are filled from single files, from the packed resource
 * /res.pk, or by cutting regions out of one cached image. The enqueue methods do not paint. They
 * fill the parallel queue arrays at slot queueTail, and pushQueue records that slot in queueOrder.
 * drawQueueEntry later paints one slot onto a Graphics. Most enqueue calls first cull against a
 * camera window at Camera.viewX and Camera.viewY, where rectsOverlap treats each y as a bottom
 * edge.
 */
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * All members are static, so the image cache, the map rows and the draw queue are shared by every
 * caller.
 */
public final class ImageBank {

	/**
	 * The position of a name in this array is its image id. getImage(id) loads "/images/" +
	 * imageNames[id] + ".png", and images[] has one slot per entry.
	 */
	public static final String[] imageNames = {
		"a_0",// 0
		"a_1",// 1
		"a_2",// 2
		"a_3",// 3
		"a_4",// 4
		"a_5",// 5
		"a_6",// 6
		"a_7",// 7
		"a_8",// 8
		"a_9",// 9
		"a_10",// 10
		"a_11",// 11
		"a_12",// 12
		"appar",// 13
		"bomb",// 14
		"boss0",// 15
		"boss1",// 16
		"boss1_1",// 17
		"boss1_2",// 18
		"boss1_3",// 19
		"boss2",// 20
		"boss2_0",// 21
		"boss2_1",// 22
		"boss2_2",// 23
		"boss2_e1",// 24
		"boss2_e2",// 25
		"button",// 26
		"cp",// 27
		"e0",// 28
		"e1",// 29
		"e2",// 30
		"e3",// 31
		"e6",// 32
		"enemy0",// 33
		"fireEffect",// 34
		"fog_0",// 35
		"fog_1",// 36
		"font",// 37
		"fontbg",// 38
		"home",// 39
		"house_0",// 40
		"house_1",// 41
		"house_2",// 42
		"house_3",// 43
		"housebomb",// 44
		"i0",// 45
		"i1",// 46
		"i2",// 47
		"i3",// 48
		"i6",// 49
		"interfacebg",// 50
		"key",// 51
		"menubg",// 52
		"menubg1",// 53
		"menuchoose",// 54
		"menuFont_0",// 55
		"menuFont_1",// 56
		"monternet",// 57
		"num",// 58
		"openbg",// 59
		"openeffect",// 60
		"openfont",// 61
		"paotai",// 62
		"passorfail",// 63
		"pit0",// 64
		"pit1",// 65
		"plane",// 66
		"prop0",// 67
		"prop1",// 68
		"prop2",// 69
		"prop3",// 70
		"prop4",// 71
		"prop5",// 72
		"prop6",// 73
		"prop7",// 74
		"prop8",// 75
		"prop9",// 76
		"propicon",// 77
		"rankpass",// 78
		"result",// 79
		"role",// 80
		"select",// 81
		"shoot",// 82
		"shoot1",// 83
		"shoot2",// 84
		"shoot3",// 85
		"shoot4",// 86
		"shoot5",// 87
		"shoot6",// 88
		"shoptitle",// 89
		"show",// 90
		"smallcannon",// 91
		"smallicon",// 92
		"smoke",// 93
		"tankbomb",// 94
		"title",// 95
		"trainfire",// 96
		"trainway",// 97
		"sp",// 98
		"wudi",// 99
		"magiceff",// 100
		"xyj",// 101
		"quan",// 102
		"tq"// 103
	};
	/**
	 * Each IMAGE_ID_n value equals a position in imageNames. IMAGE_ID_1 is 0, so each constant's
	 * number is one more than its value up to IMAGE_ID_10. From IMAGE_ID_10A on, the value equals
	 * the number.
	 */
	public static final byte IMAGE_ID_1 = 0;
	public static final byte IMAGE_ID_2 = 1;
	public static final byte IMAGE_ID_3 = 2;
	public static final byte IMAGE_ID_4 = 3;
	public static final byte IMAGE_ID_5 = 4;
	public static final byte IMAGE_ID_6 = 5;
	public static final byte IMAGE_ID_7 = 6;
	public static final byte IMAGE_ID_8 = 7;
	public static final byte IMAGE_ID_9 = 8;
	public static final byte IMAGE_ID_10 = 9;
	public static final byte IMAGE_ID_10A = 10;
	public static final byte IMAGE_ID_11 = 11;
	public static final byte IMAGE_ID_12 = 12;
	public static final byte IMAGE_ID_13 = 13;
	public static final byte IMAGE_ID_14 = 14;
	public static final byte IMAGE_ID_15 = 15;
	public static final byte IMAGE_ID_16 = 16;
	public static final byte IMAGE_ID_17 = 17;
	public static final byte IMAGE_ID_18 = 18;
	public static final byte IMAGE_ID_19 = 19;
	public static final byte IMAGE_ID_20 = 20;
	public static final byte IMAGE_ID_21 = 21;
	public static final byte IMAGE_ID_22 = 22;
	public static final byte IMAGE_ID_23 = 23;
	public static final byte IMAGE_ID_24 = 24;
	public static final byte IMAGE_ID_25 = 25;
	public static final byte IMAGE_ID_26 = 26;
	public static final byte IMAGE_ID_27 = 27;
	public static final byte IMAGE_ID_28 = 28;
	public static final byte IMAGE_ID_29 = 29;
	public static final byte IMAGE_ID_30 = 30;
	public static final byte IMAGE_ID_31 = 31;
	public static final byte IMAGE_ID_32 = 32;
	public static final byte IMAGE_ID_33 = 33;
	public static final byte IMAGE_ID_34 = 34;
	public static final byte IMAGE_ID_35 = 35;
	public static final byte IMAGE_ID_36 = 36;
	public static final byte IMAGE_ID_37 = 37;
	public static final byte IMAGE_ID_38 = 38;
	public static final byte IMAGE_ID_39 = 39;
	public static final byte IMAGE_ID_40 = 40;
	public static final byte IMAGE_ID_41 = 41;
	public static final byte IMAGE_ID_42 = 42;
	public static final byte IMAGE_ID_43 = 43;
	public static final byte IMAGE_ID_44 = 44;
	public static final byte IMAGE_ID_45 = 45;
	public static final byte IMAGE_ID_46 = 46;
	public static final byte IMAGE_ID_47 = 47;
	public static final byte IMAGE_ID_48 = 48;
	public static final byte IMAGE_ID_49 = 49;
	public static final byte IMAGE_ID_50 = 50;
	public static final byte IMAGE_ID_51 = 51;
	public static final byte IMAGE_ID_52 = 52;
	public static final byte IMAGE_ID_53 = 53;
	public static final byte IMAGE_ID_54 = 54;
	public static final byte IMAGE_ID_55 = 55;
	public static final byte IMAGE_ID_56 = 56;
	public static final byte IMAGE_ID_57 = 57;
	public static final byte IMAGE_ID_58 = 58;
	public static final byte IMAGE_ID_59 = 59;
	public static final byte IMAGE_ID_60 = 60;
	public static final byte IMAGE_ID_61 = 61;
	public static final byte IMAGE_ID_62 = 62;
	public static final byte IMAGE_ID_63 = 63;
	public static final byte IMAGE_ID_64 = 64;
	public static final byte IMAGE_ID_65 = 65;
	public static final byte IMAGE_ID_66 = 66;
	public static final byte IMAGE_ID_67 = 67;
	public static final byte IMAGE_ID_68 = 68;
	public static final byte IMAGE_ID_69 = 69;
	public static final byte IMAGE_ID_70 = 70;
	public static final byte IMAGE_ID_71 = 71;
	public static final byte IMAGE_ID_72 = 72;
	public static final byte IMAGE_ID_73 = 73;
	public static final byte IMAGE_ID_74 = 74;
	public static final byte IMAGE_ID_75 = 75;
	public static final byte IMAGE_ID_76 = 76;
	public static final byte IMAGE_ID_77 = 77;
	public static final byte IMAGE_ID_78 = 78;
	public static final byte IMAGE_ID_79 = 79;
	public static final byte IMAGE_ID_80 = 80;
	public static final byte IMAGE_ID_81 = 81;
	public static final byte IMAGE_ID_82 = 82;
	public static final byte IMAGE_ID_83 = 83;
	public static final byte IMAGE_ID_84 = 84;
	public static final byte IMAGE_ID_85 = 85;
	public static final byte IMAGE_ID_86 = 86;
	public static final byte IMAGE_ID_87 = 87;
	public static final byte IMAGE_ID_88 = 88;
	public static final byte IMAGE_ID_89 = 89;
	public static final byte IMAGE_ID_90 = 90;
	public static final byte IMAGE_ID_91 = 91;
	public static final byte IMAGE_ID_92 = 92;
	public static final byte IMAGE_ID_93 = 93;
	public static final byte IMAGE_ID_94 = 94;
	public static final byte IMAGE_ID_95 = 95;
	public static final byte IMAGE_ID_96 = 96;
	public static final byte IMAGE_ID_97 = 97;
	public static final byte IMAGE_ID_98 = 98;
	public static final byte IMAGE_ID_99 = 99;
	public static final byte IMAGE_ID_100 = 100;
	public static final byte IMAGE_ID_101 = 101;
	public static final byte IMAGE_ID_102 = 102;
	public static final byte IMAGE_ID_103 = 103;
	/**
	 * Has the same value as IMAGE_ID_1.
	 */
	public static final byte IMAGE_ID_0 = 0;

	/**
	 * The name table of /res.pk. It is filled by loadMapImagesFromPack and set back to null when a
	 * load completes, so it is only valid during that call.
	 */
	private static String[] resourceNames;
	/**
	 * Holds one more entry than resourceNames. Entry i occupies bytes resourceOffsets[i] up to
	 * resourceOffsets[i + 1], counted from the end of the pack header.
	 */
	private static int[] resourceOffsets;
	/**
	 * The shared generator behind randomInt and randomRange.
	 */
	public static Random random = new Random();
	/**
	 * Ids at or above this value select a row of mapImages (id / 200) and a column in it (id %
	 * 200). Ids below it use the images cache.
	 */
	public static final int MAP_ID_STRIDE = 200;
	/**
	 * Equals Graphics.TOP | Graphics.LEFT (16 | 4). isVisibleLarge and drawQueueEntry compare
	 * anchors against it.
	 */
	public static final int TOP_LEFT = 20;
	public static final int MARGIN_36 = 36;
	public static final int STEP_3 = 3;
	public static final int OFFSET_40 = 40;
	/**
	 * A lazily filled cache that runs parallel to imageNames. A null slot means the image is not
	 * loaded yet or was released.
	 */
	private static Image[] images = new Image[imageNames.length];
	/**
	 * Five rows of map images, reachable through frame ids 200 to 999. A row stays null until one
	 * of the load methods fills it.
	 */
	private static Image[][] mapImages = new Image[5][];
	public static final byte ALIGN_LEFT = 0;
	public static final byte ALIGN_TOP = 4;
	public static final byte ALIGN_BOTTOM = 5;
	public static final byte ALIGN_RIGHT = 6;
	public static final byte ALIGN_CENTER = 1;
	public static final byte ALIGN_MIDDLE = 2;
	/**
	 * Equals Graphics.HCENTER | Graphics.VCENTER. The visibility tests shift a centred box back to
	 * its left edge and bottom edge.
	 */
	public static final byte HCENTER_VCENTER = 3;
	public static final int OFFSET_17 = 17; // 0x11
	public static final byte ANCHOR_NONE = 0;
	public static final byte ANCHOR_TOP_LEFT = 1;
	public static final byte ANCHOR_TOP_CENTER = 2;
	public static final byte ANCHOR_MID = 3;
	public static final byte ANCHOR_BOTTOM = 4;
	public static final byte ANCHOR_END = 5;
	/**
	 * The capacity of every queue array. Slot indices wrap at this size.
	 */
	public static final int QUEUE_SIZE = 500;
	/**
	 * The next slot to write. pushQueue advances it and wraps it to 0 when it reaches QUEUE_SIZE.
	 */
	static int queueTail = 0;
	/**
	 * Lists the slots in the order they were pushed. queueOrder[0 .. queueCount - 1] are the
	 * entries queued so far.
	 */
	public static int[] queueOrder = new int[QUEUE_SIZE];
	/**
	 * The number of entries recorded in queueOrder. pushQueue increments it, and no code shown
	 * here resets it.
	 */
	public static short queueCount = 0;
	/**
	 * For image entries these four arrays hold the source rectangle. enqueueText also writes its
	 * clip values here.
	 */
	static short[] queueSrcX = new short[QUEUE_SIZE];
	static short[] queueSrcY = new short[QUEUE_SIZE];
	static short[] queueWidth = new short[QUEUE_SIZE];
	static short[] queueHeight = new short[QUEUE_SIZE];
	/**
	 * queueX and queueY hold the draw position for every entry type. queueW and queueH hold the
	 * size of a shape, or the end point of a line.
	 */
	static short[] queueX = new short[QUEUE_SIZE];
	static short[] queueY = new short[QUEUE_SIZE];
	static short[] queueW = new short[QUEUE_SIZE];
	static short[] queueH = new short[QUEUE_SIZE];
	static short[] queueArcW = new short[QUEUE_SIZE];
	static short[] queueArcH = new short[QUEUE_SIZE];
	/**
	 * Receives the depth or duration argument of every enqueue call. drawQueueEntry does not read
	 * it.
	 */
	static short[] queueDuration = new short[QUEUE_SIZE];
	static short[] queueImageId = new short[QUEUE_SIZE];
	static int[] queueAnchor = new int[QUEUE_SIZE];
	static byte[] queueFlip = new byte[QUEUE_SIZE];
	static boolean[] queueFilled = new boolean[QUEUE_SIZE];
	static int[] queueColor = new int[QUEUE_SIZE];
	static String[] queueText = new String[QUEUE_SIZE];
	/**
	 * Selects the branch in drawQueueEntry: 0 round rectangle, 1 rectangle, 2 arc, 3 line, 4 text,
	 * 5 image region.
	 */
	static byte[] queueType = new byte[QUEUE_SIZE];
	public static final int TEXT_LINE_HEIGHT = 24;
	public static final byte CHAR_SIZE_15 = 15;
	public static final byte CHAR_SIZE_14 = 14;
	public static final byte CHAR_SIZE_13 = 13;

	/**
	 * Loads the image on the first request and returns the cached copy after that. If the load
	 * fails, the slot stays null, so the next call tries the file again. index must lie between 0
	 * and 103.
	 */
	public static Image getImage(int index) {
		Image image = images[index];

		if (image == null) {
			images[index] = loadImageFile(imageNames[index]);
			image = images[index];
		}

		return image;
	}

	/**
	 * Sends the request by id range, for example 150 to the image cache and 405 to
	 * mapImages[2][5].
	 */
	public static Image getFrame(int imageId, int transform) {
		if (imageId >= MAP_ID_STRIDE) {
			return getMapFrame(imageId, transform);
		} else {
			return getCachedFrame(imageId, transform);
		}
	}

	/**
	 * Returns the cached image for the id and loads it on first use. No transform is applied to
	 * the image, because flipping happens when the region is drawn with drawRegion.
	 */
	private static Image getCachedFrame(int imageId, int transform) {
		Image img = getImage(imageId);
		if (images[imageId] == null)
			switch (transform) {
			case 0:
				return img;
			}
		return images[imageId];
	}

	// ids from 200 up address mapImages: row = id / 200, column = id % 200
	private static Image getMapFrame(int imageId, int transform) {
		return mapImages[imageId / MAP_ID_STRIDE][imageId % MAP_ID_STRIDE];
	}

	/**
	 * A linear search that returns the first exact match, or -1 after printing a message to the
	 * console.
	 */
	private static int findResourceIndex(String resourceName) {
		for (int i = 0; i < resourceNames.length; i++) {
			if (resourceNames[i].equals(resourceName)) {
				return i;
			}
		}
		System.out.println("Can Find String <findIndex>");
		return -1;
	}

	/**
	 * Fills mapImages[dimension] from /images/map/<name>.png, one slot per name, in order. A file
	 * that fails to load leaves its slot null. The return value is always null, so callers read
	 * the images through getFrame.
	 */
	public static Image[] loadMapImagesFromFiles(String[] fileNames, int dimension) {
		mapImages[dimension] = null;

		mapImages[dimension] = new Image[fileNames.length];
		for (int i = 0; i < fileNames.length; i++) {
			try {
				mapImages[dimension][i] = Image.createImage(new StringBuffer().append("/images/map/").append(fileNames[i]).append(".png").toString());
			} catch (IOException e) {
			}
		}
		return null;
	}

	/**
	 * Reads the whole /res.pk table and then pulls the named entries out of a single forward-only
	 * stream. fileNames must appear in ascending offset order, because skipBytes cannot move back.
	 * Returns false only when closing the stream fails.
	 */
	public static boolean loadMapImagesFromPack(String[] fileNames, int dimension) {
		InputStream is = "".getClass().getResourceAsStream("/res.pk");
		DataInputStream dis = new DataInputStream(is);
		int index = 0;
		int bytesRead = 0;
		try {
			// Header layout: one int, then an unsigned byte count N, then N names, each a length
			// byte followed by that many 2-byte chars, then N + 1 int offsets.
			dis.readInt(); // leading int, not used
			index = dis.readUnsignedByte();
			resourceNames = new String[index];
			// A header read error is swallowed, which leaves the tables partly filled.
			for (int i = 0; i < index; i++) {
				int nameLength = dis.readUnsignedByte();
				char[] nameChars = new char[nameLength];
				for (int j = 0; j < nameLength; j++) {
					nameChars[j] = dis.readChar();
				}
				resourceNames[i] = String.valueOf(nameChars);
			}
			resourceOffsets = new int[index + 1];
			for (int i = 0; i < index + 1; i++) {
				resourceOffsets[i] = dis.readInt();
			}
		} catch (IOException e) {
		}
		// The row is replaced with a fresh array as long as fileNames. Names not found in the pack
		// leave their slot null.
		mapImages[dimension] = null;
		mapImages[dimension] = new Image[fileNames.length];
		for (int i = 0; i < fileNames.length; i++) {
			try {
				index = findResourceIndex(fileNames[i]);
				if (index >= 0) {
					byte[] data = null;
					// The size of entry index is the gap to the next offset. With offsets {0, 120,
					// 300}, entry 1 is 180 bytes long.
					int dataLength = resourceOffsets[index + 1] - resourceOffsets[index];
					data = new byte[dataLength];
					// bytesRead tracks the stream position past the header. Reading entry 0 and
					// then entry 1 of the example skips 0 bytes and then 0 bytes again, because
					// entry 1 starts where entry 0 ended.
					bytesRead += dis.skipBytes(resourceOffsets[index] - bytesRead);
					dis.readFully(data, 0, data.length);
					bytesRead += data.length;
					mapImages[dimension][i] = Image.createImage(data, 0, data.length);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		try {
			dis.close();
			is.close();
		} catch (Exception e) {
			return false;
		}
		// The table is discarded, so every load re-reads the header from a freshly opened stream.
		resourceNames = null;
		resourceOffsets = null;
		return true;
	}

	/**
	 * Returns null and prints the stack trace when the image cannot be created.
	 */
	public static Image loadImageFile(String fileName) {
		try {
			return Image.createImage(new StringBuffer().append("/images/").append(fileName).append(".png").toString());
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Returns the index of the first box that overlaps targetBox. Each row gives x in [0] and
	 * bottom y in [1], and all rows share boxWidth and boxHeight. Returns -1 when no box overlaps
	 * or either input is null.
	 */
	public static int findHitBox(HitBox targetBox, short[][] validBoxes, int boxWidth, int boxHeight) {
		if (validBoxes == null || targetBox == null) {
			return -1;
		}
		for (int i = 0; i < validBoxes.length; i++) {
			if (rectsOverlap(targetBox.x, targetBox.y, targetBox.width, targetBox.height,
					validBoxes[i][0], validBoxes[i][1], boxWidth, boxHeight)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The same search as findHitBox, with each stored box moved by offsetX and offsetY before the
	 * test.
	 */
	public static int findHitBoxOffset(int x, int y, int width, int height, short[][] validBoxes, int otherWidth, int otherHeight, int offsetX, int offsetY) {
		if (validBoxes == null) {
			return -1;
		}
		for (int i = 0; i < validBoxes.length; i++) {
			if (rectsOverlap(x, y, width, height, validBoxes[i][0] + offsetX, validBoxes[i][1] + offsetY, otherWidth, otherHeight)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Cuts each row of regions, given as x, y, width and height, out of the cached image
	 * sourceIndex and places the pieces in mapImages[dimension].
	 */
	public static void loadImageRegions(int sourceIndex, short[][] regions, int dimension) {
		mapImages[dimension] = new Image[regions.length];
		for (int i = 0; i < regions.length; i++) {
			// The second createImage call replaces the cut piece with an immutable copy of itself.
			mapImages[dimension][i] = Image.createImage(getImage(sourceIndex), regions[i][0], regions[i][1], regions[i][2], regions[i][3], 0);
			mapImages[dimension][i] = Image.createImage(mapImages[dimension][i]);
		}
		// The source is dropped from the cache once it has been cut, so a later
		// getImage(sourceIndex) reads the file again.
		releaseImage(sourceIndex);
	}

	/**
	 * Queues one image region per five-byte group in sequence: frame index, x offset, y offset,
	 * mirrored x offset and flag byte. frameData[frame] gives the unsigned source x, y, width and
	 * height inside image drawHint. depth is passed on as the queued value.
	 */
	public static void drawFrameSequence(int posX, int posY, int drawHint, byte[][] frameData, boolean flip, int depth, byte[] sequence, boolean flipVertical, int spriteHeight, int anchor) {
		int totalLength = sequence.length;
		for (int i = 0; i < totalLength; i += 5) {
			int frameIndex = toUnsigned(sequence[i]);
			byte flags = sequence[i + 4];
			if (flipVertical) {
				// Bit 1 of the flags is the vertical flip and bit 0 is the horizontal flip. XOR
				// lets a part that is already flipped return to normal.
				flags ^= 2;
			}
			if (flip) {
				flags ^= 1;
			}
			int srcX = toUnsigned(frameData[frameIndex][0]);
			int srcY = toUnsigned(frameData[frameIndex][1]);
			int drawWidth = toUnsigned(frameData[frameIndex][2]);
			int drawHeight = toUnsigned(frameData[frameIndex][3]);
			// When mirrored, the x offset comes from byte 3. When flipped vertically, y is posY -
			// spriteHeight - yOffset + height; for example, with a sprite height of 40, a y offset
			// of 5 and a height of 10, the part lands at posY - 35.
			enqueueImage(drawHint, posX + sequence[i + (flip ? 3 : 1)], posY + (flipVertical ? -spriteHeight - sequence[i + 2] + drawHeight : sequence[i + 2]), srcX, srcY, drawWidth, drawHeight, anchor, flags, depth);
		}
	}

	/**
	 * Each five-byte group draws a whole separate image with id drawHint + frameIndex. Its size is
	 * read from mapImages row 2 (ids 400 and up), so that row must be loaded first. Mirroring
	 * takes byte 3 as the x offset and toggles bit 0 of the flags.
	 */
	public static void drawFrameList(int posX, int posY, int drawHint, boolean flip, int depth, byte[] sequence, int anchor) {
		int length = sequence.length;
		for (int i = 0; i < length; i += 5) {
			int frameIndex = toUnsigned(sequence[i]);
			enqueueImage(drawHint + frameIndex, posX + sequence[i + (flip ? 3 : 1)], posY + sequence[i + 2], 0, 0, getMapFrame(400 + frameIndex, 0).getWidth(), getMapFrame(400 + frameIndex, 0).getHeight(), anchor, (byte) (flip ? sequence[i + 4] ^ 1 : sequence[i + 4]), depth);
		}
	}

	/**
	 * Only clears the cache slot. The next getImage reloads the image from its file.
	 */
	public static void releaseImage(int index) {
		images[index] = null;
	}

	/**
	 * Replaces both tables with empty ones and asks for garbage collection. Every image reloads on
	 * next use, and map rows must be loaded again before any id of 200 or above is drawn.
	 */
	public static void releaseAllImages() {
		images = null;
		mapImages = null;

		images = new Image[imageNames.length];
		mapImages = new Image[5][];
		System.gc();
	}

	/**
	 * Each letter picks a cell of width image width / cellCount. Lowercase letters count from 'a'
	 * and everything else from 'A'. Example: a 260 px strip with 26 cells gives 10 px cells, and 'c'
	 * reads from x 20.
	 */
	public static void drawLetters(int drawHint, String text, int posX, int posY, int anchor, int cellCount) {
		// The strip is loaded through the cache, and every letter is queued as an image region at
		// depth 50.
		Image img = getImage(drawHint);
		int[] letterIndexes = new int[text.length()];
		for (int i = 0; i < letterIndexes.length; i++) {
			letterIndexes[i] = text.charAt(i) - (text.charAt(i) >= 'a' ? 'a' : 'A');
		}
		int letterWidth = img.getWidth() / cellCount;
		int letterHeight = img.getHeight();
		for (int i = 0; i < letterIndexes.length; i++) {
			enqueueImage(drawHint, posX + i * letterWidth, posY, letterIndexes[i] * letterWidth, 0, letterWidth, letterHeight, anchor, (byte) 0, 50);
		}
	}

	/**
	 * Only the anchor and the colour are read back for type 4, besides the depth that orders the
	 * queue. The clip values go into slots that drawQueueEntry does not read for text.
	 */
	public static void enqueueText(byte type, String string, int posX, int posY, int anchor, int color, int depth, int clipX, int clipY, int clipWidth, int clipHeight) {
		// The slot type is always 4 here, so the type argument is not read.
		queueType[queueTail] = 4;
		queueText[queueTail] = string;
		queueX[queueTail] = (short) posX;
		queueY[queueTail] = (short) posY;
		queueAnchor[queueTail] = anchor;
		queueColor[queueTail] = color;
		queueDuration[queueTail] = (short) depth;
		queueSrcX[queueTail] = (short) clipX;
		queueSrcY[queueTail] = (short) clipY;
		queueWidth[queueTail] = (short) clipWidth;
		queueHeight[queueTail] = (short) clipHeight;
		pushQueue();
	}

	/**
	 * Culls against the camera and then queues type 2. The arc angles travel in the arcWidth and
	 * arcHeight arguments.
	 */
	public static void enqueueArc(int posX, int posY, int width, int height, int arcWidth, int arcHeight, boolean filled, int anchor, int drawColor, int duration) {
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			queueType[queueTail] = 2;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueW[queueTail] = (short) width;
			queueH[queueTail] = (short) height;
			queueArcW[queueTail] = (short) arcWidth;
			queueArcH[queueTail] = (short) arcHeight;
			queueFilled[queueTail] = filled;
			queueAnchor[queueTail] = anchor;
			queueColor[queueTail] = drawColor;
			queueDuration[queueTail] = (short) duration;
			pushQueue();
		}
	}

	public static void enqueueLine(int posX, int posY, int endX, int endY, int anchor, int drawColor, int duration) {
		// The test takes the box between the two end points, from its top-left corner.
		if (isVisibleLarge(Math.min(posX, endX), Math.min(posY, endY), Math.abs(endX - posX), Math.abs(endY - posY), TOP_LEFT)) {
			queueType[queueTail] = 3;
			// A line keeps its start in queueX and queueY and its end in queueW and queueH.
			// drawQueueEntry hands these four values straight to drawLine.
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueW[queueTail] = (short) endX;
			queueH[queueTail] = (short) endY;
			queueAnchor[queueTail] = anchor;
			queueColor[queueTail] = drawColor;
			queueDuration[queueTail] = (short) duration;
			pushQueue();
		}
	}

	/**
	 * shapeType is stored as given, so it must be one of the shape types that drawQueueEntry
	 * handles, usually 1 for a rectangle.
	 */
	public static void enqueueShape(byte shapeType, int posX, int posY, int width, int height, boolean filled, int anchor, int drawColor, int duration) {
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			queueType[queueTail] = shapeType;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueW[queueTail] = (short) width;
			queueH[queueTail] = (short) height;
			queueAnchor[queueTail] = anchor;
			queueColor[queueTail] = drawColor;
			queueFilled[queueTail] = filled;
			queueDuration[queueTail] = (short) duration;
			pushQueue();
		}
	}

	/**
	 * Queues the whole frame from source (0, 0), with its size taken from the image behind
	 * drawHint. The frame must load, because getWidth is called on it.
	 */
	public static void enqueueImageFrame(int drawHint, int posX, int posY, int anchor, byte flip, int duration) {
		enqueueImage(drawHint, posX, posY, 0, 0, getFrame(drawHint, flip).getWidth(), getFrame(drawHint, flip).getHeight(), anchor, flip, duration);
	}

	/**
	 * Culls the region against the camera. If any part of it is visible, queues it as type 5.
	 * Values are stored as shorts, so positions and sizes must stay between -32768 and 32767.
	 */
	public static void enqueueImage(int drawHint, int posX, int posY, int srcX, int srcY, int width, int height, int anchor, byte flip, int duration) {
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			queueImageId[queueTail] = (short) drawHint;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueSrcX[queueTail] = (short) srcX;
			queueSrcY[queueTail] = (short) srcY;
			queueWidth[queueTail] = (short) width;
			queueHeight[queueTail] = (short) height;
			queueAnchor[queueTail] = anchor;
			queueFlip[queueTail] = flip;
			queueDuration[queueTail] = (short) duration;
			queueType[queueTail] = 5;
			pushQueue();
		}
	}

	// Same as enqueueImage, but queues the entry without the visibility check.
	public static void enqueueImageUnchecked(int drawHint, int posX, int posY, int srcX, int srcY, int width, int height, int anchor, byte flip, int duration) {
		queueImageId[queueTail] = (short) drawHint;
		queueX[queueTail] = (short) posX;
		queueY[queueTail] = (short) posY;
		queueSrcX[queueTail] = (short) srcX;
		queueSrcY[queueTail] = (short) srcY;
		queueWidth[queueTail] = (short) width;
		queueHeight[queueTail] = (short) height;
		queueAnchor[queueTail] = anchor;
		queueFlip[queueTail] = flip;
		queueDuration[queueTail] = (short) duration;
		queueType[queueTail] = 5;
		pushQueue();
	}

	/**
	 * Writes only the text, position, anchor, colour and duration. The type argument decides which
	 * branch of drawQueueEntry reads the slot.
	 */
	public static void enqueueLabel(byte type, String labelText, int posX, int posY, int anchor, int textColor, int duration) {
		queueText[queueTail] = labelText;
		queueType[queueTail] = type;
		queueX[queueTail] = (short) posX;
		queueY[queueTail] = (short) posY;
		queueAnchor[queueTail] = anchor;
		queueColor[queueTail] = textColor;
		queueDuration[queueTail] = (short) duration;
		pushQueue();
	}

	public static void enqueueShapeBool(byte shapeType, int posX, int posY, int width, int height, boolean filled, int anchor, int drawColor, int duration) {
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			queueType[queueTail] = shapeType;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueW[queueTail] = (short) width;
			queueH[queueTail] = (short) height;
			queueAnchor[queueTail] = anchor;
			queueColor[queueTail] = drawColor;
			queueFilled[queueTail] = filled;
			queueDuration[queueTail] = (short) duration;
			pushQueue();
		}
	}

	/**
	 * The only shape enqueue that also stores the two arc values, so it suits type 0 rounded
	 * rectangles and type 2 arcs.
	 */
	public static void enqueueShapeFull(byte shapeType, int posX, int posY, int width, int height, int arcWidth, int arcHeight, boolean filled, int anchor, int drawColor, int duration) {
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			queueType[queueTail] = shapeType;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueW[queueTail] = (short) width;
			queueH[queueTail] = (short) height;
			queueArcW[queueTail] = (short) arcWidth;
			queueArcH[queueTail] = (short) arcHeight;
			queueFilled[queueTail] = filled;
			queueAnchor[queueTail] = anchor;
			queueColor[queueTail] = drawColor;
			queueDuration[queueTail] = (short) duration;
			pushQueue();
		}
	}

	/**
	 * The region bytes are signed, so only values from 0 to 127 reach drawQueuedImage as positive
	 * numbers. drawQueuedImage skips negative sizes and negative source offsets.
	 */
	public static void enqueueImageBytes(int drawHint, int posX, int posY, byte[] frameRegion, int anchor, byte flip, int duration) {
		enqueueImage(drawHint, posX, posY, frameRegion[0], frameRegion[1], frameRegion[2], frameRegion[3], anchor, flip, duration);
	}

	public static void enqueueImageShorts(int drawHint, int posX, int posY, short[] frameRegion, int anchor, byte flip, int duration) {
		enqueueImage(drawHint, posX, posY, frameRegion[0], frameRegion[1], frameRegion[2], frameRegion[3], anchor, flip, duration);
	}

	/**
	 * Inlines enqueueImage with the region taken from an int array of source x, source y, width
	 * and height.
	 */
	public static void enqueueImageInts(int drawHint, int posX, int posY, int[] frameRegion, int anchor, byte flip, int duration) {
		if (isVisibleLarge(posX, posY, frameRegion[2], frameRegion[3], anchor)) {
			queueImageId[queueTail] = (short) drawHint;
			queueX[queueTail] = (short) posX;
			queueY[queueTail] = (short) posY;
			queueSrcX[queueTail] = (short) frameRegion[0];
			queueSrcY[queueTail] = (short) frameRegion[1];
			queueWidth[queueTail] = (short) frameRegion[2];
			queueHeight[queueTail] = (short) frameRegion[3];
			queueAnchor[queueTail] = anchor;
			queueFlip[queueTail] = flip;
			queueDuration[queueTail] = (short) duration;
			queueType[queueTail] = 5;
			pushQueue();
		}
	}

	/**
	 * Culls the region again at paint time and maps bit flags to Sprite transforms: 1 becomes
	 * TRANS_MIRROR (2), 2 becomes TRANS_MIRROR_ROT180 (1), which is a vertical flip, and 3 becomes
	 * TRANS_ROT180. The region is clamped so that it stays inside the image.
	 */
	public static void drawQueuedImage(Graphics g, int drawHint, int posX, int posY, int srcX, int srcY, int width, int height, int anchor, int flip) {
		Image img = getFrame(drawHint, flip);
		if (isVisibleLarge(posX, posY, width, height, anchor)) {
			// flip flag to drawRegion transform
			int actualFlip = 0;
			switch (flip) {
			case 0:
				break;
			case 1:
				actualFlip = 2;
				break;
			case 2:
				actualFlip = 1;
				break;
			case 3:
				actualFlip = 3;
				break;
			}
			// Empty regions and negative source offsets are dropped, because drawRegion would
			// reject them.
			if (width <= 0 || height <= 0 || srcX < 0 || srcY < 0) {
				return;
			}
			// Example: for an image 64 pixels wide, srcX 50 and width 20, the width is trimmed to
			// 14.
			if (srcX + width > img.getWidth()) {
				width = img.getWidth() - srcX;
			}
			if (srcY + height > img.getHeight()) {
				height = img.getHeight() - srcY;
			}
			g.drawRegion(img, srcX, srcY, width, height, actualFlip, posX, posY, anchor);
		}
	}

	/**
	 * The same transform mapping and clamping as drawQueuedImage, drawn at once with no visibility
	 * check and no guard against empty or negative regions.
	 */
	public static void drawImageRegion(Graphics g, int drawHint, int posX, int posY, int srcX, int srcY, int width, int height, int anchor, int flip) {
		Image img = getFrame(drawHint, flip);
		int actualFlip = 0;
		switch (flip) {
		case 0:
			break;
		case 1:
			actualFlip = 2;
			break;
		case 2:
			actualFlip = 1;
			break;
		case 3:
			actualFlip = 3;
			break;
		}
		if (srcX + width > img.getWidth()) {
			width = img.getWidth() - srcX;
		}
		if (srcY + height > img.getHeight()) {
			height = img.getHeight() - srcY;
		}
		g.drawRegion(img, srcX, srcY, width, height, actualFlip, posX, posY, anchor);
	}

	/**
	 * Tests a box against a 240 x 320 window whose left edge is Camera.viewX and whose top is
	 * Camera.viewY. The box is first converted to left edge and bottom edge. Other anchors are
	 * taken to be given as left and bottom already.
	 */
	public static final boolean isVisibleLarge(int posX, int posY, int width, int height, int anchor) {
		int screenWidth = 240;
		int screenHeight = 320;
		int viewLeft = Camera.viewX;
		// With y as the bottom edge, viewY + 320 makes the test window cover viewY to viewY
		// + 320 vertically.
		int viewBottom = Camera.viewY + screenHeight;
		switch (anchor) {
		case TOP_LEFT:
			posY += height;
			break;
		case HCENTER_VCENTER:
			posY += height / 2;
			posX -= width / 2;
			break;
		}
		// Example: with viewY at 0, a top-left box at y 330 that is 20 high has its bottom at 350
		// and its top at 330. The window spans 0 to 320, so the box is not visible.
		return rectsOverlap(posX, posY, width, height, viewLeft, viewBottom, screenWidth, screenHeight);
	}

	/**
	 * The same test over a 288 x 368 window that starts at Camera.viewX and Camera.viewY.
	 */
	public static final boolean isVisibleSmall(int posX, int posY, int width, int height, int anchor) {
		int screenWidth = 288;
		int screenHeight = 368;
		int viewLeft = Camera.viewX;
		int viewBottom = Camera.viewY + screenHeight;
		switch (anchor) {
		case TOP_LEFT:
			posY += height;
			break;
		case HCENTER_VCENTER:
			posY += height / 2;
			posX -= width / 2;
			break;
		}
		return rectsOverlap(posX, posY, width, height, viewLeft, viewBottom, screenWidth, screenHeight);
	}

	/**
	 * Both y values are bottom edges, and the tops are found by subtracting the heights. Edges
	 * that only touch count as an overlap, because every comparison is inclusive.
	 */
	public static boolean rectsOverlap(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
		int top1 = y1 - height1;
		int top2 = y2 - height2;
		int bottom1 = top1 + height1;
		// Example: a box at x 0 with bottom 10 and size 5 x 5 spans y 5 to 10. A second box at x 5
		// with bottom 20 spans y 15 to 20. The x ranges meet, but 15 <= 10 fails, so the result is
		// false.
		return x1 <= x2 + width2 && x2 <= x1 + width1 && top1 <= top2 + height2 && top2 <= bottom1;
	}

	/**
	 * Draws the same centred string twice. The first pass, clipped to the full line, uses
	 * primaryColor. The second pass, clipped to the lower half, uses secondaryColor, so the bottom
	 * half shows the second colour.
	 */
	static void drawTwoToneText(Graphics g, String text, int posX, int posY, int primaryColor, int secondaryColor) {
		int fontHeight = g.getFont().getHeight();
		int anchor = Graphics.HCENTER | Graphics.TOP;
		int textWidth = g.getFont().stringWidth(text);
		// The text is centred on posX, so its clip starts half its width to the left.
		g.setClip(posX - textWidth / 2, posY, textWidth, fontHeight);
		g.setColor(primaryColor);
		g.drawString(text, posX, posY, anchor);
		// With a 16-pixel font, this clip starts at posY + 8 and is 8 pixels high.
		g.setClip(posX - textWidth / 2, posY + fontHeight / 2, textWidth, fontHeight / 2);
		g.setColor(secondaryColor);
		g.drawString(text, posX, posY, anchor);
		// Resets the clip to the full 240 x 320 view rather than to the clip that was in place
		// before the call.
		g.setClip(Camera.viewX, Camera.viewY, 240, 320);
	}

	/**
	 * Every enqueue writes its slot before calling this. The order matters, because the slot index
	 * is recorded and then advanced.
	 */
	private static void pushQueue() {
		queueOrder[queueCount++] = queueTail;
		if (++queueTail == QUEUE_SIZE) {
			queueTail = 0;
		}
	}

	/**
	 * Paints one slot using the fields that its type uses. The index is a slot number, such as one
	 * read from queueOrder.
	 */
	public static void drawQueueEntry(Graphics g, int index) {
		switch (queueType[index]) {
		case 4:
			g.setColor(queueColor[index]);
			g.drawString(queueText[index], queueX[index], queueY[index], queueAnchor[index]);
			break;
		case 0:
			int actualY = queueY[index];
			// Any anchor other than TOP | LEFT treats the stored y as the bottom edge, so the
			// height is subtracted to get the top for the Graphics call.
			if (queueAnchor[index] != (Graphics.TOP | Graphics.LEFT)) {
				actualY -= queueH[index];
			}
			g.setColor(queueColor[index]);
			if (queueFilled[index]) {
				g.fillRoundRect(queueX[index], actualY, queueW[index], queueH[index], queueArcW[index], queueArcH[index]);
			} else {
				g.drawRoundRect(queueX[index], actualY, queueW[index], queueH[index], queueArcW[index], queueArcH[index]);
			}
			break;
		case 1:
			actualY = queueY[index];
			if (queueAnchor[index] != (Graphics.TOP | Graphics.LEFT)) {
				actualY -= queueH[index];
			}
			g.setColor(queueColor[index]);
			if (queueFilled[index]) {
				g.fillRect(queueX[index], actualY, queueW[index], queueH[index]);
			} else {
				g.drawRect(queueX[index], actualY, queueW[index], queueH[index]);
			}
			break;
		case 2:
			actualY = queueY[index];
			// For arcs, queueArcW and queueArcH are the start angle and arc angle. Only
			// enqueueArc and enqueueShapeFull write them.
			if (queueAnchor[index] != TOP_LEFT) {
				actualY -= queueH[index];
			}
			g.setColor(queueColor[index]);
			if (queueFilled[index]) {
				g.fillArc(queueX[index], actualY, queueW[index], queueH[index], queueArcW[index], queueArcH[index]);
			} else {
				g.drawArc(queueX[index], actualY, queueW[index], queueH[index], queueArcW[index], queueArcH[index]);
			}
			break;
		case 3:
			g.setColor(queueColor[index]);
			// queueW and queueH here are the end point of the line, not a size.
			g.drawLine(queueX[index], queueY[index], queueW[index], queueH[index]);
			break;
		case 5:
			drawQueuedImage(g, queueImageId[index], queueX[index], queueY[index], queueSrcX[index], queueSrcY[index], queueWidth[index], queueHeight[index], queueAnchor[index], queueFlip[index]);
			break;
		}
	}

	/**
	 * Returns a value from 0 to maxValue - 1. A maxValue of 0 throws ArithmeticException from the
	 * remainder.
	 */
	public static int randomInt(int maxValue) {
		return Math.abs(random.nextInt() % maxValue);
	}

	/**
	 * Example: a value of 6 (binary 110) with bit 1 gives true, and with bit 0 gives false.
	 */
	public static boolean isBitSet(short value, byte bitIndex) {
		return (value >> bitIndex & 1) == 1;
	}

	/**
	 * The unsigned shift makes the random value non-negative before the remainder. For min 3 and
	 * max 7 this gives a value % 5 + 3, so a result from 3 to 7 inclusive.
	 */
	public static int randomRange(int min, int max) {
		return (random.nextInt() >>> 1) % (max - min + 1) + min;
	}

	/**
	 * Queues one black filled rectangle for a transition step and returns true once the step is
	 * past its end. Landscape: the box starts rowIndex * 15 below baseY and shrinks by 15 each
	 * step, ending at rowIndex 22. Otherwise: the box grows 15 pixels per step from the top of the
	 * view, ending at rowIndex 23.
	 */
	public static boolean drawRow(Graphics g, int baseX, int baseY, int rowIndex, boolean landscape) {
		// Sets the shared GameMIDlet.delay on every call.
		GameMIDlet.delay = 100;
		int drawX = Camera.viewX;
		int drawY = Camera.viewY;
		int rowWidth = 240;
		int rowHeight = 320;
		if (landscape) {
			rowHeight = (320 - rowIndex * 15);
			drawY = rowIndex * 15 + baseY;
			if (drawY > 320 + baseY) {
				return true;
			}
		} else {
			if ((rowHeight = rowIndex * 15) > 335) {
				return true;
			}
		}
		enqueueShape((byte) 1, drawX, drawY, rowWidth, rowHeight, true, 20, 0, 500);
		return false;
	}

	public static final int square(int value) {
		return value * value;
	}

	/**
	 * Integer square root by Newton's method, rounded down. Example: 10 gives 5, then 3, then
	 * stops because 9 <= 10. Zero and negative inputs give 0. long keeps result * result from
	 * overflowing.
	 */
	public static final int sqrt(int value) {
		long result = 0;
		if (value > 0) {
			result = 1;
			for (result = (result + value / result) / 2L; result * result > value; result = (result + value / result) / 2L) {
			}
		}
		return (int) result;
	}

	/**
	 * Maps a negative byte to the range 128 to 255. For example, -1 gives 255.
	 */
	public static int toUnsigned(byte signedValue) {
		int result = signedValue;
		if (signedValue < 0) {
			result &= 255;
		}
		return result;
	}

	/**
	 * Treats the image as 12 equal cells, queues the last cell (index 11) with a top-left anchor
	 * at depth 150, and loads the image if needed.
	 */
	public static void drawIconLast(int drawHint, int posX, int posY) {
		Image img = getImage(drawHint);
		int iconWidth = img.getWidth() / 12;
		enqueueImage(drawHint, posX, posY, 11 * iconWidth, 0, iconWidth, img.getHeight(), 20, (byte) 0, 150);
	}

	/**
	 * Treats the image as 11 equal cells and queues cell index 10, the last one. The anchor is 36,
	 * which is Graphics.BOTTOM | Graphics.LEFT.
	 */
	public static void drawIconTenth(int drawHint, int posX, int posY) {
		Image img = getImage(drawHint);
		int iconWidth = img.getWidth() / 11;
		enqueueImage(drawHint, posX, posY, 10 * iconWidth, 0, iconWidth, img.getHeight(), 36, (byte) 0, 150);
	}

	/**
	 * Draws value from a digit strip split into maxDigits cells, where cell 10 is the optional
	 * label. The first digit always goes one cell plus spacing to the right of posX, leaving that
	 * place for the label. Example: value 305, 8-pixel cells and spacing 2 draw 3, 0 and 5 at posX
	 * + 10, + 20 and + 30.
	 */
	public static void drawNumber(int drawHint, int value, int posX, int posY, int anchor, int spacing, int maxDigits, boolean drawLabel) {
		Image img = getImage(drawHint);

		// Negative values are drawn as 0.
		if (value < 0) {
			value = 0;
		}

		int digitCount = 0;
		int[] digits = new int[10];

		// The do-while yields one digit for 0. Ten slots cover every non-negative int, because int
		// values have at most ten digits.
		do {
			digits[digitCount] = value % 10;
			value /= 10;
			digitCount++;
		} while (value > 0);

		int digitWidth = img.getWidth() / maxDigits;
		int digitHeight = img.getHeight();

		// ALIGN_CENTER moves the start left by half the total width, 15 pixels for the three
		// digits above. Graphics.RIGHT moves it by the full width.
		switch (anchor) {
		case ALIGN_CENTER:
			posX -= digitCount * (digitWidth + spacing) / 2;
			break;
		case Graphics.RIGHT:
			posX -= digitCount * (digitWidth + spacing);
			break;
		}

		if (drawLabel) {
			enqueueImage(drawHint, posX, posY, 10 * digitWidth, 0, digitWidth, digitHeight, anchor, (byte) 0, 1500);
		}

		int nextX = posX + (spacing + digitWidth);
		for (int i = digitCount - 1; i >= 0; i--) {
			enqueueImage(drawHint, nextX, posY, digits[i] * digitWidth, 0, digitWidth, digitHeight, anchor, (byte) 0, 1500);
			nextX += spacing + digitWidth;
		}
	}

	/**
	 * Queues a black copy of the string at the given position first, then the coloured copy one
	 * pixel up and to the left, so the black copy shows as a shadow along the lower right.
	 */
	public static void enqueueDoubleText(String string, int posX, int posY, int anchor, int textColor, int depth, int clipX, int clipY, int clipWidth, int clipHeight) {
		enqueueText((byte) 4, string, posX, posY, anchor, 0, depth, clipX, clipY, clipWidth, clipHeight);
		enqueueText((byte) 4, string, posX - 1, posY - 1, anchor, textColor, depth, clipX, clipY, clipWidth, clipHeight);
	}
}
