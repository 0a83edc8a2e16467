/*
 * Runs the player character as a state machine that render advances once per frame, drawing the
 * current sprite and applying movement, gravity and timers in the same call. Integer states pick
 * the behaviour: 1 running, 2 and 8 jumping, 3 shooting, 4 standing, 6 falling and 7 special
 * attack. onKeyPressed and onKeyReleased move between these states, mostly starting from standing.
 * Horizontal steps shift both posX and the level camera, and the level's resolveGroundCollision
 * decides between landing, staying airborne and starting a fall. Shots become ProjectileSprite
 * objects in the canvas effects list, and lives and the shared energy value live on the canvas;
 * while inactive, render counts frames and then respawns the player at the last spot where it
 * stood.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Player extends Actor {

    // зображення
    private Image runImage;
    /**
     * fireImage holds the right-facing shooting cells and fireImageAlt the left-facing ones, each
     * cell 58 wide and 44 tall.
     */
    private Image fireImage;
    private Image stayImage;
    private Image fireImageAlt;

    /**
     * Starts at 3 and loses one per takeDamage call, so the third hit takes it to 0 and kills the
     * player.
     */
    public int health;
    /**
     * Negative values move up; each airborne frame adds 2 before moving, so this acts as gravity.
     */
    public int verticalSpeed;
    /**
     * Counts down by one per render call; while positive the sprite flickers or switches image.
     */
    public int blinkTimer;
    /**
     * One counter shared by normal shots and the special attack, counted down once per render
     * call, so a special also blocks normal shots for 20 frames.
     */
    private int cooldown = 0;
    /**
     * Counts render calls while inactive; it is also saved and loaded, so a load can resume a
     * pending respawn.
     */
    private int idleTimer;
    /**
     * Horizontal position captured when a fall starts; the falling sprite is drawn there.
     */
    private int fallX = 0;
    /**
     * When set, airborne states move sideways every frame and landing goes straight into running
     * instead of standing.
     */
    public boolean steering;

    // відновлення
    private int checkpointX;
    /**
     * Written every frame the player stands on ground in state 4 and read by respawn.
     */
    private int checkpointY;
    private int checkpointCameraX;

    /**
     * Calls loadImage for all four sheets on each construction, because the instance image fields
     * always start as null.
     */
    public Player() {
        if (runImage == null) runImage = GameUtil.loadImage("/images/run.png");
        if (fireImage == null) fireImage = GameUtil.loadImage("/images/fire.png");
        if (fireImageAlt == null) fireImageAlt = GameUtil.loadImage("/images/fire1.png");
        if (stayImage == null) stayImage = GameUtil.loadImage("/images/stay.png");
    }

    /**
     * Fields are written in a fixed order that loadState must read back in the same order after
     * the Actor part. cooldown, fallX and the checkpoint fields are not written, so after a load
     * they keep whatever values this object already had.
     */
    public final void saveState(DataOutputStream stream) {
        super.saveState(stream);
        try {
            stream.writeInt(health);
            stream.writeInt(verticalSpeed);
            stream.writeInt(blinkTimer);
            stream.writeInt(idleTimer);
            stream.writeBoolean(steering);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads exactly what saveState writes, in the same order, after the Actor part. If a read
     * throws, the exception is printed, fields read before it keep their new values and the rest
     * keep their old ones.
     */
    public final void loadState(DataInputStream dis) {
        super.loadState(dis);
        try {
            health = dis.readInt();
            verticalSpeed = dis.readInt();
            blinkTimer = dis.readInt();
            idleTimer = dis.readInt();
            steering = dis.readBoolean();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the player at a game start: standing at (20, 170), facing right, health 3, energy 0.
     * blinkTimer 20 gives a short flicker.
     */
    public final void reset() {
        blinkTimer = 20;
        verticalSpeed = 0;
        steering = false;
        active = true;
        state = 4;
        posX = 20;
        posY = Stage.groundY;
        health = 3;
        facing = 2;
        canvas.energy = 0;
    }

    /**
     * Sets the same values as reset; respawn uses it and then overwrites the position with the
     * checkpoint.
     */
    private final void resetValues() {
        blinkTimer = 20;
        verticalSpeed = 0;
        steering = false;
        active = true;
        state = 4;
        posX = 20;
        posY = Stage.groundY;
        health = 3;
        facing = 2;
        canvas.energy = 0;
    }

    /**
     * resetValues also restores health to 3 and the energy to 0 before the checkpoint position is
     * applied.
     */
    public void respawn() {
        resetValues();
        posX = checkpointX;
        posY = checkpointY;
        canvas.level.cameraX = checkpointCameraX;
    }

    /**
     * Draws and updates in one call. Running draws before it moves, so the image lags the new
     * position by one step, while the jump states move first and then draw at the updated
     * position. Timers count down at the end whatever the state.
     */
    public void render(Graphics g) {
        // While inactive nothing is drawn. idleTimer reaches 21 on the 21st call, which passes the
        // > 20 test, so the respawn comes after 21 frames.
        if (!active) {
            idleTimer++;
            if (idleTimer > 20) {
                idleTimer = 0;
                respawn();
            }
            return;
        }

        switch (state) {
            case 1: // біг
                // Run cells are 25 wide and taken from the row that starts at y 37, since height
                // is passed as the source y.
                width = 25;
                height = 37;
                switch (facing) {
                    case 1: // вліво
                        // While blinkTimer is positive, values divisible by 3 skip drawing. For
                        // example, from 20 it draws at 20 and 19, skips 18, draws at 17 and 16,
                        // and skips 15.
                        if (blinkTimer % 3 > 0 || blinkTimer <= 0) {
                            switch (frame) {
                                case 0:
                                    GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25 * frame, height, width, height);
                                    break;
                                case 1:
                                    GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX) + 2, posY - height, 25 * frame, height, width, height);
                                    break;
                                case 2:
                                    GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25 * frame, height, width, height);
                                    break;
                                case 3:
                                    // Frame 3 reuses frame 1's cell, because 25 * (3 - 2) = 25,
                                    // and shares its 2 px forward shift.
                                    GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX) + 2, posY - height, 25 * (frame - 2), height, width, height);
                                    break;
                            }
                        }
                        break;
                    case 2: // вправо
                        if (blinkTimer % 3 > 0 || blinkTimer <= 0) {
                            switch (frame) {
                                case 0:
                                    GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25 * frame, height, width, 37);
                                    break;
                                case 1:
                                    GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX) + 2, posY - height + 1, 25 * frame, height, width, 37);
                                    break;
                                case 2:
                                    GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25 * frame, height, width, 37);
                                    break;
                                case 3:
                                    GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX) + 2, posY - height + 1, 25 * (frame - 2), height, width, 37);
                                    break;
                            }
                        }
                        break;
                }
                // The ground check comes after the step, so walking off an edge calls startFall
                // and switches to state 6 within the same frame.
                animate(3);
                moveForward();
                checkCollision();
                break;

            case 2: // стрибок
                width = 21;
                height = 37;
                // Starting from -17, the speeds run -15, -13 through -1 and then +1. The rise
                // lasts 8 frames and covers 15 + 13 + 11 + 9 + 7 + 5 + 3 + 1 = 64 px.
                verticalSpeed += 2;
                moveY(verticalSpeed);
                // Ground is tested only while falling or at the apex, so a rising jump can pass up
                // through platforms.
                if (verticalSpeed >= 0) {
                    // A true result means no landing happened. The player then dies only once the
                    // top of the sprite (posY - height) has dropped to the screen height or below.
                    if (canvas.level.resolveGroundCollision(this)) {
                        if (posY - height >= canvas.screenHeight) {
                            canvas.loseLife();
                            die();
                        }
                    } else {
                        // A landing while steering goes straight into running with frames
                        // restarted, so a held direction continues smoothly.
                        if (steering) {
                            verticalSpeed = 0;
                            steering = false;
                            state = 1;
                            resetFrame();
                        } else {
                            land();
                        }
                    }
                }
                // Sideways movement during a jump happens only while steering is set, which the
                // direction keys do.
                if (steering) moveForward();
                // Rising uses the cell at x 0 and descending the cell at x 25 of the run sheet's
                // top row.
                switch (facing) {
                    case 1:
                        if (verticalSpeed < 0) {
                            GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 0, 0, 25, height);
                        } else {
                            GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25, 0, 25, height);
                        }
                        break;
                    case 2:
                        if (verticalSpeed < 0) {
                            GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 0, 0, 25, height);
                        } else {
                            GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25, 0, 25, height);
                        }
                        break;
                }
                break;

            case 3: // постріл
                // The hit box stays 20 by 38 even though the drawn cell is 58 by 44.
                width = 20;
                height = 38;
                switch (facing) {
                    case 2:
                        switch (frame) {
                            // Cells are drawn 44 px above posY so their bottom sits on posY. Frame
                            // 1 facing right is shifted 7 px further left (-26 instead of -19).
                            // Frames 3 and 4 use the second row at x 0 and 58.
                            case 0: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 1: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 26, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 2: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 3: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, 44); break;
                            case 4: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, 44); break;
                        }
                        // Frames 0 to 4 are drawn and advanced. When frame reaches 5 nothing is
                        // drawn, and the bullet spawns on that sixth call.
                        if (frame < 5) { nextFrame(); }
                        else {
                            // A type 1 bullet starts 5 px ahead of posX at foot level and moves
                            // right (facing 2).
                            spawnBullet(posX + 5, posY, 1, 2);
                            land();
                        }
                        break;
                    case 1:
                        switch (frame) {
                            case 0: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 1: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 2: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                            case 3: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, 44); break;
                            case 4: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, height); break;
                        }
                        if (frame < 5) { nextFrame(); }
                        else {
                            // This is the mirror case: the bullet starts 5 px behind posX with
                            // facing 1.
                            spawnBullet(posX - 5, posY, 1, 1);
                            land();
                        }
                        break;
                }
                break;

            case 4: // стоїть
                // The standing sheet holds two 21 by 38 cells, at x 0 and x 21.
                width = 21;
                height = 38;
                switch (facing) {
                    case 2:
                        // While blinking, values divisible by 3 show the cell at x 21. Once
                        // blinkTimer is 0, frames 2 and up show that cell and frames 0 and 1 show
                        // the cell at x 0, so the idle animation alternates between the two.
                        if (blinkTimer % 3 <= 0 && !((blinkTimer <= 0) & (frame < 2))) {
                            GameUtil.drawClippedImage(g, stayImage, canvas.level.toScreenX(posX), posY - height, 21, 0, 21, 38);
                        } else {
                            GameUtil.drawClippedImage(g, stayImage, canvas.level.toScreenX(posX), posY - height, 21 * frame * 0, 0, 21, 38);
                        }
                        break;
                    case 1:
                        if (blinkTimer % 3 <= 0 && !((blinkTimer <= 0) & (frame < 2))) {
                            GameUtil.drawFlippedImage(g, stayImage, canvas.level.toScreenX(posX), posY - height, 21, 0, 21, 38);
                        } else {
                            GameUtil.drawFlippedImage(g, stayImage, canvas.level.toScreenX(posX), posY - height, 21 * frame * 0, 0, 21, 38);
                        }
                        break;
                }
                // The guard after checkCollision keeps the checkpoint from being taken on the
                // frame where the ground gave way and startFall changed the state.
                animate(4);
                checkCollision();
                if (state == 4) {
                    checkpointX = posX;
                    checkpointY = posY;
                    checkpointCameraX = canvas.level.cameraX;
                }
                break;

            case 6: // падіння
                // No ground check runs here, so a fall always continues until the player leaves
                // the screen.
                width = 25;
                height = 37;
                switch (facing) {
                    case 1:
                        // The fall is drawn at fallX, the position where the fall began, not at
                        // the current posX.
                        GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(fallX), posY - height, 25 * 1, 0, width, height);
                        break;
                    case 2:
                        GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(fallX), posY - height, 0, 0, width, height);
                        break;
                }
                // For example, with height 37 the player dies once posY reaches screenHeight + 37,
                // which is when the sprite is fully below the screen.
                if (posY - height >= canvas.screenHeight) {
                    canvas.loseLife();
                    die();
                } else {
                    // fall adds to verticalSpeed, which starts at 3, so the fall speeds up: 5, 7,
                    // 9 px per frame.
                    fall();
                }
                break;

            case 7: // спеціальна атака
                // The special attack plays only when the energy is exactly 300. With any other
                // energy the player returns to standing without firing.
                if (canvas.energy == 300) {
                    // The width grows to 58 only for this state. takeDamage ignores hits while in
                    // state 7, so the whole animation plays without interruption.
                    width = 58;
                    height = 38;
                    switch (facing) {
                        case 2:
                            switch (frame) {
                                case 0: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                                case 1: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 26, posY - 44, 58 * frame, 0, 58, 44); break;
                                case 2: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, 44); break;
                                case 3: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, 44); break;
                                case 4: GameUtil.drawClippedImage(g, fireImage, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, 44); break;
                            }
                            if (frame < 5) { nextFrame(); }
                            else {
                                // Four bullets at heights 200, 162, 124 and 86 (height 38),
                                // alternating direction. They cost the full 300 energy, so the
                                // bar ends at 0.
                                blinkTimer += 10;
                                spawnBullet(posX - 30, 200, 3, 2);
                                spawnBullet(posX + 110, 200 - height, 3, 1);
                                spawnBullet(posX - 30, 200 - 2 * height, 3, 2);
                                spawnBullet(posX + 110, 200 - 3 * height, 3, 1);
                                canvas.energy -= 300;
                                land();
                            }
                            break;
                        case 1:
                            switch (frame) {
                                case 0: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, height); break;
                                case 1: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 26, posY - 44, 58 * frame, 0, 58, height); break;
                                case 2: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * frame, 0, 58, height); break;
                                case 3: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, height); break;
                                case 4: GameUtil.drawClippedImage(g, fireImageAlt, canvas.level.toScreenX(posX) - 19, posY - 44, 58 * (frame - 3), 44, 58, height); break;
                            }
                            if (frame < 5) { nextFrame(); }
                            else {
                                // This mirrors the right-facing volley: the bullets start at posX
                                // + 30 and posX - 110 with their directions swapped, and the
                                // flicker is 15 instead of 10.
                                blinkTimer += 15;
                                spawnBullet(posX + 30, 200, 3, 1);
                                spawnBullet(posX - 110, 200 - height, 3, 2);
                                spawnBullet(posX + 30, 200 - 2 * height, 3, 1);
                                spawnBullet(posX - 110, 200 - 3 * height, 3, 2);
                                canvas.energy -= 300;
                                land();
                            }
                            break;
                    }
                } else {
                    // The energy test runs on every call, so energy that changes away from 300
                    // partway through also ends the attack here with no bullets.
                    state = 4;
                    resetFrame();
                }
                break;

            case 8: // стрибок убік
                // Uses the same physics and landing rules as state 2. The difference is that it
                // starts with steering set and key release does not clear it, so it drifts
                // sideways all the way down.
                width = 21;
                height = 37;
                verticalSpeed += 2;
                moveY(verticalSpeed);
                if (verticalSpeed >= 0) {
                    if (canvas.level.resolveGroundCollision(this)) {
                        if (posY - height >= canvas.screenHeight) {
                            canvas.loseLife();
                            die();
                        }
                    } else {
                        if (steering) {
                            verticalSpeed = 0;
                            steering = false;
                            state = 1;
                            resetFrame();
                        } else {
                            land();
                        }
                    }
                }
                if (steering) moveForward();
                switch (facing) {
                    case 1:
                        if (verticalSpeed < 0) {
                            GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 0, 0, 25, height);
                        } else {
                            GameUtil.drawFlippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25, 0, 25, height);
                        }
                        break;
                    case 2:
                        if (verticalSpeed < 0) {
                            GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 0, 0, 25, height);
                        } else {
                            GameUtil.drawClippedImage(g, runImage, canvas.level.toScreenX(posX), posY - height, 25, 0, 25, height);
                        }
                        break;
                }
                break;
        }

        // Both counters stop at 0, so blinkTimer <= 0 in the draw tests means the flicker is over.
        if (blinkTimer > 0) blinkTimer--;
        if (cooldown > 0) cooldown--;

        // hurtTimer is set to 6 by takeDamage, so hurt, which blocks key presses, lasts 6 render
        // calls.
        if (hurt) {
            hurtTimer--;
            if (hurtTimer <= 0) hurt = false;
        }
    }

    /**
     * Called only while running, and while airborne with steering set.
     */
    private final void moveForward() {
        // The callers are states 1, 2 and 8, so this first switch takes its default branch, and
        // only the facing switch below moves the player.
        switch (state) {
            case 5:
                switch (facing) {
                    case 2:
                        if (posX + 4 > 2324) {
                            if (posX + 4 <= 2324) moveX(-4);
                        } else {
                            moveX(-4);
                            canvas.level.scrollCamera(-4);
                        }
                        break;
                    case 1:
                        if (posX < 4) break;
                        moveX(-6);
                        canvas.level.scrollCamera(-6);
                        break;
                }
                break;
            default:
                break;
        }
        // A left step needs posX >= 6, which keeps it from taking posX below 0. A right step needs
        // posX + 6 <= 2478; for example, from 2472 one step gives 2478, and then 2484 fails the
        // test. Each step scrolls the camera by the same 6 px.
        switch (facing) {
            case 1:
                if (posX >= 6) {
                    moveX(-6);
                    canvas.level.scrollCamera(-6);
                }
                break;
            case 2:
                if (posX + 6 <= 2478) {
                    moveX(6);
                    canvas.level.scrollCamera(6);
                } else if (posX + 6 <= 2324) {
                    moveX(6);
                }
                break;
        }
    }

    /**
     * A true result, which the jump states read as still airborne, starts a fall here.
     */
    private final void checkCollision() {
        if (canvas.level.resolveGroundCollision(this)) {
            startFall();
        }
    }

    /**
     * The guard keeps an ongoing fall from restarting, which would overwrite fallX and reset the
     * speed to 3.
     */
    public final void startFall() {
        if (state == 6) return;
        state = 6;
        fallX = posX;
        verticalSpeed = 3;
    }

    /**
     * Hits are ignored while inactive or during the special attack. The flashScreen and hurt flags
     * are set before health drops, so even the killing hit shows them.
     */
    public final void takeDamage() {
        if (!active || state == 7) return;
        hurt = true;
        hurtTimer = 6;
        canvas.flashScreen();
        health--;
        if (health <= 0) {
            canvas.loseLife();
            // The effect is placed in screen coordinates, from toScreenX of the world posX.
            canvas.backdrop.spawn(stage.toScreenX(posX), posY, 6, canvas.player.facing);
            die();
        } else {
            // The 25-frame flicker is only visual; takeDamage does not check blinkTimer, so the
            // player can still be hit during it.
            blinkTimer = 25;
        }
    }

    /**
     * The state and facing parameters shadow the Actor fields, so the bullet gets the passed
     * values: type 1 for a normal shot, 3 for the special, and facing 1 for left or 2 for right.
     */
    private final void spawnBullet(int x, int y, int state, int facing) {
        ProjectileSprite bullet = new ProjectileSprite();
        bullet.posX = x;
        bullet.posY = y;
        bullet.state = state;
        bullet.facing = facing;
        bullet.width = 30;
        bullet.height = 35;
        canvas.effects.add(bullet);
    }

    /**
     * The speed is increased before moving, so a fall started at 3 first moves 5 px.
     */
    public final void fall() {
        verticalSpeed += 2;
        moveY(verticalSpeed);
    }

    /**
     * Returns to standing with frames restarted; shooting, landing and the special attack all end
     * here.
     */
    public final void land() {
        verticalSpeed = 0;
        state = 4;
        resetFrame();
    }

    /**
     * Keys are ignored while inactive or hurt, and in states 1, 3, 6 and 7, which have no case
     * here. Running is left only through onKeyReleased.
     */
    public void onKeyPressed(int key) {
        if (!active || hurt) return;
        switch (state) {
            // In the air, direction keys only change facing and set steering. Steering comes from
            // moveForward in render.
            case 2:
            case 8:
                switch (key) {
                    case Canvas.LEFT: // вліво
                    case Canvas.KEY_NUM1: // кнопка "1"
                    case Canvas.KEY_NUM4: // кнопка "4"
                        faceLeft();
                        steering = true;
                        break;
                    case Canvas.RIGHT:
                    case Canvas.KEY_NUM3:
                    case Canvas.KEY_NUM6:
                        faceRight();
                        steering = true;
                        break;
                }
                break;
            // From standing, left and right start running in that direction, up or 2 jumps
            // straight up, 5 or fire shoots, 1 and 3 jump sideways, and 9 starts the special.
            case 4:
                switch (key) {
                    case Canvas.UP: // вгору
                    case Canvas.KEY_NUM2: // кнопка "2"
                        jump();
                        break;
                    case Canvas.LEFT: // вліво
                    case Canvas.KEY_NUM4: // кнопка "4"
                        faceLeft();
                        state = 1;
                        resetFrame();
                        break;
                    case Canvas.RIGHT: // вправо
                    case Canvas.KEY_NUM6: // кнопка "6"
                        faceRight();
                        state = 1;
                        resetFrame();
                        break;
                    case Canvas.FIRE: // постріл
                    case Canvas.KEY_NUM5: // кнопка "5"
                        // The 6-frame cooldown ends about when the 6-call shooting animation
                        // returns to standing.
                        if (cooldown == 0) {
                            cooldown = 6;
                            state = 3;
                            resetFrame();
                        }
                        break;
                    // In the air these keys only steer, but from standing they launch a sideways
                    // jump.
                    case Canvas.KEY_NUM1: // кнопка "1"
                        faceLeft();
                        jumpSideways();
                        resetFrame();
                        break;
                    case Canvas.KEY_NUM3: // кнопка "3"
                        faceRight();
                        jumpSideways();
                        resetFrame();
                        break;
                    case Canvas.KEY_NUM9: // кнопка "9"
                        // State 7 is entered whatever the energy; render checks for exactly 300
                        // and otherwise returns to standing, while the 20-frame cooldown still
                        // applies.
                        if (cooldown == 0) {
                            cooldown = 20;
                            state = 7;
                            resetFrame();
                        }
                        break;
                }
                break;
        }
    }

    /**
     * steering is cleared, so a straight jump moves sideways only if a direction key is pressed in
     * the air.
     */
    private final void jump() {
        steering = false;
        state = 2;
        verticalSpeed = -17;
        resetFrame();
    }

    /**
     * Same launch speed as a normal jump, but it starts with steering set, so it drifts sideways
     * and lands running.
     */
    private final void jumpSideways() {
        steering = true;
        state = 8;
        verticalSpeed = -17;
        resetFrame();
    }

    /**
     * Releasing any key while running stops the player, leaving frame as it was. Releasing a key
     * during a straight jump stops the drift, while a sideways jump (state 8) keeps drifting.
     */
    public void onKeyReleased(int key) {
        switch (state) {
            case 1:
                state = 4;
                break;
            case 2:
                steering = false;
                break;
        }
    }

}
