/*
 * Runs the menus of a 176×220 canvas game as a state machine covering the splash, main menu,
 * in-game menu, settings, paged help, high scores and info text. handleKey moves the cursor fields
 * (selection, optionIndex, helpPage, pageIndex) and changes state, and drawCurrentState reads
 * those same fields to choose which panel to draw. Commands that start or resume play go through
 * handleCommand, which drops most images before passing the command to the GameCanvas callback.
 * drawCurrentState reloads any null image before drawing. Settings and help store returnState, so
 * both the main menu and the in-game menu can open them and get control back.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MenuScreen {

  /**
   * State codes held in state. They are final fields with constant initializers, so they can serve
   * as case labels in the switches on state.
   */
  private final byte stateSplash = 1;
  private final byte stateMainMenu = 2;
  private final byte stateSettings = 3;
  private final byte stateHelp = 4;
  private final byte stateGameMenu = 5;
  private final byte stateScores = 6;
  private final byte stateInfo = 7;
  /**
   * Starts on the splash; 15 drawCurrentState calls or any key press moves on to the main menu.
   */
  private int state = 1; // current state
  /**
   * Cursor shared by the main menu (0–6) and the game menu (0–5). The "主菜单" and "游戏菜单" commands
   * reset it to 0 when switching between them.
   */
  private int selection; // current selected option
  private Image splashImage; // splash image
  /**
   * Panels are centred with these sizes, e.g. a 100-pixel-wide panel gets left = (176 - 100) / 2 =
   * 38.
   */
  private final int screenWidth = 176; // screen width
  private final int screenHeight = 220; // screen height
  private final Font font = GameUtil.smallFont; // drawing font
  /**
   * When false, main-menu navigation skips entry 1, the load-progress entry.
   */
  private boolean hasSave; // save exists flag
  /**
   * Cleared after a save so game-menu navigation skips entry 1. The "游戏菜单" command sets it again.
   */
  private boolean canSave = true; // save option enabled flag
  /**
   * Settings cursor: 0 means sound on, 1 means off. Confirm copies it into soundOn, and back
   * restores it from soundOn.
   */
  private int optionIndex; // option selection index
  private boolean soundOn = true; // sound on flag
  /**
   * False while choosing a help topic, true while reading the topic chosen by helpPage.
   */
  private boolean helpOpen = false; // help panel open flag
  /**
   * Help topic: 0 story, 1 game help, 2 controls.
   */
  private int helpPage = 0; // help page index
  /**
   * Fourteen lines, shown as two pages of seven.
   */
  private final String[] controlsTexts = { // controls text lines
      "T菜单操作", "上/下键：移动光标", "左软键/确定键：确定", "右软键：返回",
      "T游戏操作", "1键：主角左斜跳", "2/上键：主角跳起", "3键：主角右斜跳",
      "4/左键：左移主角", "5/确定键：攻击", "6/右键：右移主角", "9键：超级必杀",
      "#键：保存游戏", "左软键：调出菜单"
  };
  private final String[] storyTexts = { // story text lines
      "汉库斯热带丛林, 住", "着淳朴的贾克林人。", "小丫头蒂娅因误食了",
      "恶魔果实而拥有了惊", "人的臂力。但丛林中", "受外来陨石辐射，大",
      "片植物枯萎，蒂娅决", "定用自己的臂力将陨", "石搬离丛林，一场杀", "戮就此产生..."
  };
  /**
   * Fourteen lines, shown as two pages of seven.
   */
  private final String[] gameHelpTexts = { // game help texts
      "游戏中玩家利用暴风", "掌攻击丛林怪物。玩", "家需要巧妙地躲避丛",
      "林坑洼的陷阱洞穴，", "以及地刺，利用岩壁", "巧妙躲避敌人攻击！",
      "当能量条满后，可以", "发暴风洗礼必杀，吃", "丛林中果子可以加分",
      "打怪物也有机会掉果", "子、肉、钻石。果子", "可以加10分，肉可以", "加2点血，钻石加50", "分"
  };
  /**
   * Page within the open help topic; handleKey keeps it at 0 or 1, and confirming a topic resets
   * it to 0.
   */
  private int pageIndex = 0; // text page index
  private final int textTop = 30; // text block top Y
  private int infoPage = 0; // info text page index
  private GameCanvas callback; // parent callback
  /**
   * State that was current before settings or help opened. Leaving those screens restores it.
   */
  private int returnState; // state to return to
  private Image gameSelectImage; // game panel image
  private Image helpSelectImage; // help panel image
  private Image setSelectImage; // settings panel image
  private Image flagImage; // selection flag image
  private Image menuBackImage; // menu background image
  private Image menuSelectImage; // menu panel image
  /**
   * Sprite sheet of 13×14 cells: x 0 is the left button, x 13 the right button, x 26 and x 39 the
   * page arrows.
   */
  private Image buttonImage; // button (page arrows) image
  private int[] scores; // high scores
  /**
   * Counts draw calls while the splash is up.
   */
  private int splashTicks = 0; // splash tick counter

  public MenuScreen(GameCanvas callback) {
    this.callback = callback;
    // Loads every image, the splash included, and reads whether a save exists.
    gameSelectImage = GameUtil.loadImage("/images/gameSelect.png");
    splashImage = GameUtil.loadImage("/images/splash.png");
    setSelectImage = GameUtil.loadImage("/images/setSelect.png");
    helpSelectImage = GameUtil.loadImage("/images/helpSelect.png");
    flagImage = GameUtil.loadImage("/images/flag.png");
    menuBackImage = GameUtil.loadImage("/images/menuBack.png");
    menuSelectImage = GameUtil.loadImage("/images/menuSelect.png");
    buttonImage = GameUtil.loadImage("/images/button.png");
    loadSaveState();
  }

  // --- Resource management ---

  // Loads all required menu images if not already loaded
  private void loadImages() {
    // Restores the images that releaseImages nulled. drawCurrentState calls this first, so the
    // panels have their images when the menu returns after play.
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

  // Releases the menu images, except the background, to free memory
  private void releaseImages() {
    // The splash and background references are left untouched. loadImages must run before any
    // panel is drawn again.
    gameSelectImage = null;
    setSelectImage = null;
    helpSelectImage = null;
    flagImage = null;
    menuSelectImage = null;
    buttonImage = null;
  }

  // Checks whether saved progress exists
  private void loadSaveState() {
    // Reread on the "主菜单" command, so a save made during play enables the load entry.
    hasSave = new SaveManager().hasSave();
  }

  // --- Menu drawing ---

  // Draws the background and the flag beside the selected option
  private void drawFlag(Graphics g, int panelLeft, int startY,
      int itemSpacing, int itemCount, int selected) {
    // The background is drawn first, so the flag and the panel strips land on top of it. The flag
    // sits 15 pixels left of the panel; e.g. startY 24, spacing 21 and selected 3 put it at y 24 +
    // 63 = 87.
    drawBackground(g);
    g.drawImage(flagImage,
        panelLeft - 15,
        startY + (itemSpacing * selected), 0);
  }

  // Draws the menu background image
  public void drawBackground(Graphics g) {
    g.drawImage(menuBackImage, 0, 0, 0);
  }

  // Draws the main menu panel and flag
  private void drawMenuPanel(Graphics g, int left, int top) {
    // Rows are 21 pixels apart, and each is an 18-pixel strip cut from the sheet at y = i*18; row
    // 2 takes source y 36 and is drawn at top + 42.
    drawFlag(g, left, top + 4, 21, 7, selection);
    for (int i = 0; i < 7; i++) {
      GameUtil.drawClippedImage(g, menuSelectImage,
          left, top + i * 21,
          0, i * 18,
          menuSelectImage.getWidth(), 18);
    }
    drawArrows(g, 0);
  }

  // Draws the game panel and flag
  private void drawGamePanel(Graphics g, int left, int top) {
    // Strips are drawn 4 pixels above each row while the flag uses top, matching the main menu's
    // flag offset of top + 4.
    drawFlag(g, left, top, 21, 6, selection);
    for (int i = 0; i < 6; i++) {
      GameUtil.drawClippedImage(g, gameSelectImage,
          left, top + i * 21 - 4,
          0, i * 18,
          gameSelectImage.getWidth(), 18);
    }
    drawArrows(g, 0);
  }

  // Draws the settings panel and flag
  private void drawSetPanel(Graphics g, int left, int top) {
    // Two options 25 pixels apart; the flag follows optionIndex rather than selection.
    drawFlag(g, left, top, 25, 2, optionIndex);
    for (int i = 0; i < 2; i++) {
      GameUtil.drawClippedImage(g, setSelectImage,
          left, top + i * 25 - 4,
          0, i * 18,
          setSelectImage.getWidth(), 18);
    }
    g.setColor(268435455);
    drawArrows(g, 0);
  }

  // Draws the help panel or help pages
  private void drawHelpScreen(Graphics g) {
    if (!helpOpen) {
      // Centres the topic panel horizontally and places it 10 pixels above vertical centre.
      int panelLeft = (screenWidth - helpSelectImage.getWidth()) / 2;
      int panelTop = (screenHeight - helpSelectImage.getHeight()) / 2 - 10;
      drawHelpPanel(g, panelLeft, panelTop);
    } else {
      drawBackground(g);
      switch (helpPage) {
        case 0:
          drawStoryPage(g);
          break;
        case 1:
          drawGameHelpPage(g);
          break;
        case 2:
          drawControlsPage(g);
          break;
      }
    }
  }

  // Draws the help panel and flag
  private void drawHelpPanel(Graphics g, int left, int top) {
    // The flag follows helpPage; mode 2 draws both corner buttons.
    drawFlag(g, left, top, 21, 4, helpPage);
    for (int i = 0; i < 5; i++) {
      GameUtil.drawClippedImage(g, helpSelectImage,
          left, top + i * 21 - 4,
          0, i * 18,
          helpSelectImage.getWidth(), 18);
    }
    g.setColor(268435455);
    drawArrows(g, 2);
  }

  // Draws the story help page
  private void drawStoryPage(Graphics g) {
    drawBackground(g);
    // pageIndex picks a 7-line slice of the story. The page arrows get a 1-based page number out
    // of 2.
    switch (pageIndex) {
      case 0:
        GameUtil.drawTextBlock(g, storyTexts, 0, 7, textTop);
        break;
      case 1:
        GameUtil.drawTextBlock(g, storyTexts, 7, 14, textTop);
        break;
      case 2:
        GameUtil.drawTextBlock(g, storyTexts, 14, 21, textTop);
        break;
    }
    drawArrows(g, 1);
    // E.g. pageIndex 0 gives page 1 of 2, so only the next-page arrow is drawn.
    drawPageArrows(g, pageIndex + 1, 2);
  }

  // Draws the game help text page
  private void drawGameHelpPage(Graphics g) {
    drawBackground(g);
    switch (pageIndex) {
      case 0:
        GameUtil.drawTextBlock(g, gameHelpTexts, 0, 7, textTop);
        break;
      case 1:
        GameUtil.drawTextBlock(g, gameHelpTexts, 7, 14, textTop);
        break;
    }
    drawArrows(g, 1);
    drawPageArrows(g, pageIndex + 1, 2);
  }

  // Draws the controls help page
  private void drawControlsPage(Graphics g) {
    drawBackground(g);
    switch (pageIndex) {
      case 0:
        GameUtil.drawTextBlock(g, controlsTexts, 0, 7, textTop);
        break;
      case 1:
        GameUtil.drawTextBlock(g, controlsTexts, 7, 14, textTop);
        break;
    }
    drawArrows(g, 1);
    drawPageArrows(g, pageIndex + 1, 2);
  }

  // --- High scores ---

  // Loads high scores from save
  private void loadScores() {
    // Reloaded each time the scores screen is entered from the main menu.
    scores = new HighScores().getScores();
  }

  // Draws the high scores list
  private void drawScores(Graphics g, int left) {
    drawBackground(g);
    g.setColor(268435455);
    g.setFont(font);
    final int marginTop = 30;
    final int marginBottom = 30;
    // With 220 - 30 - 30 = 160, the spacing is 32, so row i sits at y 30 + 32i. The rank is drawn
    // at x = left and the score is right-aligned to end at 176 - left, i.e. 156 for left 20.
    int spacing = (screenHeight - marginTop - marginBottom) / 5;
    for (int i = 0; i < scores.length; i++) {
      String scoreText = Integer.toString(scores[i]);
      int textWidth = font.stringWidth(scoreText);
      g.drawString((i + 1) + ".", left,
          marginTop + spacing * i,
          0);
      g.drawString(scoreText,
          screenWidth - left - textWidth,
          marginTop + spacing * i,
          0);
    }
    drawArrows(g, 1);
  }

  // --- Main drawing dispatcher ---

  // Draws the current menu state
  public void drawCurrentState(Graphics g) {
    // Runs on every call, so images dropped by releaseImages are back before any panel is drawn.
    loadImages();
    switch (state) {
      case stateSplash:
        g.drawImage(splashImage, 0, 0, 0);
        // After 15 calls the splash image is dropped and the main menu takes over. loadImages
        // never reloads the splash, so it appears once.
        splashTicks++;
        if (splashTicks >= 15) {
          splashTicks = 0;
          splashImage = null;
          state = stateMainMenu;
        }
        break;
      case stateMainMenu:
        int menuLeft = (screenWidth - menuSelectImage.getWidth()) / 2;
        int menuTop = 20;
        drawMenuPanel(g, menuLeft, menuTop);
        break;
      case stateSettings:
        int setLeft = (screenWidth - setSelectImage.getWidth()) / 2;
        // Centres the settings panel and places it 15 pixels above vertical centre.
        int setTop = (screenHeight - setSelectImage.getHeight()) / 2 - 15;
        drawSetPanel(g, setLeft, setTop);
        break;
      case stateHelp:
        drawHelpScreen(g);
        break;
      case stateGameMenu:
        int gameLeft = (screenWidth - gameSelectImage.getWidth()) / 2;
        int gameTop = 40;
        drawGamePanel(g, gameLeft, gameTop);
        break;
      case stateScores:
        drawScores(g, 20);
        break;
      case stateInfo:
        drawInfoScreen(g);
        break;
    }
  }

  // Draws the info text pages
  private void drawInfoScreen(Graphics g) {
    drawBackground(g);
    // Info text comes from GameUtil.contactInfo in pages of 8 lines.
    final int pageSize = 8;
    switch (infoPage) {
      case 0:
        GameUtil.drawTextBlock(g, GameUtil.contactInfo, 0, pageSize, textTop);
        break;
      case 1:
        GameUtil.drawTextBlock(g, GameUtil.contactInfo, pageSize, pageSize * 2, textTop);
        break;
    }
    drawArrows(g, 1);
  }

  // --- Input handling ---

  // Handles keypad input for menu navigation
  public void handleKey(int key) {
    // Any key leaves the splash. Returning here stops that key from also being handled as
    // navigation or confirm.
    if (state == stateSplash) {
      splashImage = null;
      state = stateMainMenu;
      callback.updateMusic();
      return;
    }

    switch (state) {
      case stateMainMenu:
        switch (key) {
          case Canvas.UP:
            // From entry 2 with no save, UP jumps to 0, skipping entry 1. Otherwise (selection +
            // 6) % 7 steps back with wrap-around, e.g. 0 becomes 6.
            if (selection == 2 && !hasSave) {
              selection = 0;
            } else {
              selection = (selection + 6) % 7;
            }
            break;
          case Canvas.DOWN:
            // From entry 0 with no save, DOWN jumps to 2, skipping entry 1.
            if (selection == 0 && !hasSave) {
              selection = 2;
            } else {
              selection = (selection + 1) % 7;
            }
            break;
        }
        break;
      case stateSettings:
        switch (key) {
          case Canvas.UP:
            // With two options, adding 1 mod 2 toggles, so UP and DOWN act the same.
            optionIndex = (optionIndex + 1) % 2;
            break;
          case Canvas.DOWN:
            optionIndex = (optionIndex + 1) % 2;
            break;
        }
        break;
      case stateHelp:
        if (!helpOpen) {
          switch (key) {
            case Canvas.UP:
              // (helpPage + 2) % 3 steps back with wrap-around, e.g. 0 becomes 2.
              helpPage = (helpPage + 2) % 3;
              break;
            case Canvas.DOWN:
              helpPage = (helpPage + 1) % 3;
              break;
          }
        } else {
          // Inside an open topic, UP and DOWN move pageIndex within 0..1 without wrapping.
          switch (helpPage) {
            case 0:
            case 1:
              switch (key) {
                case Canvas.UP:
                  if (pageIndex > 0) {
                    pageIndex--;
                  }
                  break;
                case Canvas.DOWN:
                  if (pageIndex < 1) {
                    pageIndex++;
                  }
                  break;
              }
              break;
            case 2:
              switch (key) {
                case Canvas.UP:
                  if (pageIndex > 0) {
                    pageIndex--;
                  }
                  break;
                case Canvas.DOWN:
                  if (pageIndex < 1) {
                    pageIndex++;
                  }
                  break;
              }
              break;
          }
        }
        break;
      case stateGameMenu:
        switch (key) {
          case Canvas.UP:
            // Same skip of entry 1 as the main menu, keyed on canSave. (selection + 5) % 6 wraps 0
            // to 5.
            if (!canSave && selection == 2) {
              selection = 0;
            } else {
              selection = (selection + 5) % 6;
            }
            break;
          case Canvas.DOWN:
            if (!canSave && selection == 0) {
              selection = 2;
            } else {
              selection = (selection + 1) % 6;
            }
            break;
        }
        break;
    }

    // Confirm selection
    if (Canvas.FIRE == key || key == -6) {
      switch (state) {
        case stateMainMenu:
          switch (selection) {
            case 0:
              handleCommand("新游戏");
              break;
            case 1:
              handleCommand("载入进度");
              break;
            case 2:
              // Records the main menu so leaving settings returns there.
              returnState = state;
              state = stateSettings;
              break;
            case 3:
              returnState = state;
              state = stateHelp;
              break;
            case 4:
              loadScores();
              state = stateScores;
              break;
            case 5:
              this.infoPage = 0;
              state = stateInfo;
              break;
            case 6:
              handleCommand("退出游戏");
              break;
          }
          break;
        case stateSettings:
          // soundOn is set before updateMusic is called, and then the previous state is restored.
          if (optionIndex == 0) {
            soundOn = true;
          } else {
            soundOn = false;
          }
          callback.updateMusic();
          state = returnState;
          break;
        case stateHelp:
          // Confirm opens the chosen topic at its first page; while a topic is already open it
          // does nothing.
          if (!helpOpen) {
            pageIndex = 0;
            helpOpen = true;
          }
          break;
        case stateGameMenu:
          switch (selection) {
            case 0:
              handleCommand("继续游戏");
              break;
            case 1:
              // Clears canSave and resets the cursor before forwarding the save, so the save entry
              // is skipped until the "游戏菜单" command runs again.
              canSave = false;
              selection = 0;
              handleCommand("保存进度");
              break;
            case 2:
              returnState = state;
              state = stateSettings;
              break;
            case 3:
              returnState = state;
              state = stateHelp;
              break;
            case 4:
              handleCommand("主菜单");
              break;
            case 5:
              handleCommand("退出游戏");
              break;
          }
          break;
      }
    }

    // Back handling
    if (key == -7) {
      switch (state) {
        case stateSettings:
          // Discards unconfirmed cursor moves by setting optionIndex back from soundOn.
          if (soundOn) {
            optionIndex = 0;
          } else {
            optionIndex = 1;
          }
          state = returnState;
          break;
        case stateHelp:
          // Back from an open topic returns to the topic list. Back from the list resets helpPage
          // and restores returnState.
          if (helpOpen) {
            helpOpen = false;
          } else {
            helpPage = 0;
            state = returnState;
          }
          break;
        case stateScores:
          // Scores and info always go back to the main menu, because only that menu opens them.
          state = stateMainMenu;
          break;
        case stateInfo:
          state = stateMainMenu;
          break;
      }
    }
  }

  // Handles menu commands and state transitions
  public void handleCommand(String cmd) {
    // Commands that hand control to the game release images first. "主菜单" and "游戏菜单" only change
    // local state, and the others are forwarded to the callback.
    if (cmd.equals("新游戏")) {
      releaseImages();
      callback.handleCommand("新游戏");
    } else if (cmd.equals("继续游戏")) {
      releaseImages();
      callback.handleCommand("继续游戏");
    } else if (cmd.equals("主菜单")) {
      // Rereads hasSave before showing the main menu with the cursor on entry 0.
      loadSaveState();
      selection = 0;
      state = stateMainMenu;
    } else if (cmd.equals("游戏菜单")) {
      // Entering the game menu enables the save entry again.
      canSave = true;
      selection = 0;
      state = stateGameMenu;
    } else if (cmd.equals("保存进度")) {
      callback.handleCommand("保存进度");
    } else if (cmd.equals("载入进度")) {
      releaseImages();
      callback.handleCommand("载入进度");
    } else if (cmd.equals("退出游戏")) {
      callback.handleCommand("退出游戏");
    }
  }

  // Returns true if sound is enabled
  public boolean isSoundOn() {
    return soundOn;
  }

  // --- Helper drawing methods ---

  // Draws the corner buttons (mode: 0=left, 1=right, 2=both)
  private final void drawArrows(Graphics g, int mode) {
    switch (mode) {
      case 0:
        // Buttons sit at y 195, x 5 on the left and x 156 on the right, using the sheet cells at x
        // 0 and x 13.
        GameUtil.drawClippedImage(g, buttonImage, 5, 195, 0, 0, 13, 14);
        break;
      case 1:
        GameUtil.drawClippedImage(g, buttonImage, 156, 195, 13, 0, 13, 14);
        break;
      case 2:
        GameUtil.drawClippedImage(g, buttonImage, 5, 195, 0, 0, 13, 14);
        GameUtil.drawClippedImage(g, buttonImage, 156, 195, 13, 0, 13, 14);
        break;
    }
  }

  // Draws arrows for page navigation
  private final void drawPageArrows(Graphics g, int currentPage, int totalPages) {
    // Both page arrows are drawn at x 88: the cell at x 39 when there is a previous page, and the
    // cell at x 26 when there is a next one. With 2 pages only one of them is ever shown.
    if (currentPage > 1) {
      GameUtil.drawClippedImage(g, buttonImage, 88, 195, 39, 0, 13, 14);
    }
    if (currentPage < totalPages) {
      GameUtil.drawClippedImage(g, buttonImage, 88, 195, 26, 0, 13, 14);
    }
  }
}
