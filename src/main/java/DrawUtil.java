import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DrawUtil
{
	public final static short[] outlineOffsets = { 0, 6, 3, 5 };

    public static int lastFontIndex = -1;

	public static Font font = Font.getFont( Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL );

	/** Tile image used to draw digits. */
	public static TileImage imageFont = null;

	/** Extra spacing between drawn digits. */
	public static int charSpacing = 0;

	/** First tile index of the digit glyphs. */
	private static int charBase = 0;

	/** This is for painting a digit count */
	public static final void drawDigits(Graphics g, String s, int x, int y)
	{
		if (imageFont == null)
			return;

		int x1 = x;
		// Every glyph advances by the width of tile charBase, so digits are fixed-pitch.
		int spacing = imageFont.getTileWidth(charBase) + charSpacing;

		for (int a = 0; a < s.length(); a++)
		{
			// Tile index is charBase plus the digit value. Non-digit characters give other tile
			// indices.
			imageFont.drawTile(g, charBase + s.charAt(a) - '0', x1, y);
			x1 += spacing;
		}
	}

	/** This is to paint a outlined text */
	public static void drawOutlinedString(Graphics g, String s, int x, int y, int c, int a)
	{
		// a is a 9-bit mask over the 3x3 neighbourhood, row by row from (x-1, y-1). Bit 0 is
		// top-left, bit 4 (16) is the centre, and bit 8 is bottom-right. Bits above 8 are never
		// tested.
		if (a != 0)
		{
			int xi = x - 1;
			int yi = y - 1;
			int t = 1;

			g.setColor(c);
			while (true)
			{
				if ((t & a) != 0)
					g.drawString(s, xi, yi, Graphics.TOP | Graphics.LEFT);

				xi++;
				if (xi > x + 1)
				{
					yi++;
					if (yi > y + 1)
						break;
					xi = x - 1;
				}
				// After nine positions yi passes y + 1 and the loop ends.
				t <<= 1;
			}
		}
	}

	/** This is to paint a general text */
	public static void drawText(Graphics g, String s, int x, int y, int color, int outlineColor, int style)
	{
		// Short-circuit: charAt(0) is reached only when bit 0x40000 is set, and then s must not be
		// empty.
		if ((style & 0x40000) != 0 && s.charAt(0) >= '0' && s.charAt(0) <= '9')
			drawDigits(g, s, x, y);
		else
		{
			g.setFont(font);
			// The outline mask comes from bits 9..17 and is drawn first, so the text pass from
			// bits 0..8 lands on top.
			drawOutlinedString(g, s, x, y, outlineColor, style >> 9);
			drawOutlinedString(g, s, x, y, color, style);
		}
	}

	/** This is to paint a clip image*/
	public static final void drawClippedImage(
				Graphics g,Image img,
				int sx, int sy, int width, int height,
				int dx, int dy)
	{
		int oldClipX, oldClipY, oldClipWidth, oldClipHeight;

		oldClipX = g.getClipX();
		oldClipY = g.getClipY();
		oldClipWidth = g.getClipWidth();
		oldClipHeight = g.getClipHeight();

		// setClip replaces the clip rather than intersecting it, so the caller's clip must be
		// restored afterwards.
		g.setClip(dx, dy, width, height);
		// Offsetting by -sx, -sy puts source pixel (sx, sy) at (dx, dy). For example, sx = 10 and
		// dx = 0 place the image at x = -10.
		g.drawImage(img, dx - sx, dy - sy, Graphics.TOP | Graphics.LEFT);

		g.setClip(oldClipX, oldClipY, oldClipWidth, oldClipHeight);
	}


}
