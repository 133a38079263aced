/*
 * Keeps key state as one bit per key. keyDown and keyUp only collect events into downEvents and
 * upEvents, and they are synchronized so they can be called from the event thread. Once per tick,
 * update folds those events into held, pressed and released and then clears them. The is* queries
 * read that state until the next update. consume can clear pressed in between.
 */
import javax.microedition.lcdui.Canvas;

/**
 * 按键状态。每个按键占一个位：1 上，2 下，4 左，8 右，16 特技，32/64 左转/右转斩，
 * 0x4000 攻击/动作，0x0800 调试显示。
 */
public class Input
{
	/** 当前按住的键 */
	private static int held;

	/** 本帧按下的键 */
	private static int pressed;

	/** 本帧松开的键 */
	private static int released;

	/** 两帧之间收到的按下/松开事件 */
	private static int downEvents;

	private static int upEvents;

	/** Maps a MIDP key code (and its game action) to this class's key bit, or 0. */
	public static int keyBit( Canvas canvas, int keyCode )
	{
		// Raw numeric key codes are checked before the game action. For example, KEY_NUM5 yields
		// 0x4000 whatever game action the device gives that key.
		switch ( keyCode )
		{
			case Canvas.KEY_NUM1:
				return 32;
			case Canvas.KEY_NUM3:
				return 64;
			case Canvas.KEY_NUM7:
				return 16;
			case Canvas.KEY_NUM5:
				return 0x4000;
			case Canvas.KEY_POUND:
				return 0x0800;
		}
		int action = 0;
		try
		{
			// In MIDP getGameAction throws IllegalArgumentException for a code that is not a valid
			// key, and the catch leaves action 0 so the method returns 0.
			action = canvas.getGameAction( keyCode );
		}
		catch ( Exception e )
		{
		}
		switch ( action )
		{
			case Canvas.UP:
				return 1;
			case Canvas.DOWN:
				return 2;
			case Canvas.LEFT:
				return 4;
			case Canvas.RIGHT:
				return 8;
			case Canvas.FIRE:
				return 0x4000;
		}
		return 0;
	}

	/** A press after a release in the same tick leaves the key held. */
	public static synchronized void keyDown( int bit )
	{
		downEvents |= bit;
		// Clearing the up bit is what keeps the key held: with upEvents still set, update would
		// remove it from held.
		upEvents &= ~bit;
	}

	public static synchronized void keyUp( int bit )
	{
		upEvents |= bit;
	}

	/** Called once at the start of each tick: turns the events since the last tick into state. */
	public static synchronized void update()
	{
		// A key pressed and released between two ticks is still seen as pressed for one tick.
		pressed = downEvents & ~held;
		// Down then up between two ticks, starting from held 0 with bit 1: pressed = 1, released =
		// 1 & (0 | 1) = 1, held = (0 | 1) & ~1 = 0, so both edges show in this one tick.
		released = upEvents & ( held | downEvents );
		// A key stays held until an up event arrives, and an up event wins over a down event
		// collected in the same tick.
		held = ( held | downEvents ) & ~upEvents;
		// The events are cleared so that each one is counted by exactly one update.
		downEvents = 0;
		upEvents = 0;
	}

	public static boolean isPressed( int bits )
	{
		// Is true when any one of the given bits is set, so a mask such as 1 | 8 asks about either
		// key.
		return ( pressed & bits ) != 0;
	}

	public static boolean isHeld( int bits )
	{
		return ( held & bits ) != 0;
	}

	public static boolean isReleased( int bits )
	{
		return ( released & bits ) != 0;
	}

	/** True when any key went up this tick. */
	public static boolean isKeyRelease()
	{
		return released != 0;
	}

	/** Drops this tick's presses, so a key that started one action starts no other. */
	public static void consume()
	{
		// Only pressed is cleared; held and released still report this tick's state.
		pressed = 0;
	}
}
