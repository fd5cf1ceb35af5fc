/*
 * Reads a packed sprite resource frame by frame and turns each frame into a platform Image by
 * writing a complete palette PNG into a byte array and decoding it. Calls must follow open, then
 * nextFrame for each frame, then any number of buildImage calls for that frame, and finally close.
 * All state is static, so only one pack can be open at a time. The pack holds a shared palette, a
 * frame count and per-frame sizes, then each frame's width, transparency flag and raw index rows;
 * image data is stored uncompressed, with CRC and Adler checksums computed here.
 */
package unnamed;

import java.io.InputStream;

import javax.microedition.lcdui.Image;

public class PngSpriteLoader {
    /**
     * 0 when closed, 1 while a pack is open.
     */
    private static int state = 0;
    private static int mode = 0;
    /**
     * Built on open and dropped on close, so buildImage needs the pack to be open for its
     * checksums.
     */
    private static int[] crcTable = null;
    private static InputStream input = null;
    private static byte[] palette = null;
    private static int[] frameSizes = null;
    private static int frameIndex = -1;
    private static int frameWidth = 0;
    private static int frameHeight = 0;
    private static boolean transparent = false;
    private static byte[][] pixels = null;
    private static byte[] readBuffer = null;

    private PngSpriteLoader() {
    }

    /**
     * Returns the frame count, or -1 if a pack is already open, mode is not 0, the resource is
     * missing, or reading the header throws (the pack is then closed). Header layout: one byte
     * holding colour count minus one, three bytes per colour, a big-endian frame count, then one
     * big-endian size per frame.
     */
    public static int open(String resourcePath, int mode) {
        int frameCount = 0;
        if (state != 0) {
            return -1;
        }
        if (mode != 0) {
            return -1;
        }
        PngSpriteLoader.mode = mode;
        input = resourcePath.getClass().getResourceAsStream(resourcePath);
        if (input == null) {
            return -1;
        }
        state = 1;
        crcTable = new int[256];
        initCrcTable();
        readBuffer = new byte[4];
        try {
            input.read(readBuffer, 0, 1);
            // A stored 0 means one colour, so up to 256 colours fit in the byte.
            int colorCount = readUnsigned8(readBuffer, 0) + 1;
            palette = new byte[colorCount * 3];
            input.read(palette, 0, palette.length);
            input.read(readBuffer, 0, 4);
            frameCount = readInt32(readBuffer, 0);
            frameSizes = new int[frameCount];
            int f = 0;
            for (f = 0; f < frameSizes.length; f++) {
                input.read(readBuffer, 0, 4);
                frameSizes[f] = readInt32(readBuffer, 0);
            }
        } catch (Exception e) {
            close();
            return -1;
        }
        switch (PngSpriteLoader.mode) {
            case 0:
            default:
                // Starts at -1 so the first nextFrame moves to frame 0.
                frameIndex = -1;
                System.gc();
                return frameCount;
        }
    }

