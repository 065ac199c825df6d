/*
 * Each test points user.home at a fresh temporary folder and restores it and os.name afterwards,
 * so Configuration, which derives its folders and ID from these properties, never touches the real
 * home. The tests check the Linux folder layout and default NCC list, how os.name maps to an OS
 * code, that on Mac an ID is made but no folders are set, and that loading creates the ini file,
 * keeps saved changes and discards a file whose ID does not match the one computed here.
 */
package Common100D;

import static org.junit.Assert.*;

import java.io.File;
import java.security.MessageDigest;
import java.util.Arrays;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ConfigurationTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private String home, savedHome, savedOS;

	/**
	 * os.name is saved as well because several tests overwrite it.
	 */
	@Before public void pointHomeAtTemp() {
		savedOS = System.getProperty("os.name");
		savedHome = System.getProperty("user.home");
		home = tmp.getRoot().getPath();
		System.setProperty("user.home", home);
	}

	@After public void restoreHomeAndOS() {
		System.setProperty("user.home", savedHome);
		System.setProperty("os.name", savedOS);
	}

	/**
	 * Shared with WindowsTest; passing the separator lets the same layout checks run for both "/"
	 * and "\\" paths.
	 */
	static void assertFolders(Configuration c, String main, String sep) {
		assertEquals(main, c.mainDir);
		assertEquals(main + sep + "Files", c.defaultFilePath);
		assertEquals(main + sep + "Temp", c.workFilePath);
		assertEquals(main + sep + "Files" + sep + "DMlog.txt", c.logFilename);
		assertEquals(main + sep + "List.ini", c.fileListFilename);
		assertEquals(main + sep + "Player100D.ini", c.playerIniFilename);
	}

	// the user ID is the first 8 bytes of the SHA-1 of its seed
	static void assertIDFrom(String seed, Configuration c) throws Exception {
		byte[] sha = MessageDigest.getInstance("SHA-1").digest(seed.getBytes("UTF-8"));
		// copyOf keeps only the first 8 of the 20 digest bytes.
		assertArrayEquals(Arrays.copyOf(sha, 8), c.ID);
	}

	@Test public void defaultLinuxConfiguration() throws Exception {
		Configuration c = new Configuration();
		String main = home + "/100Dimensions";
		assertFolders(c, main, "/");

		// The default list holds four entries, each on port 1026, whose ID is four zero bytes
		// followed by one byte repeated four times, in the order 2, 1, 3, 4; the second entry, for
		// example, is {0,0,0,0,1,1,1,1}.
		assertEquals(4, c.nccArray.size());
		byte[] ends = {2, 1, 3, 4};
		for (int i = 0; i < 4; i++) {
			NCC ncc = (NCC) c.nccArray.get(i);
			assertEquals(1026, ncc.IPport);
			assertArrayEquals(new byte[] {0, 0, 0, 0, ends[i], ends[i], ends[i], ends[i]}, ncc.ID);
		}

		String mac = c.getMACAddress();
		// On Linux the seed is the MAC text, or nothing when it is null, followed by the absolute
		// path of the main folder with "/." appended, which getAbsolutePath does not normalise
		// away.
		assertIDFrom((mac == null ? "" : mac) + new File(main + "/.").getAbsolutePath(), c);
		// A second Configuration gives the same ID, so the ID depends only on the machine and the
		// home folder.
		assertArrayEquals(c.ID, new Configuration().ID);
	}

	@Test public void tellsTheOS() {
		String[] names = {"Linux", "Windows XP", "Windows 10", "Mac OS X", "SunOS"};
		// Both Windows names count as Windows, and an unrecognised name such as SunOS gives -1 and
		// matches none of the three checks.
		int[] codes = {1, 54, 100, 101, -1};
		for (int i = 0; i < names.length; i++) {
			System.setProperty("os.name", names[i]);
			assertEquals(names[i], codes[i], Configuration.getOS());
			assertEquals(names[i], i == 0, Configuration.isLinux());
			assertEquals(names[i], i == 1 || i == 2, Configuration.isWindows());
			assertEquals(names[i], i == 3, Configuration.isMac());
		}
	}

	@Test public void configurationOnMacHasAnIDButNoFolders() throws Exception {
		System.setProperty("os.name", "Mac OS X");
		Configuration c = new Configuration();
		assertNull(c.mainDir);
		String mac = c.getMACAddress();
		// On Mac the seed is the MAC text alone.
		assertIDFrom(mac == null ? "" : mac, c);
	}

	@Test public void loadCreatesSavesAndReplacesForeignConfiguration() throws Exception {
		// The main folder is made here so that the ini file can be written inside it.
		new File(home, "100Dimensions").mkdir();
		File ini = new File(home, "100Dimensions/100Dimensions.ini");
		Configuration_management cm = new Configuration_management();
		cm.loadConfiguration();
		assertTrue(ini.exists());

		cm.configuration.txPacketSpacing = 77;
		cm.saveConfiguration();
		Configuration_management next = new Configuration_management();
		next.loadConfiguration();
		// The changed value survives a save and a load by a fresh manager.
		assertEquals(77, next.configuration.txPacketSpacing);

		byte[] right = next.configuration.ID;
		// Saving a different ID makes the next load discard the file: the ID is recomputed, and
		// txPacketSpacing returns to its default of 20 instead of 77.
		next.configuration.ID = new byte[] {9, 9, 9, 9, 9, 9, 9, 9};
		next.saveConfiguration();
		Configuration_management third = new Configuration_management();
		third.loadConfiguration();
		assertArrayEquals(right, third.configuration.ID);
		assertEquals(20, third.configuration.txPacketSpacing);
	}
}
