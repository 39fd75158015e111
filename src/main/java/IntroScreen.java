/*
 * Shows the intro screen: a centred background, a fixed skip label, and the story text wrapped
 * into lines that scroll upward two pixels per frame and fade toward black away from the middle of
 * the view. update ends the screen once the last line has scrolled past, or on the checked key
 * press.
 */
import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class IntroScreen implements GameScreen {

	/** the wrapped lines of the intro text */
	private String[] lines;
	
	private final static int left = MainCanvas.clipOffsetX;
	private final static int top = MainCanvas.clipOffsetY;
	
	private final static int areaWidth = MainCanvas.viewWidth;
	private final static int areaHeight = MainCanvas.viewHeight;

	private final static Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Image background = DebugLog.loadImage("/bg.pak", "intro_bg.png");
	
	public IntroScreen() {
		lines = wrapText("传说中吸血鬼与狼人，因为性格的冲突而沦为天敌，沉寂了千年的吸血鬼带着噬血的微笑归来。为了获得更强大的力量，他出卖了自己，也出卖了狼人。于是一场酝酿已久的阴谋开始上演。");
	}

	public void update() {
		// Ends once the text has risen its line count times 16 plus the view height; for example
		// 10 lines in a 200-pixel view end at frame 181, since 362 > 360.
		if (( (MainCanvas.frameCount << 1) > (lines.length << 4) + areaHeight)
				|| MainCanvas.isPressed(131072)) {
			
			LevelScene.state = 3;
			MainCanvas.loadScene(6);
		}
	}
	

	public void render(Graphics g) {
		g.setFont(smallFont);
		g.drawImage(background, left + ((areaWidth - background.getWidth()) >> 1), top + ((areaHeight - background.getHeight())  >> 1), Graphics.TOP | Graphics.LEFT);
		
		g.setColor(0xffffff);
		g.drawString("跳过", left + areaWidth - smallFont.stringWidth("跳过") - 2, top + areaHeight - smallFont.getHeight() - 4,  Graphics.TOP | Graphics.LEFT);
		
		for (int i = 0; i < lines.length; i++) {
			int x = left + ((areaWidth - smallFont.stringWidth(lines[i])) >> 1);
			if ( i == 0 )
				x = left + ((areaWidth - smallFont.stringWidth(lines[i])) >> 1) + smallFont.stringWidth("过");
			else if ( i == lines.length - 1 )
				x = left + ((areaWidth - smallFont.stringWidth(lines[i - 1])) >> 1);
				
			// Every line starts at the bottom edge and climbs with frameCount, keeping its row
			// spacing.
			int y = top + areaHeight - (MainCanvas.frameCount << 1) + i * (smallFont.getHeight() + 4);
			// Twice the distance from the view's middle, clamped to 0..255, so lines are white at
			// the middle and fully black 128 pixels away.
			int a = Math.abs((areaHeight / 2) - y) << 1;			
			
			if (a >= 0xff) a = 0xff;
			if (a <= 0) a = 0;			

			
			int grey = 0xff - a; // 要变成黑色
			
			g.setColor(0x7f000000 + (grey << 16) + (grey << 8) + grey);

			// Lines are drawn only while fully inside the view, assuming lines about 16 pixels
			// tall.
			if (y > top && (y + 16 < top + areaHeight))
				g.drawString(lines[i], x, y, Graphics.TOP | Graphics.LEFT);
		}
		
	}

	private String[] wrapText(String message) {
		Vector vector = new Vector();
		boolean done = false;
		
		int charsPerLine = (areaWidth / smallFont.stringWidth("字")) - 6;
		int start = 0, end = 0;

		while (!done) {
			if (end == 0) {
				// The first line holds two fewer characters than later lines, and the last line
				// takes whatever remains.
				end = start + charsPerLine - 2;
			} else if (end == message.length()) {
				done = true;
			}

			vector.addElement(message.substring(start, end));

			start = end;
			
			if (start + charsPerLine > message.length()) {
				end = message.length();
			} else {
				end = start + charsPerLine;
			}
		}
		
		String[] lines = new String[vector.size()];

		for (int i = 0; i < lines.length; i++) {
			lines[i] = (String) vector.elementAt(i);
		}
		return lines;
	}


}
