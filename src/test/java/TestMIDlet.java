/*
 * Gives MicroEmulator an application to start; its lifecycle methods do nothing.
 */
import javax.microedition.midlet.MIDlet;

/** A MIDlet that does nothing: MicroEmulator starts it so that tests have a device. */
public class TestMIDlet extends MIDlet
{
	public void startApp()
	{
	}

	public void pauseApp()
	{
	}

	public void destroyApp( boolean unconditional )
	{
	}
}
