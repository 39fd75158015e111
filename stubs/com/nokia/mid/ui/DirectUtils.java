/*
 * Stand-in for Nokia's UI API (no registry serves it), written from this game's calls.
 * MicroEmulator's mutable images are opaque RGB: they cannot hold alpha, so the alpha byte of
 * createImage's colour is dropped and a "transparent" image comes out in its colour's RGB.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class DirectUtils
{
	public static DirectGraphics getDirectGraphics(Graphics g)
	{
		return new DirectGraphics(g);
	}

	/** A mutable image of the given size, filled with the given ARGB colour. */
	public static Image createImage(int width, int height, int argb)
	{
		Image image = Image.createImage(width, height);
		Graphics g = image.getGraphics();
		g.setColor(argb);
		g.fillRect(0, 0, width, height);
		return image;
	}
}
