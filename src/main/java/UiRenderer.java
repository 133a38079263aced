/*
 * Draws menu panels from two binary resources: uidata_n73.bin supplies frame rows and animation
 * cells, and uires.bin the images they cut from. init must read the data before buildGroupMap
 * turns group rows into screen boxes, and loadImages must run before drawing. Panels sit on a
 * stack of ids whose top is mirrored into Game.menuState; pushState adds or returns to a panel,
 * checkState pops it on a key press, and drawState paints the top panel's box, frame parts and
 * item rows from ItemPanel.itemList.
 */
import java.io.DataInputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 这个类完成的功能是读取静态图片，渲染至屏幕上，其中的dataTable用来完成分组图片的拼接。
 * 
 * v[] v[0] = 该bitmap的资源ID（负数表示分组） v[1],v[2] = 在图片资源中的坐标。 v[3],v[4] = 宽度和高度。
 * v[5] = 绘制时的变换参数（可选）。
 * 
 */
public class UiRenderer
{
	/**
	 * 所有子图片的资源信息。
	 */
	public static short[][] frameData;

	/**
	 * Indexed by i, j and k; each innermost array is a flat run of triples: frame row index, x
	 * offset, y offset.
	 */
	public static short[][][][] animData;

	/** 文本标签字符串的数组 */
	private static String[][] labelTable;

	private static final int slotCount = 3 * Layout.columns;

	private static int[] offsetX = new int[5];

	private static int[] offsetY = new int[5];

	private static final int[] sizes = new int[5];

	private static String[] bookNames = new String[4];

	private static int[] levels = new int[5];

	private static Hashtable groupMap;

	/**
	 * Shaped like a group box row (image, x, y, width, height) covering a 240 by 320 screen, so
	 * drawFrame centres parts at (120, 160).
	 */
	private static final int[] screenBounds = new int[]{
		0, 0, 0, 240, 320 };

	public static Image[] images = new Image[15];

	/** 栈中当前面板之下的面板ID */
	private static int lastId;

	/** 当前面板ID */
	private static int currentId;

	private static int nextId;

	/**
	 * 面板ID堆栈。
	 */
	private static int[] stackIds = new int[15];

	/**
	 * 堆栈操纵指针。
	 */
	private static int stackTop = -1;

	private static final String[] tagNames = new String[]{
		"xx", "yy" };

	private static byte[] tagBytes = new byte[3];

	private static final String[] menuItems = new String[]{
		"新游戏", 
		"继续", 
		"帮助", 
		"关于", 
		"退出" };

	private static byte[] menuBytes = new byte[3];

	public static int[] thresholds = new int[]{
		-1, 20, 20, 200, 280 };

	private static String[] bookTitles = new String[]{
		"书卷", "书卷", "书卷", "书卷" };

	private static byte[] flagBytes = new byte[7];

	static
	{
		nextId = -1;
		currentId = -1;
		lastId = -1;

		for ( int i = stackIds.length - 1; i >= 0; i-- )
			stackIds[i] = -1;
	}

	static
	{
		labelTable = new String[][]{
			{ "名称", "价格", "数量" }, { "名称", "熟练度", "消耗MP" }, };

		fillSimpleHeader( tagBytes, tagNames.length, 0 );
		fillSimpleHeader( menuBytes, menuItems.length, 0 );
		// With i 0 and j 4 the bytes become 0, 0, 0, 4, 0, -1, 3.
		fillHeader( flagBytes, 0, 4, (byte) -1, (byte) 3 );
	}

	public static void init()
	{
		// The data must be read before buildGroupMap walks frameData and animData; resetting the
		// stack also drops any open panel.
		loadBinData( "uidata_n73.bin" );// 读取bin数据。

		nextId = -1;
		currentId = -1;
		lastId = -1;

		for ( int i = stackIds.length - 1; i >= 0; i-- )
			stackIds[i] = -1;

		buildGroupMap();
	}

	/**
	 * 加载所有图片。
	 * 
	 */
	public static void loadImages()
	{
		byte[][] imagePool = readImageBytes( "uires.bin" );

		for ( int i = 0; i < imagePool.length; i++ )
			if ( imagePool[i] != null )
			{
				images[i] = Image.createImage( imagePool[i], 0, imagePool[i].length );
			}
	}

	/**
	 * v[2] is i divided by j rounded up and v[4] what is left for the last part, full j on an
	 * exact multiple: i 10, j 4 gives 3 and 2, i 8 gives 2 and 4. A j of 0 throws
	 * ArithmeticException.
	 */
	private static void fillHeader( byte[] v, int i, int j, byte k, byte l )
	{
		v[0] = 0;
		v[1] = 0;
		v[2] = (byte) ( i / j );
		if ( i % j != 0 )
			v[2]++;

		v[3] = (byte) j;
		v[4] = (byte) ( i % j );
		if ( i != 0 && i % j == 0 )
			v[4] = v[3];
		v[5] = k;
		v[6] = l;
	}

