/*
 * Plays one animation from Sprite.sprites on screen. draw renders the current frame at a position
 * chosen by flags, then has Sprite.animate advance the two timers, and counts down lifeCount each
 * time both timers are back at zero, returning true when it reaches zero.
 */
import javax.microedition.lcdui.Graphics;

/**
 * 屏幕上播放的精灵动画实例。
 * 
 */
public class SpriteObject
{
	public short[] timers = new short[2];

	public short spriteIndex = 0;

	public short animId = 0;

	public int fixedX = -100;

	public int fixedY = -100;

	public int flags;

	public int x = 0;

	public int y = 0;

	public int lifeCount;

	public SpriteObject( short imgIndex, short animIndex, int px, int py, int x, int y, boolean aligned, int lifeCount, int flags )
	{
		addFlag( flags );
		this.spriteIndex = imgIndex;
		this.animId = animIndex;
		init();
		// Only with flag 32 are px and py kept; otherwise fixedX and fixedY stay -100.
		if ( hasFlag( 32 ) )
		{
			this.fixedX = px;
			this.fixedY = py;
		}
		this.x = x;
		this.y = y;

		this.lifeCount = lifeCount;
	}

	public boolean hasFlag( int flag )
	{
		return ( ( flags & flag ) == flag );
	}

	public void addFlag( int flag )
	{
		flags |= flag;
	}

	public boolean draw( Graphics g, int x, int y, boolean mirror )
	{
		boolean finished = false;

		try
		{
			Sprite sprite = Sprite.sprites[spriteIndex];
			int posX, posY;
			// Flag 32 draws at the fixed world point, flag 16 at the world point passed in, and
			// otherwise x is measured from the 240-pixel right edge, so x 40 lands at 200; only
			// mode 16 keeps mirror.
			if ( hasFlag( 32 ) )
			{
				posX = fixedX - Game.cameraX;
				posY = fixedY - Game.cameraY;
				mirror = false;
			}
			else if ( hasFlag( 16 ) )
			{
				posX = x - Game.cameraX;
				posY = y - Game.cameraY;
			}
			else
			{
				posX = 240 - this.x;
				posY = this.y;
				mirror = false;
			}

			sprite.render( g, animId, timers[0],
				posX, posY, mirror );
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
		// Runs even when rendering threw, since the exception is caught above.
		updateSprite();

		// A lifeCount of 1 ends at the first return to idle; a start value of 0 or below only goes
		// further down and never ends.
		if ( isIdle() )
		{
			lifeCount--;
			if ( lifeCount == 0 )
				finished = true;
		}
		return finished;
	}

	public void init()
	{
		clearTimers();
	}

	public final void clearTimers()
	{
		timers[1] = 0;
		timers[0] = 0;
	}

	public final boolean isIdle()
	{
		return ( timers[0] == 0 && timers[1] == 0 );
	}

	public final void updateSprite()
	{
		Sprite.sprites[spriteIndex].animate( animId, timers, this );
	}

}
