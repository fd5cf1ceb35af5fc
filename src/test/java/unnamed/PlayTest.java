/*
 * Drives the whole game in MicroEmulator from the main menu, as a player would, through campaign
 * levels, play itself, pause, game over, missions, challenges and the record tables. The Midp
 * helper runs frames of 50 ms and presses keys, while these helpers wait on the play screen's
 * page, read its text and reach into the Config engine to spawn enemies and shots. Storage
 * persists through Midp.records, so a second Midp built on it reads back what the first one saved.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;

import org.junit.Test;

/**
 * The campaign, a play frame, the pause menu, game over, missions, challenges and the records, as
 * a player goes through them from the main menu.
 */
public class PlayTest {
    /**
     * The play screen whose pages hold briefings, pause, results, game over and the record tables
     * in these tests.
     */
    private static MainMenuScreen pages(Midp game) {
        return (MainMenuScreen) Midp.get(game.canvas, "playScreen");
    }

    /** Waits until the play screen shows page with its soft keys working. */
    private static void page(Midp game, int page) {
        MainMenuScreen pages = pages(game);
        // All four must hold, within 400 frames, before a key is pressed; screen 7 and up are the
        // play screen's, and transitionState 2 is where the transition settles.
        game.until(() -> game.screen() >= 7 && (Integer) Midp.get(pages, "transitionState") == 2
                && (Integer) Midp.get(pages, "pageState") == page && (Boolean) Midp.get(pages, "showSoftKeys"), 400);
    }

    private static String text(Midp game) {
        // The page's lines, joined with single spaces, so a two-line briefing reads as one string.
        Vector lines = (Vector) Midp.get(pages(game), "items");
        StringBuffer text = new StringBuffer();
        for (int i = 0; i < lines.size(); ++i) {
            text.append(i > 0 ? " " : "").append(lines.elementAt(i));
        }
        return text.toString();
    }

    /** From a briefing, skips it (and the controls page of the first levels) into play. */
    private static Config play(Midp game) {
        page(game, 0);
        game.press(Midp.RIGHT_SOFT);
        MainMenuScreen pages = pages(game);
        // The right soft key skips the briefing; early levels then show page 14, which the left
        // soft key closes, while later ones go straight to screen 2, play.
        game.until(() -> game.screen() == 2 || (Integer) Midp.get(pages, "pageState") == 14
                && (Boolean) Midp.get(pages, "showSoftKeys"), 100);
        if (game.screen() != 2) {
            game.press(Midp.LEFT_SOFT);
            game.until(() -> game.screen() == 2, 100);
        }
        return (Config) Midp.get(game.canvas, "engine");
    }

    private static Vector sprites(Config engine) {
        return (Vector) Midp.get(engine, "sprites");
    }

    /** An enemy of kind standing still right above the player's turret. */
    private static EventTable enemyAbovePlayer(Config engine, int kind) {
        // Side 0 is the left; y is fixed point, 80 << 10 being pixel 80, and spawnEnemy subtracts
        // the enemy's height to put its bottom there.
        engine.spawnEnemy(kind, 0, 80 << 10, 0);
        EventTable enemy = (EventTable) sprites(engine).lastElement();
        EventTable turret = (EventTable) Midp.get(engine, "turret");
        // (offsetX + 3) << 10 is the point 3 pixels into the turret; width << 9 is half the
        // enemy's width in fixed point, so the enemy is centred over that point.
        enemy.worldX = turret.worldX + (turret.offsetX + 3 << 10) - (enemy.width << 9);
        enemy.hitCount = 0;
        enemy.age = 0;
        enemy.layer = 100000;
        return enemy;
    }

    /** A shot of enemy that falls onto the player. */
    private static void shootPlayer(Midp game, Config engine, Sprite enemy) {
        Bullet bullet = new Bullet(engine, game.canvas, enemy);
        // x is the player's centre in fixed point, again via width << 9.
        bullet.init(1, engine.anchor.worldX + (engine.anchor.width << 9), 120 << 10, 0, 3000);
        // Owner 1 puts it in enemyBullets, so levelShots does not count it.
        engine.spawnBullet(bullet, 1);
        game.until(() -> bullet.dead, 20);
    }

