/*
 * Runs the game's animated actors as one Sprite subclass: the player body, the turret held on it,
 * explosions, enemies, three bosses and pickups, with kind choosing the branch in the constructor,
 * setState and update. Static frame, offset and step tables are filled by loadLevel in steps 0 to
 * 5 and cleared by releaseAssets, so loading has to come before any construction. Each update
 * first advances the frame sequence and applies the stage scroll, then runs the kind's own state
 * machine, which moves the sprite, fires through shoot() and changes state with setState. Player
 * energy, shield and gun animation are static fields shared by updatePlayer, onCollide,
 * checkPickup and paint.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.lanvetia.stab.STABMIDlet;

/**
 * Sprite whose behaviour switches on kind in the constructor, setState and update. Frames,
 * offsets and step tables are static per kind, loaded by loadLevel and dropped by releaseAssets.
 * Positions are fixed point with 10 fraction bits (pixels << 10); side, 0 or 1,
 * picks the row of every step table
 */
public class EventTable extends Sprite {
    /**
     * Counts down updates between explosions during a boss's death state 8. It is reset to 3 after
     * each spawnBossBlow, and it starts at 0, so the first explosion comes on the first death
     * update and one follows every third update after that.
     */
    private int blinkTimer;
	/**
	 * Position in sequence. Element 0 of a sequence holds the duration, so real frames are at
	 * index 1 and above.
	 */
	private int sequenceIndex = 0;
	/**
	 * The current row of a static step table, set by setFrameSequence. This class only reads it,
	 * so the one array can be shared by every sprite of that kind and side.
	 */
	private int[] sequence = null;
	/**
	 * True only during the update in which the sequence wraps back to index 1. update clears it
	 * after the kind's handler has run, so updateStatic and state 11 of updateVoter each see the
	 * wrap once.
	 */
	private boolean sequenceEnded = false;
	/**
	 * Updates spent on the current frame so far. update compares it with sequence[0] and moves to
	 * the next frame when it reaches that value.
	 */
	private int sequenceTicks = 0;
	/**
	 * Static, so there is one gun animation and one recoil state however many sprites exist. Kind
	 * 0's constructor resets them, and paint draws gunFrames[gunFrame].
	 */
	private static Image[] gunFrames;
	private static Image[] bodyFrames;
	private static int[][] bodyOffsets;
	/**
	 * Index into gunFrames. updatePlayer cycles it through every frame except the last, and
	 * onCollide selects the last frame while a shielded hit recoils.
	 */
	private static int gunFrame;
	/**
	 * Set by onCollide on a shielded hit. updatePlayer adds elapsed milliseconds to recoilTime and
	 * ends the recoil once it reaches 150.
	 */
	private static boolean recoiling;
	private static int recoilTime;
	private static int[][] standSteps;
	private static int[][] fireSteps;
	private static int[][] hitSteps;
	/**
	 * Used as the duration of hitSteps row 0. With a value of 1, that row changes frame on every
	 * update.
	 */
	private static int startFrame = 1;
	private static int[][] moveSteps;
	/**
	 * Shield energy, kept between 0 and 99. It regains one point every 500 ms in updatePlayer,
	 * drains while shieldOn is set, pays for shielded damage in onCollide, and is raised by
	 * pickups in checkPickup. Kind 0's constructor sets it to 99.
	 */
	public static int energy;
	private static int energyTimer;
	/**
	 * Set true when the 500 ms regen tick adds a point. Cleared when the shield drains or absorbs
	 * damage, and also by every construction, since the constructor clears this static flag for
	 * any kind.
	 */
	public static boolean energyGained;
	/**
	 * Toggled by keys 0x10 or 0x200 in updatePlayer. It can only be switched on while energy is
	 * above 0, and it drops by itself when energy reaches 0.
	 */
	public static boolean shieldOn;
	private static int shieldTime;
	private static Image[] turretFrames;
	private static int[][] turretOffsets;
	private static int[][] aimHighSteps;
	private static int[][] aimLowSteps;
	private static int[][] aimMidSteps;
	/**
	 * Holds 0, 1 or 2. Written only by setAim and read by setState for kind 1 in state 0, where it
	 * picks the low, mid or high aim sequence.
	 */
	private static int aimMode;
	private static int[][] enemyOffsets;
	private static int[][] enemySteps;
	private static Image[] walkerFrames;
	private static Image[] flyerFrames;
	private static Image[] hoverFrames;
	private static Image[] cannonFrames;
	private static Image[] rocketFrames;
	private static Image[] sniperFrames;
	private static Image[] leaperFrames;
	private static Image[] droneFrames;
	private static int[][] droneOffsets;
	private static int[][] droneSteps;
	private static int[][] droneSteps2;
	private static Image[] bugFrames;
	private static int[][] bugOffsets;
	private static int[][] bugSteps;
	private static int[][] bugSteps2;
	private static Image[] craneFrames;
	private static int[][] craneOffsets;
	private static int[][] craneSteps;
	private static int[][] craneSteps2;
	private static Image[] turretEnemyFrames;
	private static int[][] turretEnemyOffsets;
	private static int[][] turretEnemySteps;
	private static Image[] transportFrames;
	private static int[][] transportOffsets;
	private static int[][] transportSteps;
	private static Image[] bomberFrames;
	private static int[][] bomberOffsets;
	private static int[][] bomberSteps;
	private static Image[] bossFrames;
	private static int[][] bossOffsets;
	private static int[][] bossSteps;
	private static Image[] kingtankFrames;
	private static int[][] kingtankOffsets;
	private static int[][] kingtankSteps;
	private static Image[] democracyFrames;
	private static int[][] democracyOffsets;
	private static int[][] democracySteps;
	private static int[][] democracySteps2;
	/**
	 * Rows are indexed by phase2 (screen third 0, 1 or 2) in placeAt and give the originX and
	 * originY that kind 22 shoots from. slotIndices gives the priority for the same third.
	 */
	private static final int[][] slotPositions = new int[][]{new int[]{9, 0x37}, new int[]{0x31, 0x26}, new int[]{0x49, 0x27}};
	public static final int[] slotIndices = new int[]{0, 1, 2};	
	private static Image[] blowFrames;
	private static int[][] blowOffsets;
	private static int[][] blowSteps;
	private static Image[] groundFrames;
	private static int[][] groundOffsets;
	private static int[][] groundSteps;
	private static Image[] airFrames;
	private static int[][] airOffsets;
	private static int[][] airSteps;
	private static Image[] bonusFrames;
	private static Image[] bonusFramesB;
	private static Image[] bonusFramesC;
	private static int[][] bonusOffsets;
	private static int[][] bonusSteps;
	private static Image[] pickupFrames;
	private static int[][] pickupOffsets;
	private static int[][] pickupSteps;
	/**
	 * Per-instance references to one kind's static arrays, set in the constructor before the first
	 * setState. setFrame indexes both with the frame number taken from the sequence, so each needs
	 * an entry for the highest frame number that kind's sequences use.
	 */
	private Image[] frames = null;
	private int[][] frameOffsets = null;
	private int frameIndex = 0;
	/**
	 * Counter whose meaning depends on kind. Kinds 8 and 18 count shots with it. Kind 16 uses it
	 * as a near/far flag, kind 20 as the shot index 0 to 7, kind 21 as the attack-type flag and
	 * kind 22 as the target screen third. Every boss also uses it as its death countdown in
	 * milliseconds.
	 */
	private int phase2;
	/**
	 * 27 rows of two values, built by loadLevel step 5 and read through getAimX and getAimY. Any
	 * row not assigned there stays {0, 0}.
	 */
	private static int[][] aimTable;
	/**
	 * Static. Kind 20 flips it before each volley, so one volley sweeps its targets from the left
	 * and the next one from the right.
	 */
	private static int bossSide;
	/**
	 * Meaning depends on kind. For kinds 12 and 14 it is the fixed-point, view-relative column to
	 * stop at. For kind 13 it is the pixel column where the drop happens. For kind 18 it is the
	 * fixed-point, view-relative destination.
	 */
	private int targetX;

	/**
	 * kind must be one handled below. Each case sets frames and frameOffsets, then calls
	 * setState, which loads this.image, before any line reads the image size. The fields set here
	 * seed update(): hitCount is the speed respawn() turns into age, layer the shot interval in
	 * updates, killScore what a kill adds to levelScore
	 */
	public EventTable(Config stage, MainCanvas game, int type) {
		super(stage, game, type);
		// energyGained is static, so constructing any kind, even an explosion, clears the player's
		// flag.
		EventTable.energyGained = false;
		switch (this.kind) {
			case 0:
				gunFrame = 0;
				recoilTime = 0;
				recoiling = false;
				this.frames = bodyFrames;
				this.frameOffsets = bodyOffsets;
				this.setState(2, 0);
				// 49152 is 48 << 10, so the player starts 48 pixels from the world origin.
				this.worldX = 49152;
				// Shift binds more loosely than minus, so this is (172 - height) << 10. A
				// 24-pixel-high frame gives 148 << 10 = 151552, which puts the sprite's bottom at
				// pixel row 172.
				this.worldY = 172 - this.image.getHeight() << 10;
				this.target = 3;
				energy = 99;
				energyTimer = 0;
				shieldTime = 0;
				shieldOn = false;
				break;
			case 1:
				// setState for kind 1 reads the static aimMode to pick its sequence, so aimMode
				// must hold a valid value before this first setState. setAim(2) then sets the same
				// mode again.
				aimMode = 2;
				this.frames = turretFrames;
				this.frameOffsets = turretOffsets;
				this.setState(0, 0);
				this.setAim(2);
				// the turret is placed at the player's position from the stage; updateTurret
				// repeats this every update
				this.worldX = Sprite.stage.playerX() + (Sprite.stage.playerOffsetX() << 10);
				this.worldY = Sprite.stage.playerY() + (Sprite.stage.playerOffsetY() << 10);
				this.target = 5;
				this.priority = 7;
				this.sizeMode = 3;
				break;
			case 3: {
				this.frames = blowFrames;
				this.frameOffsets = blowOffsets;
				this.setState(6, 0);
				break;
			}
			case 4: {
				this.frames = groundFrames;
				this.frameOffsets = groundOffsets;
				this.setState(6, 0);
				break;
			}
			case 5: {
				this.frames = airFrames;
				this.frameOffsets = airOffsets;
				this.setState(6, 0);
				break;
			}
			case 6:
				this.frames = walkerFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(5, 0);
				// The origin is the bottom-centre pixel of the first frame; a 24x16 frame gives
				// originX 12 and originY 15. The aiming code shifts these left by 10 and adds them
				// to worldX and worldY to find where shots start.
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 2;
				this.direction = 1;
				killScore = 100;
				// respawn copies hitCount into age as the per-update step: 1728 is 1.6875 pixels
				// per update. layer 26 means update counts 26 updates in cooldown before a shot.
				this.hitCount = 1728;
				this.layer = 26;
				this.priority = 12;
				this.speed = 1949;
				this.sizeMode = 2;
				break;
			case 7:
				this.frames = flyerFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(5, 0);
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 1;
				this.direction = 3;
				killScore = 300;
				this.hitCount = 6144;
				this.priority = 11;
				this.speed = 6931;
				this.layer = 1;
				this.sizeMode = 2;
				break;
			case 8:
				this.frames = hoverFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(5, 0);
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 3;
				this.direction = 2;
				killScore = 200;
				this.hitCount = 1344;
				this.priority = 5;
				this.speed = 1516;
				this.layer = 5;
				// phase2 counts shots for updateHover. Starting at 0 selects its first firing
				// point, the one in front of the anchor.
				this.phase2 = 0;
				this.sizeMode = 2;
				break;
			case 9:
				this.frames = cannonFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(5, 0);
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 3;
				this.direction = 3;
				killScore = 300;
				this.hitCount = 2304;
				this.priority = 3;
				this.speed = 2599;
				this.layer = 20;
				this.phase2 = 0;
				this.sizeMode = 2;
				break;
			case 10:
				this.frames = rocketFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(9, 0);
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 6;
				this.direction = 4;
				this.hitCount = 1536;
				this.priority = 13;
				this.speed = 1299;
				this.layer = 24;
				this.sizeMode = 2;
				killScore = 400;
				break;
			case 11:
				this.frames = sniperFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(5, 0);
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.target = 4;
				this.health = 4;
				this.direction = 1;
				this.hitCount = 2304;
				this.priority = 14;
				this.speed = 1732;
				this.sizeMode = 2;
				this.layer = 25;
				killScore = 500;
				break;
			case 12:
				this.frames = turretEnemyFrames;
				this.frameOffsets = turretEnemyOffsets;
				this.setState(5, 0);
				this.target = 4;
				this.health = 5;
				this.direction = 4;
				killScore = 400;
				this.priority = 0;
				this.speed = 866;
				// Picks a stop column that keeps the sprite one width clear of both ends of the
				// 132-pixel screen. For a width of 20, the column starts at 20 << 10 and a random
				// amount from a span of 92 pixels (94208) is added to it.
				this.targetX = (this.width << 10) + Config.randomInt((132 - this.width * 2) << 10);
				this.hitCount = 3072;
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.sizeMode = 2;
				break;
			case 13:
				this.frames = transportFrames;
				this.frameOffsets = transportOffsets;
				this.setState(5, 0);
				this.target = 4;
				this.health = 4;
				this.direction = 4;
				this.priority = 1;
				this.speed = 2619;
				this.hitCount = 768;
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				// Unlike kinds 12 and 14, this is a whole-pixel column and is not shifted.
				// updateDropper compares it with (worldX - viewX) >> 10.
				this.targetX = Config.randomInt(44);
				this.cooldown = 0;
				this.sizeMode = 2;
				killScore = 600;
				break;
			case 14:
				this.frames = bomberFrames;
				this.frameOffsets = bomberOffsets;
				this.setState(5, 0);
				this.target = 4;
				this.health = 5;
				this.direction = 5;
				killScore = 800;
				this.priority = 16;
				this.speed = 2619;
				this.targetX = (this.width << 10) + Config.randomInt((132 - this.width * 2) << 10);
				this.hitCount = 3840;
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.sizeMode = 2;
				break;
			case 15:
				this.frames = droneFrames;
				this.frameOffsets = droneOffsets;
				this.setState(3, 0);
				this.target = 3;
				this.health = 3;
				this.direction = 2;
				killScore = 500;
				this.priority = 10;
				this.speed = 0;
				this.phase = 0;
				break;
			case 16:
				this.frames = bugFrames;
				this.frameOffsets = bugOffsets;
				this.setState(3, 0);
				this.target = 3;
				this.health = 4;
				this.direction = 3;
				this.priority = 2;
				this.speed = 0;
				this.phase = 0;
				this.phase2 = 0;
				this.sizeMode = 2;
				killScore = 700;
				break;
			case 17:
				this.frames = craneFrames;
				this.frameOffsets = craneOffsets;
				this.setState(3, 0);
				this.target = 3;
				this.health = 8;
				this.direction = 5;
				this.priority = 0;
				this.speed = 0;
				this.phase = 0;
				this.sizeMode = 2;
				killScore = 1200;
				break;
			case 18:
				this.phase2 = 0;
				this.frames = leaperFrames;
				this.frameOffsets = enemyOffsets;
				this.setState(2, 0);
				this.target = 4;
				this.health = 6;
				this.direction = 3;
				killScore = 800;
				this.priority = 4;
				this.speed = 1732;
				this.hitCount = 2304;
				this.layer = 10;
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.sizeMode = 2;
				break;
			case 20:
				this.frames = bossFrames;
				this.frameOffsets = bossOffsets;
				this.setState(5, 0);
				this.health = 50;
				this.direction = 2;
				this.originX = this.image.getWidth() >> 1;
				this.originY = this.image.getHeight() - 1;
				this.hitCount = 2304;
				// 40960 is 40 << 10. These stage fields are set for the boss fight; bossFullHealth
				// matches the health set just above.
				Sprite.stage.bossY = 40960;
				Sprite.stage.bossStartSide = 0;
				Sprite.stage.bossFullHealth = 50;
				this.sizeMode = 2;
				this.speed = 3465;
				// Milliseconds that state 5 waits after the boss reaches its spot before the first
				// volley, once setState has zeroed the timers.
				this.shotTimer = 800;
				this.layer = 10;
				this.priority = 5;
				killScore = 5000;
				break;
			case 21:
				this.frames = kingtankFrames;
				this.frameOffsets = kingtankOffsets;
				this.setState(3, 1);
				this.health = 80;
				Sprite.stage.bossY = 95232;
				Sprite.stage.bossStartSide = 1;
				Sprite.stage.bossFullHealth = 80;
				// Parsed as (132 - width + 25) << 10. A 60-pixel-wide sprite gives 97 << 10 =
				// 99328.
				Sprite.stage.bossOffset = 132 - this.width + 25 << 10;
				killScore = 7000;
				break;
			case 22:
				// Kind 22 cannot be hit until updateVoter sees its state 11 animation end and sets
				// collidable back to true.
				this.collidable = false;
				this.frames = democracyFrames;
				this.frameOffsets = democracyOffsets;
				this.setState(12, 0);
				this.health = 100;
				Sprite.stage.bossOffset = 0;
				Sprite.stage.bossY = 0;
				Sprite.stage.bossStartSide = 0;
				Sprite.stage.bossFullHealth = 100;
				killScore = 10000;
				this.sizeMode = 2;
				break;
			case 23:
				this.frames = bonusFrames;
				this.frameOffsets = bonusOffsets;
				this.setState(5, 1);
				this.health = 1;
				break;
			case 24:
				this.frames = bonusFramesB;
				this.frameOffsets = bonusOffsets;
				this.setState(5, 1);
				this.health = 1;
				break;
			case 25:
				this.frames = bonusFramesC;
				this.frameOffsets = bonusOffsets;
				this.setState(5, 1);
				this.health = 1;
				break;
			case 26:
				this.frames = pickupFrames;
				this.frameOffsets = pickupOffsets;
				// The random side picks the pickupSteps row: side 0 shows frames 2 and 3, side 1
				// shows frames 0 and 1. Both rows hold each frame for 4 updates.
				this.setState(5, Config.randomInt(2));
				this.health = 1;
				break;
			default:
				STABMIDlet.log("AnimatedActor(): unhandled Actor type (" + this.kind + ") !");
		}
		// must follow the switch because setState zeroes cooldown; a random start below layer
		// staggers the first shot of enemies spawned together
		this.cooldown = Config.randomInt(this.layer);
	}

