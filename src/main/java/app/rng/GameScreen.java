/*
 * Fixed-rate game canvas: the constructor places a 240x260 visible region inside a 240x320 game
 * area, passes the offset to Painter, and starts a thread whose loop calls render, then update,
 * then flushes the off-screen buffer about 15 times a second. Key presses are mapped to small
 * codes held in the static currentKey and keyStates, which subclasses read during update. The
 * static running and paused fields let GameMidlet stop or freeze the loop from outside the thread.
 */
package app.rng;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

/**
 * 运行核心界面
 * 
 * 时钟控制
 * 按键，触摸屏，事件监听和处理
 */
public abstract class GameScreen extends GameCanvas implements Runnable {
	private byte fps;
	private static int frameDelay;

	public static int displayWidth;
	public static int displayHeight;

	public static short originX;
	public static short originY;
	private static int gameWidth;
	private static int gameHeight;
	private static int bufferWidth;
	private static int bufferHeight;

	private static byte speed;

	public static boolean running;
	private long frameTime;
	private static byte paused;

	public abstract void update();

	public abstract void render();

	public static final byte KEY_LEFT_SOFT = 12;
	public static final byte KEY_RIGHT_SOFT = 13;
	public static final byte KEY_0 = 0;
	public static final byte KEY_9 = 9;
	public static final byte KEY_STAR = 10;
	public static final byte KEY_POUND = 11;
	public static final byte KEY_NUM12 = 12;
	public static final byte KEY_NUM13 = 13;
	public static final byte KEY_UP = 14;
	public static final byte KEY_DOWN = 15;
	public static final byte KEY_LEFT = 16;
	public static final byte KEY_RIGHT = 17;
	public static boolean keyStates[] = new boolean[18];

	public static byte currentKey;
	private int lastKeyCode;

	public static Image backBuffer = null;

	public static Graphics graphics = null;

	public static MusicPlayer sound = null;

	public GameScreen(boolean clearKeyCache, boolean disableRepeatKey, int offX, int offY, int updateFlags,
			int speed) {
		super(false);

		// 设置是否处于全屏模式
		// Full-screen mode resizes the canvas and with it the off-screen buffer, so the Graphics
		// is taken after it.
		setFullScreenMode(true);

		screenGraphics = getGraphics();

		int dh = 260;
		int dw = 240;
		int gh = 320;
		int gw = 240;

		if (gw == -1 || gh == -1) {
			gameWidth = getWidth();
			gameHeight = getHeight();
			displayWidth = gameWidth;
			displayHeight = gameHeight;
		} else {
			gameWidth = gw;
			gameHeight = gh;
			displayWidth = dw;
			displayHeight = dh;
		}

		// With these sizes originX is (240-240)/2 = 0 and originY is (320-260)/2 = 30, so Painter
		// shifts all drawing 30 pixels down.
		originX = (short) ((gameWidth - displayWidth) / 2);
		originY = (short) ((gameHeight - displayHeight) / 2);

		Painter.setViewport(originX, originY, gameWidth, gameHeight);

		// 缓冲区宽高
		bufferWidth = gameWidth;
		bufferHeight = gameHeight;

		// 设置每秒执行多少次update和render，为15次

		fps = 15;

		if (fps <= 0) {
			// 每秒执行1次
			fps = 1;
		}

		// Integer division gives 1000 / 15 = 66 ms per frame.
		frameDelay = 1000 / fps;
		// 获取系统默认字体样式
		font = Font.getDefaultFont();

		// 字符宽度
		wideCharWidth = (short) font.charWidth('我');
		// 字符高度
		fontHeight = (short) font.getHeight();

		GameScreen.speed = 5;
		// 是否在运行中
		running = true;

		// 清理所有按键状态
		clearKeys();
		currentKey = -1;

		// 设置当前GameScreen为运行中
		running = true;

		// 启动线程
		thread = new Thread(this);
		// The thread starts last, after running is set and the keys are cleared, so the first pass
		// of run sees a ready state.
		thread.start();
	}

	/**
	 * 指针按下
	 */
	public void pointerPressed(int x, int y) {
	}

	/**
	 * 指针松开
	 * 
	 */
	public void pointerReleased(int x, int y) {
	}

	/**
	 * 按键松开
	 * 
	 * keyCode
	 * 发生事件按键代码
	 * 
	 * clearKeys()
	 * byte currentKey = -1
	 * boolean keyStates[]为false
	 * 
	 */
	public void keyReleased(int keyCode) {
		// Releasing any key clears every key, so releasing one key also drops any others still
		// held.
		clearKeys();
	}

