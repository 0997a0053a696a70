/*
 * Base MIDlet that stores itself and its Display in static fields for the rest of the game, and
 * ties the platform lifecycle to GameScreen. Starting or resuming calls begin and then unpauses
 * the loop, pausing freezes the loop, and destroying stops the loop, clears the screen and
 * notifies the platform.
 */
package app.rng;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * 在这里定义了各种方法钩子和工具函数
 * 起到了总控和选择的作用
 */

public abstract class GameMidlet extends MIDlet {
	public static GameMidlet instance = null;
	public static Display display = null;

	public GameMidlet() {
		instance = this;

		// 获取当前屏幕显示对象
		display = Display.getDisplay(instance);

	}

	/**
	 * 使应用程序进入销毁状态，清除占用的资源
	 * unconditional
	 * 声明是否无条件销毁这个MIDlet
	 * 
	 * Display.getDisplay(this).setCurrent(null) 释放
	 */
	protected void destroyApp(boolean unconditional) throws MIDletStateChangeException {
		// Clearing running lets the GameScreen thread leave its loop before the screen is
		// released.
		GameScreen.setReady(false);
		Display.getDisplay(this).setCurrent(null);
		notifyDestroyed();
	}

	/**
	 * 暂停midlet
	 * 
	 * GameScreen.pause()
	 */
	protected void pauseApp() {
		GameScreen.pause();
	}

	/**
	 * 结束midlet
	 * 
	 * destroyApp(true)
	 */
	public final void quit() {
		try {
			this.destroyApp(true);
		} catch (MIDletStateChangeException e) {
		}
	}

	/**
	 * Releases the game's resources and ends the MIDlet.
	 */
	public abstract void exit();

	/**
	 * midlet启动或恢复时调用
	 */
	protected void startApp() {
		begin();
		GameScreen.resume();
	}

	/**
	 * 
	 *  midlet启动或恢复时会调用
	 * 
	 */
	public abstract void begin();
}
