/*
 * Runs the game on one full-screen canvas: each tick() performs any pending scene switch and then
 * repaints, and paint() snapshots the keys, updates and renders the current GameScreen, then draws
 * any transition animation over it. Key events are folded into pressed, held and released
 * bitmasks, which snapshotKeys copies once per frame so that every query in that frame sees the
 * same key state. loadScene only records the requested id and starts a covering transition;
 * switchScene builds the new screen after that transition has finished and starts an opening one.
 * Screens coordinate with the canvas through its public static fields: the input, update and paint
 * enable flags, the frame count and the screen geometry.
 */
import com.nokia.mid.ui.FullCanvas;

import java.util.Random;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class MainCanvas extends FullCanvas implements GameScreen
{

	private static boolean loadingFlag = false;

	private static boolean loadedFlag = false;

	private static boolean pausedFlag = false;

	// 当前的游戏屏幕
	private static GameScreen currentScreen = null;

	// 载入新场景标志以及新场景的ID号
	private static boolean sceneChangePending = false;

	/**
	 * Scene id read by switchScene: 1 builds SplashScreen, 6 LevelScene and 12 IntroScreen; any
	 * other id leaves no current screen.
	 */
	private static int nextSceneId = 0;

	// 系统使用的graphics对象的引用
	public static Graphics graphics = null;

	// 游戏屏幕参数
	public static boolean inputEnabled = true;

	/**
	 * startTransition clears this flag, inputEnabled and paintEnabled, freezing the old screen
	 * under a covering transition; switchScene sets all three back on for the new screen.
	 */
	public static boolean updateEnabled = true;

	public static boolean paintEnabled = true;

	// 是否接受场景转换
	public static boolean transitionAllowed = true;

	// 默认或强制场景转换标志
	public static boolean transitionActive = false;

	/**
	 * After startTransition this holds 2 to 7: even types uncover the screen and odd types cover
	 * it. The values 0 and 1 are only requests for a random even or odd type.
	 */
	public static int transitionType = 0;

	/**
	 * Frame index within the running animation, starting at 0 and advanced once after each drawn
	 * frame; every effect derives its geometry from it.
	 */
	public static int transitionStep = 0;

	/**
	 * Drawn only on the last frame of a covering (odd) transition.
	 */
	public static String[] transitionMessages = null;

	// 时间以及可见性
	public static int frameCount = 0;

	/**
	 * Set by hideNotify; cleared by each scene switch, because showNotify does nothing.
	 */
	public static boolean hidden = false;

	// 游戏被中断
	public static boolean interrupted = false;

	// 本canvas显示的像素坐标以及尺寸
	public static int offsetX, offsetY;

	/**
	 * The constructor fixes these at 240x320.
	 */
	public static int screenWidth, screenHeight;

	public static int halfWidth, halfHeight;

	public static int clipOffsetX, clipOffsetY;

	public static int viewWidth, viewHeight;

	// 用于绘制消息框文字的小号字体
	private static final Font font = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);

	// 进入后台时需要通知的对象
	public static LifecycleListener hideTarget, notifyTarget;

	// 触摸屏特性

	public static int pointerX, pointerY;

	/**
	 * pointerPressedFlag and pointerReleasedFlag are only ever set to true here, so they keep
	 * their value until other code resets them.
	 */
	public static boolean pointerDragging = false;

	public static boolean pointerPressedFlag = false;

	public static boolean pointerReleasedFlag = false;

	// 输入系统相关的变量

	// 按键状态标志
	private static int heldKeys = 0;

	/**
	 * pressedKeys and releasedKeys gather key edges between two snapshots; heldKeys follows the
	 * keys that are down right now.
	 */
	private static int pressedKeys = 0;

	private static int releasedKeys = 0;

	// 主canvas的键盘按键按下和释放的快照
	private static int heldKeysSnapshot = 0;

	/**
	 * Per-frame copies that isPressed and isHeld read.
	 */
	private static int pressedKeysSnapshot = 0;

	private static int releasedKeysSnapshot = 0;

	/**
	 * Fixes the screen at 240x320 and queues the splash scene; that scene is built on the first
	 * tick.
	 */
	public MainCanvas()
	{

		screenWidth = 240;

		screenHeight = 320;

		halfWidth = screenWidth >> 1;
		halfHeight = screenHeight >> 1;

		// The view is capped at 240x320, so it is never larger than the screen.
		viewWidth = screenWidth >= 240 ? 240 : screenWidth;
		viewHeight = screenHeight >= 320 ? 320 : screenHeight;

		// Since viewWidth never exceeds screenWidth, the offset is half the surplus. A 320-wide
		// screen would give (320-240)>>1 = 40, and the fixed 240 gives 0.
		offsetX = (screenWidth >= viewWidth) ? ((screenWidth - viewWidth) >> 1)
				: (screenWidth - viewWidth);

		offsetY = (screenHeight >= viewHeight) ? ((screenHeight - viewHeight) >> 1)
				: (screenHeight - viewHeight);

		clipOffsetX = offsetX;
		clipOffsetY = offsetY;

		System.gc();

		// No screen exists yet, so no transition starts, and the first switchScene builds the
		// splash screen at once.
		loadScene(1);

	}

	/**
	 * 将键码转换为模式，使每个键可以单独进行位操作
	 * 
	 * @param keyCode
	 * @return 按键对应的位，未知键返回0 */
	private static final int keyCodeToMask(final int keyCode)
	{
		// Each key gets its own bit. The digits '0'–'9' use bits 0–9, '#' bit 10 and '*' bit 11.
		// The remaining codes come in pairs, a negative code and a small positive one sharing one
		// bit from 12 to 18. Unknown codes return 0 and so set nothing.
		switch (keyCode)
		{
			case -7:
			case 22:
			{
				return 131072;
			}
			case -6:
			case 21:
			{
				return 65536;
			}
			case -5:
			case 20:
			{
				return 262144;
			}
			case -4:
			case 5:
			{
				return 32768;
			}
			case -3:
			case 2:
			{
				return 16384;
			}
			case -2:
			case 6:
			{
				return 8192;
			}
			case -1:
			case 1:
			{
				return 4096;
			}
			case 35: // '#'
			{
				return 1024;
			}
			case 42: // '*'
			{
				return 2048;
			}
			case 48: // '0'
			{
				return 1;
			}
			case 49: // '1'
			{
				return 2;
			}
			case 50: // '2'
			{
				return 4;
			}
			case 51: // '3'
			{
				return 8;
			}
			case 52: // '4'
			{
				return 16;
			}
			case 53: // '5'
			{
				return 32;
			}
			case 54: // '6'
			{
				return 64;
			}
			case 55: // '7'
			{
				return 128;
			}
			case 56: // '8'
			{
				return 256;
			}
			case 57: // '9'
			{
				return 512;
			}
			default:
			{
				return 0;
			}
		}
	}

	/** 当游戏键被按下时被调用 */
	public final void keyPressed(final int keyCode)
	{
		// While input is off, every key event wipes all three sets, so a key held across a scene
		// change is not reported as held afterwards. An interrupt still takes keys, so that any
		// key can resume it.
		if (!inputEnabled && !interrupted)
		{
			clearKeys();
		}
		else
		{
			final int mask = keyCodeToMask(keyCode);
			// The press stays recorded until the next snapshot, so a press and release that both
			// fall between two frames still registers.
			pressedKeys |= mask;
			heldKeys |= mask;
		}
	}

	/** 当游戏键被松开时被调用 */
	public final void keyReleased(final int keyCode)
	{
		if (!inputEnabled && !interrupted)
		{
			clearKeys();
		}
		else
		{
			final int mask = keyCodeToMask(keyCode);
			releasedKeys |= mask;
			// The released bit is recorded even though the key drops out of the held set.
			heldKeys &= ~mask;
		}
	}

	/** 清除所有的按键缓存的记录 */
	private static final void clearKeys()
	{
		pressedKeys = heldKeys = releasedKeys = 0;
	}

	/** 产生一个按键被按下和被松开的快照 */
	private static final void snapshotKeys()
	{
		// The held set is copied but not reset, because it mirrors which keys are physically down.
		// Pressed and released are one-frame edges, so they restart from zero.
		pressedKeysSnapshot = pressedKeys;

		heldKeysSnapshot = heldKeys;

		releasedKeysSnapshot = releasedKeys;

		pressedKeys = 0;// clear ;

		releasedKeys = 0;
	}

	/**
	 * 测试按键快照中的某个按键是否被按下
	 *
	 * @param keyMask
	 *            要检测的按键模式
	 * @return 如果按键已被按下则返回true */
	public static final boolean isPressed(final int keyMask)
	{
		// Passing -1 (all bits set) tests whether any mapped key was pressed this frame.
		return (pressedKeysSnapshot & keyMask) != 0;
	}

	/**
	 * 测试按键快照中的某个按键是否正在被按下
	 * 
	 * @param keyMask
	 *            要检测的按键模式
	 * @return 如果按键正在被被按下则返回true */
	public static final boolean isHeld(final int keyMask)
	{
		return (heldKeysSnapshot & keyMask) != 0;
	}

	/** (用于屏幕之间的过渡期间) 从主游戏循环载入指定的游戏屏幕 */
	public static final void loadScene(final int id)
	{
		// The old screen gets no input while it is being covered. The ids of keys still held are
		// dropped as well.
		inputEnabled = false;
		clearKeys();

		sceneChangePending = true;
		nextSceneId = id;

		// At startup there is no screen to cover, so the switch happens on the next tick without
		// an animation.
		if (currentScreen != null)
		{
			startTransitionWithMessages(1, new String[]
			{ "读取中..." });
		}
	}

	/** 从主游戏循环载入指定的游戏屏幕，带有指定消息 */
	public static final void loadSceneWithMessages(final int id,
			final String[] message)
	{
		inputEnabled = false;
		clearKeys();

		sceneChangePending = true;
		nextSceneId = id;

		if (currentScreen != null)
		{
			startTransitionWithMessages(1, message);
		}
	}

	private static final void startTransition(final int type)
	{
		transitionActive = true;
		transitionType = type;
		transitionStep = 0;
		transitionMessages = null;

		// 处理随机效果
		if (transitionType == 1)
		{
			// nextInt() % 3 lies between -2 and 2, so its absolute value is 0, 1 or 2. Shifting
			// left gives 0, 2 or 4, so type 1 becomes 3, 5 or 7 and type 0 becomes 2, 4 or 6.
			transitionType = 3 + (Math.abs(new Random().nextInt() % 3) << 1);
		}
		else if (transitionType == 0)
		{
			transitionType = 2 + (Math.abs(new Random().nextInt() % 3) << 1);
		}

		// 暂停使用过渡期的输入、更新和渲染执行
		if (transitionActive)
		{
			// transitionActive is always true here, so every transition freezes input, update and
			// paint until switchScene turns them back on.
			inputEnabled = false;
			updateEnabled = false;
			paintEnabled = false;
		}
	}

	/** 执行一个带有结束消息的过渡动画 */
	private static final void startTransitionWithMessages(final int type, final String[] message)
	{
		startTransition(type);

		// Set after startTransition, because startTransition resets the messages to null.
		transitionMessages = message;
	}

	// 接口方法。画布本身不做更新
	public final void update()
	{
	}

	// 接口方法。渲染方法
	public final void render(final Graphics g)
	{
	}

	// 更新并绘制当前屏幕，以及场景转换动画
	public final void paint(final Graphics g)
	{
		try
		{
			// Kept for the static helpers setClipToScreen, fillScreen and clearScreen, which can
			// only be used once a paint has stored a Graphics.
			graphics = g;
			// 如果游戏被中断则绘制中断消息

			if (interrupted)
			{
				// During an interrupt the keys are still snapshotted, because keyPressed keeps
				// accepting them. isPressed(-1) then lets any mapped key resume play. The current
				// screen is neither updated nor rendered.
				snapshotKeys();
				if (isPressed(-1))
				{
					interrupted = false;
				}
				clearScreen(0); // 黑色背景
				drawMessages(g, new String[]
				{ "游戏被中断", "按任意键继续" });
				return;
			}

			if (currentScreen != null)
			{
				// 更新按键快照以准备更新
				if (inputEnabled)
				{
					snapshotKeys();
				}
				else
				{
					// With input off the live sets are discarded instead of snapshotted.
					clearKeys();
				}

				// 更新和渲染当前屏幕

				if (updateEnabled)
				{
					// Update runs before render, so each frame draws the state computed in that
					// same frame.
					currentScreen.update();
				}

				if (paintEnabled)
				{
					currentScreen.render(g);
				}

				// 帧计数
				++frameCount;

				// 渲染转换动画
				if (transitionActive)
				{
					// Only the covering types (3, 5 and 7) set this, on their final frame.
					boolean showMessage = false;

					setClipToScreen();
					g.setColor(0x000000);

					switch (transitionType)
					{
						// 方块各自向中心收缩
						case 2:
						{
							// The loops run to screenHeight/16 and screenWidth/16 inclusive, one
							// tile past the edge, so a partial tile still gets covered. Each
							// 16-pixel tile shrinks by transitionStep on every side: it is 16 wide
							// at step 0 and 8 wide at step 4, and the effect ends at step 8, when
							// the width reaches 0.
							for (int y = (screenHeight / 16); y >= 0; --y)
							{
								for (int x = (screenWidth / 16); x >= 0; --x)
								{
									g.fillRect(
											x * 16 + transitionStep,
											y * 16 + transitionStep,
											16 - (transitionStep << 1),
											16 - (transitionStep << 1));
								}
							}
							if ((transitionStep << 1) >= 16)
							{
								transitionActive = false;
							}
							break;
						}

						// 小方块由各自中心向外延伸
						case 3:
						{
							// A tile grows from its centre to 2*step pixels and ends when 2*step >
							// 16, at step 9. By then the 18-pixel squares overlap, leaving no
							// gaps.
							for (int y = (screenHeight / 16); y >= 0; --y)
							{
								for (int x = (screenWidth / 16); x >= 0; --x)
								{
									g.fillRect(
											x * 16 + 8 - transitionStep,
											y * 16 + 8 - transitionStep,
											transitionStep << 1,
											transitionStep << 1);
								}
							}
							if ((transitionStep << 1) > 16)
							{
								showMessage = true;
								transitionActive = false;
							}
							break;
						}

						// 上下方向自中间向两边打开
						case 4:
						{
							// Two bars each move 8 pixels per step away from the middle. For a
							// height of 320 (half 160) the gap opens fully and the effect ends at
							// step 20.
							g.fillRect(0,
									0,
									screenWidth,
									(screenHeight >> 1)
											- (transitionStep << 3));

							g.fillRect(0,
									(screenHeight >> 1)
											+ (transitionStep << 3),
									screenWidth,
									(screenHeight >> 1)
											- (transitionStep << 3));

							if ((transitionStep << 3) >= (screenHeight >> 1))
							{

								transitionActive = false;
							}

							break;
						}
						// 由上下两边到中间
						case 5:

						{
							// The bars grow 8 pixels per step from the top and bottom edges and
							// stop once 8*step > 160, at step 21 for a height of 320.
							g.fillRect(0,
									0,
									screenWidth,
									(transitionStep << 3)
											);

							g.fillRect(0,
									screenHeight-
											(transitionStep<<3)
											,
									screenWidth,
									(transitionStep << 3)
											);

							if ((transitionStep << 3) > (screenHeight >> 1))
							{
								showMessage = true;

								transitionActive = false;
							}

							break;
						}
						// 左右方向自中间向两边打开
						case 6:

						{
							// This is the same opening as type 4, but horizontal: with half the
							// width at 120 it ends at step 15.
							g.fillRect(0,
									0,
									(screenWidth >> 1) - (transitionStep << 3),
									screenHeight);

							g.fillRect(
									(screenWidth >> 1) + (transitionStep << 3),
									0,
									(screenWidth >> 1) - (transitionStep << 3),
									screenHeight);

							if ((transitionStep << 3) >= (screenWidth >> 1))
							{
								transitionActive = false;
							}

							break;
						}
						//  由左右两边到中间
						case 7:

						{
							// The bars close from the left and right edges and end when 8*step >
							// 120, at step 16.
							g.fillRect(0,
									0,
									(transitionStep << 3),
									screenHeight);

							g.fillRect(screenWidth-
									(transitionStep << 3),
									0,
									(transitionStep << 3),
									screenHeight);

							if ((transitionStep << 3) > (screenWidth >> 1))
							{
								showMessage = true;
								transitionActive = false;
							}

							break;
						}

						// 如果转换未定义则什么都不做
						default:
						{
							break;
						}
					}

					// The message appears only on the frame that completes a covering transition,
					// drawn over the fully covered screen.
					if (showMessage)
					{
						if (transitionMessages != null)
						{
							drawMessages(g, transitionMessages);
						}
					}

					// 更新转换动画
					++transitionStep;
				}

			} // if (currentScreen != null)

		} // try
		catch (RuntimeException e)

		{
			// A runtime exception in a screen is printed instead of propagated, so the frame is
			// lost but the loop keeps going.
			e.printStackTrace();
		}
	}

	// 执行待定的场景切换并重绘
	public final void tick()
	{
		// The switch runs first, so a newly built screen gets its first update and render in this
		// same tick.
		switchScene();
		repaint();
		serviceRepaints();
	}

	/**
	 * 执行场景变换
	 */
	private static final void switchScene()
	{
		// When transitions are not allowed, a running animation is cancelled, so a pending switch
		// happens at once.
		if (!transitionAllowed)
		{
			transitionActive = false;
		}
		// Waits until the covering animation has finished before the old screen is dropped.
		if (!sceneChangePending || (transitionActive))
		{
			return;
		}
		inputEnabled = false;
		clearKeys();
		sceneChangePending = false;
		// The old screen is released before the garbage collection, so its resources can be
		// reclaimed before the new scene allocates its own.
		currentScreen = null;
		hidden = false;
		System.gc(); // 清除当前场景资源
		// The opening animation is started here, but the flags below switch input, update and
		// paint back on. The new scene therefore runs beneath its own reveal.
		startTransition(0);
		inputEnabled = true;
		updateEnabled = true;
		paintEnabled = true;
		// 新场景的帧数从零开始
		frameCount = 0;
		// The new screen's constructor runs after the flags are reset, so it can override them.
		switch (nextSceneId)
		{

			case 12:
			{
				currentScreen = new IntroScreen();
				break;
			}

			case 1:
			{
				currentScreen = new SplashScreen();
				break;
			}

			case 6:
			{
				currentScreen = new LevelScene();

				break;
			}

			default:
			{
				currentScreen = null;
			}
		}
		System.gc(); // 尽可能清理内存
		try
		{
			Thread.sleep(1); // 这个数字可以改变以便在移动设备上调整效果
		}
		catch (final Exception e)
		{
		}
	}

	public static final void drawMessages(final Graphics g, final String[] messages)
	{
		// Each line takes the font height plus 1, and room is reserved for one line more than the
		// messages, so the block sits centred vertically. For example, with a 15-pixel font and
		// two lines, y = (320 - 16*3) >> 1 = 136. Each line is also centred horizontally.
		final int y = (screenHeight - ((font.getHeight() + 1) * (messages.length + 1))) >> 1;
		for (int i = 0; i < messages.length; ++i)
		{
			DrawUtil.drawText(g, messages[i],
					(screenWidth - font.stringWidth(messages[i])) >> 1,
					y + ((font.getHeight() + 1) * i),
					0xFFFFFF, 0x000000, Graphics.TOP);
		}
	}

	/** 将剪切重设到整个游戏屏幕 */
	public final static void setClipToScreen()
	{
		// Uses the Graphics stored by the most recent paint.
		graphics.setClip(0, 0, screenWidth, screenHeight);
	}

	/**
	 * ** 清除屏幕为指定颜色
	 * 
	 * @param color
	 *            要清除的颜色 */
	public final static void fillScreen(final int color)
	{
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/***********************************************************************
	 * 重设剪切后清除屏幕为指定颜色
	 * 
	 * @param color
	 *            要清除的颜色 */
	public final static void clearScreen(final int color)
	{
		setClipToScreen();
		graphics.setColor(color);
		graphics.fillRect(0, 0, screenWidth, screenHeight);
	}

	/** 当进入后台时调用 */
	public void hideNotify()
	{
		// Both listeners are told, one after the other; either may be null.
		hidden = true;
		if (hideTarget != null)
		{
			hideTarget.onHide();
		}
		if (notifyTarget != null)
		{
			notifyTarget.onHide();
		}
	}

	/** 当返回前台时调用 */
	public void showNotify()
	{

	}

	/** 触摸屏事件的接口方法 */
	public final void pointerPressed(int x, int y)
	{
		// Each new press cancels any drag state left from before.
		pointerPressedFlag = true;
		pointerDragging = false;
		pointerX = x;
		pointerY = y;
	}

	/** 触摸屏事件的接口方法 */
	public final void pointerReleased(int x, int y)
	{
		pointerReleasedFlag = true;
		pointerDragging = false;
		pointerX = x;
		pointerY = y;
	}

	/** 触摸屏事件的接口方法 */
	public final void pointerDragged(int x, int y)
	{
		pointerDragging = true;
		pointerX = x;
		pointerY = y;
	}

	public static final boolean isLoaded()
	{
		return loadedFlag;
	}
}