    /**
     * Returns false when no pack is open, all frames were read, or a read throws. The height comes
     * from the frame's size less its 4-byte width and 1-byte flag; e.g. size 85 and width 8 give
     * (85 - 5) / 8 = 10 rows.
     */
    public static boolean nextFrame() {
        if (state != 1) {
            return false;
        }
        frameIndex++;
        if (frameIndex >= frameSizes.length) {
            return false;
        }
        try {
            input.read(readBuffer, 0, 4);
            frameWidth = readInt32(readBuffer, 0);
            frameHeight = (frameSizes[frameIndex] - 4 - 1) / frameWidth;
            input.read(readBuffer, 0, 1);
            // Only a stored 1 marks the frame transparent.
            transparent = readUnsigned8(readBuffer, 0) == 1;
            pixels = new byte[frameHeight][frameWidth];
            for (int y = 0; y < frameHeight; y++) {
                input.read(pixels[y], 0, frameWidth);
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Builds an indexed PNG of the current frame in memory; flags select mirroring, a quarter turn and palette tints
    public static Image buildImage(int flags) {
        Image result;
        int frameW = frameWidth;
        int frameH = frameHeight;
        // Flag 16 is a quarter turn, so the output swaps the frame's width and height.
        if ((flags & 16) != 0) {
            frameW = frameHeight;
            frameH = frameWidth;
        }
        byte[] stream = null;
        int pngLen = 0;
        int len = 0;
        // Exact PNG size: 8 signature bytes, a 25-byte header chunk, the palette chunk (8 +
        // palette + 4), an optional 13-byte transparency chunk, the data chunk (15 header bytes, a
        // filter byte per row plus the pixels, then 4 checksum and 4 CRC bytes), and a 12-byte
        // closing chunk. E.g. a 10 by 5 frame with 16 colours and transparency needs 8 + 25 + 60 +
        // 13 + 78 + 12 = 196 bytes.
        pngLen += 8;
        pngLen += 25;
        pngLen += 8 + palette.length + 4;
        if (transparent) {
            pngLen += 13;
        }
        pngLen += 15 + (frameW + 1) * frameH + 4 + 4;
        pngLen += 12;
        stream = new byte[pngLen];
        len = 0;
        writeInt32(stream, len, -1991225785);
        len += 4;
        writeInt32(stream, len, 218765834);
        len += 4;
        writeInt32(stream, len, 13);
        len += 4;
        writeInt32(stream, len, 1229472850);
        len += 4;
        writeInt32(stream, len, frameW);
        len += 4;
        writeInt32(stream, len, frameH);
        len += 4;
        // Bit depth 8 and colour type 3 (palette indices), then zero compression, filter and
        // interlace methods.
        writeU8(stream, len, 8);
        len += 1;
        writeU8(stream, len, 3);
        len += 1;
        writeU8(stream, len, 0);
        len += 1;
        writeU8(stream, len, 0);
        len += 1;
        writeU8(stream, len, 0);
        len += 1;
        // Each chunk CRC covers its 4-byte type and data but not its length, hence the offsets
        // counted back from len.
        writeInt32(stream, len, crc(stream, len - 17, 17));
        len += 4;
        writeInt32(stream, len, palette.length);
        len += 4;
        writeInt32(stream, len, 1347179589);
        len += 4;
        // Palette tints, first match wins: 8 greys each colour by averaging its channels, 128
        // reddens it (red gains a third of green and blue, capped at 255, while green and blue
        // lose a third), 1024 greys and darkens by a third, 2048 darkens all channels by a third,
        // and otherwise the palette is copied. E.g. (90, 60, 30) with 128 becomes (120, 40, 20).
        if ((flags & 8) != 0) {
            for (int x = 0; x < palette.length / 3; x++) {
                int value = (readUnsigned8(palette, (x * 3) + 0) + readUnsigned8(palette, (x * 3) + 1) + readUnsigned8(palette, (x * 3) + 2)) / 3;
                writeU8(stream, len, value);
                len += 1;
                writeU8(stream, len, value);
                len += 1;
                writeU8(stream, len, value);
                len += 1;
            }
        } else if ((flags & 128) != 0) {
            for (int x = 0; x < palette.length / 3; x++) {
                int r = readUnsigned8(palette, (x * 3) + 0);
                int g = readUnsigned8(palette, (x * 3) + 1);
                int b = readUnsigned8(palette, (x * 3) + 2);
                r += g / 3 + b / 3;
                if (r > 255) {
                    r = 255;
                }
                g -= g / 3;
                b -= b / 3;
                writeU8(stream, len, r);
                len += 1;
                writeU8(stream, len, g);
                len += 1;
                writeU8(stream, len, b);
                len += 1;
            }
        } else if ((flags & 1024) != 0) {
            for (int x = 0; x < palette.length / 3; x++) {
                int value = (readUnsigned8(palette, (x * 3) + 0) + readUnsigned8(palette, (x * 3) + 1) + readUnsigned8(palette, (x * 3) + 2)) / 3;
                value -= value / 3;
                writeU8(stream, len, value);
                len += 1;
                writeU8(stream, len, value);
                len += 1;
                writeU8(stream, len, value);
                len += 1;
            }
        } else if ((flags & 2048) != 0) {
            for (int x = 0; x < palette.length / 3; x++) {
                int r = readUnsigned8(palette, (x * 3) + 0);
                int g = readUnsigned8(palette, (x * 3) + 1);
                int b = readUnsigned8(palette, (x * 3) + 2);
                r -= r / 3;
                g -= g / 3;
                b -= b / 3;
                writeU8(stream, len, r);
                len += 1;
                writeU8(stream, len, g);
                len += 1;
                writeU8(stream, len, b);
                len += 1;
            }
        } else {
            System.arraycopy(palette, 0, stream, len, palette.length);
            len += palette.length;
        }
        writeInt32(stream, len, crc(stream, len - palette.length - 4, palette.length + 4));
        len += 4;
        // One alpha byte of 0 makes palette index 0 fully transparent and leaves the other entries
        // opaque.
        if (transparent) {
            writeInt32(stream, len, 1);
            len += 4;
            writeInt32(stream, len, 1951551059);
            len += 4;
            writeU8(stream, len, 0);
            len += 1;
            writeInt32(stream, len, crc(stream, len - 1 - 4, 1 + 4));
            len += 4;
        }
        // Chunk length: 7 bytes of stream and block headers (3 prefix bytes, then a 2-byte length
        // and its 2-byte complement), the rows with their filter bytes, and the 4-byte Adler
        // checksum.
        writeInt32(stream, len, 2 + 5 + (frameW + 1) * frameH + 4);
        len += 4;
        writeInt32(stream, len, 1229209940);
        len += 4;
        writeU24(stream, len, 7904257);
        len += 3;
        // The data is one uncompressed block whose length field is little-endian, so the bytes are
        // swapped before the big-endian write; e.g. 300 (0x012C) is written as 0x2C then 0x01. The
        // field holds only 16 bits, so (frameW + 1) * frameH must not exceed 65535.
        writeU16(stream, len, ((((frameW + 1) * frameH) << 8) | ((((frameW + 1) * frameH) >> 8) & 255)) & 65535);
        len += 2;
        writeU16(stream, len, ~(((((frameW + 1) * frameH) << 8) | ((((frameW + 1) * frameH) >> 8) & 255)) & 65535));
        len += 2;
        for (int y = 0; y < frameH; y++) {
            // Filter type 0 on each row leaves the pixel bytes as they are.
            writeU8(stream, len, 0);
            len += 1;
            for (int x = 0; x < frameW; x++) {
                // ax is the source row and ay the source column; flag 2 mirrors left to right,
                // flag 4 flips top to bottom, and flag 16 then turns the frame. E.g. for a 3-wide,
                // 2-tall frame with flag 16, output row 0, column 0 reads source row 1, column 0.
                int ax = y;
                int ay = x;
                if ((flags & 2) != 0) {
                    ay = frameW - ay - 1;
                }
                if ((flags & 4) != 0) {
                    ax = frameH - ax - 1;
                }
                if ((flags & 16) != 0) {
                    int z = ay;
                    ay = ax;
                    ax = frameW - 1 - z;
                }
                writeU8(stream, len, pixels[ax][ay]);
                len += 1;
            }
        }
        // The Adler checksum covers only the row bytes; the chunk CRC then covers the type, the 7
        // header bytes, the rows and that checksum.
        writeInt32(stream, len, adler32(stream, len - (frameW + 1) * frameH, (frameW + 1) * frameH));
        len += 4;
        writeInt32(stream, len, crc(stream, len - 4 - (frameW + 1) * frameH - 2 - 2 - 3 - 4, 4 + (frameW + 1) * frameH + 11));
        len += 4;
        // Empty closing chunk: zero length, its type, and a fixed CRC.
        writeInt32(stream, len, 0);
        len += 4;
        writeInt32(stream, len, 1229278788);
        len += 4;
        writeInt32(stream, len, -1371381630);
        len += 4;
        result = Image.createImage(stream, 0, stream.length);
        return result;
    }

    /**
     * Can be called in any state: the stream is closed only while a pack is open, and every buffer
     * is dropped so another pack can be opened.
     */
    public static void close() {
        if (state == 1) {
            if (mode == 0) {
                try {
                    input.close();
                } catch (Exception exception) {
                }
            }
        }
        readBuffer = null;
        input = null;
        palette = null;
        frameSizes = null;
        crcTable = null;
        pixels = null;
        System.gc();
        state = 0;
    }

    // Unsigned right shifts are done with signed shifts and a sign-bit fix-up
    private static void initCrcTable() {
        // Fills the 256-entry table for crcUpdate; each entry is its index put through eight shift
        // steps, xoring the constant whenever the low bit was set.
        for (int n = 0; n < 256; n++) {
            int c2 = n;
            for (int k = 0; k < 8; k++) {
                if ((c2 & 1) != 0) {
                    c2 = -306674912 ^ (c2 >> 1 < 0 ? c2 >> 1 ^ Integer.MIN_VALUE : c2 >> 1);
                } else {
                    c2 = c2 >> 1 < 0 ? c2 >> 1 ^ Integer.MIN_VALUE : c2 >> 1;
                }
            }
            crcTable[n] = c2;
        }
    }

    /**
     * Starts from all ones, and crcUpdate complements the result.
     */
    private static int crc(byte[] buffer, int offset, int length) {
        return crcUpdate(-1, buffer, offset, length);
    }

    private static int crcUpdate(int crc, byte[] buffer, int offset, int length) {
        int c2 = crc;
        for (int k = 0; k < length; k++) {
            // For a negative c2 the sign bit is cleared before shifting and bit 23 set afterwards,
            // giving the same value as an unsigned shift by 8.
            c2 = (c2 >= 0 ? c2 >> 8 : (c2 ^ Integer.MIN_VALUE) >> 8 | 8388608) ^ crcTable[(c2 ^ buffer[offset + k]) & 255];
        }
        return ~c2;
    }

    private static int readUnsigned8(byte[] buffer, int offset) {
        return buffer[offset] & 255;
    }

    /**
     * Big-endian: the first byte is the most significant.
     */
    private static int readInt32(byte[] buffer, int offset) {
        return ((buffer[offset + 0] & 255) << 24) | ((buffer[offset + 1] & 255) << 16) | ((buffer[offset + 2] & 255) << 8) | ((buffer[offset + 3] & 255) << 0);
    }

    private static void writeU8(byte[] buffer, int offset, int value) {
        buffer[offset + 0] = (byte) value;
    }

    private static void writeU16(byte[] buffer, int offset, int value) {
        buffer[offset + 0] = (byte) (value >> 8);
        buffer[offset + 1] = (byte) value;
    }

    private static void writeU24(byte[] buffer, int offset, int value) {
        buffer[offset + 0] = (byte) (value >> 16);
        buffer[offset + 1] = (byte) (value >> 8);
        buffer[offset + 2] = (byte) value;
    }

    private static void writeInt32(byte[] buffer, int offset, int value) {
        buffer[offset + 0] = (byte) (value >> 24);
        buffer[offset + 1] = (byte) (value >> 16);
        buffer[offset + 2] = (byte) (value >> 8);
        buffer[offset + 3] = (byte) value;
    }

    /**
     * Sums run modulo 65521 with bytes read as 0 to 255; e.g. bytes 1, 2 give s1 = 4, s2 = 6 and a
     * result of 0x00060004.
     */
    private static int adler32(byte[] buffer, int offset, int length) {
        int s1 = 1;
        int s2 = 0;
        for (int n = 0; n < length; n++) {
            int b = buffer[n + offset] >= 0 ? buffer[n + offset] : buffer[n + offset] + 256;
            s1 = (s1 + b) % 65521;
            s2 = (s2 + s1) % 65521;
        }
        return (s2 << 16) + s1;
    }
}
