/*
 * Covers standing, walking, the box blocking a walk and sound playback through Game.
 */
import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.media.Player;

import org.junit.Test;

public class GameTest extends GameHarness
{
	@Test
	public void playerStandsOnTheLevelAndWalks() throws Exception
	{
		ticks( 30, 0 );
		assertEquals( 0, Game.player.state );
		assertTrue( Actor.onGround );
		// The bottom pixel 303 sits just above tile row 19, which starts at pixel 304.
		assertEquals( 303 << 8, Game.player.posY );
		int x = Game.player.posX, camera = Game.cameraX;
		// Key 4 walks left.
		ticks( 10, 4 );
		assertTrue( Game.player.posX < x );
		assertEquals( -1, Game.player.getFacing() );
		assertTrue( Game.cameraX < camera );
	}

	@Test
	public void theBoxStopsTheWalk() throws Exception
	{
		ticks( 40, 8 );
		Actor box = actor( 1 );
		// The player's right edge stays at or left of the box's left edge.
		assertTrue( Game.player.posX + ( Game.player.hitBox[2] << 8 ) <= box.posX + ( box.hitBox[0] << 8 ) );
	}

	@Test
	public void soundReachesThePlayerOnlyWhenEnabled() throws Exception
	{
		new SoundPlayer();
		Game.soundEnabled = false;
		Game.playSound( 1, 1 );
		// With sound off, playSound leaves currentSound at -1.
		assertEquals( -1, SoundPlayer.currentSound );
		Game.soundEnabled = true;
		Game.playSound( 1, 1 );
		assertEquals( 1, SoundPlayer.currentSound );
		// Another sound closes the player it replaces.
		Field field = SoundPlayer.class.getDeclaredField( "currentPlayer" );
		field.setAccessible( true );
		Player replaced = (Player) field.get( null );
		Game.playSound( 0, -1 );
		// Player.CLOSED shows that the replaced player was closed.
		assertEquals( Player.CLOSED, replaced.getState() );
	}
}
