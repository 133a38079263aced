/*
 * Places the player 20 pixels left of fighter 3, facing it, then drives strikes, the special and
 * being hit through Game's loop.
 */
import static org.junit.Assert.*;

import org.junit.Test;

public class CombatTest extends GameHarness
{
	/** The player beside the first fighter (id 3), facing it. */
	private static Actor besideFighter()
	{
		Actor e = actor( 3 );
		Game.player.posX = e.posX - ( 20 << 8 );
		Game.player.setFacing( 1 );
		Game.cameraSnap = true;
		return e;
	}

	@Test
	public void strikesKillAnEnemy() throws Exception
	{
		Actor e = besideFighter();
		int kills = Game.counters[3];
		// Each burst is a fresh press, because ticks releases the key after every six ticks.
		for ( int i = 0; i < 12 && actor( 3 ) != null; i++ )
			ticks( 6, 0x4000 );
		assertTrue( PlayerActor.comboCount > 0 || Game.counters[3] > 0 );
		for ( int i = 0; i < 40; i++ )
			Game.tick();
		assertTrue( e.stats[0] <= 0 );
		assertNull( actor( 3 ) );
		assertEquals( kills + 1, Game.counters[3] );
	}

	@Test
	public void turnStrikeCostsGauge() throws Exception
	{
		besideFighter();
		// Key 64 is the right turn strike, and it leaves stats[2] at 40.
		ticks( 1, 64 );
		assertEquals( 9, Game.player.state );
		assertEquals( 40, Game.player.stats[2] );
	}

	@Test
	public void specialNeedsFullGaugeAndFreezesEnemies() throws Exception
	{
		Actor e = besideFighter();
		// The key is pressed without ticks, so the next tick sees it.
		Input.keyDown( 16 );
		Game.tick();
		assertEquals( 0, Game.player.stats[2] );
		assertTrue( Game.isFrozen );
		int x = e.posX, timer = e.stateTimer;
		Game.tick();
		// While isFrozen is set, the enemy's timer and position do not change.
		assertEquals( timer, e.stateTimer );
		assertEquals( x, e.posX );
	}

	@Test
	public void enemyHitsThePlayer() throws Exception
	{
		besideFighter();
		for ( int i = 0; i < 20; i++ )
			Game.tick();
		assertTrue( Game.player.stats[0] < Game.player.stats[1] );
	}

	@Test
	public void deathRestartsTheLevel() throws Exception
	{
		PlayerActor first = Game.player;
		besideFighter();
		// With health 1, the first hit kills the player.
		first.stats[0] = 1;
		for ( int i = 0; i < 80; i++ )
			Game.tick();
		assertFalse( first.alive );
		assertNotSame( first, Game.player );
		assertEquals( Game.player.stats[1], Game.player.stats[0] );
		// The new player starts at pixel 424 with full health.
		assertEquals( 424 << 8, Game.player.posX );
	}
}
