/*
 * Starts the emulator and loads the data once for all test classes. Before each test it clears key
 * state and reloads the level. ticks and actor give the tests a way to run the loop with keys held
 * and to look actors up by id.
 */
import org.junit.Before;
import org.junit.BeforeClass;

/** Starts MicroEmulator headless once, loads the data as Game does, and restarts the level per test. */
public abstract class GameHarness
{
	private static boolean started;

	@BeforeClass
	public static void device() throws Exception
	{
		// @BeforeClass runs once per test class, so this flag keeps the start to once per JVM.
		if ( started )
			return;
		started = true;
		System.setProperty( "java.awt.headless", "true" );
		// This machine has no sound device; the sound test turns sound on for itself.
		Game.soundEnabled = false;
		org.microemu.app.Headless.main( new String[]{ "--appclassloader", "system", "TestMIDlet" } );
		Game.load();
	}

	@Before
	public void level() throws Exception
	{
		// Every key up, so no key is held from the test before.
		Input.keyUp( 0xFFFF );
		// The first update turns every bit below 0x10000 into released and clears held; the second
		// clears released and pressed.
		Input.update();
		Input.update();
		Game.loadLevel();
	}

	/** Runs ticks of Game's loop with the keys held. */
	public static void ticks( int n, int keys ) throws Exception
	{
		// keys = 0 only runs ticks. The press counts on the first tick only, and after keyUp one
		// extra tick takes in the release, so ticks(1, k) runs two ticks.
		Input.keyDown( keys );
		for ( int i = 0; i < n; i++ )
			Game.tick();
		Input.keyUp( keys );
		Game.tick();
	}

	public static Actor actor( int id )
	{
		// A negative index means the actor has been removed.
		return Game.actorIndex[id] < 0 ? null : Game.actors[Game.actorIndex[id]];
	}
}
