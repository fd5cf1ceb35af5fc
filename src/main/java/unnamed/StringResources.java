/*
 * Loads one language's 164 interface strings into a shared static array that the rest of the game
 * reads by fixed index; loadStrings either replaces the whole set or throws and leaves it
 * unchanged.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class StringResources
{
    public static String[] strings = new String[164];

    // The file holds all strings joined together, followed by a string whose chars are their lengths.
    public static void loadStrings(String path) throws IOException
    {
        // The array's class serves only to reach getResourceAsStream.
        InputStream resourceStream = strings.getClass().getResourceAsStream(path);

        if (resourceStream == null)
        {
            throw new IOException(new StringBuffer().append(path).append(": File not found").toString());
        }
        else
        {
            DataInputStream dataStream = new DataInputStream(resourceStream);
            String joinedText;
            String lengths;

            try
            {
                joinedText = dataStream.readUTF();
                lengths = dataStream.readUTF();
            }
            finally
            {
                // The stream is closed even when a read fails.
                dataStream.close();
            }

            int count = lengths.length();

            // A wrong count throws before any entry is replaced.
            if (count != 164)
            {
                throw new IOException(new StringBuffer().append("Wrong string count: ").append(count).toString());
            }
            else
            {
                int offset = 0;

                for (int index = 0; index < 164; ++index)
                {
                    // Example: length chars 3 and 5 give strings[0] from offsets 0 to 3 and
                    // strings[1] from 3 to 8.
                    int length = lengths.charAt(index) & '\uffff';
                    strings[index] = joinedText.substring(offset, offset + length);
                    offset += length;
                }
            }
        }
    }
}
