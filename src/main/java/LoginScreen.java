/*
 * Login screen that runs in three phases held in flags. First comes a menu phase (menuMode) that
 * picks the graphics level and the sound. Next an intro animation (playing) scrolls the camera
 * from the sky down to the login panel. Last comes the form phase (animating), with the user and
 * password fields and a remember toggle. update advances whichever phase is active and ends the
 * intro by giving the soft keys to the form; paint draws the matching scene and, outside the menu,
 * translates by scrollY. The particle system, effect list and graphics level are statics in
 * BattleScreen, shared with other screens. Static connect opens the server socket and sends the
 * opening handshake for the connect, login and register callbacks.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class LoginScreen
  extends BaseScreen
{
  






  /**
   * Username input: starts focused with inputType 3, and its text is loaded from the stored
   * "caroun" string.
   */
  public ScrollBox userField;
  





  /**
   * Password input with inputType 2, filled from the stored "caropass" string.
   */
  public ScrollBox passField;
  





  /**
   * Form focus: 0 is the user field, 1 the password field, 2 the remember toggle. handleInput
   * wraps it within 0..2, and updateFocus applies it to the fields and soft keys.
   */
  int focusIndex;
  





  /**
   * Off-screen offset used by positionFields, set in the constructor to half the spare width
   * around fieldWidth plus 29.
   */
  private int panelX;
  





  /**
   * Width of both fields: screenWidth-30 clamped to 70..99, and always 70 when the screen is
   * narrower than 200. For example, 240 wide gives 99 and 176 wide gives 70.
   */
  private int fieldWidth;
  





  /**
   * Drawn centred at (targetX, slideY) in every non-menu frame, in both the intro and the form;
   * the constructor takes it from BattleScreen.
   */
  private static Image cursorImage;
  





  /**
   * Drawn centred at (ballX, ballY) during the intro, with two lines from its base to (hitX,
   * hitY).
   */
  private static Image ballImage;
  





  /**
   * Its 15x15 top-left region is drawn at each ballXs/ballYs pair until that projectile has hit.
   */
  private static Image ballSprite;
  





  /**
   * Intro x of ballImage: it starts at -100 and gains 2+speed each frame.
   */
  private int ballX;
  





  /**
   * Intro y of ballImage, fixed at scrollY+60 = -1440, so it is only on screen while the camera is
   * near the top.
   */
  private int ballY;
  





  /**
   * y of the cursor image. It starts 120 below ballY, falls after the first hit and ends the intro
   * at limitY+10; in the form phase it bounces and settles at limitY.
   */
  private int slideY;
  





  /**
   * x of the cursor image. Before the hit it follows ballX+wobble; after the hit it slides left
   * and stops at screen centre minus 10.
   */
  private int targetX;
  





  /**
   * Resting y for slideY: 40 above panelTop on screens 200 or more wide, otherwise 40 above the
   * user field's constructor y.
   */
  private int limitY;
  





  /**
   * x of the point that the two lines from the ball reach; the first hit's particles also spawn
   * here.
   */
  private int hitX;
  





  /**
   * y of that point, kept 40 above slideY until the hit.
   */
  private int hitY;
  





  /**
   * While set, update adds 2 to progress each form frame (capped at maxProgress), and paint
   * rewrites dialogBox with the percentage.
   */
  public static boolean showProgress;
  





  public static int progress = 0;
  




  public static int maxProgress = 15;
  




  /**
   * Intro phase flag. The start and sound callbacks set it; update clears it once slideY passes
   * limitY+10.
   */
  public boolean playing;
  





  /**
   * Menu phase flag: true from construction until the start or sound callbacks clear it.
   */
  public boolean menuMode;
  





  /**
   * Set by PauseAction or by key 13 during the intro; it makes speed 15, which is added to every
   * intro motion. Reaching the form phase clears it.
   */
  public boolean paused;
  





  /**
   * Form phase flag: it enables focus keys, pointer hits on the fields and the cursor bounce in
   * update.
   */
  private boolean animating;
  




  public static boolean debugMode = false;
  





  /**
   * Sheet of 18x16 frames stacked vertically; rememberFlag<<4 selects the row, so 0 reads y 0 and
   * 1 reads y 16.
   */
  private static Image rememberIcon;
  





  String statusText = "";
  





  /**
   * Left edge of the centred panel, recomputed in paint; handleInput uses the last painted value
   * for the remember hit box.
   */
  private int panelLeft;
  






  /**
   * Top of the login panel: screenHeight-125, also minus bottomBarHeight when the screen is 200 or
   * more wide.
   */
  private int panelTop;
  






  /**
   * Camera offset: paint translates by -scrollY, so y -1500 shows at the screen top when the intro
   * begins. It rises toward 0 (the panel view) and update clamps it to at most 0.
   */
  private int scrollY = -1500;
  





  /**
   * Centre command while focus is 0 or 1, and after the intro ends.
   */
  private MenuItem loginMenu;
  





  /**
   * Right command once the intro ends; it opens the options list.
   */
  private MenuItem optionsMenu;
  





  /**
   * Left command during the intro, set by the start and sound callbacks.
   */
  MenuItem pauseMenu;
  




  /**
   * Centre command while focus is 2; it runs ToggleRememberAction.
   */
  private MenuItem rememberMenu;
  




  /**
   * Centre command during the menu phase; StartGameAction saves the level and begins the intro.
   */
  private MenuItem startItem;
  




  /**
   * Grows by 1+speed each frame after the first hit; slideY and scrollY advance by half of it, so
   * the descent speeds up.
   */
  private int velocity;
  




  /**
   * Form-phase speed of slideY: it gains 3 per frame and is reset to -bounceDamp at each landing
   * on limitY.
   */
  private int fallSpeed = 0;
  




  /**
   * Rebound speed, lowered by 4 at each landing (17, 13, 9, 5, 1, ...), so the bounces shrink
   * until slideY stays at limitY.
   */
  private int bounceDamp = 17;
  




  /**
   * Sideways sway added to targetX before the hit.
   */
  private int wobble;
  




  /**
   * Counts 0..29. On even frames wobble drops by 1 while the counter is 15 or less, and otherwise
   * rises by 1.
   */
  private int wobbleTimer;
  




  /**
   * Set once when ballXs[0] reaches 12 left of ballX. It stops the first projectile's trail and
   * drawing and starts the descent.
   */
  private boolean hitFlag;
  




  /**
   * Set once when the second projectile comes within 80 px right of ballX; it stops that
   * projectile's trail and drawing.
   */
  private boolean hit2;
  




  /**
   * Set when the intro ends; update counts finishTimer to 20 and then fires the landing effects
   * once.
   */
  private boolean finishing;
  




  /**
   * x of the two projectiles. Both start 15 past the right edge and move left at 10+speed and
   * 12+speed per frame.
   */
  private int[] ballXs = { GameCanvas.screenWidth + 15, GameCanvas.screenWidth + 15 };
  





  /**
   * y of the projectiles: [0] is set to slideY-39 in the constructor, [1] to -1450.
   */
  private int[] ballYs = new int[2];
  
  /**
   * 15 while paused, else 0; recomputed at the start of each update.
   */
  private int speed;
  
  private int finishTimer;
  
  /**
   * x of seven sky clouds drawn at y -1200+120*c; each drifts right by 1+speed only in the frames
   * it is drawn.
   */
  private int[] cloudX = { -50, 0, 30, 
    GameCanvas.screenWidth >> 1, 
    GameCanvas.screenWidth - 10, 
    GameCanvas.screenWidth + 20, 100 };
  

  /**
   * x of seven more clouds at y -1100+200*c, shifted by 4*c-90 when drawn, drifting every other
   * frame.
   */
  private int[] cloudX2 = { (GameCanvas.screenWidth >> 1) - 20, 50, (GameCanvas.screenWidth >> 
    1) + 40, 100, GameCanvas.screenWidth - 40, GameCanvas.screenWidth - 10, 100 };
  


  /**
   * x of four hills at y -700+300*c, drawn 50 px to the left of these values.
   */
  private int[] hillX = { GameCanvas.screenWidth - 80, GameCanvas.screenWidth >> 1, 
    (GameCanvas.screenWidth >> 1) - 50, 30 };
  





  /**
   * 0 or 1, stored under "remember"; the constructor reads a stored -1 as 0.
   */
  public static int rememberFlag;
  





  /**
   * Draws three spark images above the flag until the landing effects clear it.
   */
  private boolean showHint = true;
  



























  /**
   * Four clouds near the top of the intro, drawn at bgY-1500. Even indexes move at twice bgSpeed,
   * e.g. index 0 moves -10 and index 1 moves -3 per frame (plus -speed). Each wraps to
   * screenWidth+50 once fully off the left edge.
   */
  private int[] bgX = { GameCanvas.screenWidth, GameCanvas.screenWidth + 100, GameCanvas.screenWidth - 10, GameCanvas.screenWidth + 50 };
  


  private int[] bgY = { 40, 70, 90, 160 };
  





  private int[] bgSpeed = { -5, -3, -4, -3 };
  




  private int[] bgDelta = new int[4];
  




  /**
   * 50 from the static block until the constructor replaces it with the stored "sound" byte.
   */
  public static int soundVolume;
  




  /**
   * Loads class-wide images. Any exception stops the remaining loads without propagating, and
   * soundVolume still becomes 50.
   */
  static
  {
    try
    {
      new ImageArchive("/gui/gui");
      rememberIcon = Image.createImage(LoginScreen.class.getResourceAsStream("/remember.png"));
      
      ballImage = Background.ballSheet;
      ballSprite = Projectile.rocketImage;
    } catch (Exception e) {}
    soundVolume = 50;
  }
  




  /**
   * Clears GameCanvas.startScreen and moves both fields off-screen through positionFields before
   * the base entry step.
   */
  public final void onEnter()
  {
    GameCanvas.startScreen = null;
    positionFields();
    super.onEnter();
  }
  





  /**
   * Reads the stored settings (sound, graphic, drawRGB, credentials, remember), prepares the
   * shared particle system and effect list, sizes the fields, and sets the menu-phase soft keys:
   * sound on and mute on the sides, start in the centre.
   */
  public LoginScreen()
  {
    menuMode = true;
    soundVolume = GeneralUtils.readByte("sound");
    // Only a positive stored volume is passed to SoundPlayer here.
    if (soundVolume > 0) SoundPlayer.setVolume(soundVolume);
    menuMode = true;
    playing = false;
    cursorImage = BattleScreen.hongTamImage;
    if (BattleScreen.weather == null) BattleScreen.weather = new ParticleSystem();
    BattleScreen.weather.spawnParticle(-100, -100, (byte)19);
    BattleScreen.effectList = new java.util.Vector();
    
    new Particle(-100, -100, (byte)0);
    BattleScreen.state = ((byte)GeneralUtils.readByte("graphic"));
    // A stored -1 falls back to level 0; handleInput later keeps the level within 0..2.
    if (BattleScreen.state == -1) BattleScreen.state = 0;
    // Terrain drawn from images unless drawRGB is chosen (1): the host's drawRGB ignores translation.
    TerrainPiece.rgbDisabled = GeneralUtils.readByte("drawRGB") != 1;
    

    if (GameCanvas.screenWidth >= 200) {
      panelTop = (GameCanvas.screenHeight - bottomBarHeight - 125);
    } else
      panelTop = (GameCanvas.screenHeight - 125);
    // Intro layout: the ball at (-100, -1440), the cursor 120 below it at -1320, the first
    // projectile 39 above the cursor, and the second at -1450.
    ballX = -100;
    ballY = (scrollY + 60);
    targetX = -100;
    slideY = (ballY + 120);
    ballYs[0] = (slideY - 39);
    ballYs[1] = -1450;
    
    BaseScreen.viewHeight = GameCanvas.screenHeight;
    fieldWidth = (GameCanvas.screenWidth - 30);
    if (fieldWidth < 70) fieldWidth = 70;
    if (fieldWidth > 99) fieldWidth = 99;
    if (GameCanvas.screenWidth < 200) fieldWidth = 70;
    // The subtraction binds before the shift, so on a 240 wide screen this is ((240-99)>>1)+29 =
    // 99.
    panelX = ((GameCanvas.screenWidth - fieldWidth >> 1) + 29);
    userField = new ScrollBox();
    // These constructor y values feed limitY on narrow screens; paint later moves both fields
    // relative to panelTop.
    userField.posY = (GameCanvas.halfHeight - rowHeight - 9);
    userField.height = (rowHeight + 2);
    userField.width = fieldWidth;
    
    userField.focused = true;
    userField.scrollable = true;
    userField.inputType = 3;
    
    passField = new ScrollBox();
    passField.posY = (GameCanvas.halfHeight - 4);
    passField.width = fieldWidth;
    passField.height = (rowHeight + 2);
    passField.focused = false;
    passField.scrollable = true;
    passField.inputType = 2;
    
    userField.setText(GeneralUtils.readString("caroun"));
    passField.setText(GeneralUtils.readString("caropass"));
    rememberFlag = GeneralUtils.readByte("remember");
    if (rememberFlag == -1) rememberFlag = 0;
    positionFields();
    
    // Computed after the fields exist, because the narrow-screen case reads userField.posY.
    limitY = (GameCanvas.screenWidth >= 200 ? panelTop - 40 : userField.posY - 40);
    
    focusIndex = 0;
    loginMenu = new MenuItem(Labels2.loginLabel(), new LoginAction(this));
    optionsMenu = new MenuItem("Menu", new OptionsMenuAction(this));
    pauseMenu = new MenuItem(Labels2.pauseLabel(), new PauseAction(this));
    startItem = new MenuItem(Labels2.startLabel(), new StartGameAction(this));
    rememberMenu = new MenuItem(Labels2.rememberLabel(), new ToggleRememberAction());
    leftCommand = new MenuItem(Labels2.soundOnLabel(), new SoundOnAction(this));
    rightCommand = new MenuItem(Labels2.soundMuteLabel(), new SoundMuteAction(this));
    centerCommand = startItem;
  }
  
  /**
   * Opens the socket to serverHost:port, then sends a handshake. When zing4u.running is true it
   * sends the providerCode byte, TextLoader.text (after constructing a TextLoader) and the
   * platform. Otherwise it loads the stored provider and agent and sends them only if the provider
   * is not -1. Either way it ends by showing a cancelable connecting dialog.
   */
  public static void connect() {
    ConnectionManager.getInstance().openSocket("socket://" + zing4u.serverHost + ":" + zing4u.port);
    if (zing4u.running) {
      GameSender.getInstance().sendByteOnly(zing4u.providerCode);
      new TextLoader();
      GameSender.getInstance().sendTextOnly(TextLoader.text);
      GameSender.getInstance().sendPlatform();
    }
    else {
      zing4u.providerCode = (byte)GeneralUtils.readByte("provider");
      zing4u.message = GeneralUtils.readString("agent");
      if (zing4u.providerCode != -1) {
        GameSender.getInstance().sendByteOnly(zing4u.providerCode);
        GameSender.getInstance().sendTextOnly(zing4u.message);
      }
    }
    GameCanvas.showCancelDialog(Labels2.connectingMessage());
  }
  
  /**
   * Shows the connect question with ConnectAction, carrying the name, as the first callback and
   * ConnectErrorAction as the second.
   */
  protected static void confirmConnect(String playerName) {
    GameCanvas.showConfirmWithCallbacks(Labels2.connectQuestion(), new ConnectAction(playerName), new ConnectErrorAction());
  }
  







  /**
   * Runs once per frame. The menu phase only moves the clouds; the intro moves the backdrop, ball
   * and projectiles and detects the two hits; the form phase runs the landing effects, the cursor
   * bounce, field updates and progress. All phases update the shared particles and end in the base
   * update.
   */
  public final void update()
  {
    if (scrollY > 0) scrollY = 0;
    if (paused) { speed = 15;
    } else
      speed = 0;
    if (menuMode) {
      Backdrop.updateClouds();
    } else if (playing) {
      // intro animation: scroll down to the login panel
      for (int i = 0; i < 4; i++) {
        // Even-indexed clouds move at twice bgSpeed; paused adds 15 more to the leftward move.
        bgX[i] += bgSpeed[i] * (2 - i % 2) - speed;
        bgY[i] += bgDelta[i] * (2 - i % 2);
        if (bgX[i] + Backdrop.cloudImages[(i % 2)].getWidth() < 0) { bgX[i] = (GameCanvas.screenWidth + 50);
        }
      }
      

      // Once ballX reaches screen centre minus 10 (110 on a 240 wide screen, after 105 frames at
      // speed 0), the first projectile flies left and leaves a trail until it hits.
      if ((ballX += 2 + speed) >= (GameCanvas.screenWidth >> 1) - 10) {
        ballXs[0] -= 10 + speed;
        if (!hitFlag) {
          BattleScreen.weather.spawnParticle(ballXs[0] + 20, ballYs[0] + 5, (byte)19);
        }
      }
      // The second projectile starts once ballX passes a third of the width and stops moving once
      // it is at -15 or less; its trail is skipped while paused.
      if ((ballXs[1] > -15) && (ballX > GameCanvas.screenWidth / 3)) {
        ballXs[1] -= 12 + speed;
        if ((!hit2) && (speed == 0)) {
          BattleScreen.weather.spawnParticle(ballXs[1] + 20, ballYs[1] + 5, (byte)19);
        }
      }
      // Before the first hit the cursor follows the ball with the sway, and the lines' end sits 40
      // above slideY.
      if (!hitFlag) {
        targetX = (ballX + wobble);
        hitX = (targetX - 1);
        hitY = (slideY - 40);
        wobbleTimer += 1;
        if (wobbleTimer == 30) { wobbleTimer = 0;
        }
        if (GameCanvas.frameCounter % 2 == 0) {
          if (wobbleTimer <= 15) wobble -= 1; else
            wobble += 1;
        }
      }
      // Second hit: both objects are on screen and the projectile is within 80 px right of ballX.
      // It spawns one effect particle, plus six sparks with growing sideways spread when not
      // paused.
      if ((ballXs[1] <= GameCanvas.screenWidth) && (ballX >= 0) && (ballXs[1] <= ballX + 80) && (!hit2)) {
        hit2 = true;
        new Particle(ballX + 80, ballY, (byte)0);
        if (speed == 0) {
          int j;
          for (j = 0; j < 6; j++) {
            int dx = GeneralUtils.randomBelow(j + 1);
            int n = GeneralUtils.randomRange(-8, -5);
            BattleScreen.weather.spawn(ballX + 80, ballY, dx, n, (byte)3);
          }
        }
      }
      // First hit. Once this is true it stays true, because ballXs[0] keeps dropping and ballX
      // keeps rising, so the descent below runs on every later frame.
      if ((ballXs[0] <= GameCanvas.screenWidth) && (ballX >= 0) && (ballXs[0] <= ballX - 12)) {
        if (!hitFlag) {
          hitFlag = true;
          new Particle(hitX, hitY, (byte)0);
          if (speed == 0) {
            int j;
            for (j = 0; j < 6; j++) {
              int m = GeneralUtils.randomBelow(j + 1);
              int n = GeneralUtils.randomRange(-8, -5);
              BattleScreen.weather.spawn(hitX, hitY, m, n, (byte)3);
            }
          }
        }
        
        // After the hit the cursor slides left by 2+speed/3, clamped at screen centre minus 10.
        if (hitFlag) { targetX -= 2 + speed / 3;
        }
        if (targetX <= (GameCanvas.screenWidth >> 1) - 10) targetX = ((GameCanvas.screenWidth >> 1) - 10);
        velocity += 1 + speed;
        slideY += (velocity / 2 + speed);
        // The top clouds rise by 2+speed so they scroll away as the camera descends.
        for (int i = 0; i < bgY.length; i++) { bgY[i] -= 2 + speed;
        }
        
        // The camera waits while effect particles remain, unless paused.
        if ((BattleScreen.effectList.size() == 0) || (speed != 0)) {
          scrollY += velocity / 2 + 2 + speed;
        }
        if (scrollY > 0) scrollY = 0;
        hitX = (ballX + wobble - 1);
        // The intro ends 10 px below rest, then the form-phase bounce lifts slideY back to limitY.
        // This is where the soft keys switch to delete, options and login.
        if (slideY > limitY + 10) {
          slideY = (limitY + 10);
          playing = false;
          animating = true;
          paused = false;
          finishing = true;
          scrollY = 0;
          leftCommand = userField.deleteItem;
          rightCommand = optionsMenu;
          centerCommand = loginMenu;
        }
      }
    } else {
      // Twenty frames after the intro ends, a trail and two six-spark bursts go to the flag; the
      // three effect particles are skipped if paused.
      if (finishing) {
        finishTimer += 1;
        if (finishTimer == 20) {
          finishTimer = 0;
          finishing = false;
          BattleScreen.weather.spawnTrail(GameCanvas.screenWidth, 0, (GameCanvas.screenWidth >> 1) + 45, userField.posY - 50, 0);
          if (!paused) {
            new Particle((GameCanvas.screenWidth >> 1) + 40, userField.posY - 80, (byte)0);
            new Particle((GameCanvas.screenWidth >> 1) + 40, userField.posY - 50, (byte)0);
            new Particle((GameCanvas.screenWidth >> 1) + 40, userField.posY - 20, (byte)0);
          }
          for (int i = 0; i < 6; i++) {
            int m = i + 1;
            BattleScreen.weather.spawn((GameCanvas.screenWidth >> 1) + 40, userField.posY - 50, 
              GeneralUtils.randomBelow(m), GeneralUtils.randomRange(-8, -5), (byte)3);
          }
          for (int i = 0; i < 6; i++) {
            int m = i + 1;
            BattleScreen.weather.spawn((GameCanvas.screenWidth >> 1) + 40, userField.posY - 50, 
              -GeneralUtils.randomBelow(m), GeneralUtils.randomRange(-8, -5), (byte)2);
          }
          showHint = false;
        }
      }
      // Simple bounce: fallSpeed gains 3 per frame, and each landing clamps slideY to limitY and
      // rebounds with the shrinking bounceDamp.
      if (animating) {
        fallSpeed += 3;
        slideY += fallSpeed;
        if (slideY > limitY) {
          slideY = limitY;
          fallSpeed = (-bounceDamp);
          bounceDamp -= 4;
        }
      }
      Backdrop.updateClouds();
      Backdrop.updateSuns();
      userField.update();
      passField.update();
      if ((showProgress) && (
        (progress += 2) > maxProgress)) progress = maxProgress;
    }
    // Shared particles and effects advance in every phase, including the menu.
    BattleScreen.weather.updateParticles();
    for (int n = 0; n < BattleScreen.effectList.size(); n++) {
      ((Particle)BattleScreen.effectList.elementAt(n)).update();
    }
    super.update();
  }
  





  /**
   * Keys reach a field only while no dialog is open: focus 0 feeds userField, and every other
   * value feeds passField.
   */
  public final void onKey(int keyCode)
  {
    if (GameCanvas.activeDialog == null) {
      if (focusIndex == 0) {
        userField.handleKey(keyCode);
      } else {
        passField.handleKey(keyCode);
      }
    }
    super.onKey(keyCode);
  }
  




  /**
   * Flips rememberFlag between 0 and 1 and saves it at once under "remember".
   */
  public static void toggleRemember()
  {
    if (rememberFlag == 0) rememberFlag = 1; else
      rememberFlag = 0;
    GeneralUtils.saveByte("remember", rememberFlag);
  }
  
  public final void paint(Graphics g) {
    // The panel is 184 wide, or 152 when the screen is not wider than 184; panelLeft centres it.
    int panelWidth = 184;
    if (184 >= GameCanvas.screenWidth) panelWidth = 152;
    panelLeft = ((GameCanvas.screenWidth >> 1) - (panelWidth >> 1));
    // The field positions are recomputed each frame from panelTop; touch screens get 10 px more
    // between the two fields.
    userField.posX = (panelLeft + 70);
    userField.posY = (panelTop + 25);
    passField.posX = (panelLeft + 70);
    passField.posY = (panelTop + 50);
    if (GameCanvas.hasPointerEvents) passField.posY = (panelTop + 60);
    if (menuMode) {
      Background.drawSky(g);
      BaseScreen.drawFrame(g);
      int menuY = GameCanvas.halfHeight - 38;
      Fonts.normalFont.drawText(g, Labels2.menuTitle(), GameCanvas.halfWidth, menuY, 2);
      // Shows the name for the current level, 0..2, between two markers that move 0..2 px toward
      // the centre with frameCounter.
      Fonts.normalFont.drawText(g, Labels2.names[BattleScreen.state], GameCanvas.halfWidth, menuY + 18, 2);
      g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 4, GameCanvas.halfWidth - 30 + GameCanvas.frameCounter % 3, menuY + 27, 3);
      g.drawRegion(RoomScreen.terrainImages[3], 0, 0, 13, 11, 7, GameCanvas.halfWidth + 30 - GameCanvas.frameCounter % 3, menuY + 27, 3);

    }
    else
    {
      // With scrollY -1500, world y -1500 lands at screen y 0; at 0 the translation is none.
      g.translate(0, -scrollY);
      if (playing) {
        g.setColor(6606845);
        // Filling from y scrollY covers exactly the visible screen under the translation.
        g.fillRect(0, scrollY, GameCanvas.screenWidth, GameCanvas.screenHeight);
        g.setColor(7612928);
        int c; for (c = 0; c < 4; c++) {
          g.drawImage(Backdrop.cloudImages[(c % 2)], bgX[c], bgY[c] - 1500, 0);
        }
        

        for (c = 0; c < 7; c++) {
          int cloudY;
          // Only items between 50 px above the view and its bottom edge are drawn, and only drawn
          // ones move.
          if ((cloudY = -1200 + c * 120) >= scrollY - 50) {
            if (cloudY <= scrollY + GameCanvas.screenHeight) {
              g.drawImage(Backdrop.cloudImages[0], cloudX[c], cloudY, 0);
              cloudX[c] += 1 + speed;
            }
          }
        }
        
        for (c = 0; c < 7; c++) {
          int cloud2Y;
          if ((cloud2Y = -1100 + c * 200) >= scrollY - 50) {
            if (cloud2Y <= scrollY + GameCanvas.screenHeight) {
              g.drawImage(Backdrop.cloudImages[1], 
                cloudX2[c] + (c << 2) - 90, cloud2Y, 0);
              // The second cloud row drifts at half the rate of the first.
              if (GameCanvas.frameCounter % 2 == 0) {
                cloudX2[c] += 1 + speed;
              }
            }
          }
        }
        
        for (c = 0; c < 4; c++) {
          int hillY;
          if ((hillY = -700 + c * 300) >= scrollY - 50)
            if (hillY <= scrollY + GameCanvas.screenHeight) {
              g.drawImage(Background.hillImage, hillX[c] - 50, hillY, 0);
            }
        }
        g.drawLine(ballX - 5, ballY + 48, hitX, hitY);
        g.drawLine(ballX + 5, ballY + 48, hitX, hitY);
        g.drawImage(ballImage, ballX, ballY, 3);
        
        // Each projectile and the hook are drawn only until their own hit.
        if (!hitFlag) {
          g.drawImage(Background.hookImage, targetX, slideY - 39, 17);
          g.drawRegion(ballSprite, 0, 0, 15, 15, 2, ballXs[0], ballYs[0], 0);
        }
        
        if (!hit2) {
          g.drawRegion(ballSprite, 0, 0, 15, 15, 2, ballXs[1], ballYs[1], 0);
        }
      }
      Background.drawSky(g);
      Backdrop.drawClouds(g);
      Background.drawGround(g);
      Fonts.smallFont.drawText(g, "2.3.8", GameCanvas.screenWidth - 2, 2, 1);
      // The panel uses 4 units on screens 200 or more wide, else 3; touch screens get a 120 tall
      // panel, others 100.
      int panelUnits = GameCanvas.screenWidth >= 200 ? 4 : 3;
      int panelHeight = GameCanvas.hasPointerEvents ? 120 : 100;
      

      BaseScreen.drawPanel(g, panelTop, panelUnits, panelHeight, "");
      
      g.drawImage(cursorImage, targetX, slideY, 3);
      g.drawImage(Particle.flagImage, (GameCanvas.screenWidth >> 1) + 50, userField.posY - 50, 3);
      if (showHint) {
        g.drawImage(Background.sparkImage, (GameCanvas.screenWidth >> 1) + 20, userField.posY - 95, 0);
        g.drawImage(Background.sparkImage, (GameCanvas.screenWidth >> 1) + 25, userField.posY - 70, 0);
        g.drawImage(Background.sparkImage, (GameCanvas.screenWidth >> 1) + 17, userField.posY - 63, 0);
      }
      // Rows of 21 px between the panel bottom and the bottom bar, plus one more. For example, 85
      // free pixels give 85/21 = 4, so 5 rows are drawn.
      int gridRows = (GameCanvas.screenHeight - panelTop - panelHeight - bottomBarHeight) / 21;
      int idx;
      for (idx = 0; idx < gridRows + 1; idx++) {
        g.drawImage(Background.gridImage, userField.posX + 65, panelTop + panelHeight + idx * 21, 0);
      }
      
      BattleScreen.weather.renderParticles(g);
      for (idx = 0; idx < BattleScreen.effectList.size(); idx++) {
        ((Particle)BattleScreen.effectList.elementAt(idx)).paint(g);
      }
      Fonts.normalFont.drawText(g, Labels2.userLabel() + ":", userField.posX - 59, userField.posY + 4, 0);
      userField.paint(g);
      // The clip is reset to the whole screen before the password label and later drawing.
      g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
      Fonts.normalFont.drawText(g, Labels2.passLabel() + ":", passField.posX - 59, passField.posY + 4, 0);

      // Narrow screens move the remember label and icon 30 px left, and non-touch screens move
      // them 10 px up.
      int narrowShift = GameCanvas.screenWidth >= 200 ? 0 : 30;
      int touchShift = GameCanvas.hasPointerEvents ? 0 : 10;
      Fonts.normalFont.drawText(g, Labels2.rememberLabel(), panelLeft + 120 - narrowShift, passField.posY + 35 - touchShift, 0);
      
      g.drawRegion(rememberIcon, 0, rememberFlag << 4, 18, 16, 0, panelLeft + 150 - narrowShift, passField.posY + 36 - touchShift, 
        0);
      passField.paint(g);
      // The progress percentage is pushed into dialogBox on every painted frame while showProgress
      // is set.
      if (showProgress) {
        GameCanvas.dialogBox.setMessage(Labels2.progressLabel() + " " + progress + "%", null, null, null);
      }
    }
    super.paint(g);
  }
  
  /**
   * Applies focusIndex: each field's focus flag, and the soft keys (the field's delete command
   * with login, or no left command with remember in the centre).
   */
  private void updateFocus() {
    if (focusIndex == 0) {
      userField.focused = true;
      passField.focused = false;
      leftCommand = userField.deleteItem;
      centerCommand = loginMenu;
    }
    if (focusIndex == 1) {
      userField.focused = false;
      passField.focused = true;
      leftCommand = passField.deleteItem;
      centerCommand = loginMenu;
    }
    if (focusIndex == 2) {
      userField.focused = false;
      passField.focused = false;
      leftCommand = null;
      centerCommand = rememberMenu;
    }
  }
  
  /**
   * Form input runs first when animating, then menu or intro input; a pause outside the menu and
   * intro returns before the base handling.
   */
  public final void handleInput() {
    if (animating) {
      // Key 2 moves focus up, and key 8 moves it down; both wrap within 0..2 and click.
      if (GameCanvas.keyHeld[2]) {
        focusIndex -= 1;
        if (focusIndex < 0) focusIndex = 2;
        updateFocus();
        BaseScreen.playClick();
      }
      if (GameCanvas.keyHeld[8]) {
        focusIndex += 1;
        if (focusIndex > 2) focusIndex = 0;
        BaseScreen.playClick();
        updateFocus();
      }
      if (GameCanvas.pointerReleased) {
        // A 30x30 tap area around the remember icon, shifted left 30 px on narrow screens like the
        // icon.
        if (GameCanvas.isPointerInRect(panelLeft + 140 - (GameCanvas.screenWidth >= 200 ? 0 : 30), passField.posY + 28, 30, 30)) {
          toggleRemember();
        }
        if (GameCanvas.isPointerInRect(userField.posX, userField.posY, userField.width, userField.height)) {
          // The first tap on a field focuses it, and a tap on the already-focused field calls its
          // open().
          if (focusIndex != 0) focusIndex = 0; else
            userField.open();
          updateFocus();
        }
        if (GameCanvas.isPointerInRect(passField.posX, passField.posY, passField.width, passField.height)) {
          if (focusIndex != 1) focusIndex = 1; else
            passField.open();
          updateFocus();
        }
      }
    }
    if (menuMode) {
      // Key 4 steps the level up and key 6 steps it down, wrapping within 0..2.
      if (GameCanvas.keyHeld[4]) {
        BattleScreen.state = ((byte)(BattleScreen.state + 1));
        if (BattleScreen.state > 2) BattleScreen.state = 0;
        BaseScreen.playClick();
      }
      if (GameCanvas.keyHeld[6]) {
        BattleScreen.state = ((byte)(BattleScreen.state - 1));
        if (BattleScreen.state < 0) BattleScreen.state = 2;
        BaseScreen.playClick();
      }
      if (GameCanvas.pointerReleased) {
        // Taps in the 50x50 boxes left and right of centre set keyHeld[4] and keyHeld[6], acting
        // as those keys.
        if (GameCanvas.isPointerInRect(GameCanvas.halfWidth - 50, GameCanvas.halfHeight - 25, 50, 50))
          GameCanvas.keyHeld[4] = true;
        if (GameCanvas.isPointerInRect(GameCanvas.halfWidth, GameCanvas.halfHeight - 25, 50, 50)) {
          GameCanvas.keyHeld[6] = true;
        }
      }
    } else if (playing) {
      // Key 13 pauses the intro, which speeds it up through speed 15.
      if (GameCanvas.keyHeld[13]) {
        paused = true;
        BaseScreen.playClick();
      }
    } else if (paused) { return;
    }
    super.handleInput();
  }
  




  /**
   * Parks userField panelX to the left of the screen and passField panelX past its right edge.
   */
  private void positionFields()
  {
    userField.posX = (-panelX);
    passField.posX = (GameCanvas.screenWidth + panelX);
  }
}
