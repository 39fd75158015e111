import javax.microedition.lcdui.Graphics;

/**
 * A moving object of a World: a position, the tile it shows, and its collision boxes.
 */
public class Sprite {

  public int x;
  public int y;

  public boolean active=true;
  public boolean visible=true;
  public boolean collidable=true;
  public boolean tileCollidable=true;
  public boolean canStep=false;

  /** Set by World.renderView: whether it was drawn, and the offset from world to screen. */
  public boolean drawn;
  public int clipX;
  public int clipY;

  /** Collision boxes relative to x, y. World tests box 1 as the body, and box 2 for canStep. */
  public CollisionBox[] boxes;

  /** Bounds of all boxes relative to x, y. */
  public int boxLeft, boxTop, boxRight, boxBottom;

  /** The tile drawn for this sprite. */
  public int tile;
  private TileImage tiles;

  public Sprite(TileImage tiles, CollisionBox[] boxes) {
    this.tiles = tiles;
    this.boxes = boxes;
    boxLeft = boxTop = Integer.MAX_VALUE;
    boxRight = boxBottom = Integer.MIN_VALUE;
    for (int i = 0; i < boxes.length; i++) {
      boxLeft = Math.min(boxLeft, boxes[i].x);
      boxTop = Math.min(boxTop, boxes[i].y);
      boxRight = Math.max(boxRight, boxes[i].x + boxes[i].width);
      boxBottom = Math.max(boxBottom, boxes[i].y + boxes[i].height);
    }
  }

  public final void translate(int dx, int dy) {
    x += dx;
    y += dy;
  }

  public void render(Graphics g) {
    tiles.drawTile(g, tile, x + clipX, y + clipY);
  }

  public void renderOutline(Graphics g, int colour) {
    for (int i = 0; i < boxes.length; i++) {
      boxes[i].draw(g, x + clipX, y + clipY, colour);
    }
  }

  /**
   * Whether the two boxes share any pixel where the sprites stand; boxes that only touch do not
   * overlap, so a sprite can rest on another or stand flush against it.
   */
  public static boolean boxesOverlap(Sprite a, int boxA, Sprite b, int boxB) {
    CollisionBox other = b.boxes[boxB];
    return overlaps(a, boxA, other.type, b.x + other.x, b.y + other.y, other.width, other.height);
  }

  /**
   * The test for a sprite that World has already translated to where it is going, which is the
   * same test as boxesOverlap.
   */
  public static boolean boxesOverlapMoved(Sprite a, int boxA, Sprite b, int boxB) {
    return boxesOverlap(a, boxA, b, boxB);
  }

  /**
   * Whether the box overlaps the tile shape of the cell at pixel (cellX, cellY). The sprite has
   * already been translated to where it is tested, so useOriginalXY changes nothing here.
   */
  public static boolean overlapsTile(Sprite sprite, int box, CollisionBox shape, int cellX, int cellY, boolean useOriginalXY) {
    return overlaps(sprite, box, shape.type, cellX + shape.x, cellY + shape.y, shape.width, shape.height);
  }

  private static boolean overlaps(Sprite a, int boxA, int type, int x, int y, int width, int height) {
    CollisionBox own = a.boxes[boxA];
    int left = a.x + own.x, top = a.y + own.y;
    return own.type != 0 && type != 0
        && left < x + width && x < left + own.width
        && top < y + height && y < top + own.height;
  }

}