    private static void newCampaign(Midp game) {
        game.mainMenu(false);
        // Row 0 of menu 1, then row 0 of menu 2, starts a new campaign at level index 0.
        game.choose(1, 0);
        game.choose(2, 0);
    }

    @Test
    public void aCampaignLevelIsBriefedPlayedWonRecordedAndTheNextLevelLoads() {
        Midp game = new Midp();
        newCampaign(game);
        page(game, 0);
        assertEquals("Briefing for level 1, line 1.", text(game));
        game.press(Midp.LEFT_SOFT);
        // The left soft key adds the second briefing line to the page.
        assertEquals("Briefing for level 1, line 1. Briefing for level 1, line 2.", text(game));
        play(game);
        assertEquals(0, game.canvas.currentLevel);
        // Enough hit points that the waves cannot bring levelEnergy to 0, which would end in game
        // over.
        game.canvas.levelEnergy = 1000;
        // Level index 0 has no boss, since 0 % 3 is not 2, so after its last wave and last enemy
        // the engine goes to the result screen.
        game.until(() -> game.screen() != 2, 4000);
        page(game, 4);
        game.press(Midp.LEFT_SOFT);
        // Finishing level 0 unlocks mission missionOf[0] = 0 and moves the campaign and rank on to
        // 1.
        assertTrue(game.canvas.completedLevels[0]);
        assertTrue(game.canvas.unlockedMissions[0]);
        assertEquals(1, game.canvas.campaignLevel);
        assertEquals(1, game.canvas.rank);
        page(game, 0);
        assertEquals("Rank 1 badge, line 1.", text(game));
        game.press(Midp.RIGHT_SOFT);
        page(game, 9);
        game.press(Midp.LEFT_SOFT);
        page(game, 0);
        assertEquals(1, game.canvas.currentLevel);
        assertEquals("Briefing for level 2, line 1.", text(game));

        // A second game on the same storage: progress saved by the first must be read back, and
        // row 0 of menu 5 continues at level index 1.
        Midp again = new Midp(Midp.records);
        again.mainMenu(false);
        assertEquals(1, again.canvas.campaignLevel);
        assertTrue(again.canvas.completedLevels[0]);
        again.choose(1, 0);
        again.choose(2, 0);
        again.choose(5, 0);
        page(again, 0);
        assertEquals(1, again.canvas.currentLevel);
    }

    @Test
    public void finishingTheSecondLevelGivesTheFirstAward() {
        Midp game = new Midp();
        game.mainMenu(false);
        // Set directly so that continuing with menu 5 starts level index 1 instead of playing
        // level 0 first.
        game.canvas.campaignLevel = 1;
        game.canvas.rank = 1;
        game.choose(1, 0);
        game.choose(2, 0);
        game.choose(5, 0);
        play(game);
        game.canvas.levelEnergy = 1000;
        game.until(() -> game.screen() != 2, 4000);
        page(game, 4);
        game.press(Midp.LEFT_SOFT);
        assertTrue(game.canvas.achievements[0]);
        page(game, 0);
        assertEquals("Award 1, line 1.", text(game));
        game.press(Midp.RIGHT_SOFT);
        page(game, 9);
        game.press(Midp.RIGHT_SOFT);
        game.menu(1);
        Midp again = new Midp(Midp.records);
        // Reopened on the same storage to prove the award and the campaign level were saved.
        again.menu(16);
        assertTrue(again.canvas.achievements[0]);
        assertEquals(2, again.canvas.campaignLevel);
    }

