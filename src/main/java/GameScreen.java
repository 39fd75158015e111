/*
 * Contract for a screen that the canvas updates, then renders, once per painted frame.
 */
import javax.microedition.lcdui.Graphics;

public interface GameScreen
{

	/**
	 * 用来更新游戏场景
	 * 
	 */
	public void update();

	/**
	 * 用来渲染游戏场景
	 * 
	 * */
	public void render(Graphics g);

}
