/*
 * Reads every sprite from one stream into a static table. Each animation is packed into a single
 * short array of a three-short header and nine shorts per frame, and frameAt gives the offset of a
 * frame. draw paints the top-left corner of the sprite's image over the frame's body box and, when
 * it is not empty, its attack box, mirrored for actors facing -X. animate steps a {frame, tick}
 * pair of timers.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 精灵：一张图片和若干动画。每帧有持续时间、身体框和攻击框。
 * 
 * sprites.bin layout (big-endian): s16 sprite count; per sprite: s32 PNG length and the PNG
 * bytes, s16 animation count; per animation: s16 vx, s16 vy (8.8 per tick, KEEP = leave the
 * velocity as it is), s16 frame count; per frame: s16 duration in ticks, s16 x0, y0, x1, y1 of
 * the body box and s16 x0, y0, x1, y1 of the attack box, offsets from the actor's position, its
 * bottom pixel, for an actor facing +X: x1 is exclusive, y1 inclusive (an empty attack box has
 * x0 == x1). An animation with no frames is missing.
 */
public class Sprite
{
	/**
	 * This value in vx or vy leaves the velocity unchanged.
	 */
	public static final int KEEP = 0x7FFF;

	/** Shorts per frame in anims[i]: duration, body box, attack box. */
	public static final int FRAME = 9;

	/**
	 * Filled by load, which replaces any previous table.
	 */
	public static Sprite[] sprites;

	public Image image;

	/** anims[i] = { vx, vy, frameCount, then FRAME shorts per frame } */
	public short[][] anims;

	public static void load( DataInputStream dis ) throws Exception
	{
		// The count is a signed short.
		sprites = new Sprite[dis.readShort()];
		for ( int i = 0; i < sprites.length; i++ )
		{
			Sprite s = new Sprite();
			byte[] png = new byte[dis.readInt()];
			dis.readFully( png );
			// Image.createImage throws IllegalArgumentException when the bytes are not a decodable
			// image.
			s.image = Image.createImage( png, 0, png.length );
			s.anims = new short[dis.readShort()][];
			for ( int a = 0; a < s.anims.length; a++ )
			{
				int vx = dis.readShort();
				int vy = dis.readShort();
				int n = dis.readShort();
				// Header vx, vy, n, then n frames: n = 2 gives 3 + 18 = 21 shorts.
				short[] anim = new short[3 + n * FRAME];
				anim[0] = (short) vx;
				anim[1] = (short) vy;
				anim[2] = (short) n;
				for ( int k = 3; k < anim.length; k++ )
					anim[k] = dis.readShort();
				s.anims[a] = anim;
			}
			sprites[i] = s;
		}
	}

	public boolean hasAnim( int anim )
	{
		// draw and animate return without effect when this is false, so a missing or empty
		// animation is skipped.
		return anim >= 0 && anim < anims.length && anims[anim][2] > 0;
	}

	/** The frame's data starts at this index of anims[anim]. */
	public static int frameAt( int frame )
	{
		// Frame 2 starts at 3 + 2 * 9 = 21, with its duration there and the boxes after it.
		return 3 + frame * FRAME;
	}

	public void draw( Graphics g, int anim, int frame, int x, int y, boolean mirror, int flags )
	{
		draw( g, anim, frame, x, y, mirror );
	}

	/** Draws the frame's body box, and its attack box when it has one, in the sprite's colour. */
	public void draw( Graphics g, int anim, int frame, int x, int y, boolean mirror )
	{
		if ( !hasAnim( anim ) )
			return;
		short[] a = anims[anim];
		// The modulo lets any frame number wrap. The body box is at f + 1..f + 4 and the attack
		// box at f + 5..f + 8.
		int f = frameAt( frame % a[2] );
		fill( g, a, f + 1, x, y, mirror );
		// An attack box with x0 == x1 is empty and is not drawn.
		if ( a[f + 5] != a[f + 7] )
			fill( g, a, f + 5, x, y, mirror );
	}

	private void fill( Graphics g, short[] a, int i, int x, int y, boolean mirror )
	{
		// x1 is exclusive and y1 inclusive, so the box -8, -32, 8, 0 is 16 by 33. Both sizes are
		// capped at the image size, and drawRegion copies that top-left part of the image.
		int w = Math.min( a[i + 2] - a[i], image.getWidth() );
		int h = Math.min( a[i + 3] - a[i + 1] + 1, image.getHeight() );
		if ( w <= 0 || h <= 0 )
			return;
		// When mirrored, the box is reflected about x: x0 = -4, x1 = 12 becomes pixels x - 12 up
		// to x + 4.
		int left = mirror ? x - a[i + 2] : x + a[i];
		g.drawRegion( image, 0, 0, w, h, mirror ? javax.microedition.lcdui.game.Sprite.TRANS_MIRROR
			: javax.microedition.lcdui.game.Sprite.TRANS_NONE, left, y + a[i + 1], Graphics.TOP | Graphics.LEFT );
	}

	public void render( Graphics g, short anim, short frame, int x, int y, boolean mirror )
	{
		draw( g, anim, frame, x, y, mirror );
	}

	/** Steps timers {frame, tick in frame} of a SpriteObject; both are 0 again after the last frame. */
	public void animate( short anim, short[] timers, SpriteObject owner )
	{
		if ( !hasAnim( anim ) )
			return;
		short[] a = anims[anim];
		// The frame is shown for its duration in ticks: with duration 3 the tick counter reaches 3
		// on the third call and the frame advances. A duration of 0 or 1 advances every call.
		if ( ++timers[1] >= a[frameAt( timers[0] )] )
		{
			// After the last frame, both timers return to 0.
			timers[1] = 0;
			if ( ++timers[0] >= a[2] )
				timers[0] = 0;
		}
	}
}
