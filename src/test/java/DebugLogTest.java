import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DebugLogTest
{
	@Test
	public void loadTilesFillsATileImageFromTheEntriesOfAPak() throws Exception
	{
		Phone.install();
		TileImage tiles = new TileImage(null, 4);
		tiles.loadTiles("/tiles.pak");
		// Sky, block and ledge are 16x16; the fourth entry, the player, is 12x24.
		assertEquals(16, tiles.getTileWidth(2));
		assertEquals(12, tiles.getTileWidth(3));
		assertEquals(24, tiles.getTileHeight(3));
	}

	@Test
	public void aMissingEntryOrPakGivesNoImage() throws Exception
	{
		Phone.install();
		assertNull(DebugLog.loadImage("/tiles.pak", "missing.png"));
		assertNull(DebugLog.loadImage("/missing.pak", "sky.png"));
		assertEquals(0, DebugLog.split("/missing.pak").length);
		// A TileImage takes the missing images as 1x1 placeholders, keeping the later tiles' indices.
		TileImage tiles = new TileImage(null, 2);
		tiles.setImage(DebugLog.loadImage("/tiles.pak", "missing.png"));
		tiles.addCurrentImage();
		tiles.setImage(DebugLog.loadImage("/tiles.pak", "player.png"));
		tiles.addCurrentImage();
		assertEquals(1, tiles.getTileWidth(0));
		assertEquals(12, tiles.getTileWidth(1));
	}
}
