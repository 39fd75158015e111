import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * This class manages a grid of tiles, and can be used to efficiently scroll/paint
 * them onto the screen.  It is assumed that the user of the class is animating
 * a scroll position (which is in pixels).
 */
public class ScrollBuffer extends MessagePool
{

  //================	Variables definition	================//

  /** The current x scroll position in pixels. */

  public int scrollX;

  /** The current y scroll position in pixels. */

  public int scrollY;

  /** The x position to draw the scroll buffer relative to the screen. */

  public short screenX;

  /** The y position to draw the scroll buffer relative to the screen. */

  public short screenY;

  /** The width to draw the scroll buffer on the screen if smaller than the background buffer. */

  public short viewWidth;

  /** The height to draw the scroll buffer on the screen if smaller than the background buffer. */

  public short viewHeight;

  /** The scroll position at the time the scroll() method was last called. */

  private int prevScrollX;

  /** The scroll position at the time the scroll() method was last called. */

  private int prevScrollY;

  /** The number of columns to display on the screen. */

  public short tilesAcross;

  /** The number of rows to display on the screen. */

  public short tilesDown;

  /** The subcolumn pixel offset between the leftmost column of the screen and the next real column. */

  private short subX;

  /** The number of pixels remaining between subX and the next real column. */

  private short subXRemain;

  /** The subrow pixel offset between the top row of the screen and the next real row. */

  private short subY;

  /** The number of pixels remaining between subY and the next real row. */

  private short subYRemain;

  /** Number of columns in the background buffer, which is more than the screen width. */

  public short colsWithMargin;	// TILESACROSS + 2

  /** Number of rows in the background buffer, which is more than the screen height. */

  public short rowsWithMargin;	// TILESDOWN + 2

  /** Width of a tile in pixels. */

  public short tileW;

  /** Height of a tile in pixels. */

  public short tileH;

  /** The width of the background buffer in pixels. */

  public short bufferWidth;

  /** The height of the background buffer in pixels. */

  public short bufferHeight;

  /** The x position of the first real column in the background buffer. */

  public short bufferX;

  /** The y position of the first real row in the background buffer. */

  public short bufferY;

  /** The number of columns the background wrapped during the last scroll, in either direction. */

  public short wrapCols;

  /** The number of rows the background wrapped during the last scroll. */

  public short wrapRows;

  /** The column index of the buffer position 0 - can vary thanks to wrapping. */

  public short colWrap;

  /** The row index of the buffer position 0 - can vary thanks to wrapping. */

  public short rowWrap;

  /** The number of columns the background buffer has been moved upon wrapping, over its lifetime. */

  public short colShift;

  /** The number of rows the background buffer has been moved upon wrapping, over its lifetime. */

  public short rowShift;

  /** Whether a scroll operation caused the buffer to wrap left. */

  public boolean wrappedLeft;

  /** Whether a scroll operation caused the buffer to wrap right. */

  public boolean wrappedRight;

  /** Whether a scroll operation caused the buffer to wrap upwards. */

  public boolean wrappedUp;

  /** Whether a scroll operation caused the buffer to wrap downward. */

  public boolean wrappedDown;

  /** The image which serves as the background buffer. */

  public Image backBuffer;

  /** The Graphics used to paint the background buffer. */

  public Graphics backGraphics;

  /**
  * 是否启用缓冲
  */
  public boolean useBuffer;

	// Constructor
	///////////////////////
	/**
	 * Constructor for the class.
	 * 构造函数
	 *
	 * @param screenX The x position to draw the scroll buffer relative to the screen.
	 * @param screenY The y position to draw the scroll buffer relative to the screen.
	 * @param viewWidth The width to draw the scroll buffer on the screen if smaller than the background buffer.
	 * @param viewHeight The height to draw the scroll buffer on the screen if smaller than the background buffer.
	 * @param tileW Width of a tile in pixels.
	 * @param tileH Height of a tile in pixels.
	 * @param bgColor the color of the background buffer
	 * @param useBuffer whether the background buffer is created and maintained
	 */

