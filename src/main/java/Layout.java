/**
 * 界面布局常量。
 */
public class Layout
{
	/** Columns of a UI panel row: name, price, count. */
	public static int columns = 3;
}
