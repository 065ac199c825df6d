/*
 * scramble changes bytes in place within the range given by offset and length, using an 8-byte
 * key. The tests check that bytes outside the range stay untouched, that a second identical call
 * restores the input, that a length running past the end is clamped, and that a 3-byte key leaves
 * the buffer unchanged.
 */
package Common100D;

import static org.junit.Assert.*;

import java.util.Arrays;
import org.junit.Test;

public class ScrambleTest {
	private final byte[] key = {0x12, 0x34, 0x56, 0x78, 1, 2, 3, 4};
	private final byte[] plain = "one short message".getBytes();

	@Test public void scramblesTheRangeAndBackWithTheSameCall() {
		byte[] buf = plain.clone();
		// Offset 4 and length 5 cover bytes 4 to 8, so bytes 0–3 and 9 onward must keep their
		// values.
		new Scramble().scramble(key, buf, 4, 5);
		assertArrayEquals(Arrays.copyOfRange(plain, 0, 4), Arrays.copyOfRange(buf, 0, 4));
		assertArrayEquals(Arrays.copyOfRange(plain, 9, plain.length), Arrays.copyOfRange(buf, 9, buf.length));
		assertFalse(Arrays.equals(plain, buf));
		new Scramble().scramble(key, buf, 4, 5);
		assertArrayEquals(plain, buf);
	}

	@Test public void clampsLengthAndIgnoresShortKeys() {
		byte[] buf = plain.clone();
		// The buffer holds 17 bytes, so length 1000 is clamped to bytes 10–16 without an
		// exception.
		new Scramble().scramble(key, buf, 10, 1000);
		assertArrayEquals(Arrays.copyOfRange(plain, 0, 10), Arrays.copyOfRange(buf, 0, 10));
		assertFalse(Arrays.equals(plain, buf));
		new Scramble().scramble(key, buf, 10, 1000);
		assertArrayEquals(plain, buf);

		new Scramble().scramble(new byte[] {1, 2, 3}, buf, 0, buf.length);
		assertArrayEquals(plain, buf);
	}
}
