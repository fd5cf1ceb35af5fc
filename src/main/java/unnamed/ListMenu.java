/*
 * Runs an animated popup menu system as a per-frame state machine. tick grows the popup, then
 * reads keys, then shrinks it, then runs any deferred action and opens the next menu. Key presses
 * reach runAction through the soft-key and row tables. Those tables are filled by openMenu, with
 * buildOptions supplying the options rows. An action that needs the popup closed first only
 * records pendingAction, pendingArg and pendingState and sets state 2. tick then carries them out
 * once the shrink finishes. paint draws whatever the current fields describe.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class ListMenu {

  private MainCanvas owner = null;

  private Font titleFont;
  private String title;
  private String[] items;
  private int[] itemValues;
  private int[] itemIds;
  private String[] softKeyLabels = new String[2];
  /**
   * 0 is a selectable list with a highlighted, wrapping cursor drawn centred; 1 is a read-only
   * text page that only scrolls and is drawn left-aligned.
   */
  private int listMode;
  private int[] softKeyActions = new int[2];
  private int fireAction;
  private int fireArg;
  /**
   * Argument paired with each softKeyActions entry; for action 0 it is the id of the menu to open
   * after the popup closes.
   */
  private int[] rightArg = new int[2];
  private int scrollOffset;
  private int selectedIndex;
  private int menuId;
  private int wrapWidth;
  /**
   * Holds the last selectedIndex for each menu id, so every menu id used with openMenu must be
   * below 29.
   */
  private int[] savedCursors;
  private int axisOrder;
  /**
   * 0 grows the popup, 1 takes input, 2 shrinks it, 3 runs pendingAction and then opens menu
   * pendingState.
   */
  private int state;

  /**
   * Half sizes of the popup centred at (66, 107); 1 means closed, 58 and 63 mean fully open at 116
   * by 126 pixels.
   */
  private int popupHalfWidth;
  private int popupHalfHeight;
  /**
   * pendingState, pendingAction and pendingArg outlive the shrink animation; pendingAction -1
   * means nothing is run in state 3.
   */
  private int pendingState;
  private int visibleCount;
  private int pendingAction;
  private int pendingArg;

  public ListMenu() {
    savedCursors = new int[29];
    int i = 0;
    while (i < 29) {
      savedCursors[i] = 0;
      i++;
    }
    // axisOrder picks which axis animates first; it flips on every state-3 pass, so successive
    // popups alternate width-first and height-first.
    axisOrder = Config.randomInt(2);
    // Starting in state 3 with pendingState 1 makes the first tick open menu 1 and animate it open
    // from a closed popup.
    state = 3;
    pendingState = 1;
    pendingAction = -1;
    pendingArg = -1;
    // Music slot 0 is loaded here and freed again in release.
    MusicPlayer.load(0);
    MusicPlayer.setRepeat(true);
  }

  public void setOwner(MainCanvas frameCanvas) {
    owner = frameCanvas;
    // wrapWidth is the pixel width for text pages, so setOwner must run before the first tick
    // builds any menu; openMenu also reads owner for menus 2, 4 and 20.
    wrapWidth = 101;
  }

  /**
   * Advances the state machine one step per call, so the animation speed is set by how often tick
   * is called rather than by frameMillis.
   */
  public void tick(long frameMillis) {
    switch (state) {
      case 0:
        if (axisOrder == 0) {
          // Only one axis grows at a time, 20 pixels per tick. Width goes 1, 21, 41, then 61
          // clamped to 58, and height goes 1, 21, 41, 61, then 81 clamped to 63. A full open
          // therefore takes seven ticks.
          if (popupHalfWidth * 2 < 116) {
            popupHalfWidth += 20;
            if (popupHalfWidth * 2 > 116) {
              popupHalfWidth = 58;
            }
          } else if (popupHalfHeight * 2 < 126) {
            popupHalfHeight += 20;
            if (popupHalfHeight * 2 > 126) {
              popupHalfHeight = 63;
            }
          }
        } else if (axisOrder == 1) {
          if (popupHalfHeight * 2 < 126) {
            popupHalfHeight += 20;
            if (popupHalfHeight * 2 > 126) {
              popupHalfHeight = 63;
            }
          } else if (popupHalfWidth * 2 < 116) {
            popupHalfWidth += 20;
            if (popupHalfWidth * 2 > 116) {
              popupHalfWidth = 58;
            }
          }
        }
        // Input is accepted only after both axes reach full size.
        if (popupHalfWidth * 2 >= 116 && popupHalfHeight * 2 >= 126) {
          state = 1;
        }
        break;

      case 1:
        // In a text page bit 8 only scrolls up. In a list it moves the cursor up, scrolling so the
        // cursor stays at least one row below the top line.
        if ((owner.keysPressed & 8) != 0) {
          if (listMode == 1 && scrollOffset > 0) {
            scrollOffset--;
          }
          if (listMode == 0) {
            if (selectedIndex > 0) {
              selectedIndex--;
              if (selectedIndex < scrollOffset + 1 && scrollOffset > 0) {
                scrollOffset--;
              }
            } else if (items != null) {
              // Wrapping from the first row jumps to the last row and scrolls it into view. For
              // example, with 9 items selectedIndex becomes 8 and scrollOffset becomes 2.
              selectedIndex = items.length - 1;
              scrollOffset = items.length - 7;
              if (scrollOffset < 0) {
                scrollOffset = 0;
              }
            }
          }
          // The cursor is stored per menu so reopening this menu restores the row.
          savedCursors[menuId] = selectedIndex;
        }
        if ((owner.keysPressed & 16) != 0) {
          // For pages of 7 lines or fewer, items.length - 7 is zero or negative, so the page never
          // scrolls.
          if (listMode == 1 && scrollOffset < items.length - 7) {
            scrollOffset++;
          }
          if (listMode == 0) {
            if (selectedIndex < items.length - 1) {
              selectedIndex++;
              // Moving down scrolls once the cursor is more than 5 rows below the top line;
              // wrapping from the last row returns to the top.
              if (scrollOffset < items.length - 7 && selectedIndex - scrollOffset > 5) {
                scrollOffset++;
              }
            } else {
              selectedIndex = 0;
              scrollOffset = 0;
            }
          }
          savedCursors[menuId] = selectedIndex;
        }
        // Bit 1 and bit 2 fire the two soft keys; bit 4 fires fireAction, which defaults to soft
        // key 0's action.
        if ((owner.keysPressed & 1) != 0) {
          runAction(softKeyActions[0], rightArg[0]);
        }
        if ((owner.keysPressed & 2) != 0) {
          runAction(softKeyActions[1], rightArg[1]);
        }
        if ((owner.keysPressed & 4) != 0) {
          runAction(fireAction, fireArg);
        }
        break;

      case 2:
        if (axisOrder == 0) {
          // Shrinking uses the opposite axis order to the grow just done, because axisOrder has
          // not flipped yet. Height falls 63, 43, 23, 3, then -17 clamped to 1.
          if (popupHalfHeight > 1) {
            popupHalfHeight -= 20;
            if (popupHalfHeight < 1) {
              popupHalfHeight = 1;
            }
          } else if (popupHalfWidth > 1) {
            popupHalfWidth -= 20;
            if (popupHalfWidth < 1) {
              popupHalfWidth = 1;
            }
          }
        } else if (axisOrder == 1) {
          if (popupHalfWidth > 1) {
            popupHalfWidth -= 20;
            if (popupHalfWidth < 1) {
              popupHalfWidth = 1;
            }
          } else if (popupHalfHeight > 1) {
            popupHalfHeight -= 20;
            if (popupHalfHeight < 1) {
              popupHalfHeight = 1;
            }
          }
        }
        // Once fully closed, the next tick runs state 3.
        if (popupHalfWidth <= 1 && popupHalfHeight <= 1) {
          state = 3;
        }
        break;

      case 3:
        // The pending action runs before the next menu is built, so, for example, setLocale from
        // action 12 takes effect before menu 11 rebuilds its labels. pendingState is only changed
        // by action 0 and a few other actions, so when it is left alone the menu that was showing
        // is opened again.
        if (pendingAction >= 0) {
          runAction(pendingAction, pendingArg);
        }
        if (axisOrder == 0) {
          axisOrder = 1;
        } else {
          axisOrder = 0;
        }
        openMenu(pendingState);
        break;

      default:
        break;
    }
  }

  public void paint(Graphics graphicsContext) {
    // Every menu id is drawn the same way, by drawMenu.
    switch (menuId) {
      default:
        drawMenu(graphicsContext);
        break;
    }
  }

  /**
   * Clears every per-menu field and starts the grow animation from a closed popup. The cursor is
   * restored from savedCursors, but scrollOffset always restarts at 0.
   */
  private void openMenu(int targetMenu) {
    pendingAction = -1;
    pendingArg = -1;
    titleFont = MainCanvas.gameFontSmall;
    title = "";
    items = null;
    itemValues = null;
    itemIds = null;
    softKeyLabels[0] = "";
    softKeyLabels[1] = "";
    softKeyActions[0] = -1;
    softKeyActions[1] = -1;
    fireAction = -1;
    fireArg = -1;
    rightArg[0] = -1;
    rightArg[1] = -1;
    menuId = targetMenu;
    scrollOffset = 0;
    selectedIndex = savedCursors[menuId];
    popupHalfWidth = 1;
    popupHalfHeight = 1;
    state = 0;
    // In list menus soft key 0 runs action 1, which runs itemValues[row] with itemIds[row] as its
    // argument. A row value of 0 therefore closes the popup and opens menu itemIds[row].
    switch (targetMenu) {
      case 1:
        title = StringResources.strings[13];
        items = new String[6];
        items[0] = StringResources.strings[14];
        items[1] = StringResources.strings[15];
        items[2] = StringResources.strings[16];
        items[3] = StringResources.strings[17];
        items[4] = StringResources.strings[18];
        items[5] = StringResources.strings[19];
        itemValues = new int[6];
        itemValues[0] = 0;
        itemValues[1] = 0;
        itemValues[2] = 0;
        itemValues[3] = 0;
        itemValues[4] = 0;
        itemValues[5] = 0;
        itemIds = new int[6];
        itemIds[0] = 2;
        itemIds[1] = 7;
        itemIds[2] = 11;
        itemIds[3] = 13;
        itemIds[4] = 14;
        itemIds[5] = 15;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[19];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        // Soft key 1 opens menu 15, whose soft key 0 runs action 5 and leads to exitGame.
        rightArg[1] = 15;
        listMode = 0;
        break;
      case 2:
        title = StringResources.strings[20];
        items = new String[3];
        items[0] = StringResources.strings[21];
        items[1] = StringResources.strings[22];
        items[2] = StringResources.strings[23];
        // With campaignLevel 0 the first item runs action 21, the progress-reset flow, instead of
        // opening menu 5.
        if (owner.campaignLevel > 0) {
          itemValues = new int[3];
          itemValues[0] = 0;
          itemValues[1] = 0;
          itemValues[2] = 0;
        } else {
          itemValues = new int[3];
          itemValues[0] = 21;
          itemValues[1] = 0;
          itemValues[2] = 0;
        }
        itemIds = new int[3];
        itemIds[0] = 5;
        itemIds[1] = 4;
        itemIds[2] = 20;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 0;
        break;
      case 4:
        title = StringResources.strings[22];
        items = new String[9];
        for (int idx = 0; idx < 9; idx++) {
          if (owner.completedLevels[idx]) {
            items[idx] = owner.menuEntryText[idx];
          } else {
            items[idx] = new StringBuffer()
              .append(StringResources.strings[5])
              .append(StringResources.strings[5])
              .append(StringResources.strings[5])
              .toString();
          }
        }
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        // Action 15 acts on the highlighted row index, which therefore must stay within 0..8 to
        // match completedLevels.
        softKeyActions[0] = 15;
        softKeyActions[1] = 0;
        rightArg[1] = 2;
        listMode = 0;
        break;
      case 5:
        title = StringResources.strings[21];
        items = new String[2];
        items[0] = StringResources.strings[24];
        items[1] = StringResources.strings[25];
        itemValues = new int[2];
        // Row 0 runs action 9, which starts a new game after the popup closes. Row 1 runs action
        // 21, which resets progress. itemIds is null here, so both rows pass -1.
        itemValues[0] = 9;
        itemValues[1] = 21;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        rightArg[1] = 2;
        listMode = 0;
        break;
      case 7:
        title = StringResources.strings[15];
        items = new String[3];
        items[0] = StringResources.strings[21];
        items[1] = StringResources.strings[22];
        items[2] = StringResources.strings[23];
        itemValues = new int[3];
        // All rows run action 23, which closes the popup and then runs action 24 with the row id
        // 0, 1 or 2 to choose the info screen, the end screen or the scores.
        itemValues[0] = 23;
        itemValues[1] = 23;
        itemValues[2] = 23;
        itemIds = new int[3];
        itemIds[0] = 0;
        itemIds[1] = 1;
        itemIds[2] = 2;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 0;
        break;
      case 11:
        title = StringResources.strings[16];
        buildOptions();
        // Rows 0 and 1 toggle sound and vibration in place without closing the popup, and row 2
        // opens menu 12.
        itemValues = new int[3];
        itemValues[0] = 3;
        itemValues[1] = 4;
        itemValues[2] = 0;
        itemIds = new int[3];
        itemIds[0] = -1;
        itemIds[1] = -1;
        itemIds[2] = 12;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 0;
        break;
      case 12:
        title = StringResources.strings[9];
        items = new String[3];
        items[0] = StringResources.strings[10];
        items[1] = StringResources.strings[11];
        items[2] = StringResources.strings[12];
        itemValues = new int[3];
        // Action 11 closes the popup, calls setLocale with the row id and reopens menu 11. Row 0
        // passes 100, which buildOptions labels through its default case.
        itemValues[0] = 11;
        itemValues[1] = 11;
        itemValues[2] = 11;
        itemIds = new int[3];
        itemIds[0] = 100;
        itemIds[1] = 0;
        itemIds[2] = 1;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 1;
        softKeyActions[1] = 0;
        rightArg[1] = 11;
        listMode = 0;
        break;
      case 13:
        title = StringResources.strings[17];
        items = new String[3];
        items[0] = StringResources.strings[54];
        items[1] = StringResources.strings[55];
        items[2] = StringResources.strings[56];
        itemValues = new int[3];
        itemValues[0] = 0;
        itemValues[1] = 0;
        itemValues[2] = 0;
        itemIds = new int[3];
        // Rows open text pages 21 and 22 and submenu 23, and each of those sets rightArg[1] to 13
        // so its back key returns here.
        itemIds[0] = 21;
        itemIds[1] = 22;
        itemIds[2] = 23;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyActions[0] = 1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 0;
        break;
      case 14:
        title = StringResources.strings[18];
        // Text pages hold wrapped lines. TextUtil.wrapText always returns at least one line, so
        // items.length below is defined.
        items = TextUtil.wrapText(MainCanvas.aboutText, MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 1;
        break;
      case 15:
        title = StringResources.strings[19];
        items = TextUtil.wrapText(StringResources.strings[30], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = StringResources.strings[33];
        softKeyLabels[1] = StringResources.strings[34];
        softKeyActions[0] = 5;
        softKeyActions[1] = 0;
        rightArg[1] = 1;
        listMode = 1;
        break;
      case 16:
        title = StringResources.strings[26];
        items = TextUtil.wrapText(StringResources.strings[57], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = StringResources.strings[33];
        softKeyLabels[1] = StringResources.strings[34];
        // Menu 16 is reached through cancel. Each soft key closes the popup, calls enterMenu with
        // true or false, and then reopens menu 1.
        softKeyActions[0] = 17;
        softKeyActions[1] = 18;
        listMode = 1;
        break;
      case 20:
        title = StringResources.strings[45];
        items = new String[3];
        items[0] = StringResources.strings[85];
        items[1] = StringResources.strings[86];
        items[2] = StringResources.strings[87];
        // Locked missions show a placeholder. Action 13 uses the highlighted row as the mission
        // index, so the row order must match unlockedMissions.
        for (int chIdx = 0; chIdx < 3; chIdx++) {
          if (!owner.unlockedMissions[chIdx]) {
            items[chIdx] = new StringBuffer()
              .append(StringResources.strings[5])
              .append(StringResources.strings[5])
              .append(StringResources.strings[5])
              .toString();
          }
        }
        softKeyLabels[0] = StringResources.strings[31];
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[0] = 13;
        softKeyActions[1] = 0;
        rightArg[1] = 2;
        listMode = 0;
        break;
      case 21:
        title = StringResources.strings[54];
        items = TextUtil.wrapText(StringResources.strings[159], MainCanvas.gameFontSmall, wrapWidth);
        // runAction has no case for -1, so on this page soft key 0 and the fire key, which copies
        // it, do nothing.
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 13;
        listMode = 1;
        break;
      case 22:
        title = StringResources.strings[55];
        items = TextUtil.wrapText(StringResources.strings[160], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 13;
        listMode = 1;
        break;
      case 23:
        title = StringResources.strings[56];
        items = new String[3];
        items[0] = StringResources.strings[21];
        items[1] = StringResources.strings[22];
        items[2] = StringResources.strings[23];
        itemValues = new int[3];
        itemValues[0] = 0;
        itemValues[1] = 0;
        itemValues[2] = 0;
        itemIds = new int[3];
        itemIds[0] = 24;
        itemIds[1] = 25;
        itemIds[2] = 26;
        softKeyLabels[0] = StringResources.strings[31];
        softKeyActions[0] = 1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 13;
        listMode = 0;
        break;
      case 24:
        title = StringResources.strings[21];
        items = TextUtil.wrapText(StringResources.strings[161], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 23;
        listMode = 1;
        break;
      case 25:
        title = StringResources.strings[22];
        items = TextUtil.wrapText(StringResources.strings[162], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 23;
        listMode = 1;
        break;
      case 26:
        title = StringResources.strings[23];
        items = TextUtil.wrapText(StringResources.strings[163], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 23;
        listMode = 1;
        break;
      case 27:
        title = StringResources.strings[58];
        items = TextUtil.wrapText(StringResources.strings[60], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        // Menus 27 and 28 are opened by actions 13 and 15 for locked entries, and their back keys
        // return to menus 20 and 4 respectively.
        rightArg[1] = 20;
        listMode = 1;
        break;
      case 28:
        title = StringResources.strings[59];
        items = TextUtil.wrapText(StringResources.strings[61], MainCanvas.gameFontSmall, wrapWidth);
        softKeyLabels[0] = "";
        softKeyActions[0] = -1;
        softKeyLabels[1] = StringResources.strings[32];
        softKeyActions[1] = 0;
        rightArg[1] = 4;
        listMode = 1;
        break;
      default:
        break;
    }
    // Every case handled above sets items. The cap of 7 matches the number of rows drawMenu shows.
    visibleCount = items.length;
    if (visibleCount > 7) {
      visibleCount = 7;
    }
    // openMenu reset fireAction to -1, so this always copies soft key 0 into the centre key.
    if (fireAction == -1) {
      fireAction = softKeyActions[0];
      fireArg = rightArg[0];
    }
  }

  /**
   * Rebuilds only items, in the order sound, vibration, locale, which matches menu 11's itemValues
   * 3, 4, 0. It is called again after each toggle so the labels follow the owner's current
   * settings.
   */
  private void buildOptions() {
    String soundPrefix = new StringBuffer()
      .append(StringResources.strings[26])
      .append(StringResources.strings[1])
      .append(StringResources.strings[4])
      .toString();
    String vibrationPrefix = new StringBuffer()
      .append(StringResources.strings[27])
      .append(StringResources.strings[1])
      .append(StringResources.strings[4])
      .toString();
    String localePrefix = new StringBuffer()
      .append(StringResources.strings[9])
      .append(StringResources.strings[1])
      .append(StringResources.strings[4])
      .toString();
    String onText = new StringBuffer()
      .append(StringResources.strings[2])
      .append(StringResources.strings[28])
      .append(StringResources.strings[3])
      .toString();
    String offText = new StringBuffer()
      .append(StringResources.strings[2])
      .append(StringResources.strings[29])
      .append(StringResources.strings[3])
      .toString();
    String soundLabel;
    if (owner.isMusicOn) {
      soundLabel = new StringBuffer().append(soundPrefix).append(onText).toString();
    } else {
      soundLabel = new StringBuffer().append(soundPrefix).append(offText).toString();
    }
    String vibrationLabel;
    if (owner.isVibrationOn) {
      vibrationLabel = new StringBuffer().append(vibrationPrefix).append(onText).toString();
    } else {
      vibrationLabel = new StringBuffer().append(vibrationPrefix).append(offText).toString();
    }
    String localeLabel;
    // Locale 0 uses the same name string as menu 12's second row, locale 1 the third row's, and
    // any other value the first row's.
    switch (owner.getLocale()) {
      case 0:
        localeLabel = new StringBuffer()
          .append(localePrefix)
          .append(StringResources.strings[2])
          .append(StringResources.strings[11])
          .append(StringResources.strings[3])
          .toString();
        break;
      case 1:
        localeLabel = new StringBuffer()
          .append(localePrefix)
          .append(StringResources.strings[2])
          .append(StringResources.strings[12])
          .append(StringResources.strings[3])
          .toString();
        break;
      default:
        localeLabel = new StringBuffer()
          .append(localePrefix)
          .append(StringResources.strings[2])
          .append(StringResources.strings[10])
          .append(StringResources.strings[3])
          .toString();
        break;
    }
    items = new String[3];
    items[0] = soundLabel;
    items[1] = vibrationLabel;
    items[2] = localeLabel;
  }

  /**
   * Some actions act at once. Others only set state 2 and fill the pending fields, and tick
   * carries them out after the shrink. Actions 6, 10, 12, 14, 16, 19, 20, 22 and 24 are reached
   * only as pendingAction.
   */
  private void runAction(int action, int arg) {
    switch (action) {
      case 0:
        state = 2;
        pendingState = arg;
        break;
      case 1:
        // Needs itemValues to be set and selectedIndex to be within it. Menus with no itemValues
        // therefore map soft key 0 to other actions.
        int rowAction = itemValues[selectedIndex];
        int rowArg = -1;
        if (itemIds != null) {
          rowArg = itemIds[selectedIndex];
        }
        runAction(rowAction, rowArg);
        break;
      // Toggles take effect immediately and leave the popup open, so buildOptions must refresh the
      // row text.
      case 3:
        if (owner.isMusicOn) {
          owner.disableSound();
        } else {
          owner.enableSound();
        }
        buildOptions();
        break;
      case 4:
        if (owner.isVibrationOn) {
          owner.disableVibration();
        } else {
          owner.enableVibration();
        }
        buildOptions();
        break;
      case 5:
        state = 2;
        // Leaving pendingState unchanged means the exit happens from state 3 after the shrink.
        pendingAction = 6;
        break;
      case 6:
        owner.exitGame();
        break;
      case 9:
        pendingAction = 10;
        state = 2;
        break;
      case 10:
        owner.startNewGame();
        break;
      case 11:
        state = 2;
        pendingState = 11;
        pendingAction = 12;
        pendingArg = arg;
        break;
      case 12:
        owner.setLocale(arg);
        break;
      case 13:
        // selectedIndex must stay within 0 to 2 here to match unlockedMissions and menu 20's three
        // rows.
        if (owner.unlockedMissions[selectedIndex]) {
          state = 2;
          pendingAction = 14;
          pendingArg = selectedIndex;
        } else {
          pendingState = 27;
          state = 2;
        }
        break;
      case 14:
        owner.startChallenge(arg);
        break;
      case 15:
        if (owner.completedLevels[selectedIndex]) {
          state = 2;
          pendingAction = 16;
          pendingArg = selectedIndex;
        } else {
          state = 2;
          pendingState = 28;
        }
        break;
      case 16:
        owner.startMission(arg);
        break;
      case 17:
        // Both choices reopen menu 1 after enterMenu runs in state 3.
        state = 2;
        pendingState = 1;
        pendingAction = 19;
        break;
      case 18:
        state = 2;
        pendingState = 1;
        pendingAction = 20;
        break;
      case 19:
        owner.enterMenu(true);
        break;
      case 20:
        owner.enterMenu(false);
        break;
      case 21:
        state = 2;
        pendingAction = 22;
        break;
      case 22:
        owner.resetProgress();
        break;
      case 23:
        state = 2;
        pendingAction = 24;
        pendingArg = arg;
        break;
      case 24:
        switch (arg) {
          case 0:
            owner.enterInfoScreen();
            break;
          case 1:
            owner.showEndScreen();
            break;
          case 2:
            owner.enterScores();
            break;
        }
        break;
    }
  }

  private void drawMenu(Graphics graphicsContext) {
    // The splash image fills the whole 132 by 176 screen first; the clip is then narrowed to the
    // popup rectangle, so the icon image shows only inside it as it grows.
    graphicsContext.setClip(0, 0, 132, 176);
    graphicsContext.drawImage(owner.gameSplashImage, 0, 0, 20);
    graphicsContext.setClip(66 - popupHalfWidth, 107 - popupHalfHeight, popupHalfWidth * 2, popupHalfHeight * 2);
    graphicsContext.drawImage(owner.gameIcon, 0, 0, 20);
    if (title != null && title != "") {
      // The title is drawn in 0xAAAAFF at anchor 17 (HCENTER | TOP), centred at x 66.
      graphicsContext.setColor(11184895);
      graphicsContext.setFont(MainCanvas.gameFontSmall);
      graphicsContext.drawString(title, 66, 46, 17);
    }
    int lineHeight;
    if (items != null) {
      graphicsContext.setFont(titleFont);
      graphicsContext.setColor(16777215);
      lineHeight = titleFont.getHeight() + 1;
      // The first row starts 6 pixels below the title line. The selected row is drawn in red
      // (0xFF0000) and other rows in white.
      int drawY = 46 + lineHeight + 2 + 4;
      for (int idx = scrollOffset; idx < items.length; idx++) {
        // After 7 rows, setting idx to items.length ends the loop.
        if (idx - scrollOffset < 7) {
          if (items[idx] != null && items[idx] != "") {
            if (listMode == 0) {
              if (idx == selectedIndex) {
                graphicsContext.setColor(16711680);
              } else {
                graphicsContext.setColor(16777215);
              }
              graphicsContext.drawString(items[idx], 66, drawY, 17);
            } else if (listMode == 1) {
              graphicsContext.drawString(items[idx], 12, drawY, 20);
            } else {
              graphicsContext.drawString(items[idx], 66, drawY, 17);
            }
          }
          drawY += lineHeight;
        } else {
          idx = items.length;
        }
      }
      if (items.length > 7) {
        // The scroll bar uses 10-bit fixed point. With lineHeight 13 the track is (91 - 8) << 10 =
        // 84992. For 14 items pxPerDelta is (84992 - 2048) / 14 = 5924, so the thumb is 7 * 5924
        // >> 10 = 40 pixels tall, and at scrollOffset 7 it starts 40 pixels down.
        int scrollBarHeight = 7 * lineHeight - 8 << 10;
        int effectiveCount = items.length < 7 ? 7 : items.length;
        int pxPerDelta = (scrollBarHeight - 2048) / effectiveCount;
        int viewHeight = 7 * pxPerDelta >> 10;
        int viewTop = scrollOffset * pxPerDelta >> 10;
        int barTop = 46 + lineHeight + 2;
        graphicsContext.setColor(16711680);
        graphicsContext.drawRect(115, barTop + 4, 6, scrollBarHeight >> 10);
        graphicsContext.fillRect(117, barTop + 4 + 2 + viewTop, 3, viewHeight);
      }
    }
    graphicsContext.setColor(16711680);
    // The border is one pixel inside the popup clip so that its right and bottom edges stay
    // visible.
    graphicsContext.drawRect(66 - popupHalfWidth, 107 - popupHalfHeight, popupHalfWidth * 2 - 1, popupHalfHeight * 2 - 1);
    graphicsContext.setColor(16777215);
    graphicsContext.setFont(MainCanvas.gameFontMenu);
    if (softKeyLabels[0] != null && softKeyLabels[0] != "") {
      // Anchors 36 (BOTTOM | LEFT) and 40 (BOTTOM | RIGHT) pin the two soft-key labels to the
      // bottom corners.
      graphicsContext.drawString(softKeyLabels[0], 10, 168, 36);
    }
    if (softKeyLabels[1] != null && softKeyLabels[1] != "") {
      graphicsContext.drawString(softKeyLabels[1], 122, 168, 40);
    }
  }

  /**
   * Skips the shrink animation and drops any pending action, so the next tick opens menu 16
   * straight away.
   */
  public void cancel() {
    pendingAction = -1;
    state = 3;
    pendingState = 16;
  }

  /**
   * drawMenu draws both images, so release should only be called once this menu is no longer
   * painted.
   */
  public void release() {
    MusicPlayer.clean(0);
    owner.gameSplashImage = null;
    owner.gameIcon = null;
  }
}
