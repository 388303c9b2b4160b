/*
 * Runs a one-screen game in which a ship in the band under the top bar drops bombs on submarines
 * and a destroyer crossing the water below, while those enemies launch fish that rise toward the
 * ship. run() sizes the layout to the screen, loads sprites, scores and settings, and then loops
 * renderFrame. renderFrame calls updateGame to move and spawn everything, then tests hits, draws
 * the HUD and flushes the off-screen buffer. Nearly all game data sits in static fields that these
 * methods share. gameState, guarded by the object's lock, carries restart, life-loss, game-over
 * and exit requests from commandAction into the loop. Speeds and enemy counts rise with each 5000
 * points, and scores and settings persist in a record store.
 */
import java.util.Calendar;
import java.util.Random;
import java.util.TimeZone;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.rms.RecordStore;

public final class SubmarineCanvas extends GameCanvas implements Runnable, CommandListener {
    /**
     * Setting names, saved as records 2 to 4 and matched by the three setters; a name no setter
     * matches leaves the previous behaviour in place.
     */
    public String keyLayout;
    public String deviceName;
    public String difficulty;
    private static int screenWidth;
    private static int screenHeight;
    /**
     * charWidth is the monospace width of "A" and rowHeight is twice that; every HUD position is a
     * multiple of charWidth.
     */
    private static int charWidth;
    private static int rowHeight;
    private static int smallFontSize;
    private static int largeFontSize;
    /**
     * Bit masks tested against getKeyStates() each frame; setKeyLayout fills them.
     */
    private static int leftKeyMask;
    private static int rightKeyMask;
    private static int leftBombKeyMask;
    private static int rightBombKeyMask;
    /**
     * Replaced by updateSkyColor at each new game, and textColor then becomes its bitwise
     * complement.
     */
    private static int skyColor = 12632319;
    private static int textColor = 0;
    private static int difficultyBonus = 0;
    /**
     * Set in run: the font height in portrait, 0 in landscape. The HUD band of hudHeight pixels
     * follows it, and the water fills the rest of the screen.
     */
    private static int topBarHeight = 10;
    private static int hudHeight = 24;
    /**
     * The ship sits in the last 8 rows of the HUD band, and shipBottom is its lowest row.
     */
    private static int shipY = 0;
    private static int shipBottom = 26;
    private static int maxBombs = 5;
    private static int leftLimit;
    private static int rightLimit;
    /**
     * The depth range for submarines, also the scale for their kill score.
     */
    private static int enemyMinY;
    private static int enemyMaxY;
    private static int minSubmarines;
    private static int maxSubmarines;
    private static int minShooters;
    private static int maxShooters;
    /**
     * The request that renderFrame took from gameState in this frame.
     */
    private static int previousState;
    /**
     * 0 starts a new game, 2 resets the field after a lost life, -1 means playing, 9 follows game
     * over and 99 ends run(). renderFrame turns any value of 0 or more into -1.
     */
    private int gameState = 0;
    /**
     * The wait loop in run holds until 63 ms past this time. Pushing it far ahead holds the loop
     * until a command changes gameState or resets it.
     */
    private static long lastFrameTime;
    private static long lastFpsTime = 0;
    private static int frameCount = 0;
    private static long fps = 0;
    private static boolean paused = false;
    private static int keyCounter;
    private static int keyStates = 0;
    private static int score;
    /**
     * Kept in descending order by insertHighScore.
     */
    private static int[] highScores = new int[5];
    private static Graphics graphics;
    private static Image explosionImage;
    private static int nextLifeScore = 0;
    /**
     * Ranges from 0 to 100; reaching 100 costs a life.
     */
    private static int hitMeter = 0;
    private static Image playerImage;
    private static Sprite playerSprite;
    private static int lives;
    private static int bombsLeft;
    /**
     * shipX is the left edge of the 32-pixel ship; shipSpeed is in pixels per frame.
     */
    private static float shipX;
    private static float shipSpeed;
    private static Image bombImage;
    private static Sprite[] bombSprites;
    /**
     * -1 marks a free slot and 0 a live bomb; every bomb array shares the same index.
     */
    private static int[] bombStates;
    private static int[] bombX;
    private static float[] bombY;
    /**
     * Both count from the start of a game and feed the ratio on the game-over screen.
     */
    private static int submarinesSpawned;
    private static int kills;
    private static int activeSubmarines;
    private static int activeShooters;
    private static Image submarineImage;
    private static Image fishImage;
    private static Sprite[] submarineSprites;
    private static Sprite[] fishSprites;
    /**
     * -1 marks empty and 0 live. Fish slot i belongs to submarine slot i and takes its direction
     * from submarineSpeed[i], even after that submarine has gone.
     */
    private static int[] submarineStates;
    private static int[] fishStates;
    private static int[] submarineY;
    private static float[] submarineX;
    private static float[] submarineSpeed;
    private static int[] fishX;
    private static float[] fishY;
    /**
     * Frames since a fish launched, which drive its drift and animation.
     */
    private static int[] fishAnimTicks;
    private static Image maskImage;
    private static Sprite destroyerSprite;
    private static Sprite specialFishSprite;
    private static int destroyerState;
    private static int specialFishState;
    private static float destroyerX;
    private static float destroyerSpeed;
    private static int destroyerY;
    private static int specialFishX;
    private static float specialFishY;
    private static int specialFishTicks;
    /**
     * The score at which a destroyer is forced in; it moves on 5000 each time it is reached.
     */
    private static int nextDestroyerScore = 5100;
    private static Random random = new Random();
    /**
     * Recreated by setDeviceName; commandAction tells them apart by identity.
     */
    private static Command restartCommand;
    private static Command pauseCommand;
    private static Command optionCommand;
    private static Command exitCommand;

    SubmarineCanvas() {
        // Passing false leaves key events on, so keyPressed and keyReleased get codes alongside
        // getKeyStates().
        super(false);
        // Defaults, which loadRecords may replace before run applies them.
        this.keyLayout = "Number key 1";
        this.deviceName = "Wireless Toolkit";
        this.difficulty = "Low";
    }

