import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the game's placeholder resources into src/main/resources: blank art (frames of one plain
 * colour), MIDI files without notes, and the .lng files built from src/main/lang/*.txt (one string
 * a line, in index order, "\n" for a line break). Run from the repository root:
 * java tools/Resources.java
 */
public class Resources {
    /**
     * The path is relative, so the tool must run from the repository root.
     */
    static final String OUT = "src/main/resources/";

    public static void main(String[] args) throws IOException {
        // Per file, its parts in the order the code reads them: { frames, width, height, colour }.
        art("stab", new int[][] {{1, 132, 176, 0x2F4F2F}});
        art("ui", new int[][] {{1, 132, 12, 0x404860}, {2, 8, 3, 0xE0C0A0}, {1, 50, 50, 0x283040},
                {1, 6, 150, 0x404860}, {4, 12, 8, 0xC09070}, {1, 4, 4, 0x808080}, {1, 4, 4, 0xFF4040},
                {1, 6, 150, 0x404860}, {1, 8, 8, 0xFF4040}, {1, 8, 8, 0xFFFF40}, {1, 132, 14, 0x404860}});
        art("awards", new int[][] {{3, 32, 32, 0xD0A020}, {4, 32, 32, 0x8090A0}});
        art("ammo", new int[][] {{7, 4, 6, 0xFF8020}, {1, 3, 8, 0xFFFF60}, {10, 4, 6, 0xFF8020}});
        art("player", new int[][] {{4, 30, 30, 0x3C7040}, {4, 24, 8, 0x202020}, {1, 11, 5, 0x90B090},
                {1, 5, 9, 0x90B090}});
        art("enemies", new int[][] {{1, 18, 12, 0xA04040}, {1, 16, 14, 0xA06040}, {1, 20, 12, 0x8040A0},
                {2, 18, 14, 0x606060}, {3, 24, 12, 0x4060A0}, {1, 16, 12, 0xC03030}, {1, 14, 14, 0xD0D0D0},
                {3, 48, 18, 0x705030}, {3, 44, 16, 0x507030}, {3, 48, 16, 0x306070}, {3, 26, 14, 0x303070},
                {1, 16, 12, 0x902060}, {1, 14, 10, 0xE04080}, {1, 8, 8, 0x000000}});
        art("blows", new int[][] {{1, 4, 4, 0xFF6000}, {1, 24, 22, 0xFF6000}, {1, 54, 58, 0xFF6000},
                {1, 48, 50, 0xFF6000}, {1, 48, 48, 0xFF6000}, {1, 54, 48, 0xFF6000}, {1, 42, 48, 0xFF6000},
                {1, 4, 4, 0xC08040}, {1, 48, 22, 0xC08040}, {1, 36, 36, 0xC08040}, {1, 40, 28, 0xC08040},
                {1, 28, 34, 0xC08040}, {1, 44, 38, 0xC08040}, {1, 4, 4, 0xFFE040}, {1, 24, 26, 0xFFE040},
                {1, 36, 40, 0xFFE040}, {1, 44, 42, 0xFFE040}, {1, 30, 42, 0xFFE040}, {1, 44, 42, 0xFFE040}});
        art("bonus", new int[][] {{2, 10, 10, 0x40FF40}, {2, 10, 10, 0x40C0FF}, {2, 10, 10, 0xFFFFFF},
                {2, 10, 10, 0xFF40FF}});
        art("warforoil", new int[][] {{1, 40, 24, 0x604020}});
        art("kingtank", new int[][] {{1, 80, 79, 0x404020}});
        art("democracy", new int[][] {{1, 50, 62, 0x8080C0}, {1, 68, 63, 0x8080C0}, {1, 84, 68, 0x8080C0},
                {1, 86, 85, 0x8080C0}, {1, 96, 112, 0x8080C0}, {1, 112, 125, 0x8080C0}, {1, 106, 132, 0x8080C0}});
        String[] music = {"menu", "border", "nsk", "ukraine", "boss", "loose", "award", "rank"};
        for (int i = 0; i < music.length; ++i) {
            midi(music[i]);
        }
        lng("en");
        lng("ru");
    }

