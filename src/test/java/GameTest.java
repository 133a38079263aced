import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

public class GameTest
{
	@BeforeClass
	public static void device() throws Exception
	{
		System.setProperty( "java.awt.headless", "true" );
		org.microemu.app.Headless.main( new String[]{ "--appclassloader", "system", "TestMIDlet" } );
		Game.load();
	}

	@Test
	public void playerStandsOnTheLevel() throws Exception
	{
		for ( int i = 0; i < 30; i++ )
			Game.tick();
		assertTrue( Actor.onGround );
		assertEquals( 304 << 8, Game.player.posY );
	}
}
