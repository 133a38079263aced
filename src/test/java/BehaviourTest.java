/*
 * Places the player beside actors of the shipped level, identified by id, and runs Game's loop
 * through the inherited ticks. It then checks health and gauge in stats, map tiles, camera flags,
 * game state and whether actor() still finds the actor. count walks Game's live actor chain to
 * find actors of a type with negative ids.
 */
import static org.junit.Assert.*;

import org.junit.Test;

/** The level actors' behaviours, met by the player through Game's loop. */
public class BehaviourTest extends GameHarness
{
	/** The player, without regeneration, dx pixels from actor id. */
	private static PlayerActor near( int id, int dx )
	{
		PlayerActor p = Game.player;
		p.stats[12] = 0;
		p.posX = actor( id ).posX + ( dx << 8 );
		Game.cameraSnap = true;
		return p;
	}

	private static int count( int type )
	{
		int n = 0;
		// The chain runs from firstActor through nextActor until an index below 0.
		for ( int i = Game.firstActor; i >= 0; i = Game.nextActor[i] )
			if ( Game.actors[i].type == type && Game.actors[i].id < 0 )
				n++;
		return n;
	}

	@Test
	public void pickUpsRefillAndVanish() throws Exception
	{
		// Fighter 3 is removed so that no hit changes the exact health value checked below.
		actor( 3 ).setAlive( false );
		PlayerActor p = near( 4, 0 );
		p.stats[0] = 100;
		p.stats[2] = 0;
		ticks( 30, 0 );
		// Health went from 100 to 600, and the pick-up is gone.
		assertEquals( 600, p.stats[0] );
		assertNull( actor( 4 ) );
		near( 5, 0 );
		ticks( 2, 0 );
		// The gauge in stats[2] is filled to stats[3].
		assertEquals( p.stats[3], p.stats[2] );
		assertNull( actor( 5 ) );
	}

	@Test
	public void floorGivesWayUnderThePlayerAndComesBack() throws Exception
	{
		PlayerActor p = near( 6, -100 );
		ticks( 1, 0 );
		// Tile (53, 19) spans pixels 848..863 and 304..319, so a bottom pixel of 303 stands on it.
		assertEquals( Movement.SOLID, Movement.tileAt( 53, 19 ) );
		p.posX = actor( 6 ).posX;
		ticks( 25, 0 );
		assertEquals( 0, Movement.tileAt( 53, 19 ) );
		assertTrue( p.posY > 303 << 8 );
		// The player moves 60 pixels aside and back onto floor height, so the floor can come back
		// without the player on it.
		p.posX -= 60 << 8;
		p.posY = 303 << 8;
		ticks( 80, 0 );
		assertEquals( 0, actor( 6 ).state );
		assertEquals( Movement.SOLID, Movement.tileAt( 53, 19 ) );
	}

	@Test
	public void theGroundBesideThePitStaysWhenTheFloorGivesWay() throws Exception
	{
		PlayerActor p = near( 6, -30 );
		ticks( 30, 0 );
		assertEquals( 0, Movement.tileAt( 52, 19 ) );
		assertEquals( Movement.SOLID, Movement.tileAt( 51, 19 ) );
		ticks( 30, 0 );
		// The player stands on column 51 (pixels 816..831), the part that stayed solid.
		assertEquals( 826, p.posX >> 8 );
		assertEquals( 303 << 8, p.posY );
	}

	@Test
	public void ambushShotsFlyAndHurt() throws Exception
	{
		PlayerActor p = near( 9, -60 );
		// Up to 60 ticks pass until the one type-17 actor appears.
		for ( int i = 0; i < 60 && count( 17 ) == 0; i++ )
			Game.tick();
		assertEquals( 1, count( 17 ) );
		ticks( 20, 0 );
		// One hit costs 40 of the maximum health in stats[1].
		assertEquals( p.stats[1] - 40, p.stats[0] );
	}

	@Test
	public void stayStrikesWhenItsTimeComes() throws Exception
	{
		PlayerActor p = near( 8, -16 );
		ticks( 50, 0 );
		assertEquals( p.stats[1] - 30, p.stats[0] );
	}

	@Test
	public void touchingTheWayOutRemovesIt() throws Exception
	{
		near( 18, 0 );
		ticks( 2, 0 );
		assertNull( actor( 18 ) );
	}

	@Test
	public void bossMovesCallsHelpAtHalfHealthAndItsDeathEndsTheLevel() throws Exception
	{
		// The player is 60 pixels to the boss's right.
		near( 15, 60 );
		ticks( 1, 0 );
		Actor boss = actor( 15 );
		assertTrue( Game.bossActive );
		assertEquals( 300, Game.bossMaxHealth );
		int x = boss.posX;
		ticks( 45, 0 );
		assertTrue( boss.posX != x );

		// The loop is bounded at 3000 ticks and stops when actor 19 appears.
		for ( int i = 0; i < 3000 && actor( 19 ) == null; i++ )
		{
			// Below half health, healing aside; the boss keeps away from the player, who changes sides.
			boss.stats[0] = 10;
			// Every 200 ticks, the player alternates between pixels 60 and 250.
			if ( i % 200 == 0 )
				Game.player.posX = ( i % 400 == 0 ? 60 : 250 ) << 8;
			Game.tick();
		}
		assertNotNull( actor( 19 ) );

		boss.stats[0] = 0;
		// Health 0 together with HIT brings on the boss's death.
		boss.setFlags( Actor.HIT );
		ticks( 30, 0 );
		// After the boss dies, gameState is 7.
		assertEquals( 7, Game.gameState );
		assertFalse( Game.bossActive );
	}
}
