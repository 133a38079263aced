/*
 * Holds fixed-point helpers: a table sine with 128 units to a full turn, giving 8.8 values, and
 * from it the swing's x and y offsets. It also gives random integers in a range, a cheap distance
 * estimate for comparisons, overlap of two boxes and drawing of a filled, optionally outlined
 * rectangle. The state shared between calls is one Random.
 */
import java.util.Random;

import javax.microedition.lcdui.Graphics;

/**
 * 数学工具：定点三角函数、随机数、距离与矩形相交。
 */
public class MathUtil
{
	/**
	 * Every random call draws from this one generator.
	 */
	private static final Random rand = new Random();

	/**
	 * sin of angles 0..32 (a quarter turn, 64 per half turn as the swing uses), in 8.8 (256 = 1).
	 */
	private static final short[] SIN = {
		0, 13, 25, 38, 50, 62, 74, 86, 98, 109, 121, 132, 142, 152, 162, 172, 181,
		190, 198, 206, 213, 220, 226, 231, 237, 241, 245, 248, 251, 253, 255, 256, 256 };

	/** sin with a half turn of 64 units, in 8.8. */
	private static int sin256( int angle )
	{
		// The mask wraps any int, negative ones included, into one full turn: -1 & 127 = 127.
		angle &= 127;
		int sign = 1;
		// The second half turn repeats the first with the opposite sign, sin(a + 64) = -sin(a): 80
		// becomes -SIN[16].
		if ( angle >= 64 )
		{
			angle -= 64;
			sign = -1;
		}
		// SIN covers only 0..32, so angles past the quarter turn are mirrored: 40 reads SIN[24].
		if ( angle > 32 )
			angle = 64 - angle;
		return sign * SIN[angle];
	}

	/**
	 * The swing's angle runs 0..128 with 64 at the lowest point: x = -cos, y = sin of a half turn
	 * over 0..128. Returns radius (8.8) times cos(angle * pi / 128), so 64 gives 0.
	 */
	public static int cosFixed( int radius, int angle )
	{
		// Multiplication binds tighter than the shift. angle 0: sin256(32) = 256 gives -radius;
		// angle 64: sin256(64) = 0; angle 128: sin256(96) = -256 gives +radius.
		return -radius * sin256( ( angle >> 1 ) + 32 ) >> 8;
	}

	/** radius (8.8) times sin(angle * pi / 128): 64 gives the whole radius, straight down. */
	public static int sinFixed( int radius, int angle )
	{
		// Halving maps 0..128 onto a half turn of sin256: angle 64 gives sin256(32) = 256, so the
		// full radius; angles 0 and 128 give 0.
		return radius * sin256( angle >> 1 ) >> 8;
	}

	/** A random number from min to max, both ends included. */
	public static int random( int min, int max )
	{
		// The unsigned shift makes the value non-negative before the modulo. random(2, 4) takes it
		// mod 3 and adds 2. With max - min + 1 equal to 0, the modulo throws ArithmeticException.
		return min + ( rand.nextInt() >>> 1 ) % ( max - min + 1 );
	}

	/** A length compared only with other lengths: the larger axis plus half the smaller one. */
	public static int distance( int dx, int dy )
	{
		dx = Math.abs( dx );
		dy = Math.abs( dy );
		// dx = 10, dy = 4 gives 10 + 2 = 12, against a true length of about 10.8. The result is
		// only meant for ordering.
		return dx > dy ? dx + ( dy >> 1 ) : dy + ( dx >> 1 );
	}

	/** Two [x0, y0, x1, y1] boxes overlap. */
	public static boolean intersects( int[] a, int[] b )
	{
		// The comparisons are strict, so boxes that only share an edge (a[2] == b[0]) do not
		// overlap, which fits x1 being exclusive.
		return a[0] < b[2] && b[0] < a[2] && a[1] < b[3] && b[1] < a[3];
	}

	/** Fills rect {img, x, y, w, h} with fill and, when framed, outlines it with border. */
	public static void drawBox( Graphics g, int[] rect, int border, int fill, boolean framed )
	{
		g.setColor( fill );
		// Only elements 1..4 of rect are read here.
		g.fillRect( rect[1], rect[2], rect[3], rect[4] );
		if ( framed )
		{
			g.setColor( border );
			// MIDP drawRect covers width + 1 by height + 1 pixels, so the -1 keeps the outline on
			// the filled area.
			g.drawRect( rect[1], rect[2], rect[3] - 1, rect[4] - 1 );
		}
	}
}
