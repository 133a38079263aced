/*
 * Holds one level's tile grid in static fields. load reads it from a stream, and it is then
 * queried in tile coordinates, 8.8 fixed-point positions or pixels, each divided down to 16-pixel
 * tiles. markArea rewrites tiles under a pixel box, so later queries see the change.
 */
import java.io.DataInputStream;
import java.io.IOException;

/**
 * 关卡的图块地图。每格16像素；0为空，SOLID为实心，HOOK为秋千挂点。
 */
public class Movement
{
	/**
	 * Only this value counts as blocking in isSolid and markArea.
	 */
	public static final int SOLID = 10;

	/** A swing point: the player catches it from below and swings on it. */
	public static final int HOOK = 4;

	/** A ledge is caught only while falling slower than jumpLimit << 9. */
	public static int jumpLimit = 2;

	public static int width;

	public static int height;

	public static byte[] tiles;

	/** Layout: s16 width, s16 height, then width * height bytes, row by row. */
	public static void load( DataInputStream dis ) throws IOException
	{
		// The sizes are read as signed shorts.
		width = dis.readShort();
		height = dis.readShort();
		tiles = new byte[width * height];
		// readFully throws EOFException when the stream holds fewer than width * height bytes.
		dis.readFully( tiles );
	}

	/** The tile at tile coordinates; outside the map the sides are solid, above and below empty. */
	public static int tileAt( int tx, int ty )
	{
		if ( tx < 0 || tx >= width )
			return SOLID;
		if ( ty < 0 || ty >= height )
			return 0;
		return tiles[ty * width + tx];
	}

	/** The tile under an 8.8 point, or -1 where it is empty. */
	public static int getCell( int x, int y )
	{
		// The first shift drops the 8.8 fraction and the second turns pixels into tiles: x = 100
		// << 8 is pixel 100, tile 6.
		int t = tileAt( ( x >> 8 ) >> 4, ( y >> 8 ) >> 4 );
		// Points beside the map get SOLID from tileAt, not -1.
		return t == 0 ? -1 : t;
	}

	public static boolean isSolid( int px, int py )
	{
		// The arguments are plain pixels, not 8.8.
		return tileAt( px >> 4, py >> 4 ) == SOLID;
	}

	/** Makes the tiles under a pixel box [x0, y0, x1, y1] solid, or sets them to empty. */
	public static void markArea( int[] box, int empty, boolean solid )
	{
		// box[2] and box[3] are exclusive, hence the -1: x from 16 to 32 touches only tile column
		// 1. Tiles outside the map are skipped.
		for ( int ty = box[1] >> 4; ty <= ( box[3] - 1 ) >> 4; ty++ )
			for ( int tx = box[0] >> 4; tx <= ( box[2] - 1 ) >> 4; tx++ )
				if ( tx >= 0 && ty >= 0 && tx < width && ty < height )
					tiles[ty * width + tx] = (byte) ( solid ? SOLID : empty );
	}
}
