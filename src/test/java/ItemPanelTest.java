/*
 * Stands the player on sign 2 and checks its label and item rows. It then checks that the panel
 * opens as menuState 103 while the player's movement is blocked and closes to -1 on key 0x4000.
 * Drawing into a 240 by 320 off-screen image runs the menu code.
 */
import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

public class ItemPanelTest extends GameHarness
{
	@Test
	public void theSignShowsItsLabelThenPanel103WithTheItemRows() throws Exception
	{
		Image screen = Image.createImage( 240, 320 );
		Game.player.posX = actor( 2 ).posX;
		Game.tick();
		// The first tick on the sign sets menuState to 0.
		assertEquals( 0, Game.menuState );
		assertSame( actor( 2 ), ItemPanel.instance );
		assertEquals( "商店", ItemPanel.itemLabel );
		Vector rows = ItemPanel.itemList;
		assertEquals( 2, rows.size() );
		assertEquals( "红药水", ( (Vector) rows.elementAt( 0 ) ).elementAt( 0 ) );
		assertEquals( "100", ( (Vector) rows.elementAt( 0 ) ).elementAt( 1 ) );
		assertEquals( "重生勋章", ( (Vector) rows.elementAt( 1 ) ).elementAt( 0 ) );

		int x = Game.player.posX;
		// Drawing runs between ticks, and holding right does not move the player.
		for ( int i = 0; i < 40; i++ )
		{
			Game.draw( screen.getGraphics() );
			ticks( 1, 8 );
		}
		assertEquals( 103, Game.menuState );
		assertEquals( x, Game.player.posX );

		// The key is not released here; level() clears it before the next test.
		Input.keyDown( 0x4000 );
		Game.tick();
		Game.draw( screen.getGraphics() );
		assertEquals( -1, Game.menuState );
	}

	@Test
	public void aListWithoutALabelDropsTheLastLabelAndShowsItsPanelAtOnce() throws Exception
	{
		Graphics g = Image.createImage( 240, 320 ).getGraphics();
		Game.player.posX = actor( 2 ).posX;
		// 41 ticks with drawing bring up panel 103.
		for ( int i = 0; i < 41; i++ )
		{
			Game.tick();
			Game.draw( g );
		}
		Input.keyDown( 0x4000 );
		Game.tick();
		Game.draw( g );
		// Releasing the key lets a later keyDown count as a new press.
		Input.keyUp( 0x4000 );
		assertEquals( -1, Game.menuState );

		// With data[1] = -1, the sign has no label.
		actor( 2 ).data[1] = -1;
		// The player steps 100 pixels away and back, so the sign is touched afresh.
		Game.player.posX -= 100 << 8;
		Game.tick();
		Game.player.posX = actor( 2 ).posX;
		Game.tick();
		assertNull( ItemPanel.itemLabel );
		assertEquals( 103, Game.menuState );
		Input.keyDown( 0x4000 );
		Game.tick();
		Game.draw( g );
		assertEquals( -1, Game.menuState );
	}
}
