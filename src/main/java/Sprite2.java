import javax.microedition.lcdui.Graphics;

/**
 * A collision shape: a type and a box. TileMap gives each cell shape one, and a Sprite holds its
 * boxes as these. A shape of type 0 never collides.
 */
public class Sprite2 {

  public int type;
  public int x;
  public int y;
  public int width;
  public int height;

  /**
   * A shape of the given type whose box lies at (px, py), ax by ay pixels, relative to whatever
   * holds it: a map cell or a sprite.
   */
  public static Sprite2 create(int type, int px, int py, int ax, int ay) {
    Sprite2 shape = new Sprite2();
    shape.type = type;
    shape.x = px;
    shape.y = py;
    shape.width = ax;
    shape.height = ay;
    return shape;
  }

  /** Outlines the box, with its holder placed at (x, y), in the colour ani. */
  public void draw(Graphics g, int x, int y, int ani) {
    g.setColor(ani);
    g.drawRect(x + this.x, y + this.y, width - 1, height - 1);
  }

}
