/*
 * Moves the game's projectiles. A bullet takes its kind (priority), frame variant (sizeMode),
 * damage (direction) and motion pattern from the sprite that fires it. Its image comes from a
 * static table that loadFrames fills from the ammo pack before any bullet is built. init then
 * places it and sets its velocities, and update applies the motion pattern, adds stage scroll and
 * kills it at the ground, where some kinds split into two new shots. kill and onCollide report
 * deaths back to the stage.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class Bullet extends Sprite {
    /**
     * Set only by init; onCollide compares it with the other bullet's owner (1 against 0) for
     * scoring.
     */
    private int owner;
    /**
     * Shared image table indexed [priority][sizeMode], 18 kinds by 4 variants; filled by
     * loadFrames and dropped by unloadFrames.
     */
    private static Image[][] frames;
    /**
     * Movement pattern chosen in update, copied from the firing sprite's kind.
     */
    public int motion;
    /**
     * Lane, 0 to 2, that a motion-22 bullet watches; compared with the player's lane in update.
     */
    public int lane;

    /**
     * The frame for the copied priority and sizeMode pair must already be built by loadFrames,
     * otherwise the image is null and the getWidth call below fails.
     */
    public Bullet(Config config, MainCanvas canvas, Sprite parent) {
        super(config, canvas, 2);
        this.priority = parent.priority;
        this.sizeMode = parent.sizeMode;
        this.direction = parent.direction;
        this.hitCount = parent.shotSpeed;
        this.motion = parent.kind;
        this.image = frames[this.priority][this.sizeMode];
        // Kinds 7, 15 and 17 do not collide and get target -1, so kill never reports them to the
        // stage; every other kind collides and uses target 5.
        switch (this.priority) {
            case 7:
                this.collidable = false;
                this.target = -1;
                break;
            case 15:
                this.collidable = false;
                this.target = -1;
                break;
            case 16:
                this.collidable = true;
                this.target = 5;
                break;
            case 17:
                this.collidable = false;
                this.target = -1;
                break;
            default:
                this.collidable = true;
                this.target = 5;
                break;
        }
        this.width = this.image.getWidth();
        this.height = this.image.getHeight();
        this.offsetX = 0;
        this.offsetY = 0;
        this.state = 5;
        this.animFrame = 0;
    }

    public void update(long elapsed) {
        // Velocities live in age (horizontal) and spawnCount (vertical), in world units where one
        // pixel is 1024, which is why positions are shifted right by 10 to get pixels.
        switch (this.motion) {
            case 2:
                switch (this.priority) {
                    // Falling fragments gain 216 of vertical speed per update, capped at 3465;
                    // e.g. 3300 + 216 = 3516 is clamped to 3465.
                    case 15:
                        if (this.spawnCount < 3465) {
                            this.spawnCount += 216;
                            if (this.spawnCount > 3465) {
                                this.spawnCount = 3465;
                            }
                            break;
                        }
                        break;
                    case 17:
                        if (this.spawnCount < 3465) {
                            this.spawnCount += 324;
                            if (this.spawnCount > 3465) {
                                this.spawnCount = 3465;
                            }
                            break;
                        }
                        break;
                }
                break;
            case 12:
                // animFrame serves as a timer of elapsed time and is never reset, so once 500 has
                // passed every later update steers.
                this.animFrame = (int) (this.animFrame + elapsed);
                if (this.animFrame >= 500) {
                    int playerX = (stage.anchor.worldX - stage.viewX) >> 10;
                    int playerCenter = playerX + (stage.anchor.width / 2);
                    int bulletX = (this.worldX - stage.viewX) >> 10;
                    // Compares the bullet's left edge with the player's centre in screen pixels
                    // and moves the horizontal speed 96 toward the player, clamped to plus or
                    // minus 866; e.g. 800 + 96 = 896 becomes 866.
                    if (bulletX > playerCenter) {
                        this.age -= 96;
                        if (this.age < -866) {
                            this.age = -866;
                        }
                        break;
                    }
                    this.age += 96;
                    if (this.age > 866) {
                        this.age = 866;
                        break;
                    }
                }
                break;
            case 13:
                this.animFrame = (int) (this.animFrame + elapsed);
                // Same homing as motion 12 with a wider limit of plus or minus 2619.
                if (this.animFrame >= 500) {
                    int playerX = (stage.anchor.worldX - stage.viewX) >> 10;
                    int playerCenter = playerX + (stage.anchor.width / 2);
                    int bulletX = (this.worldX - stage.viewX) >> 10;
                    if (bulletX > playerCenter) {
                        this.age -= 96;
                        if (this.age < -2619) {
                            this.age = -2619;
                        }
                        break;
                    }
                    this.age += 96;
                    if (this.age > 2619) {
                        this.age = 2619;
                        break;
                    }
                }
                break;
            case 16:
                // Constant fall with no cap: 81 per update here, 162 for motion 17.
                this.spawnCount += 81;
                break;
            case 17:
                this.spawnCount += 162;
                break;
            case 21:
                switch (this.priority) {
                    case 2:
                        this.spawnCount += 162;
                        break;
                    default:
                        break;
                    case 13:
                        // Once the bullet's centre is left of stage.viewX + stage.viewWidth / 2,
                        // it dies and fires two priority-17 shots with speed -3465 and direction
                        // 3, the first with angle Config.randomInt(1155) and the second with a
                        // negated random angle; these fields are set on this bullet right before
                        // each shoot() call.
                        if (this.worldX + (((this.width << 10) / 2)) < stage.viewX + (stage.viewWidth / 2)) {
                            kill(true);
                            this.sizeMode = 2;
                            this.originX = this.image.getWidth() >> 1;
                            this.originY = this.image.getHeight();
                            this.speed = -3465;
                            this.angle = Config.randomInt(1155);
                            this.priority = 17;
                            this.direction = 3;
                            shoot();
                            this.speed = -3465;
                            this.angle = -1 * Config.randomInt(1155);
                            this.priority = 17;
                            this.direction = 3;
                            shoot();
                            break;
                        }
                        break;
                }
                break;
            case 22:
                this.spawnCount += 216;
                // Tracking starts only once the bullet is at or below boss.worldY plus offsetY +
                // 58 pixels.
                if (this.worldY >= (stage.boss.worldY + ((stage.boss.offsetY + 58) << 10))) {
                    // Lane of the player's centre on screen
                    int playerLane;
                    int playerX = ((stage.anchor.worldX + ((stage.anchor.width << 10) / 2)) - stage.viewX) >> 10;
                    // The screen is split at 44 and 88 pixels; e.g. a player centre at 60 gives
                    // lane 1.
                    if (playerX < 44) {
                        playerLane = 0;
                    } else {
                        playerLane = playerX < 88 ? 1 : 2;
                    }
                    // Only a bullet in the player's lane drifts toward the player, by 648 per
                    // update with no limit; bullets in other lanes keep their horizontal speed.
                    if (playerLane == this.lane) {
                        if (this.worldX > stage.anchor.worldX) {
                            this.age -= 648;
                            break;
                        } else {
                            this.age += 648;
                            break;
                        }
                    }
                }
                break;
        }
        // Scroll is added on every update, so even a bullet with zero velocity moves with the
        // stage.
        this.worldX += stage.scrollSpeed;
        this.worldX += this.age;
        this.worldY += this.spawnCount;
        // Reaching groundY minus the bullet's height, converted to world units, kills it; a
        // priority-14 bullet then splits into two priority-15 fragments thrown at speed -3465,
        // with angle 1155 + Config.randomInt(2310) and its negation.
        if (this.worldY >= (stage.groundY - this.height) << 10) {
            kill(true);
            if (this.priority == 14) {
                this.sizeMode = 2;
                this.originX = this.image.getWidth() >> 1;
                this.originY = 0;
                this.speed = -3465;
                this.angle = 1155 + Config.randomInt(2310);
                this.priority = 15;
                this.direction = 2;
                shoot();
                this.speed = -3465;
                this.angle = -1 * (1155 + Config.randomInt(2310));
                this.priority = 15;
                this.direction = 2;
                shoot();
            }
        }
        cullIfOffscreen();
    }

    /**
     * Allocates the table only on the first call, so variants not marked in stage.bulletsUsed keep
     * whatever an earlier load put there. Each requested variant is built with PngSpriteLoader
     * flags: 18 (quarter turn and mirror), 16 (quarter turn), 0 (as stored) and 4 (vertical flip).
     */
    public static void loadFrames() {
        if (frames == null) {
            frames = new Image[18][4];
        }
        PngSpriteLoader.open("/ammo.dat", 0);
        for (int i = 0; i < 18; i++) {
            // The frame is advanced for every kind, even one with no variants requested, so the
            // pack's frame order stays matched to the kind index.
            PngSpriteLoader.nextFrame();
            if (stage.bulletsUsed[i][0]) {
                frames[i][0] = PngSpriteLoader.buildImage(18);
            }
            if (stage.bulletsUsed[i][1]) {
                frames[i][1] = PngSpriteLoader.buildImage(16);
            }
            if (stage.bulletsUsed[i][2]) {
                frames[i][2] = PngSpriteLoader.buildImage(0);
            }
            if (stage.bulletsUsed[i][3]) {
                frames[i][3] = PngSpriteLoader.buildImage(4);
            }
        }
        PngSpriteLoader.close();
    }

    public int getOwner() {
        return this.owner;
    }

    /**
     * Positions and velocities are in world units; the position is moved back by half the image so
     * x, y becomes the centre, e.g. an 8 by 6 image subtracts 4096 and 3072.
     */
    public void init(int owner, int x, int y, int velocityX, int velocityY) {
        this.owner = owner;
        this.worldX = x;
        this.worldY = y;
        this.age = velocityX;
        this.spawnCount = velocityY;
        this.worldX -= (this.image.getWidth() << 10) >> 1;
        this.worldY -= (this.image.getHeight() << 10) >> 1;
    }

    public void onCollide(Bullet b) {
        if (this.owner == 1 && b.owner == 0) {
            // Only a type-1 bullet hit by a type-0 bullet adds 50 to the level score; both are then
            // always killed.
            game.levelScore += 50;
        }
        b.kill(true);
        kill(true);
    }

    /**
     * Always marks the bullet dead; the stage hears of it only when renew is true and the kind has
     * a non-negative target.
     */
    public void kill(boolean renew) {
        this.dead = true;
        if (this.target >= 0 && renew) {
            stage.onSpriteKilled(this);
        }
    }

    /**
     * The damage is whatever direction holds: copied from the parent, or 3 or 2 for shots spawned
     * in update.
     */
    public int getDamage() {
        return this.direction;
    }

    /**
     * Returns 0 when the table is unloaded or that kind and variant was not built.
     */
    public static int getFrameWidth(int kind, int sizeMode) {
        if (frames != null && frames[kind][sizeMode] != null) {
            return frames[kind][sizeMode].getWidth();
        }
        return 0;
    }

    public static int getFrameHeight(int kind, int sizeMode) {
        if (frames != null && frames[kind][sizeMode] != null) {
            return frames[kind][sizeMode].getHeight();
        }
        return 0;
    }

    /**
     * Until loadFrames runs again, constructing a bullet finds a null table.
     */
    public static void unloadFrames() {
        frames = null;
    }
}