    @Test
    public void inPlayWavesComeFiringCostsEnergyHitsScoreShotsHurtDropsHelpAndTheShieldGuards() {
        Midp game = new Midp();
        newCampaign(game);
        Config engine = play(game);
        game.until(() -> sprites(engine).size() > 0, 100);
        // From here on the test's own enemies only: the wave is held back and its sprites gone.
        EventScheduler held = new EventScheduler(engine, 15);
        // 1 << 20 units is far beyond the clock in this test, so the held wave never spawns.
        held.setLastTick(1 << 20);
        Midp.set(engine, "scheduler", held);
        sprites(engine).removeAllElements();
        ((Vector) Midp.get(engine, "enemyBullets")).removeAllElements();

        EventTable enemy = enemyAbovePlayer(engine, 6);
        EventTable.energy = 50;
        game.canvas.keyPressed(Midp.FIRE);
        // Holding fire for 12 frames of 50 ms gives two shots, and each shot draws on the energy
        // set to 50 above.
        game.step(12);
        game.canvas.keyReleased(Midp.FIRE);
        game.step(1);
        assertEquals(2, game.canvas.levelShots);
        assertTrue(EventTable.energy < 50);
        game.canvas.keyPressed(Midp.FIRE);
        game.until(() -> enemy.dead, 100);
        game.canvas.keyReleased(Midp.FIRE);
        assertEquals(1, game.canvas.levelHits);
        // The one hit kills the kind-6 enemy and scores 100.
        assertEquals(100, game.canvas.levelScore);

        EventTable shooter = enemyAbovePlayer(engine, 6);
        // High enough that the shooter survives being hit while it is used to shoot the player.
        shooter.health = 1000;
        int hitPoints = game.canvas.levelEnergy;
        shootPlayer(game, engine, shooter);
        assertEquals(hitPoints - 1, game.canvas.levelEnergy);

        // Down switches the shield on; the next shot then costs energy and not hit points.
        game.press(Midp.DOWN);
        assertTrue(EventTable.shieldOn);
        int energy = EventTable.energy;
        shootPlayer(game, engine, shooter);
        assertEquals(hitPoints - 1, game.canvas.levelEnergy);
        assertTrue(EventTable.energy < energy);
        // A kind-15 shot is never absorbed, and leaves no blow.
        shooter.priority = 15;
        shootPlayer(game, engine, shooter);
        assertEquals(hitPoints - 1 - shooter.direction, game.canvas.levelEnergy);
        game.press(Midp.DOWN);
        assertFalse(EventTable.shieldOn);
        // Back to one below the start, so the health drop below can show its gain of one.
        game.canvas.levelEnergy = hitPoints - 1;

        engine.spawnDrop(shooter, 26);
        EventTable drop = (EventTable) sprites(engine).lastElement();
        // The kind-26 drop falls from the shooter onto the player and gives back one hit point.
        game.until(() -> drop.dead, 100);
        assertEquals(hitPoints, game.canvas.levelEnergy);
        EventTable.energy = 10;
        // From energy 10, the kind-23 drop brings energy to at least 50.
        engine.spawnDrop(shooter, 23);
        EventTable energyDrop = (EventTable) sprites(engine).lastElement();
        game.until(() -> energyDrop.dead, 100);
        assertTrue(EventTable.energy >= 50);
    }

    @Test
    public void thePauseMenuContinuesRestartsQuitsAndOpensWhenTheCanvasIsHidden() {
        Midp game = new Midp();
        newCampaign(game);
        Config engine = play(game);
        // The left soft key pauses into page 2, and the left soft key there continues play.
        game.press(Midp.LEFT_SOFT);
        page(game, 2);
        game.press(Midp.LEFT_SOFT);
        game.until(() -> game.screen() == 2, 50);

        game.press(Midp.RIGHT_SOFT);
        page(game, 2);
        game.press(Midp.DOWN);
        // The second pause row restarts: a new briefing and a new engine.
        game.press(Midp.LEFT_SOFT);
        Config restarted = play(game);
        assertNotSame(engine, restarted);

        game.canvas.keyPressed(Midp.LEFT);
        game.step(2);
        // Holding left puts the player in state 3; hiding the canvas resets it to 2 and opens the
        // pause page at once, with its transition already settled.
        assertEquals(3, restarted.anchor.state);
        game.canvas.hideNotify();
        assertEquals(2, restarted.anchor.state);
        assertEquals(7, game.screen());
        assertEquals(2, Midp.get(pages(game), "transitionState"));
        game.canvas.keyReleased(Midp.LEFT);
        page(game, 2);
        game.press(Midp.UP);
        // Up, then the left soft key, quits to the main menu.
        game.press(Midp.LEFT_SOFT);
        game.menu(1);
    }

