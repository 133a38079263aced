/*
 * Places the player at pixel coordinates with a facing and drives moves with key bits: 1 up, 2
 * down, 4 left, 8 right, 0x4000 action. It checks state numbers, position, facing and velocity
 * afterwards. Tests that try several starts call level() between them to reload the level.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The player's moves, driven by keys through Game's loop, in the shipped level. */
public class MovesTest extends GameHarness
{
	/**
	 * x and y are pixels, turned here into 8.8.
	 */
	private static PlayerActor at( int x, int y, int facing )
	{
		PlayerActor p = Game.player;
		p.posX = x << 8;
		p.posY = y << 8;
		p.setFacing( facing );
		Game.cameraSnap = true;
		return p;
	}

	@Test
	public void crouchStandAndTurn() throws Exception
	{
		PlayerActor p = Game.player;
		// Key 2 crouches (state 4).
		ticks( 2, 2 );
		assertEquals( 4, p.state );
		// A tap of up and then 5 idle ticks bring back state 0.
		ticks( 1, 1 );
		ticks( 5, 0 );
		assertEquals( 0, p.state );
		// One tick of left turns the player to face -1.
		ticks( 1, 4 );
		assertEquals( -1, p.getFacing() );
	}

	@Test
	public void jumpRisesAndLands() throws Exception
	{
		PlayerActor p = at( 424, 303, -1 );
		// Key 1 starts a jump (state 5).
		ticks( 1, 1 );
		assertEquals( 5, p.state );
		ticks( 6, 0 );
		// After 6 ticks, the player is more than 13 pixels higher.
		assertTrue( p.posY < 290 << 8 );
		ticks( 30, 0 );
		assertEquals( 0, p.state );
		assertEquals( 303 << 8, p.posY );
	}

	@Test
	public void hangFromLedgeClimbUpAndDropBack() throws Exception
	{
		PlayerActor p = Game.player;
		// The jump ends hanging (state 13), 8 pixels left of the ledge edge at pixel 544.
		ticks( 1, 1 );
		ticks( 25, 0 );
		assertEquals( 13, p.state );
		assertEquals( 544 - 8, p.posX >> 8 );
		// Up climbs onto the ledge top at 271, 32 pixels above the floor.
		ticks( 1, 1 );
		ticks( 20, 0 );
		assertEquals( 0, p.state );
		assertEquals( 271, p.posY >> 8 );

		// Down at 600 facing right drops the player over the edge at 608; it hangs facing -1 at
		// 616.
		at( 600, 271, 1 );
		ticks( 1, 2 );
		ticks( 15, 0 );
		assertEquals( 13, p.state );
		assertEquals( -1, p.getFacing() );
		assertEquals( 608 + 8, p.posX >> 8 );
	}

	@Test
	public void downHangsFromTheEdgeWhileOverhangingIt() throws Exception
	{
		// The loop tries f = 1 and then f = -1, with a fresh level each time.
		for ( int f = 1; f >= -1; f -= 2 )
		{
			level();
			PlayerActor p = at( f > 0 ? 606 : 540, 271, f );
			ticks( 1, 2 );
			ticks( 15, 0 );
			assertEquals( 13, p.state );
			assertEquals( f > 0 ? 608 + 8 : 544 - 8, p.posX >> 8 );
		}
	}

	@Test
	public void wallJumpLeapsAway() throws Exception
	{
		PlayerActor p = at( 520, 303, 1 );
		// Walking into the wall for 5 ticks and then 3 more leads to state 14.
		ticks( 5, 8 );
		ticks( 3, 8 );
		assertEquals( 14, p.state );
		// Keys 9 are up and right together.
		ticks( 2, 9 );
		ticks( 4, 0 );
		assertEquals( 5, p.state );
		// The leap moves away from the wall and upwards.
		assertTrue( p.velX < 0 && p.velY < 0 );
	}

	@Test
	public void swingOnTheHookAndJumpOff() throws Exception
	{
		// The jump catches the hook and anchors at 648, the centre of tile column 40.
		PlayerActor p = at( 616, 303, 1 );
		ticks( 1, 1 );
		ticks( 12, 0 );
		assertEquals( 24, p.state );
		assertEquals( 648, p.tileAnchorX >> 8 );
		// Right sets the swing going.
		ticks( 6, 8 );
		assertTrue( p.posX != p.tileAnchorX );
		// Action lets go of the hook into a jump.
		ticks( 1, 0x4000 );
		assertEquals( 5, p.state );
	}

	@Test
	public void pushPullAndClimbOntoTheBox() throws Exception
	{
		PlayerActor p = at( 480, 303, 1 );
		Actor box = actor( 1 );
		// Walking into the box and releasing the key gives state 26.
		ticks( 3, 8 );
		ticks( 3, 0 );
		assertEquals( 26, p.state );
		int x = box.posX;
		// Right pushes the box; left pulls it.
		ticks( 8, 8 );
		assertTrue( box.posX > x );
		x = box.posX;
		ticks( 8, 4 );
		assertTrue( box.posX < x );
		// Holding up climbs onto the box, leaving the player's bottom 16 pixels above the box's.
		ticks( 20, 1 );
		assertEquals( 0, p.state );
		assertEquals( ( box.posY >> 8 ) - 16, p.posY >> 8 );
	}

	@Test
	public void aPushedBoxStopsAtTheWall() throws Exception
	{
		PlayerActor p = at( 480, 303, 1 );
		Actor box = actor( 1 );
		ticks( 3, 8 );
		ticks( 3, 0 );
		ticks( 40, 8 );
		assertEquals( 26, p.state );
		// The box stops with its right edge at the wall at 544, and the player stays against its
		// left edge.
		assertEquals( 544, ( box.posX >> 8 ) + box.hitBox[2] );
		assertEquals( ( box.posX >> 8 ) + box.hitBox[0], ( p.posX >> 8 ) + p.hitBox[2] );
	}

	@Test
	public void zonesRopePoleAndWater() throws Exception
	{
		// The zones are tried in the test name's order: rope at 1600, pole at 1708, water from
		// 1420.
		PlayerActor p = at( 1600, 303, 1 );
		ticks( 1, 1 );
		ticks( 8, 0 );
		assertEquals( 19, p.state );
		int x = p.posX;
		ticks( 10, 8 );
		assertTrue( p.posX > x );
		ticks( 2, 0 );
		ticks( 1, 2 );
		ticks( 30, 0 );
		assertEquals( 0, p.state );

		level();
		// The jump from the pole lands past pixel 1760.
		p = at( 1708, 303, 1 );
		ticks( 1, 1 );
		ticks( 8, 0 );
		assertEquals( 20, p.state );
		ticks( 1, 1 );
		ticks( 30, 0 );
		assertTrue( Actor.onGround && p.posX > 1760 << 8 );

		level();
		// Walking right through the water gives state 30 and then state 0 past pixel 1520.
		p = at( 1420, 271, 1 );
		ticks( 30, 8 );
		assertEquals( 30, p.state );
		ticks( 60, 8 );
		ticks( 10, 0 );
		assertEquals( 0, p.state );
		assertTrue( p.posX > 1520 << 8 );
	}
}
