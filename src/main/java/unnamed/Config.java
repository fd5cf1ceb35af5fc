package unnamed;

import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * The game engine: loads a campaign level, mission or challenge a step per frame, then runs its
 * waves, sprites and bullets, their hits and pickups, and draws the play field. Positions are fixed
 * point with 10 fraction bits (pixels << 10), as in the sprites.
 */
public class Config {
    /**
     * Campaign level -> the challenge that finishing it unlocks.
     */
    public static final int[] missionOf = { 0, 0, 0, 1, 1, 1, 2, 2, 2 };

    private static final Random generator = new Random();

    /**
     * The view's top-left corner; it moves by scrollSpeed each update, as every sprite does.
     */
    public int viewX;
    public int viewY;
    /**
     * 132 pixels, the screen width, in fixed point.
     */
    public final int viewWidth = 132 << 10;
    public int scrollSpeed;
    /**
     * The ground line in pixels; the player stands on it.
     */
    public final int groundY = 172;
    /**
     * The player's body (kind 0); its turret (kind 1) rides on it.
     */
    public EventTable anchor;
    private EventTable turret;
    /**
     * The boss of this level, once it has come.
     */
    public EventTable boss;
    /**
     * Which enemy kinds' art, and which bullet kinds and variants, a level builds: all of them.
     */
    public boolean[] unlocked;
    public boolean[][] bulletsUsed;
    /**
     * Wave clock, 1024 per update; EventScheduler counts its delays in whole units of it.
     */
    public int ticks;
    public int lastType;
    public int bossOffset;
    public int bossY;
    public int bossStartSide;
    public int bossFullHealth;
    /**
     * 2 while a boss fights.
     */
    public int bossPhase;
    /**
     * Set when the player takes damage during a boss fight.
     */
    public boolean hitInBossFight;

    private MainCanvas game;
    private Vector sprites;
    private Vector playerBullets;
    private Vector enemyBullets;
    private EventScheduler scheduler;
    private int wave;
    private int firstWave;
    private int lastWave;

    /**
     * Any non-zero n gives 0 to |n| - 1.
     */
    public static int randomInt(int n) {
        // Any nextInt() % n lies strictly between -|n| and |n|, so abs stays below |n|. For
        // example, -7 % 5 is -2, which gives 2. An n of 0 throws ArithmeticException.
        return Math.abs(generator.nextInt() % n);
    }

    public void attach(MainCanvas game) {
        this.game = game;
    }

    /**
     * Loads campaign level or mission level one step per call; returns true when done. A campaign
     * level runs waves 6L to 6L + 5.
     */
    public boolean loadLevel(int level, int step) {
        // Level 4 runs waves 24 to 29 with track 2. The nine levels 0 to 8 use waves 0 to 53.
        return load(step, level * 6, level * 6 + 5, level / 3 + 1);
    }

    /**
     * Loads challenge index one step per call; its four waves repeat while the player lives.
     */
    public boolean loadChallenge(int index, int step) {
        // Challenges follow the campaign's 54 waves. Index 1 runs waves 58 to 61 with track 2.
        return load(step, 54 + index * 4, 57 + index * 4, index + 1);
    }

    private boolean load(int step, int first, int last, int track) {
        // Step 0 must come first: it creates the lists and flags the later steps and the game loop
        // use.
        if (step == 0) {
            unlocked = new boolean[27];
            for (int kind = 0; kind < unlocked.length; ++kind) {
                unlocked[kind] = true;
            }
            bulletsUsed = new boolean[18][4];
            for (int kind = 0; kind < 18; ++kind) {
                for (int variant = 0; variant < 4; ++variant) {
                    bulletsUsed[kind][variant] = true;
                }
            }
            sprites = new Vector();
            playerBullets = new Vector();
            enemyBullets = new Vector();
            scrollSpeed = 1024;
        }
        // Callers go 0, 1, 2, ... until true. Steps 0 to 5 go to EventTable.loadLevel, 6 loads
        // bullet frames, and the first call with 7 or more finishes.
        if (step <= 5) {
            EventTable.loadLevel(this, game, step);
            return false;
        }
        if (step == 6) {
            Bullet.loadFrames();
            return false;
        }
        // The player is built only after the asset steps above have run.
        anchor = new EventTable(this, game, 0);
        turret = new EventTable(this, game, 1);
        firstWave = first;
        lastWave = last;
        wave = first;
        scheduler = new EventScheduler(this, wave);
        MusicPlayer.load(track);
        MusicPlayer.setCurrent(track);
        MusicPlayer.setRepeat(true);
        game.levelHits = 0;
        game.levelShots = 0;
        game.levelScore = 0;
        game.challengeScore = 0;
        // A campaign level carries over the hit points left. Missions and challenges always start
        // at 20.
        game.levelEnergy = game.currentMode == 0 ? game.remainingEnergy : 20;
        game.rankIndex = -1;
        return true;
    }

