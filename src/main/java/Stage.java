/*
 * Draws a side-scrolling level and answers whether the player stands on ground or on a wall.
 * loadLevel picks the background, ground, hole and wall images and the scenery table for
 * game.stage, and resets cameraX. Each frame, renderBackground eases cameraX toward a target taken
 * from the player's position and facing, clamps it, and draws the background, the tiled ground and
 * the scenery, while renderHud draws lives, energy, health and score. Scenery rows are { x, y,
 * type }: renderScenery draws type 1 as a hole, 2 as a wall, 3 as grass, 4 as a flower, 5 and 6 as
 * stones, 7 as a tree, and 8 and 9 as bubbles, and the collision methods read types 1 and 2 from
 * the same table. save and load persist only cameraX.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Stage
{
  /**
   * The ground line, where the heroine stands. The templates copy its value when a Stage is
   * built.
   */
  public static int groundY = 170;

  /**
   * The background, ground, hole and wall images are set per stage by loadLevel; the images below
   * them are shared ones filled by loadImages.
   */
  private Image    backImage;
  private Image    groundImage;
  private Image    holeImage;
  private Image    wallImage;
  private Image    flowerImage;
  private Image    headImage;
  private Image    energyImage;
  private Image    grassImage;
  private Image    stoneImage1;
  private Image    stoneImage2;
  private Image    treeImage;
  private Image    bubbleImage;

  private Image    bloodImage;
  private Image    lifeImage;
  private Image    moonImage;

  /**
   * numberImage is static, so one copy serves every Stage and the static drawNumber, and
   * releaseImages on any instance clears it for all of them.
   */
  private static Image    numberImage;

  private GameCanvas   game;
  /**
   * cameraX is the world x of the screen's left edge; toScreenX and renderScenery subtract it.
   */
  public  int      cameraX;

  /**
   * Holds whichever template loadLevel picked. renderScenery and the collision methods read
   * scenery.length, so loadLevel must have run with stage 1 to 3 before either is used.
   */
  public  int[][]  scenery; /* 0-X 1-Y 2-type */

  
  /**
   * Hole rows 29 apart join into one pit, e.g. 445 to 677 in nine steps. Walls are drawn with
   * their top at y - 17, so decorations at groundY - 17 sit on a wall placed at groundY, and those
   * at groundY - 34 sit on a wall at groundY - 17. Bubbles start at groundY + 40, below the ground
   * line.
   */
  private final int [][] levelTemplate1 = {
  /*{ x,y0,num}*/
    {  445,  groundY,  1 },
    {  474,  groundY,  1 },
    {  503,  groundY,  1 },
    {  532,  groundY,  1 },
    {  561,  groundY,  1 },
    {  590,  groundY,  1 },
    {  619,  groundY,  1 },
    {  648,  groundY,  1 },
    {  677,  groundY,  1 },
    { 1080,  groundY,  1 },
    { 1109,  groundY,  1 },
    { 1138,  groundY,  1 },
    { 1167,  groundY,  1 },
    { 1196,  groundY,  1 },
    { 1225,  groundY,  1 },
    { 1254,  groundY,  1 },
    { 1283,  groundY,  1 },
    { 1312,  groundY,  1 },
    { 1341,  groundY,  1 },
    { 1370,  groundY,  1 },
    { 1770,  groundY,  1 },
    { 1799,  groundY,  1 },
    { 1895,  groundY,  1 },
    { 1985,  groundY,  1 },
    { 2080,  groundY,  1 },
    

    {   0,  85,  2 },
    { 125,  groundY,  2 },
    { 171,  groundY,  2 },
    { 217,  groundY,  2 },
    { 263,  groundY,  2 },
    { 309,  groundY,  2 },
    { 355,  groundY,  2 },
    
    
    { 185,  groundY - 17,  2 },
    { 231,  groundY - 17,  2 },
    { 277,  groundY - 17,  2 },
    { 323,  groundY - 17,  2 },
    
    { 455,  126,  2 },
    { 495,  85,  2 },
    { 565,  102,  2 },
    
    { 635,  136,  2 },
    { 870,  136,  2 },
    { 945,  102,  2 },
    { 1020,  102,  2 },
    { 1080,  136,  2 },
    { 1126,  136,  2 },
    { 1172,  136,  2 },
    { 1240,  102,  2 },
    { 1286,  102,  2 },
    { 1332,  102,  2 },
    
    { 1430,  102,  2 },
    { 1500,  68,  2 },
    { 1580,  102,  2 },
    
    { 1675,  129,  2 },
    { 1730,  85,  2 },
    { 1776,  85,  2 },
    { 1822,  85,  2 },
    
    { 1890,  129,  2 },
    { 1940,  102,  2 },
    { 2015,  102,  2 },
    { 2061,  102,  2 },
    
    { 2110,  129,  2 },
   
   
    {   40,  groundY,  6 }, /* <<<<< flower start*/
    {   35,  groundY,  3 },
    {   75,  groundY,  4 },
    {  100,  groundY,  3 },
    
    { 140,  groundY - 17,  3 },
    { 155,  groundY - 17,  4 },
    
    { 225,  groundY - 17,  3 },
    { 265,  groundY - 17,  4 },
    { 270,  groundY - 17,  3 },
    { 330,  groundY - 17,  3 },
    
    { 220,  groundY - 34,  5 },
    { 260,  groundY - 34,  6 },
    { 260,  groundY - 34,  3 },
    { 275,  groundY - 34,  3 },     /* <<<<< flower end*/
    
    { 755,  groundY - 20,  6 },
    { 740,  groundY,  6 },
    { 770,  groundY,  6 },
    
    { 735,  groundY,  3 },
    { 750,  groundY,  4 },
    { 780,  groundY,  3 },
    { 795,  groundY,  4 },
    
    
    { 1130,  119,  5 },
    { 1125,  119,  3 },
    { 1170,  119,  4 },
    { 1170,  119,  3 },
    
    { 1250,  85,  5 },
    { 1250,  85,  3 },
    { 1300,  85,  3 },
    
    
    { 1520,  groundY,  5 },
    { 1560,  groundY,  5 },
    { 1520,  groundY,  3 },
    { 1540,  groundY,  3 },
    
    { 1600,  groundY,  3 },
    { 1615,  groundY,  4 },
    
    
    { 2180,  groundY,  5 },
    { 2230,  groundY,  6 },
    
    { 2330,  groundY,  6 },
    { 2350,  groundY,  5 },
    
    { 2160,  groundY,  4 },
    { 2180,  groundY,  3 },
    { 2230,  groundY,  4 },
    { 2250,  groundY,  3 },
    { 2300,  groundY,  4 },
    { 2330,  groundY,  3 },
    
    /* bubbles */
    { 500,  groundY + 40,  9 },
    { 650,  groundY + 40,  8 },
    { 1100, groundY + 40,  9 },
    { 1250, groundY + 40,  8 },
    { 1380, groundY + 40,  9 },
    { 1800, groundY + 40,  8 },
    { 1910, groundY + 40,  9 },
    { 2080, groundY + 40,  9 },
    
    
    { 60,  132,  2 },
  };
  
  /**
   * This template has only holes and walls, so stage 2 draws no grass, stones, trees or bubbles.
   */
  private final int [][] levelTemplate2 = {
    /* hole*/
    { 150,  groundY,  1 },
    { 179,  groundY,  1 },
    { 208,  groundY,  1 },
    { 237,  groundY,  1 },
    { 266,  groundY,  1 },
    { 295,  groundY,  1 },
    { 324,  groundY,  1 },
   
    { 528,  groundY, 1 },
    { 619,  groundY, 1 },
    { 648,  groundY, 1 },
   
    { 890,  groundY, 1 },
    { 965,  groundY, 1 },
    { 1040, groundY, 1 },
   
    { 1230, groundY, 1 },
    { 1305, groundY, 1 },
    { 1455, groundY, 1 },
    { 1555, groundY, 1 },
    { 1730, groundY, 1 },

    
    
    /* wall*/
    { 165, 136,  2 },
    { 240, 136,  2 },
    { 286, 136,  2 },
    { 360, 102,  2 },
    { 450, 102,  2 },
      
    { 625, 136,  2 },
    { 835, 136,  2 },
    { 890, 102,  2 },
    { 936, 102,  2 },
    { 982, 102,  2 },
    { 1028, 102,  2 },
   
    { 1090,  136,  2 },
    { 1145,  102,  2 },
      
    { 1230,  136,  2 },
    { 1276,  136,  2 },
    { 1322,  136,  2 },
    { 1375,  102,  2 },
    { 1430, 68, 2 },
    { 1476, 68, 2 },
    { 1550, 136, 2 },
   
    { 1810, 136, 2 },
      
    { 1856, 136, 2 },
    { 1935, 136, 2 },
      
    { 1981, 136, 2 },
    { 2065, 136, 2 },


  };

  
  /**
   * This template has trees, holes and walls only.
   */
  private final int [][] levelTemplate3 = {
    /* tree*/
    {  20, groundY, 7 },
    
    
    { 360, groundY,  7 },
    { 410, groundY,  7 },
    { 560, groundY,  7 },
    
    { 880, groundY,  7 },
    { 940, groundY,  7 },
    
    { 1120, groundY,  7 },
    { 1380, groundY,  7 },
    { 1440, groundY,  7 },
    { 1700, groundY,  7 },
    { 1770, groundY,  7 },
    
    { 2000, groundY,  7 },
    { 2050, groundY,  7 },
    { 2120, groundY,  7 },
    { 2190, groundY,  7 },
    { 2260, groundY,  7 },
    { 2320, groundY,  7 },
    { 2400, groundY,  7 },
    { 2450, groundY,  7 },
    
    
    /* hole*/
    { 215, groundY, 1 },
    
    { 615, groundY, 1 },
    { 644, groundY, 1 },
    { 673, groundY, 1 },
    { 702, groundY, 1 },
    { 940, groundY, 1 },
    
    { 1370, groundY, 1 },
    { 1399, groundY, 1 },
    { 1428, groundY, 1 },
    { 1457, groundY, 1 },
    { 1640, groundY, 1 },
    

   
   
    

    
    
    /* wall*/
    { 165, 136,  2 },
    { 240, 136,  2 },
    { 286, 136,  2 },
    { 290, 102,  2 },
    { 336, 102,  2 },
    
    { 400, 136,  2 },
    { 500, 136,  2 },
    
    { 625, 136,  2 },
    { 671, 136,  2 },

    { 790, 136,  2 },
    { 835, 102,  2 },
    { 881, 102,  2 },
    { 927, 102,  2 },
    { 995, 102,  2 },
    
    
    { 1060,  136,  2 },
    { 1185,  136,  2 },

    { 1231,  136,  2 },
    { 1277,  136,  2 },
    { 1323,  136,  2 },
    { 1380, 102,  2 },
    { 1426, 102,  2 },
   
    { 1540,  136,  2 },
    { 1586,  136,  2 },
      
    { 1815, 136,  2 },
    { 1861, 136,  2 },
      
    { 1940, 136,  2 },
    { 1990, 102,  2 },
    { 2036, 102,  2 },
  
  };

 
  /**
   * Wraps from 8 back to 0 at the end of each renderScenery call.
   */
  private int  frameTick;

  public final void save(DataOutputStream f)
  {
    try
      {
        // Only cameraX is written, and load reads back exactly this one int, so the two must
        // change together.
        f.writeInt(cameraX);
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  public final void load(DataInputStream f)
  {
    try
      {
        cameraX = f.readInt();
        // Setting the target to the loaded value keeps the camera where it was saved while the
        // player's facing is neither 1 nor 2.
        targetCameraX = cameraX;
      }
    catch (Exception e)
      {
        e.printStackTrace();
      }
  }

  /**
   * A world x of 940 with cameraX at 800 gives screen x 140.
   */
  public final int toScreenX(int x)
  {
    return x - cameraX;
  }
  
  /**
   * Each counter runs from 0 to 29 and is the bubble's rise in pixels.
   */
  private int  bubbleRise;
  private int  bubbleRise2;


  public Stage(GameCanvas _game)
  {
    targetCameraX = cameraX = frameTick = 0;
    game           = _game;
    // Actor.stage is static, so each new Stage replaces the previous one there.
    Actor.stage    = this;
  }


  public final void onPlayerReset(Player p)
  {
  }

  /**
   * True when the actor's span from posX to posX + width overlaps the screen span. With cameraX
   * 100, an actor at posX 90 and width 20 passes, since 110 > 100 and 90 is left of the screen's
   * right edge.
   */
  public final boolean visible(Actor a)
  {
    if (a.posX + a.width > cameraX && a.posX < cameraX + game.screenWidth)
      {
        return true;
      }

    return false;
  }


  public final void loadLevel()
  {
    
    backImage      = null;
    
    groundImage    = null;
    
    holeImage      = null;
    wallImage      = null;



    // Any other stage number leaves these four images null.
    switch (game.stage)
    {
      case 1:
        
        backImage      = GameUtil.loadImage("/images/back1.png");
        groundImage    = GameUtil.loadImage("/images/ground1.png");
        holeImage      = GameUtil.loadImage("/images/hole1.png");
        wallImage      = GameUtil.loadImage("/images/wall1.png");
        break;
      
      
      case 2:
        
        backImage      = GameUtil.loadImage("/images/back2.png");
        groundImage    = GameUtil.loadImage("/images/ground2.png");
        holeImage      = GameUtil.loadImage("/images/hole2.png");
        wallImage      = GameUtil.loadImage("/images/wall2.png");
        break;
        
        
        
      case 3:
        
        backImage      = GameUtil.loadImage("/images/back3.png");
        groundImage    = GameUtil.loadImage("/images/ground3.png");
        holeImage      = GameUtil.loadImage("/images/hole3.png");
        wallImage      = GameUtil.loadImage("/images/wall3.png");
        break;
     
    }
    
    
    // loadImages fills only images that are still null, so the shared images load once and survive
    // level changes.
    loadImages();
    
    
    // targetCameraX is not reset here, so the next render eases from 0 toward the target.
    cameraX        = 0;
    
    /* scenery coordinate config */
    switch (game.stage)
    {
      case 1:
        // scenery refers to the template array itself, not a copy, so writing into scenery changes
        // the template for this Stage. Any other stage number keeps the previous scenery.
        scenery = levelTemplate1;
        break;
      case 2:
        scenery = levelTemplate2;
        break;
      case 3:
        scenery = levelTemplate3;
        break;
        
    }

  }

    /**
     * Each image loads only while its field is null. renderBackground calls this every frame, so
     * images cleared by releaseImages come back on the next draw.
     */
    private void loadImages()
    {
        if (flowerImage == null)
        {
          flowerImage = GameUtil.loadImage("/images/flower.png");
        }
        
        if (grassImage == null)
        {
          grassImage = GameUtil.loadImage("/images/cao.png");
        }
      
        if (stoneImage1 == null)
        {
          stoneImage1 = GameUtil.loadImage("/images/shitou1.png");
        }
        
        if (stoneImage2 == null)
        {
          stoneImage2 = GameUtil.loadImage("/images/shitou2.png");
        }

        if (bloodImage == null)
        {
          bloodImage = GameUtil.loadImage("/images/imgBlood.png");
        }
        
        if (numberImage == null)
        {
          numberImage = GameUtil.loadImage("/images/number.png");
        }
        
        if (lifeImage == null)
        {
          lifeImage = GameUtil.loadImage("/images/life.png");
        }
        
        
        if (headImage == null)
        {
          headImage = GameUtil.loadImage("/images/head.png");
        }
        
        if (energyImage == null)
        {
          energyImage = GameUtil.loadImage("/images/energy.png");
        }

        if (moonImage == null)
        {
          moonImage = GameUtil.loadImage("/images/moon.png");
        }
        
        if (treeImage == null)
        {
          treeImage = GameUtil.loadImage("/images/tree.png");
        }
        
        if (bubbleImage == null)
        {
          bubbleImage = GameUtil.loadImage("/images/qipao.png");
        }
        
    }

    /**
     * The four per-stage images are not cleared here; loadLevel replaces them.
     */
    public void releaseImages(){

        flowerImage = null;
        
        grassImage = null;
      
        stoneImage1 = null;
        
        stoneImage2 = null;
        
        bloodImage = null;
        numberImage = null;
        lifeImage = null;
        headImage = null;
        energyImage = null;
        moonImage = null;
        treeImage = null;
        
        bubbleImage = null;
    }
    
  public  int  targetCameraX;
  private final int  scrollStep  = 2;
  private final int  bottomMargin = 144;

  /**
   * The target puts the player 112 px from the left edge when facing is 1 and 32 px when it is 2.
   * cameraX then moves halfway to the target each frame, so from 0 toward a target of 400 it goes
   * 200, 300, 350, and so on.
   */
  public void renderBackground(Graphics g)
  {
    loadImages();
    switch (game.player.facing)
    {
      case 1:
        // Only facings 1 and 2 set a target; any other value keeps the last one.
        targetCameraX = game.player.posX - 112;
        break;
      case 2:
        targetCameraX = game.player.posX - 32;
        break;
    }

    // The halving runs before the clamps, so a negative target is pulled back to 0 below.
    cameraX = (cameraX + targetCameraX) >> 1;

    if (cameraX < 0)
    {
      cameraX = 0;
    }
    
    /* level width minus screen width */
    if (cameraX > 2500 - game.screenWidth)
    {
      cameraX = 2500 - game.screenWidth;
    }
    
    /* draw background */
    int deltaX = cameraX % game.screenWidth;
    // deltaX is cameraX modulo the screen width, so the background copies repeat every screen
    // width. With a 240 px screen and cameraX 500, deltaX is 20 and the three copies land at -20,
    // 220 and 332.
    g.drawImage(backImage, 0 - deltaX, 0, 0);
    g.drawImage(backImage, game.screenWidth - deltaX, 0, 0);
    g.drawImage(backImage, 352 - deltaX, 0, 0);
    
    
    /* draw ground */
    int groundX = cameraX % 45;
    
    // The tiles are 45 px wide and shift by cameraX modulo 45. With cameraX 100 the offset is 10,
    // so six tiles cover x from -10 to 260.
    for (int i = 0; i < 6; i++) {
      g.drawImage(groundImage, -groundX + i * 45, groundY, 0);
    }
    
    if(game.stage == 2) {
      // toScreenX(cameraX + 20) is always 20, so the moon stays at a fixed place on screen.
      g.drawImage(moonImage,toScreenX(cameraX + 20),0,0);
    }

    // Scenery is drawn after the ground, so holes and walls cover it.
    renderScenery(g);
  }

  private final void renderScenery(Graphics g)
  {
    // A row is drawn while its screen x is greater than -56 and less than the screen width, which
    // lets images up to 56 px wide slide in from the left. A row at 500 with cameraX 460 gets xx
    // 40 and is drawn.
    int ww = 56;
    for (int ii = 0; ii < scenery.length; ++ii)
    {
      int xx = scenery[ii][0] - cameraX;
      if (xx > -ww && xx < game.screenWidth)
      {
        switch (scenery[ii][2])
        {
          case 1:     
            // Holes ignore their row's y and are always drawn at the ground line.
            g.drawImage(holeImage,scenery[ii][0] - cameraX,groundY, 0);
            break;
          
          
          case 2:
            // Each type subtracts its own offset from y so the image rests on that point; a wall
            // at 136 is drawn from 119.
            g.drawImage(wallImage,scenery[ii][0] - cameraX,scenery[ii][1]-17, 0);
            break;
          
          case 3:
            g.drawImage(grassImage,scenery[ii][0] - cameraX,scenery[ii][1]-10, 0);
            break;
          case 4:
            g.drawImage(flowerImage,scenery[ii][0] - cameraX,scenery[ii][1]-10, 0);
            break;
          case 5:
            g.drawImage(stoneImage1,scenery[ii][0] - cameraX,scenery[ii][1]-30, 0);
            break;
          case 6:
            g.drawImage(stoneImage2,scenery[ii][0] - cameraX,scenery[ii][1]-37, 0);
            break;
          
          case 7:
            g.drawImage(treeImage,scenery[ii][0] - cameraX,scenery[ii][1]-43, 0);
            break;
            
          case 8:
            
            // bubbleRise is one counter shared by every visible type 8 bubble and advances once
            // per bubble drawn, so two bubbles on screen rise twice as fast. Counter 0 to 9 picks
            // frame column 24, 10 to 19 column 12, 20 to 29 column 0.
            GameUtil.drawClippedImage(g,bubbleImage,scenery[ii][0] - cameraX,scenery[ii][1]-bubbleRise,24-12*(bubbleRise/10),0,12,12);
            bubbleRise++;
            if(bubbleRise >= 30)
            {
               bubbleRise = 0; 
            }
            break;

          case 9:
            // Same as type 8, with its own counter bubbleRise2.
            GameUtil.drawClippedImage(g,bubbleImage,scenery[ii][0] - cameraX,scenery[ii][1]-bubbleRise2,24-12*(bubbleRise2/10),0,12,12);
            bubbleRise2++;
            if(bubbleRise2 >= 30)
            {
               bubbleRise2 = 0; 
            }
            break;
            
          default:
            break;
        }
      }
    }
    ++frameTick;
    frameTick %= 9;
  }

  /**
   * Returns false when the player is held up, on the ground or on a wall top, and true when
   * nothing supports them. It also moves p.posY onto the surface it finds, even for callers that
   * only test the result.
   */
  public final boolean resolveGroundCollision(Player p)
  {
    if (p.posY >= groundY)
    {
      // On or below the ground line, being over a hole means falling, and steering is turned off;
      // otherwise posY is set to groundY.
      if (groundCollision(p))
      {
        p.steering = false;
        return true;
      }
      else
        {
          if (p.posY >= groundY)
            {
              p.posY = groundY;
              return false;
            }
        }
    }
    else
      {
        // A wall row holds the player when posX + 15 >= x, posX <= x + 36, and posY lies between
        // top and top + 20, where top = y - 17. For the wall at 455, 126 the top is 109, so posX
        // from 440 to 491 with posY from 109 to 129 snaps posY to 109. The first matching row in
        // table order wins.
        int rightInset = 10;
        int ww = 46;
        int wh = 20;
        
        for (int ii = 0; ii < scenery.length; ++ii)
          {
            if (2 == scenery[ii][2])
              {
                int left  = scenery[ii][0];
                int top   = scenery[ii][1] - 17;
                if (p.posX + 15 >= left && 
                    p.posX <= left + ww - rightInset &&
                    p.posY >= top && p.posY <= top + wh)
                  {
                    p.posY = top;
                    return false;
                  }
              }
          }
      }

    // Reached when the player is above the ground line and not over any wall.
    return true;
  }

  private final boolean groundCollision(Player p)
  {
    for (int ii = 0; ii < scenery.length; ++ii)
      {
        if (1 == scenery[ii][2])
          {
            int xx  = scenery[ii][0];
            // A hole row covers 29 px from its x, so rows 29 apart form one continuous pit. For a
            // hole at 445 the player counts as over it for p.posX from 435 to 463.
            if (p.posX + 10 >= xx && p.posX + 10 < xx + 29)
              {
                if (p.posY >= groundY)
                  {
                    return true;
                  }
              }
          }
      }

    return false;
  }

  public final void updatePlayerState(Player p)
  {
    switch (p.state)
    {
      case 2:
        // Support is checked only while verticalSpeed is zero or positive.
        if (p.verticalSpeed >= 0)
          {
            if (resolveGroundCollision(p) == false)
              {
                // land runs only while support is found.
                p.land();
              }
          }
      break;

      case 1:
      case 4:
      case 5:
        // In these states losing support calls startFall; the call also snaps p.posY onto the
        // surface.
        if (resolveGroundCollision(p))
          {
            p.startFall();
          }
        break;

      case 6:
        if (resolveGroundCollision(p) == false)
          {
            // Unlike state 2, landing here does not depend on verticalSpeed.
            p.land();
          }
        break;

      default:
        break;
    }
  }

  public void renderHud(Graphics g)
  {
    g.drawImage(headImage, 2, 4, 0);
    g.drawImage(bloodImage, 24, 4, 0);

    
    int p = 0;
    
    
    // One icon is drawn for each life beyond the current one, 11 px apart, so 3 lives show two
    // icons.
    for (p = 0; p <game.lives -1; p++)
      g.drawImage(lifeImage, 7 + (headImage.getWidth() + p * 11), 7 + bloodImage.getHeight(), 0);

   
    g.drawImage(energyImage, 122, 4, 0);
    g.setColor(0x2FA600);
    
    // energy rises one step per HUD draw up to 300. On reaching it, game.fullEnergyCount == 0
    // allows the spawn exactly once, since the count is then raised.
    if (game.energy < 300)
      {
        game.energy++;
      }
    else
      {
        game.energy = 300;
        if ( game.fullEnergyCount == 0)
          {
            game.backdrop.spawn(30, 30, 7, game.player.facing);
            game.fullEnergyCount++;
          }
      }

    // Bar width is energy * 37 / 300: 150 gives 18, 300 gives the full 37.
    for(p = 0; p < game.energy; p++)
      g.fillRect(133, 7, game.energy *37/ 300, 4);

    // The health bar comes from the last pass, which fills health * 37 / 3 px: health 3 fills 37
    // and health 1 fills 12.
    g.setColor(0xB42807);
    for (int p1 = 0; p1 <= game.player.health; p1++)
      g.fillRect(33, 7, p1 * 37 / 3, 4);

    // Draws the 24 by 19 region at x 35 of lifeImage at screen 118, 2.
    GameUtil.drawClippedImage(g, lifeImage,118, 2, 35, 0, 24, 19);
    // Score is shown as four digits at 85, 4.
    drawNumber(g, game.score, 4, 85, 4);
  }

  public final void scrollCamera(int c)
  {
    // The shift applies only when the new cameraX stays between 0 and 2349: with cameraX 2340, c =
    // 10 would give 2350 and is rejected. effects and backdrop then move by -c, the opposite of
    // the camera.
    if (!(cameraX + c < 0 || cameraX + c >= 2350)) {
      cameraX += c;
      game.effects.shift(-c);
      game.backdrop.shift(-c);
    }
  }

  private static final void drawDigit(Graphics g, int x, int y, int a)
  {
    // Digit a picks the 7 by 10 cell at x = a * 7, so the digit images sit side by side in
    // numberImage.
    GameUtil.drawClippedImage(g, numberImage, x, y,
                                a * 7, 0, 7, 10);
  }

  /**
   * Digits are stored least significant first, then drawn from the highest slot leftwards, padded
   * with zeros, and any digits beyond maxDigits are dropped. Score 345 with maxDigits 4 gives a =
   * { 5, 4, 3, 0 } and draws 0345 at x, x + 7, x + 14 and x + 21, while 12345 shows as 2345 and 0
   * as 0000.
   */
  public static final void drawNumber(Graphics g, int score, int maxDigits, int x, int y)
  {
    int[] a = new int[maxDigits];
    int  n = score;
    int  k = 0;

    for (int ii = a.length - 1; ii >= 0; --ii)
    {
      a[ii] = 0;
    }

    while (n != 0 && k < a.length)
    {
      a[k++] = n % 10;
      n     /= 10;
    }

    for (int ii = a.length - 1; ii >= 0; --ii)
    {
      drawDigit(g, x + 7 * (a.length - 1 - ii), y, a[ii]);
    }
  }
}
