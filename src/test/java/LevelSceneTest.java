import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class LevelSceneTest
{
	// The placeholder art's colours.
	private static final int SKY = 0x6688CC, BLOCK = 0x885533, PLAYER = 0xDD2222, INTRO_BACKGROUND = 0x101828;

	@Test
	public void theLoadingBarLeadsThroughTheIntroIntoTheStage() throws Exception
	{
		SplashScreen.stage = 3;
		Phone.start();
		// The bar starts filling at x 8, between y 156 and 163.
		assertTrue(Phone.frameUntil(9, 159, 0xFFFFFF, 100));
		// A new game opens with the intro, on its background.
		assertTrue(Phone.frameUntil(5, 5, INTRO_BACKGROUND, 400));
		assertEquals(0, LevelScene.state);
		// The right soft key skips it, into the stage, where the player falls to the ground.
		Phone.tap(-7);
		assertEquals(3, LevelScene.state);
		assertTrue(Phone.frameUntil(120, 40, SKY, 100));
		assertTrue(Phone.frameUntil(37, 287, PLAYER, 100));
	}

	@Test
	public void theRightKeyWalksThePlayerOverTheLedgesToTheWall() throws Exception
	{
		playStage();
		Phone.canvas.keyPressed(-4);
		// The view keeps the player at x 114..125. On the first ledge it stands 4 pixels higher,
		// its top at 260 instead of 264, and it steps down again past the ledge.
		assertTrue(Phone.frameUntil(119, 260, PLAYER, 60));
		assertTrue(Phone.frameUntil(119, 260, SKY, 60));
		// The view stops at the map's right end, and the player flush against the wall there.
		assertTrue(Phone.frameUntil(223, 270, PLAYER, 200));
		for (int i = 0; i < 5; i++)
			Phone.frame();
		assertEquals(PLAYER, Phone.pixel(Phone.screen, 223, 270));
		assertEquals(BLOCK, Phone.pixel(Phone.screen, 224, 270));
		assertEquals(SKY, Phone.pixel(Phone.screen, 5, 100));
		Phone.canvas.keyReleased(-4);
	}

	@Test
	public void hidingTheCanvasDuringPlayInterruptsItUntilAKey() throws Exception
	{
		playStage();
		Phone.canvas.hideNotify();
		Phone.frame();
		// The stage gives way to a black screen with the message in its middle.
		assertEquals(0x000000, Phone.pixel(Phone.screen, 120, 40));
		int[] band = new int[240 * 40];
		Phone.screen.getRGB(band, 0, 240, 0, 135, 240, 40);
		boolean text = false;
		for (int i = 0; i < band.length; i++)
			text |= (band[i] & 0xFFFFFF) != 0;
		assertTrue(text);
		Phone.frame();
		assertEquals(0x000000, Phone.pixel(Phone.screen, 120, 40));
		Phone.tap(-5);
		Phone.frame();
		assertEquals(SKY, Phone.pixel(Phone.screen, 120, 40));
		// Hidden while a loading transition has input off, a key pressed and released between
		// two frames still resumes it, and the transition goes on into the new scene.
		MainCanvas.loadScene(6);
		Phone.frame();
		Phone.canvas.hideNotify();
		Phone.canvas.keyPressed(-5);
		Phone.canvas.keyReleased(-5);
		assertTrue(Phone.frameUntil(120, 40, SKY, 100));
	}

	/** The stage, loaded as the loading bar loads it, with the player landed on the ground. */
	private static void playStage() throws Exception
	{
		Phone.install();
		for (int part = 0; part < 9; part++)
			LevelScene.loadResourcePart(part);
		LevelScene.state = 3;
		Phone.start();
		MainCanvas.loadScene(6);
		assertTrue(Phone.frameUntil(120, 40, SKY, 100));
		assertTrue(Phone.frameUntil(37, 287, PLAYER, 100));
	}
}
