/*
 * Runs the game screen as a state machine driven by paint: runLoop repaints at most about ten
 * times a second, and each paint draws the current state and may move it on, for example from the
 * win banner to the next-stage dialog or to game over. The loading state builds or resets the
 * player, level, obstacles, effects, backdrop and pickups one step per frame, and the game state
 * then layers them in a fixed order. Keys, dialog answers and menu commands change state through
 * handleCommand or direct assignment, and saveState and loadState stream the counters and every
 * layer in one matching order.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas
{
	public final int screenWidth = 176;
	public final int screenHeight = 220;
	public final int listWidth = 170;
	public final int listHeight = 170;
	// 敌人的地面线
	public final int oy = 158;

	private final byte stateStart = 0;
	private final byte stateLoading = 1;
	public final byte stateGame = 3;
	private final byte stateWin = 5;
	private final byte stateRetry = 7;
	private final byte stateGameOver = 8;
	private final byte stateEnd = 9;
	
	/**
	 * Holds one of the state constants above; paint draws each of them, while keyPressed reacts
	 * only in the start and game states.
	 */
	public byte state;
	public int stage;
	public int lives;
	public int score;
	public int energy;
	private boolean musicPlaying;
	private MenuScreen menuScreen;
	
	private MessageBox messageBox;
	
	/**
	 * 玩家
	 */
	public Player player;

	/**
	 * 关卡管理类
	 */
	public Stage level;

	public int fullEnergyCount = 0;

	public EffectManager effects;

	public ObstacleManager obstacles;
	
	/**
	 * 背景层
	 */
	public Backdrop backdrop;
	
	/**
	 * 道具层
	 */
	public PickupManager items;

	private final Font font;
	
	/**
	 * Counts painted frames in the win, retry, game-over and end states; each resets it to 0 when
	 * its wait ends, so the next timed state starts from zero.
	 */
	private int frameCounter;
	
	private Image gameOverImage;
	
	private MusicPlayer music;

	/**
	 * 是否载入保存的进度
	 */
	private boolean hasSave;

	/**
	 * 显示“载入中"的步骤
	 */
	private int loadStep; 
	
	/**
	 * 记录第一次加载，很多资源都只初始化一次
	 */
	private boolean firstLoad;
	
	/**
	 * 对话框
	 */
	private Dialog dialog = new Dialog(this);

	/**
	 * Set by flashScreen and cleared in the same game frame that paints the screen red, so the
	 * flash lasts one frame.
	 */
	private boolean flashRed = false;
	
	/**
	 * Written by hideNotify and showNotify and read by the loop in runLoop, which skips drawing
	 * while it is false; volatile so the loop sees a change made from another thread.
	 */
	private volatile boolean active = true;
	
	private boolean exitRequested;
	
	private boolean showingMessage = false;

	public boolean showLogo = false;

	public GameCanvas()
	{
		font = GameUtil.smallFont;

		// 全屏
		setFullScreenMode(true);

		// 音乐
		initMusic();
		
		menuScreen = new MenuScreen(this);
		
		Actor.register(this);
		
		firstLoad = true;
		
		state = stateStart;
	}

	/**
	 * Writes stage, lives, score and energy, then each layer's own data; loadState reads in
	 * exactly this order, so a new field must go at the same place in both. A failure on the four
	 * ints is only printed and the layer saves still run.
	 */
	public final void saveState(DataOutputStream output)
	{
		try
		{
			// ----- 记录当前保存对象 -----
			// 当前关卡
			output.writeInt(stage);

			// 剩余生命
			output.writeInt(lives);

			// 分数
			output.writeInt(score);

			// 能量
			output.writeInt(energy);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		player.saveState(output);
		level.save(output);
		obstacles.save(output);
		effects.save(output);
		backdrop.save(output);
		items.save(output);
	}
	
	/**
	 * Reads back what saveState wrote, in the same order; player, level, obstacles, effects,
	 * backdrop and items must already exist, since their load methods are called directly.
	 */
	public final void loadState(DataInputStream input)
	{
		try
		{
			stage = input.readInt();
			lives = input.readInt();
			score= input.readInt();
			energy = input.readInt();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		player.loadState(input);
		level.load(input);
		obstacles.load(input);
		effects.load(input);
		backdrop.load(input);
		items.load(input);
	}
	
	/**
	 * 音乐初始化
	 */
	private void initMusic()
	{
		music = new MusicPlayer();
		music.load("/start.mid");
		music.setLoop(-1);
	}
	
	/**
	 * 恢复并播放音乐
	 */
	public final void resumeMusic()
	{
		// musicPlaying mirrors the menu sound setting, so with sound off nothing starts; the
		// isPlaying check avoids calling play on a track that is already running.
		if (!musicPlaying) return;
		if (music.isPlaying()) return;
		music.play();
	}
	
	/**
	 * 根据flag重新播放音乐
	 */
	public final void updateMusic()
	{
		updateMusicFlag();
		// Re-reads the sound setting first, so turning sound off in the menu pauses the track and
		// turning it on resumes it.
		if (!musicPlaying) music.pause();
		else resumeMusic();
	}
	
	/**
	 * 停止音乐
	 */
	private final void pauseMusic()
	{
		if (!musicPlaying) return;
		music.pause();
	}

	/**
	 * 更新音乐flag
	 */
	private final void updateMusicFlag()
	{
		musicPlaying = menuScreen.isSoundOn();
	}
	
	/**
	 * With load false a new run starts at stage 1 with 3 lives, score 0 and energy 0; with load
	 * true the counters are left for the save to fill in loading step 1.
	 */
	public void setLoadMode(boolean load)
	{
		hasSave = load;
		
		if (!hasSave)
		{
			lives = 3;
			score = 0;
			stage = 1;
			energy = 0;
		}

		// 转换为loading状态
		state = stateLoading;
	}
	
	/**
	 * 载入游戏 
	 */
	private void drawLoading(/** 传入的图形上下文 */
	                         Graphics g,
	                         /** loading矩形的y坐标 */
	                         int y)
	{
		// The white track is 96 px wide and the red fill grows as loadStep * 96 / 10, so step 5
		// fills 48 px.
		menuScreen.drawBackground(g);
		
		g.setColor(0xffffff);
		g.fillRect(40, y, 96, 5);
		g.setColor(0xff0000);
		g.fillRect(40, y, loadStep * 96 / 10, 5);
		g.setFont(font);
		g.drawString("载入中...",(screenWidth - font.stringWidth("载入中...")) / 2, 
				y - font.getHeight(), 
				0);
		
		// Each frame runs one step and then increments loadStep, so a full load takes eleven
		// frames; a step with no case, such as 6, only advances the bar.
		switch (loadStep)
		{
			// Objects are created only on the first load and merely reset on later ones; the save
			// is read in step 1, before steps 2 to 9 reach the layers.
			case 0: if (firstLoad) messageBox = new MessageBox(this); break;
			// 如果在启动时，系统有记录的游戏进度，那么在此完成 载入 操作
			case 1: if (hasSave) new SaveManager().loadGame(this); break;
			// 载入关卡
			case 2: if (firstLoad) level = new Stage(this); 
			        level.loadLevel(); break;
			case 3: if (firstLoad) player = new Player(); 
					player.reset(); break;
			case 4: if (firstLoad) effects = new EffectManager(this); 
					effects.clear(); break;
			case 5: if (firstLoad) obstacles = new ObstacleManager(this); 
					obstacles.populate(); break;
			case 7: if (firstLoad) backdrop = new Backdrop(); 
					backdrop.clear(); break;
			case 8: updateMusicFlag(); break;
			case 9: if (firstLoad) items = new PickupManager(this); 
					items.loadLevelPickups(); break;
			case 10: 
					// Set to -1 so the increment below leaves loadStep at 0 and the next entry
					// into loading starts again from the first step.
					loadStep = -1;
					
					if (hasSave)
					{
						// 将存档记录重置
						new SaveManager().resetSave(this);
						// Cleared so a later load, such as the next stage after a win, does not
						// read the save again.
						hasSave = false;
						
						state = stateGame;
					}
					else
						// 如果是重新开始，进入游戏主界面
						state = stateGame;
					
					resumeMusic();
					
					firstLoad = false;
					break;
		}

		loadStep++;
	}

	/**
	 * 主角死亡后继续，重置各层
	 */
	private void reviveAll()
	{
		// Resets the same layers in the same order as loading steps 2 to 9, but all in one call.
		player.reset();
		level.loadLevel();
		effects.clear();
		obstacles.populate();
		backdrop.clear();
		items.loadLevelPickups();
	}

	// 绘制主界面
	public void paint(Graphics g)
	{
		// The logo covers every state while runLoop holds showLogo; the image is loaded again on
		// each paint of this branch.
		if (showLogo)
		{
			Image img = GameUtil.loadImage("/logo1.png");
			
			g.setColor(0xffffff);
			g.fillRect(0, 0, screenWidth, screenHeight);
			
			g.drawImage(img, 88, 110, Graphics.HCENTER | Graphics.VCENTER);
			
			return;
		}
		
		// An open dialog replaces the whole screen, so the state below is neither drawn nor
		// advanced, and its frame counter stops, until the dialog closes.
		if (dialog.isOpen())
		{
			dialog.draw(g);
			
			return;
		}

		switch (state)
		{
			case stateStart: 
				menuScreen.drawCurrentState(g);
				if (showingMessage)
					messageBox.paintMessage(g);
				break;
			case stateLoading: drawLoading(g, screenHeight - 34); break;
			case stateGame:
				// Layers draw back to front: background, pickups, obstacles, player, effects,
				// backdrop, then the HUD; updatePlayerState and onPlayerReset run inside paint, so
				// play advances once per painted frame.
				level.renderBackground(g);
				items.renderPickups(g);
				obstacles.render(g);
				player.render(g);
				effects.render(g, player);
				backdrop.render(g);
				level.renderHud(g);
				level.updatePlayerState(player);
				// 角色复活
				level.onPlayerReset(player);
				if (flashRed)
				{
					flashRed = false;
					// 屏幕变红效果
					g.setColor(0xff0000);
					g.fillRect(0, 0, screenWidth, screenHeight);
				}
				if (showingMessage)
				{
					messageBox.paintMessage(g);
				}
				if (!dialog.isOpen())
				{
					dialog.drawOverlay(g);
				}
				break;
			case stateWin:
				level.renderBackground(g);
				items.renderPickups(g);
				obstacles.render(g);
				player.render(g);
				effects.render(g, player);
				backdrop.render(g);
				level.renderHud(g);
				level.updatePlayerState(player);
				// 绘制win文本
				g.setColor(0xff0000);
				g.setFont(font);
				g.drawString("恭喜过关", (screenWidth - font.stringWidth("恭喜过关")) / 2, 100, 
						0);
				++frameCounter;
				player.blinkTimer += 10;
				// After 26 frames (the test is > 25), stage 3 ends the run in stateGameOver; any
				// other stage asks through dialog "01" whether to go on.
				if (frameCounter > 25)
				{
					frameCounter = 0;
					if (stage == 3)
					{
						state = stateGameOver;
					}
					else
					{
						// 询问玩家是否下一章
						dialog.open("01");
					}
				}
				break;
			// Entered from loseLife and drawn without the player; after 21 frames a player with no
			// lives left gets dialog "07", otherwise play resumes.
			case stateRetry:
				level.renderBackground(g);
				items.renderPickups(g);
				obstacles.render(g);
				effects.render(g, player);
				backdrop.render(g);
				level.renderHud(g);
				++frameCounter;
				if (frameCounter > 20)
				{
					if (lives <= 0)
					{
						dialog.open("07");
					}
					else
					{
						state = stateGame;
					}
					frameCounter = 0;
				}
			break;
			case stateGameOver:
				level.renderBackground(g);
				items.renderPickups(g);
				obstacles.render(g);
				player.render(g);
				effects.render(g, player);
				backdrop.render(g);
				level.renderHud(g);
				level.updatePlayerState(player);
				// Loaded on first use and dropped when the wait ends; stateGameOver shows the top
				// 52-pixel band of this image, stateEnd the band starting at row 52.
				if (gameOverImage == null)
				{
					gameOverImage = GameUtil.loadImage("/images/over.png");
				}
				// game over形象，显示效果
				GameUtil.drawClippedImage(g, gameOverImage, 
						(screenWidth - gameOverImage.getWidth()) / 2, 
						70, 0, 0, gameOverImage.getWidth(), 52);
				frameCounter++;
				if (frameCounter > 25)
				{
					frameCounter = 0;
					gameOverImage = null;
					// 跳到菜单项
					handleCommand("主菜单");
				}
				break;
			case stateEnd:
				level.renderBackground(g);
				items.renderPickups(g);
				obstacles.render(g);
				effects.render(g, player);
				backdrop.render(g);
				level.renderHud(g);
				level.updatePlayerState(player);
				if (gameOverImage == null)
				{
					gameOverImage = GameUtil.loadImage("/images/over.png");
				}
				// game over形象，显示效果
				GameUtil.drawClippedImage(g, gameOverImage, 
						(screenWidth - gameOverImage.getWidth()) / 2, 
						70, 0, 52, gameOverImage.getWidth(), 52);
				frameCounter++;
				if (frameCounter > 25)
				{
					frameCounter = 0;
					gameOverImage = null;
					// 跳到菜单项
					handleCommand("主菜单");
				}
			break;
		}
	}

	public final void showWin()
	{
		state = stateWin;
	}
	
	/**
	 * Only the fifth entry is compared and replaced: with scores {90,80,70,60,50}, a score of 55
	 * turns the last entry into 55, while 50 or less saves nothing; the table needs at least five
	 * entries.
	 */
	private final void updateHighScore()
	{
		HighScores hs = new HighScores();
		int scores[] = hs.getScores();
		if (scores[4] < score)
		{
			scores[4] = score;
			hs.save(scores);
		}
	}

	/** 对话框确定点击*/
	public void handleDialogYes()
	{
		String str = dialog.getCode();

		// On "07" the state stays stateRetry, so once the dialog closes the retry branch in paint
		// sees lives above 0 and returns to stateGame after 21 more frames.
		if (str != null && dialog.getState() == 1)
		{
			if (str.equals("01"))
			{
				// 下一关
				stage++;
				state = stateLoading;
				dialog.close();
			}else if (str.equals("07")) {
				// 再来一局
				if (state == stateRetry) {
					player.respawn();
				}
				lives++;
				dialog.close();
			}
		}
	}

	// 选择No
	public void handleDialogNo()
	{
		String str = dialog.getCode();

		// No on "01" leaves for the main menu; No on "07" goes there only when no lives remain,
		// otherwise play resumes.
		if (str != null && str.equals("01"))
		{
			// 返回开始菜单
			handleCommand("主菜单");
			dialog.close();
		}else if (str != null && str.equals("07")) {
			// 返回开始菜单， 再来一局 No
			if (lives <= 0)
			{
				handleCommand("主菜单");
				dialog.close();
			}
			else
			{
				state = stateGame;
				dialog.close();
			}
		}
	}

	// 键盘事件
	public void keyPressed(int keyCode)
	{
		keyCode = mapKeyCode(keyCode);

		// A dialog that cannot be dismissed takes every key, so menu and game keys do nothing
		// while it shows.
		if (dialog.isOpen()
				&& !dialog.canDismiss())
		{
			dialog.handleKey(keyCode);
			
			return;
		}

		switch (state)
		{
			case stateStart:
				// 游戏开始界面，按键操作 上下左右
				if (showingMessage)
				{
					showingMessage = false;
				}
				else
					menuScreen.handleKey(keyCode);
				break;

			case stateGame:
				// While a message shows, the first key only hides it and is not passed on.
				if (showingMessage)
				{
					showingMessage = false;
				}
				else
				{
					switch (keyCode)
					{
					case '#':
						// 保存记录
					    handleCommand("保存进度");
						break;
					case -6:
						// 返回菜单，左软键
						handleCommand("游戏菜单");
						break;
					case KEY_NUM7:
						// KEY_NUM7 reaches the dialog only while the dialog is closed.
						if (!dialog.isOpen()) {
							dialog.handleKey(keyCode);
						}
						break;
					default:
						player.onKeyPressed(keyCode);
					}
				}
				break;
		}
	}

	public void keyReleased(int keyCode)
	{
		// Releases reach the player only in stateGame.
		keyCode = mapKeyCode(keyCode);

		// 起跳的button按放
		if (state == stateGame) player.onKeyReleased(keyCode);
	}

	/**
	 * 数字键、#和软键保持原值，其余按键转换为游戏动作
	 */
	private final int mapKeyCode(int keyCode)
	{
		// Digit keys, '#' and the soft keys -6 and -7 keep their raw codes so the switch in
		// keyPressed can match them. All other keys become game actions before they reach the
		// player.
		if ((keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9) || keyCode == '#') return keyCode;
		// 软键
		if (keyCode == -6 ||
		    keyCode == -7) return keyCode;

		// 一般情况下键盘都跑到这里来了
		return getGameAction(keyCode);
	}

	/**
	 * Commands arrive as the menu's display strings; a string with no branch changes nothing, and
	 * both menu commands release the level images before switching to stateStart.
	 */
	public final void handleCommand(String str)
	{
		// 返回开始界面
		if (str.equals("主菜单"))
		{
			// 释放关卡图片资源
			if (level != null) level.releaseImages();
			// Runs only on the way to the main menu, not the in-game menu, so pausing records no
			// score.
			updateHighScore();
			state = stateStart;
			menuScreen.handleCommand("主菜单");
		}else if (str.equals("游戏菜单"))
		{
			if (level != null) level.releaseImages();
			state = stateStart;
			menuScreen.handleCommand("游戏菜单");
		}
		else if (str.equals("保存进度"))
		{
			showSaveProgress();
		}
		else if (str.equals("保存进度返回"))
		{
			showingMessage = false;
		}
		else if (str.equals("新游戏"))
		{
			setLoadMode(false);
		}
		else if (str.equals("继续游戏"))
		{
			updateMusicFlag();
			// 继续原进度
			state = stateGame;
		}
		else if (str.equals("主角死亡继续"))
		{
			// Only this command rebuilds every layer; "继续游戏" and "开始游戏" return to stateGame with
			// the layers as they were.
			reviveAll();
			state = stateGame;
		}else if (str.equals("开始游戏"))
		{
			state = stateGame;
		}else if (str.equals("保存进度"))
		{
			showSaveProgress();
		}else if (str.equals("载入进度"))
		{
			setLoadMode(true);
		}else if (str.equals("游戏结束"))
		{
			state = stateEnd;
		}else if (str.equals("退出游戏"))
		{
			// Ends the while loop in runLoop at its next check.
			exitRequested = true;
			pauseMusic();
		}
	}

	public void flashScreen()
	{
		flashRed = true;
	}
	
	public void loseLife()
	{
		// 丢失一个生命
		lives--;

		// 做出反映
		state = stateRetry;
	}

	/** 显示保存进度*/
	private final void showSaveProgress()
	{
		// The save is written before the message is set up, and the save image then shows until a
		// key in the start or game state hides it.
		new SaveManager().saveProgress(this);
		messageBox.setMessageType(MessageBox.typeSave);
		showingMessage = true;
	}

	public void hideNotify()
	{
		pauseGame();
	}

	public void showNotify()
	{
		resumeGame();
	}
	
	/**
	 * 暂停游戏
	 */
	private void pauseGame()
	{
		// 暂停音乐
		active = false;
		pauseMusic();
		// Leaving the screen mid-game passes key 0 to onKeyReleased and drops to the in-game menu
		// instead of continuing play.
		if (state == stateGame)
		{
			// 设置按键放开
			player.onKeyReleased(0);
			if (state == stateGame)
			{
				showingMessage = false;
				handleCommand("游戏菜单");
			}
		}
	}
	
	private void resumeGame()
	{
		// Only after a pause does it reopen the game menu and recheck the sound setting.
		if (!active)
		{
			if (state == stateGame)
			{
				showingMessage = false;
				handleCommand("游戏菜单");
			}
				
			updateMusic();
		}
		
		active = true;
	}

	public boolean runLoop()
	{
		showLogo = true;
		
		// 显示logo 1s
		repaint();
		
		try
		{
			Thread.sleep(1000);
		}
		catch (Exception e)
		{

		}
		
		showLogo = false;
		
		active = true;
		
		while (!exitRequested)
		{
			if (!active) continue;

			long now = System.currentTimeMillis();
			// serviceRepaints waits until paint has run, so the measured time covers the frame's
			// drawing and logic; a 30 ms frame is followed by a 70 ms sleep, keeping frames at
			// least 100 ms apart.
			repaint();
			serviceRepaints();
			now = System.currentTimeMillis() - now;
			
			// 如果太快了，就刷慢点
			if (now < 100)
			{
				try
				{
					Thread.sleep(100 - now);
				}
				catch (Exception e) {}
			}
		}
		
		return exitRequested;
	}
}