  public ScrollBuffer(
  	    int screenX,   int screenY,
        int viewWidth, int viewHeight,
        int tileW,     int tileH,
        int bgColor,   boolean useBuffer)
  {
    // These are stored before the useBuffer check so scroll() still tracks scrollX and scrollY
    // without a buffer.
    this.screenX = (short) screenX;
    this.screenY = (short) screenY;
    this.viewWidth = (short) viewWidth;
    this.viewHeight = (short) viewHeight;
    this.useBuffer = useBuffer;

	// Without a buffer, tile sizes stay 0 and reset() is not run. scroll() returns before any use
	// of them.
	if(!useBuffer)
		return ;

    // Rounds up, plus one more when the width is an exact multiple: 176/16 gives 12.
    this.tilesAcross
      = (short) ( viewWidth / tileW + 1);
    this.tilesDown
      = (short) ( viewHeight / tileH + 1);

    // The size of tiles
    this.tileW = (short) tileW;
    this.tileH = (short) tileH;

    // 标准尺寸＋两头缓冲空间
    this.colsWithMargin = (short) ( (viewWidth / tileW) + 2);
    // Two spare rows or columns beyond the whole tiles hold the ones scrolling in. With 176/16
    // this gives 13 columns.
    this.rowsWithMargin = (short) ( (viewHeight / tileH) + 2);

    // 背景缓冲容量
    this.bufferWidth = (short) ( ( (viewWidth / tileW) + 2) * tileW);
    // Buffer size in whole tiles. 13 columns of 16 px give 208.
    this.bufferHeight = (short) ( ( (viewHeight / tileH) + 2) * tileH);

    // Make back buffer!
    this.backBuffer = Image.createImage(bufferWidth, bufferHeight);
    
	DebugLog.log("Create BackBuffer : "+bufferWidth+" x "+bufferHeight);

    this.backGraphics = backBuffer.getGraphics();

    // 填色
    backGraphics.setColor(bgColor);
    // Cells not yet painted show bgColor.
    backGraphics.fillRect(0, 0, this.bufferWidth, this.bufferHeight);

    // Must come after the buffer size is set, because the remain values depend on it.
    reset();
  }

  /**
   * Reset the scroll offsets and buffer associated with the scroll buffer.
   */

  public final void reset()
  {
    this.prevScrollX = 0;
    this.prevScrollY = 0;
    this.scrollX    = 0;
    this.scrollY    = 0;
    this.subX      = 0;
    // 208 - 176 = 32. subX + subXRemain stays equal to bufferWidth - viewWidth: every later change
    // adds to one and subtracts the same from the other.
    this.subXRemain = (short) (this.bufferWidth - this.viewWidth);
    this.subY      = 0;
    this.subYRemain = (short) (this.bufferHeight - this.viewHeight);
    this.bufferX    = 0;
    this.bufferY    = 0;

    // Variable
    this.wrapCols   = 0;
    this.wrapRows   = 0;
    this.colWrap    = 0;
    this.rowWrap    = 0;
    this.colShift   = 0;
    this.rowShift   = 0;
  }

  /**
   * Change the scroll position of the buffer by moving it a certain
   * number of pixels in x and y directions.  Can be a positive or
   * negative number of pixels.  The scroll position can be altered, so that
   * the buffer scrolls off the top of the screen for example.
   *
   * @param x The number of pixels to adjust the scroll position in the horizontal direction.
   * @param y The number of pixels to adjust the scroll position in the vertical direction.
   */

 public final void scroll(int x, int y)
  {
    // Saved before the move so the caller can compare old and new positions.
    this.prevScrollX = this.scrollX;
    this.prevScrollY = this.scrollY;

    this.scrollX += x;
    this.scrollY += y;

    if(!useBuffer)
    	return;

    // Compound assignment narrows to short silently, so the deltas must keep these within short
    // range.
    this.subX += x;
    this.subXRemain -= x;
    this.subY += y;
    this.subYRemain -= y;

    // Cleared on every call so a move with no wrap reports 0. The wrapped flags are only ever set
    // in this class, never cleared.
    this.wrapCols = 0;
    this.wrapRows = 0;
    // The view origin in the buffer moves with the scroll modulo the buffer size.
    this.bufferX = (short) this.wrapBufferX(this.scrollX);
    this.bufferY = (short) this.wrapBufferY(this.scrollY);

    // 过右侧界

    if (this.subXRemain < 0)
    {
      this.wrappedRight = true;
      // Enough columns to bring subXRemain back to 0 or above. An overshoot of 5 px with 16 px
      // tiles wraps 1 column.
      this.wrapCols = (short) (Math.abs(this.subXRemain) / this.tileW + 1);

      this.colShift += this.wrapCols;
      this.colWrap = (short) this.wrapColumn(this.colWrap + this.wrapCols);
      // Moves both counters by whole tiles, which keeps their sum unchanged.
      this.subX -= (this.tileW * this.wrapCols);
      this.subXRemain += (this.tileW * this.wrapCols);
    }

    // 过左侧界

    if (this.subX < 0)
    {
      this.wrappedLeft = true;
      // Same as the right wrap, mirrored. The left and right cases cannot both fire, because their
      // sum exceeds one tile.
      this.wrapCols = (short) (Math.abs(this.subX) / this.tileW + 1);

      this.colShift -= this.wrapCols;
      this.colWrap = (short) this.wrapColumn(this.colWrap - this.wrapCols);
      this.subX += (this.tileW * this.wrapCols);
      this.subXRemain -= (this.tileW * this.wrapCols);
    }

    // 过底侧界

    if (this.subYRemain < 0)
    {
      // Rows follow the same rules as columns.
      this.wrappedDown = true;
      this.wrapRows = (short) (Math.abs(this.subYRemain) / this.tileH + 1);

      this.rowShift += this.wrapRows;
      this.rowWrap = (short) this.wrapRow(this.rowWrap + this.wrapRows);
      this.subY -= (this.tileH * this.wrapRows);
      this.subYRemain += (this.tileH * this.wrapRows);
    }

    // 过顶侧界

    if (this.subY < 0)
    {
      this.wrappedUp = true;
      this.wrapRows = (short) (Math.abs(this.subY) / this.tileH + 1);

      this.rowShift -= this.wrapRows;
      this.rowWrap = (short) this.wrapRow(this.rowWrap - this.wrapRows);
      this.subY += (this.tileH * this.wrapRows);
      this.subYRemain -= (this.tileH * this.wrapRows);
    }

  }

