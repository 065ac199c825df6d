/*
 * Checks Util's byte conversions, its UTF-8 append, XML escaping, directory deletion and
 * free-space query.
 */
package Common100D;

import static org.junit.Assert.*;

import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UtilTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	@Test public void fileIDIsSixBytesLeastSignificantFirst() {
		// Only the low six bytes are kept, least significant first, so the value round-trips only
		// when the top two bytes are zero.
		byte[] id = Util.convertFileIDtoByteArray(0x0000A1B2C3D4E5F6L);
		assertArrayEquals(new byte[] {(byte) 0xF6, (byte) 0xE5, (byte) 0xD4, (byte) 0xC3, (byte) 0xB2, (byte) 0xA1}, id);
		assertEquals(0x0000A1B2C3D4E5F6L, Util.convertFileIDtoLong(id));
	}

	@Test public void bytesToHexNumbersAndBack() {
		byte[] b = {0x7F, 0x01, (byte) 0xAB, 0x0C, 0, 0, 0, 5, (byte) 0xFF, (byte) 0xFE};
		// ByteArray2HexString prints the bytes in array order and the MSBfirst variant reverses
		// them; the long, int and short readers are big-endian, so 0x0C 00 00 00 at index 3 gives
		// 0x0C000000 and 0xFF 0xFE at index 8 gives -2.
		assertEquals("01ab0c", Util.ByteArray2HexString(b, 1, 3));
		assertEquals("0cab01", Util.ByteArray2HexStringMSBfirst(b, 1, 3));
		assertEquals(0x7F01AB0C00000005L, Util.ByteArray2long(b, 0));
		assertEquals(0x0C000000, Util.ByteArray2int(b, 3));
		assertEquals(-2, Util.ByteArray2short(b, 8));

		byte[] buf = new byte[6];
		// append writes UTF-8 from index 1 and returns the index after the last byte: é takes two
		// bytes (C3 A9), then & and x follow, so 1 + 4 = 5, and byte 5 stays 0.
		assertEquals(5, Util.append(buf, 1, "é&x"));
		assertArrayEquals(new byte[] {0, (byte) 0xC3, (byte) 0xA9, '&', 'x', 0}, buf);
	}

	@Test public void escapesXML() {
		// A bare & or < is escaped, while text that is already an entity is left as it is.
		assertEquals("a&amp;b&lt;c &amp; &lt;", Util.replaceIllegalXMLchars("a&b<c &amp; &lt;"));
	}

	@Test public void deletesOnlyUnderFiles() throws Exception {
		File tree = new File(tmp.getRoot(), "100Dimensions/Files/movie");
		new File(tree, "parts").mkdirs();
		new File(tree, "parts/p1").createNewFile();
		File other = tmp.newFolder("elsewhere", "keep");
		File logFile = new File(tmp.getRoot(), "log.txt");

		Log log = new Log(logFile.getPath(), true);
		Thread t = new Thread(log);
		t.start();
		// A tree under a Files folder is removed and true is returned; a folder elsewhere is kept,
		// false is returned, and a line with that code is logged.
		assertTrue(Util.deleteDir(tree, log));
		assertFalse(tree.exists());
		assertFalse(Util.deleteDir(other, log));
		assertTrue(other.exists());
		log.closeLogFlag = true;
		t.join(10000);
		assertTrue(new String(java.nio.file.Files.readAllBytes(logFile.toPath())).contains("AB_NORMAL_0005"));
	}

	@Test public void freeDiskSpace() {
		// A null configuration is accepted and still yields a positive free space.
		assertTrue(Util.getAvailableDiskSpace(null) > 0);
	}
}
