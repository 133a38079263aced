/*
 * Runs the game on its own thread: load reads the sprite and level data, then each tick of about
 * 60 ms reads input, moves the player, updates every actor and redraws the 240 by 320 screen.
 * Actors live in 64 fixed slots chained into a singly linked list through nextActor, starting at
 * firstActor, and actorIndex maps level ids to slots. The player is kept apart in player and never
 * joins the list. Nearly all state is static and shared with Actor, which reads the camera, the
 * list and the level tables directly. loadLevel rebuilds all of it, and tick calls it again when a
 * timed reload runs out.
 */
import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 游戏画布与主循环：读取数据、每帧更新玩家与所有角色、移动镜头并重绘。
 * 
 * level.bin layout (big-endian): the tile map as Movement.load reads it; s16 type count, per
 * type s16 type code, s16 actor flags (1 = the player's attacks hit it), s16 sprite id; s16 area
 * count, per area s16 x0, y0, x1, y1 in pixels; s16 label count, per label a UTF string; s16
 * actor count, per actor (its index is its id) s16 type, s16 x, s16 y (pixels, the feet), s16
 * facing, s16 raw flags, s16 animation, s16 area index, s16 dormant (1: only placeActor brings
 * it), s16 n and n s16 parameters. Actor 0 is the player.
 */
public class Game extends Canvas implements Runnable
{
	/**
	 * The target length of a tick, in milliseconds.
	 */
	public static final int TICK_MS = 60;

	/** The type code of an actor that shows the item panel when the player touches it. */
	public static final int ITEM_PANEL = 1;

	public static PlayerActor player;

	/**
	 * A free slot is null; nextActor links the used slots, and -1 ends the list.
	 */
	public static Actor[] actors = new Actor[64];

	public static int[] nextActor = new int[64];

	public static int firstActor = -1;

	/** Level id to slot in actors, negative when the actor is not in the level. */
	public static int[] actorIndex = new int[0];

	public static int[] typeCodes = new int[0];

	public static int[] actorFlags = new int[0];

	public static int[] typeSprites = new int[0];

	public static short[][] records = new short[0][];

	public static int[][] areas = new int[0][];

	public static String[] labels = new String[0];

	/** [0..3] = minX, minY, maxX, maxY of the level in pixels. */
	public static int[] levelBounds = new int[4];

	/** Sprite ids of the screen effects; [27] is the combo counter, [26] the splash. */
	public static short[] sprites = new short[28];

	public static SpriteObject[] effects = new SpriteObject[8];

	/**
	 * The top-left corner of the view, in world pixels.
	 */
	public static int cameraX, cameraY;

	/**
	 * A one-shot flag: setCamera jumps straight to its target and then clears it.
	 */
	public static boolean cameraSnap;

	/**
	 * gameState 7 ends the level, and menuState -1 hides the item panel.
	 */
	public static int gameState, sceneId, bonusMode, menuState = -1;

	public static int[] counters = new int[8];

	public static boolean hasBonus, isFrozen, paused, bossActive, soundEnabled = true;

	public static short bossMaxHealth, bossHealth;

	public static int colorA = 0x00FF00, colorB = 0xFF0000;

	public static Actor items;

	/**
	 * timer counts ticks down to a reload; splashSlot is the effect slot of the last splash, or -1
	 * before any splash.
	 */
	private static int timer, shakeTimer, shakePower, flashTimer, splashSlot = -1;

	private static boolean loading;

	/**
	 * Set only after load finishes, so draw paints nothing but the background until then.
	 */
	private static boolean loaded;

	public Game()
	{
		setFullScreenMode( true );
		new Thread( this ).start();
	}

	public void run()
	{
		try
		{
			load();
			while ( true )
			{
				long start = System.currentTimeMillis();
				tick();
				repaint();
				serviceRepaints();
				// Sleeps what is left of 60 ms, but at least 5 ms: a 45 ms tick sleeps 15 ms, and
				// a 70 ms tick sleeps 5 ms.
				long rest = TICK_MS - ( System.currentTimeMillis() - start );
				Thread.sleep( rest > 5 ? rest : 5 );
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	/** Reads every data file and starts the first level. */
	public static void load() throws Exception
	{
		UiRenderer.init();
		UiRenderer.loadImages();
		// Sprites load before the level, because placing each actor starts its animation from
		// Sprite.sprites.
		Sprite.load( openStream( "sprites.bin" ) );
		sprites[27] = 5;
		sprites[26] = 6;
		loadLevel();
		loaded = true;
		new SoundPlayer();
		playSound( 0, -1 );
	}

	public static DataInputStream openStream( String name )
	{
		return new DataInputStream( Game.class.getResourceAsStream( "/bin/" + name ) );
	}

	/** (Re)starts the level: the tile map, the actors and the player at its spawn point. */
	public static void loadLevel() throws Exception
	{
		DataInputStream dis = openStream( "level.bin" );
		Movement.load( dis );
		// The level spans the whole tile map, at 16 pixels per tile.
		levelBounds = new int[]{ 0, 0, Movement.width * 16, Movement.height * 16 };
		int n = dis.readShort();
		typeCodes = new int[n];
		actorFlags = new int[n];
		typeSprites = new int[n];
		for ( int i = 0; i < n; i++ )
		{
			typeCodes[i] = dis.readShort();
			actorFlags[i] = dis.readShort();
			typeSprites[i] = dis.readShort();
		}
		areas = new int[dis.readShort()][4];
		for ( int i = 0; i < areas.length; i++ )
			for ( int k = 0; k < 4; k++ )
				areas[i][k] = dis.readShort();
		labels = new String[dis.readShort()];
		for ( int i = 0; i < labels.length; i++ )
			labels[i] = dis.readUTF();
		records = new short[dis.readShort()][];
		for ( int i = 0; i < records.length; i++ )
		{
			short[] r = new short[9];
			for ( int k = 0; k < 9; k++ )
				r[k] = dis.readShort();
			// The ninth short is the parameter count n, and the record grows to hold the n
			// parameters that follow it.
			short[] full = new short[9 + r[8]];
			System.arraycopy( r, 0, full, 0, 9 );
			for ( int k = 9; k < full.length; k++ )
				full[k] = dis.readShort();
			records[i] = full;
		}
		dis.close();

		// Clearing every slot and the head empties the list; nextActor entries are rewritten as
		// slots are reused.
		firstActor = -1;
		for ( int i = 0; i < actors.length; i++ )
			actors[i] = null;
		for ( int i = 0; i < effects.length; i++ )
			effects[i] = null;
		actorIndex = new int[records.length];
		for ( int i = 0; i < records.length; i++ )
			actorIndex[i] = -1;
		bossActive = isFrozen = paused = loading = Actor.deathTriggered = false;
		Actor.cameraHolder = null;
		PlayerActor.cameraLocked = false;
		gameState = 0;
		menuState = -1;
		items = null;

		// The player is placed from record 0 but never added to the list, so actorIndex[0] stays
		// -1.
		player = new PlayerActor();
		init( player, 0, records[0][1] << 8, records[0][2] << 8 );
		player.initStats();
		// The player's own level parameters after its four strike ranges: damage, regeneration and
		// the falling speed from which it enters water with a splash.
		player.stats[8] = player.readParam( 16404 );
		player.stats[12] = player.readParam( 16405 );
		player.jumpHeight = player.readParam( 16406 );
		player.enterLevel();
		// Records with a nonzero dormant field are skipped and wait for placeActor.
		for ( int i = 1; i < records.length; i++ )
			if ( records[i][7] == 0 )
				spawn( i, records[i][1] << 8, records[i][2] << 8 );
		// The camera starts on the player without easing toward it.
		cameraSnap = true;
		player.applyCamera();
	}

	private static void init( Actor a, int id, int x, int y )
	{
		short[] r = records[id];
		a.id = id;
		a.type = r[0];
		a.spriteId = typeSprites[r[0]];
		a.posX = a.spawnX = x;
		a.posY = a.spawnY = y;
		a.flags = r[4];
		a.targetIndex = r[6];
		// The parameters are copied out of the record into the actor's own array.
		a.data = new int[r[8]];
		for ( int k = 0; k < a.data.length; k++ )
			a.data[k] = r[9 + k];
		// Facing comes before the animation so that setSubState signs the walking speed by it.
		a.setFacing( r[3] );
		a.setSubState( r[5] );
	}

	/** Brings level actor id into the level at x, y (8.8) and returns it. */
	public static Actor spawn( int id, int x, int y )
	{
		// The type code picks the class: item panels for ITEM_PANEL, enemies for every other code.
		Actor a = typeCodes[records[id][0]] == ITEM_PANEL ? new ItemPanel() : new EnemyActor();
		init( a, id, x, y );
		if ( a instanceof ItemPanel )
			( (ItemPanel) a ).itemCount = (byte) a.data.length;
		addActor( a );
		a.resetActor();
		return a;
	}

	/** Puts an actor in a free slot at the head of the list. */
	public static void addActor( Actor a )
	{
		// The new actor becomes the head. tick walks from the head it read at its start, so an
		// actor added mid-tick is first updated on the next tick.
		for ( int i = 0; i < actors.length; i++ )
			if ( actors[i] == null )
			{
				actors[i] = a;
				nextActor[i] = firstActor;
				firstActor = i;
				if ( a.id >= 0 )
					actorIndex[a.id] = i;
				return;
			}
	}

	/** One frame of play. */
	public static void tick() throws Exception
	{
		Input.update();
		// timer counts down every tick; when it reaches 0 while loading, the level restarts and
		// the rest of this tick is skipped.
		if ( timer > 0 && --timer == 0 && loading )
		{
			loadLevel();
			return;
		}
		if ( shakeTimer > 0 )
			shakeTimer--;
		if ( flashTimer > 0 )
			flashTimer--;
		// Once the level has ended, only the shake and flash timers keep running.
		if ( gameState == 7 )
			return;

		// The player moves first, so the actors react to where it is on this tick.
		if ( player.alive )
		{
			player.updateMovement();
			player.advanceFrame();
		}
		for ( int i = firstActor; i >= 0; i = nextActor[i] )
		{
			Actor a = actors[i];
			if ( a instanceof EnemyActor )
			{
				( (EnemyActor) a ).updateBehavior();
				// Behaviour runs every tick, but the animation holds while the actor is paused,
				// frozen or far from the camera.
				if ( !a.checkPaused() )
					a.advanceFrame();
			}
			else
				( (ItemPanel) a ).update();
		}
		// Dead actors are unlinked only after the walk, so the links stay intact while actors die
		// during it.
		removeDead();
		player.applyCamera();
	}

	/** Unlinks the actors that died this tick. */
	private static void removeDead()
	{
		// prev is the last kept slot, and its link is made to skip each removed one.
		int prev = -1;
		for ( int i = firstActor; i >= 0; )
		{
			int next = nextActor[i];
			if ( !actors[i].alive )
			{
				// Clearing the index makes getActor report the actor as gone, so spawnChild can
				// bring it back.
				if ( actors[i].id >= 0 )
					actorIndex[actors[i].id] = -1;
				actors[i] = null;
				if ( prev < 0 )
					firstActor = next;
				else
					nextActor[prev] = next;
			}
			else
				prev = i;
			i = next;
		}
	}

	/** Centres the camera on x, y (pixels), easing toward it, kept inside the level. */
	public static void setCamera( int x, int y )
	{
		// Centres by subtracting half of the 240 by 320 screen, then clamps so the view stays
		// inside the level: with a level 480 wide and x at 400, tx is 240, not 280.
		int tx = Math.max( levelBounds[0], Math.min( x - 120, levelBounds[2] - 240 ) );
		int ty = Math.max( levelBounds[1], Math.min( y - 160, levelBounds[3] - 320 ) );
		if ( cameraSnap )
		{
			cameraX = tx;
			cameraY = ty;
			cameraSnap = false;
			return;
		}
		// Closes a third of the gap each tick; integer division leaves the camera up to 2 pixels
		// short, a gap it does not close.
		cameraX += ( tx - cameraX ) / 3;
		cameraY += ( ty - cameraY ) / 3;
	}

	public static int addEffect( SpriteObject effect )
	{
		for ( int i = 0; i < effects.length; i++ )
			if ( effects[i] == null )
			{
				effects[i] = effect;
				return i;
			}
		return 0;
	}

	/** A splash at world pixel x, y; isPhaseOver is true once it has played. */
	public static void spawnEffect( boolean aligned, int x, int y, int anim, int life, int a, int b, int c, int d, int e,
		int f, int h, int k )
	{
		// The slot is kept so that isPhaseOver can tell when draw has freed it.
		splashSlot = addEffect( new SpriteObject( sprites[26], (short) anim, x, y, x, y, aligned, life, 32 ) );
	}

	public static boolean isPhaseOver()
	{
		return splashSlot < 0 || effects[splashSlot] == null;
	}

	public static void setShake( int time, int power )
	{
		// time is counted in units of 8 ticks, and draw flips the shake offset each tick.
		shakeTimer = time * 8;
		shakePower = power;
	}

	public static void flashScreen()
	{
		// draw covers the screen in white for these 3 ticks.
		flashTimer = 3;
	}

	public static void setPaused( boolean value )
	{
		paused = value;
	}

	public static void setFrozen( boolean value )
	{
		isFrozen = value;
	}

	public static void startTimer( int ticks )
	{
		timer = ticks;
	}

	/** While loading, the level starts again when the timer runs out. */
	public static void setLoading( boolean value )
	{
		loading = value;
	}

	/** Stops the music. */
	public static void stop()
	{
		SoundPlayer.stop();
	}

	/** Mode 7 ends the level: play stops and the end is shown. */
	public static void switchMode( int mode )
	{
		gameState = mode;
		if ( mode == 7 )
			stop();
	}

	public static void playSound( int id, int loop )
	{
		SoundPlayer.play( id, loop );
	}

	public static void drawRegion( Graphics g, Image img, int sx, int sy, int w, int h, int x, int y, int anchor,
		int transform )
	{
		if ( img != null )
			g.drawRegion( img, sx, sy, w, h, transform, x, y, anchor );
	}

	/** Text centred on x; a cell height of 15 or more takes the large font. */
	public static void drawText( Graphics g, String text, int color, int x, int y, int cellW, int cellH )
	{
		g.setFont( Font.getFont( Font.FACE_SYSTEM, Font.STYLE_BOLD, cellH >= 15 ? Font.SIZE_LARGE : Font.SIZE_SMALL ) );
		g.setColor( color );
		g.drawString( text, x, y, Graphics.TOP | Graphics.HCENTER );
	}

	protected void keyPressed( int keyCode )
	{
		Input.keyDown( Input.keyBit( this, keyCode ) );
	}

	protected void keyReleased( int keyCode )
	{
		Input.keyUp( Input.keyBit( this, keyCode ) );
	}

	public void paint( Graphics g )
	{
		draw( g );
	}

	/** Draws the level, the actors, the effects and the status. */
	public static void draw( Graphics g )
	{
		g.setClip( 0, 0, 240, 320 );
		g.setColor( 0x203048 );
		g.fillRect( 0, 0, 240, 320 );
		// paint can run before the loading thread has finished.
		if ( !loaded )
			return;
		int saveX = cameraX, saveY = cameraY;
		// The shake moves only the world; the camera is restored before the status is drawn and
		// before tick reads it again.
		if ( shakeTimer > 0 )
			cameraY += ( shakeTimer & 1 ) == 0 ? shakePower : -shakePower;
		// Covers from the tile under the top-left corner through the tile under the bottom-right
		// edge, inclusive, so partly visible tiles are drawn.
		for ( int ty = cameraY >> 4; ty <= ( cameraY + 320 ) >> 4; ty++ )
			for ( int tx = cameraX >> 4; tx <= ( cameraX + 240 ) >> 4; tx++ )
			{
				int t = Movement.tileAt( tx, ty );
				// Empty tiles, and those past the map's right or bottom edge, are skipped.
				if ( t == 0 || tx >= Movement.width || ty >= Movement.height )
					continue;
				g.setColor( t == Movement.SOLID ? 0x8a6a3a : 0x3a8a3a );
				// Hook tiles are drawn as an 8-pixel square in the middle of their cell.
				if ( t == Movement.HOOK )
					g.fillRect( tx * 16 + 4 - cameraX, ty * 16 + 4 - cameraY, 8, 8 );
				else
					g.fillRect( tx * 16 - cameraX, ty * 16 - cameraY, 16, 16 );
			}
		for ( int i = firstActor; i >= 0; i = nextActor[i] )
		{
			Actor a = actors[i];
			if ( a instanceof EnemyActor )
				( (EnemyActor) a ).drawSprite( g );
			else
				a.paint( g );
		}
		player.paint( g );
		for ( int i = 0; i < effects.length; i++ )
			if ( effects[i] != null && effects[i].draw( g, 0, 0, false ) )
				effects[i] = null;
		cameraX = saveX;
		cameraY = saveY;
		drawStatus( g );
		// The flash covers the status as well, while the item panel and the end text are drawn on
		// top of it.
		if ( flashTimer > 0 )
		{
			g.setColor( 0xFFFFFF );
			g.fillRect( 0, 0, 240, 320 );
		}
		if ( menuState >= 0 )
			ItemPanel.render( g );
		if ( gameState == 7 )
			drawText( g, "STAGE CLEAR", 0xFFFFFF, 120, 150, 10, 15 );
	}

	/** Health and gauge of the player, and the boss's health while it fights. */
	private static void drawStatus( Graphics g )
	{
		bar( g, 4, player.stats[0], player.stats[1], 0xD03030 );
		bar( g, 12, player.stats[2], player.stats[3], 0x3080D0 );
		if ( bossActive )
			bar( g, 308, bossHealth, bossMaxHealth, 0xD0A030 );
		if ( PlayerActor.comboCount > 0 )
			drawText( g, PlayerActor.comboCount + " HIT", 0xFFFF00, 200, 130, 10, 15 );
	}

	private static void bar( Graphics g, int y, int value, int max, int color )
	{
		g.setColor( 0x000000 );
		g.fillRect( 4, y, 102, 6 );
		g.setColor( color );
		// The inner width is value * 100 / max, and a negative value draws empty: 30 of 120 fills
		// 25 pixels.
		g.fillRect( 5, y + 1, max <= 0 ? 0 : Math.max( 0, value ) * 100 / max, 4 );
	}
}
