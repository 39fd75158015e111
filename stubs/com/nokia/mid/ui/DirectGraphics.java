/*
 * Stand-in for Nokia's UI API (no registry serves it), written from this game's calls: image
 * drawing with flips and rotations, done through MIDP 2.0 drawRegion.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectGraphics
{
	public static final int FLIP_HORIZONTAL = 0x2000;
	public static final int FLIP_VERTICAL = 0x4000;
	public static final int ROTATE_90 = 90;
	public static final int ROTATE_270 = 270;

	/** TYPE_INT_888_RGB: MicroEmulator keeps mutable images as opaque RGB ints. */
	private static final int NATIVE_PIXEL_FORMAT = 888;

	/** MIDP transforms for a clockwise turn of 0, 90, 180 and 270 degrees, unmirrored. */
	private static final int[] TURNS = { Sprite.TRANS_NONE, Sprite.TRANS_ROT90, Sprite.TRANS_ROT180, Sprite.TRANS_ROT270 };

	/** The same turns after a horizontal mirror. */
	private static final int[] MIRRORED_TURNS = { Sprite.TRANS_MIRROR, Sprite.TRANS_MIRROR_ROT90, Sprite.TRANS_MIRROR_ROT180, Sprite.TRANS_MIRROR_ROT270 };

	private final Graphics g;

	DirectGraphics(Graphics g)
	{
		this.g = g;
	}

	/**
	 * The manipulation flips first and then turns counter-clockwise by its low bits (0, 90, 180 or
	 * 270). A vertical flip is a horizontal one turned by 180 degrees, and a counter-clockwise turn
	 * of d is a clockwise one of 360 - d, which gives the MIDP transform.
	 */
	public void drawImage(Image img, int x, int y, int anchor, int manipulation)
	{
		boolean flipV = (manipulation & FLIP_VERTICAL) != 0;
		boolean mirror = ((manipulation & FLIP_HORIZONTAL) != 0) != flipV;
		int clockwise = ((flipV ? 180 : 0) + 360 - (manipulation & 0x1FF)) % 360;
		int transform = (mirror ? MIRRORED_TURNS : TURNS)[clockwise / 90];
		g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
	}

	public int getNativePixelFormat()
	{
		return NATIVE_PIXEL_FORMAT;
	}
}