    @Test
    public void losingAllHitPointsIsGameOverAndYesRestartsTheLevel() {
        Midp game = new Midp();
        newCampaign(game);
        Config engine = play(game);
        // One hit point, so the next shot ends the game; 1 hit of 2 shots before that shot gives
        // the 50 shown.
        game.canvas.levelEnergy = 1;
        game.canvas.levelHits = 1;
        game.canvas.levelShots = 2;
        shootPlayer(game, engine, enemyAbovePlayer(engine, 6));
        page(game, 8);
        // The campaign's hits so far, this round's included, and their share of its shots.
        StringBuffer drawn = new StringBuffer();
        // A Graphics that only records the strings drawn, one per line.
        game.canvas.paint(new Graphics() {
            public void drawString(String text, int x, int y, int anchor) {
                drawn.append(text).append('\n');
            }
        });
        String[] strings = StringResources.strings;
        // The hits so far and 1 * 100 / 2 = 50 as their percentage of shots.
        assertTrue(drawn.toString().contains(strings[51] + strings[1] + strings[4] + "1 (50" + strings[7] + ")"));
        game.press(Midp.LEFT_SOFT);
        page(game, 0);
        // Yes restarts the level with 20 hit points.
        assertEquals(20, game.canvas.levelEnergy);
    }

    @Test
    public void theCarrierOfTheSixthLevelRestsASecondAfterEachAttack() {
        Midp game = new Midp();
        game.mainMenu(false);
        // Continuing now starts level index 5, the sixth level.
        game.canvas.campaignLevel = 5;
        game.choose(1, 0);
        game.choose(2, 0);
        game.choose(5, 0);
        Config engine = play(game);
        game.canvas.levelEnergy = 1000;
        // Kind 21 is the boss of level indexes 3 to 5 (20 + level / 3); spawned here on the right
        // at once.
        engine.spawnEnemy(21, 1, 80 << 10, 0);
        EventTable carrier = (EventTable) sprites(engine).lastElement();
        game.until(() -> carrier.state == 4, 400);
        game.until(() -> carrier.state == 2, 100);
        // 15 frames of 50 ms is 750 ms, still within the second of rest, so state stays 2.
        game.step(15);
        assertEquals(2, carrier.state);
    }

    @Test
    public void aLockedMissionSaysSoAnOpenOneEndsWithItsBossAndANewRecord() {
        Midp game = new Midp();
        game.mainMenu(false);
        game.choose(1, 0);
        game.choose(2, 1);
        // Mission row 2 is locked and reads "???".
        assertEquals("???", ((String[]) Midp.get(game.menu(4), "items"))[2]);
        game.press(Midp.DOWN);
        game.press(Midp.DOWN);
        game.press(Midp.LEFT_SOFT);
        game.menu(28);
        // Marking level index 2 done unlocks its mission; going back and choosing row 2 now opens
        // its briefing.
        game.canvas.completedLevels[2] = true;
        game.press(Midp.RIGHT_SOFT);
        game.choose(4, 2);
        page(game, 0);
        assertEquals("Briefing for level 3, line 1.", text(game));
        Config engine = play(game);
        // Mode 1 at level 2: 2 % 3 is 2, so the engine brings a boss once the last wave ends.
        assertEquals(1, game.canvas.currentMode);
        assertEquals(2, game.canvas.currentLevel);

        // Jumps to the last wave so the boss comes soon; its kind is 20 + 2 / 3 = 20.
        Midp.set(engine, "wave", Midp.get(engine, "lastWave"));
        game.canvas.levelEnergy = 1000;
        game.until(() -> engine.boss != null, 2000);
        EventTable boss = engine.boss;
        assertEquals(20, boss.kind);
        assertEquals(2, engine.bossPhase);
        shootPlayer(game, engine, boss);
        // A shot from the boss during its fight sets this flag.
        assertTrue(engine.hitInBossFight);
        game.until(() -> boss.state == 4, 400);
        boss.health = 1;
        // One hit point left and placed over the player, so holding fire kills it.
        boss.worldX = engine.anchor.worldX;
        game.canvas.keyPressed(Midp.FIRE);
        game.until(() -> boss.health <= 0, 200);
        game.canvas.keyReleased(Midp.FIRE);
        page(game, 4);
        game.press(Midp.LEFT_SOFT);
        // load sets rankIndex to -1; the new record sets it to 2.
        assertEquals(2, game.canvas.rankIndex);

        Display display = Display.getDisplay(game.midlet);
        game.until(() -> display.getCurrent() == game.canvas.userInfoEntryForm, 100);
        game.canvas.userInfoEntryForm.setText("Ace");
        game.canvas.userInfoEntryForm.commandAction((Command) Midp.get(game.canvas.userInfoEntryForm, "okCommand"), display.getCurrent());
        // The name entered is saved with a positive score for mission 2.
        assertEquals("Ace", game.canvas.missionNames[2]);
        assertTrue(game.canvas.missionScores[2] > 0);
        page(game, 13);
        // Row 3 of records page 13 shows the new name.
        assertEquals("Ace", ((Vector) Midp.get(pages(game), "items")).elementAt(3));
        game.press(Midp.RIGHT_SOFT);
        game.menu(1);
    }

