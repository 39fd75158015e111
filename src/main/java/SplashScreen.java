/*
 * Shows three logos in turn and then a loading bar, selected by the static stage. To advance a
 * stage, update calls MainCanvas.loadScene(1), which builds a new SplashScreen; that new instance
 * reads the updated stage in its constructor. In the last stage, loadProgress climbs by a random
 * amount each frame, and LevelScene resource parts are loaded as thresholds are crossed. After
 * that, LevelScene state is reset and scene 6 is loaded.
 */
import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

//闪屏显示场景

public final class SplashScreen implements GameScreen
{
	// 屏幕阶段选择器

	public static int stage = 0;

	private Image logoImage;

	/**
	 * Percentage shown on the bar, clamped to 100.
	 */
	private int loadProgress = 0;

	public Random random = new Random();

	/**
	 * One flag per LevelScene resource part, indexed like loadResourcePart's argument, so that
	 * each part is requested only once.
	 */
	private boolean[] milestoneReached =
	{ false, false, false, false, false, false, false, false, false };

	/**
	 * Geometry is captured from MainCanvas when the screen is built.
	 */
	private final int originX = MainCanvas.clipOffsetX;

	private final int originY = MainCanvas.clipOffsetY;

	private final int areaWidth = MainCanvas.viewWidth;

	private final int areaHeight = MainCanvas.viewHeight;

