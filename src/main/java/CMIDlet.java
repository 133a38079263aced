/*
 * Starts the game: the constructor records the running MIDlet in instance, and startApp builds the
 * Game canvas on first start, replays looping music remembered by SoundPlayer on later resumes,
 * and shows the canvas on a Display fetched once.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 应用程序入口
 * 
 */
public class CMIDlet extends MIDlet
{
	/** 唯一的Canvas类对象 */
	public static Game canvas = null;

	/** 当前正在运行的MIDlet */
	public static CMIDlet instance = null;

	/** 当前使用的LCDUI显示器 */
	public Display display;

	public CMIDlet()
	{
		instance = this;

	}

	public void destroyApp( boolean unconditional )
	{
	}

	public void pauseApp()
	{
		SoundPlayer.stop();
	}

	public void startApp() throws MIDletStateChangeException
	{
		// Only the first start creates the canvas; later starts after pauseApp reuse it.
		if ( canvas == null )
		{
			canvas = new Game();
		}
		else if ( SoundPlayer.lastSound >= 0 )
		{
			// The looping music that pauseApp stopped plays again.
			SoundPlayer.play( SoundPlayer.lastSound, SoundPlayer.lastLoopCount );
		}
		if ( display == null )
		{
			display = Display.getDisplay( this );
		}

		display.setCurrent( canvas );
	}

}