	public void update(long _dt) {
		// sequenceTicks drives the frame change. frameCount counts updates since the last
		// setState, which zeroes it.
		++this.sequenceTicks;
		super.frameCount++;
		// For example, blowSteps has duration 2 and seven frames. The frame changes every 2
		// updates, and the wrap comes on update 14, when updateStatic sees sequenceEnded and marks
		// the explosion dead.
		if (this.sequenceTicks >= this.sequence[0]) {
			this.sequenceTicks = 0;
			// The last frame sits at sequence.length - 1. The wrap goes back to index 1, not 0,
			// because element 0 holds the duration.
			if (this.sequenceIndex < this.sequence.length - 1) {
				this.setFrame(this.sequenceIndex + 1);
			} else {
				this.setFrame(1);
				this.sequenceEnded = true;
			}
		}
		// The scroll is added for every kind before its handler runs. Handlers that subtract
		// scrollSpeed << 1 (updateFalling state 0, updateCarrier state 3) therefore move by
		// -scrollSpeed overall.
		this.worldX += Sprite.stage.scrollSpeed;
		switch (this.kind) {
			case 0:
				this.updatePlayer(_dt);
				break;
			case 1:
				this.updateTurret(_dt);
				break;
			case 3:
			case 4:
			case 5:
				this.updateStatic();
				break;
			case 6:
				this.updateRolling();
				break;
			case 7:
				this.updateChaser();
				break;
			case 8:
				this.updateHover();
				break;
			case 9:
				this.updateBomb();
				break;
			case 10:
				this.updateDivers();
				break;
			case 11:
				this.updateLinear();
				break;
			case 12:
				this.updateTurretAim(_dt);
				break;
			case 13:
				this.updateDropper();
				break;
			case 14:
				this.updateArtillery(_dt);
				break;
			case 15:
				this.updateSeeker(_dt);
				break;
			case 16:
				this.updateStrafer(_dt);
				break;
			case 17:
				this.updateSwooper(_dt);
				break;
			case 18:
				this.updateSweeper();
				break;
			case 20:
				this.updateBoss(_dt);
				break;
			case 21:
				this.updateCarrier(_dt);
				break;
			case 22:
				this.updateVoter(_dt);
				break;
			case 23:
			case 24:
			case 25:
			case 26:
				this.updateFalling();
				break;
			default:
				STABMIDlet.log("AnimatedActor::update(" + _dt + ") : unhandled type (" + this.kind + ") !");
		}
		// Cleared after the handler has run, so the wrap flag set above is visible only within
		// this one update.
		this.sequenceEnded = false;
	}

	/**
	 * loads in steps 0 to 5; step 0 must run first because it sets Sprite.stage and Sprite.game,
	 * which later steps read (unlocked flags, currentMode, currentLevel)
	 */
	public static void loadLevel(Config stage, MainCanvas game, int _step) {
		// Steps are meant to be called in turn from 0 to 5, presumably spread across loading
		// screens. Each case prints a progress label to standard output.
		switch (_step) {
			case 0:
				Sprite.stage = stage;
				Sprite.game = game;
				System.out.print(" player... ");
				EventTable.loadPlayerAssets();
				break;
			case 1:
				System.out.print(" enemies... ");
				EventTable.loadEnemyAssets();
				break;
			case 2:
				System.out.print(" blows... ");
				EventTable.loadBlowAssets();
				break;
			case 3:
				System.out.print(" bonuses...");
				EventTable.loadBonusAssets();
				break;
			case 4: {
				// boss art loads only outside currentMode 2 and only for slots 2, 5 and 8; kinds 20,
				// 21 and 22 need the matching slot loaded
				if (Sprite.game.currentMode == 2) break;
				switch (Sprite.game.currentLevel) {
					case 2:
						System.out.print("boss...");
						EventTable.loadWarforoilAssets();
						break;
					case 5:
						System.out.print("boss...");
						EventTable.loadKingtankAssets();
						break;
					case 8:
						System.out.print("boss...");
						EventTable.loadDemocracyAssets();
					}
				break;
			}
			case 5: {
				// Only rows for kinds 6 to 22 are assigned. Rows 0 to 5, 19 and 23 to 26 keep the
				// zeros from allocation.
				aimTable = new int[27][2];
				EventTable.aimTable[6][0] = 54;
				EventTable.aimTable[6][1] = 81;
				EventTable.aimTable[7][0] = 13;
				EventTable.aimTable[7][1] = 20;
				EventTable.aimTable[8][0] = 20;
				EventTable.aimTable[8][1] = 54;
				EventTable.aimTable[9][0] = 20;
				EventTable.aimTable[9][1] = 54;
				EventTable.aimTable[10][0] = 94;
				EventTable.aimTable[10][1] = 108;
				EventTable.aimTable[11][0] = 27;
				EventTable.aimTable[11][1] = 40;
				EventTable.aimTable[12][0] = 40;
				EventTable.aimTable[12][1] = 54;
				EventTable.aimTable[13][0] = 20;
				EventTable.aimTable[13][1] = 27;
				EventTable.aimTable[14][0] = 40;
				EventTable.aimTable[14][1] = 54;
				EventTable.aimTable[15][0] = 153;
				EventTable.aimTable[15][1] = 153;
				EventTable.aimTable[16][0] = 148;
				EventTable.aimTable[16][1] = 148;
				EventTable.aimTable[17][0] = 147;
				EventTable.aimTable[17][1] = 147;
				EventTable.aimTable[18][0] = 40;
				EventTable.aimTable[18][1] = 54;
				EventTable.aimTable[20][0] = 40;
				EventTable.aimTable[20][1] = 40;
				EventTable.aimTable[21][0] = 93;
				EventTable.aimTable[21][1] = 93;
				EventTable.aimTable[22][0] = 0;
				EventTable.aimTable[22][1] = 0;
			}
		}
	}

	/**
	 * sets state and side; the side picks the row of each step table. Also
	 * sets motion fields that depend on state and side
	 */
	private void setState(int _state, int _side) {
		// Zeroes frameCount, animFrame, cooldown and shotTimer on every call. Callers that need a
		// preset timer, such as 1800 or 2500 ms, write it after calling setState.
		super.frameCount = 0;
		super.animFrame = 0;
		super.cooldown = 0;
		this.shotTimer = 0;
		super.state = _state;
		super.side = _side;
		switch (this.kind) {
			case 0:
				// the player uses different sequences while the screen scrolls
				if (Sprite.stage.scrollSpeed <= 0) {
					// Without scroll, state 2 holds standSteps' single frame 0 for 1024 updates
					// and state 3 plays moveSteps.
					switch (super.state) {
						case 2:
							this.setFrameSequence(standSteps[super.side]);
							break;
						case 3:
							this.setFrameSequence(moveSteps[super.side]);
					}
					break;
				}
				// With scroll, state 2 plays fireSteps (four frames, 2 updates each) and state 3
				// plays hitSteps (1 update per frame on side 0, 3 on side 1).
				switch (super.state) {
					case 2:
						this.setFrameSequence(fireSteps[super.side]);
						break;
					case 3:
						this.setFrameSequence(hitSteps[super.side]);
				}
				break;
			case 1:
				switch (super.state) {
					case 0:
						switch (aimMode) {
							case 0:
								this.setFrameSequence(aimLowSteps[super.side]);
								break;
							case 1:
								this.setFrameSequence(aimMidSteps[super.side]);
								break;
							case 2:
								this.setFrameSequence(aimHighSteps[super.side]);
						}
						break;
					case 4:
						// State 4 presets cooldown to 1024. updateTurret sets it to 500 right
						// after its own call to setState(4, ...).
						this.cooldown = 1024;
				}
				break;
			case 3:
				switch (super.state) {
					case 6:
						this.setFrameSequence(blowSteps[super.side]);
				}
				break;
			case 4:
				switch (super.state) {
					case 6:
						this.setFrameSequence(groundSteps[super.side]);
				}
				break;
			case 5:
				switch (super.state) {
					case 6:
						this.setFrameSequence(airSteps[super.side]);
				}
				break;
			case 6:
			case 7:
			case 8:
			case 9:
			case 11:
			case 18:
				switch (super.state) {
					default: {
						this.setFrameSequence(enemySteps[super.side]);
					}
				}
				break;
			case 10:
				// The state sets kind 10's step: 0 in state 5, so it holds still relative to the
				// stage, +1536 (1.5 pixels right per update) in state 9, and -1536 in state 10.
				switch (super.state) {
					case 5:
						super.age = 0;
						break;
					case 9:
						super.age = 1536;
						break;
					case 10:
						super.age = -1536;
				}
				// Both kind 10 frames come from enemySteps, so the state changes motion only, not
				// the picture.
				this.setFrameSequence(enemySteps[super.side]);
				break;
			case 12:
				this.setFrameSequence(turretEnemySteps[super.side]);
				// Leaving speed is 3072 for kind 12 and 3840 for kind 14, negated on side 1. A
				// sprite that entered from the right (negative age) keeps moving left as it
				// leaves.
				if (super.state == 7) {
					super.age = 3072;
					if (super.side == 1) {
						super.age *= -1;
					}
				}
				break;
			case 13:
				this.setFrameSequence(transportSteps[super.side]);
				break;
			case 14:
				this.setFrameSequence(bomberSteps[super.side]);
				if (super.state == 7) {
					super.age = 3840;
					if (super.side == 1) {
						super.age *= -1;
					}
				}
				break;
			case 15:
				// For kind 15 the side doubles as sizeMode, so side 0 and side 1 shoot with
				// sizeMode 0 and 1.
				this.sizeMode = super.side;
				switch (super.state) {
					case 2: {
						this.setFrameSequence(droneSteps[super.side]);
						this.hitCount = 0;
						break;
					}
					case 3: {
						this.setFrameSequence(droneSteps2[super.side]);
						this.hitCount = 3072;
						break;
					}
					case 7:
						this.setFrameSequence(droneSteps2[super.side]);
						this.hitCount = -3072;
				}
				// age takes hitCount's value on side 0 and its negation on side 1. On side 0,
				// entering (state 3) moves right by 3 pixels per update, hovering (state 2) stops,
				// and leaving (state 7) moves left at 3 pixels per update; side 1 mirrors this.
				switch (super.side) {
					case 0:
						this.angle = 1536;
						this.originX = 44;
						this.originY = 4;
						super.age = this.hitCount;
						break;
					case 1:
						this.angle = -1536;
						this.originX = 4;
						this.originY = 4;
						super.age = -1 * this.hitCount;
				}
				break;
			case 16:
				switch (super.state) {
					case 2:
						this.setFrameSequence(bugSteps[super.side]);
						this.hitCount = 0;
						break;
					case 3:
						this.setFrameSequence(bugSteps2[super.side]);
						this.hitCount = 3072;
						break;
					case 7:
						this.setFrameSequence(bugSteps2[super.side]);
						this.hitCount = -3072;
				}
				switch (super.side) {
					case 0:
						this.angle = 1536;
						this.originX = 32;
						this.originY = 8;
						super.age = this.hitCount;
						break;
					case 1:
						this.angle = -1536;
						this.originX = 12;
						this.originY = 8;
						super.age = -1 * this.hitCount;
				}
				break;
			case 17:
				switch (super.state) {
					case 2: {
						this.setFrameSequence(craneSteps[super.side]);
						this.hitCount = 0;
						break;
					}
					case 3: {
						this.setFrameSequence(craneSteps2[super.side]);
						this.hitCount = 3072;
						break;
					}
					case 7:
						this.setFrameSequence(craneSteps2[super.side]);
						this.hitCount = -3072;
				}
				switch (super.side) {
					case 0:
						// Kind 17 uses a wider angle, 3750 instead of 1536, with the sign again
						// chosen by side.
						this.angle = 3750;
						this.originX = 47;
						this.originY = 12;
						super.age = this.hitCount;
						break;
					case 1:
						this.angle = -3750;
						this.originX = 0;
						this.originY = 12;
						super.age = -1 * this.hitCount;
				}
				break;
			case 20:
				switch (super.state) {
					case 5:
						this.setFrameSequence(bossSteps[super.side]);
				}
				break;
			case 21:
				// States 2, 3 and 4 all use the same single-frame kingtank sequence. Only row 1 of
				// that table is filled, and kind 21 is constructed on side 1.
				switch (super.state) {
					case 2:
					case 3:
					case 4:
						this.setFrameSequence(kingtankSteps[super.side]);
				}
				break;
			case 22:
				switch (super.state) {
					// States 0 and 4 hold democracySteps2's single frame 6. States 11 and 12 play
					// frames 0 to 5 from democracySteps. Only row 0 of each table is filled, and
					// kind 22 is constructed on side 0.
					case 0:
						this.setFrameSequence(democracySteps2[super.side]);
						break;
					case 4:
						this.setFrameSequence(democracySteps2[super.side]);
						break;
					case 11:
						this.setFrameSequence(democracySteps[super.side]);
						break;
					case 12: 
						this.setFrameSequence(democracySteps[super.side]);
						break;
					default:
						break;
				}
				break;
			case 23:
			case 24:
			case 25:
				this.setFrameSequence(bonusSteps[super.side]);
				break;
			case 26:
				this.setFrameSequence(pickupSteps[super.side]);
				break;
			default:
				STABMIDlet.log("setState(" + _state + ", " + _side + ") : unhandled type (" + this.kind + ") !");
		}
	}

