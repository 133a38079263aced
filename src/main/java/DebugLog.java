/**
 * 输出调试信息，记录代码运行过程中的日志。
 * 
 */
public class DebugLog
{

	public static long startTime = 0L;

	/** 开启断言 */
	public static boolean assertEnabled = true;

	/** 开启运行时间记录 */
	public static boolean profileEnabled = false;

	/** 开启追踪信息输出 */
	public static boolean traceEnabled = true;

	/** 开启详细信息输出 */
	public static boolean verbose = false;

	public static boolean paused = false;

	public static boolean dirty = false;

	public static boolean locked = false;

	public static int activeActors;

	/**
	 * 输出断言信息。
	 */
	public static void assertTrue( boolean value, String message )
	{
		try
		{
			// A failed check with a null message prints nothing, so callers must pass text to see
			// the failure.
			if ( !value && message != null )
			{
				System.out.print( " !!! ASSERT: " );
				System.out.println( message );
			}
		}
		catch ( Exception e )
		{
			// An exception while printing is reported by its stack trace instead of reaching the
			// caller.
			e.printStackTrace();
		}
	}

	/**
	 * 输出自定义的信息
	 * 
	 * @param message
	 *            信息内容
	 */
	public static void trace( String message )
	{
		// Clearing traceEnabled silences this method and the trace line of countActor.
		if ( !traceEnabled )
			return;

		System.out.print( "Trace > " );
		System.out.println( message );
	}

	public static void countActor()
	{
		// The count rises on every call whatever the flags say; only the printed line depends on
		// traceEnabled.
		activeActors++;
		if ( traceEnabled )
			trace( "++ _active_actors_count" + activeActors );
	}

	public static void register( Actor actor )
	{
	}
}