  /**
   * Get the column number in the buffer for a given column that has been
   * shifted into the view.  The shift can be positive or negative (the
   * method then implements a wrap adjustment).
   *
   * @param col the column shift to get the grid X position for
   * @return the actual column in the grid
   */

  public final int wrapColumn(int col)
  {
    // Java % keeps the dividend's sign, so negatives are shifted up by colsWithMargin: -1 becomes
    // colsWithMargin - 1.
    if (col >= 0)
    {
      return col % this.colsWithMargin;
    }
    return this.colsWithMargin + col % this.colsWithMargin;
  }

  /**
   * Get the row number in the buffer for a given row that has been
   * shifted into the view.  The shift can be positive or negative (the
   * method then implements a wrap adjustment).
   *
   * @param row the row shift to get the grid Y position for
   * @return the actual row in the grid
   */

  public final int wrapRow(int row) {
    if (row >= 0)
    {
      return row % this.rowsWithMargin;
    }
    return this.rowsWithMargin + row % this.rowsWithMargin;
  }

  /**
   * Get the image buffer x position at a particular scroll position.  The
   * scroll position can be negative, and in this case there is an adjustement
   * to implement a wrap shift.
   *
   * @param scrollPos the scroll position in the x axis to get the grid X position for
   * @return the actual X position in the grid
   */

  public final int wrapBufferX(int scrollPos)
  {
    // Same sign adjustment in pixels: -1 becomes bufferWidth - 1.
    if (scrollPos >= 0)
    {
      return scrollPos % this.bufferWidth;
    }
    return this.bufferWidth + scrollPos % this.bufferWidth;
  }

  /**
   * Get the image buffer y position at a particular scroll position.  The
   * scroll position can be negative, and in this case there is an adjustement
   * to implement a wrap shift.
   *
   * @param scrollPos the scroll position in the y axis to get the grid Y position for
   * @return the actual Y position in the grid
   */

  public final int wrapBufferY(int scrollPos)
  {
    if (scrollPos >= 0)
    {
    	return scrollPos % this.bufferHeight;
    }
    return this.bufferHeight + scrollPos % this.bufferHeight;
  }

  /**
   * Paint the contents of the buffer to the graphics.  The method takes into
   * account wrapping, so the image could be drawn in several parts (or simply
   * in one without wrapping).
   *
   * @param g The graphics to draw into.
   */

  public final void paint(Graphics g)
  {
	// The buffer wraps in both directions, so the view is copied in up to four non-overlapping
	// pieces, and their order does not matter.
	int width0;	// The width of the FIRST Image part.
    int height0;// The height of the FIRST Image part.

    // Part 0 runs from the origin to the buffer's right or bottom edge. Part 1 continues from 0.
    // With 208, 176 and bufferX = 100: 108 then 68.
    width0 = this.bufferWidth - this.bufferX;
    height0 = this.bufferHeight - this.bufferY;

    if (width0 > viewWidth)
    {
      width0 = viewWidth;
    }

    if (height0 > viewHeight)
    {
      height0 = viewHeight;
    }

    int width1 = this.viewWidth - width0;
    int height1 = this.viewHeight - height0;

    // 1 st
    if (width0 > 0 && height0 > 0)
    {
      // Top-left piece, copied from the view origin.
      DrawUtil.drawClippedImage(g, this.backBuffer,
      							bufferX,	bufferY,
      							width0,	height0,
	        					screenX,	screenY);
    }

    // 2 nd
    if (width1 > 0 && height1 > 0)
    {
      // Bottom-right piece, copied from the buffer corner (0, 0).
      DrawUtil.drawClippedImage(g, this.backBuffer,
      							0,	0,
      							width1,	height1,
	        					screenX + width0, screenY + height0);
    }

    // 3 rd
    if (width0 > 0 && height1 > 0)
    {
      // Bottom-left piece: the same columns, rows wrapped to 0.
      DrawUtil.drawClippedImage(g, this.backBuffer,
      							bufferX,	0,
	        					width0,	height1,
	        					screenX,	screenY + height0);
    }

    // 4 th
    if (width1 > 0 && height0 > 0)
    {
      // Top-right piece: columns wrapped to 0, the same rows.
      DrawUtil.drawClippedImage(g, this.backBuffer,
	        					0,	bufferY,
	        					width1,	height0,
	        					screenX + width0, screenY);
    }
  }
// END Class ScrollBuffer
}