    public void tick(long ms) {
        // Either of the two low key bits pauses before anything moves this frame.
        if ((game.keysPressed & 3) != 0) {
            game.enterPause();
            return;
        }
        // One unit per update, whatever ms is.
        ticks += 1024;
        viewX += scrollSpeed;
        scheduler.advance();
        // A wave ends only when its queue is spent and no enemy, boss included, is alive.
        if (scheduler.finished && enemyCount() == 0) {
            if (wave < lastWave || game.currentMode == 2) {
                // A challenge (mode 2) wraps from its last wave to its first and never reaches the
                // result screen here.
                wave = wave < lastWave ? wave + 1 : firstWave;
                scheduler = new EventScheduler(this, wave);
                // The new wave's delays count from now. Without this they would count from tick 0,
                // and its head would be long overdue.
                scheduler.setLastTick(ticks >> 10);
            } else if (boss == null && game.currentMode != 2 && game.currentLevel % 3 == 2) {
                spawnBoss();
            } else {
                game.enterResultScreen();
                return;
            }
        }
        anchor.update(ms);
        turret.update(ms);
        update(sprites, ms);
        update(playerBullets, ms);
        update(enemyBullets, ms);
        collide();
        if (game.currentMode == 2) {
            game.challengeScore += (int) ms;
        }
        // Checked after the whole frame ran; an earlier return to the result screen takes
        // precedence.
        if (game.levelEnergy <= 0) {
            game.enterGameOver();
        }
    }

    private void spawnBoss() {
        // Kind 20, 21 or 22 for levels 0 to 2, 3 to 5 and 6 to 8.
        boss = new EventTable(this, game, 20 + game.currentLevel / 3);
        boss.respawn(bossStartSide, bossY);
        // Kind 20 keeps the place respawn gave it; the others stand bossOffset from the view's
        // left edge.
        if (boss.kind != 20) {
            boss.worldX = viewX + bossOffset;
        }
        sprites.addElement(boss);
        bossPhase = 2;
        // Track 4 becomes current either way, but it is stopped and started only with music on.
        if (game.isMusicOn) {
            MusicPlayer.stopCurrent();
        }
        MusicPlayer.load(4);
        MusicPlayer.setCurrent(4);
        if (game.isMusicOn) {
            MusicPlayer.resume();
        }
    }

    private void update(Vector list, long ms) {
        // size() is read on every pass, so a sprite added during an update is updated in the same
        // frame.
        for (int i = 0; i < list.size(); ++i) {
            ((Sprite) list.elementAt(i)).update(ms);
        }
        // Removal runs backwards so the indices still to be visited stay valid.
        for (int i = list.size() - 1; i >= 0; --i) {
            if (((Sprite) list.elementAt(i)).dead) {
                list.removeElementAt(i);
            }
        }
    }

    /**
     * Player bullets hit enemies and enemy bullets, enemy bullets hit the player and the turret,
     * and the player picks up drops.
     */
    private void collide() {
        for (int b = 0; b < playerBullets.size(); ++b) {
            Bullet bullet = (Bullet) playerBullets.elementAt(b);
            // The scan stops once the bullet dies, so a shot that dies on its first hit hits
            // nothing else.
            for (int s = 0; s < sprites.size() && !bullet.dead; ++s) {
                EventTable sprite = (EventTable) sprites.elementAt(s);
                if (isEnemy(sprite)) {
                    sprite.checkCollision(bullet);
                }
            }
            // Player shots can also hit enemy bullets that are still alive.
            for (int e = 0; e < enemyBullets.size() && !bullet.dead; ++e) {
                Bullet other = (Bullet) enemyBullets.elementAt(e);
                if (!other.dead) {
                    other.checkCollision(bullet);
                }
            }
        }
        // The body is checked first; a bullet that dies on it never reaches the turret.
        for (int e = 0; e < enemyBullets.size(); ++e) {
            Bullet bullet = (Bullet) enemyBullets.elementAt(e);
            if (!bullet.dead) {
                anchor.checkCollision(bullet);
            }
            if (!bullet.dead) {
                turret.checkCollision(bullet);
            }
        }
        for (int s = 0; s < sprites.size(); ++s) {
            EventTable sprite = (EventTable) sprites.elementAt(s);
            // Kinds 23 and up are pickups.
            if (sprite.kind >= 23 && !sprite.dead) {
                anchor.checkPickup(sprite);
            }
        }
    }

    private static boolean isEnemy(Sprite sprite) {
        // Bosses (20 to 22) count as enemies. Blows (3 to 5) and the player's own parts (0 and 1)
        // do not.
        return sprite.kind >= 6 && sprite.kind <= 22 && !sprite.dead;
    }

