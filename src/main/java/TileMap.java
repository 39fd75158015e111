import javax.microedition.lcdui.Graphics;

/**
 * A Tile Map!  This is a class that is used to store and draw a fixed image
 * of tiles in a grid arrangment, with optional sprites on the cells.
 * 
 * The tile map cannot be resized.
 */
public class TileMap extends MessagePool {

  /** Set when both ax and ay of the third sprite are non-zero. */
  
  public boolean hasScroll;

  /** The image for all the tiles in the map. */
  private TileImage tileSet;

  /**
   * Initialise a tile map.
   *
   * @param ts the image containing the the tiles.
   * @param tileIds map cell indicies, one entry per cell
   * @param spriteIds map cell indicies, one entry per cell
   *  - cells without a sprite are marked as zero.
   * @param tw tile width in pixels
   * @param th tile height in pixels
   * @param x value passed to the third sprite
   * @param y value passed to the third sprite
   * @param ax value passed to the third sprite
   * @param ay value passed to the third sprite
   * @param extraSprites number of sprite slots beyond the first three
   */

  public TileMap( TileImage ts,
                  byte[][] tileIds,     byte[][] spriteIds,
                  int tw,               int th,
                  int x,                int y,
                  int ax,               int ay,
                  int extraSprites)
  {
    // tileIds and spriteIds are expected to have the same dimensions: the draw methods bound-check
    // against spriteIds but also index tileIds.
    this.tileSet  = ts;
    this.tileIds  = tileIds;
    this.spriteIds = spriteIds;
    // Narrowed to byte, so sizes above 127 wrap to negative.
    tileWidth = (byte) tw;
    tileHeight = (byte) th;

    // 初始化地图中的精灵闪图 Sprites.
    spritesCD = (short) (3 + extraSprites);
    // Slots 0..2 are filled below, which leaves extraSprites slots for later addSprite calls.
    spriteIndexCD = 0;
    sprites = new CollisionBox[spritesCD];
    
    // 0 Sprite
    addSprite(3840, 0, 0,	tw, th);
    // 1 Sprite
    addSprite(3840, 0, 0,	tw, th);
    // 2 Sprite
    addSprite(61440, x,	y,	ax,	ay);
    
    // Needs both ax and ay non-zero. One non-zero axis alone leaves hasScroll false.
    if(ax != 0 && ay != 0)
    	hasScroll = true;
    else
    	hasScroll = false;

  }
  
  /**
   * Adding new sprite.
   */

  public final void addSprite(int iSprite, int px, int py, int ax, int ay) {
    // Callers must stay within sprites.length. The store below runs whether or not this logs.
    if(spriteIndexCD >= sprites.length)
      DebugLog.error("-_-! The Map CD Index Out Of The Length !!!");
    sprites[spriteIndexCD] = CollisionBox.create(iSprite, px, py, ax, ay);
    spriteIndexCD ++;
  }
  
  /**
   * Width in pixels of the map.
   *
   * @return Width in pixels of the map
   */

  public final int getPixelWidth() { return tileIds[0].length * tileWidth; }

  /**
   * Height in pixels of the map.
   *
   * @return Height in pixels of the map
   */

  public final int getPixelHeight() { return tileIds.length * tileHeight; }

  /** Draw a tile of the map.*/

  public final void drawCell(Graphics g, int col, int row, int x, int y) {
    // Cells outside the grid draw nothing. Here x and y are cell positions scaled by the tile
    // size, unlike drawForeground, which takes pixels.
    if(col<0)
      return;
    if(col>(spriteIds[0].length-1))
      return;
    if(row<0)
      return;
    if(row>(spriteIds.length-1))
      return;
    // The & 255 reads the byte as unsigned, so ids run 0..255.
    tileSet.drawTile(g,
      tileIds[row][col] & 255,
      x * tileWidth,
      y * tileHeight);
  }


  /**
   * Draw a cell of a tile map.
   * If there's a sprite on the tile, the sprite would draw on the tile
   * @param ani packed animation values, 8 bits per sprite index
   */

  public final void drawCellWithSprite(Graphics g, int col, int row, int x, int y, int ani) {
	    // Sprite id 0 means no sprite, so sprites[0] is never drawn from the map, and the id must
	    // be below sprites.length. The same id picks the animation byte: ani >>> (8 * id), so id 1
	    // gets ani >>> 8 and id 3 gets ani >>> 24. Higher bytes pass through unmasked. Java masks
	    // shift counts to 5 bits, so id 4 passes ani unshifted.
	    if(col<0)
	      return;
	    if(col>(spriteIds[0].length-1))
	      return;
	    if(row<0)
	      return;
	    if(row>(spriteIds.length-1))
	      return;

	    // Draw the tile first.
	    tileSet.drawTile(g,
			      tileIds[row][col] & 255,
			      x * tileWidth,
			      y * tileHeight);

	    // Now the sprite : if there's no sprite, return.
	    if( (spriteIds[row][col] & 255) == 0)
	        return;
	    // Sprite(w/ animation) draw.
	    sprites[ (spriteIds[row][col] & 255) ].draw(g,	//
	        x * tileWidth,	// x
	        y * tileHeight,	// y
	        ani >>> 8 * (spriteIds[row][col] & 255)	// ANIMATION
	        );
  }

  /**
   * Draws a foreground tile at a pixel position. Tile id 0 is skipped as empty.
   */
  public final void drawForeground(Graphics g, int col, int row, int x, int y) {

	    if(col<0)
	      return;
	    if(col>(spriteIds[0].length-1))
	      return;
	    if(row<0)
	      return;
	    if(row>(spriteIds.length-1))
	      return;

	    // Tile 0 is never drawn on this layer.
	    if((tileIds[row][col] & 255) == 0)
	    	return;

	    tileSet.drawTile(g, tileIds[row][col]
			     & 255,
	        x,	// x
	        y	// y
	        );

  }

  /**
   * Draw the sprite of a cell of a tile map, if it has one.
   *
   * @param g The grahpics to draw into
   * @param col The column index of the cell to draw
   * @param row The row index of the cell to draw
   * @param x The pixel x to draw the sprite at
   * @param y The pixel y to draw the sprite at
   * @param ani packed animation values, 8 bits per sprite index
   */

  public final void drawForegroundSprite(Graphics g, int col, int row, int x, int y, int ani) {

	  // SPRITE LAYER
	    if(col<0)
	      return;
	    // Same bounds and sprite rules as drawCellWithSprite, but x and y are pixels.
	    if(col>(spriteIds[0].length-1))
	      return;
	    if(row<0)
	      return;
	    if(row>(spriteIds.length-1))
	      return;

	    // Now the sprite : if there's no sprite, return.
	    if( (spriteIds[row][col] & 255) == 0)
	        return;
	    // Sprite(w/ animation) draw.
	    sprites[ (spriteIds[row][col] & 255) ].draw(g,	//
	        x,	// x
	        y,	// y
	        ani >>> 8 * (spriteIds[row][col] & 255)	// ANIMATION
	        );
  }


	// Sprite Array! //
	public CollisionBox[] sprites;
	// Tile Width!
	public byte tileWidth;
	// Tile Height!  //
	public byte tileHeight;
	// Small Array! The each cell of the array is the index of the tile id.
	public byte[][] tileIds;
	// Even Smaller Array! The each cell of the array is the index of the sprite id.
	public byte[][] spriteIds;
	
	// Number of the sprites!
	private short spritesCD;
	// Last Index of sprites! //
	private short spriteIndexCD;
// END Class TileMap
}
