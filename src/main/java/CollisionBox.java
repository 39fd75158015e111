import javax.microedition.lcdui.Graphics;

/**
 * A collision shape: a type and a box. TileMap gives each cell shape one, and a Sprite holds its
 * boxes as these. A shape of type 0 never collides.
 */
public class CollisionBox {

  public int type;
  public int x;
  public int y;
  public int width;
  public int height;

  /**
   * A shape of the given type whose box lies at (x, y), width by height pixels, relative to
   * whatever holds it: a map cell or a sprite.
   */
  public static CollisionBox create(int type, int x, int y, int width, int height) {
    CollisionBox shape = new CollisionBox();
    shape.type = type;
    shape.x = x;
    shape.y = y;
    shape.width = width;
    shape.height = height;
    return shape;
  }

  /** Outlines the box, with its holder placed at (x, y), in the given colour. */
  public void draw(Graphics g, int x, int y, int colour) {
    g.setColor(colour);
    g.drawRect(x + this.x, y + this.y, width - 1, height - 1);
  }

}
