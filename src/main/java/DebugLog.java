import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reports to the console, and reads paks. A pak is one resource that holds several named files:
 * an unsigned short count, then each entry's name (writeUTF) and length (int), then the entries'
 * bytes in the same order.
 */
public class DebugLog
{
	public static void log(String message)
	{
		System.out.println(message);
	}

	/** Only reports; the caller goes on. */
	public static void error(String message)
	{
		System.err.println(message);
	}

	/** The names of the entries in a pak, in their order; none when the pak is missing. */
	public static String[] split(String path)
	{
		try
		{
			DataInputStream in = open(path);
			String[] names = new String[in.readUnsignedShort()];
			for (int i = 0; i < names.length; i++)
			{
				names[i] = in.readUTF();
				in.readInt();
			}
			in.close();
			return names;
		}
		catch (IOException e)
		{
			log("Pak " + path + " : " + e.getMessage());
			return new String[0];
		}
	}

	/** The named entry of a pak as an image, or null (logged) when the pak or the entry is missing. */
	public static Image loadImage(String path, String name)
	{
		try
		{
			DataInputStream in = open(path);
			int count = in.readUnsignedShort();
			int skip = 0, length = -1;
			for (int i = 0; i < count; i++)
			{
				String entry = in.readUTF();
				int entryLength = in.readInt();
				if (length < 0 && entry.equals(name))
					length = entryLength;
				else if (length < 0)
					skip += entryLength;
			}
			if (length < 0)
				throw new IOException("no entry " + name);
			// The bytes of the entries before this one are read past.
			in.readFully(new byte[skip]);
			byte[] data = new byte[length];
			in.readFully(data);
			in.close();
			return Image.createImage(data, 0, length);
		}
		catch (IOException e)
		{
			log("Pak " + path + " : " + e.getMessage());
			return null;
		}
	}

	private static DataInputStream open(String path) throws IOException
	{
		InputStream in = DebugLog.class.getResourceAsStream(path);
		if (in == null)
			throw new IOException("not found");
		return new DataInputStream(in);
	}
}
