import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.lcdui.Graphics;

/**
 * 关卡场景. In state 0 (a new game) it opens the intro, whose end sets state 3 and opens it again;
 * in state 3 the stage currentStage is played. What the stage needs is loaded beforehand, a part
 * at a time, by loadResourcePart.
 */
public class LevelScene implements GameScreen, LifecycleListener
{
	public static int state = 0;

	public static int loadingMode = 0;

	public static int currentStage = 0;

	public static int upgradeState = 0;

	// 关卡资源, each loaded once
	private static TileImage tileSet = null;

	private static TileImage playerTiles = null;

	private static byte[][] tileIds = null;

	private static byte[][] spriteIds = null;

	private static final int TILE_SIZE = 16;

	private static final int PLAYER_WIDTH = 12;

	private static final int PLAYER_HEIGHT = 24;

	/** Pixels per frame that the left and right keys walk and that gravity pulls. */
	private static final int WALK_SPEED = 3;

	private static final int FALL_SPEED = 4;

	private World world = null;

	private Sprite player;

	public LevelScene()
	{
		if (state != 3)
		{
			return;
		}
		// Shape 2 is a ledge in the bottom 4 pixels of its cell, low enough for World to step onto.
		TileMap map = new TileMap(tileSet, tileIds, spriteIds, TILE_SIZE, TILE_SIZE, 0, TILE_SIZE - 4, TILE_SIZE, 4, 0);

		CollisionBox body = CollisionBox.create(3840, 0, 0, PLAYER_WIDTH, PLAYER_HEIGHT);
		player = new Sprite(playerTiles, new CollisionBox[] { body, body });
		// The player starts in the air near the left wall and falls to the ground.
		player.x = 2 * TILE_SIZE;
		player.y = 10 * TILE_SIZE;

		world = new World();
		world.setTileMaps(new TileMap[] { map });
		world.setViews(new ScrollBuffer[] { new ScrollBuffer(MainCanvas.clipOffsetX, MainCanvas.clipOffsetY,
				MainCanvas.viewWidth, MainCanvas.viewHeight, TILE_SIZE, TILE_SIZE, 0x000000, true) });
		world.setSprites(new Sprite[] { player });
		world.updateViews();

		MainCanvas.hideTarget = this;
	}

	/** 开始新游戏 */
	public static void resetData()
	{
		state = 0;
		currentStage = 0;
	}

	/** Loads one part of what the stage needs; a part already loaded is not loaded again. */
	public static void loadResourcePart(int part)
	{
		switch (part)
		{
			case 0:
			{
				if (tileSet == null)
				{
					// Sky, block and ledge: the first three entries of the pak.
					tileSet = new TileImage(null, 3);
					tileSet.loadTiles("/tiles.pak");
				}
				break;
			}
			case 1:
			{
				if (playerTiles == null)
				{
					playerTiles = new TileImage(DebugLog.loadImage("/tiles.pak", "player.png"), 1);
					playerTiles.addCurrentImage();
				}
				break;
			}
			case 2:
			{
				if (tileIds == null)
				{
					loadMap("/stage" + currentStage + ".map");
				}
				break;
			}
		}
	}

	/**
	 * A map file holds its row and column counts (one unsigned byte each), then the tile id of
	 * every cell row by row, then the shape id of every cell in the same order.
	 */
	private static void loadMap(String path)
	{
		try
		{
			DataInputStream in = new DataInputStream(LevelScene.class.getResourceAsStream(path));
			byte[][] tiles = new byte[in.readUnsignedByte()][in.readUnsignedByte()];
			byte[][] shapes = new byte[tiles.length][tiles[0].length];
			for (int row = 0; row < tiles.length; row++)
			{
				in.readFully(tiles[row]);
			}
			for (int row = 0; row < shapes.length; row++)
			{
				in.readFully(shapes[row]);
			}
			in.close();
			tileIds = tiles;
			spriteIds = shapes;
		}
		catch (IOException e)
		{
			throw new RuntimeException(path + " : " + e.getMessage());
		}
	}

	public void update()
	{
		if (state == 0)
		{
			MainCanvas.loadScene(12);
			return;
		}

		int dx = 0;
		if (MainCanvas.isHeld(16384))
		{
			dx = -WALK_SPEED;
		}
		else if (MainCanvas.isHeld(32768))
		{
			dx = WALK_SPEED;
		}
		world.moveSprite(0, 0, dx, 0);
		world.moveSprite(0, 0, 0, FALL_SPEED);

		// The view keeps the player in its middle; scrollView stops it at the map's edges.
		world.moveView(0, 0, player.x - ((MainCanvas.viewWidth - PLAYER_WIDTH) >> 1), 0);
		world.update();
	}

	public void render(Graphics g)
	{
		if (world != null)
		{
			world.renderView(g, 0);
		}
	}

	/** 游戏被隐藏时显示中断消息 */
	public void onHide()
	{
		MainCanvas.interrupted = true;
	}
}
