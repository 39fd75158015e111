import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Test;

public class GameMIDletTest
{
	@Test
	public void theMidletShowsTheFirstSplashLogo() throws Exception
	{
		Phone.install();
		new GameMIDlet();
		// Its own thread ticks the canvas, and the display paints it into the phone's screen: the
		// first logo on white, once the opening transition has uncovered it.
		boolean shown = false;
		for (int i = 0; i < 500 && !shown; i++)
		{
			Thread.sleep(20);
			Image display = Phone.context.getDisplayComponent().getDisplayImage();
			shown = display != null && Phone.pixel(display, 5, 5) == 0xFFFFFF && Phone.pixel(display, 120, 160) == 0x808080;
		}
		assertTrue(shown);
	}
}
