package unnamed;

import java.nio.ByteBuffer;

public abstract class ByteStringFactory{
	
	public static final ByteSequence EMPTY_BYTES = ByteSequence.copyOf(new byte[0]);

	/**
	 * Returns five bytes: a <i>0</i> marker byte followed by the given value.
	 */
	public static final ByteSequence zeroPrefixedBytes(int length)
	{
		// ByteBuffer writes the int big-endian, so 256 becomes 0, 0, 0, 1, 0.
		return ByteSequence.copyOf(ByteBuffer.allocate(5).put((byte)0).putInt(length).array());
	}
	
	/**
	 * Returns five bytes: a <i>1</i> marker byte followed by the given value.
	 */
	public static final ByteSequence onePrefixedBytes(int length)
	{
		return ByteSequence.copyOf(ByteBuffer.allocate(5).put((byte)1).putInt(length).array());
	}
	
}
