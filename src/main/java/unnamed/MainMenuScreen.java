/*
 * Runs the full-screen pages shown outside play: scripted briefing dialogue with an animated
 * portrait, level results, game over, options, score tables, an information text and the
 * multi-tick loading pages. Public open, prepare and show methods set up a page, and the owner
 * must then call tick and render each frame. tick steps transitionState (1 slide in, 2 shown, 3
 * slide out, 0 idle) and, while a page is shown, the behaviour chosen by pageState; render follows
 * the same two switches. Key bits from the context's keysPressed pick action codes from
 * softKeyActions and fireAction, and runAction carries out each code, often by opening the next
 * page.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MainMenuScreen {
	/**
	 * Action code for each row of the options list; tick copies the highlighted row's entry into
	 * the left soft key and fire actions.
	 */
	private int[] actionMap;
	/**
	 * Highlighted row of the options list; it wraps from the first row to the last and back.
	 */
	private int selectedIndex;
	/**
	 * Filled by the constructor and shared through static fields, so they stay null until one
	 * MainMenuScreen has been built.
	 */
	public static Image energyIcon;
	public static Image healthIcon;
	/**
	 * Number of list rows visible at once: 5 under the portrait panel, 6 on the options page and
	 * 10 on the full-height lists.
	 */
	private int optionCount;
	/**
	 * Set by the constructor, by action 18 and when menu loading completes; cleared when a
	 * slide-in completes.
	 */
	public boolean active;
	/**
	 * True while a slide-in or the slide-out of action 2 runs; the pages that appear at once clear
	 * it.
	 */
	public boolean transitioning;
	/**
	 * X anchors of the left and right soft key labels; with softKeyY they are derived from the
	 * border and footer images in the constructor.
	 */
	private int leftSoftKeyX;
	private int rightSoftKeyX;
	private int softKeyY;
	private boolean showSoftKeys;
	/**
	 * Index of the first visible list item; the scroll code keeps it between 0 and items.size() -
	 * optionCount.
	 */
	private int scrollTop;
	/**
	 * Accumulated dt during the current timed script line, compared with durationTicks to end the
	 * talking animation.
	 */
	private int elapsedTicks;
	private int durationTicks;
	/**
	 * True while the current script line is of type 1 and its talking animation still runs.
	 */
	private boolean timedPhase;
	/**
	 * Within a timed line, true during a burst of face changes and false during a neutral pause.
	 */
	private boolean idlePhase;
	/**
	 * Time into the current burst or pause; the phase flips when it reaches phaseLimit.
	 */
	private int phaseTicks;
	private int phaseLimit;
	/**
	 * Time since the last face change inside a burst; a change is due once it reaches 300.
	 */
	private int blinkTicks;
	private int listX;
	private int listY;
	private int listWidth;
	/**
	 * Whether drawList draws anything; animated dialogue pages keep it false until the panel is
	 * fully open.
	 */
	private boolean listVisible;
	private Image headerImage;
	private Image leftBorderImage;
	private Image footerImage;
	private Image rightBorderImage;
	private Image activeDotImage;
	private Image dotImage;
	private Image panelImage;
	private Image[] blinkImages;
	private Image[] faceImages;
	private Image[] awardImages;
	private Image[] rankImages;
	/**
	 * Height of the header image, cached because the side borders are drawn just below it.
	 */
	private int headerHeight;
	/**
	 * Horizontal offset of the whole frame; the constructor sets it to 0 and nothing here changes
	 * it.
	 */
	private int offsetX;
	/**
	 * Vertical offset of every menu drawing: -176 puts the frame a full 176 pixels above the
	 * visible area, 0 puts it in place.
	 */
	private int slideOffset;
	/**
	 * Top-left corner and size of the portrait panel, taken from the panel image in the
	 * constructor.
	 */
	private int panelX;
	private int panelY;
	private int panelWidth;
	private int panelHeight;
	/**
	 * Half width and half height of the visible part of the panel while it opens or closes;
	 * drawPanel clips to twice these values around the panel centre.
	 */
	private int panelOpenWidth;
	private int panelOpenHeight;
	/**
	 * Timer for the portrait blink; updatePanelAnim compares it with 350 while blinking and 3000
	 * between blinks.
	 */
	private int blinkTimer;
	/**
	 * Index into blinkImages: 0 during a blink and 1 between blinks.
	 */
	private int blinkFrame;
	/**
	 * Index into faceImages: 0 at rest and 1 to 3 while talking.
	 */
	private int faceFrame;
	/**
	 * Right-hand box position and size, fitted beside the panel by the constructor.
	 */
	private int previewX;
	private int previewY;
	private int previewWidth;
	private int previewHeight;
	private int previewOpenWidth;
	private int previewOpenHeight;
	/**
	 * Image shown in the right-hand box, or null when the page has none; null also lets the
	 * dialogue sequence skip waiting for the box animation.
	 */
	private Image previewImage;
	/**
	 * Area right of the panel; openTextPage uses its width to wrap queryLines.
	 */
	private int textAreaX;
	private int textAreaY;
	private int textAreaWidth;
	private boolean queryVisible;
	/**
	 * Which page is shown while transitionState is 2; tick and render both switch on it, and
	 * loading pages 1, 3, 5 and 10 take no soft key input.
	 */
	private int pageState;
	/**
	 * 0 idle, 1 sliding in, 2 shown, 3 sliding out and then running nextState as an action code.
	 */
	private int transitionState;
	/**
	 * Open and close stage of the portrait panel: 0 closed, 1 opening, 2 open, 3 closing.
	 */
	private int panelAnimState;
	/**
	 * Same stages as panelAnimState, for the right-hand box.
	 */
	private int previewAnimState;
	/**
	 * Dialogue sequence stage: 0 start opening, 1 wait until panel and box are open, 2 open, 3
	 * wait until both are closed and then run pendingAction.
	 */
	private int listAnimState;
	private MainCanvas context;
	private String[] queryLines;
	/**
	 * Text lines or names drawn by drawList; each page setup empties it before filling it.
	 */
	private Vector items;
	// each entry: { action or line type, string table index }
	private int[][] script;
	/**
	 * Row of script being shown; reset to -1 before the first advanceScript call so that call
	 * shows row 0.
	 */
	private int scriptIndex;
	/**
	 * Labels of the left [0] and right [1] soft keys; an empty literal label hides that key and,
	 * with it, disables its action in tick.
	 */
	private String[] softKeyLabels = new String[2];
	/**
	 * Action codes run by runAction for the left and right soft keys; -1 means no action.
	 */
	private int[] softKeyActions = new int[2];
	/**
	 * Action run by the fire key; each page setup copies one of the soft key actions into it.
	 */
	private int fireAction;
	/**
	 * Action code run once a slide-out has finished.
	 */
	private int nextState;
	/**
	 * Action code run once the panel and box have finished closing.
	 */
	private int pendingAction;
	/**
	 * Step counter for the multi-tick loading, passed to the context's load methods; -1 asks for a
	 * clear step first.
	 */
	public int loadIndex;

	/**
	 * Starts with the frame above the screen (slideOffset -176), loads every interface image, then
	 * derives the layout of panel, box, text area, list and soft keys from their sizes.
	 */
	public MainMenuScreen(MainCanvas context) {
		this.selectedIndex = 0;
		this.optionCount = 5;
		this.active = true;
		this.transitioning = false;
		this.context = context;
		this.transitionState = 0;
		this.offsetX = 0;
		this.slideOffset = -176;
		this.items = new Vector();
		// Frames are taken in the order the file stores them, one nextFrame per image, so moving
		// any of these lines assigns the wrong picture to a field.
		PngSpriteLoader.open("/ui.dat", 0);
		PngSpriteLoader.nextFrame();
		this.footerImage = PngSpriteLoader.buildImage(0);
		this.blinkImages = new Image[2];
		PngSpriteLoader.nextFrame();
		this.blinkImages[0] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.blinkImages[1] = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.panelImage = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.leftBorderImage = PngSpriteLoader.buildImage(0);
		this.faceImages = new Image[4];
		for (int i = 0; i < this.faceImages.length; ++i) {
			PngSpriteLoader.nextFrame();
			this.faceImages[i] = PngSpriteLoader.buildImage(0);
		}
		PngSpriteLoader.nextFrame();
		this.dotImage = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.activeDotImage = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.rightBorderImage = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		healthIcon = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		energyIcon = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.nextFrame();
		this.headerImage = PngSpriteLoader.buildImage(0);
		PngSpriteLoader.close();

		this.blinkFrame = 1;
		this.faceFrame = 0;
		this.headerHeight = this.headerImage.getHeight();
		// Layout keeps a spare pixel for each outline: the panel starts two pixels right of the
		// left border and two below the header.
		this.panelX = this.leftBorderImage.getWidth() + 1 + 1;
		this.panelY = this.headerHeight + 1 + 1;
		this.panelWidth = this.panelImage.getWidth();
		this.panelHeight = this.panelImage.getHeight();
		// The text area begins three pixels right of the panel and ends two pixels left of the
		// right border.
		this.textAreaX = this.panelX + this.panelWidth + 1 + 1 + 1;
		this.textAreaY = this.panelY;
		this.textAreaWidth = 132 - this.rightBorderImage.getWidth() - 1 - 1 - this.textAreaX;
		// Box width fills what is left of the 132-pixel row, capped at the panel width; with
		// borders 4 wide and a 60-pixel panel it is 132 - 4 - 4 - 60 - 6 = 58.
		this.previewWidth = 132 - this.leftBorderImage.getWidth() - this.rightBorderImage.getWidth() - this.panelWidth - 6;
		if (this.previewWidth > this.panelWidth) {
			this.previewWidth = this.panelWidth;
		}
		this.previewHeight = this.panelHeight;
		// The box is right-aligned two pixels inside the right border; in the same example
		// previewX = 132 - 4 - 2 - 58 = 68 while the panel spans 6 to 65, leaving room for both
		// one-pixel outlines.
		this.previewX = 132 - this.rightBorderImage.getWidth() - 1 - 1 - this.previewWidth;
		this.previewY = this.panelY;
		// layoutPanelList reads panelY and panelHeight, so it must follow their assignment.
		this.layoutPanelList();
		this.leftSoftKeyX = this.leftBorderImage.getWidth() + 1;
		this.rightSoftKeyX = 132 - this.rightBorderImage.getWidth() - 1;
		// Baseline of the soft key labels, one pixel above the footer.
		this.softKeyY = 176 - this.footerImage.getHeight() - 1;
		this.awardImages = new Image[3];
		this.rankImages = new Image[4];
		// A second file supplies three award images and then four rank images, in that order;
		// openAwardList and openBadgeDetail index these arrays.
		PngSpriteLoader.open("/awards.dat", 0);
		for (int i = 0; i < 3; ++i) {
			PngSpriteLoader.nextFrame();
			this.awardImages[i] = PngSpriteLoader.buildImage(0);
		}
		for (int i = 0; i < 4; ++i) {
			PngSpriteLoader.nextFrame();
			this.rankImages[i] = PngSpriteLoader.buildImage(0);
		}
		PngSpriteLoader.close();
	}

	/**
	 * Advances one frame; dt feeds only the panel timers, and key bits come from
	 * context.keysPressed, which must be current before each call.
	 */
	public void tick(long dt) {
		switch (this.transitionState) {
			case 1: {
				// The stats page slides at half speed: 16 per tick covers 176 in 11 ticks, against
				// 6 ticks at 32 (five full steps, then the clamp).
				if (this.pageState == 4) {
					this.slideOffset += 16;
				} else {
					this.slideOffset += 32;
				}
				// Clamping at 0 ends the slide-in; the page is then shown and input starts.
				if (this.slideOffset >= 0) {
					this.slideOffset = 0;
					this.transitionState = 2;
					this.active = false;
					this.transitioning = false;
					// Pages 2, 4 and 8 switch their soft keys on here.
					switch (this.pageState) {
						case 2: {
							this.showSoftKeys = true;
							break;
						}
						case 4:
						case 8: {
							this.showSoftKeys = true;
							break;
						}
					}
				}
				break;
			}
			case 2: {
				switch (this.pageState) {
					case 0: {
						// Dialogue pages open in stages: both boxes start at 1 pixel, grow over
						// later ticks, and only then are text and keys shown.
						switch (this.listAnimState) {
							case 0: {
								this.panelOpenWidth = 1;
								this.panelOpenHeight = 1;
								this.panelAnimState = 1;
								// Without a preview image the box stays in state 0 and is neither
								// animated nor awaited.
								if (this.previewImage != null) {
									this.previewOpenWidth = 1;
									this.previewOpenHeight = 1;
									this.previewAnimState = 1;
								}
								this.listAnimState = 1;
								break;
							}
							case 1: {
								this.updatePanelAnim(dt);
								if (this.previewImage != null) {
									this.updatePreview();
								}
								// Both boxes must be fully open before text and keys appear, so no
								// key can act on a half-drawn page.
								if (this.panelAnimState == 2
										&& (this.previewAnimState == 2 || this.previewImage == null)) {
									this.listAnimState = 2;
									this.listVisible = true;
									this.showSoftKeys = true;
								}
								break;
							}
							case 2: {
								this.updatePanelAnim(dt);
								if (this.previewImage != null) {
									this.updatePreview();
								}
								break;
							}
							case 3: {
								this.updatePanelAnim(dt);
								if (this.previewImage != null) {
									this.updatePreview();
								}
								// pendingAction runs only after both boxes are back in state 0, so
								// the next page never starts over a closing animation.
								if (this.panelAnimState == 0
										&& (this.previewAnimState == 0 || this.previewImage == null)) {
									this.listAnimState = 0;
									this.runAction(this.pendingAction);
								}
								break;
							}
						}
						break;
					}
					case 1: {
						// Page 1 releases the menu resources and then moves to page 10, which
						// loads the game engine step by step.
						this.context.clearMenu();
						System.gc();
						this.loadIndex = 0;
						this.pageState = 10;
						break;
					}
					// loadIndex -1 is set by action 4, so the engine is cleared and collected
					// before menu loading starts. loadMenu is then called once per tick with
					// increasing loadIndex until it returns true, and loadIndex also drives the
					// loading dots.
					case 3: {
						if (this.loadIndex == -1) {
							this.context.clearEngine();
							System.gc();
							++this.loadIndex;
							break;
						}
						if (!this.context.loadMenu(this.loadIndex)) {
							++this.loadIndex;
							break;
						}
						// When the result earned a table place the context takes over with name
						// input, and music and slide-out are skipped.
						if (this.context.rankIndex >= 0) {
							this.context.showNameInput();
							break;
						}
						// Menu music is set up before sliding out; the slide-out ends with action
						// 5, which returns to the menu.
						MusicPlayer.setCurrent(0);
						MusicPlayer.setRepeat(true);
						if (this.context.isMusicOn) {
							MusicPlayer.play(0, true);
						}
						this.active = true;
						this.transitionState = 3;
						this.nextState = 5;
						break;
					}
					case 5: {
						// Page 5 reloads the engine from a cleared state; actions 6 and 7 lead
						// here.
						this.context.clearEngine();
						System.gc();
						this.loadIndex = 0;
						this.pageState = 10;
						break;
					}
					case 10: {
						// loadEngine is called with 0, 1, 2 and so on, one step per tick; true
						// ends loading and opens the briefing for the current level.
						if (!this.context.loadEngine(this.loadIndex)) {
							++this.loadIndex;
							break;
						}
						this.openMenu();
						break;
					}
				}
				// No input is taken on the loading pages, even if showSoftKeys is still set.
				if (this.showSoftKeys && this.pageState != 10 && this.pageState != 5 && this.pageState != 3
						&& this.pageState != 1) {
					// Bits 1, 4 and 2 of keysPressed run the left soft key, fire and right soft
					// key actions; several bits set in one tick run several actions, in that
					// order.
					if ((this.context.keysPressed & 1) != 0 && this.softKeyLabels[0] != ""
							&& this.softKeyActions[0] >= 0) {
						this.runAction(this.softKeyActions[0]);
					}
					if ((this.context.keysPressed & 4) != 0) {
						this.runAction(this.fireAction);
					}
					if ((this.context.keysPressed & 2) != 0 && this.softKeyLabels[1] != ""
							&& this.softKeyActions[1] >= 0) {
						this.runAction(this.softKeyActions[1]);
					}
				}
				// Bits 8 and 16 are up and down: on text and record pages they scroll by one row,
				// on the options page they move the selection.
				if (this.listVisible) {
					if (this.pageState != 2) {
						if ((this.context.keysPressed & 8) != 0 && this.scrollTop > 0) {
							--this.scrollTop;
						}
						// The bound items.size() - optionCount keeps the last window from running
						// past the end; with 3 items and 10 rows it is negative, so no scrolling
						// happens.
						if ((this.context.keysPressed & 16) != 0 && this.scrollTop < this.items.size()
								- this.optionCount) {
							++this.scrollTop;
						}
						break;
					}
					// Selection wraps: up from row 0 goes to the last row, down from the last row
					// goes to row 0.
					if ((this.context.keysPressed & 8) != 0) {
						if (this.selectedIndex > 0) {
							--this.selectedIndex;
						} else {
							this.selectedIndex = this.items.size() - 1;
						}
					}
					if ((this.context.keysPressed & 16) != 0) {
						if (this.selectedIndex < this.items.size() - 1) {
							++this.selectedIndex;
						} else {
							this.selectedIndex = 0;
						}
					}
					// The left soft key and fire always follow the highlighted row, so pressing
					// either runs that row's action.
					this.softKeyActions[0] = this.actionMap[this.selectedIndex];
					this.fireAction = this.softKeyActions[0];
					break;
				}
				break;
			}
			case 3: {
				// Slide-out runs at 32 per tick; nextState is an action code, run once the frame
				// is fully off screen.
				this.slideOffset -= 32;
				if (this.slideOffset <= -176) {
					this.slideOffset = -176;
					this.transitionState = 0;
					this.runAction(this.nextState);
				}
				break;
			}
		}
	}

	/**
	 * Draws the frame for the current transitionState and pageState; while sliding only the empty
	 * frame is drawn, and in state 0 nothing is drawn.
	 */
	public void render(Graphics g) {
		switch (this.transitionState) {
			case 1:
			case 3: {
				this.drawBackground(g);
				break;
			}
			case 2: {
				switch (this.pageState) {
					case 0: {
						this.drawBackground(g);
						this.drawPanel(g);
						if (this.previewImage != null) {
							this.drawPreview(g);
						}
						this.drawList(g);
						this.drawSoftKeys(g);
						break;
					}
					case 9: {
						this.drawBackground(g);
						this.drawNotice(g);
						this.drawSoftKeys(g);
						break;
					}
					case 2: {
						this.drawBackground(g);
						g.setColor(11206570);
						g.setFont(MainCanvas.gameFontSmall);
						// Title centred at x 66, half of 132, and vertically halfway between the
						// header bottom and the list top.
						g.drawString(StringResources.strings[69],
								66, this.headerImage.getHeight() + (this.listY - this.headerImage.getHeight()) / 2, 17);
						this.drawList(g);
						this.drawSoftKeys(g);
						break;
					}
					case 4: {
						this.drawBackground(g);
						this.drawStats(g);
						this.drawSoftKeys(g);
						break;
					}
					case 8: {
						this.drawBackground(g);
						this.drawGameOver(g);
						this.drawSoftKeys(g);
						break;
					}
					case 11:
					case 12:
					case 13: {
						this.drawBackground(g);
						this.drawList(g);
						this.drawSoftKeys(g);
						break;
					}
					case 14: {
						this.drawBackground(g);
						this.drawList(g);
						this.drawSoftKeys(g);
						break;
					}
					case 3:
					case 5:
					case 10:
					case 1: {
						this.drawBackground(g);
						g.setColor(11206570);
						// The loading caption is centred on the soft key baseline.
						g.drawString(
								StringResources.strings[8]
								+ StringResources.strings[0] + StringResources.strings[0]
										+ StringResources.strings[0], 66, this.softKeyY, 33);
						// Vertical centre of the dot row inside the footer: with a 20-pixel footer
						// and a 6-pixel dot this is 176 - 13 = 163, shifted by slideOffset.
						int dotY = 176 - (this.footerImage.getHeight() + this.dotImage.getHeight()) / 2
								+ this.slideOffset;
						// the highlighted dot moves along the three loading dots
						switch (this.loadIndex % 3) {
							// A loadIndex of -1 gives -1 from %, which matches no case, so no dot
							// is highlighted during the clear step.
							case 0: {
								// The three positions match the inactive dots drawn by
								// drawBackground: 8 pixels left of the centre dot, on it, and 8
								// pixels right of it.
								g.drawImage(this.activeDotImage,
										66 - this.dotImage.getWidth() / 2
										- 8, dotY, 24);
								break;
							}
							case 1: {
								g.drawImage(this.activeDotImage, 66,
										dotY, 17);
								break;
							}
							case 2: {
								g.drawImage(this.activeDotImage,
										66 + this.dotImage.getWidth() / 2
										+ 8, dotY, 20);
								break;
							}
						}
						break;
					}
				}
				break;
			}
		}
	}

	/**
	 * Builds the briefing dialogue for the current mode and level and shows its first line; the
	 * panel opens over the next ticks.
	 */
	private void openMenu() {
		this.layoutPanelList();
		this.showSoftKeys = false;
		this.scrollTop = 0;
		this.listVisible = false;
		this.queryVisible = false;
		// Mode 2 has one fixed text line and no right soft key.
		if (this.context.currentMode == 2) {
			this.script = new int[2][2];
			this.script[0][0] = 1;
			this.script[0][1] = 155;
			this.script[1][0] = 1;
			this.script[1][1] = 36;
			this.softKeyLabels[1] = "";
			this.softKeyActions[1] = -1;
		} else {
			// The right soft key runs action 13, which closes the briefing at once.
			this.softKeyLabels[1] = StringResources.strings[46];
			this.softKeyActions[1] = 13;
			// currentLevel must be 0 to 8 here; any other value leaves script as it was for
			// advanceScript.
			switch (this.context.currentLevel) {
				case 0: {
					// The last row is never shown as text: advanceScript turns its type into the
					// final left-key action and its string index into that key's label.
					this.script = new int[5][2];
					this.script[0][0] = 1;
					this.script[0][1] = 102;
					this.script[1][0] = 0;
					this.script[1][1] = 103;
					this.script[2][0] = 1;
					this.script[2][1] = 104;
					this.script[3][0] = 0;
					this.script[3][1] = 105;
					this.script[4][0] = 1;
					this.script[4][1] = 36;
					break;
				}
				case 1: {
					this.script = new int[7][2];
					this.script[0][0] = 1;
					this.script[0][1] = 106;
					this.script[1][0] = 0;
					this.script[1][1] = 107;
					this.script[2][0] = 1;
					this.script[2][1] = 108;
					this.script[3][0] = 0;
					this.script[3][1] = 109;
					this.script[4][0] = 1;
					this.script[4][1] = 110;
					this.script[5][0] = 0;
					this.script[5][1] = 111;
					this.script[6][0] = 1;
					this.script[6][1] = 36;
					break;
				}
				case 2: {
					this.script = new int[7][2];
					this.script[0][0] = 1;
					this.script[0][1] = 112;
					this.script[1][0] = 0;
					this.script[1][1] = 113;
					this.script[2][0] = 1;
					this.script[2][1] = 114;
					this.script[3][0] = 0;
					this.script[3][1] = 115;
					this.script[4][0] = 1;
					this.script[4][1] = 116;
					this.script[5][0] = 0;
					this.script[5][1] = 117;
					this.script[6][0] = 1;
					this.script[6][1] = 36;
					break;
				}
				case 3: {
					this.script = new int[7][2];
					this.script[0][0] = 1;
					this.script[0][1] = 118;
					this.script[1][0] = 0;
					this.script[1][1] = 119;
					this.script[2][0] = 1;
					this.script[2][1] = 120;
					this.script[3][0] = 0;
					this.script[3][1] = 121;
					this.script[4][0] = 1;
					this.script[4][1] = 122;
					this.script[5][0] = 0;
					this.script[5][1] = 123;
					this.script[6][0] = 1;
					this.script[6][1] = 36;
					break;
				}
				case 4: {
					this.script = new int[5][2];
					this.script[0][0] = 1;
					this.script[0][1] = 124;
					this.script[1][0] = 0;
					this.script[1][1] = 125;
					this.script[2][0] = 1;
					this.script[2][1] = 126;
					this.script[3][0] = 0;
					this.script[3][1] = 127;
					this.script[4][0] = 1;
					this.script[4][1] = 36;
					break;
				}
				case 5: {
					this.script = new int[6][2];
					this.script[0][0] = 0;
					this.script[0][1] = 128;
					this.script[1][0] = 1;
					this.script[1][1] = 129;
					this.script[2][0] = 0;
					this.script[2][1] = 130;
					this.script[3][0] = 1;
					this.script[3][1] = 131;
					this.script[4][0] = 0;
					this.script[4][1] = 132;
					this.script[5][0] = 1;
					this.script[5][1] = 36;
					break;
				}
				case 6: {
					this.script = new int[7][2];
					this.script[0][0] = 1;
					this.script[0][1] = 133;
					this.script[1][0] = 0;
					this.script[1][1] = 134;
					this.script[2][0] = 1;
					this.script[2][1] = 135;
					this.script[3][0] = 0;
					this.script[3][1] = 136;
					this.script[4][0] = 1;
					this.script[4][1] = 137;
					this.script[5][0] = 0;
					this.script[5][1] = 138;
					this.script[6][0] = 1;
					this.script[6][1] = 36;
					break;
				}
				case 7: {
					this.script = new int[3][2];
					this.script[0][0] = 1;
					this.script[0][1] = 139;
					this.script[1][0] = 0;
					this.script[1][1] = 140;
					this.script[2][0] = 1;
					this.script[2][1] = 36;
					break;
				}
				case 8: {
					this.script = new int[9][2];
					this.script[0][0] = 1;
					this.script[0][1] = 141;
					this.script[1][0] = 0;
					this.script[1][1] = 142;
					this.script[2][0] = 1;
					this.script[2][1] = 143;
					this.script[3][0] = 0;
					this.script[3][1] = 144;
					this.script[4][0] = 1;
					this.script[4][1] = 145;
					this.script[5][0] = 0;
					this.script[5][1] = 146;
					this.script[6][0] = 1;
					this.script[6][1] = 147;
					this.script[7][0] = 0;
					this.script[7][1] = 148;
					this.script[8][0] = 1;
					this.script[8][1] = 36;
					break;
				}
			}
		}
		// advanceScript appends rather than replaces, so earlier lines are removed here first.
		this.items.removeAllElements();
		this.scriptIndex = -1;
		this.advanceScript();
		this.transitionState = 2;
		this.pageState = 0;
		this.panelAnimState = 0;
		this.previewAnimState = 0;
		// previewImage is cleared after advanceScript, so briefings never show the right-hand box.
		this.previewImage = null;
		this.listAnimState = 0;
	}

	/**
	 * Hides text and keys and starts the panel closing; tick runs pendingAction once it has
	 * closed.
	 */
	private void closeList() {
		this.showSoftKeys = false;
		this.listVisible = false;
		this.script = null;
		this.items.removeAllElements();
		this.panelAnimState = 3;
		this.listAnimState = 3;
		// In mode 0 with currentLevel up to 2, closing leads to the controls page; otherwise it starts
		// a new game through the slide-out.
		if (this.context.currentMode == 0
				&& this.context.currentLevel <= 2) {
			this.pendingAction = 17;
		} else {
			this.pendingAction = 2;
		}
	}

	/**
	 * Shows the next script row: its text, after context.insertValues, is wrapped to listWidth and
	 * appended to items, the window scrolls to show it, and the left key is set for what follows.
	 * A next row must exist; action 0 is offered only while scriptIndex < length - 2, so the final
	 * row is never reached as text.
	 */
	private void advanceScript() {
		++this.scriptIndex;
		String text = this.context.insertValues(
				StringResources.strings[this.script[this.scriptIndex][1]]);
		String[] lines = TextUtil.wrapText(text, MainCanvas.gameFontText, this.listWidth);
		int size = this.items.size();
		for (int i = 0; i < lines.length; ++i) {
			this.items.addElement(lines[i]);
		}
		// With 5 rows shown, 4 old items and scrollTop 0, three new lines make 7 items and
		// scrollTop 2 (the last five); eight new lines make 12 items and scrollTop 3, so the
		// previous last line stays on top above the first new ones.
		if (this.scrollTop + this.optionCount < this.items.size()) {
			if (lines.length < this.optionCount) {
				this.scrollTop = this.items.size() - this.optionCount;
			} else {
				this.scrollTop = size - 1;
			}
			// A short list makes the computed top negative, so it is clamped to 0.
			if (this.scrollTop < 0) {
				this.scrollTop = 0;
			}
		}
		this.faceFrame = 0;
		if (this.script[this.scriptIndex][0] == 1) {
			this.timedPhase = true;
			this.idlePhase = false;
			this.phaseTicks = 0;
			this.phaseLimit = 0;
			// Animation length grows with the text: a 40-character line gets 200 units of dt.
			this.durationTicks = 5 * text.length();
			this.elapsedTicks = 0;
		} else {
			this.timedPhase = false;
		}
		// For a 5-row script, rows 0 to 2 offer action 0 to show the next line, and row 3 takes
		// its action and label from row 4.
		if (this.scriptIndex < this.script.length - 2) {
			this.softKeyLabels[0] = StringResources.strings[37];
			this.softKeyActions[0] = 0;
		} else {
			// On the last text line the left key takes the final row's type as its action and its
			// string index as its label.
			this.softKeyActions[0] = this.script[this.script.length - 1][0];
			this.softKeyLabels[0] = StringResources.strings[this.script[this.script.length
					- 1][1]];
		}
		this.fireAction = this.softKeyActions[0];
	}

	/**
	 * Steps the panel open or closed by 8 pixels per tick and, while it is open, drives the blink
	 * and talking face timers with dt.
	 */
	private void updatePanelAnim(long dt) {
		switch (this.panelAnimState) {
			case 1: {
				// Width grows first, then height; a 50-pixel panel targets a half width of 26,
				// reached through 1, 9, 17, 25 and the clamp to 26.
				if (this.panelOpenWidth < (this.panelWidth + 2) / 2) {
					this.panelOpenWidth += 8;
					if (this.panelOpenWidth > (this.panelWidth + 2) / 2) {
						this.panelOpenWidth = (this.panelWidth + 2) / 2;
					}
					break;
				}
				this.panelOpenHeight += 8;
				if (this.panelOpenHeight > (this.panelHeight + 2) / 2) {
					this.panelOpenHeight = (this.panelHeight + 2) / 2;
					this.panelAnimState = 2;
				}
				break;
			}
			case 2: {
				// After a blink ends the timer restarts at Config.randomInt(2000) and runs to
				// 3000; a blink starts at Config.randomInt(250) and ends at 350, so both intervals
				// are shortened by their random start.
				this.blinkTimer += (int) dt;
				if (this.blinkFrame == 0) {
					if (this.blinkTimer >= 350) {
						this.blinkTimer = Config.randomInt(2000);
						this.blinkFrame = 1;
					}
				} else if (this.blinkTimer >= 3000) {
					this.blinkTimer = Config.randomInt(250);
					this.blinkFrame = 0;
				}
				// Talking alternates bursts of face changes with neutral pauses until elapsedTicks
				// passes durationTicks.
				if (this.timedPhase) {
					this.elapsedTicks += (int) dt;
					this.phaseTicks += (int) dt;
					// In a burst the face switches between rest and a random frame 1 to 3 each
					// time blinkTicks reaches 300; the burst ends when phaseTicks reaches 8000,
					// then a pause of limit 1500 starting at Config.randomInt(750) follows.
					if (this.idlePhase) {
						this.blinkTicks += (int) dt;
						if (this.blinkTicks >= 300) {
							if (this.phaseTicks >= this.phaseLimit) {
								this.idlePhase = false;
								this.phaseTicks = Config.randomInt(750);
								this.phaseLimit = 1500;
								this.faceFrame = 0;
							} else {
								this.blinkTicks = Config.randomInt(150);
								if (this.faceFrame == 0) {
									this.faceFrame = Config.randomInt(3) + 1;
								} else {
									this.faceFrame = 0;
								}
							}
						}
						break;
					}
					// The duration is checked only outside bursts, so a line's animation can run
					// past durationTicks until the current burst ends.
					if (this.elapsedTicks >= this.durationTicks) {
						this.timedPhase = false;
						break;
					}
					// On the first pass phaseTicks 0 meets phaseLimit 0, so a burst starts at
					// once.
					if (this.phaseTicks >= this.phaseLimit) {
						this.idlePhase = true;
						this.phaseTicks = Config.randomInt(3000);
						this.phaseLimit = 8000;
						this.faceFrame = Config.randomInt(3) + 1;
						this.blinkTicks = Config.randomInt(150);
						break;
					}
					break;
				}
				break;
			}
			case 3: {
				// Closing shrinks the width to 1 first and then the height; reaching height 1
				// returns to state 0, which tick waits for.
				if (this.panelOpenWidth > 1) {
					this.panelOpenWidth -= 8;
					if (this.panelOpenWidth < 1) {
						this.panelOpenWidth = 1;
					}
					break;
				}
				this.panelOpenHeight -= 8;
				if (this.panelOpenHeight < 1) {
					this.panelOpenHeight = 1;
					this.panelAnimState = 0;
					break;
				}
				break;
			}
		}
	}

	/**
	 * Same open and close stepping as the panel, for the right-hand box; its open state 2 has no
	 * timers.
	 */
	private void updatePreview() {
		switch (this.previewAnimState) {
			case 1: {
				if (this.previewOpenWidth < (this.previewWidth + 2) / 2) {
					this.previewOpenWidth += 8;
					if (this.previewOpenWidth > (this.previewWidth + 2) / 2) {
						this.previewOpenWidth = (this.previewWidth + 2) / 2;
					}
					break;
				}
				this.previewOpenHeight += 8;
				if (this.previewOpenHeight > (this.previewHeight + 2) / 2) {
					this.previewOpenHeight = (this.previewHeight + 2) / 2;
					this.previewAnimState = 2;
					break;
				}
				break;
			}
			case 3: {
				if (this.previewOpenWidth > 1) {
					this.previewOpenWidth -= 8;
					if (this.previewOpenWidth < 1) {
						this.previewOpenWidth = 1;
					}
					break;
				}
				this.previewOpenHeight -= 8;
				if (this.previewOpenHeight < 1) {
					this.previewOpenHeight = 1;
					this.previewAnimState = 0;
					break;
				}
				break;
			}
		}
	}

	/**
	 * Executes one action code; soft keys, fire, a script's final row, pendingAction and nextState
	 * all lead here, and codes not listed do nothing.
	 */
	private void runAction(int action) {
		switch (action) {
			case 0: {
				// Pages down by optionCount - 1 rows so one line carries over: with 12 items and 5
				// rows, scrollTop goes 0, 4, then 7, and the next press shows another script line.
				if (this.scrollTop + this.optionCount < this.items.size()) {
					if (this.items.size() > this.scrollTop + this.optionCount
							+ this.optionCount) {
						this.scrollTop += this.optionCount - 1;
					} else {
						this.scrollTop = this.items.size() - this.optionCount;
						if (this.scrollTop < 0) {
							this.scrollTop = 0;
						}
					}
				} else {
					this.advanceScript();
				}
				break;
			}
			case 1: {
				// Same paging as action 0, but after the last page the briefing closes instead of
				// showing another line.
				if (this.scrollTop + this.optionCount < this.items.size()) {
					if (this.items.size() > this.scrollTop + this.optionCount
							+ this.optionCount) {
						this.scrollTop += this.optionCount - 1;
					} else {
						this.scrollTop = this.items.size() - this.optionCount;
						if (this.scrollTop < 0) {
							this.scrollTop = 0;
						}
					}
				} else {
					this.closeList();
				}
				break;
			}
			case 2: {
				// Slides the frame out; action 3 then enters the play screen.
				this.transitionState = 3;
				this.transitioning = true;
				this.nextState = 3;
				break;
			}
			case 3: {
				this.context.enterPlayScreen();
				break;
			}
			case 4: {
				// Switches to page 3, which first clears the engine and then loads the menu step
				// by step.
				this.loadIndex = -1;
				this.pageState = 3;
				break;
			}
			case 5: {
				this.context.returnToMenu();
				break;
			}
			case 6: {
				this.pageState = 5;
				break;
			}
			case 7: {
				// Runs the same engine reload as action 6.
				this.runAction(6);
				break;
			}
			case 8: {
				// The result is recorded first; in mode 0 a rank change, then new awards, then the
				// notice page follow, while other modes go straight to menu loading.
				this.context.recordResult();
				if (this.context.currentMode == 0) {
					if (this.context.rankChanged) {
						this.openBadgeDetail();
					} else if (this.context.newAchievements[0]
							|| this.context.newAchievements[1] || this.context.newAchievements[2]) {
						this.openAwardList();
					} else {
						this.openNotice();
					}
				} else {
					this.runAction(4);
				}
				break;
			}
			case 13: {
				// Right soft key of a briefing: skips the remaining lines.
				this.closeList();
				break;
			}
			case 9: {
				this.closeBadgeDetail();
				break;
			}
			case 10: {
				this.closeAwardList();
				break;
			}
			case 11: {
				// Reached after the rank detail closes, so awards still flagged come next.
				if (this.context.newAchievements[0]
						|| this.context.newAchievements[1] || this.context.newAchievements[2]) {
					this.openAwardList();
				} else {
					this.openNotice();
				}
				break;
			}
			case 12: {
				this.openNotice();
				break;
			}
			case 16: {
				// Paging for the final campaign text; after its last page the panel closes and the
				// menu loading starts.
				if (this.scrollTop + this.optionCount < this.items.size()) {
					if (this.items.size() > this.scrollTop + this.optionCount
							+ this.optionCount) {
						this.scrollTop += this.optionCount - 1;
					} else {
						this.scrollTop = this.items.size() - this.optionCount;
						if (this.scrollTop < 0) {
							this.scrollTop = 0;
						}
					}
				} else {
					this.closeMenu();
				}
				break;
			}
			case 17: {
				// closeList chooses this in mode 0 for levels up to 2.
				this.openControlsPage();
				break;
			}
			case 18: {
				// Leaves a record page: slide out, then action 5 returns to the menu.
				this.active = true;
				this.transitionState = 3;
				this.nextState = 5;
				break;
			}
			case 19: {
				// showOptions rebuilds the rows so the label shows the new state and resets the
				// selection to 0, so the toggled row is selected again afterwards.
				this.context.isMusicOn = !this.context.isMusicOn;
				this.showOptions();
				this.selectedIndex = 2;
				break;
			}
			case 20: {
				this.context.isVibrationOn = !this.context.isVibrationOn;
				this.showOptions();
				this.selectedIndex = 3;
				break;
			}
			case 21: {
				this.openInfoList();
				break;
			}
			case 22: {
				// Back from the information list: options are rebuilt and the earlier selection
				// kept.
				int selectedIndex = this.selectedIndex;
				this.showOptions();
				this.selectedIndex = selectedIndex;
				break;
			}
			case 23: {
				// Only mode 2 records its result here; menu loading follows in every mode.
				if (this.context.currentMode == 2) {
					this.context.recordResult();
				}
				this.runAction(4);
				break;
			}
		}
	}

	/**
	 * Draws the black frame with header, side borders, footer and three inactive dots, all shifted
	 * by offsetX and slideOffset so the whole frame slides as one.
	 */
	private void drawBackground(Graphics g) {
		g.setClip(0, 0, 132, 176);
		g.setColor(0);
		g.fillRect(this.offsetX, this.slideOffset, 132, 176);
		g.drawImage(this.headerImage, this.offsetX, this.slideOffset, 20);
		g.drawImage(this.leftBorderImage,
				this.offsetX, this.slideOffset + this.headerHeight, 20);
		// The right border is placed by its right edge at x 132 and the footer by its bottom edge
		// at y 176 through their anchors.
		g.drawImage(this.rightBorderImage, this.offsetX + 132,
				this.slideOffset + this.headerHeight, 24);
		g.drawImage(this.footerImage, this.offsetX,
				this.slideOffset + 176, 36);
		int dotY = 176 - (this.footerImage.getHeight() + this.dotImage.getHeight()) / 2 + this.slideOffset;
		// Dots sit 8 pixels apart from the centre dot's edges: the left one right-anchored, the
		// middle one centred, the right one left-anchored.
		g.drawImage(this.dotImage, 66 - this.dotImage.getWidth() / 2 - 8,
				dotY, 24);
		g.drawImage(this.dotImage, 66, dotY, 17);
		g.drawImage(this.dotImage, 66 + this.dotImage.getWidth() / 2 + 8,
				dotY, 20);
	}

	/**
	 * Draws the panel with its eye and face overlays, revealed through a growing or shrinking clip
	 * while animating and with an outline once open; state 0 draws nothing.
	 */
	private void drawPanel(Graphics g) {
		switch (this.panelAnimState) {
			case 1:
			case 3: {
				// The clip is 2 * panelOpenWidth by 2 * panelOpenHeight around the panel centre,
				// so the image is revealed from the middle; a half width of 9 shows 18 pixels.
				g.setClip(this.panelX + this.panelWidth / 2 - this.panelOpenWidth, this.panelY
						+ this.panelHeight / 2 - this.panelOpenHeight, this.panelOpenWidth * 2,
						this.panelOpenHeight * 2);
				g.drawImage(this.panelImage, this.panelX, this.panelY, 20);
				// Eye and face overlays are drawn at fixed offsets inside the panel image.
				g.drawImage(this.blinkImages[this.blinkFrame], this.panelX + 23,
						this.panelY + 29, 20);
				g.drawImage(this.faceImages[this.faceFrame], this.panelX + 20,
						this.panelY + 32, 20);
				g.setColor(11206570);
				g.drawRect(this.panelX + this.panelWidth / 2 - this.panelOpenWidth, this.panelY
						+ this.panelHeight / 2 - this.panelOpenHeight, this.panelOpenWidth * 2 - 1,
						this.panelOpenHeight * 2 - 1);
				break;
			}
			case 2: {
				g.setClip(0, 0, 132, 176);
				g.setColor(11206570);
				// The outline lies one pixel outside the panel: from panelX - 1 with drawRect
				// width panelWidth + 1 it covers panelWidth + 2 pixels.
				g.drawRect(this.panelX - 1, this.panelY - 1,
						this.panelWidth + 2 - 1, this.panelHeight + 2 - 1);
				g.drawImage(this.panelImage, this.panelX, this.panelY, 20);
				g.drawImage(this.blinkImages[this.blinkFrame], this.panelX + 23,
						this.panelY + 29, 20);
				g.drawImage(this.faceImages[this.faceFrame], this.panelX + 20,
						this.panelY + 32, 20);
				break;
			}
		}
	}

	/**
	 * Same reveal and outline as drawPanel for the box, with the image centred: a 40-pixel image
	 * in a 58-pixel box starts 9 pixels in.
	 */
	private void drawPreview(Graphics g) {
		if (this.previewImage != null) {
			switch (this.previewAnimState) {
				case 1:
				case 3: {
					g.setClip(this.previewX + this.previewWidth / 2 - this.previewOpenWidth, this.previewY + this.previewHeight / 2
							- this.previewOpenHeight, this.previewOpenWidth * 2, this.previewOpenHeight * 2);
					g.drawImage(this.previewImage, this.previewX + (this.previewWidth - this.previewImage.getWidth()) / 2, this.previewY
							+ (this.previewHeight - this.previewImage.getHeight()) / 2, 20);
					g.setColor(11206570);
					g.drawRect(this.previewX + this.previewWidth / 2 - this.previewOpenWidth, this.previewY + this.previewHeight / 2
							- this.previewOpenHeight, this.previewOpenWidth * 2 - 1, this.previewOpenHeight * 2 - 1);
					break;
				}
				case 2: {
					g.setClip(0, 0, 132, 176);
					g.setColor(11206570);
					g.drawRect(this.previewX - 1, this.previewY - 1, this.previewWidth + 2 - 1, this.previewHeight + 2
							- 1);
					g.drawImage(this.previewImage, this.previewX + (this.previewWidth - this.previewImage.getWidth()) / 2, this.previewY
							+ (this.previewHeight - this.previewImage.getHeight()) / 2, 20);
					break;
				}
			}
		}
	}

	/**
	 * Draws rows scrollTop to scrollTop + optionCount - 1 (fewer at the end), one font height
	 * apart and formatted by pageState, then a scroll bar when the list does not fit.
	 */
	private void drawList(Graphics g) {
		if (this.listVisible) {
			g.setClip(0, 0, 132, 176);
			g.setColor(11206570);
			g.setFont(MainCanvas.gameFontText);
			int height = MainCanvas.gameFontText.getHeight();
			for (int i = this.scrollTop; i < this.scrollTop + this.optionCount
					&& i < this.items.size(); ++i) {
				switch (this.pageState) {
					case 0:
					case 14: {
						// Text pages are left-aligned; the options page centres each row in
						// listWidth and colours the selected one differently.
						g.drawString((String) this.items.elementAt(i),
								this.listX, this.listY + height * (i - this.scrollTop), 20);
						break;
					}
					case 2: {
						if (i == this.selectedIndex) {
							g.setColor(16711680);
						} else {
							g.setColor(11206570);
						}
						g.drawString((String) this.items.elementAt(i), this.listX
								+ this.listWidth
								/ 2, this.listY
								+ height * (i - this.scrollTop), 17);
						break;
					}
					case 11: {
						// Row 0 is the column header; row i shows rank i with the name from items
						// and, right-aligned at listX + listWidth, challengeScores[i - 1]. Names
						// were added only for positive scores, so names and scores line up while
						// positive entries come first in the arrays.
						if (i == this.context.rankIndex + 1 && this.context.rankIndex >= 0
								&& this.context.currentMode == 2) {
							g.setColor(16711680);
						} else {
							g.setColor(11206570);
						}
						if (i == 0) {
							g.drawString(StringResources.strings[70], this.listX,
									this.listY + height * (i - this.scrollTop), 20);
							g.drawString(StringResources.strings[66], this.listX + this.listWidth,
									this.listY + height * (i - this.scrollTop), 24);
						} else {
							g.drawString(
									i + StringResources.strings[0]
											+ StringResources.strings[4]
											+ (String) this.items.elementAt(i), this.listX, this.listY + height
											* (i - this.scrollTop), 20);
							// Challenge scores print as score / 1000 and score % 1000 joined by
							// strings[0]: 12345 gives 12 and 345.
							g.drawString(new StringBuffer().append("").append(this.context.challengeScores[i - 1] / 1000)
									.append(StringResources.strings[0])
											.append(this.context.challengeScores[i - 1] % 1000).toString(),
									this.listX + this.listWidth, this.listY + height
											* (i - this.scrollTop), 24);
						}
						break;
					}
					case 12: {
						// The row of rankIndex is highlighted only when the current mode matches
						// the table: 2 for challenge, 0 for campaign, 1 for missions.
						if (i == this.context.rankIndex + 1 && this.context.rankIndex >= 0
								&& this.context.currentMode == 0) {
							g.setColor(16711680);
						} else {
							g.setColor(11206570);
						}
						if (i == 0) {
							g.drawString(StringResources.strings[70], this.listX,
									this.listY + height * (i - this.scrollTop), 20);
							g.drawString(StringResources.strings[48], this.listX + this.listWidth,
									this.listY + height * (i - this.scrollTop), 24);
						} else {
							g.drawString(
									i + StringResources.strings[0]
											+ StringResources.strings[4]
											+ (String) this.items.elementAt(i), this.listX, this.listY + height
											* (i - this.scrollTop), 20);
							g.drawString(new StringBuffer().append("").append(this.context.topScores[i - 1]).toString(),
									this.listX + this.listWidth, this.listY + height
											* (i - this.scrollTop), 24);
						}
						break;
					}
					case 13: {
						if (i == this.context.rankIndex + 1 && this.context.rankIndex >= 0
								&& this.context.currentMode == 1) {
							g.setColor(16711680);
						} else {
							g.setColor(11206570);
						}
						if (i == 0) {
							g.drawString(StringResources.strings[41], this.listX,
									this.listY + height * (i - this.scrollTop), 20);
							g.drawString(StringResources.strings[48], this.listX + this.listWidth,
									this.listY + height * (i - this.scrollTop), 24);
						} else {
							g.drawString(
									i + StringResources.strings[0]
											+ StringResources.strings[4]
											+ (String) this.items.elementAt(i), this.listX, this.listY + height
											* (i - this.scrollTop), 20);
							g.drawString(new StringBuffer().append("").append(this.context.missionScores[i - 1]).toString(),
									this.listX + this.listWidth, this.listY + height
											* (i - this.scrollTop), 24);
						}
						break;
					}
				}
			}
			if (this.items.size() > this.optionCount) {
				// scroll bar, computed in 22.10 fixed point
				final int trackHeight = this.optionCount * height - 2 << 10;
				int size = this.items.size();
				if (size < this.optionCount) {
					size = this.optionCount;
				}
				// With 10 rows of height 12 and 20 items, trackHeight is 118 << 10, itemStep
				// (120832 - 2048) / 20 = 5939, the thumb 57 pixels tall, and at scrollTop 10 it
				// sits 57 pixels down.
				final int itemStep = (trackHeight - 2048) / size;
				final int thumbHeight = this.optionCount * itemStep >> 10;
				final int thumbY = this.scrollTop * itemStep >> 10;
				// The track sits in the space listWidth leaves at the right, and the thumb is
				// inset by 2 pixels inside it.
				g.drawRect(this.listX + this.listWidth + 1, this.listY, 6, trackHeight >> 10);
				g.fillRect(this.listX + this.listWidth + 3, this.listY + 2 + thumbY, 3, thumbHeight);
			}
		}
	}

	/**
	 * Draws each visible label in its bottom corner above the footer, the right one anchored by
	 * its right edge.
	 */
	private void drawSoftKeys(Graphics g) {
		if (this.showSoftKeys) {
			g.setClip(0, 0, 132, 176);
			g.setColor(11206570);
			g.setFont(MainCanvas.gameFontMenu);
			if (this.softKeyLabels[0] != "") {
				g.drawString(this.softKeyLabels[0], this.leftSoftKeyX, this.softKeyY, 36);
			}
			if (this.softKeyLabels[1] != "") {
				g.drawString(this.softKeyLabels[1], this.rightSoftKeyX, this.softKeyY, 40);
			}
		}
	}

	/**
	 * Shows the information text at full height at once, without a slide; only the right soft key
	 * and fire work, both returning to options through action 22.
	 */
	public void openInfoList() {
		this.layoutFullList();
		this.scrollTop = 0;
		this.items.removeAllElements();
		final String[] lines = TextUtil.wrapText(StringResources.strings[47],
				MainCanvas.gameFontText, this.listWidth);
		for (int i = 0; i < lines.length; ++i) {
			this.items.addElement(lines[i]);
		}
		this.transitioning = false;
		this.listVisible = true;
		this.showSoftKeys = true;
		this.slideOffset = 0;
		this.transitionState = 2;
		this.pageState = 14;
		this.softKeyLabels[0] = "";
		this.softKeyActions[0] = -1;
		this.softKeyLabels[1] = StringResources.strings[32];
		this.softKeyActions[1] = 22;
		this.fireAction = this.softKeyActions[1];
	}

	/**
	 * Slides in the results page; both modes continue through action 8, and mode 0 adds action 7
	 * on the right key, which reloads the engine.
	 */
	public void openLevelComplete() {
		this.transitioning = true;
		this.slideOffset = -176;
		this.transitionState = 1;
		this.pageState = 4;
		if (this.context.currentMode == 0) {
			this.softKeyLabels[0] = StringResources.strings[37];
			this.softKeyActions[0] = 8;
			this.softKeyLabels[1] = StringResources.strings[40];
			this.softKeyActions[1] = 7;
		} else {
			this.softKeyLabels[0] = StringResources.strings[36];
			this.softKeyActions[0] = 8;
			this.softKeyLabels[1] = "";
			this.softKeyActions[1] = -1;
		}
		this.fireAction = this.softKeyActions[0];
	}

	/**
	 * Lays lines out downward from 11 text heights above the soft key baseline, one height per
	 * line and two for a gap.
	 */
	public void drawStats(Graphics g) {
		g.setColor(11206570);
		g.setClip(0, 0, 132, 176);
		final int height = MainCanvas.gameFontText.getHeight();
		int softKeyY = this.softKeyY - height * 11;
		g.setFont(MainCanvas.gameFontSmall);
		g.drawString(StringResources.strings[42], 66, softKeyY, 17);
		softKeyY += height * 2;
		g.setFont(MainCanvas.gameFontText);
		g.drawString(StringResources.strings[48] + StringResources.strings[1]
				+ StringResources.strings[4] + this.context.levelScore, 66, softKeyY,
				17);
		softKeyY += height;
		// The percentage is shown only when a shot was fired, so the division never sees
		// zero; 45 of 60 gives 75 after integer truncation.
		if (this.context.levelShots > 0) {
			g.drawString(StringResources.strings[50]
					+ StringResources.strings[1] + StringResources.strings[4] + this.context.levelHits
					+ " (" + this.context.levelHits * 100 / this.context.levelShots + StringResources.strings[7]
					+ ")", 66, softKeyY, 17);
		} else {
			g.drawString(StringResources.strings[50]
					+ StringResources.strings[1] + StringResources.strings[4] + this.context.levelHits
					+ " (" + "0" + StringResources.strings[7]
					+ ")", 66, softKeyY, 17);
		}
		// Mode 0 adds running totals: the context's totals plus this level's figures.
		if (this.context.currentMode == 0) {
			final int totalHits = this.context.totalHits + this.context.levelHits;
			final int totalShots = this.context.totalShots + this.context.levelShots;
			final int totalScore = this.context.totalScore + this.context.levelScore;
			softKeyY += height * 2;
			g.drawString(StringResources.strings[49]
					+ StringResources.strings[1] + StringResources.strings[4] + totalScore, 66, softKeyY,
					17);
			softKeyY += height;
			if (totalShots > 0) {
				g.drawString(StringResources.strings[51]
						+ StringResources.strings[1] + StringResources.strings[4] + totalHits + " ("
						+ totalHits * 100 / totalShots + StringResources.strings[7] + ")", 66,
						softKeyY, 17);
			} else {
				g.drawString(StringResources.strings[51]
						+ StringResources.strings[1] + StringResources.strings[4] + totalHits + " ("
						+ "0" + StringResources.strings[7] + ")", 66,
						softKeyY, 17);
			}
		}
	}

	/**
	 * Replaces loaded music with track 5, played once when music is on, then slides in page 8.
	 */
	public void openGameOver() {
		MusicPlayer.cleanAll();
		MusicPlayer.load(5);
		if (this.context.isMusicOn) {
			MusicPlayer.play(5, false);
		}
		this.transitioning = true;
		this.slideOffset = -176;
		this.transitionState = 1;
		this.pageState = 8;
		// Mode 0 offers a reload of the engine through action 7 and leaving through action 4;
		// other modes have one key running action 23.
		if (this.context.currentMode == 0) {
			this.softKeyLabels[0] = StringResources.strings[33];
			this.softKeyActions[0] = 7;
			this.softKeyLabels[1] = StringResources.strings[34];
			this.softKeyActions[1] = 4;
			this.fireAction = this.softKeyActions[0];
		} else {
			this.softKeyLabels[0] = StringResources.strings[36];
			this.softKeyActions[0] = 23;
			this.softKeyLabels[1] = "";
			this.softKeyActions[1] = -1;
			this.fireAction = this.softKeyActions[0];
		}
	}

	/**
	 * Same layout as drawStats with the title in another colour; mode 2 adds the challenge score,
	 * and mode 0 adds totals and a closing line.
	 */
	private void drawGameOver(Graphics g) {
		final int height = MainCanvas.gameFontText.getHeight();
		int softKeyY = this.softKeyY - height * 11;
		g.setClip(0, 0, 132, 176);
		g.setFont(MainCanvas.gameFontSmall);
		g.setColor(16711680);
		g.drawString(StringResources.strings[43], 66, softKeyY, 17);
		softKeyY += height * 2;
		g.setFont(MainCanvas.gameFontText);
		g.setColor(11206570);
		if (this.context.currentMode == 2) {
			g.drawString(StringResources.strings[67]
					+ StringResources.strings[1] + StringResources.strings[4] + this.context.challengeScore / 1000
					+ StringResources.strings[0] + this.context.challengeScore % 1000
					+ StringResources.strings[4] + StringResources.strings[66], 66, softKeyY,
					17);
			softKeyY += height;
		}
		g.drawString(StringResources.strings[48]
				+ StringResources.strings[1] + StringResources.strings[4] + this.context.levelScore, 66, softKeyY,
				17);
		softKeyY += height;
		if (this.context.levelShots > 0) {
			g.drawString(StringResources.strings[50]
					+ StringResources.strings[1] + StringResources.strings[4] + this.context.levelHits
					+ " (" + this.context.levelHits * 100 / this.context.levelShots + StringResources.strings[7]
					+ ")", 66, softKeyY, 17);
		} else {
			g.drawString(StringResources.strings[50]
					+ StringResources.strings[1] + StringResources.strings[4] + this.context.levelHits
					+ " (" + "0" + StringResources.strings[7]
					+ ")", 66, softKeyY, 17);
		}
		if (this.context.currentMode == 0) {
			final int totalHits = this.context.totalHits + this.context.levelHits;
			final int totalShots = this.context.totalShots + this.context.levelShots;
			final int totalScore = this.context.totalScore + this.context.levelScore;
			softKeyY += height * 2;
			g.drawString(StringResources.strings[49]
					+ StringResources.strings[1] + StringResources.strings[4] + totalScore, 66, softKeyY,
					17);
			softKeyY += height;
			if (totalShots > 0) {
				g.drawString(StringResources.strings[51]
						+ StringResources.strings[1] + StringResources.strings[4] + totalHits + " ("
						+ totalHits * 100 / totalShots + StringResources.strings[7]
						+ ")", 66, softKeyY, 17);
			} else {
				g.drawString(StringResources.strings[51]
						+ StringResources.strings[1] + StringResources.strings[4] + totalHits + " ("
						+ "0" + StringResources.strings[7] + ")",
						66, softKeyY, 17);
			}
			softKeyY += height * 2;
			g.setFont(MainCanvas.gameFontSmall);
			g.drawString(new StringBuffer().append(StringResources.strings[40])
					.append(StringResources.strings[5]).toString(), 66, softKeyY, 17);
		}
	}

	/**
	 * Slides in loading page 1, which after the slide clears the menu, loads the engine over later
	 * ticks and then opens the briefing.
	 */
	public void startLoading() {
		this.slideOffset = -176;
		this.transitionState = 1;
		this.pageState = 1;
	}

	/**
	 * Shows the new rank as a dialogue with its image in the box; ranks 1 to 4 pick
	 * rankImages[rank - 1], and other values keep the previous script and image.
	 */
	private void openBadgeDetail() {
		MusicPlayer.cleanAll();
		MusicPlayer.load(7);
		if (this.context.isMusicOn) {
			MusicPlayer.play(7, false);
		}
		this.layoutPanelList();
		this.showSoftKeys = false;
		this.scrollTop = 0;
		this.listVisible = false;
		this.queryVisible = false;
		this.queryLines = null;
		switch (this.context.rank) {
			case 1: {
				this.script = new int[3][2];
				this.script[0][0] = 1;
				this.script[0][1] = 88;
				this.script[1][0] = 0;
				this.script[1][1] = 89;
				this.script[2][0] = 9;
				this.script[2][1] = 37;
				this.previewImage = this.rankImages[0];
				break;
			}
			case 2: {
				this.script = new int[3][2];
				this.script[0][0] = 1;
				this.script[0][1] = 90;
				this.script[1][0] = 0;
				this.script[1][1] = 91;
				this.script[2][0] = 9;
				this.script[2][1] = 37;
				this.previewImage = this.rankImages[1];
				break;
			}
			case 3: {
				this.script = new int[3][2];
				this.script[0][0] = 1;
				this.script[0][1] = 92;
				this.script[1][0] = 0;
				this.script[1][1] = 93;
				this.script[2][0] = 9;
				this.script[2][1] = 37;
				this.previewImage = this.rankImages[2];
				break;
			}
			case 4: {
				this.script = new int[3][2];
				this.script[0][0] = 1;
				this.script[0][1] = 94;
				this.script[1][0] = 0;
				this.script[1][1] = 95;
				this.script[2][0] = 9;
				this.script[2][1] = 37;
				this.previewImage = this.rankImages[3];
				break;
			}
		}
		this.items.removeAllElements();
		this.scriptIndex = -1;
		this.advanceScript();
		this.transitionState = 2;
		this.pageState = 0;
		this.panelAnimState = 0;
		this.previewAnimState = 0;
		this.listAnimState = 0;
		this.softKeyLabels[1] = StringResources.strings[46];
		// The right soft key and the final row both lead to action 9.
		this.softKeyActions[1] = 9;
	}

	/**
	 * Shows one newly earned award as a dialogue with its image in the box, checking flags 0, 1
	 * and 2 in that order.
	 */
	private void openAwardList() {
		MusicPlayer.cleanAll();
		MusicPlayer.load(6);
		if (this.context.isMusicOn) {
			MusicPlayer.play(6, false);
		}
		this.layoutPanelList();
		this.showSoftKeys = false;
		this.scrollTop = 0;
		this.listVisible = false;
		this.queryVisible = false;
		this.queryLines = null;
		// Only one award is shown per call and its flag is cleared, so closeAwardList returns here
		// until none remain.
		if (this.context.newAchievements[0]) {
			this.script = new int[3][2];
			this.script[0][0] = 1;
			this.script[0][1] = 96;
			this.script[1][0] = 0;
			this.script[1][1] = 97;
			this.script[2][0] = 10;
			this.script[2][1] = 37;
			this.previewImage = this.awardImages[0];
			this.context.newAchievements[0] = false;
		} else if (this.context.newAchievements[1]) {
			this.script = new int[3][2];
			this.script[0][0] = 1;
			this.script[0][1] = 98;
			this.script[1][0] = 0;
			this.script[1][1] = 99;
			this.script[2][0] = 10;
			this.script[2][1] = 37;
			this.previewImage = this.awardImages[1];
			this.context.newAchievements[1] = false;
		} else if (this.context.newAchievements[2]) {
			this.script = new int[3][2];
			this.script[0][0] = 1;
			this.script[0][1] = 100;
			this.script[1][0] = 0;
			this.script[1][1] = 101;
			this.script[2][0] = 10;
			this.script[2][1] = 37;
			this.previewImage = this.awardImages[2];
			this.context.newAchievements[2] = false;
		}
		this.items.removeAllElements();
		this.scriptIndex = -1;
		this.advanceScript();
		this.transitionState = 2;
		this.pageState = 0;
		this.panelAnimState = 0;
		this.previewAnimState = 0;
		this.listAnimState = 0;
		this.softKeyLabels[1] = StringResources.strings[46];
		this.softKeyActions[1] = 10;
	}

	/**
	 * At campaign level 9 or above the counters are reset and the final text opens; otherwise the
	 * notice page offers action 6 to reload the engine or action 4 to leave.
	 */
	private void openNotice() {
		if (this.context.campaignLevel >= 9) {
			this.context.campaignLevel = 0;
			this.context.currentLevel = 0;
			this.openTextPage();
		} else {
			this.pageState = 9;
			this.listVisible = false;
			this.showSoftKeys = true;
			this.panelAnimState = 0;
			this.previewAnimState = 0;
			this.previewImage = null;
			this.queryVisible = false;
			this.softKeyLabels[0] = StringResources.strings[33];
			this.softKeyActions[0] = 6;
			this.softKeyLabels[1] = StringResources.strings[34];
			this.softKeyActions[1] = 4;
			this.fireAction = this.softKeyActions[0];
		}
	}

	/**
	 * The notice is centred at x 66 and drawn at y 88 without slideOffset, since page 9 is always
	 * shown in place.
	 */
	private void drawNotice(Graphics g) {
		g.setFont(MainCanvas.gameFontSmall);
		g.setColor(11206570);
		g.drawString(StringResources.strings[52], 66, 88, 17);
	}

	/**
	 * Clears the rank flag and closes panel and box; action 11 then shows the awards or the
	 * notice.
	 */
	private void closeBadgeDetail() {
		if (this.context.isMusicOn) {
			MusicPlayer.stopCurrent();
		}
		this.context.rankChanged = false;
		this.showSoftKeys = false;
		this.listVisible = false;
		this.script = null;
		this.items.removeAllElements();
		this.panelAnimState = 3;
		this.previewAnimState = 3;
		this.listAnimState = 3;
		this.pendingAction = 11;
	}

	/**
	 * Closes the award dialogue; action 11 reopens openAwardList while any award flag is set,
	 * otherwise action 12 shows the notice.
	 */
	private void closeAwardList() {
		if (this.context.isMusicOn) {
			MusicPlayer.stopCurrent();
		}
		this.showSoftKeys = false;
		this.listVisible = false;
		this.script = null;
		this.items.removeAllElements();
		this.panelAnimState = 3;
		this.previewAnimState = 3;
		this.listAnimState = 3;
		this.pendingAction = 12;
		if (!this.context.newAchievements[0]
				&& !this.context.newAchievements[1] && !this.context.newAchievements[2]) {
			this.pendingAction = 12;
		} else {
			this.pendingAction = 11;
		}
	}

	/**
	 * The list starts 4 pixels below the header and shows ten rows; its width leaves room for the
	 * scroll bar and margins.
	 */
	private void layoutFullList() {
		this.listX = this.leftBorderImage.getWidth() + 1 + 1;
		this.listY = this.headerImage.getHeight() + 4;
		this.listWidth = 132 - this.listX - this.rightBorderImage.getWidth() - 1 - 1 - 6 - 1;
		this.optionCount = 10;
	}

	/**
	 * The list sits three pixels below the panel and shows five rows.
	 */
	private void layoutPanelList() {
		this.listX = this.leftBorderImage.getWidth() + 1 + 1;
		this.listY = this.panelY + this.panelHeight + 1 + 1 + 1;
		this.listWidth = 132 - this.listX - this.rightBorderImage.getWidth() - 1 - 1 - 6 - 1;
		this.optionCount = 5;
	}

	/**
	 * Final campaign text: six lines, then row type 16, which pages through and then closes to the
	 * menu; there is no right soft key.
	 */
	private void openTextPage() {
		this.layoutPanelList();
		this.showSoftKeys = false;
		this.scrollTop = 0;
		this.listVisible = false;
		this.queryVisible = true;
		this.queryLines = TextUtil.wrapText(StringResources.strings[65],
				MainCanvas.gameFontSmall, this.textAreaWidth - 4);
		this.script = new int[7][2];
		this.script[0][0] = 1;
		this.script[0][1] = 149;
		this.script[1][0] = 0;
		this.script[1][1] = 150;
		this.script[2][0] = 1;
		this.script[2][1] = 151;
		this.script[3][0] = 0;
		this.script[3][1] = 152;
		this.script[4][0] = 1;
		this.script[4][1] = 153;
		this.script[5][0] = 0;
		this.script[5][1] = 154;
		this.script[6][0] = 16;
		this.script[6][1] = 36;
		this.items.removeAllElements();
		this.scriptIndex = -1;
		this.advanceScript();
		this.transitionState = 2;
		this.pageState = 0;
		this.panelAnimState = 0;
		this.previewAnimState = 0;
		this.previewImage = null;
		this.listAnimState = 0;
		this.softKeyLabels[1] = "";
		this.softKeyActions[1] = -1;
	}

	/**
	 * Closes the panel, and once it is closed action 4 starts loading the menu.
	 */
	private void closeMenu() {
		this.showSoftKeys = false;
		this.listVisible = false;
		this.script = null;
		this.items.removeAllElements();
		this.panelAnimState = 3;
		this.listAnimState = 3;
		this.pendingAction = 4;
	}

	/**
	 * The information list with its left soft key and fire set to action 2, which slides out and
	 * then enters play.
	 */
	private void openControlsPage() {
		this.openInfoList();
		this.transitioning = false;
		this.listVisible = true;
		this.showSoftKeys = true;
		this.slideOffset = 0;
		this.transitionState = 2;
		this.pageState = 14;
		this.softKeyLabels[0] = StringResources.strings[63];
		this.softKeyActions[0] = 2;
		this.softKeyLabels[1] = "";
		this.softKeyActions[1] = -1;
		this.fireAction = this.softKeyActions[0];
	}

	/**
	 * Builds the challenge table above the screen with transitionState 1 so tick slides it in;
	 * after the header row only names with a positive score are listed.
	 */
	public void prepareChallengeRecords() {
		this.layoutFullList();
		this.scrollTop = 0;
		this.transitioning = false;
		this.showSoftKeys = true;
		this.slideOffset = -176;
		this.transitionState = 1;
		this.softKeyLabels[0] = "";
		this.softKeyActions[0] = -1;
		this.softKeyLabels[1] = StringResources.strings[38];
		this.softKeyActions[1] = 18;
		this.fireAction = this.softKeyActions[1];
		this.listVisible = true;
		this.items.removeAllElements();
		this.items.addElement(StringResources.strings[68]);
		for (int i = 0; i < 10; ++i) {
			if (this.context.challengeScores[i] > 0) {
				this.items.addElement(this.context.challengeNames[i]);
			}
		}
		this.pageState = 11;
	}

	/**
	 * Same table, placed at once without the slide.
	 */
	public void showChallengeRecords() {
		this.prepareChallengeRecords();
		this.slideOffset = 0;
		this.transitionState = 2;
	}

	/**
	 * Campaign table, built like the challenge table but from topScores and topNames.
	 */
	public void prepareCampaignRecords() {
		this.layoutFullList();
		this.scrollTop = 0;
		this.transitioning = false;
		this.showSoftKeys = true;
		this.slideOffset = -176;
		this.transitionState = 1;
		this.softKeyLabels[0] = "";
		this.softKeyActions[0] = -1;
		this.softKeyLabels[1] = StringResources.strings[38];
		this.softKeyActions[1] = 18;
		this.fireAction = this.softKeyActions[1];
		this.listVisible = true;
		this.items.removeAllElements();
		this.items.addElement(StringResources.strings[68]);
		for (int i = 0; i < 10; ++i) {
			if (this.context.topScores[i] > 0) {
				this.items.addElement(this.context.topNames[i]);
			}
		}
		this.pageState = 12;
	}

	/**
	 * Same campaign table, placed at once without the slide.
	 */
	public void showCampaignRecords() {
		this.prepareCampaignRecords();
		this.slideOffset = 0;
		this.transitionState = 2;
	}

	/**
	 * Mission table; unlike the others it lists all nine names regardless of score.
	 */
	public void prepareMissionRecords() {
		this.layoutFullList();
		this.scrollTop = 0;
		this.transitioning = false;
		this.showSoftKeys = true;
		this.slideOffset = -176;
		this.transitionState = 1;
		this.softKeyLabels[0] = "";
		this.softKeyActions[0] = -1;
		this.softKeyLabels[1] = StringResources.strings[38];
		this.softKeyActions[1] = 18;
		this.fireAction = this.softKeyActions[1];
		this.listVisible = true;
		this.items.removeAllElements();
		this.items.addElement(StringResources.strings[68]);
		for (int i = 0; i < 9; ++i) {
			this.items.addElement(this.context.missionNames[i]);
		}
		this.pageState = 13;
	}

	/**
	 * Same mission table, placed at once without the slide.
	 */
	public void showMissionRecords() {
		this.prepareMissionRecords();
		this.slideOffset = 0;
		this.transitionState = 2;
	}

	/**
	 * Six fixed rows in the panel layout, moved up 16 pixels to fit the extra row, then started
	 * sliding in.
	 */
	public void prepareOptions() {
		this.layoutPanelList();
		this.optionCount = 6;
		this.listY -= 16;
		this.selectedIndex = 0;
		this.scrollTop = 0;
		this.items.removeAllElements();
		this.items.addElement(StringResources.strings[24]);
		this.items.addElement(StringResources.strings[40]);
		// The on and off suffixes are built once and appended to the music and vibration row
		// labels.
		final String onSuffix = StringResources.strings[1]
				+ StringResources.strings[4] + StringResources.strings[2]
				+ StringResources.strings[28] + StringResources.strings[3];
		final String offSuffix = StringResources.strings[1]
				+ StringResources.strings[4] + StringResources.strings[2]
				+ StringResources.strings[29] + StringResources.strings[3];
		if (this.context.isMusicOn) {
			this.items.addElement(StringResources.strings[26]
					+ onSuffix);
		} else {
			this.items.addElement(StringResources.strings[26]
					+ offSuffix);
		}
		if (this.context.isVibrationOn) {
			this.items.addElement(StringResources.strings[27]
					+ onSuffix);
		} else {
			this.items.addElement(StringResources.strings[27]
					+ offSuffix);
		}
		this.items.addElement(StringResources.strings[55]);
		this.items.addElement(StringResources.strings[39]);
		(this.actionMap = new int[6])[0] = 2;
		this.actionMap[1] = 7;
		this.actionMap[2] = 19;
		this.actionMap[3] = 20;
		this.actionMap[4] = 21;
		this.actionMap[5] = 4;
		this.transitioning = true;
		this.showSoftKeys = (this.listVisible = true);
		this.slideOffset = -176;
		this.transitionState = 1;
		this.softKeyLabels[0] = StringResources.strings[31];
		this.softKeyActions[0] = this.actionMap[this.selectedIndex];
		this.softKeyLabels[1] = "";
		this.softKeyActions[1] = -1;
		this.fireAction = this.softKeyActions[0];
		this.pageState = 2;
	}

	/**
	 * Rebuilds the options and shows them at once; used after toggles and when returning from the
	 * information list.
	 */
	public void showOptions() {
		this.prepareOptions();
		this.transitioning = false;
		this.slideOffset = 0;
		this.transitionState = 2;
	}
}