	/**
	 * 按键事件处理
	 * keyCode发生事件代码
	 */
	public void keyPressed(int keyCode) {
		int i;
		try {
			this.lastKeyCode = keyCode;
			// 软左键，软右键
			int leftKeyCount = KeyMap.leftSoftKeys.length;
			i = 0;
			while (i < leftKeyCount) {
				// 判断软左键
				if (lastKeyCode == KeyMap.leftSoftKeys[i]) {
					currentKey = KEY_LEFT_SOFT;
					break;
				}
				i++;
			}
			// 判断软右键在某些机器上定义的常量
			i = 0;
			while (i < leftKeyCount) {
				// 判断软右键
				if (lastKeyCode == KeyMap.rightSoftKeys[i]) {
					currentKey = KEY_RIGHT_SOFT;
					break;
				}
				i++;
			}
			// 判断数字键盘
			if (lastKeyCode >= '0' && lastKeyCode <= '9') {
				// Subtracting 48, the code of '0', maps '0'..'9' to key indices 0..9; for example
				// '7' (55) gives 7.
				currentKey = (byte) (lastKeyCode - 48);
			} else if (lastKeyCode == '*') {
				currentKey = KEY_STAR;
			} else if (lastKeyCode == '#') {
				currentKey = KEY_POUND;
			}

			// getGameAction(int)
			// 获取按键对应的游戏动作
			int gameAction = getGameAction(keyCode);

			// The direction codes -1..-4 are tested after the soft-key loops and override them,
			// and FIRE maps to the same index as digit 5.
			if (lastKeyCode == -1) {
				currentKey = KEY_UP;
				
			} else if (lastKeyCode == -2) {
				currentKey = KEY_DOWN;
			
			} else if (lastKeyCode == -3) {
				currentKey = KEY_LEFT;
				
			} else if (lastKeyCode == -4) {
				currentKey = KEY_RIGHT;
			
			// 判断Fire按钮，映射为数字键5
			} else if (gameAction == FIRE) {
				currentKey = 5;
			}

		} catch (Exception ignored) {
		} finally {
			// This runs even when a check threw, so a key that was already mapped is still marked;
			// an unmatched key leaves currentKey unchanged, which is -1 after a release.
			if (currentKey != -1) {
				// 将当前按下的键设为ture，表示为按下状态
				keyStates[currentKey] = true;
			}
		}
	}

	public static void pause() {
		paused = 1;
	}

	public static void resume() {
		paused = 0;
	}

	/**
	 * 运行时逻辑处理
	 * 
	 * 按固定帧间隔循环执行render和update
	 */
	public void run() {
		// The loop runs until setReady(false), and a paused MIDlet neither draws nor updates.
		while (running) {
			long t1 = 0; // enter time
			long t2 = 0; // leave time
			frameTime = 0;

			t1 = System.currentTimeMillis();
			int w = bufferWidth;
			int h = bufferHeight;


			int offsetX = 0;
			int offsetY = 0;

			// pause and resume only toggle this flag, so the loop keeps cycling and sleeping while
			// paused.
			if (paused == 0) {
				render();
				update();

				// 刷新内存图像到屏幕区域; a MIDlet that update has just destroyed has no screen to show it
				if (running) {
					// The buffer is flushed from the canvas origin, because Painter has already
					// applied the offsets.
					flushGraphics(offsetX, offsetY, w, h);
				}
			}

			t2 = System.currentTimeMillis();

			frameTime = t2 - t1;
			
			// 本帧耗时不足一帧间隔时休眠剩余时间
			if (frameTime >= frameDelay) {
			} else {
				try {
					// A frame that took 20 ms sleeps 66 - 20 = 46 ms, and a frame of 66 ms or more
					// starts the next one at once.
					Thread.sleep(frameDelay - frameTime);
				} catch (Exception e) {
				}
			}
		}
	}

	public static void createBackBuffer(short width, short height) {
		// Creates a separate image, filled black and reachable through the static graphics field;
		// it is not the canvas buffer that run flushes.
		backBuffer = Image.createImage(width, height);
		graphics = backBuffer.getGraphics();
		graphics.setColor(0x00000000);
		graphics.fillRect(0, 0, width, height);
	}

	public static void setReady(boolean flag) {
		running = flag;
	}

	private Thread thread;
	public static short fontHeight;
	public static short wideCharWidth;
	public static Font font;
	public static Graphics screenGraphics;

	public static void clearKeys() {
		currentKey = -1;
		for (int i = 0; i < keyStates.length; i++) {
			keyStates[i] = false;
		}
	}

}