    @Test
    public void aChallengeCountsTheTimeSurvivedIntoTheTableAndAskForANameOnlyOnce() {
        Midp game = new Midp();
        game.mainMenu(false);
        game.choose(1, 0);
        game.choose(2, 2);
        game.menu(20);
        game.press(Midp.LEFT_SOFT);
        game.menu(27);
        // The left soft key on the locked challenge showed menu 27; unlocking mission 0 opens
        // challenge 0.
        game.canvas.unlockedMissions[0] = true;
        game.press(Midp.RIGHT_SOFT);
        game.choose(20, 0);
        page(game, 0);
        assertEquals("Challenge briefing.", text(game));
        game.press(Midp.LEFT_SOFT);
        game.until(() -> game.screen() == 2, 100);
        Config engine = (Config) Midp.get(game.canvas, "engine");
        game.step(40);
        // A challenge adds each update's ms to its score: 40 frames of 50 ms is 2000; 54 + 0 * 4
        // is challenge 0's first wave.
        assertEquals(2000, game.canvas.challengeScore);
        assertEquals(54, Midp.get(engine, "wave"));
        // After its last wave a challenge starts again at its first.
        Midp.set(engine, "wave", 57);
        // A wave-0 scheduler finishes after one advance with nothing spawned, and emptying the
        // sprites every frame leaves no enemy, so mode 2 wraps from wave 57 back to 54.
        Midp.set(engine, "scheduler", new EventScheduler(engine, 0));
        Vector sprites = sprites(engine);
        game.until(() -> {
            sprites.removeAllElements();
            return (Integer) Midp.get(engine, "wave") == 54;
        }, 10);
        game.canvas.levelEnergy = 1;
        shootPlayer(game, engine, enemyAbovePlayer(engine, 6));
        page(game, 8);
        game.press(Midp.LEFT_SOFT);
        // The survived time earns place 0 in the challenge table.
        assertEquals(0, game.canvas.rankIndex);

        Display display = Display.getDisplay(game.midlet);
        game.until(() -> display.getCurrent() == game.canvas.userInfoEntryForm, 100);
        game.canvas.userInfoEntryForm.commandAction((Command) Midp.get(game.canvas.userInfoEntryForm, "okCommand"), display.getCurrent());
        // Confirming without typing keeps the default name.
        assertEquals("Player", game.canvas.challengeNames[0]);
        assertTrue(game.canvas.challengeScores[0] >= 2000);
        page(game, 11);
        game.press(Midp.RIGHT_SOFT);
        game.menu(1);

        game.choose(1, 0);
        game.choose(2, 2);
        game.choose(20, 0);
        page(game, 0);
        game.press(Midp.LEFT_SOFT);
        game.until(() -> game.screen() == 2, 100);
        // A second run quit from pause goes back to the main menu with no name form: the canvas
        // stays current.
        game.press(Midp.LEFT_SOFT);
        page(game, 2);
        game.press(Midp.UP);
        game.press(Midp.LEFT_SOFT);
        game.menu(1);
        assertSame(game.canvas, display.getCurrent());
    }

    @Test
    public void theRecordsMenuOpensTheThreeTables() {
        Midp game = new Midp();
        game.mainMenu(false);
        game.choose(1, 1);
        // Rows 0 to 2 of the records menu open table pages 12, 13 and 11, each on screen 8.
        int[] tables = {12, 13, 11};
        for (int row = 0; row < 3; ++row) {
            game.choose(7, row);
            page(game, tables[row]);
            assertEquals(8, game.screen());
            game.press(Midp.RIGHT_SOFT);
        }
        game.menu(7);
    }
}
