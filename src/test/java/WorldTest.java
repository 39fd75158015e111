import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.Test;

public class WorldTest
{
	private World world;

	private Sprite player, other;

	/**
	 * Ten columns by six rows of 16x16 cells: ground in row 5 (its top at y 80), a wall at the
	 * left, a 2-pixel ledge (shape 2) in column 4 and a 32-pixel wall in column 8. The player
	 * stands on the ground at x 16 and the other sprite, as large, at x 100.
	 */
	@Before
	public void setUp()
	{
		byte[][] cells = new byte[6][10];
		for (int col = 0; col < 10; col++)
			cells[5][col] = 1;
		for (int row = 0; row < 5; row++)
			cells[row][0] = 1;
		cells[4][4] = 2;
		cells[3][8] = cells[4][8] = 1;
		world = new World();
		world.setTileMaps(new TileMap[] { new TileMap(null, cells, cells, 16, 16, 0, 14, 16, 2, 0) });
		player = sprite(16, 64);
		other = sprite(100, 64);
		world.setSprites(new Sprite[] { player, other });
	}

	private static Sprite sprite(int x, int y)
	{
		CollisionBox body = CollisionBox.create(3840, 0, 0, 8, 16);
		Sprite sprite = new Sprite(null, new CollisionBox[] { body, body, body });
		sprite.x = x;
		sprite.y = y;
		return sprite;
	}

	@Test
	public void aSpriteWalksAlongTheGroundAndLandsOnIt()
	{
		assertFalse(world.moveSprite(0, 0, 3, 0));
		assertEquals(19, player.x);
		assertEquals(64, player.y);
		// Falling while it rests leaves it where it is; a fall that would sink 2 pixels in ends
		// flush on the ground.
		assertFalse(world.moveSprite(0, 0, 0, 4));
		assertEquals(64, player.y);
		player.y = 60;
		assertFalse(world.moveSprite(0, 0, 0, 6));
		assertEquals(64, player.y);
	}

	@Test
	public void aSpriteStepsOntoALedgeWithEitherMove()
	{
		player.x = 53;
		assertFalse(world.moveSprite(0, 0, 5, 0));
		assertEquals(58, player.x);
		assertEquals(62, player.y);
		player.x = 53;
		player.y = 64;
		assertFalse(world.moveWithStep(0, 0, 5, 0));
		assertEquals(58, player.x);
		assertEquals(62, player.y);
		assertFalse(world.collidesWithTiles(0, 1, 0, true));
	}

	@Test
	public void aSpriteStopsFlushAgainstAWallTallerThanAStep()
	{
		player.x = 110;
		assertTrue(world.moveSprite(0, 0, 12, 0));
		assertEquals(120, player.x);
		assertEquals(64, player.y);
	}

	@Test
	public void aSlantedWalkStoppedByAWallKeepsBothItsAxes()
	{
		// Twelve right and six up meets the wall after ten right and five up.
		player.x = 110;
		assertTrue(world.moveSprite(0, 0, 12, -6));
		assertEquals(120, player.x);
		assertEquals(59, player.y);
		player.x = 110;
		player.y = 64;
		assertTrue(world.moveWithStep(0, 0, 12, -6));
		assertEquals(120, player.x);
		assertEquals(59, player.y);
	}

	@Test
	public void aSpriteStopsFlushAgainstAnotherSprite()
	{
		player.x = 88;
		assertTrue(world.moveSprite(0, 0, 5, 0));
		assertEquals(92, player.x);
	}

	@Test
	public void inactiveOrNotCollidableSpritesArePassedThrough()
	{
		player.x = 88;
		other.active = false;
		assertFalse(world.moveSprite(0, 0, 5, 0));
		assertEquals(93, player.x);
		other.active = true;
		other.collidable = false;
		assertFalse(world.moveSprite(0, 0, 5, 0));
		assertEquals(98, player.x);
	}

	@Test
	public void aMessageIsDeliveredAfterItsTicksAndDroppedWhenTheSlotIsTaken()
	{
		Message first = new Message();
		first.layer = world;
		first.delay = 1;
		MessagePool.sendMessage(first);
		world.update();
		assertNull(world.pendingMessage);
		world.update();
		assertSame(first, world.pendingMessage);

		Message second = new Message();
		second.layer = world;
		MessagePool.sendMessage(second);
		world.update();
		assertSame(first, world.pendingMessage);
		// Dropped, not kept for later.
		world.pendingMessage = null;
		world.update();
		assertNull(world.pendingMessage);
	}

	@Test
	public void aBufferedViewShowsTheMapWhereverItScrolls() throws Exception
	{
		Phone.install();
		TileImage tiles = new TileImage(null, 2);
		tiles.loadTiles("/tiles.pak");
		// 40x30 cells, sky and block in diagonal stripes, seen through a 240x320 view.
		byte[][] cells = new byte[30][40];
		for (int row = 0; row < 30; row++)
			for (int col = 0; col < 40; col++)
				cells[row][col] = (byte) ((row + col) % 3 == 0 ? 1 : 0);
		world.setTileMaps(new TileMap[] { new TileMap(tiles, cells, cells, 16, 16, 0, 0, 0, 0, 0) });
		world.setViews(new ScrollBuffer[] { new ScrollBuffer(0, 0, 240, 320, 16, 16, 0, true) });
		world.setSprites(new Sprite[0]);
		world.updateViews();
		Image screen = Image.createImage(240, 320);
		// Small steps forth and back, then jumps larger than the view.
		int[][] path = { { 37, 21 }, { 74, 42 }, { 111, 63 }, { 148, 84 }, { 91, 40 }, { 30, 9 }, { 400, 160 }, { 0, 0 } };
		for (int i = 0; i < path.length; i++)
		{
			world.moveView(0, 0, path[i][0], path[i][1]);
			world.renderView(screen.getGraphics(), 0);
			for (int y = 0; y < 320; y += 7)
				for (int x = 0; x < 240; x += 5)
				{
					int col = (path[i][0] + x) / 16, row = (path[i][1] + y) / 16;
					assertEquals(cells[row][col] == 1 ? 0x885533 : 0x6688CC, Phone.pixel(screen, x, y));
				}
		}
	}
}