	private static void fillSimpleHeader( byte[] v, int i, int j )
	{

		v[0] = 0;
		v[1] = (byte) i;
		v[2] = (byte) j;
	}

	/**
	 * Keys are the decimal text of a packed id; an id without group parts gives null.
	 */
	private static int[][] getGroup( int id )
	{
		return (int[][]) groupMap.get( String.valueOf( id ) );
	}

	/**
	 * 生成分组图片的动画表。
	 */
	private static void buildGroupMap()
	{
		groupMap = new Hashtable();

		Hashtable tmp = new Hashtable();

		for ( int i = 0; i < frameData.length; i++ )
		{
			// Rows whose first value is negative are group rows; they become boxes here and
			// drawSprites skips them.
			if ( frameData[i][0] < 0 )
			{
				tmp.put( String.valueOf( i ), frameData[i] );
			}

		}

		// With no group rows the map stays empty and every lookup returns null.
		if ( tmp.size() == 0 )
			return;

		Vector v = null;

		for ( int i = 0; i < animData.length; i++ )
			for ( int j = 0; j < animData[i].length; j++ )
				for ( int k = 0; k < animData[i][j].length; k++ )
				{
					v = new Vector();
					int size = animData[i][j][k].length / 3;
					if ( size == 0 && animData[i][j][k].length > 0 )
						size = 1;
					for ( int a = 0; a < size; a++ )
					{
						String key = String.valueOf( animData[i][j][k][a * 3] );
						if ( tmp.containsKey( key ) )
						{
							short[] attribution = (short[]) tmp.get( key );
							short img_index = attribution[0];

							int w = attribution[4];
							int h = attribution[5];

							// Each group part becomes a box of its width and height,
							// attribution[4] and [5], centred on the cell offset from (120, 160):
							// centre (0, 0) with 100 by 60 gives x 70, y 130.
							int centerX = animData[i][j][k][a * 3 + 1];
							int centerY = animData[i][j][k][a * 3 + 2];

							int cx = 120;
							int cy = 160;

							int[] moduleInfo = new int[]{
								img_index, centerX - ( w >> 1 ) + cx, centerY - ( h >> 1 ) + cy, w, h };

							v.addElement( moduleInfo );
						}
					}

					if ( v.size() == 0 )
						continue;

					int[][] result = new int[v.size()][5];
					int x = 0;
					int y = 0;

					while ( y < result.length )
						result[y++] = (int[]) v.elementAt( x++ );

					// drawSprites unpacks with 8-bit masks, so i, j and k must each stay within 0
					// to 255 for the key to round-trip.
					groupMap.put( String.valueOf( ( i << 16 ) | ( j << 8 ) | ( k << 0 ) ), result );

				}
	}

	private static void drawSprites( Graphics g, int id, int[] cfgAttrs )
	{
		int i = ( ( id >> 16 ) & 0xff );
		int j = ( ( id >> 8 ) & 0xff );
		int k = ( ( id >> 0 ) & 0xff );

		int baseX = cfgAttrs[1] + ( cfgAttrs[3] >> 1 );
		int baseY = cfgAttrs[2] + ( cfgAttrs[4] >> 1 );

		int s;
		short[] subImgID_pool = animData[i][j][k];
		short[] tmpInfo = null;
		int tmpIndex = 0;

		// 每项依次为 子图片ID, deltaX, deltaY
		while ( tmpIndex < subImgID_pool.length )
		{
			short subImgID = subImgID_pool[tmpIndex++];
			tmpInfo = frameData[subImgID];
			if ( tmpInfo[0] < 0 )
			{
				tmpIndex++; // 为了跳过deltaX.
				tmpIndex++; // 为了跳过deltaY.
				continue;
			}
			s = 0;

			// Frame rows hold image index, source x, y, width, height and an optional transform,
			// which defaults to 0.
			if ( tmpInfo.length > 5 )
				s = tmpInfo[5];

			int deltaX = subImgID_pool[tmpIndex++];
			int deltaY = subImgID_pool[tmpIndex++];
			if ( images[tmpInfo[0]] == null )
			{
				System.out.println( "UI image=null! subImgID=" + subImgID );
				System.out.println( "\tid=" + i + "  state=" + j + "  frameID=" + k );
			}
			// The region is anchored at its top left, so the position is the centre minus half its size.
			Game.drawRegion( g, images[tmpInfo[0]], tmpInfo[1], tmpInfo[2], tmpInfo[3], tmpInfo[4],
				baseX + deltaX - ( tmpInfo[3] >> 1 ), baseY + deltaY - ( tmpInfo[4] >> 1 ), Graphics.TOP | Graphics.LEFT, s );
		}

	}

	private static void drawFrame( Graphics g, int id )
	{
		drawSprites( g, id, screenBounds );
	}

	public static void updateCurrent()
	{
		checkState( currentId );
	}

	public static void paintCurrent( Graphics g )
	{
		drawState( g, currentId );
	}