    public final void run() {
        try {
            // All drawing goes to this off-screen buffer and appears only on flushGraphics.
            graphics = getGraphics();
            screenWidth = getWidth();
            screenHeight = getHeight();
            smallFontSize = Font.SIZE_MEDIUM;
            largeFontSize = Font.SIZE_LARGE;
            Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, smallFontSize);
            graphics.setFont(font);
            // The HUD spans about 25 characters plus the fps digits. If fewer than 29 medium
            // characters fit across, the small and medium sizes are taken instead; for example,
            // 176 px with 7-px characters fits 25.
            if (screenWidth / font.stringWidth("A") < 29) {
                smallFontSize = Font.SIZE_SMALL;
                largeFontSize = Font.SIZE_MEDIUM;
                font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, smallFontSize);
                graphics.setFont(font);
            }
            charWidth = font.stringWidth("A");
            rowHeight = 2 * charWidth;
            // In landscape the top bar is dropped to leave more water.
            if (screenHeight < screenWidth) {
                topBarHeight = 0;
            } else {
                topBarHeight = font.getHeight();
            }
            // Example: topBarHeight 16 gives shipY 32, shipBottom 39, enemyMinY 64, and enemyMaxY
            // of screenHeight - 8.
            shipY = (topBarHeight + hudHeight) - 8;
            shipBottom = (shipY + 8) - 1;
            enemyMinY = topBarHeight + hudHeight + 24;
            enemyMaxY = screenHeight - 8;
            // Counts scale with the water area. For 240x320 with a 16-pixel top bar, the area is
            // 240*280 = 67200, giving 10 bombs, at most 21 submarine slots, at least 8, and at
            // most 17 shooters.
            maxBombs = screenHeight / 30;
            maxSubmarines = (screenWidth * ((screenHeight - topBarHeight) - hudHeight)) / 3072;
            minSubmarines = (screenWidth * ((screenHeight - topBarHeight) - hudHeight)) / 7680;
            // Tiny screens still get one submarine.
            if (minSubmarines == 0) {
                minSubmarines = 1;
            }
            maxShooters = (screenWidth * ((screenHeight - topBarHeight) - hudHeight)) / 3840;
            minShooters = minSubmarines;
            bombSprites = new Sprite[maxBombs];
            bombStates = new int[maxBombs];
            bombX = new int[maxBombs];
            bombY = new float[maxBombs];
            submarineSprites = new Sprite[maxSubmarines];
            submarineStates = new int[maxSubmarines];
            submarineX = new float[maxSubmarines];
            submarineY = new int[maxSubmarines];
            submarineSpeed = new float[maxSubmarines];
            // Fish arrays are sized like the submarine arrays because each submarine slot owns one
            // fish slot.
            fishSprites = new Sprite[maxSubmarines];
            fishStates = new int[maxSubmarines];
            fishX = new int[maxSubmarines];
            fishY = new float[maxSubmarines];
            fishAnimTicks = new int[maxSubmarines];
            playerImage = Image.createImage("/player.png");
            playerSprite = new Sprite(playerImage, 32, 8);
            // Each image field is cleared once its sprites exist; only explosionImage stays,
            // because it is drawn directly.
            playerImage = null;
            // The two ship frames alternate every 30 frames in renderFrame.
            playerSprite.setFrameSequence(new int[]{0, 1});
            bombImage = Image.createImage("/pbomb.png");
            for (int i = 0; i < maxBombs; i++) {
                bombSprites[i] = new Sprite(bombImage, 4, 4);
                // The bomb cycles 0,1,0,2, one step per frame in updateGame.
                bombSprites[i].setFrameSequence(new int[]{0, 1, 0, 2});
            }
            bombImage = null;
            submarineImage = Image.createImage("/esubm.png");
            fishImage = Image.createImage("/efish.png");
            for (int i2 = 0; i2 < maxSubmarines; i2++) {
                submarineSprites[i2] = new Sprite(submarineImage, 24, 8);
                fishSprites[i2] = new Sprite(fishImage, 8, 8);
            }
            specialFishSprite = new Sprite(fishImage, 8, 8);
            submarineImage = null;
            fishImage = null;
            maskImage = Image.createImage("/emask.png");
            destroyerSprite = new Sprite(maskImage, 32, 10);
            maskImage = null;
            explosionImage = Image.createImage("/explod.png");
            leftLimit = 0;
            // Keeps the 32-pixel ship fully on screen.
            rightLimit = screenWidth - 32;
            // Zeroed so that a failed or partial load shows below as a 0 top score.
            highScores[0] = 0;
            loadRecords();
            // With no stored table, the scores become 20000, 17500, 15000, 12500 and 10000.
            if (highScores[0] == 0) {
                for (int i3 = 0; i3 < 5; i3++) {
                    highScores[i3] = 20000 - ((i3 * 5000) / 2);
                }
            }
            // Applies the settings, which may have been loaded; setDeviceName also creates and
            // adds the commands.
            setKeyLayout(this.keyLayout);
            setDeviceName(this.deviceName);
            setDifficulty(this.difficulty);
            setCommandListener(this);
            do {
                renderFrame();
                // Frames are at least 63 ms apart, about 16 a second, and the loop idles while the
                // canvas is hidden. After pause, Option or game over push lastFrameTime ahead,
                // only a resume resetting it, a restart (0) or an exit (99) ends the wait.
                while (System.currentTimeMillis() < lastFrameTime + 63 || !isShown()) {
                    Thread.sleep(1L);
                    // While paused and shown, the buffer is flushed every millisecond. After game
                    // over lives is negative, so only the flush runs, and that flush puts the
                    // game-over text on screen.
                    if (paused && isShown()) {
                        if (0 <= lives) {
                            drawPauseScreen();
                        }
                        flushGraphics();
                    }
                    if (this.gameState == 0 || this.gameState == 99) {
                        break;
                    }
                }
                lastFrameTime = System.currentTimeMillis();
                frameCount++;
                if (frameCount % 20 == 0) {
                    // 200000 divided by the elapsed ms for 20 frames is ten times the rate, and +5
                    // then /10 rounds it. Example: 1260 ms gives 158, then 163/10 = 16. The first
                    // measurement runs from time 0 and gives 0.
                    fps = ((200000 / (System.currentTimeMillis() - lastFpsTime)) + 5) / 10;
                    lastFpsTime = System.currentTimeMillis();
                }
            } while (this.gameState != 99);
        } catch (Exception ex) {
            System.out.println(new StringBuffer().append("run()メソッドで例外発生：").append(ex.toString()).toString());
            ex.printStackTrace();
        }
        // Reached after an exit and also after any exception escapes the loop.
        SubmarineGame.midlet.notifyDestroyed();
    }

    private void renderFrame() {
        // Takes a pending request under the lock, so a command that arrives later in this frame
        // shows as a fresh value of 0 or more.
        if (this.gameState >= 0) {
            synchronized (this) {
                previousState = this.gameState;
                this.gameState = -1;
            }
            graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, smallFontSize));
            // A new game starts at the difficulty bonus. The first extra life comes 6000 points
            // later, and the first forced destroyer 5100 later.
            if (previousState == 0) {
                updateSkyColor();
                score = difficultyBonus;
                nextLifeScore = score + 6000;
                nextDestroyerScore = score + 5100;
                lives = 2;
                activeSubmarines = minSubmarines;
                submarinesSpawned = 0;
                kills = 0;
                addCommand(pauseCommand);
            }
            // A new game and a lost life both clear the meter and every object and recentre the
            // stopped ship.
            if (previousState == 0 || previousState == 2) {
                hitMeter = 0;
                for (int i = 0; i < maxBombs; i++) {
                    bombStates[i] = -1;
                }
                for (int i2 = 0; i2 < maxSubmarines; i2++) {
                    submarineStates[i2] = -1;
                    fishStates[i2] = -1;
                }
                destroyerState = -1;
                specialFishState = -1;
                shipX = screenWidth / 2;
                shipSpeed = 0.0f;
                playerSprite.setPosition((int) shipX, shipY);
            }
        }
        graphics.setColor(skyColor);
        graphics.fillRect(0, 0, screenWidth, topBarHeight);
        graphics.setColor(skyColor);
        graphics.fillRect(0, topBarHeight, screenWidth, hudHeight);
        graphics.setColor(4210943);
        graphics.fillRect(0, topBarHeight + hudHeight, screenWidth, (screenHeight - topBarHeight) - hudHeight);
        // Everything moves first, so the collision tests below use this frame's positions.
        updateGame();
        if (frameCount % 30 == 0) {
            playerSprite.nextFrame();
        }
        playerSprite.paint(graphics);
        int shipHitThisFrame = 0;
        // Counts free bomb slots for the HUD: it starts full, loses one per live bomb and gets one
        // back for each hit.
        bombsLeft = maxBombs;
        int i3 = 0;
        while (i3 < maxBombs) {
            if (bombStates[i3] == 0) {
                bombsLeft--;
                boolean bombHitSubmarine = false;
                int j = 0;
                while (j < maxSubmarines) {
                    // Finds the first live submarine whose pixels overlap the bomb, so one bomb
                    // destroys at most one enemy.
                    if (submarineStates[j] != 0 || !bombSprites[i3].collidesWith(submarineSprites[j], true)) {
                        j++;
                    } else {
                        // The explosion goes at the midpoint of the bomb centre (+2) and submarine
                        // centre (+12, +4), moved 12 px up and left.
                        graphics.drawImage(explosionImage, ((((bombSprites[i3].getX() + 2) + submarineSprites[j].getX()) + 12) - 24) / 2, ((((bombSprites[i3].getY() + 2) + submarineSprites[j].getY()) + 4) - 24) / 2, Graphics.TOP | Graphics.LEFT);
                        bombStates[i3] = -1;
                        submarineStates[j] = -1;
                        bombsLeft++;
                        // Deeper submarines are worth more, from 50 at enemyMinY to 150 at
                        // enemyMaxY. Example: with 64 and 312, sprite y 188 gives 50 + 100*124/248
                        // = 100.
                        score += 50 + ((100 * (submarineSprites[j].getY() - enemyMinY)) / (enemyMaxY - enemyMinY));
                        kills++;
                        bombHitSubmarine = true;
                        break;
                    }
                }
                // The destroyer is tested only when the bomb missed every submarine, and it is
                // worth a flat 500.
                if (!bombHitSubmarine && destroyerState == 0 && bombSprites[i3].collidesWith(destroyerSprite, true)) {
                    graphics.drawImage(explosionImage, ((((bombSprites[i3].getX() + 2) + destroyerSprite.getX()) + 16) - 24) / 2, ((((bombSprites[i3].getY() + 2) + destroyerSprite.getY()) + 5) - 24) / 2, Graphics.TOP | Graphics.LEFT);
                    bombStates[i3] = -1;
                    destroyerState = -1;
                    bombsLeft++;
                    score += 500;
                    kills++;
                    bombHitSubmarine = true;
                }
                // A bomb that hit a submarine or the destroyer is already free and is not drawn.
                if (!bombHitSubmarine) {
                    bombSprites[i3].paint(graphics);
                }
            }
            i3++;
        }
        int i4 = 0;
        while (i4 < maxSubmarines) {
            if (submarineStates[i4] == 0) {
                submarineSprites[i4].paint(graphics);
            }
            if (fishStates[i4] == 0) {
                fishSprites[i4].paint(graphics);
                // The y test skips the pixel check for fish still below the ship.
                if (fishSprites[i4].getY() <= shipBottom && playerSprite.collidesWith(fishSprites[i4], true)) {
                    graphics.drawImage(explosionImage, ((((playerSprite.getX() + 16) + fishSprites[i4].getX()) + 4) - 24) / 2, ((((shipY + 4) + fishSprites[i4].getY()) + 4) - 24) / 2, Graphics.TOP | Graphics.LEFT);
                    // Adds 20 plus up to 50 for how centred the hit is, from ship centre shipX+16
                    // and fish centre fishX+4. Dead centre adds 70, 16 px off adds 20, and 20 px
                    // off adds 7.5 before the sum is truncated. Two centred hits (140) fill the
                    // meter.
                    hitMeter = (int) (hitMeter + (20.0f + ((100.0f * (16.0f - Math.abs((shipX + 16.0f) - (fishX[i4] + 4)))) / 32.0f)));
                    fishStates[i4] = -1;
                    // The meter is capped at 100 and the ship is marked lost; several fish in one
                    // frame still cost a single life.
                    if (100 <= hitMeter) {
                        shipHitThisFrame = 1;
                        hitMeter = 100;
                    }
                }
            }
            i4++;
        }
        if (destroyerState == 0) {
            destroyerSprite.paint(graphics);
        }
        if (specialFishState == 0) {
            specialFishSprite.paint(graphics);
            // The destroyer's fish damages the ship by the same rule, measured from its own
            // centre.
            if (specialFishSprite.getY() <= shipBottom && playerSprite.collidesWith(specialFishSprite, true)) {
                graphics.drawImage(explosionImage, ((((playerSprite.getX() + 16) + specialFishSprite.getX()) + 4) - 24) / 2, ((((shipY + 4) + specialFishSprite.getY()) + 4) - 24) / 2, Graphics.TOP | Graphics.LEFT);
                hitMeter = (int) (hitMeter + (20.0f + ((100.0f * (16.0f - Math.abs((shipX + 16.0f) - (specialFishX + 4)))) / 32.0f)));
                specialFishState = -1;
                if (100 <= hitMeter) {
                    shipHitThisFrame = 1;
                    hitMeter = 100;
                }
            }
        }
        // One extra life each time the score reaches the threshold, which then moves 5000 on, so
        // at most one per frame. On Low this gives lives at 6000, 11000, 16000 and so on.
        if (score >= nextLifeScore) {
            lives++;
            nextLifeScore += 5000;
        }
        graphics.setColor(65280);
        // The meter bar starts at 7.5 characters and is three characters wide; the second fill
        // covers hitMeter percent of it. With 6-px characters, a meter of 50 fills 9 of 18 px.
        graphics.fillRect((charWidth * 15) / 2, rowHeight / 3, charWidth * 3, (rowHeight * 2) / 3);
        graphics.setColor(16711680);
        graphics.fillRect((charWidth * 15) / 2, rowHeight / 3, ((charWidth * 3) * hitMeter) / 100, (rowHeight * 2) / 3);
        graphics.setColor(textColor);
        // Fields go at fixed character columns: lives, free bombs, meter value, score and top
        // score right-aligned at 17 and 24, then fps from 25. This layout is why run checks for 29
        // characters.
        graphics.drawString(new StringBuffer().append("P").append(lives).toString(), charWidth / 2, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(new StringBuffer().append("B").append(bombsLeft).toString(), (charWidth * 8) / 2, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(new StringBuffer().append(hitMeter).toString(), (charWidth * 15) / 2, 0, Graphics.TOP | Graphics.LEFT);
        graphics.drawString(formatScore(score), charWidth * 17, 0, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(formatScore(highScores[0]), charWidth * 24, 0, Graphics.TOP | Graphics.RIGHT);
        graphics.drawString(new StringBuffer().append("F").append(fps).toString(), charWidth * 25, 0, Graphics.TOP | Graphics.LEFT);
        // Bottom right shows how many submarine slots are active out of the maximum.
        graphics.drawString(new StringBuffer().append(activeSubmarines).append("/").append(maxSubmarines).toString(), screenWidth, screenHeight - ((rowHeight * 3) / 2), Graphics.TOP | Graphics.RIGHT);
        // A life is lost at most once per frame, however many fish filled the meter. A Restart or
        // Exit picked while this frame was drawn has set gameState to 0 or 99, and that stands.
        synchronized (this) {
            if (shipHitThisFrame != 0 && this.gameState < 0) {
                lives--;
                if (0 <= lives) {
                    this.gameState = 2;
                    // The 2000 ms added here holds the next frame, which then resets the field
                    // because the state is 2.
                    lastFrameTime += 2000;
                } else {
                    // At game over the loop is held with the paused flag set, so it only flushes
                    // until Restart or Exit.
                    this.gameState = 9;
                    lastFrameTime += 999999999;
                    paused = true;
                    showGameOver();
                }
            }
        }
        // Drawing shows only on flush, which repaints the buffer through paint.
        if (!paused && isShown()) {
            flushGraphics();
        }
    }

    private void updateGame() {
        // Each full 5000 points adds 0.5 to the speed limit and to every speed below, because
        // score/5000 is integer division done first. Example: score 12000 gives 2 + 2/2 = 3.0.
        float shipMaxSpeed = 2.0f + ((score / 5000) / 2.0f);
        keyStates = getKeyStates();
        // Speed decays 10% each frame, and each held direction adds 0.5.
        shipSpeed *= 0.9f;
        if ((leftKeyMask & keyStates) != 0) {
            shipSpeed -= 0.5f;
            if (shipSpeed < (-shipMaxSpeed)) {
                shipSpeed = -shipMaxSpeed;
            }
        }
        if ((rightKeyMask & keyStates) != 0) {
            shipSpeed += 0.5f;
            if (shipMaxSpeed < 0.3f + shipSpeed) {
                shipSpeed = shipMaxSpeed;
            }
        }
        // Clamps the step so the ship stops exactly at either limit.
        if (shipX + shipSpeed < leftLimit) {
            shipSpeed = leftLimit - shipX;
        } else if (rightLimit < shipX + shipSpeed) {
            shipSpeed = rightLimit - shipX;
        }
        shipX += shipSpeed;
        playerSprite.setPosition((int) shipX, shipY);
        // A held bomb key drops one bomb per frame into the lowest free slot: 6 px left of the
        // ship (clamped at 0) or 34 px right of shipX (clamped to screenWidth-4). Both keys can
        // drop two in one frame, and nothing drops when every slot is live.
        if ((leftBombKeyMask & keyStates) != 0) {
            int i = 0;
            while (true) {
                if (i >= maxBombs) {
                    break;
                }
                if (bombStates[i] == -1) {
                    bombX[i] = ((int) shipX) - 6;
                    if (bombX[i] < 0) {
                        bombX[i] = 0;
                    }
                    bombY[i] = shipY;
                    bombStates[i] = 0;
                    break;
                }
                i++;
            }
        }
        if ((rightBombKeyMask & keyStates) != 0) {
            int i2 = 0;
            while (true) {
                if (i2 >= maxBombs) {
                    break;
                }
                if (bombStates[i2] == -1) {
                    bombX[i2] = ((int) shipX) + 32 + 2;
                    if (screenWidth - 4 < bombX[i2]) {
                        bombX[i2] = screenWidth - 4;
                    }
                    bombY[i2] = shipY;
                    bombStates[i2] = 0;
                    break;
                }
                i2++;
            }
        }
        // Bombs sink 1 px plus the score bonus each frame and free their slot 2 px above the
        // bottom.
        for (int i3 = 0; i3 < maxBombs; i3++) {
            if (bombStates[i3] == 0) {
                bombY[i3] = bombY[i3] + (1.0f + ((score / 5000) / 2.0f));
                if (bombY[i3] >= screenHeight - 2) {
                    bombStates[i3] = -1;
                } else {
                    bombSprites[i3].nextFrame();
                    bombSprites[i3].setPosition(bombX[i3], (int) bombY[i3]);
                }
            }
        }
        // The unsigned shift clears the sign bit, so % 100 gives 0 to 99. A generationRate below
        // 20 allows a submarine spawn, and a fireRate below 10 allows a fish launch.
        int generationRate = (random.nextInt() >>> 1) % 100;
        int fireRate = (random.nextInt() >>> 1) % 100;
        // Active counts climb within each 5000-point band and drop back at its end. Example: min
        // 8, max 21 and score 7500 give 2500*14/5000 = 7, so 15 slots; at 4999 the count reaches
        // 21 and never more.
        activeSubmarines = ((score % 5000) * (maxSubmarines - minSubmarines + 1)) / 5000;
        activeSubmarines += minSubmarines;
        activeShooters = ((score % 5000) * (maxShooters - minShooters + 1)) / 5000;
        activeShooters += minShooters;
        for (int i4 = 0; i4 < maxSubmarines; i4++) {
            // Spawns fill only empty slots below the active count. Setting generationRate to 99
            // afterwards allows one spawn per frame and rules out the destroyer's chance further
            // down.
            if (submarineStates[i4] == -1 && i4 < activeSubmarines && generationRate < 20) {
                int y = (random.nextInt() >>> 1) % 100;
                // One random y from 0 to 99 sets both the depth and the speed, so shallow
                // submarines are faster: y 0 gives 0.4 + 1.98 = 2.38 px a frame, while y 99 gives
                // 0.4.
                submarineY[i4] = enemyMinY + (((enemyMaxY - enemyMinY) - 8) * y) / 100;
                // Values 0 to 4 enter from the left moving right and 5 to 19 from the right moving
                // left, so one spawn in four comes from the left.
                if (generationRate < 5) {
                    submarineX[i4] = -24.0f;
                    submarineSpeed[i4] = 0.4f + ((99 - y) / 50.0f) + ((score / 5000) / 2.0f);
                } else {
                    submarineX[i4] = screenWidth;
                    submarineSpeed[i4] = (-0.4f) - ((99 - y) / 50.0f);
                    submarineSpeed[i4] = submarineSpeed[i4] - ((score / 5000) / 2.0f);
                }
                submarineStates[i4] = 0;
                submarinesSpawned++;
                generationRate = 99;
            }
            if (submarineStates[i4] == 0) {
                submarineX[i4] = submarineX[i4] + submarineSpeed[i4];
                // A submarine leaving either side just frees its slot, with no penalty.
                if (submarineX[i4] <= -24.0f || screenWidth <= submarineX[i4]) {
                    submarineStates[i4] = -1;
                } else {
                    // Frames 0 and 1 face left and 2 and 3 face right, alternating on frameCount
                    // parity.
                    submarineSprites[i4].setFrame((submarineSpeed[i4] < 0.0f ? 0 : 2) + (frameCount % 2));
                    submarineSprites[i4].setPosition((int) submarineX[i4], submarineY[i4]);
                    // Only slots below activeShooters fire, with a 10% chance a frame and one fish
                    // a frame at most. The fish starts 4 px ahead of the submarine's front.
                    if (fishStates[i4] == -1 && i4 < activeShooters && fireRate < 10) {
                        if (submarineSpeed[i4] < 0.0f) {
                            fishX[i4] = ((int) submarineX[i4]) - 4;
                        } else {
                            fishX[i4] = ((int) submarineX[i4]) + 24 + 4;
                        }
                        fishY[i4] = submarineY[i4];
                        fishStates[i4] = 0;
                        fishAnimTicks[i4] = 0;
                        fireRate = 99;
                    }
                }
            } else if (submarineStates[i4] == 1) {
                graphics.drawImage(explosionImage, (int) submarineX[i4], submarineY[i4], Graphics.TOP | Graphics.LEFT);
                submarineStates[i4] = -1;
            }
            if (fishStates[i4] == 0) {
                // A fish is dropped once it passes either side or rises to 4 px above the top of
                // the water.
                if (fishX[i4] <= -4 || screenWidth - 4 <= fishX[i4] || fishY[i4] <= (topBarHeight + hudHeight) - 4) {
                    fishStates[i4] = -1;
                } else {
                    // The fish rises 1 px plus the score bonus per frame. It drifts forward 3 px
                    // on ticks 0 to 4 and 1 px on ticks 5 to 9, then goes straight up. Its frames
                    // 0-3, or 4-7 facing right, step every 3 ticks and hold the last one from tick
                    // 10.
                    fishY[i4] = fishY[i4] - (1.0f + ((score / 5000) / 2.0f));
                    fishX[i4] = fishX[i4] + ((submarineSpeed[i4] < 0.0f ? -1 : 1) * ((fishAnimTicks[i4] < 5 ? 2 : 0) + (fishAnimTicks[i4] < 10 ? 1 : 0)));
                    if (submarineSpeed[i4] < 0.0f) {
                        fishSprites[i4].setFrame(fishAnimTicks[i4] < 10 ? fishAnimTicks[i4] / 3 : 3);
                    } else {
                        fishSprites[i4].setFrame(fishAnimTicks[i4] < 10 ? 4 + (fishAnimTicks[i4] / 3) : 7);
                    }
                    fishSprites[i4].setPosition(fishX[i4], (int) fishY[i4]);
                    fishAnimTicks[i4] = fishAnimTicks[i4] + 1;
                }
            } else if (fishStates[i4] == 1) {
                graphics.drawImage(explosionImage, fishX[i4], (int) fishY[i4], Graphics.TOP | Graphics.LEFT);
                fishStates[i4] = -1;
            }
        }
        // A destroyer comes when none is live and either the score has reached nextDestroyerScore
        // or generationRate is 0. That second case is a 1-in-100 chance, left only on frames with
        // no submarine spawn.
        if (destroyerState == -1 && (nextDestroyerScore <= score || generationRate < 1)) {
            int direction = (random.nextInt() >>> 1) % 2;
            // It runs along the bottom, 4 px above enemyMaxY.
            destroyerY = enemyMaxY - 4;
            if (direction == 0) {
                destroyerX = -32.0f;
                destroyerSpeed = 0.9f + ((score / 5000) / 2.0f);
            } else {
                destroyerX = screenWidth;
                destroyerSpeed = (-0.9f) - ((score / 5000) / 2.0f);
            }
            destroyerState = 0;
            // It counts as spawned, so the game-over ratio includes destroyers.
            submarinesSpawned++;
        }
        if (destroyerState == 0) {
            destroyerX += destroyerSpeed;
            // A destroyer that crosses unhit costs 200 points, floored at 0.
            if (destroyerX <= -32.0f || screenWidth <= destroyerX) {
                destroyerState = -1;
                score -= 200;
                if (score < 0) {
                    score = 0;
                }
            } else {
                if (frameCount % 2 < 2) {
                    destroyerSprite.setFrame((destroyerSpeed < 0.0f ? 0 : 2) + (frameCount % 2));
                } else {
                    destroyerSprite.setFrame(4);
                }
                destroyerSprite.setPosition((int) destroyerX, destroyerY);
                int destroyerFireRate = (random.nextInt() >>> 1) % 100;
                // While no special fish is live, the destroyer launches one with a 10% chance a
                // frame, 4 px below its top and ahead of its front.
                if (specialFishState == -1 && destroyerFireRate < 10) {
                    if (destroyerSpeed < 0.0f) {
                        specialFishX = ((int) destroyerX) - 4;
                    } else {
                        specialFishX = ((int) destroyerX) + 32 + 4;
                    }
                    specialFishY = destroyerY + 4;
                    specialFishState = 0;
                    specialFishTicks = 0;
                }
            }
        } else if (destroyerState == 1) {
            graphics.drawImage(explosionImage, (int) destroyerX, destroyerY, Graphics.TOP | Graphics.LEFT);
            destroyerState = -1;
        }
        if (specialFishState == 0) {
            if (specialFishX <= -4 || screenWidth - 4 <= specialFishX || specialFishY <= (topBarHeight + hudHeight) - 4) {
                specialFishState = -1;
            } else {
                // It rises at 2 px plus the bonus, twice the base speed of a submarine's fish,
                // with the same drift and frames; its direction follows destroyerSpeed.
                specialFishY -= 2.0f + ((score / 5000) / 2.0f);
                specialFishX += (destroyerSpeed < 0.0f ? -1 : 1) * ((specialFishTicks < 5 ? 2 : 0) + (specialFishTicks < 10 ? 1 : 0));
                if (destroyerSpeed < 0.0f) {
                    specialFishSprite.setFrame(specialFishTicks < 10 ? specialFishTicks / 3 : 3);
                } else {
                    specialFishSprite.setFrame(specialFishTicks < 10 ? 4 + (specialFishTicks / 3) : 7);
                }
                specialFishSprite.setPosition(specialFishX, (int) specialFishY);
                specialFishTicks++;
            }
        } else if (specialFishState == 1) {
            graphics.drawImage(explosionImage, specialFishX, (int) specialFishY, Graphics.TOP | Graphics.LEFT);
            specialFishState = -1;
        }
        // The threshold moves at most once per frame after being reached, even if a destroyer was
        // already live, giving one forced destroyer per 5000 points: 5100, 10100 and on.
        if (nextDestroyerScore <= score) {
            nextDestroyerScore += 5000;
        }
    }

    private void showGameOver() {
        // With Pause gone, only Restart, Option and Exit remain.
        removeCommand(pauseCommand);
        // Inserted before drawing, so the list shown already includes this game.
        insertHighScore(score);
        Font font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, largeFontSize);
        graphics.setFont(font);
        int largeCharWidth = font.stringWidth("A");
        int largeRowHeight = 2 * largeCharWidth;
        graphics.setColor(255, 255, 255);
        int y = 1;
        // Rows start at row 1 and step by largeRowHeight, in white with a black shadow.
        drawOutlinedString("GAMEOVER", screenWidth / 2, y++ * largeRowHeight, Graphics.TOP | Graphics.HCENTER);
        drawOutlinedString(new StringBuffer().append("YOUR SCORE: ").append(formatScore(score)).toString(), screenWidth / 2, y++ * largeRowHeight, Graphics.TOP | Graphics.HCENTER);
        drawOutlinedString("HI-SCORE", screenWidth / 2, y++ * largeRowHeight, Graphics.TOP | Graphics.HCENTER);
        int i = 0;
        while (i < 5) {
            // The scores are right-aligned three characters past the centre so their digits line
            // up.
            drawOutlinedString(formatScore(highScores[i]), (screenWidth / 2) + (largeCharWidth * 3), y * largeRowHeight, Graphics.TOP | Graphics.RIGHT);
            i++;
            y++;
        }
        drawOutlinedString("DESTROYED", screenWidth / 2, y++ * largeRowHeight, Graphics.TOP | Graphics.HCENTER);
        // The hit rate is an integer percent of everything spawned, destroyers included.
        drawOutlinedString(new StringBuffer().append("SUBMARINEE: ").append(kills).append("/").append(submarinesSpawned).append(" ").append((100 * kills) / submarinesSpawned).append("%").toString(), screenWidth / 2, y * largeRowHeight, Graphics.TOP | Graphics.HCENTER);
        // Saving here also stores the current settings with the new table.
        saveRecords();
        System.gc();
    }

    private static void insertHighScore(int score2) {
        // Takes the first entry strictly lower than the new score, shifts the rest down and drops
        // the last; a tie goes below the equal score. Example: 16000 into 20000, 17500, 15000,
        // 12500, 10000 gives 20000, 17500, 16000, 15000, 12500.
        for (int i = 0; i < 5; i++) {
            if (highScores[i] < score2) {
                for (int j = 4; i < j; j--) {
                    highScores[j] = highScores[j - 1];
                }
                highScores[i] = score2;
                return;
            }
        }
    }

    private static void drawOutlinedString(String str, int x, int y, int anchor) {
        int textColor2 = graphics.getColor();
        Font f = graphics.getFont();
        // Black copies are drawn 1 px down-right, or 1 and 2 px for bold fonts, and then the text
        // in the caller's colour on top.
        int outline_size = (f.getStyle() & Font.STYLE_BOLD) == 0 ? 1 : 2;
        graphics.setColor(0, 0, 0);
        for (int i = 1; i <= outline_size; i++) {
            graphics.drawString(str, x + i, y + i, anchor);
        }
        graphics.setColor(textColor2);
        graphics.drawString(str, x, y, anchor);
    }

    private void loadRecords() {
        RecordStore rs = null;
        try {
            rs = RecordStore.openRecordStore("Submarine", true);
            // Record 1 holds the five scores as 20 bytes; records 2 to 4 hold the three setting
            // names in UTF-8.
            byte[] buff = rs.getRecord(1);
            int offset = 0;
            for (int i = 0; i < 5; i++) {
                // Each score is read as four big-endian bytes, matching saveRecords.
                highScores[i] = ((buff[offset] & 255) << 24) + ((buff[offset + 1] & 255) << 16) + ((buff[offset + 2] & 255) << 8) + (buff[offset + 3] & 255);
                offset += 4;
            }
            byte[] buff2 = rs.getRecord(2);
            this.keyLayout = new String(buff2, "UTF-8");
            byte[] buff3 = rs.getRecord(3);
            this.deviceName = new String(buff3, "UTF-8");
            byte[] buff4 = rs.getRecord(4);
            this.difficulty = new String(buff4, "UTF-8");
            rs.closeRecordStore();
        } catch (Exception e) {
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {
            }
        }
    }

    public final void saveRecords() {
        RecordStore rs = null;
        try {
            // Each score is written as four big-endian bytes, 20 bytes in all.
            byte[] buff = new byte[(4 * 5)];
            int offset = 0;
            for (int i = 0; i < 5; i++) {
                buff[offset++] = (byte) ((highScores[i] >> 24) & 255);
                buff[offset++] = (byte) ((highScores[i] >> 16) & 255);
                buff[offset++] = (byte) ((highScores[i] >> 8) & 255);
                buff[offset++] = (byte) (highScores[i] & 255);
            }
            byte[] buff2 = this.keyLayout.getBytes("UTF-8");
            byte[] buff3 = this.deviceName.getBytes("UTF-8");
            byte[] buff4 = this.difficulty.getBytes("UTF-8");
            rs = RecordStore.openRecordStore("Submarine", true);
            // A fresh store hands out record ids from 1 upward, so adding in this order makes them
            // 1 to 4, as loadRecords expects.
            if (rs.getNumRecords() < 1) {
                rs.addRecord(buff, 0, buff.length);
            } else {
                rs.setRecord(1, buff, 0, buff.length);
            }
            if (rs.getNumRecords() < 2) {
                rs.addRecord(buff2, 0, buff2.length);
            } else {
                rs.setRecord(2, buff2, 0, buff2.length);
            }
            if (rs.getNumRecords() < 3) {
                rs.addRecord(buff3, 0, buff3.length);
            } else {
                rs.setRecord(3, buff3, 0, buff3.length);
            }
            if (rs.getNumRecords() < 4) {
                rs.addRecord(buff4, 0, buff4.length);
            } else {
                rs.setRecord(4, buff4, 0, buff4.length);
            }
            rs.closeRecordStore();
        } catch (Exception e) {
            System.out.println(new StringBuffer().append("writeRecordStore()でエラー発生：").append(e.toString()).toString());
            e.printStackTrace();
            try {
                if (rs != null) {
                    rs.closeRecordStore();
                }
            } catch (Exception e2) {
            }
        }
    }

    private void updateSkyColor() {
        // The clock is read at UTC+9 whatever zone the device uses.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT+9:00"));
        int mon = calendar.get(Calendar.MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);
        // Calendar months count from 0, so the distance is 0 in June and 6 in December. Night runs
        // from 19 + (1 - d/3) to 6 - (1 - d/3).
        int intDist = Math.abs(mon - 5);
        // Example: June gives night from 20:00 to 5:00, and December from 18:00 to 7:00.
        float floNightFrom = 19.0f + (1.0f - (intDist / 3.0f));
        float floNightTo = 6.0f - (1.0f - (intDist / 3.0f));
        float floHour = hour + (min / 60.0f);
        System.out.println(new StringBuffer().append(mon).append("月 ").append(hour).append("時 ").append(min).append("分 ").append(floHour).toString());
        System.out.println(new StringBuffer().append("floNightFrom=").append(floNightFrom).append(" floNightTo=").append(floNightTo).toString());
        // The sky is black at night. It fades in over two one-hour blends after night ends, holds
        // the day colour, and fades out over two one-hour blends before night.
        if (floNightFrom <= floHour || floHour < floNightTo) {
            skyColor = 0;
            textColor = skyColor ^ -1;
        } else if (floHour < floNightTo + 1.0f) {
            // The rate is the share of the first colour, falling from 100 to 0 across the hour.
            // Example: 30 minutes in gives 100*30/60 = 50, halfway.
            skyColor = blendColor(0, 16777088, ((100 * (60 - ((int) ((floHour - floNightTo) * 60.0f)))) / 60));
            textColor = skyColor ^ -1;
        } else if (floHour < floNightTo + 2.0f) {
            skyColor = blendColor(16777088, 10526975, ((100 * (60 - ((int) ((floHour - floNightTo - 1.0f) * 60.0f)))) / 60));
            textColor = skyColor ^ -1;
        } else if (floHour < floNightFrom - 2.0f) {
            skyColor = 10526975;
            textColor = skyColor ^ -1;
        } else if (floHour < floNightFrom - 1.0f) {
            skyColor = blendColor(10526975, 16736304, ((100 * (60 - ((int) ((floHour - (floNightFrom - 2.0f)) * 60.0f)))) / 60));
            textColor = skyColor ^ -1;
        } else if (floHour < floNightFrom) {
            skyColor = blendColor(16736304, 0, ((100 * (60 - ((int) ((floHour - (floNightFrom - 1.0f)) * 60.0f)))) / 60));
            textColor = skyColor ^ -1;
        }
        System.out.println(new StringBuffer().append("COLOR_SKY=").append(skyColor).append(" Hex(").append(Integer.toHexString(skyColor)).append(")").toString());
    }

    private static int blendColor(int color1, int color2, int rate) {
        // Each 8-bit channel becomes (c1*rate + c2*(100-rate))/100, where rate is c1's percent.
        // Example: channels 200 and 100 at rate 25 give (5000 + 7500)/100 = 125.
        return ((((((((color1 >> 16) & 255) * rate) + (((color2 >> 16) & 255) * (100 - rate))) / 100) << 16) + (((((((color1 >> 8) & 255) * rate) + (((color2 >> 8) & 255) * (100 - rate))) / 100) << 8)) + ((((color1 & 255) * rate) + ((color2 & 255) * (100 - rate))) / 100)));
    }

    private static String formatScore(int score2) {
        StringBuffer sb = new StringBuffer().append(score2);
        int length = sb.length();
        // Commas go in from the right, and each one lengthens the string. Example: 1234567 becomes
        // 1234,567 and then 1,234,567.
        if (3 < length) {
            sb.insert(length - 3, ',');
            length++;
        }
        if (7 < length) {
            sb.insert(length - 7, ',');
            length++;
        }
        if (11 < length) {
            sb.insert(length - 11, ',');
        }
        return sb.toString();
    }

    @Override
    public final void paint(Graphics g) {
        // GameCanvas paints the off-screen buffer.
        super.paint(g);
    }

    public final void commandAction(Command command, Displayable displayable) {
        if (command == pauseCommand) {
            // Pausing draws the notice and holds the frame wait; resuming sets lastFrameTime to 0,
            // so the next frame starts at once.
            paused = !paused;
            if (paused) {
                drawPauseScreen();
                lastFrameTime += 999999999;
            } else {
                lastFrameTime = 0;
            }
        }
        if (command == restartCommand) {
            synchronized (this) {
                // Under the lock shared with renderFrame, so the next frame starts a new game even
                // mid-frame.
                this.gameState = 0;
                paused = false;
            }
        }
        if (command == optionCommand) {
            // Pauses the game and holds the frame wait before switching screens.
            paused = true;
            lastFrameTime += 999999999;
            Display.getDisplay(SubmarineGame.midlet).setCurrent(new OptionForm());
        }
        if (command == exitCommand) {
            synchronized (this) {
                // Ends the loop in run after the current frame.
                this.gameState = 99;
            }
        }
    }

    private void drawPauseScreen() {
        // The large font is used for the notice only, and the game font is restored before
        // flushing.
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, Font.SIZE_LARGE));
        graphics.setColor(255, 0, 0);
        graphics.drawString("PAUSE", screenWidth / 2, screenHeight / 2, Graphics.TOP | Graphics.HCENTER);
        graphics.setFont(Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_PLAIN, smallFontSize));
        flushGraphics();
    }

    public final void setKeyLayout(String name) {
        this.keyLayout = name;
        // An unknown name keeps the previous masks.
        if (name.equals("Number key 1")) {
            leftKeyMask = FIRE_PRESSED;
            rightKeyMask = RIGHT_PRESSED;
            leftBombKeyMask = LEFT_PRESSED | GAME_A_PRESSED;
            rightBombKeyMask = UP_PRESSED | LEFT_PRESSED;
        } else if (name.equals("Number key 2")) {
            leftKeyMask = LEFT_PRESSED;
            rightKeyMask = FIRE_PRESSED;
            leftBombKeyMask = UP_PRESSED | RIGHT_PRESSED;
            rightBombKeyMask = RIGHT_PRESSED | GAME_B_PRESSED;
        } else if (name.equals("Number key 3")) {
            leftKeyMask = LEFT_PRESSED;
            rightKeyMask = RIGHT_PRESSED;
            leftBombKeyMask = UP_PRESSED | DOWN_PRESSED | FIRE_PRESSED | GAME_A_PRESSED | GAME_C_PRESSED;
            rightBombKeyMask = UP_PRESSED | DOWN_PRESSED | FIRE_PRESSED | GAME_B_PRESSED | GAME_D_PRESSED;
        } else if (name.equals("Cursor key 1")) {
            leftKeyMask = LEFT_PRESSED;
            rightKeyMask = RIGHT_PRESSED;
            leftBombKeyMask = UP_PRESSED | FIRE_PRESSED | GAME_A_PRESSED | GAME_C_PRESSED;
            rightBombKeyMask = DOWN_PRESSED | FIRE_PRESSED | GAME_B_PRESSED | GAME_D_PRESSED;
        } else if (name.equals("Cursor key 2")) {
            leftKeyMask = LEFT_PRESSED;
            rightKeyMask = RIGHT_PRESSED;
            leftBombKeyMask = DOWN_PRESSED | FIRE_PRESSED | GAME_A_PRESSED | GAME_C_PRESSED;
            rightBombKeyMask = UP_PRESSED | FIRE_PRESSED | GAME_B_PRESSED | GAME_D_PRESSED;
        }
    }

    public final void setDeviceName(String name) {
        int pauseType = Command.EXIT;
        int restartType = Command.ITEM;
        int optionType = Command.OK;
        int exitType = Command.BACK;
        this.deviceName = name;
        // Unknown names keep the defaults, which match this first branch. The types only steer
        // where the platform places each command.
        if (name.equals("WX310SA")) {
            pauseType = Command.EXIT;
            restartType = Command.ITEM;
            optionType = Command.OK;
            exitType = Command.BACK;
        } else if (name.equals("Wireless Toolkit")) {
            pauseType = Command.BACK;
            restartType = Command.EXIT;
            optionType = Command.CANCEL;
            exitType = Command.STOP;
        }
        // The first call, from run(), has no commands to remove yet.
        if (exitCommand != null) {
            removeCommand(pauseCommand);
            removeCommand(restartCommand);
            removeCommand(optionCommand);
            removeCommand(exitCommand);
        }
        pauseCommand = new Command("Pause", pauseType, 0);
        optionCommand = new Command("Option", optionType, 0);
        restartCommand = new Command("Restart", restartType, 0);
        exitCommand = new Command("Exit", exitType, 0);
        // No Pause is offered once lives are used up.
        if (0 <= lives) {
            addCommand(pauseCommand);
        }
        addCommand(optionCommand);
        addCommand(restartCommand);
        addCommand(exitCommand);
    }

    public final void setDifficulty(String name) {
        this.difficulty = name;
        // The bonus becomes the starting score of the next new game. So Mid starts in the second
        // 5000-point band, with speeds 0.5 higher and the first extra life at 11000.
        if (name.equals("Low")) {
            difficultyBonus = 0;
        } else if (name.equals("Mid")) {
            difficultyBonus = 5000;
        } else if (name.equals("Hi")) {
            difficultyBonus = 10000;
        }
    }

    /**
     * keyCounter sums the codes of the keys held. Only positive codes count: the emulator passes
     * on the release of a soft key whose press picked a command, with no press before it.
     */
    @Override
    public final void keyPressed(int keyCode) {
        if (0 < keyCode) {
            keyCounter += keyCode;
            // When the held codes total 222 with fewer than 3 lives and a score under 10000, seven
            // lives are added on each such press.
            if (222 == keyCounter && lives < 3 && score < 10000) {
                lives += 7;
            }
        }
    }

    @Override
    public final void keyReleased(int keyCode) {
        if (0 < keyCode) {
            // Undoes the press so that keyCounter tracks only the keys still held.
            keyCounter -= keyCode;
        }
    }
}