	private final Font font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);

	public SplashScreen()
	{
		GameMIDlet.frameDelay = 40;

		MainCanvas.inputEnabled = true;

		MainCanvas.updateEnabled = true;

		MainCanvas.paintEnabled = true;

		MainCanvas.frameCount = 0;

		// 载入当前阶段的徽标

		try
		{
			// Stage 3 has no logo, so logoImage stays null there; the stage 3 render path never
			// draws it.
			switch (stage)
			{
				case 0:
				{
					logoImage = Image.createImage("/mlogo.png");
					break;
				}
				case 1:
				{
					logoImage = Image.createImage("/splogo.png");
					break;
				}
				case 2:
				{
					logoImage = Image.createImage("/cplogo.png");
					break;
				}
			}

		}
		catch (IOException ex)
		{
			ex.printStackTrace();
		}

	}

	/**
	 * 更新游戏逻辑和按键
	 * 
	 */
	public void update()
	{
		switch (stage)
		{
			case 0: // screen 1
			{

				// The stage advances after more than 60 frames (the count restarts with each
				// scene), on any key, or when isLoaded is true. loadScene freezes updates, so this
				// fires once per instance.
				if (MainCanvas.frameCount > 60 || MainCanvas.isPressed(-1) || MainCanvas.isLoaded())
				{
					stage = 1;
					MainCanvas.loadScene(1);
				}
				break;
			}
			case 1:
			{
				// 等待一段时间或按键，然后进入下一阶段
				if (MainCanvas.frameCount > 60 || MainCanvas.isPressed(-1) || MainCanvas.isLoaded())
				{
					stage = 2;
					MainCanvas.loadScene(1);
				}
				break;
			}
			case 2:
			{
				// 等待一段时间或按键，然后进入下一阶段
				if (MainCanvas.frameCount > 60 || MainCanvas.isPressed(-1) || MainCanvas.isLoaded())
				{
					stage = 3;
					MainCanvas.loadScene(1);
				}
				break;
			}
			case 3:
			{
				// Nothing loads until the scene is more than 10 frames old.
				if (MainCanvas.frameCount > 10)
				{
					try
					{
						// Because of the clamp below, this branch is reached only at exactly 100.
						if (loadProgress > 99)
						{
							LevelScene.resetData();
							LevelScene.loadingMode = 1;
							LevelScene.currentStage = 0;
							LevelScene.upgradeState = 0;
							MainCanvas.loadScene(6);

						}
						else
						{
							// 在不同进度阶段加载不同的资源
							if (!milestoneReached[0] && loadProgress > 90)
							{
								// At most one part loads per frame, and the highest unreached
								// threshold wins. With slow growth, parts load from 8 down to 0,
								// but after a jump to, say, 95, part 0 loads first and part 1
								// follows on the next frame.
								milestoneReached[0] = true;
								LevelScene.loadResourcePart(0);
							}
							else if (!milestoneReached[1] && loadProgress > 80)
							{
								milestoneReached[1] = true;
								LevelScene.loadResourcePart(1);
							}
							else if (!milestoneReached[2] && loadProgress > 70)
							{
								milestoneReached[2] = true;
								LevelScene.loadResourcePart(2);
							}
							else if (!milestoneReached[3] && loadProgress > 60)
							{
								milestoneReached[3] = true;
								LevelScene.loadResourcePart(3);
							}
							else if (!milestoneReached[4] && loadProgress > 50)
							{
								milestoneReached[4] = true;
								LevelScene.loadResourcePart(4);
							}
							else if (!milestoneReached[5] && loadProgress > 40)
							{
								milestoneReached[5] = true;
								LevelScene.loadResourcePart(5);
							}
							else if (!milestoneReached[6] && loadProgress > 30)
							{
								milestoneReached[6] = true;
								LevelScene.loadResourcePart(6);
							}
							else if (!milestoneReached[7] && loadProgress > 20)
							{
								milestoneReached[7] = true;
								LevelScene.loadResourcePart(7);
							}
							else if (!milestoneReached[8] && loadProgress > 10)
							{
								milestoneReached[8] = true;
								LevelScene.loadResourcePart(8);
							}
						}

						try
						{
							Thread.sleep(1); // 这个数字可以改变以便在移动设备上调整效果
						}
						catch (InterruptedException ex)
						{
							ex.printStackTrace();
						}

						// This adds 0 to 9, so some frames add nothing.
						int progress = Math.abs(random.nextInt() % 10);
						loadProgress += progress;

						// 确保最终过程是100%
						if (loadProgress > 100)
						{
							// The clamp keeps the filled width within the bar.
							loadProgress = 100;
						}
					}
					catch (RuntimeException e)
					{
						e.printStackTrace();
						// stage is still 3, so the rebuilt screen starts loading again from 0
						// percent with fresh milestone flags.
						MainCanvas.loadScene(1);
					}
				}

				break;
			}

		}
	}

	public void render(Graphics g)
	{
		g.setFont(font);
		switch (stage)
		{
			case 0: // 徽标显示在白色背景上
			case 1:
			case 2: 
			{
				MainCanvas.clearScreen(0xFFFFFF); // 白色背景
				// The logo is centred in the view; a 100-wide logo in a 240-wide view sits at x =
				// 0 + (140 >> 1) = 70.
				g.drawImage(logoImage, originX + ((areaWidth - logoImage.getWidth()) >> 1),
						originY + ((areaHeight - logoImage.getHeight()) >> 1), Graphics.LEFT | Graphics.TOP);
				break;
			}
			case 3: // 进度条场景
			{
				// For a 240x320 view the bar is 224 wide at x = 8 and y = (320 - 8) >> 1 = 156; at
				// 50 percent it fills 112 pixels.
				int barWidth = areaWidth - 16;
				int barHeight = 8;
				int barX = originX + ((areaWidth - barWidth) >> 1);
				int barY = originY + ((areaHeight - barHeight) >> 1);

				MainCanvas.clearScreen(0x000000);
				// 绘制进度信息文字

				g.setFont(font);

				g.setColor(0xFFFFFF);
				// The title is placed one font height plus 8 pixels above the bar, and the
				// percentage 12 pixels below its bottom.
				g.drawString("载入中，请稍候...", originX + ((areaWidth - font.stringWidth("载入中，请稍候...")) >> 1), (barY - font.getHeight() - 8),
						Graphics.LEFT | Graphics.TOP);
				// 绘制进度文字百分比
				g.drawString(loadProgress + "%", originX + ((areaWidth - font.stringWidth(loadProgress + "%")) >> 1),
						(barY + barHeight + 4 + 8), Graphics.LEFT | Graphics.TOP);

				// 绘制进度条
				g.drawRect(barX - 2, barY - 2, barWidth + 4, barHeight + 4);
				// The fill spans barWidth * loadProgress / 100 pixels inside an outline drawn 2
				// pixels outside the bar.
				g.fillRect(barX, barY, (barWidth * loadProgress) / 100, barHeight);
				break;
			}

		}
	}

}
