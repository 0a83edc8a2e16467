/*
 * Draws and drives the front-end menus of a 208x208 game: a splash screen, main menu, in-game
 * menu, sound settings, paged help, high scores and an info page. The owning GameCanvas calls
 * render on every frame and handleKey on each key press; screenState selects which screen both of
 * them act on. Key handling moves cursors, switches screens, and forwards game commands to
 * handleCommand, which passes most of them back to the navigator. Before handing off to a game
 * command the class drops its menu images, and render reloads any missing ones on the next frame.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuCanvas {

	private final byte stateSplash = 1;
	private final byte stateMainMenu = 2;
	private final byte stateSettings = 3;
	private final byte stateHelp = 4;
	private final byte stateGameMenu = 5;
	private final byte stateHighScores = 6;
	private final byte stateInfo = 7;

	/**
	 * Holds one of the state constants above; it starts on the splash screen and only render or
	 * handleKey change it.
	 */
	private int screenState = stateSplash;
	/**
	 * Shared by the main menu (7 rows, 0..6) and the in-game menu (6 rows, 0..5); entering either
	 * menu through handleCommand resets it to 0.
	 */
	private int menuCursor;
	private Image splashImage;

	/**
	 * Layout assumes a fixed 208x208 screen.
	 */
	private final int screenWidth = 208, screenHeight = 208;

	private final Font font = GameUtil.smallFont;
	/**
	 * Set from SaveManager when the class is built and again on "主菜单"; while false, the main menu
	 * cursor skips row 1.
	 */
	private boolean continueAvailable;
	/**
	 * Cleared when the in-game save row is chosen, and set again only by the "游戏菜单" command.
	 */
	private boolean canSave = true;

	private int settingsCursor;
	/**
	 * Read by the navigator through isSoundEnabled; only a confirm on the settings screen changes
	 * it.
	 */
	private boolean soundEnabled = true;
	/**
	 * False while the help topic list is shown, true while a topic's text is open; helpPage (0..2)
	 * picks the topic and helpSubPage (0..1) picks its page.
	 */
	private boolean helpOpen = false;
	private int helpPage = 0;

	private final String[] controlsHelpText = {"T菜单操作", "上/下键：移动光标",
	    "左软键/确定键：确定", "右软键：返回", "T游戏操作", "1键：主角左斜跳",
	    "2/上键：主角跳起", "3键：主角右斜跳", "4/左键：左移主角", "5/确定键：攻击",
	    "6/右键：右移主角", "9键：超级必杀", "#键：保存游戏", "左软键：调出菜单"};


	private final String[] storyText = {
	    "汉库斯热带丛林, 住", "着淳朴的贾克林人。",
	    "小丫头蒂娅因误食了", "恶魔果实而拥有了惊", "人的臂力。但丛林中",
	    "受外来陨石辐射，大", "片植物枯萎，蒂娅决", "定用自己的臂力将陨",
	    "石搬离丛林，一场杀", "戮就此产生..."
	};

	private final String[] tipsText = {"游戏中玩家利用暴风", "掌攻击丛林怪物。玩",
	    "家需要巧妙地躲避丛", "林坑洼的陷阱洞穴，", "以及地刺，利用岩壁",
	    "巧妙躲避敌人攻击！", "当能量条满后，可以", "发暴风洗礼必杀，吃",
	    "丛林中果子可以加分", "打怪物也有机会掉果", "子、肉、钻石。果子",
	    "可以加10分，肉可以", "加2点血，钻石加50", "分"};
	private int helpSubPage = 0;
	private final int margin = 10;
	private int infoPage = 0;
	private GameCanvas navigator;
	/**
	 * Remembers whether settings or help was opened from the main or the in-game menu, so confirm
	 * or back returns to that menu.
	 */
	private int returnState;
	private Image gameSelectImage;
	private Image helpSelectImage;
	private Image setSelectImage;
	private Image flagImage;
	private Image menuBackImage;
	private Image menuSelectImage;
	private Image buttonImage;
	private int[] highScores;
	/**
	 * Counts rendered splash frames; the splash ends after 15.
	 */
	private int splashFrames = 0;

	/**
	 * Loads every image and reads the save state, so the first render can draw the splash and the
	 * main menu knows whether to offer row 1.
	 */
	public MenuCanvas(final GameCanvas nav) {
		this.navigator = nav;
		gameSelectImage = GameUtil.loadImage("/images/gameSelect.png");
		splashImage = GameUtil.loadImage("/images/splash.png");
		setSelectImage = GameUtil.loadImage("/images/setSelect.png");
		helpSelectImage = GameUtil.loadImage("/images/helpSelect.png");
		flagImage = GameUtil.loadImage("/images/flag.png");
		menuBackImage = GameUtil.loadImage("/images/menuBack.png");
		menuSelectImage = GameUtil.loadImage("/images/menuSelect.png");
		buttonImage = GameUtil.loadImage("/images/button.png");
		checkSaveData();
	}

	/**
	 * Called at the start of each render; it brings back the images that releaseImages cleared.
	 * The splash image is not reloaded because the splash state is never entered again.
	 */
	private void loadMissingImages() {
		if (gameSelectImage == null) {
			gameSelectImage = GameUtil.loadImage("/images/gameSelect.png");
		}
		if (setSelectImage == null) {
			setSelectImage = GameUtil.loadImage("/images/setSelect.png");
		}
		if (helpSelectImage == null) {
			helpSelectImage = GameUtil.loadImage("/images/helpSelect.png");
		}
		if (flagImage == null) {
			flagImage = GameUtil.loadImage("/images/flag.png");
		}
		if (menuBackImage == null) {
			menuBackImage = GameUtil.loadImage("/images/menuBack.png");
		}
		if (menuSelectImage == null) {
			menuSelectImage = GameUtil.loadImage("/images/menuSelect.png");
		}
		if (buttonImage == null) {
			buttonImage = GameUtil.loadImage("/images/button.png");
		}
	}

	// The menu background is kept loaded
	private void releaseImages() {
		// Nulling these lets the images be reclaimed while a game runs; the next render reloads
		// them through loadMissingImages.
		gameSelectImage = null;
		setSelectImage = null;
		helpSelectImage = null;
		flagImage = null;
		menuSelectImage = null;
		buttonImage = null;
	}

	private void checkSaveData() {
		continueAvailable = new SaveManager().hasSave();
	}

	/**
	 * Repaints the whole background first, so every menu drawn through this starts on a clean
	 * screen. The flag marker sits 15 px left of the column, one spacing step per cursor row; for
	 * example, spacing 21 and cursor 3 put it 63 px below y.
	 */
	private void drawCursor(final Graphics g, final int x, final int y,
	    final int spacing, final int count, final int cursor) {
		this.drawBackground(g);
		g.drawImage(this.flagImage, x - 15, y + spacing * cursor, 0);
	}

	public void drawBackground(final Graphics g) {
		g.drawImage(menuBackImage, 0, 0, 0);
	}

	/**
	 * menuSelectImage holds the row labels as 18 px strips stacked vertically; strip i is cut from
	 * source y i*18 and drawn 21 px apart. With y = 20, row 3 lands at 83 and its flag at 87
	 * because of the +4 passed to drawCursor.
	 */
	private void drawMainMenu(final Graphics g, final int x, final int y) {
		final int spacing = 21, count = 7;
		drawCursor(g, x, y + 4, spacing, count, menuCursor);

		for (int i = 0; i < count; i++) {
			GameUtil.drawClippedImage(g, menuSelectImage, x, y + i * spacing, 0, i * 18,
			    menuSelectImage.getWidth(), 18);
		}
		this.drawButton(g, 0);
	}

	/**
	 * Same layout as the main menu, except the strips are drawn 4 px above their flag rows instead
	 * of the flag being pushed down.
	 */
	private void drawGameMenu(final Graphics g, final int x, final int y) {
		final int spacing = 21, count = 6;
		drawCursor(g, x, y, spacing, count, menuCursor);

		for (int i = 0; i < count; i++) {
			GameUtil.drawClippedImage(g, gameSelectImage, x, y + i * spacing - 4, 0, i * 18,
			    gameSelectImage.getWidth(), 18);
		}
		this.drawButton(g, 0);
	}

	private void drawSettingsMenu(final Graphics g, final int x, final int y) {
		final int spacing = 25, count = 2;
		drawCursor(g, x, y, spacing, count, settingsCursor);

		for (int i = 0; i < count; i++) {
			GameUtil.drawClippedImage(g, this.setSelectImage, x, y + i * spacing - 4, 0, i
			    * 18, this.setSelectImage.getWidth(), 18);
		}
		g.setColor(0x0FFFFFFF);
		this.drawButton(g, 0);
	}

	/**
	 * On the topic list, the menu image is centred and lifted 10 px. Once a topic is open,
	 * helpPage picks the story, the tips or the controls text.
	 */
	private void drawHelp(final Graphics g) {
		if (!helpOpen) {
			drawHelpMenu(g, (screenWidth - helpSelectImage.getWidth()) / 2,
			    (screenHeight - helpSelectImage.getHeight()) / 2 - 10);
		} else {
			drawBackground(g);
			switch (helpPage) {
				case 0 :
					drawStory(g);
					break;
				case 1 :
					drawTips(g);
					break;
				case 2 :
					drawControls(g);
					break;
			}
		}
	}

	private void drawHelpMenu(final Graphics g, final int x, final int y) {
		final int spacing = 21, count = 4;
		drawCursor(g, x, y, spacing, count, helpPage);

		// Five label strips are drawn, one more than the count passed to drawCursor.
		for (int i = 0; i < count + 1; i++) {
			GameUtil.drawClippedImage(g, this.helpSelectImage, x, y + i * spacing - 4, 0, i
			    * 18, this.helpSelectImage.getWidth(), 18);
		}
		g.setColor(0x0FFFFFFF);
		this.drawButton(g, 2);
	}

	/**
	 * Each help topic shows seven lines per sub-page, starting at index 7*helpSubPage, and draws
	 * page arrows for a 1-based page number out of 2.
	 */
	private void drawStory(final Graphics g) {
		drawBackground(g);
		switch (helpSubPage) {
			case 0 :
				GameUtil.drawTextBlock(g, storyText, 0, 7, margin);
				break;
			case 1 :
				GameUtil.drawTextBlock(g, storyText, 7, 14, margin);
				break;
			case 2 :
				GameUtil.drawTextBlock(g, storyText, 14, 21, margin);
				break;
		}
		drawButton(g, 1);
		drawArrows(g, helpSubPage + 1, 2);
	}

	private void drawTips(final Graphics g) {
		drawBackground(g);
		switch (helpSubPage) {
			case 0 :
				GameUtil.drawTextBlock(g, tipsText, 0, 7, margin);
				break;
			case 1 :
				GameUtil.drawTextBlock(g, tipsText, 7, 14, margin);
				break;
		}
		drawButton(g, 1);
		drawArrows(g, helpSubPage + 1, 2);
	}

	private void drawControls(final Graphics g) {
		drawBackground(g);
		switch (helpSubPage) {
			case 0 :
				GameUtil.drawTextBlock(g, controlsHelpText, 0, 7, margin);
				break;
			case 1 :
				GameUtil.drawTextBlock(g, controlsHelpText, 7, 14, margin);
				break;
		}
		drawButton(g, 1);
		drawArrows(g, helpSubPage + 1, 2);
	}

	private void loadHighScores() {
		highScores = new HighScores().getScores();
	}

	/**
	 * Row height is (208 - 2*10) / 5 = 37, so row i sits at y = 10 + 37*i. Each rank is drawn at
	 * x, and each score is right-aligned to screenWidth - x, which is 188 when x is 20.
	 */
	private void drawHighScores(final Graphics g, final int x) {
		drawBackground(g);
		g.setColor(0x0FFFFFFF);
		g.setFont(font);
		final int height = (screenHeight - 2 * margin) / 5;

		// rows are spaced as for five entries
		for (int i = 0; i < this.highScores.length; i++) {
			final int score = this.highScores[i];
			final int rightwidth = font.stringWidth(Integer.toString(score));
			g.drawString((i + 1) + ".", x,
			    margin + height * i, 0);
			g.drawString(Integer.toString(score), screenWidth - x - rightwidth,
			    margin + height * i, 0);
		}

		// Draw the back button
		this.drawButton(g, 1);
	}

	/**
	 * Reloads any released images, then draws the screen for the current state. The splash
	 * advances to the main menu on its own after 15 calls, without the music update that a key
	 * press triggers.
	 */
	public void render(final Graphics g) {
		this.loadMissingImages();
		switch (screenState) {
			case stateSplash :
				g.drawImage(splashImage, 0, 0, 0);
				this.splashFrames++;
				if (this.splashFrames >= 15) {
					this.splashFrames = 0;
					// The splash image is dropped once the splash ends because no other state
					// draws it.
					this.splashImage = null;
					this.screenState = this.stateMainMenu;
				}
				break;
			case stateMainMenu :
				drawMainMenu(g, (screenWidth - menuSelectImage.getWidth()) / 2, 20);
				break;
			case stateSettings :
				drawSettingsMenu(g, (screenWidth - setSelectImage.getWidth()) / 2,
				    (screenHeight - setSelectImage.getHeight()) / 2 - 15);
				break;
			case stateHelp :
				drawHelp(g);
				break;
			case stateGameMenu :
				drawGameMenu(g, (screenWidth - gameSelectImage.getWidth()) / 2, 40);
				break;
			case stateHighScores :
				drawHighScores(g, 20);
				break;
			case stateInfo :
				drawInfoPage(g);
				break;
		}
	}

	private void drawInfoPage(final Graphics g) {
		drawBackground(g);
		switch (infoPage) {
			case 0 :
				// Each info page shows 8 of the shared contact lines.
				GameUtil.drawTextBlock(g, GameUtil.contactInfo, 0, 8, margin);
				break;
			case 1 :
				GameUtil.drawTextBlock(g, GameUtil.contactInfo, 8, 16, margin);
				break;
		}
		drawButton(g, 1);
	}

	/**
	 * Runs in three passes: first cursor movement for the current screen, then confirm (FIRE or
	 * key code -6), then back (key code -7). A screen changed in one pass is seen by the passes
	 * after it. Any key on the splash only skips to the main menu.
	 */
	public void handleKey(final int key) {
		if (screenState == stateSplash) {
			splashImage = null;
			screenState = stateMainMenu;
			navigator.updateMusic();
			return;
		}
		switch (screenState) {
			case stateMainMenu :
				switch (key) {
					case Canvas.UP :
						// Without a save, row 1 is skipped. Up from row 2 jumps to row 0, and down
						// from row 0 jumps to row 2. Otherwise (c + 6) % 7 is a wrapped step up,
						// so row 0 goes to row 6.
						if (menuCursor == 2 && !continueAvailable) {
							menuCursor = 0;
						} else {
							menuCursor = (menuCursor + 6) % 7;
						}
						break;
					case Canvas.DOWN :
						if (menuCursor == 0 && !continueAvailable) {
							menuCursor = 2;
						} else {
							menuCursor = (menuCursor + 1) % 7;
						}
						break;
				}
				break;
			case stateGameMenu :
				switch (key) {
					case Canvas.UP :
						// After a save, entry 1 is skipped until "游戏菜单" reopens this menu with
						// canSave true. (c + 5) % 6 is a wrapped step up.
						if (!canSave && menuCursor == 2) {
							menuCursor = 0;
						} else {
							menuCursor = (menuCursor + 5) % 6;
						}
						break;
					case Canvas.DOWN :
						if (!canSave && menuCursor == 0) {
							menuCursor = 2;
						} else {
							menuCursor = (menuCursor + 1) % 6;
						}
						break;
				}
				break;
			case stateSettings :
				switch (key) {
					case Canvas.UP :
						// With only two rows, up and down both toggle between 0 and 1.
						settingsCursor = (settingsCursor + 1) % 2;
						break;
					case Canvas.DOWN :
						settingsCursor = (settingsCursor + 1) % 2;
						break;
				}
				break;
			case stateHelp :
				if (!helpOpen) {
					switch (key) {
						case Canvas.UP :
							// (p + 2) % 3 steps up through the three topics with wrap-around, so
							// topic 0 goes to topic 2.
							helpPage = (helpPage + 2) % 3;
							break;
						case Canvas.DOWN :
							helpPage = (helpPage + 1) % 3;
							break;
					}
				} else {
					switch (helpPage) {
						case 0 :
						case 1 :
							switch (key) {
								case Canvas.UP :
									// Sub-pages are clamped to 0..1 rather than wrapped, which
									// matches the two pages the arrows advertise.
									if (helpSubPage > 0) {
										helpSubPage--;
									}
									break;
								case Canvas.DOWN :
									if (helpSubPage < 1) {
										helpSubPage++;
									}
									break;
							}
							break;
						case 2 :
							switch (key) {
								case Canvas.UP :
									if (helpSubPage > 0) {
										helpSubPage--;
									}
									break;
								case Canvas.DOWN :
									if (helpSubPage < 1) {
										helpSubPage++;
									}
									break;
							}
							break;
					}

				}
				break;
		}
		if (Canvas.FIRE == key || key == -6) {
			switch (screenState) {
				case stateMainMenu :
					switch (menuCursor) {
						case 0 :
							handleCommand("新游戏");
							break;
						case 1 :
							handleCommand("载入进度");
							break;
						case 2 :
							// Storing the current screen here is what lets settings and help
							// return to this menu.
							returnState = screenState;
							screenState = stateSettings;
							break;
						case 3 :
							returnState = screenState;
							screenState = stateHelp;
							break;
						case 4 :
							loadHighScores();
							screenState = stateHighScores;
							break;
						case 5 :
							infoPage = 0;
							screenState = stateInfo;
							break;
						case 6 :
							handleCommand("退出游戏");
							break;
					}
					break;
				case stateGameMenu :
					switch (menuCursor) {
						case 0 :
							handleCommand("继续游戏");
							break;
						case 1 :
							// The cursor moves to 0 because entry 1 is now skipped while canSave
							// is false.
							canSave = false;
							menuCursor = 0;
							handleCommand("保存进度");
							break;
						case 2 :
							returnState = screenState;
							screenState = stateSettings;
							break;
						case 3 :
							returnState = screenState;
							screenState = stateHelp;
							break;
						case 4 :
							handleCommand("主菜单");
							break;
						case 5 :
							handleCommand("退出游戏");
							break;
					}
					break;
				case stateSettings :
					// Row 0 turns sound on and any other row turns it off. The navigator is told
					// right away so the music follows the new setting before the previous menu
					// returns.
					if (settingsCursor == 0) {
						soundEnabled = true;
					} else {
						soundEnabled = false;
					}
					navigator.updateMusic();
					screenState = returnState;
					break;
				case stateHelp :
					if (!helpOpen) {
						// Opening a topic always starts on its first page.
						helpSubPage = 0;
						helpOpen = true;
					}
					break;
			}
		}
		if (key == -7) {
			switch (screenState) {
				case stateSettings :
					// Back discards the highlighted but unconfirmed choice by moving the cursor
					// back to the row that matches the current sound setting.
					if (soundEnabled) {
						settingsCursor = 0;
					} else {
						settingsCursor = 1;
					}
					screenState = returnState;
					break;
				case stateHelp :
					// Back first closes an open topic and only leaves help from the topic list,
					// where helpPage is reset so the next visit starts on topic 0.
					if (helpOpen) {
						helpOpen = false;
					} else {
						helpPage = 0;
						screenState = returnState;
					}
					break;
				case stateHighScores :
					// High scores and info open only from the main menu, so back always returns
					// there.
					screenState = stateMainMenu;
					break;
				case stateInfo :
					screenState = stateMainMenu;
					break;
			}
		}
	}

	/**
	 * "新游戏", "继续游戏" and "载入进度" release the menu images before passing control to the navigator.
	 * "主菜单" and "游戏菜单" only switch screens locally, and unknown strings do nothing.
	 */
	public void handleCommand(final String cmd) {
		if (cmd.equals("新游戏")) {
			this.releaseImages();
			navigator.handleCommand("新游戏");
		} else if (cmd.equals("继续游戏")) {
			this.releaseImages();
			navigator.handleCommand("继续游戏");
		} else if (cmd.equals("主菜单")) {
			// The save check is redone so that a save made during play enables row 1 of the main
			// menu.
			this.checkSaveData();
			menuCursor = 0;
			screenState = stateMainMenu;
		} else if (cmd.equals("游戏菜单")) {
			canSave = true;
			menuCursor = 0;
			screenState = stateGameMenu;
		} else if (cmd.equals("保存进度")) {
			navigator.handleCommand("保存进度");
		} else if (cmd.equals("载入进度")) {
			this.releaseImages();
			navigator.handleCommand("载入进度");
		} else if (cmd.equals("退出游戏")) {
			navigator.handleCommand("退出游戏");
		}
	}

	public boolean isSoundEnabled() {
		return soundEnabled;
	}

	/**
	 * Source x offsets in buttonImage: 0 is the left-corner button and 13 the right-corner one,
	 * both 13x14 at y 183. Direction 0 draws the left one, 1 the right one, and 2 draws both.
	 */
	private final void drawButton(final Graphics g, final int direction) {
		switch (direction) {
			case 0 :
				GameUtil.drawClippedImage(g, this.buttonImage, 5, 183, 0, 0, 13, 14);
				break;
			case 1 :
				GameUtil.drawClippedImage(g, this.buttonImage, 188, 183, 13, 0, 13, 14);
				break;
			case 2 :
				GameUtil.drawClippedImage(g, this.buttonImage, 5, 183, 0, 0, 13, 14);
				GameUtil.drawClippedImage(g, this.buttonImage, 188, 183, 13, 0, 13, 14);
				break;
		}
	}

	/**
	 * currentPage is 1-based. The up arrow (source x 39) shows after the first page, and the down
	 * arrow (source x 26) shows before the last. With 2 pages, page 1 shows only the down arrow
	 * and page 2 only the up arrow.
	 */
	private final void drawArrows(final Graphics g, final int currentPage,
	    final int numPages) {
		// up
		if (currentPage > 1) {
			GameUtil.drawClippedImage(g, this.buttonImage, 104, 183, 39, 0, 13, 14);
		}

		// down
		if (currentPage < numPages) {
			GameUtil.drawClippedImage(g, this.buttonImage, 104, 183, 26, 0, 13, 14);
		}
	}
}