	/**
	 * An id already on the stack becomes the top and everything above is dropped: with [5, 103],
	 * pushing 5 leaves top 5 and lastId -1. Otherwise it is pushed, and more than 15 entries
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public static void pushState( int panelID )
	{
		boolean appeared = false;
		for ( int i = 0; i <= stackTop; i++ )
		{
			if ( stackIds[i] != panelID )
			{
				continue;
			}

			appeared = true;
			stackTop = i;
			currentId = stackIds[stackTop];
			if ( stackTop > 0 )
				lastId = stackIds[stackTop - 1];
			else
				lastId = -1;

			break;
		}

		if ( appeared == false )
		{
			lastId = currentId;
			currentId = panelID;
			stackTop++;
			stackIds[stackTop] = currentId;
		}

		onStateChanged( currentId );
	}

	public final static void drawPanel( Graphics g, int id )
	{
		int[][] groups = getGroups( id );

		// The id must have an entry in groupMap; its first box is passed to MathUtil.drawBox.
		MathUtil.drawBox( g, groups[0], 0x922, 0x184262, true );

		drawFrame( g, id );
	}

	public static final int[][] getGroups( int id )
	{
		return getGroup( id );
	}

	/** The panel on top is what Game shows; -1 when none is left. */
	private static void onStateChanged( int e )
	{
		Game.menuState = e;
	}

	/** The action key closes the panel on top. */
	private static void checkState( int state )
	{
		if ( state >= 0 && Input.isPressed( 0x4000 ) )
		{
			// Popping [5, 103] leaves top 5 with lastId -1; popping the last panel sets currentId
			// and Game.menuState to -1, which lets ItemPanel.update open a panel again.
			stackIds[stackTop--] = -1;
			currentId = lastId;
			lastId = stackTop > 0 ? stackIds[stackTop - 1] : -1;
			onStateChanged( currentId );
		}
	}

	/** Draws the panel, its header row and the rows of ItemPanel.itemList, one column each. */
	private static void drawState( Graphics g, int state )
	{
		if ( state < 0 )
			return;
		drawPanel( g, state );
		int[] box = getGroups( state )[0];
		for ( int c = 0; c < Layout.columns; c++ )
		{
			// Each column is centred in an equal slice of the box: with width 200 and 3 columns
			// the offsets are 33, 100 and 166.
			int x = box[1] + box[3] * ( 2 * c + 1 ) / ( 2 * Layout.columns );
			// Headers sit 30 pixels below the box top, item rows from 50 down in steps of 18.
			Game.drawText( g, labelTable[0][c], 0xFFFF80, x, box[2] + 30, 8, 12 );
			for ( int r = 0; r < ItemPanel.itemList.size(); r++ )
				Game.drawText( g, (String) ( (Vector) ItemPanel.itemList.elementAt( r ) ).elementAt( c ), 0xFFFFFF, x,
					box[2] + 50 + r * 18, 8, 12 );
		}
	}

	private static void loadBinData( String url )
	{
		try
		{
			DataInputStream dis = Game.openStream( url );

			// The data is a count of frame rows, each a length then that many shorts, then counts
			// and shorts nested three levels deep for animData.
			int size = dis.readShort();
			frameData = new short[size][];
			for ( int i = 0; i < frameData.length; i++ )
			{
				short infoSize = dis.readShort();
				frameData[i] = new short[infoSize];
				for ( int k = 0; k < frameData[i].length; k++ )
					frameData[i][k] = dis.readShort();
			}

			size = dis.readShort();
			animData = new short[size][][][];
			for ( int i = 0; i < animData.length; i++ )
			{
				size = dis.readShort();
				animData[i] = new short[size][][];
				for ( int j = 0; j < animData[i].length; j++ )
				{
					size = dis.readShort();
					animData[i][j] = new short[size][];
					for ( int k = 0; k < animData[i][j].length; k++ )
					{
						size = dis.readShort();
						animData[i][j][k] = new short[size];
						for ( int m = 0; m < animData[i][j][k].length; m++ )
							animData[i][j][k][m] = dis.readShort();
					}
				}
			}

			dis.close();
			dis = null;
		}
		catch ( Exception e )
		{
			// On failure only a message is printed; the arrays keep whatever was assigned before
			// the error.
			System.out.println( "readDataInfo()" );
		}
	}

	private static byte[][] readImageBytes( String url )
	{
		try
		{
			DataInputStream dis = Game.openStream( url );
			// The data is a slot count, an entry count, then for each entry a slot index, an int
			// byte length and the bytes; any failure returns null.
			byte[][] resources = new byte[dis.readShort()][];

			short tmp = dis.readShort();
			for ( int i = 0; i < tmp; i++ )
			{
				short idx = dis.readShort();
				byte[] buffer = new byte[dis.readInt()];
				dis.readFully( buffer );
				resources[idx] = buffer;
			}

			dis.close();
			dis = null;
			return resources;
		}
		catch ( Exception e )
		{

			System.out.println( "readPicInfo()" );
		}
		return null;
	}
}