	private void setFrameSequence(int[] _seq) {
		this.sequence = _seq;
		// Starts at index 1, because element 0 of a sequence is its duration, and loads that
		// frame's image and size at once.
		this.setFrame(1);
		this.sequenceTicks = 0;
		this.sequenceEnded = false;
	}

	// element 0 of a sequence is the frame duration, the rest are frame indices
	private void setFrame(int _index) {
		this.sequenceIndex = _index;
		// frames and frameOffsets must already belong to this kind. That is why each constructor
		// case assigns them before its first setState.
		this.frameIndex = this.sequence[this.sequenceIndex];
		this.image = this.frames[this.frameIndex];
		this.width = this.image.getWidth();
		this.height = this.image.getHeight();
		// Offsets are per frame, in pixels. They shift where the frame is drawn and how
		// checkPickup and attachTo measure the sprite.
		this.offsetX = this.frameOffsets[this.frameIndex][0];
		this.offsetY = this.frameOffsets[this.frameIndex][1];
	}

	private static void loadPlayerAssets() {
		// Records are read from the file in a fixed order: four body frames, four gun frames, then
		// two turret records. Any change to the file's layout must be matched by the nextFrame
		// calls below.
		PngSpriteLoader.open("/player.dat", 0);
		try {
			EventTable.bodyFrames = new Image[4];
			// nextFrame moves the loader to the next record, and buildImage builds an image from
			// the current record.
			PngSpriteLoader.nextFrame();
			EventTable.bodyFrames[0] = PngSpriteLoader.buildImage(0);
			PngSpriteLoader.nextFrame();
			EventTable.bodyFrames[1] = PngSpriteLoader.buildImage(0);
			PngSpriteLoader.nextFrame();
			EventTable.bodyFrames[2] = PngSpriteLoader.buildImage(0);
			PngSpriteLoader.nextFrame();
			EventTable.bodyFrames[3] = PngSpriteLoader.buildImage(0);
		}
		catch (Exception _ex) {
			STABMIDlet.log("loadPlatform (image_platform): " + _ex);
		}
		// Only body frame 2 is shifted, one pixel up.
		EventTable.bodyOffsets = new int[4][2];
		EventTable.bodyOffsets[0][0] = 0;
		EventTable.bodyOffsets[0][1] = 0;
		EventTable.bodyOffsets[1][0] = 0;
		EventTable.bodyOffsets[1][1] = 0;
		EventTable.bodyOffsets[2][0] = 0;
		EventTable.bodyOffsets[2][1] = -1;
		EventTable.bodyOffsets[3][0] = 0;
		EventTable.bodyOffsets[3][1] = 0;
		// Both rows of each player table are identical except the hitSteps durations. The player's
		// side changes direction, not the picture.
		EventTable.standSteps = new int[2][2];
		EventTable.standSteps[1][0] = 1024;
		EventTable.standSteps[1][1] = 0;
		EventTable.standSteps[0][0] = 1024;
		EventTable.standSteps[0][1] = 0;
		EventTable.fireSteps = new int[2][5];
		EventTable.fireSteps[1][0] = 2;
		EventTable.fireSteps[1][1] = 0;
		EventTable.fireSteps[1][2] = 1;
		EventTable.fireSteps[1][3] = 2;
		EventTable.fireSteps[1][4] = 3;
		EventTable.fireSteps[0][0] = 2;
		EventTable.fireSteps[0][1] = 0;
		EventTable.fireSteps[0][2] = 1;
		EventTable.fireSteps[0][3] = 2;
		EventTable.fireSteps[0][4] = 3;
		EventTable.hitSteps = new int[2][5];
		EventTable.hitSteps[1][0] = 3;
		EventTable.hitSteps[1][1] = 0;
		EventTable.hitSteps[1][2] = 1;
		EventTable.hitSteps[1][3] = 2;
		EventTable.hitSteps[1][4] = 3;
		EventTable.hitSteps[0][0] = EventTable.startFrame;
		EventTable.hitSteps[0][1] = 0;
		EventTable.hitSteps[0][2] = 1;
		EventTable.hitSteps[0][3] = 2;
		EventTable.hitSteps[0][4] = 3;
		EventTable.moveSteps = new int[2][5];
		EventTable.moveSteps[1][0] = 2;
		EventTable.moveSteps[1][1] = 0;
		EventTable.moveSteps[1][2] = 1;
		EventTable.moveSteps[1][3] = 2;
		EventTable.moveSteps[1][4] = 3;
		EventTable.moveSteps[0][0] = 2;
		EventTable.moveSteps[0][1] = 0;
		EventTable.moveSteps[0][2] = 1;
		EventTable.moveSteps[0][3] = 2;
		EventTable.moveSteps[0][4] = 3;
		// Four gun frames: updatePlayer cycles through the first three, and onCollide uses the
		// fourth while a shielded hit recoils.
		EventTable.gunFrames = new Image[4];
		PngSpriteLoader.nextFrame();
		EventTable.gunFrames[0] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.gunFrames[1] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.gunFrames[2] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.gunFrames[3] = PngSpriteLoader.buildImage(0);
		try {
			EventTable.turretFrames = new Image[3];
			PngSpriteLoader.nextFrame();
			EventTable.turretFrames[0] = PngSpriteLoader.buildImage(0);
			// Frames 0 and 1 come from the same record, built with arguments 0 and 2. Their
			// offsets differ (x 7 against 17), so the two images sit at different places.
			EventTable.turretFrames[1] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.turretFrames[2] = PngSpriteLoader.buildImage(0);
		}
		catch (Exception _ex) {
			STABMIDlet.log("loadTurret (image_turret): " + _ex);
		}
		EventTable.turretOffsets = new int[3][2];
		EventTable.turretOffsets[0][0] = 7;
		EventTable.turretOffsets[0][1] = -1;
		EventTable.turretOffsets[1][0] = 17;
		EventTable.turretOffsets[1][1] = -1;
		EventTable.turretOffsets[2][0] = 17;
		EventTable.turretOffsets[2][1] = -7;
		// Each aim sequence holds one frame for 1024 updates: low shows frame 0, mid frame 1, high
		// frame 2, the same on both sides.
		EventTable.aimLowSteps = new int[2][2];
		EventTable.aimLowSteps[1][0] = 1024;
		EventTable.aimLowSteps[1][1] = 0;
		EventTable.aimLowSteps[0][0] = 1024;
		EventTable.aimLowSteps[0][1] = 0;
		EventTable.aimMidSteps = new int[2][2];
		EventTable.aimMidSteps[1][0] = 1024;
		EventTable.aimMidSteps[1][1] = 1;
		EventTable.aimMidSteps[0][0] = 1024;
		EventTable.aimMidSteps[0][1] = 1;
		EventTable.aimHighSteps = new int[2][2];
		EventTable.aimHighSteps[1][0] = 1024;
		EventTable.aimHighSteps[1][1] = 2;
		EventTable.aimHighSteps[0][0] = 1024;
		EventTable.aimHighSteps[0][1] = 2;
		// Closed once all ten records have been read. loadEnemyAssets opens another file
		// afterwards.
		PngSpriteLoader.close();
	}