    /**
     * The format PngSpriteLoader reads: colour count - 1, the palette, the frame count, each
     * frame's byte size, then per frame its width, a transparency flag and one byte a pixel.
     */
    static void art(String name, int[][] parts) throws IOException {
        List<int[]> frames = new ArrayList<>();
        List<Integer> palette = new ArrayList<>();
        for (int[] part : parts) {
            // The palette holds one entry per distinct colour, in order of first use. Parts that
            // share a colour share an index; for example, 0x404860 is index 0 for three ui parts.
            if (!palette.contains(part[3])) {
                palette.add(part[3]);
            }
            for (int i = 0; i < part[0]; ++i) {
                frames.add(new int[] {part[1], part[2], palette.indexOf(part[3])});
            }
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Storing count - 1 in one byte allows 1 to 256 colours.
        out.writeByte(palette.size() - 1);
        for (int rgb : palette) {
            // writeByte keeps the low 8 bits, so the shifts give red, green and blue: 0x3C7040
            // writes 0x3C, 0x70, 0x40.
            out.writeByte(rgb >> 16);
            out.writeByte(rgb >> 8);
            out.writeByte(rgb);
        }
        out.writeInt(frames.size());
        for (int[] frame : frames) {
            // A frame is a width int, a flag byte and one byte per pixel, so a 30x30 frame takes 4
            // + 1 + 900 = 905 bytes.
            out.writeInt(4 + 1 + frame[0] * frame[1]);
        }
        for (int[] frame : frames) {
            // Height is not written; it follows from the byte size, e.g. (905 - 5) / 30 = 30.
            out.writeInt(frame[0]);
            out.writeByte(0);
            for (int i = 0; i < frame[0] * frame[1]; ++i) {
                // Every pixel gets the part's palette index, so each frame is a single colour.
                out.writeByte(frame[2]);
            }
        }
        Files.write(Paths.get(OUT + name + ".dat"), bytes.toByteArray());
    }

    /**
     * A one-track MIDI file with a tempo and no notes, three seconds long.
     */
    static void midi(String name) throws IOException {
        // The track length, 12, must equal the number of bytes that follow it.
        byte[] file = {'M', 'T', 'h', 'd', 0, 0, 0, 6, 0, 0, 0, 1, 0, 96,
                'M', 'T', 'r', 'k', 0, 0, 0, 12,
                0, (byte) 0xFF, 0x51, 3, 0x07, (byte) 0xA1, 0x20,
                (byte) 0x84, 0x40, (byte) 0xFF, 0x2F, 0};
        Files.write(Paths.get(OUT + "music/" + name + ".mid"), file);
    }

    /**
     * The format StringResources reads: all strings joined, then a string of their lengths.
     */
    static void lng(String language) throws IOException {
        // Each line is one string, in index order. A file with the wrong count is refused when
        // loaded.
        List<String> lines = Files.readAllLines(Paths.get("src/main/lang/" + language + ".txt"), StandardCharsets.UTF_8);
        StringBuilder joined = new StringBuilder();
        StringBuilder lengths = new StringBuilder();
        for (String line : lines) {
            // The two characters backslash and n become a real line break, so one text line can
            // hold a multi-line string.
            String text = line.replace("\\n", "\n");
            joined.append(text);
            // Each length is stored as one char counting UTF-16 units after unescaping, which lets
            // the reader cut the joined text apart. No single string may exceed 65535 chars.
            lengths.append((char) text.length());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // writeUTF throws UTFDataFormatException when the encoded text exceeds 65535 bytes, so all
        // of a language's strings together must fit within that.
        out.writeUTF(joined.toString());
        out.writeUTF(lengths.toString());
        Files.write(Paths.get(OUT + "lang/" + language + ".lng"), bytes.toByteArray());
    }
}
