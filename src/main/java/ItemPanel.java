/*
 * Shows an item list when the player first touches this actor while no menu is open. update makes
 * the actor the shared instance and Game.items, sets Game.menuState to 0 and builds itemList from
 * the actor's data. render then either shows the optional label for 40 frames before pushing UI
 * panel 103, or lets UiRenderer update and draw the panel. The list, label, state and frame count
 * are static, so one list exists at a time, and UiRenderer.drawState reads itemList to fill its
 * columns.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class ItemPanel extends Actor
{
	public byte itemCount;

	public static short[] shortTable = new short[10];
	public static final String[] itemNames = new String[]{
		"重生勋章", 
		"双倍经验卡片", 
		"三倍经验卡片", 
		"金币", 
		"命运之刃", 
		"红药水", 
		"兰药水", 
		"力量之书", };

	public static final boolean[] itemFlags = new boolean[]{
		true, 
		true, 
		true, 
		true, 
		false, 
		false, 
		false, 
		true };

	public static Vector itemList;

	public static String itemLabel;

	public static ItemPanel instance;

	static private int frameCounter;

	private static byte stateCode = -1;

	private boolean wasTouching;

	public static void buildItemList()
	{
		itemList = new Vector();
		itemLabel = null;
		// data[1] of -1 means no label; any other value indexes Game.labels.
		if ( instance.data[1] != -1 )
			itemLabel = Game.labels[instance.data[1]];

		// From index 2 the data holds triples of item id and two values; with itemCount 8 the loop
		// reads triples at 2 and 5. An id of -100 marks an empty slot, and each other row stores
		// name, the two values and the id, in that order.
		for ( int i = 2; i < instance.itemCount; i += 3 )
		{
			if ( instance.data[i] == -100 )
				continue;
			Vector row = new Vector();
			row.addElement( itemNames[instance.data[i]] );
			row.addElement( Integer.toString( instance.data[i + 1] ) );
			row.addElement( Integer.toString( instance.data[i + 2] ) );
			row.addElement( Integer.toString( instance.data[i] ) );
			itemList.addElement( row );
			frameCounter = 0;
			if ( itemLabel != null )
				stateCode = 0;
			else
				stateCode = 1;
		}
	}

	public static void render( Graphics g )
	{
		// State 0 shows the label, state 1 hands the frame to UiRenderer, and any other value
		// draws nothing.
		switch ( stateCode )
		{
			case 0:
				advanceTimer();
				// Checked again because advanceTimer may have switched to the panel during this
				// frame.
				if ( stateCode == 0 )
					drawIdle( g );
				break;

			case 1:
				UiRenderer.updateCurrent();
				if ( stateCode == 1 )
					UiRenderer.paintCurrent( g );
				break;
		}
	}

	private static void advanceTimer()
	{
		frameCounter++;
		if ( frameCounter >= 40 )
		{
			stateCode = 1;
			UiRenderer.pushState( 103 );
		}
	}

	private static void drawIdle( Graphics g )
	{
		Game.drawText( g, itemLabel, 0xFFFFFF, 120, 150, 10, 15 );
	}

	public final static void setInstance( ItemPanel newInstance )
	{
		instance = newInstance;
	}

	public byte[][] getTable()
	{
		return null;
	}

	public void onEnter()
	{
	}

	public void paint( Graphics g )
	{
		Sprite sprite = sprite();
		if ( sprite != null )
			sprite.draw( g, currentFrame, spriteFrame, ( posX >> 8 ) - Game.cameraX, ( posY >> 8 ) - Game.cameraY, false );
	}

	/** Opens this panel when the player walks up to it. */
	public void update()
	{
		boolean touching = isInRange( Game.player );
		// Opens only on the frame contact begins, so a player still standing on it after closing
		// the panel does not reopen it.
		if ( touching && !wasTouching && Game.menuState < 0 )
		{
			setInstance( this );
			Game.items = this;
			Game.menuState = 0;
			buildItemList();
			// Without a label the list starts in state 1, so its panel is shown at once.
			if ( stateCode == 1 )
				UiRenderer.pushState( 103 );
		}
		wasTouching = touching;
	}
}