	private static void loadEnemyAssets() {
		// These zero offsets and the two-frame enemySteps serve kinds 6 to 11 and 18. Row 0 shows
		// frame 1, built with argument 2, and row 1 shows frame 0.
		EventTable.enemyOffsets = new int[2][2];
		EventTable.enemyOffsets[0][0] = 0;
		EventTable.enemyOffsets[0][1] = 0;
		EventTable.enemyOffsets[1][0] = 0;
		EventTable.enemyOffsets[1][1] = 0;
		EventTable.enemySteps = new int[2][2];
		EventTable.enemySteps[1][0] = 1024;
		EventTable.enemySteps[1][1] = 0;
		EventTable.enemySteps[0][0] = 1024;
		EventTable.enemySteps[0][1] = 1;
		// Record order in this file is cannon, leaper, hover, turret enemy (2), transport (3),
		// walker, rocket, crane (3), bug (3), drone (3), bomber (3), sniper, flyer, then one
		// trailing record. Each locked kind still skips its records so the reads that follow stay
		// aligned.
		PngSpriteLoader.open("/enemies.dat", 0);
		PngSpriteLoader.nextFrame();
		// Each unlocked flag is indexed by the kind that uses the frames; unlocked[9] guards kind
		// 9's cannonFrames. A locked kind's arrays stay null, so that kind can only be constructed
		// when its flag is set. For one-record kinds, nextFrame runs before the check, so the
		// record is skipped either way.
		if (Sprite.stage.unlocked[9]) {
			EventTable.cannonFrames = new Image[2];
			EventTable.cannonFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.cannonFrames[1] = PngSpriteLoader.buildImage(2);
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[18]) {
			EventTable.leaperFrames = new Image[2];
			EventTable.leaperFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.leaperFrames[1] = PngSpriteLoader.buildImage(2);
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[8]) {
			EventTable.hoverFrames = new Image[2];
			EventTable.hoverFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.hoverFrames[1] = PngSpriteLoader.buildImage(2);
		}
		// Two records give four frames: 0 and 2 from the first, 1 and 3 from the second.
		if (Sprite.stage.unlocked[12]) {
			EventTable.turretEnemyFrames = new Image[4];
			PngSpriteLoader.nextFrame();
			EventTable.turretEnemyFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.turretEnemyFrames[2] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.turretEnemyFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.turretEnemyFrames[3] = PngSpriteLoader.buildImage(2);
			// The offsets are sized to the frame count and zeroed. Only frame 3 is moved, 2 pixels
			// left.
			EventTable.turretEnemyOffsets = new int[turretEnemyFrames.length][2];
			for (int i = 0; i < EventTable.turretEnemyOffsets.length; ++i) {
				EventTable.turretEnemyOffsets[i][0] = 0;
				EventTable.turretEnemyOffsets[i][1] = 0;
			}
			EventTable.turretEnemyOffsets[3][0] = -2;
			// Row 0 plays frames 2 and 3 and row 1 plays frames 0 and 1, changing every update.
			EventTable.turretEnemySteps = new int[2][3];
			EventTable.turretEnemySteps[1][0] = 1;
			EventTable.turretEnemySteps[1][1] = 0;
			EventTable.turretEnemySteps[1][2] = 1;
			EventTable.turretEnemySteps[0][0] = 1;
			EventTable.turretEnemySteps[0][1] = 2;
			EventTable.turretEnemySteps[0][2] = 3;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		if (Sprite.stage.unlocked[13]) {
			// Each of the three records gives frame k (argument 0) and frame k + 3 (argument 2).
			// Row 1 of the steps plays 0 to 2 and row 0 plays 3 to 5.
			EventTable.transportFrames = new Image[6];
			PngSpriteLoader.nextFrame();
			EventTable.transportFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.transportFrames[3] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.transportFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.transportFrames[4] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.transportFrames[2] = PngSpriteLoader.buildImage(0);
			EventTable.transportFrames[5] = PngSpriteLoader.buildImage(2);
			EventTable.transportOffsets = new int[6][2];
			EventTable.transportOffsets[0][0] = 0;
			EventTable.transportOffsets[0][1] = 0;
			EventTable.transportOffsets[1][0] = -7;
			EventTable.transportOffsets[1][1] = -1;
			EventTable.transportOffsets[2][0] = -6;
			EventTable.transportOffsets[2][1] = 0;
			EventTable.transportOffsets[3][0] = 0;
			EventTable.transportOffsets[3][1] = 0;
			EventTable.transportOffsets[4][0] = -2;
			EventTable.transportOffsets[4][1] = -1;
			EventTable.transportOffsets[5][0] = 0;
			EventTable.transportOffsets[5][1] = 0;
			EventTable.transportSteps = new int[2][4];
			EventTable.transportSteps[1][0] = 1;
			EventTable.transportSteps[1][1] = 0;
			EventTable.transportSteps[1][2] = 1;
			EventTable.transportSteps[1][3] = 2;
			EventTable.transportSteps[0][0] = 1;
			EventTable.transportSteps[0][1] = 3;
			EventTable.transportSteps[0][2] = 4;
			EventTable.transportSteps[0][3] = 5;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[6]) {
			EventTable.walkerFrames = new Image[2];
			EventTable.walkerFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.walkerFrames[1] = PngSpriteLoader.buildImage(2);
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[10]) {
			EventTable.rocketFrames = new Image[2];
			EventTable.rocketFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.rocketFrames[1] = PngSpriteLoader.buildImage(2);
		}
		if (Sprite.stage.unlocked[17]) {
			EventTable.craneFrames = new Image[6];
			PngSpriteLoader.nextFrame();
			EventTable.craneFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.craneFrames[3] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.craneFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.craneFrames[4] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.craneFrames[2] = PngSpriteLoader.buildImage(0);
			EventTable.craneFrames[5] = PngSpriteLoader.buildImage(2);
			// Same pairing as the transport: frames 0 to 2 and their counterparts 3 to 5. Only
			// frames 2 and 5 are raised by one pixel.
			EventTable.craneOffsets = new int[EventTable.craneFrames.length][2];
			for (int i = 0; i < EventTable.craneOffsets.length; ++i) {
				EventTable.craneOffsets[i][0] = 0;
				EventTable.craneOffsets[i][1] = 0;
			}
			EventTable.craneOffsets[2][1] = -1;
			EventTable.craneOffsets[5][1] = -1;
			// Each row plays its three frames as first, second, first, first, third: 0,1,0,0,2 for
			// row 1 and 3,4,3,3,5 for row 0.
			EventTable.craneSteps = new int[2][6];
			EventTable.craneSteps[1][0] = 2;
			EventTable.craneSteps[1][1] = 0;
			EventTable.craneSteps[1][2] = 1;
			EventTable.craneSteps[1][3] = 0;
			EventTable.craneSteps[1][4] = 0;
			EventTable.craneSteps[1][5] = 2;
			EventTable.craneSteps[0][0] = 2;
			EventTable.craneSteps[0][1] = 3;
			EventTable.craneSteps[0][2] = 4;
			EventTable.craneSteps[0][3] = 3;
			EventTable.craneSteps[0][4] = 3;
			EventTable.craneSteps[0][5] = 5;
			EventTable.craneSteps2 = new int[2][6];
			EventTable.craneSteps2[1][0] = 3;
			EventTable.craneSteps2[1][1] = 0;
			EventTable.craneSteps2[1][2] = 1;
			EventTable.craneSteps2[1][3] = 0;
			EventTable.craneSteps2[1][4] = 0;
			EventTable.craneSteps2[1][5] = 2;
			EventTable.craneSteps2[0][0] = 1;
			EventTable.craneSteps2[0][1] = 3;
			EventTable.craneSteps2[0][2] = 4;
			EventTable.craneSteps2[0][3] = 3;
			EventTable.craneSteps2[0][4] = 3;
			EventTable.craneSteps2[0][5] = 5;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		if (Sprite.stage.unlocked[16]) {
			EventTable.bugFrames = new Image[6];
			PngSpriteLoader.nextFrame();
			EventTable.bugFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.bugFrames[3] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.bugFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.bugFrames[4] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.bugFrames[2] = PngSpriteLoader.buildImage(0);
			EventTable.bugFrames[5] = PngSpriteLoader.buildImage(2);
			EventTable.bugOffsets = new int[bugFrames.length][2];
			for (int i = 0; i < EventTable.bugOffsets.length; ++i) {
				EventTable.bugOffsets[i][0] = 0;
				EventTable.bugOffsets[i][1] = 0;
			}
			EventTable.bugOffsets[1][1] = -1;
			EventTable.bugOffsets[4][1] = -1;
			EventTable.bugSteps = new int[2][6];
			EventTable.bugSteps[1][0] = 2;
			EventTable.bugSteps[1][1] = 0;
			EventTable.bugSteps[1][2] = 1;
			EventTable.bugSteps[1][3] = 0;
			EventTable.bugSteps[1][4] = 2;
			EventTable.bugSteps[1][5] = 1;
			EventTable.bugSteps[0][0] = 2;
			EventTable.bugSteps[0][1] = 3;
			EventTable.bugSteps[0][2] = 4;
			EventTable.bugSteps[0][3] = 3;
			EventTable.bugSteps[0][4] = 5;
			EventTable.bugSteps[0][5] = 4;
			EventTable.bugSteps2 = new int[2][6];
			EventTable.bugSteps2[1][0] = 3;
			EventTable.bugSteps2[1][1] = 0;
			EventTable.bugSteps2[1][2] = 1;
			EventTable.bugSteps2[1][3] = 0;
			EventTable.bugSteps2[1][4] = 2;
			EventTable.bugSteps2[1][5] = 1;
			EventTable.bugSteps2[0][0] = 1;
			EventTable.bugSteps2[0][1] = 3;
			EventTable.bugSteps2[0][2] = 4;
			EventTable.bugSteps2[0][3] = 3;
			EventTable.bugSteps2[0][4] = 5;
			EventTable.bugSteps2[0][5] = 4;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		if (Sprite.stage.unlocked[15]) {
			EventTable.droneFrames = new Image[6];
			PngSpriteLoader.nextFrame();
			EventTable.droneFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.droneFrames[3] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.droneFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.droneFrames[4] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.droneFrames[2] = PngSpriteLoader.buildImage(0);
			EventTable.droneFrames[5] = PngSpriteLoader.buildImage(2);
			EventTable.droneOffsets = new int[droneFrames.length][2];
			for (int i = 0; i < EventTable.droneOffsets.length; ++i) {
				// All drone frames start one pixel lower, then frames 0 and 3 are set back to 0.
				EventTable.droneOffsets[i][0] = 0;
				EventTable.droneOffsets[i][1] = 1;
			}
			EventTable.droneOffsets[0][1] = 0;
			EventTable.droneOffsets[3][1] = 0;
			EventTable.droneSteps = new int[2][6];
			EventTable.droneSteps[1][0] = 2;
			EventTable.droneSteps[1][1] = 0;
			EventTable.droneSteps[1][2] = 1;
			EventTable.droneSteps[1][3] = 2;
			EventTable.droneSteps[1][4] = 1;
			EventTable.droneSteps[1][5] = 0;
			EventTable.droneSteps[0][0] = 2;
			EventTable.droneSteps[0][1] = 3;
			EventTable.droneSteps[0][2] = 4;
			EventTable.droneSteps[0][3] = 5;
			EventTable.droneSteps[0][4] = 4;
			EventTable.droneSteps[0][5] = 3;
			EventTable.droneSteps2 = new int[2][6];
			EventTable.droneSteps2[1][0] = 3;
			EventTable.droneSteps2[1][1] = 0;
			EventTable.droneSteps2[1][2] = 1;
			EventTable.droneSteps2[1][3] = 2;
			EventTable.droneSteps2[1][4] = 1;
			EventTable.droneSteps2[1][5] = 0;
			EventTable.droneSteps2[0][0] = 1;
			EventTable.droneSteps2[0][1] = 3;
			EventTable.droneSteps2[0][2] = 4;
			EventTable.droneSteps2[0][3] = 5;
			EventTable.droneSteps2[0][4] = 4;
			EventTable.droneSteps2[0][5] = 3;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		if (Sprite.stage.unlocked[14]) {
			EventTable.bomberFrames = new Image[6];
			PngSpriteLoader.nextFrame();
			EventTable.bomberFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.bomberFrames[3] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.bomberFrames[1] = PngSpriteLoader.buildImage(0);
			EventTable.bomberFrames[4] = PngSpriteLoader.buildImage(2);
			PngSpriteLoader.nextFrame();
			EventTable.bomberFrames[2] = PngSpriteLoader.buildImage(0);
			EventTable.bomberFrames[5] = PngSpriteLoader.buildImage(2);
			EventTable.bomberOffsets = new int[bomberFrames.length][2];
			for (int i = 0; i < EventTable.bomberOffsets.length; ++i) {
				EventTable.bomberOffsets[i][0] = 0;
				EventTable.bomberOffsets[i][1] = 0;
			}
			// Bomber frames 1, 2, 4 and 5 are raised one pixel, and frames 1, 2 and 4 are also
			// nudged one pixel sideways.
			EventTable.bomberOffsets[1][0] = -1;
			EventTable.bomberOffsets[1][1] = -1;
			EventTable.bomberOffsets[2][0] = 1;
			EventTable.bomberOffsets[2][1] = -1;
			EventTable.bomberOffsets[4][0] = -1;
			EventTable.bomberOffsets[4][1] = -1;
			EventTable.bomberOffsets[5][1] = -1;
			EventTable.bomberSteps = new int[2][4];
			EventTable.bomberSteps[1][0] = 1;
			EventTable.bomberSteps[1][1] = 0;
			EventTable.bomberSteps[1][2] = 1;
			EventTable.bomberSteps[1][3] = 2;
			EventTable.bomberSteps[0][0] = 1;
			EventTable.bomberSteps[0][1] = 3;
			EventTable.bomberSteps[0][2] = 4;
			EventTable.bomberSteps[0][3] = 5;
		} else {
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
			PngSpriteLoader.nextFrame();
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[11]) {
			EventTable.sniperFrames = new Image[2];
			EventTable.sniperFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.sniperFrames[1] = PngSpriteLoader.buildImage(2);
		}
		PngSpriteLoader.nextFrame();
		if (Sprite.stage.unlocked[7]) {
			EventTable.flyerFrames = new Image[2];
			EventTable.flyerFrames[0] = PngSpriteLoader.buildImage(0);
			EventTable.flyerFrames[1] = PngSpriteLoader.buildImage(2);
		}
		// Skips the last record before closing. No array here takes its image.
		PngSpriteLoader.nextFrame();
		PngSpriteLoader.close();
	}

	private static void loadBlowAssets() {
		PngSpriteLoader.open("/blows.dat", 0);
		EventTable.blowFrames = new Image[7];
		// Seven explosion frames in file order. blowSteps plays all of them once at 2 updates
		// each, and updateStatic then marks the sprite dead after 14 updates.
		for (int i = 0; i < 7; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.blowFrames[i] = PngSpriteLoader.buildImage(0);
		}
		EventTable.blowOffsets = new int[7][2];
		EventTable.blowOffsets[0][0] = 0;
		EventTable.blowOffsets[0][1] = 0;
		EventTable.blowOffsets[1][0] = -10;
		EventTable.blowOffsets[1][1] = -9;
		EventTable.blowOffsets[2][0] = -25;
		EventTable.blowOffsets[2][1] = -27;
		EventTable.blowOffsets[3][0] = -22;
		EventTable.blowOffsets[3][1] = -23;
		EventTable.blowOffsets[4][0] = -22;
		EventTable.blowOffsets[4][1] = -22;
		EventTable.blowOffsets[5][0] = -25;
		EventTable.blowOffsets[5][1] = -22;
		EventTable.blowOffsets[6][0] = -19;
		EventTable.blowOffsets[6][1] = -22;
		EventTable.blowSteps = new int[2][8];
		EventTable.blowSteps[1][0] = 2;
		EventTable.blowSteps[1][1] = 0;
		EventTable.blowSteps[1][2] = 1;
		EventTable.blowSteps[1][3] = 2;
		EventTable.blowSteps[1][4] = 3;
		EventTable.blowSteps[1][5] = 4;
		EventTable.blowSteps[1][6] = 5;
		EventTable.blowSteps[1][7] = 6;
		EventTable.blowSteps[0][0] = 2;
		EventTable.blowSteps[0][1] = 0;
		EventTable.blowSteps[0][2] = 1;
		EventTable.blowSteps[0][3] = 2;
		EventTable.blowSteps[0][4] = 3;
		EventTable.blowSteps[0][5] = 4;
		EventTable.blowSteps[0][6] = 5;
		EventTable.blowSteps[0][7] = 6;
		System.out.print(" ground...");
		EventTable.groundFrames = new Image[6];
		for (int i = 0; i < 6; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.groundFrames[i] = PngSpriteLoader.buildImage(0);
		}
		EventTable.groundOffsets = new int[6][2];
		EventTable.groundOffsets[0][0] = 0;
		EventTable.groundOffsets[0][1] = 0;
		EventTable.groundOffsets[1][0] = -22;
		EventTable.groundOffsets[1][1] = -9;
		EventTable.groundOffsets[2][0] = -16;
		EventTable.groundOffsets[2][1] = -16;
		EventTable.groundOffsets[3][0] = -18;
		EventTable.groundOffsets[3][1] = -12;
		EventTable.groundOffsets[4][0] = -12;
		EventTable.groundOffsets[4][1] = -15;
		EventTable.groundOffsets[5][0] = -20;
		EventTable.groundOffsets[5][1] = -17;
		// Six frames at 2 updates each, so a kind 4 explosion lasts 12 updates before updateStatic
		// marks it dead.
		EventTable.groundSteps = new int[2][7];
		EventTable.groundSteps[1][0] = 2;
		EventTable.groundSteps[1][1] = 0;
		EventTable.groundSteps[1][2] = 1;
		EventTable.groundSteps[1][3] = 2;
		EventTable.groundSteps[1][4] = 3;
		EventTable.groundSteps[1][5] = 4;
		EventTable.groundSteps[1][6] = 5;
		EventTable.groundSteps[0][0] = 2;
		EventTable.groundSteps[0][1] = 0;
		EventTable.groundSteps[0][2] = 1;
		EventTable.groundSteps[0][3] = 2;
		EventTable.groundSteps[0][4] = 3;
		EventTable.groundSteps[0][5] = 4;
		EventTable.groundSteps[0][6] = 5;
		System.out.print(" air...");
		EventTable.airFrames = new Image[6];
		for (int i = 0; i < 6; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.airFrames[i] = PngSpriteLoader.buildImage(0);
		}
		EventTable.airOffsets = new int[6][2];
		EventTable.airOffsets[0][0] = 0;
		EventTable.airOffsets[0][1] = 0;
		EventTable.airOffsets[1][0] = -10;
		EventTable.airOffsets[1][1] = -11;
		EventTable.airOffsets[2][0] = -16;
		EventTable.airOffsets[2][1] = -18;
		EventTable.airOffsets[3][0] = -20;
		EventTable.airOffsets[3][1] = -19;
		EventTable.airOffsets[4][0] = -13;
		EventTable.airOffsets[4][1] = -19;
		EventTable.airOffsets[5][0] = -20;
		EventTable.airOffsets[5][1] = -19;
		// Frames 3, 4 and 5 are each listed twice at 1 update each, so a kind 5 explosion lasts 9
		// updates.
		EventTable.airSteps = new int[2][10];
		EventTable.airSteps[1][0] = 1;
		EventTable.airSteps[1][1] = 0;
		EventTable.airSteps[1][2] = 1;
		EventTable.airSteps[1][3] = 2;
		EventTable.airSteps[1][4] = 3;
		EventTable.airSteps[1][5] = 3;
		EventTable.airSteps[1][6] = 4;
		EventTable.airSteps[1][7] = 4;
		EventTable.airSteps[1][8] = 5;
		EventTable.airSteps[1][9] = 5;
		EventTable.airSteps[0][0] = 1;
		EventTable.airSteps[0][1] = 0;
		EventTable.airSteps[0][2] = 1;
		EventTable.airSteps[0][3] = 2;
		EventTable.airSteps[0][4] = 3;
		EventTable.airSteps[0][5] = 3;
		EventTable.airSteps[0][6] = 4;
		EventTable.airSteps[0][7] = 4;
		EventTable.airSteps[0][8] = 5;
		EventTable.airSteps[0][9] = 5;
		System.out.print(" small...");
		PngSpriteLoader.close();
	}

	private static void loadBonusAssets() {
		PngSpriteLoader.open("/bonus.dat", 0);
		// Three two-frame bonus sets, one each for kinds 23, 24 and 25, then two records that give
		// pickup frames 0 and 2 and frames 1 and 3.
		EventTable.bonusFrames = new Image[2];
		PngSpriteLoader.nextFrame();
		EventTable.bonusFrames[0] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.bonusFrames[1] = PngSpriteLoader.buildImage(0);
		EventTable.bonusFramesB = new Image[2];
		PngSpriteLoader.nextFrame();
		EventTable.bonusFramesB[0] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.bonusFramesB[1] = PngSpriteLoader.buildImage(0);
		EventTable.bonusFramesC = new Image[2];
		PngSpriteLoader.nextFrame();
		EventTable.bonusFramesC[0] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		EventTable.bonusFramesC[1] = PngSpriteLoader.buildImage(0);
		EventTable.pickupFrames = new Image[4];
		PngSpriteLoader.nextFrame();
		EventTable.pickupFrames[0] = PngSpriteLoader.buildImage(0);
		EventTable.pickupFrames[2] = PngSpriteLoader.buildImage(2);
		PngSpriteLoader.nextFrame();
		EventTable.pickupFrames[1] = PngSpriteLoader.buildImage(0);
		EventTable.pickupFrames[3] = PngSpriteLoader.buildImage(2);
		// Closed before the offsets and steps are built, since those do not read from the file.
		PngSpriteLoader.close();
		EventTable.bonusOffsets = new int[2][2];
		EventTable.bonusOffsets[0][0] = 0;
		EventTable.bonusOffsets[0][1] = 0;
		EventTable.bonusOffsets[1][0] = 0;
		EventTable.bonusOffsets[1][1] = -1;
		EventTable.pickupOffsets = new int[4][2];
		EventTable.pickupOffsets[0][0] = 0;
		EventTable.pickupOffsets[0][1] = 0;
		EventTable.pickupOffsets[1][0] = 0;
		EventTable.pickupOffsets[1][1] = 1;
		EventTable.pickupOffsets[2][0] = 0;
		EventTable.pickupOffsets[2][1] = 0;
		EventTable.pickupOffsets[3][0] = 0;
		EventTable.pickupOffsets[3][1] = 1;
		// The bonus rows are identical, toggling frames 0 and 1 every 2 updates. The pickup rows
		// split the frames by side and toggle every 4 updates.
		EventTable.bonusSteps = new int[2][3];
		EventTable.bonusSteps[1][0] = 2;
		EventTable.bonusSteps[1][1] = 0;
		EventTable.bonusSteps[1][2] = 1;
		EventTable.bonusSteps[0][0] = 2;
		EventTable.bonusSteps[0][1] = 0;
		EventTable.bonusSteps[0][2] = 1;
		EventTable.pickupSteps = new int[2][3];
		EventTable.pickupSteps[1][0] = 4;
		EventTable.pickupSteps[1][1] = 0;
		EventTable.pickupSteps[1][2] = 1;
		EventTable.pickupSteps[0][0] = 4;
		EventTable.pickupSteps[0][1] = 2;
		EventTable.pickupSteps[0][2] = 3;
	}

	private void updatePlayer(long _dt) {
		// A recoil holds the last gun frame for 150 ms of accumulated _dt and then goes back to
		// frame 0.
		if (recoiling) {
			EventTable.recoilTime = (int)(EventTable.recoilTime + _dt);
			if (EventTable.recoilTime >= 150) {
				gunFrame = 0;
				EventTable.recoilTime = 0;
				EventTable.recoiling = false;
			}
		} else {
			// With four gun frames the limit is 2, so outside a recoil the gun cycles 0, 1, 2, 0
			// with one step per update.
			++EventTable.gunFrame;
			// the last gun frame is reserved for the recoil pose
			if (EventTable.gunFrame > (EventTable.gunFrames.length - 1) - 1) {
				EventTable.gunFrame = 0;
			}
		}
		// Adds one energy point per 500 ms, capped at 99. The timer restarts at 0, so leftover
		// milliseconds beyond 500 are dropped.
		EventTable.energyTimer = (int)(EventTable.energyTimer + _dt);
		if (EventTable.energyTimer >= 500) {
			EventTable.energyGained = true;
			++EventTable.energy;
			if (EventTable.energy > 99) {
				EventTable.energy = 99;
			}
			EventTable.energyTimer = 0;
		}
		// While the shield is on, one point drains every 250 ms against one regained every 500 ms,
		// a net loss of about two points per second. It switches off when energy reaches 0.
		if (EventTable.shieldOn) {
			if (EventTable.energy <= 0) {
				EventTable.shieldOn = false;
			} else {
				EventTable.shieldTime = (int)(EventTable.shieldTime + _dt);
				if (EventTable.shieldTime >= 250) {
					--EventTable.energy;
					EventTable.energyGained = false;
					EventTable.shieldTime = 0;
				}
			}
		}
		// Either key toggles the shield. Turning it on needs energy above 0 and restarts the drain
		// timer.
		if ((Sprite.game.keysPressed & 0x10) != 0 || (Sprite.game.keysPressed & 0x200) != 0) {
			if (EventTable.shieldOn) {
				EventTable.shieldOn = false;
			} else if (EventTable.energy > 0) {
				EventTable.shieldOn = true;
				EventTable.shieldTime = 0;
			}
		}
		switch (super.state) {
			case 2: {
				// With both direction keys set in one update, the 0x40 check runs last, so the
				// sprite ends in state 3 on side 0.
				if ((Sprite.game.keysPressed & 0x20) != 0) {
					this.setState(3, 1);
				}
				if ((Sprite.game.keysPressed & 0x40) == 0) break;
				this.setState(3, 0);
				break;
			}
			case 3: {
				++super.animFrame;
				if (super.side == 1) {
					// 3840 is 3.75 pixels per update. On reaching the view's left edge the sprite
					// is clamped there and returns to state 2.
					this.worldX -= 3840;
					if (this.worldX < Sprite.stage.viewX) {
						this.worldX = Sprite.stage.viewX;
						this.setState(2, super.side);
					}
				}
				if (super.side == 0) {
					this.worldX += 3840;
					// Clamps so the right edge (worldX plus width << 10) stays inside viewX +
					// viewWidth, then stops moving.
					if (this.worldX + (this.width << 10) > Sprite.stage.viewX + Sprite.stage.viewWidth) {
						this.worldX = Sprite.stage.viewX + Sprite.stage.viewWidth - (this.width << 10);
						this.setState(2, super.side);
					}
				}
				// Only releasing the key for the current side stops the move; releasing the other
				// key does nothing.
				if ((Sprite.game.keysReleased & 0x20) != 0 && super.side == 1) {
					this.setState(2, 1);
				}
				if ((Sprite.game.keysReleased & 0x40) == 0 || super.side != 0) break;
				this.setState(2, 0);
				break;
			}
			default: {
				break;
			}
		}
	}

	private void updateTurret(long _dt) {
		this.worldX = Sprite.stage.playerX() + (Sprite.stage.playerOffsetX() << 10);
		this.worldY = Sprite.stage.playerY() + (Sprite.stage.playerOffsetY() << 10);
		switch (super.state) {
			case 0: {
				// Fire key 4 switches to state 4. The aim keys below call setAim, which puts the
				// turret back in state 0.
				if ((Sprite.game.keysPressed & 4) != 0) {
					// setState zeroes cooldown, so 500 is set after it and the first shot is due
					// on the next update
					this.setState(4, super.side);
					super.cooldown = 500;
				}
				// If several aim keys are set in the same update, the last check wins: 8 over 0x80
				// over 0x100.
				if ((Sprite.game.keysPressed & 0x100) != 0) {
					this.setAim(0);
				}
				if ((Sprite.game.keysPressed & 0x80) != 0) {
					this.setAim(1);
				}
				if ((Sprite.game.keysPressed & 8) == 0) break;
				this.setAim(2);
				break;
			}
			case 4: {
				// In state 4, cooldown adds milliseconds, unlike the enemy handlers, where it
				// counts updates.
				super.cooldown = (int)(super.cooldown + _dt);
				// Shots need energy above 0. At 0 energy the turret stays in state 4 without
				// firing.
				if (super.cooldown >= 500 && EventTable.energy > 0) {
					this.shoot();
				}
				if ((Sprite.game.keysReleased & 4) == 0) break;
				this.setState(0, super.side);
				break;
			}
		}
	}

	private void updateRolling() {
		// age is the per-update step that respawn set from hitCount; the scroll was already added
		// in update.
		this.worldX += super.age;
		switch (super.state) {
			case 5: {
				++super.cooldown;
				// cooldown counts updates from the random start the constructor gave it. A shot is
				// due once it reaches layer, 26 for kind 6.
				if (super.cooldown < this.layer) break;
				this.shoot();
			}
		}
		this.cullIfOffscreen();
	}

	/**
	 * fires once, when it passes the anchor sprite in its direction of travel; layer = 0 then
	 * blocks further shots
	 */
	private void updateChaser() {
		this.worldX += super.age;
		switch (super.state) {
			case 5: {
				// layer is reused as a one-shot flag here. Kind 7 starts with 1, and after its
				// shot layer 0 blocks any further shots.
				if (this.layer == 0) break;
				// Side 1 moves left and fires once its x falls below the anchor's right edge. Side
				// 0 fires once it passes the anchor's left x.
				if (super.side == 1) {
					if (this.worldX >= Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10)) break;
					this.shoot();
					this.layer = 0;
					break;
				}
				if (this.worldX <= Sprite.stage.anchor.worldX) break;
				this.shoot();
				this.layer = 0;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateHover() {
		this.worldX += super.age;
		switch (super.state) {
			case 4: {
				// Counts updates toward layer (5 for kind 8). Each shot adds one to phase2, and
				// the third and sixth shots send the sprite back to cruising.
				++super.cooldown;
				if (super.cooldown < this.layer) break;
				this.shoot();
				++this.phase2;
				if (phase2 != 3 && phase2 != 6) break;
				this.setState(5, super.side);
				break;
			}
			case 5: {
				// phase2 0 means no shots yet. The sprite fires its first group of three once its
				// origin crosses a line in front of the anchor.
				if (this.phase2 == 0) {
					if (super.side == 1) {
						// The line is anchor.worldX + ((2 * width + 4) << 10). For an anchor 16
						// pixels wide that is 36 pixels to the right of its x.
						if (this.worldX + (this.originX << 10) >= Sprite.stage.anchor.worldX + ((Sprite.stage.anchor.width << 1) + 2 + 2 << 10)) break;
						this.setState(4, super.side);
						break;
					}
					// Moving right, the first line is the anchor's x minus (width + 2) pixels; for
					// a width of 16 that is 18 pixels before it.
					if (this.worldX + (this.originX << 10) <= Sprite.stage.anchor.worldX - (Sprite.stage.anchor.width + 2 << 10)) break;
					this.setState(4, super.side);
					break;
				}
				// After three shots phase2 is 3, so one more group fires once the sprite has
				// passed the anchor's far side. After six, phase2 matches neither 0 nor 3 and the
				// sprite only drifts.
				if (this.phase2 != 3) break;
				if (super.side == 1) {
					if (this.worldX + (this.originX << 10) >= Sprite.stage.anchor.worldX - 4096) break;
					this.setState(4, super.side);
					break;
				}
				if (this.worldX + (this.originX << 10) <= Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width + 2 << 10)) break;
				this.setState(4, super.side);
			}
		}
		this.cullIfOffscreen();
	}

	private void updateBomb() {
		this.worldX += super.age;
		switch (super.state) {
			case 5: {
				++super.cooldown;
				if (super.cooldown < this.layer) break;
				// 67584 is 66 << 10, half of a 132-pixel view. A random x is chosen in the left
				// half, or in the right half when the anchor's right edge lies past it.
				int range = 67584;
				int x = Sprite.stage.viewX + Config.randomInt(range);
				if (Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10) > Sprite.stage.viewX + range) {
					x += range;
				}
				// dx runs from the bullet's start, the origin minus half the bullet's width, to
				// the chosen x. dy runs from the start to the ground line.
				int dx = x - (this.worldX + (this.originX << 10) - ((Bullet.getFrameWidth(this.priority, this.sizeMode) >> 1) << 10));
				int dy = (Sprite.stage.groundY << 10) - (this.worldY + (this.originY << 10) + Bullet.getFrameHeight(this.priority, this.sizeMode));
				// speed is the divisor below, so 0 is raised to 1 to avoid a division by zero.
				if (this.speed == 0) {
					this.speed = 1;
				}
				// frames is how many updates a bullet falling at speed needs to cover dy. For dy =
				// 40960 (40 px) and speed 2599 that is 15.
				int frames = dy / this.speed;
				if (frames == 0) {
					frames = 1;
				}
				// angle is the sideways step per update that covers dx in those frames. With dx
				// 30720 and 15 frames it is 2048, two pixels per update.
				this.angle = dx / frames;
				this.shoot();
			}
		}
		this.cullIfOffscreen();
	}

	private void updateDivers() {
		this.worldX += super.age;
		// The count runs in every state, but shots fire only in state 5.
		++super.cooldown;
		switch (super.state) {
			case 5: {
				if (super.cooldown >= this.layer) {
					this.shoot();
				}
				// State 5 holds position while the sprite's origin is over the anchor's span. If
				// the origin falls left of the span, state 9 moves it right; if right of the span,
				// state 10 moves it left.
				if (this.worldX + (this.originX << 10) < Sprite.stage.anchor.worldX) {
					// setState zeroes cooldown; keeping it lets the shot interval run on across
					// direction changes
					int tmp = super.cooldown;
					this.setState(9, 0);
					super.cooldown = tmp;
					break;
				}
				// Inside the span (from anchor x up to x plus width) nothing changes. Past the
				// right edge, state 10 sets age to -1536.
				if (this.worldX + (this.originX << 10) <= Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10)) break;
				int tmp = super.cooldown;
				this.setState(10, 0);
				super.cooldown = tmp;
				break;
			}
			case 9:
			case 10: {
				// Once the origin is strictly inside the anchor's span again, the sprite returns
				// to state 5, keeping its shot count.
				if (this.worldX + (this.originX << 10) <= Sprite.stage.anchor.worldX || this.worldX + (this.originX << 10) >= Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10)) break;
				int tmp = super.cooldown;
				this.setState(5, 0);
				super.cooldown = tmp;
			}
		}
		this.cullIfOffscreen();
	}

	/**
	 * state 3 enters, state 2 hovers and fires once shotTimer reaches 1800 ms, until phase reaches
	 * 5000 ms; then state 7 leaves. setState does not clear phase
	 */
	private void updateSeeker(long _dt) {
		this.worldX += super.age;
		switch (super.state) {
			case 2: {
				// shotTimer is in milliseconds. Entering state 2 presets it to 1800, so a shot is
				// due on the first hover update.
				this.shotTimer = (int)(this.shotTimer + _dt);
				if (this.shotTimer >= 1800) {
					this.shoot();
				}
				this.phase = (int)(this.phase + _dt);
				// phase is not cleared by setState, so the 5000 ms hover counts from the value set
				// in the constructor or from whatever an earlier hover left.
				if (this.phase < 5000) break;
				this.setState(7, super.side);
				break;
			}
			case 3: {
				if (super.side == 1) {
					if (this.worldX > Sprite.stage.viewX + Sprite.stage.viewWidth - ((this.width * 3 / 4) << 10)) break;
					this.setState(2, super.side);
					// set after setState, which zeroes it; at 1800 the first shot is due at once
					this.shotTimer = 1800;
					break;
				}
				if (this.worldX < Sprite.stage.viewX - ((this.width / 4) << 10)) break;
				this.setState(2, super.side);
				this.shotTimer = 1800;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateTurretAim(long _dt) {
		switch (super.state) {
			case 4: {
				// Presets of 2500 on arrival make the first shot immediate. phase limits the stay
				// to 8000 ms before state 7 leaves.
				this.shotTimer = (int)(this.shotTimer + _dt);
				if (this.shotTimer >= 2500) {
					this.shoot();
				}
				this.phase = (int)(this.phase + _dt);
				if (this.phase < 8000) break;
				this.setState(7, super.side);
				break;
			}
			case 5: {
				this.worldX += super.age;
				if (super.side == 1) {
					// The sprite's centre (width / 2 + offsetX pixels from worldX) moves toward
					// viewX + targetX. Once there it is snapped onto the column, so an overshoot
					// within one step is undone.
					if (this.worldX + ((this.width / 2 + this.offsetX) << 10) > Sprite.stage.viewX + this.targetX) break;
					this.worldX = Sprite.stage.viewX + this.targetX - ((this.width / 2 + this.offsetX) << 10);
					this.setState(4, super.side);
					this.shotTimer = 2500;
					break;
				}
				if (this.worldX + ((this.width / 2 + this.offsetX) << 10) < Sprite.stage.viewX + this.targetX) break;
				this.worldX = Sprite.stage.viewX + this.targetX - ((this.width / 2 + this.offsetX) << 10);
				this.setState(4, super.side);
				this.shotTimer = 2500;
				break;
			}
			case 7: {
				this.worldX += super.age;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateArtillery(long _dt) {
		switch (super.state) {
			case 4: {
				// Same arrival and leave pattern as updateTurretAim, with a 1500 ms shot interval
				// and the shot aimed at the anchor.
				this.shotTimer = (int)(this.shotTimer + _dt);
				if (this.shotTimer >= 1500) {
					// aims each shot at the anchor sprite's x instead of a random point
					int dx = Sprite.stage.anchor.worldX - (this.worldX + (this.originX << 10) - ((Bullet.getFrameWidth(this.priority, this.sizeMode) >> 1) << 10));
					int dy = (Sprite.stage.groundY << 10) - (this.worldY + (this.originY << 10) + Bullet.getFrameHeight(this.priority, this.sizeMode));
					if (this.speed == 0) {
						this.speed = 1;
					}
					int frames = dy / this.speed;
					if (frames == 0) {
						frames = 1;
					}
					this.angle = dx / frames;
					this.shoot();
				}
				this.phase = (int)(this.phase + _dt);
				if (this.phase < 8000) break;
				this.setState(7, super.side);
				break;
			}
			case 5: {
				this.worldX += super.age;
				if (super.side == 1) {
					if (this.worldX + ((this.width / 2 + this.offsetX) << 10) > Sprite.stage.viewX + this.targetX) break;
					this.worldX = Sprite.stage.viewX + this.targetX - ((this.width / 2 + this.offsetX) << 10);
					this.setState(4, super.side);
					this.shotTimer = 1500;
					break;
				}
				if (this.worldX + ((this.width / 2 + this.offsetX) << 10) < Sprite.stage.viewX + this.targetX) break;
				this.worldX = Sprite.stage.viewX + this.targetX - ((this.width / 2 + this.offsetX) << 10);
				this.setState(4, super.side);
				this.shotTimer = 1500;
				break;
			}
			case 7: {
				this.worldX += super.age;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateDropper() {
		this.worldX += super.age;
		// drops once when crossing the chosen screen column
		if (this.cooldown == 0) {
			// cooldown is a drop-done flag here. setState, called from respawn, zeroes it, and the
			// first drop sets it to 1.
			if (super.side == 1) {
				// Side 1 moves left and drops when its centre column falls below 132 - targetX.
				// For targetX 30 that is column 102; side 0 drops past column 30.
				if ((this.worldX - Sprite.stage.viewX >> 10) + this.width / 2 < 132 - this.targetX) {
					this.shoot();
					this.cooldown = 1;
				}
			} else if ((this.worldX - Sprite.stage.viewX >> 10) + this.width / 2 > this.targetX) {
				this.shoot();
				this.cooldown = 1;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateSweeper() {
		switch (super.state) {
			case 2: {
				if (super.side == 0) {
					// 18432 is 18 << 10, and half of randomInt(36864) adds up to another 18
					// pixels. The next stop is therefore 18 to under 36 pixels ahead, measured
					// from the view.
					this.targetX = this.worldX - Sprite.stage.viewX + 18432 + (Config.randomInt(36864) >> 1);
					// 2304 is 2.25 pixels per update. This branch sets age directly because
					// setState keeps age for kind 18.
					super.age = 2304;
				} else {
					this.targetX = this.worldX - Sprite.stage.viewX - 18432 - (Config.randomInt(36864) >> 1);
					super.age = -2304;
				}
				this.setState(5, super.side);
				break;
			}
			case 4: {
				++super.cooldown;
				if (super.cooldown < this.layer) break;
				this.shoot();
				++this.phase2;
				// Four shots per stop; then state 2 picks a new stop.
				if (phase2 < 4) break;
				this.setState(2, super.side);
				break;
			}
			case 5: {
				this.worldX += super.age;
				if (super.side == 0) {
					// Side 0 stops once worldX - viewX reaches targetX; side 1 stops once it falls
					// to targetX.
					if (this.worldX - Sprite.stage.viewX < this.targetX) break;
					this.setState(4, super.side);
					this.phase2 = 0;
					// set after setState; 10 equals the layer the constructor gives kind 18, so
					// the first of the four shots fires on the next update
					super.cooldown = 10;
					break;
				}
				if (this.worldX - Sprite.stage.viewX > this.targetX) break;
				this.setState(4, super.side);
				this.phase2 = 0;
				super.cooldown = 10;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateStatic() {
		// Kinds 3 to 5 play their sequence once and are marked dead on the update it wraps.
		if (this.sequenceEnded) {
			super.dead = true;
		}
		this.cullIfOffscreen();
	}

	private void updateFalling() {
		switch (super.state) {
			case 0: {
				// update added scrollSpeed, so this leaves a net step of -scrollSpeed; a landed
				// item moves against the scroll.
				this.worldX -= Sprite.stage.scrollSpeed << 1;
				break;
			}
			case 5: {
				// 1732 is about 1.69 pixels per update. Kinds 23 to 25 start falling here because
				// the constructor gives them state 5, and so does kind 26.
				this.worldY += 1732;
				// Parsed as (groundY - height) << 10. The item lands when its bottom reaches
				// groundY and is snapped there.
				if (this.worldY < Sprite.stage.groundY - this.height << 10) break;
				this.worldY = Sprite.stage.groundY - this.height << 10;
				// set directly rather than through setState, so the sequence and counters keep
				// running
				super.state = 0;
			}
		}
		this.cullIfOffscreen();
	}

	/**
	 * kinds 0 and 1 take hits through the shield and levelEnergy; other kinds lose health and may
	 * drop a bonus
	 */
	public void onCollide(Bullet other) {
		// Kinds 0 and 1 share the static shield and energy, so a hit on either the body or the
		// turret is handled the same way.
		if (this.kind == 1 || this.kind == 0) {
			int damage = other.getDamage();
			// priority-15 bullets with motion 2 get the unshielded feedback even with the
			// shield on
			if (EventTable.shieldOn && (other.priority != 15 || other.motion != 2)) {
				EventTable.recoiling = true;
				EventTable.recoilTime = 0;
				EventTable.gunFrame = EventTable.gunFrames.length - 1;
				if (Sprite.game.isVibrationOn) {
					Sprite.game.vibrate(damage * 100);
				}
			} else {
				if (Sprite.game.isVibrationOn) {
					Sprite.game.vibrate(damage * 200);
				}
				Sprite.game.startShake(damage * 200);
			}
			// The bullet's kill flag is the inverse of shieldOn.
			other.kill(!EventTable.shieldOn);
			// The shield converts damage into energy loss. With energy 5 and damage 8, energy goes
			// to 0 and 3 points carry on. Priority-15 bullets skip this and deal all their damage.
			if (EventTable.shieldOn && other.priority != 15) {
				EventTable.energyGained = false;
				if (EventTable.energy >= damage) {
					EventTable.energy -= damage;
					damage = 0;
				} else {
					damage -= EventTable.energy;
					EventTable.energy = 0;
				}
			}
			// leftover damage lowers levelEnergy, floored at 0
			if (damage > 0) {
				if (Sprite.stage.bossPhase == 2) {
					Sprite.stage.hitInBossFight = true;
				}
				// onSpriteKilled is given the bullet here, not this sprite.
				Sprite.game.levelEnergy -= damage;
				if (Sprite.game.levelEnergy < 0) {
					Sprite.game.levelEnergy = 0;
				}
				Sprite.stage.onSpriteKilled(other);
			}
		} else if (this.health > 0) {
			other.kill(true);
			this.health -= other.getDamage();
			// The score and hit count go up once, when health first reaches 0 or below.
			if (this.health <= 0) {
				Sprite.game.levelHits++;
				Sprite.game.levelScore += killScore;
				// Bosses 20 to 22 are not marked dead here. Their update sees health at or below 0
				// and enters death state 8 instead.
				if (this.kind != 20 && this.kind != 21 && this.kind != 22) {
					this.dead = true;
					// onSpriteKilled is called only for kinds whose target is 0 or more; every
					// enemy kind above sets 3 or 4.
					if (this.target >= 0) {
						Sprite.stage.onSpriteKilled(this);
					}
					switch (this.kind) {
						// Kind 12 drops pickup 26 when randomInt(100) rolls below 40.
						case 12: {
							if (Config.randomInt(100) < 40) {
								Sprite.stage.spawnDrop(this, 26);
							}
							break;
						}
						case 15:
						case 16:
						case 17: {
							// Kinds 15 to 17 drop pickup 26 only on side 1, with a roll below 60.
							if (super.side != 1 || Config.randomInt(100) >= 60) break;
							Sprite.stage.spawnDrop(this, 26);
							break;
						}
						default: {
							// Every other kind drops something on a roll below 20, and a second
							// roll chooses which bonus.
							if (Config.randomInt(100) >= 20) break;
							// In currentMode 2 the second roll picks 23 below 20, 24 below 50 and
							// 25 otherwise.
							if (Sprite.game.currentMode == 2) {
								int random = Config.randomInt(100);
								if (random < 20) {
									Sprite.stage.spawnDrop(this, 23);
									break;
								}
								if (random < 50) {
									Sprite.stage.spawnDrop(this, 24);
									break;
								}
								Sprite.stage.spawnDrop(this, 25);
								break;
							}
							// Levels 0 to 2 always give 25. Levels 3 to 5 split evenly between 24
							// and 25. From level 6, 23 below 50, 24 below 80, else 25.
							if (Sprite.game.currentLevel < 3) {
								Sprite.stage.spawnDrop(this, 25);
								break;
							}
							if (Sprite.game.currentLevel < 6) {
								if (Config.randomInt(100) < 50) {
									Sprite.stage.spawnDrop(this, 24);
									break;
								}
								Sprite.stage.spawnDrop(this, 25);
								break;
							}
							int random = Config.randomInt(100);
							if (random < 50) {
								Sprite.stage.spawnDrop(this, 23);
								break;
							}
							if (random < 80) {
								Sprite.stage.spawnDrop(this, 24);
								break;
							}
							Sprite.stage.spawnDrop(this, 25);
						}
					}
				}
			}
		}
	}

	public void respawn(int _side, int _lane) {
		// _lane is stored as worldY unchanged, so it must already be a fixed-point value.
		super.side = _side;
		this.worldY = _lane;
		// Reapplies the current state so the sequence and any state-dependent speeds follow the
		// new side before age is set below.
		this.setState(super.state, super.side);
		super.spawnCount = 0;
		if (super.side == 1) {
			// Side 1 starts just past the right edge and moves left at hitCount per update. Side 0
			// starts one width to the left of the view and moves right. Kind 6 moves 1728, about
			// 1.69 pixels, per update.
			this.worldX = Sprite.stage.viewX + Sprite.stage.viewWidth;
			super.age = -1 * this.hitCount;
		} else {
			this.worldX = Sprite.stage.viewX - (this.width << 10);
			super.age = this.hitCount;
		}
	}

	// centers this sprite on the host sprite
	public void attachTo(Sprite _host) {
		// Host bounds in fixed point, including its per-frame offsets.
		int ax = _host.worldX + (_host.offsetX << 10);
		int ay = _host.worldY + (_host.offsetY << 10);
		int aw = _host.width << 10;
		int ah = _host.height << 10;
		// Centres both axes. A host at x 100 px, 20 wide, and this sprite 10 wide with zero
		// offsets gives 100 + 10 - 5 = 105 px.
		this.worldX = ax + (aw >> 1) - (this.offsetX << 10) - ((this.width << 10) >> 1);
		this.worldY = ay + (ah >> 1) - (this.offsetY << 10) - ((this.height << 10) >> 1);
		// Takes the host's speed and side, then reapplies the state so this sprite's sequence
		// follows the host's side.
		this.hitCount = _host.hitCount;
		super.side = _host.side;
		this.setState(super.state, super.side);
	}

	private void setAim(int _mode) {
		// aimMode is static and setState reads it for kind 1, so it is set before the call
		EventTable.aimMode = _mode;
		// Each mode sets the shot's speed and angle, the muzzle origin in the turret frame, and
		// sizeMode. Mode 2 fires straight on with speed -3465 and no angle; modes 0 and 1 set only
		// an angle, of opposite signs.
		switch (EventTable.aimMode) {
			case 0: {
				this.speed = 0;
				this.angle = -3465;
				this.originX = 0;
				this.originY = 2;
				this.sizeMode = 1;
				break;
			}
			case 1: {
				this.speed = 0;
				this.angle = 3465;
				this.originX = 10;
				this.originY = 2;
				this.sizeMode = 0;
				break;
			}
			case 2: {
				this.speed = -3465;
				this.angle = 0;
				this.originX = 3;
				this.originY = 0;
				this.sizeMode = 3;
				break;
			}
		}
		// Returns to state 0 so the newly chosen aim sequence is shown; this also stops any firing
		// in state 4.
		this.setState(0, super.side);
	}

	public static void releaseAssets() {
		// Drops the static references so the images can be freed. After this, loadLevel must run
		// again before any kind is constructed or drawn.
		craneFrames = null;
		craneSteps = null;
		craneSteps2 = null;
		craneOffsets = null;
		bugFrames = null;
		bugOffsets = null;
		bugSteps = null;
		bugSteps2 = null;
		sniperFrames = null;
		rocketFrames = null;
		transportFrames = null;
		transportOffsets = null;
		transportSteps = null;
		bonusFrames = null;
		bonusFramesB = null;
		bonusFramesC = null;
		bonusOffsets = null;
		bonusSteps = null;
		pickupFrames = null;
		pickupOffsets = null;
		pickupSteps = null;
		aimTable = null;
		bossFrames = null;
		bossOffsets = null;
		bossSteps = null;
		kingtankFrames = null;
		kingtankOffsets = null;
		kingtankSteps = null;
		democracyFrames = null;
		democracyOffsets = null;
		democracySteps = null;
		democracySteps2 = null;
		gunFrames = null;
		bodyFrames = null;
		bodyOffsets = null;
		standSteps = null;
		fireSteps = null;
		hitSteps = null;
		turretFrames = null;
		turretOffsets = null;
		aimHighSteps = null;
		aimLowSteps = null;
		aimMidSteps = null;
		enemyOffsets = null;
		enemySteps = null;
		walkerFrames = null;
		flyerFrames = null;
		hoverFrames = null;
		cannonFrames = null;
		droneFrames = null;
		droneOffsets = null;
		droneSteps = null;
		droneSteps2 = null;
		turretEnemyFrames = null;
		turretEnemyOffsets = null;
		turretEnemySteps = null;
		bomberFrames = null;
		bomberOffsets = null;
		bomberSteps = null;
		leaperFrames = null;
		blowFrames = null;
		blowOffsets = null;
		blowSteps = null;
		groundFrames = null;
		groundOffsets = null;
		groundSteps = null;
		airFrames = null;
		airOffsets = null;
		airSteps = null;
	}

	private static void loadWarforoilAssets() {
		PngSpriteLoader.open("/warforoil.dat", 0);
		// One boss frame built with argument 2; both sequence rows hold it with a duration of 1.
		EventTable.bossFrames = new Image[1];
		for (int i = 0; i < 1; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.bossFrames[i] = PngSpriteLoader.buildImage(2);
		}
		EventTable.bossOffsets = new int[1][2];
		EventTable.bossOffsets[0][0] = 0;
		EventTable.bossOffsets[0][1] = 0;
		EventTable.bossSteps = new int[2][2];
		EventTable.bossSteps[1][0] = 1;
		EventTable.bossSteps[1][1] = 0;
		EventTable.bossSteps[0][0] = 1;
		EventTable.bossSteps[0][1] = 0;
		PngSpriteLoader.close();
	}

	public void updateBoss(long _dt) {
		switch (this.state) {
			// In state 4, cooldown counts updates; one pair of shots is due every layer (10)
			// updates.
			case 4: {
				++this.cooldown;
				// wallX is a fixed-point distance from the view edge. An anchor 20 pixels wide and
				// bullets 6 wide give 26 << 10. The remaining width is split into 8 steps; a
				// 132-pixel view gives (135168 - 26624) / 8 = 13568, about 13 pixels, per step.
				if (this.cooldown >= this.layer) {
					// (getWidth() + bullet width) << 10, a fixed-point x measured from the view
					// edge
					int wallX = Sprite.stage.anchor.getWidth() + Bullet.getFrameWidth(this.priority, 2) << 10;
					int frameWidth = Bullet.getFrameWidth(this.priority, 2) + 1;
					// bossSide 0 aims the phase2-th target from the left wall toward the right;
					// bossSide 1 counts from the right edge toward the left.
					if (EventTable.bossSide == 0) {
						int dx = Sprite.stage.viewX + wallX + ((Sprite.stage.viewWidth - wallX) / 8) * this.phase2 - (this.worldX + (this.originX << 10) - ((Bullet.getFrameWidth(this.priority, this.sizeMode) >> 1) << 10));
						int dy = (Sprite.stage.groundY << 10) - (this.worldY + (this.originY << 10) + Bullet.getFrameHeight(this.priority, this.sizeMode));
						if (this.speed == 0) {
							this.speed = 1;
						}
						int frames = dy / this.speed;
						if (frames == 0) {
							frames = 1;
						}
						this.angle = dx / frames;
						this.shoot();
						// The second shot leaves from frameWidth (bullet width plus one pixel)
						// further along, making the pair. originX is restored afterwards so the
						// next pair starts from the same place.
						this.originX += frameWidth;
						this.shoot();
						this.originX -= frameWidth;
					} else {
						int dx = Sprite.stage.viewX + Sprite.stage.viewWidth - wallX - ((Sprite.stage.viewWidth - wallX) / 8) * this.phase2 - (this.worldX + (this.originX << 10) - ((Bullet.getFrameWidth(this.priority, this.sizeMode) >> 1) << 10));
						int dy = (Sprite.stage.groundY << 10) - (this.worldY + (this.originY << 10) + Bullet.getFrameHeight(this.priority, this.sizeMode));
						if (this.speed == 0) {
							this.speed = 1;
						}
						int frames = dy / this.speed;
						if (frames == 0) {
							frames = 1;
						}
						this.angle = dx / frames;
						this.shoot();
						this.originX -= frameWidth;
						this.shoot();
						this.originX += frameWidth;
					}
					// Eight pairs make a volley. Then the boss returns to state 5 with its 800 ms
					// wait and layer 10.
					++this.phase2;
					if (this.phase2 >= 8) {
						this.cooldown = 0;
						this.setState(5, super.side);
						this.shotTimer = 800;
						this.layer = 10;
						this.phase2 = 0;
					}
				}
				// Health is checked after any shots. At 0 or below, the boss starts a 2048 ms
				// death with collisions turned off.
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.phase2 = 2048;
				this.blinkTimer = 0;
				this.collidable = false;
				break;
			}
			case 5: {
				// 0x10800 is 67584, 66 pixels, the middle of a 132-pixel view. The boss moves by
				// age until its centre reaches that point, then is pinned there.
				if (this.worldX + (this.width << 10) / 2 < Sprite.stage.viewX + 0x10800) {
					this.worldX += super.age;
				} else {
					this.worldX = Sprite.stage.viewX + 0x10800 - (this.width << 10) / 2;
					// While pinned, cooldown adds milliseconds until it reaches shotTimer (800).
					// It is zeroed before state 4 reuses it as an update count.
					this.cooldown = (int)(this.cooldown + _dt);
					if (this.cooldown >= this.shotTimer) {
						this.cooldown = 0;
						// bossSide flips before each volley, so successive volleys alternate their
						// sweep direction.
						if (EventTable.bossSide == 1) {
							EventTable.bossSide = 0;
						} else {
							EventTable.bossSide = 1;
						}
						this.setState(4, super.side);
						this.shotTimer = 800;
						this.layer = 10;
					}
				}
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.collidable = false;
				this.phase2 = 2048;
				this.blinkTimer = 0;
				break;
			}
			// 2048 ms countdown in phase2; spawnBossBlow runs every third update; collidable is
			// already off
			case 8: {
				// Shakes every update of the death. Explosions appear every third update until
				// phase2 counts down from 2048 ms to 0, and then the sprite is marked dead.
				Sprite.game.startShake(250L);
				this.phase2 = (int)(this.phase2 - _dt);
				--this.blinkTimer;
				if (this.blinkTimer <= 0) {
					Sprite.stage.spawnBossBlow(this);
					this.blinkTimer = 3;
				}
				if (this.phase2 > 0) break;
				this.dead = true;
			}
		}
	}

	private static void loadKingtankAssets() {
		PngSpriteLoader.open("/kingtank.dat", 0);
		// One frame. Only row 1 of the step table is filled, holding frame 0 for 1024 updates.
		EventTable.kingtankFrames = new Image[1];
		for (int i = 0; i < 1; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.kingtankFrames[i] = PngSpriteLoader.buildImage(0);
		}
		EventTable.kingtankOffsets = new int[1][2];
		EventTable.kingtankOffsets[0][0] = 0;
		EventTable.kingtankOffsets[0][1] = 0;
		EventTable.kingtankSteps = new int[2][2];
		EventTable.kingtankSteps[1][0] = 1024;
		EventTable.kingtankSteps[1][1] = 0;
		PngSpriteLoader.close();
	}

	public void updateCarrier(long _dt) {
		switch (this.state) {
			case 2: {
				// Waits shotTimer milliseconds (1000 on arrival) in state 2 before each 3000 ms
				// attack in state 4.
				super.cooldown = (int)(super.cooldown + _dt);
				if (super.cooldown >= this.shotTimer) {
					this.setState(4, super.side);
					super.cooldown = 0;
					// phase2 is flipped before state 4 reads it, so the layer and origin set while
					// phase2 was 0 go with the shots in the else branch of state 4 (priority 13,
					// angle -1536), and the other way round. setState runs first because it
					// zeroes shotTimer, which is then set to the 3000 ms attack length
					if (this.phase2 == 0) {
						this.layer = 10;
						this.shotTimer = 3000;
						this.originX = 25;
						this.originY = 25;
						this.phase2 = 1;
					} else {
						this.layer = 11;
						this.shotTimer = 3000;
						this.originX = 66;
						this.originY = 0;
						this.phase2 = 0;
					}
				}
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.collidable = false;
				this.phase2 = 2048;
				this.blinkTimer = 0;
				break;
			}
			case 3: {
				// With update's scroll added first, this moves the sprite by -scrollSpeed until
				// its right edge is inside the view. It is then clamped there.
				this.worldX -= Sprite.stage.scrollSpeed << 1;
				if (this.worldX > Sprite.stage.viewX + Sprite.stage.viewWidth - (this.width << 10)) break;
				this.worldX = Sprite.stage.viewX + Sprite.stage.viewWidth - (this.width << 10);
				// Saves the scroll speed in hitCount, which this kind does not otherwise use, and
				// stops the scroll. State 8 restores it when the boss dies.
				this.hitCount = Sprite.stage.scrollSpeed;
				Sprite.stage.scrollSpeed = 0;
				// setState for kind 0 picks its sequence by scrollSpeed, so the anchor's current
				// state is reapplied to match the stopped scroll
				Sprite.stage.anchor.setState(Sprite.stage.anchor.state, Sprite.stage.anchor.side);
				// setState zeroes the counters, so phase2, cooldown and the 1000 ms wait are set
				// after the call.
				this.setState(2, super.side);
				this.phase2 = 0;
				super.cooldown = 0;
				// Reaching the view also checks health, so a boss killed while arriving starts
				// dying here.
				this.shotTimer = 1000;
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.collidable = false;
				this.phase2 = 2048;
				this.blinkTimer = 0;
				break;
			}
			case 4: {
				++super.cooldown;
				// The countdown is saved before any shot and restored after it, so the attack's
				// length depends only on _dt.
				int attackLeft = this.shotTimer;
				if (super.cooldown >= this.layer) {
					super.cooldown = 0;
					// Values set in state 2 pair as the existing note there describes. phase2 0
					// sends shots with a random angle and speed -3465; otherwise they go out with
					// speed 0 and angle -1536.
					if (this.phase2 == 0) {
						this.sizeMode = 2;
						this.priority = 2;
						this.speed = -3465;
						// The angle's size comes from randomInt(866) and its sign from
						// randomInt(2), so the spread goes both ways.
						if (Config.randomInt(2) == 0) {
							this.angle = Config.randomInt(866);
						} else {
							this.angle = -1 * Config.randomInt(866);
						}
						this.direction = 3;
						this.shoot();
					} else {
						this.sizeMode = 1;
						this.priority = 13;
						this.speed = 0;
						this.angle = -1536;
						this.direction = 3;
						this.shoot();
					}
				}
				this.shotTimer = attackLeft;
				this.shotTimer = (int)(this.shotTimer - _dt);
				// When the 3000 ms run out, the carrier goes back to state 2 and waits 1000 ms
				// before the next attack type.
				if (this.shotTimer <= 0) {
					super.cooldown = 0;
					this.setState(2, super.side);
					this.shotTimer = 1000;
				}
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.collidable = false;
				this.phase2 = 2048;
				this.blinkTimer = 0;
				break;
			}
			case 8: {
				Sprite.game.startShake(250L);
				this.phase2 = (int)(this.phase2 - _dt);
				--this.blinkTimer;
				if (this.blinkTimer <= 0) {
					Sprite.stage.spawnBossBlow(this);
					this.blinkTimer = 3;
				}
				if (this.phase2 > 0) break;
				// Restores the scroll saved on arrival and reapplies the anchor's state so kind 0
				// picks its scrolling sequences again.
				Sprite.stage.scrollSpeed = this.hitCount;
				Sprite.stage.anchor.setState(Sprite.stage.anchor.state, Sprite.stage.anchor.side);
				this.dead = true;
			}
		}
	}

	private static void loadDemocracyAssets() {
		PngSpriteLoader.open("/democracy.dat", 0);
		// Seven frames. The offsets are large, positive pixel shifts for each frame, and
		// democracySteps plays frames 0 to 5 at 10 updates each.
		EventTable.democracyFrames = new Image[7];
		for (int i = 0; i < 7; ++i) {
			PngSpriteLoader.nextFrame();
			EventTable.democracyFrames[i] = PngSpriteLoader.buildImage(0);
		}
		EventTable.democracyOffsets = new int[7][2];
		EventTable.democracyOffsets[0][0] = 41;
		EventTable.democracyOffsets[0][1] = 110;
		EventTable.democracyOffsets[1][0] = 32;
		EventTable.democracyOffsets[1][1] = 109;
		EventTable.democracyOffsets[2][0] = 24;
		EventTable.democracyOffsets[2][1] = 104;
		EventTable.democracyOffsets[3][0] = 23;
		EventTable.democracyOffsets[3][1] = 87;
		EventTable.democracyOffsets[4][0] = 18;
		EventTable.democracyOffsets[4][1] = 60;
		EventTable.democracyOffsets[5][0] = 10;
		EventTable.democracyOffsets[5][1] = 47;
		EventTable.democracyOffsets[6][0] = 13;
		EventTable.democracyOffsets[6][1] = 40;
		EventTable.democracySteps = new int[2][7];
		EventTable.democracySteps[0][0] = 10;
		EventTable.democracySteps[0][1] = 0;
		EventTable.democracySteps[0][2] = 1;
		EventTable.democracySteps[0][3] = 2;
		EventTable.democracySteps[0][4] = 3;
		EventTable.democracySteps[0][5] = 4;
		EventTable.democracySteps[0][6] = 5;
		// A single frame, 6, held for 1024 updates; shown in states 0 and 4.
		EventTable.democracySteps2 = new int[2][2];
		EventTable.democracySteps2[0][0] = 1024;
		EventTable.democracySteps2[0][1] = 6;
		PngSpriteLoader.close();
	}

	private void updateVoter(long _dt) {
		switch (super.state) {
			case 4: {
				// cooldown counts updates. When it reaches layer, two volleys of three shots go
				// out together.
				++super.cooldown;
				if (super.cooldown >= super.layer) {
					int third;
					super.cooldown = 0;
					// The anchor's centre column in screen pixels. An anchor at viewX + 50 px and
					// 20 pixels wide gives column 60, which falls in the middle third.
					int anchorColumn = (Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10) / 2 - Sprite.stage.viewX) >> 10;
					// Thirds of the 132-pixel screen split at columns 44 and 88.
					if (anchorColumn < 44) {
						third = 0;
					} else if (anchorColumn < 88) {
						third = 1;
					} else {
						third = 2;
					}
					this.phase2 = third;
					this.placeAt(1);
					// shoot() returns the bullet; lane records the third it aims at
					this.shoot().lane = this.phase2;
					this.placeAt(2);
					this.shoot().lane = this.phase2;
					this.placeAt(3);
					this.shoot().lane = this.phase2;
					// pick a different third of the screen for the second volley
					while (this.phase2 == (third = Config.randomInt(3))) {
					}
					this.phase2 = third;
					this.placeAt(1);
					this.shoot().lane = this.phase2;
					this.placeAt(2);
					this.shoot().lane = this.phase2;
					this.placeAt(3);
					this.shoot().lane = this.phase2;
				}
				// Death works as for the other bosses, and it also restores the scroll saved in
				// hitCount when entering state 12.
				if (this.health > 0) break;
				this.setState(8, super.side);
				this.collidable = false;
				this.phase2 = 2048;
				this.blinkTimer = 0;
				break;
			}
			case 8: {
				Sprite.game.startShake(250L);
				--this.blinkTimer;
				if (this.blinkTimer <= 0) {
					Sprite.stage.spawnBossBlow(this);
					this.blinkTimer = 3;
				}
				this.phase2 = (int)(this.phase2 - _dt);
				if (this.phase2 > 0) break;
				Sprite.stage.scrollSpeed = this.hitCount;
				Sprite.stage.anchor.setState(Sprite.stage.anchor.state, Sprite.stage.anchor.side);
				this.dead = true;
				break;
			}
			case 11: {
				// State 11 plays democracySteps, six frames at 10 updates each, so after 60
				// updates the boss becomes hittable and starts shooting.
				if (!this.sequenceEnded) break;
				this.setState(4, super.side);
				this.collidable = true;
				break;
			}
			case 12: {
				// Runs once: saves and stops the scroll, refreshes the anchor's sequence, then
				// moves to state 11.
				this.hitCount = Sprite.stage.scrollSpeed;
				Sprite.stage.scrollSpeed = 0;
				Sprite.stage.anchor.setState(Sprite.stage.anchor.state, Sprite.stage.anchor.side);
				this.setState(11, super.side);
			}
		}
	}

	public static int getAimX(int _index) {
		// Needs loadLevel step 5 to have run, and _index must be 0 to 26; releaseAssets nulls the
		// table.
		return EventTable.aimTable[_index][0];
	}

	public static int getAimY(int _index) {
		return EventTable.aimTable[_index][1];
	}

	/**
	 * overlap test in screen pixels against a pickup: 23, 24 and 25 add 40, 30 and 20 energy
	 * capped at 99, 26 adds one to levelEnergy; the pickup is then marked dead
	 */
	public void checkPickup(EventTable other) {
		// Compares in screen pixels with frame offsets applied. Only the other sprite's bottom is
		// tested against this sprite's top.
		int ay1 = (this.worldY - Sprite.stage.viewY >> 10) + this.offsetY;
		int ay2 = (other.worldY - Sprite.stage.viewY >> 10) + other.offsetY + other.height;
		if (ay2 <= ay1) {
			return;
		}
		// Horizontal spans must overlap. This sprite at x 40, 20 wide, and the other at x 55, 10
		// wide, give 65 > 40 and 55 < 60, which counts as a hit.
		int ax1 = (this.worldX - Sprite.stage.viewX >> 10) + this.offsetX;
		int ax2 = (other.worldX - Sprite.stage.viewX >> 10) + other.offsetX + other.width;
		if (ax2 <= ax1 || (ax2 -= other.width) >= ax1 + this.width) {
			return;
		}
		// Energy pickups add 40, 30 or 20. Kind 26 adds a level life-energy point instead and
		// leaves energy as it is.
		switch (other.kind) {
			case 23: {
				EventTable.energy += 40;
				break;
			}
			case 24: {
				EventTable.energy += 30;
				break;
			}
			case 25: {
				EventTable.energy += 20;
				break;
			}
			case 26: {
				Sprite.game.levelEnergy++;
			}
		}
		// The cap applies after any kind, so energy 80 plus 40 ends at 99.
		if (EventTable.energy > 99) {
			EventTable.energy = 99;
		}
		other.dead = true;
	}

	public void paint(Graphics _g) {
		// Draws only the static gun frame, not this.image. It is anchored at its bottom centre: x
		// is the sprite's screen centre plus offsetX minus 1, and y is height + 2 * offsetY + 5
		// below the sprite's top.
		_g.drawImage(EventTable.gunFrames[EventTable.gunFrame], (this.worldX - Sprite.stage.viewX >> 10) + this.width / 2 + this.offsetX - 1, (this.worldY >> 10) + this.height + this.offsetY * 2 + 5, Graphics.HCENTER | Graphics.BOTTOM);
	}

	private void updateLinear() {
		// Same pattern as updateRolling, with layer 25 for kind 11.
		this.worldX += super.age;
		switch (super.state) {
			case 5: {
				++super.cooldown;
				if (super.cooldown < this.layer) break;
				this.shoot();
			}
		}
		this.cullIfOffscreen();
	}

	private void updateStrafer(long _dt) {
		this.worldX += super.age;
		switch (super.state) {
			case 2: {
				// shotTimer adds milliseconds. Arrival presets it to 1500, so the first lob waits
				// 300 ms to reach 1800.
				this.shotTimer = (int)(this.shotTimer + _dt);
				if (this.shotTimer >= 1800) {
					// Parsed as (groundY - bullet height) << 10, the y where the bullet's top sits
					// as it lands. bulletStart is likewise (148 - height + originY) << 10; for
					// height 20 and originY 8 that is 136 << 10.
					int groundLine = Sprite.stage.groundY - Bullet.getFrameHeight(2, 2) << 10;
					int medDistance = 45056;
					int bulletStart = 148 - this.height + this.originY << 10;
					int gravity = 81;
					// 45056 is 44 << 10, a third of the screen. Shots alternate through phase2
					// between two random targets: on side 1 the left third then the middle third;
					// on side 0 the right third then the middle third.
					if (super.side == 1) {
						int dx;
						if (this.phase2 == 0) {
							this.phase2 = 1;
							int rand = Config.randomInt(medDistance);
							dx = this.worldX + (this.originX << 10) - (Sprite.stage.viewX + rand) + (Bullet.getFrameWidth(2, 2) << 10);
						} else {
							this.phase2 = 0;
							int rand = Config.randomInt(medDistance);
							dx = this.worldX + (this.originX << 10) - (Sprite.stage.viewX + medDistance + rand) + (Bullet.getFrameWidth(2, 2) << 10);
						}
						// The bullet moves 1536 units (1.5 pixels) sideways per update, so dx /
						// 1536 is how many updates the flight lasts. A 30-pixel dx gives 20.
						int frames = dx / 1536;
						if (frames == 0) {
							frames = 1;
						}
						// Solves start + speed * f + gravity * f * f / 2 = groundLine for speed.
						// With groundLine 163840, start 139264 and f 20: (327680 - 278528 - 32400)
						// / 40 = 418.
						this.speed = (2 * groundLine - 2 * bulletStart - gravity * frames * frames) / (2 * frames);
						this.shoot();
					} else {
						int dx;
						if (this.phase2 == 0) {
							this.phase2 = 1;
							int rand = Config.randomInt(medDistance);
							dx = Sprite.stage.viewX + medDistance + medDistance + rand - (this.worldX + (this.originX << 10));
						} else {
							this.phase2 = 0;
							int rand = Config.randomInt(medDistance);
							dx = Sprite.stage.viewX + medDistance + rand - (this.worldX + (this.originX << 10));
						}
						int frames = dx / 1536;
						if (frames == 0) {
							frames = 1;
						}
						this.speed = (2 * groundLine - 2 * bulletStart - gravity * frames * frames) / (2 * frames);
						this.shoot();
					}
				}
				this.phase = (int)(this.phase + _dt);
				if (this.phase < 5000) break;
				this.setState(7, super.side);
				break;
			}
			case 3: {
				if (super.side == 1) {
					if (this.worldX > Sprite.stage.viewX + Sprite.stage.viewWidth - ((this.width * 3 / 4) << 10)) break;
					this.setState(2, super.side);
					this.shotTimer = 1500;
					break;
				}
				if (this.worldX < Sprite.stage.viewX - ((this.width / 4) << 10)) break;
				this.setState(2, super.side);
				this.shotTimer = 1500;
			}
		}
		this.cullIfOffscreen();
	}

	private void updateSwooper(long _dt) {
		this.worldX += super.age;
		switch (super.state) {
			case 2: {
				this.shotTimer = (int)(this.shotTimer + _dt);
				if (this.shotTimer >= 1500) {
					// The same lob as updateStrafer, with gravity 162, a sideways step of 3750,
					// and aim at the anchor's centre line.
					int groundLine = Sprite.stage.groundY - Bullet.getFrameHeight(0, 2) << 10;
					int bulletStart = 147 - this.height + this.originY << 10;
					int gravity = 162;
					int lineX = Sprite.stage.anchor.worldX + (Sprite.stage.anchor.width << 10) / 2;
					int dx;
					if (super.side == 1) {
						dx = this.worldX + (this.originX << 10) - lineX + (Bullet.getFrameWidth(0, 2) << 10);
					} else {
						dx = lineX - (this.worldX + (this.originX << 10));
					}
					// The anchor's width is added to the distance before dividing. A 40-pixel dx
					// and a 16-pixel anchor give (40960 + 16384) / 3750 = 15 updates.
					int frames = (dx + (Sprite.stage.anchor.width << 10)) / 3750;
					if (frames == 0) {
						frames = 1;
					}
					this.speed = (2 * groundLine - 2 * bulletStart - gravity * frames * frames) / (2 * frames);
					this.shoot();
				}
				this.phase = (int)(this.phase + _dt);
				if (this.phase < 5000) break;
				this.setState(7, super.side);
				break;
			}
			case 3: {
				if (super.side == 1) {
					if (this.worldX > Sprite.stage.viewX + Sprite.stage.viewWidth - ((this.width * 3 / 4) << 10)) break;
					this.setState(2, super.side);
					// Arrival presets shotTimer to 1000, so the first lob comes 500 ms later.
					this.shotTimer = 1000;
					break;
				}
				if (this.worldX < Sprite.stage.viewX - ((this.width / 4) << 10)) break;
				this.setState(2, super.side);
				this.shotTimer = 1000;
			}
		}
		this.cullIfOffscreen();
	}

	public void refresh() {
		// Reapplies the current state and side so the sequence and speeds match current
		// conditions, such as a change in scrollSpeed for kind 0.
		this.setState(super.state, super.side);
	}

	private void placeAt(int _index) {
		// Sets the muzzle, priority and shot speed for the third in phase2; the three thirds use
		// different origins and priorities.
		this.originX = slotPositions[this.phase2][0];
		this.originY = slotPositions[this.phase2][1];
		this.priority = slotIndices[this.phase2];
		this.direction = 2;
		this.shotSpeed = 4230;
		this.layer = 22;
		this.cooldown = this.layer;
		int target = 0;
		switch (this.phase2) {
			case 0: {
				// Each third is 45056 (44 px) wide, and the index steps 11264 (11 px) inside it.
				// For third 1 with index 2 the target is viewX + 45056 + 22528, 66 pixels in.
				target = Sprite.stage.viewX + 45056 * _index / 4;
				break;
			}
			case 1: {
				target = Sprite.stage.viewX + 45056 + 45056 * _index / 4;
				break;
			}
			case 2: {
				target = Sprite.stage.viewX + 90112 + 45056 * _index / 4;
			}
		}
		// The current muzzle x includes this frame's offsetX, so it moves with the animation
		// frame.
		int current = this.worldX + (this.offsetX + this.originX << 10);
		int dx = Math.abs(target - current);
		this.speed = -1 * this.shotSpeed;
		// The shot's sideways step covers dx over 40 updates, with the sign turned toward the
		// target. A 20-pixel dx (20480) gives 512.
		this.angle = dx / 40;
		if (target < current) {
			this.angle *= -1;
		}
	}

	public void resetState() {
		// Puts the player body back in state 2 and the turret back in state 0, on their current
		// sides. Other kinds are left unchanged.
		if (this.kind == 0) {
			this.setState(2, super.side);
		}
		if (this.kind == 1) {
			this.setState(0, super.side);
		}
	}
}
