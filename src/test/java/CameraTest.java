/*
 * Checks the camera's lead ahead of the player and how a zone holds it.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CameraTest extends GameHarness
{
	@Test
	public void followsThePlayerAheadOfItsFacing() throws Exception
	{
		ticks( 10, 0 );
		// The camera leads by 30 pixels: the point 30 pixels ahead of the player sits 120 pixels
		// from cameraX.
		assertEquals( ( Game.player.posX >> 8 ) + 30 - 120, Game.cameraX );
	}

	@Test
	public void zoneCentresTheCameraUntilItsEnemyIsDefeated() throws Exception
	{
		Game.player.posX = 1850 << 8;
		Game.cameraSnap = true;
		ticks( 3, 0 );
		// Entering the zone sets bit 0x1000000 in pendingFlags.
		assertTrue( ( Game.player.pendingFlags & 0x1000000 ) != 0 );
		assertEquals( 1900, Actor.levelCenterX );
		assertEquals( 1900 - 120, Game.cameraX );
		Game.player.posX = 1810 << 8;
		ticks( 3, 0 );
		assertEquals( 1900 - 120, Game.cameraX );

		// Bringing enemy 14 to 0 health removes zone 13 and lets the camera follow again.
		actor( 14 ).stats[0] = 0;
		ticks( 20, 0 );
		assertNull( actor( 13 ) );
		assertEquals( 0, Game.player.pendingFlags );
		assertTrue( Game.cameraX < 1900 - 120 );
	}
}
