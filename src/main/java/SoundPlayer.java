/*
 * Plays one sound at a time through a single MMAPI Player loaded from resources under /bin/, with
 * the MIME type taken from the file extension. Files ending in mid count as looping music and the
 * rest as effects; an effect is skipped while the current sound is music, while music replaces
 * anything. stop halts the player and keeps the music and its loop count in lastSound and
 * lastLoopCount, which CMIDlet.startApp passes back to play on resume.
 */
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * 声音播放类
 * 
 */
public class SoundPlayer
{

	/** 声音文件名称 */
	private final static String[] soundFiles = new String[]{
		"bg.mid",
		"File.mid",
		"handgun.amr",
		"boom2.amr" };

	/** 声音文件数量 */
	private final static int soundCount = soundFiles.length;

	/** 当前播放的音乐 */
	private static Player currentPlayer;

	/** 当前播放的声音资源Id */
	public static int currentSound;

	/** 当前声音资源播放次数 */
	public static int currentLoopCount;

	/** 上次停止播放时记录的声音资源id */
	public static int lastSound;

	/** 上次停止播放时记录的声音资源播放次数 */
	public static int lastLoopCount;

	/** MIDP标准规定的多媒体文件类型 */
	private final static String[][] mimeTypes = {
		{
			"mid", "audio/midi" },
		{
			"amr", "audio/amr" },
		{
			"wav", "audio/x-wav" },
		{
			"aac", "audio/3gp" } };

	public SoundPlayer()
	{
		currentSound = -1;
	}

	private static String mimeTypeOf( String fileName )
	{
		// Searched from the end, the first matching suffix wins: boom2.amr gives audio/amr, and an
		// unknown extension gives null.
		int i = mimeTypes.length;
		while ( --i >= 0 )
			if ( fileName.endsWith( mimeTypes[i][0] ) )
				return mimeTypes[i][1];

		return null;
	}

	private static Player createPlayer( int index ) throws Exception
	{
		Player p = Manager.createPlayer( "".getClass().getResourceAsStream( "/bin/" + soundFiles[index] ), mimeTypeOf( soundFiles[index] ) );
		// Realizing and prefetching here lets start begin playback without loading first.
		p.realize();
		p.prefetch();
		return p;
	}

	// 判断是否为循环背景音乐。
	private static boolean isLoopingSound( int sound )
	{
		return sound >= 0 && sound < soundCount && soundFiles[sound].endsWith( "mid" );
	}

	public static void play( int sound, int loop )
	{
		if ( !Game.soundEnabled )
			return;

		if ( 0 <= sound && sound <= soundCount - 1 )
		{
			// 没有正在播放的循环音乐，或要播放的是循环音乐
			if ( currentPlayer == null || isLoopingSound( sound ) || !isLoopingSound( currentSound ) )
			{
				try
				{
					// Repeating the current id reuses its player and just starts it again, keeping
					// the loop count set when it was created.
					if ( sound != currentSound )
					{
						if ( currentPlayer != null && currentPlayer.getState() == Player.STARTED )
							currentPlayer.stop();
						// The replaced player is closed, which releases its resources.
						if ( currentPlayer != null )
							currentPlayer.close();

						currentPlayer = createPlayer( sound );
						currentSound = sound;
						currentLoopCount = loop;
						currentPlayer.addPlayerListener( new PlayerListener()
						{
							// 播放停止后清除当前声音记录
							public void playerUpdate( Player player, String event, Object data )
							{
								// Reads currentSound at event time: once music stops it becomes
								// -1, so effects may play again and the same music id builds a new
								// player next time.
								if ( event.equals( PlayerListener.STOPPED ) && canResume( currentSound ) )
								{
									currentSound = -1;
									currentLoopCount = -1;
								}
							}
						} );

						currentPlayer.setLoopCount( loop );
					}
					currentPlayer.start();
				}
				catch ( Exception e )
				{
					e.printStackTrace();
				}
			}
		}
	}

	public static void stop()
	{
		try
		{
			if ( currentPlayer != null && currentPlayer.getState() == Player.STARTED )
			{
				// Read before stopping, since the STOPPED listener can clear them for music.
				int sound = currentSound;
				int loop = currentLoopCount;
				currentPlayer.stop();

				// 循环音乐停止时记录下来，其余情况清除记录
				if ( isLoopingSound( sound ) )
				{
					lastSound = sound;
					lastLoopCount = loop;
				}
				else
				{
					lastSound = -1;
					lastLoopCount = -1;
				}
			}
		}
		catch ( Exception e )
		{
			e.printStackTrace();
		}
	}

	public static boolean canResume( int sound )
	{
		return isLoopingSound( sound );
	}
}
