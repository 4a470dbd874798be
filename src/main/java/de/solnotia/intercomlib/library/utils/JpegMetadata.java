/*
 * Scans the header segments of a JPEG byte array for the image size and for trigger data held in
 * comment segments. parse resets the fields and calls parseSegments, which reads big-endian 16-bit
 * markers and lengths, skips known segments, reads comments, and stops at the first SOF0 or
 * unknown marker. A read error is wrapped with the list of segments seen, then swallowed by parse,
 * which keeps whatever was read.
 */
package de.solnotia.intercomlib.library.utils;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class JpegMetadata
{
	/**
	 * Set from the SOF0 segment, and 0 when none was reached.
	 */
	int width;
	int height;

	/**
	 * The default marks that no comment has set a value. The 0x0A 0x00 and 0x0A 0x01 comments
	 * replace it only while it is still the default, but a 0x0A 0x03 comment always does.
	 */
	private String triggerInfo = "noTriggerData";
	/**
	 * Trigger time in millis, taken from the 0x0A 0x01 comment.
	 */
	private long timestamp;

	private void parseSegments(DataInputStream stream) throws IOException
	{
		// Used only as the message of the wrapped exception, to show how far parsing got.
		List segmentList = new ArrayList();

		char type = 0;
		try
		{
			// readChar reads two bytes big-endian, so this checks for the start-of-image marker
			// 0xFFD8. Without it, nothing is parsed.
			if ((stream.readChar()) != '\uFFD8')
			{
				return;
			}

			for (; ; )
			{
				type = stream.readChar();

				switch (type)
				{
					// SOF0: skips the 2-byte length and the precision byte, reads the 16-bit
					// height and width, then stops. Segments after it are never read.
					case '\uFFC0':
						segmentList.add("SOF");

						stream.skipBytes(3);

						this.height = stream.readChar();
						this.width = stream.readChar();
						return;

					case '\uFFD8':
						break;

					case '\uFFDB':
					case '\uFFC4':
					case '\uFFC8':
					case '\uFFCC':
						// A segment length counts its own two bytes, hence the minus 2: a length
						// of 67 skips 65 data bytes.
						int dataLen = stream.readChar() - 2;

						segmentList.add(GeneralUtils.toHexPadded(type, 4) + ":" + dataLen);

						stream.skipBytes(dataLen);

						break;

					case '\uFFE0':
					case '\uFFE1':
					case '\uFFE2':
					case '\uFFE3':
					case '\uFFE4':
					case '\uFFE5':
					case '\uFFE6':
					case '\uFFE7':
					case '\uFFE8':
					case '\uFFE9':
					case '\uFFEA':
					case '\uFFEB':
					case '\uFFEC':
					case '\uFFED':
					case '\uFFEE':
					case '\uFFEF':
						dataLen = stream.readChar() - 2;

						segmentList.add(GeneralUtils.toHexPadded(type, 4) + ":" + dataLen);

						stream.skipBytes(dataLen);

						break;

					case '\uFFFE':
						int commentLen = stream.readChar() - 2;

						segmentList.add("COM:" + GeneralUtils.toHexPadded(type, 4) + ":" + commentLen);

						byte[] line = new byte[commentLen];

						stream.readFully(line);

						if ((line.length == 13) && (line[0] == '\n') && (line[1] == 0))
						{

							if (this.triggerInfo == "noTriggerData")
							{
								this.triggerInfo = "AXISINFO";
							}
						}

						if ((line.length == 13) && (line[0] == '\n') && (line[1] == 1))
						{

							// Bytes 2 to 5 form an unsigned 32-bit count of seconds, and byte 6
							// holds hundredths, times 10 for millis. Bytes 00 00 01 00 with byte 6
							// equal to 5 give 256 * 1000 + 50 = 256050.
							long time2 = (long) (line[2] & 0xFF) << 24 |
									(line[3] & 0xFF) << 16 |
									(line[4] & 0xFF) << 8 |
									(line[5] & 0xFF) << 0;

							final long trigTime = time2 * 1000 + (line[6] & 0xFF) * 10; //trigger time in millis
							this.timestamp = trigTime;

							if (this.triggerInfo == "noTriggerData")
							{
								this.triggerInfo = "AXISTIME";
							}
						}

						// A comment starting 0x0A 0x03 sets triggerInfo to its remaining bytes as
						// text in the default charset. A zero-length comment throws here on
						// line[0], which ends parsing.
						if (line[0] == '\n' && line[1] == '\003')
						{
							this.triggerInfo = new String(line, 2, line.length - 2);
						}

						break;
					default:
						// Any other marker, including 0xFFDA, ends the scan.
						segmentList.add(GeneralUtils.toHexPadded(type, 4) + ":" + "break");

						return;
				}
			}
		}
		catch (Exception e)
		{
			// initCause keeps the original error, while the message lists the segments read.
			IOException exception = new IOException(String.valueOf(segmentList));
			exception.initCause(e);

			throw exception;
		}
	}

	public final long getTimestamp()
	{
		return this.timestamp;
	}

	/**
	 * Returns this for chaining. Bytes that are not a JPEG leave width and height at 0 and
	 * triggerInfo at its default.
	 */
	public final JpegMetadata parse(byte[] bytes)
	{
		this.triggerInfo = "noTriggerData";
		this.height = 0;
		this.width = 0;

		try
		{
			DataInputStream stream = new DataInputStream(new ByteArrayInputStream(bytes));

			parseSegments(stream);
		}
		catch (IOException e)
		{
		}

		return this;
	}

	public final boolean hasIo0Trigger()
	{
		// True when the trigger text contains "IO0:1", which only a 0x0A 0x03 comment can set.
		return (this.triggerInfo != null) && (this.triggerInfo.contains("IO0:1"));
	}
}