    private int enemyCount() {
        int count = 0;
        for (int s = 0; s < sprites.size(); ++s) {
            if (isEnemy((Sprite) sprites.elementAt(s))) {
                ++count;
            }
        }
        return count;
    }

    /**
     * Spawns an enemy of kind on side 0 (left) or 1 (right), its bottom at y.
     */
    public void spawnEnemy(int kind, int side, int y, int wave) {
        EventTable enemy = new EventTable(this, game, kind);
        // respawn takes the top edge. Height 16 with y = 80 << 10 puts the top at 64 << 10.
        enemy.respawn(side, y - (enemy.height << 10));
        sprites.addElement(enemy);
    }

    public void spawnBullet(Bullet bullet, int owner) {
        if (owner == 0) {
            playerBullets.addElement(bullet);
            // Only player shots count towards levelShots.
            ++game.levelShots;
        } else {
            enemyBullets.addElement(bullet);
        }
    }

    /**
     * Leaves a blow of kind sprite.target (3, 4 or 5) over a sprite that died; a target of -1
     * leaves none.
     */
    public void onSpriteKilled(Sprite sprite) {
        if (sprite.target >= 0) {
            EventTable blow = new EventTable(this, game, sprite.target);
            blow.attachTo(sprite);
            sprites.addElement(blow);
        }
    }

    /**
     * A blow somewhere on a dying boss.
     */
    public void spawnBossBlow(Sprite boss) {
        EventTable blow = new EventTable(this, game, 3);
        // + binds tighter than <<, so this is (offsetX + r) << 10. A width or height of 0 throws
        // in randomInt.
        blow.worldX = boss.worldX + (boss.offsetX + randomInt(boss.width) << 10);
        blow.worldY = boss.worldY + (boss.offsetY + randomInt(boss.height) << 10);
        sprites.addElement(blow);
    }

    /**
     * A pickup of kind 23 to 26 falling from host.
     */
    public void spawnDrop(Sprite host, int kind) {
        EventTable drop = new EventTable(this, game, kind);
        drop.attachTo(host);
        sprites.addElement(drop);
    }

    public int playerX() {
        return anchor.worldX;
    }

    public int playerY() {
        return anchor.worldY;
    }

    public int playerOffsetX() {
        return anchor.offsetX;
    }

    public int playerOffsetY() {
        return anchor.offsetY;
    }

    public void paint(Graphics g) {
        g.setClip(0, 0, 132, 176);
        g.setColor(0x5078B4);
        // Sky above groundY, with a 4-pixel ground band below it on the 176-pixel screen.
        g.fillRect(0, 0, 132, groundY);
        g.setColor(0x786440);
        g.fillRect(0, groundY, 132, 176 - groundY);
        // Sprites first, then the player, then all bullets on top.
        draw(g, sprites);
        anchor.draw(g);
        turret.draw(g);
        anchor.paint(g);
        draw(g, playerBullets);
        draw(g, enemyBullets);
        // Hit points, the energy bar (cyan while the shield is on), score or time, boss health.
        g.drawImage(MainMenuScreen.healthIcon, 2, 3, Graphics.TOP | Graphics.LEFT);
        g.drawImage(MainMenuScreen.energyIcon, 2, 13, Graphics.TOP | Graphics.LEFT);
        g.setFont(MainCanvas.gameFontSmall);
        g.setColor(0xFFFFFF);
        g.drawString(String.valueOf(game.levelEnergy), 12, 1, Graphics.TOP | Graphics.LEFT);
        String score = game.currentMode == 2
                ? game.challengeScore / 1000 + StringResources.strings[0] + game.challengeScore % 1000
                : String.valueOf(game.levelScore);
        g.drawString(score, 130, 1, Graphics.TOP | Graphics.RIGHT);
        g.setColor(EventTable.shieldOn ? 0x00FFFF : 0xFFFF00);
        // An energy of 99 fills 40 pixels; 50 fills 20.
        g.fillRect(12, 15, EventTable.energy * 40 / 99, 3);
        if (boss != null && boss.health > 0) {
            g.setColor(0xFF0000);
            // Full health gives 128 pixels. bossFullHealth must be non-zero here.
            g.fillRect(2, 23, boss.health * 128 / bossFullHealth, 3);
        }
    }

    private void draw(Graphics g, Vector list) {
        for (int i = 0; i < list.size(); ++i) {
            ((Sprite) list.elementAt(i)).draw(g);
        }
    }

    /**
     * The canvas was hidden: the player and turret go back to idle.
     */
    public void pause() {
        // anchor is null until a level finishes loading; turret is set in the same step.
        if (anchor != null) {
            anchor.resetState();
            turret.resetState();
        }
    }

    public void dispose() {
        // Frees the shared static art, so a level must load again before play.
        EventTable.releaseAssets();
        Bullet.unloadFrames();
    }
}
