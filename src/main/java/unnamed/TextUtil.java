/*
 * Breaks text into lines that fit a pixel width for a given font. splitLines first cuts the text
 * at each '\n'. wrapText then fills each line by measuring candidate segments, starting from a
 * character-count guess given by charsFitting. Each segment is widened or narrowed to fit and then
 * cut back to the last space. Empty source lines are kept as empty entries.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Font;

public class TextUtil {

  private TextUtil() {
  }

  public static String[] wrapText(String text, Font font, int maxWidth) {
    String[] result = null;
    // i is only a starting guess. It carries over from one segment to the next and from one line
    // to the next, and is corrected by measuring below.
    int i = charsFitting(font, maxWidth);
    String[] lines = splitLines(text);
    Vector parts = new Vector();
    for (int lineIndex = 0; lineIndex < lines.length; lineIndex++) {
      String currentLine = lines[lineIndex];
      int start = 0;
      int end = currentLine.length();
      boolean done = false;
      if (end > 0) {
        done = false;
      } else {
        parts.addElement("");
        done = true;
      }
      while (!done) {
        if (start < end) {
          String seg;
          if (start + i > end) {
            i = end - start;
          }
          seg = currentLine.substring(start, start + i);

          // The segment grows until it is nearly maxWidth wide, then shrinks until it is narrower
          // than maxWidth.
          while (font.stringWidth(seg) < maxWidth - 1 && start + i < end) {
            i++;
            seg = currentLine.substring(start, start + i);
          }
          while (font.stringWidth(seg) >= maxWidth) {
            i--;
            seg = currentLine.substring(start, start + i);
          }
          if (start + i < end) {
            // If the next character is a space, the break falls there and the space is dropped.
            // Otherwise the segment is cut back to its last space.
            if (currentLine.charAt(start + i) == ' ') {
              start = start + i + 1;
            } else {
              int lastSpace = seg.lastIndexOf(' ');
              // A segment with no usable space holds one word wider than maxWidth. That word is
              // kept whole up to the next space or the end of the line, so such lines can be wider
              // than maxWidth.
              if (lastSpace < 1) {
                int space = currentLine.indexOf(' ', start + i);
                if (space == -1) {
                  seg = currentLine.substring(start, end);
                  done = true;
                } else {
                  seg = currentLine.substring(start, space);
                  start = space + 1;
                }
              } else {
                seg = currentLine.substring(start, start + lastSpace);
                start = start + lastSpace + 1;
              }
            }
          } else {
            done = true;
          }
          parts.addElement(seg);
        } else {
          done = true;
        }
      }
    }
    int count = parts.size();
    if (count > 0) {
      result = new String[count];
      for (int idx = 0; idx < count; idx++) {
        result[idx] = (String) parts.elementAt(idx);
      }
    }
    return result;
  }

  /**
   * Returns the length of the longest run of 'a' characters narrower than maxWidth, or 1 if "aa"
   * is already too wide.
   */
  private static int charsFitting(Font font, int maxWidth) {
    int count = 2;
    String probe = "aa";
    while (font.stringWidth(probe) < maxWidth) {
      count++;
      probe = new StringBuffer().append(probe).append('a').toString();
    }
    count--;
    return count;
  }

  /**
   * The text after the last newline is always added, so "a\n" gives "a" and "", and text with no
   * newline gives one line.
   */
  private static String[] splitLines(String text) {
    Vector parts = new Vector();
    int start = 0;
    int newline = text.indexOf('\n');
    while (newline >= 0) {
      String line = text.substring(start, newline);
      if (line == null) {
        line = "";
      }
      parts.addElement(line);
      start = newline + 1;
      newline = text.indexOf('\n', start);
    }
    parts.addElement(text.substring(start, text.length()));
    int count = parts.size();
    String[] result = new String[count];
    for (int idx = 0; idx < count; idx++) {
      result[idx] = (String) parts.elementAt(idx);
    }
    return result;
  }
}
