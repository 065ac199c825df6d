/*
 * The tests run on Linux with os.name set to a Windows name, so the code under test runs reg
 * commands, and the registry those commands read and write is kept in the file named by REG_FILE.
 * Methods run in name order. Because the registry writers are processes nobody waits for, query
 * polls until the expected text appears or disappears, and the tests check autostart entries, the
 * watch URL protocol keys, and the Windows folder layout and ID.
 */
package Common100D;

import static org.junit.Assert.*;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The Windows side, run on the stand-ins for reg and cmd in stubs/ (see pom.xml). */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class WindowsTest {
	static final String RUN = "hklm\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";
	static final String EXE = "C:\\Program Files\\100Dimensions\\DataMover100D.exe";
	private String savedOS;

	@BeforeClass public static void startAProcessOnLinux() throws Exception {
		new ProcessBuilder("true").start().waitFor(); // the JDK picks how it starts processes from os.name, once
	}

	@Before public void onWindowsWithAnEmptyRegistry() throws Exception {
		// Truncating the file gives every test an empty registry.
		new FileOutputStream(System.getenv("REG_FILE")).close();
		savedOS = System.getProperty("os.name");
		System.setProperty("os.name", "Windows 10");
	}

	@After public void restoreOS() {
		System.setProperty("os.name", savedOS);
	}

	static String run(String... command) throws Exception {
		// stderr is merged so that reg's ERROR lines show up in the returned text; the output is
		// read to its end before waiting for the process.
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
		StringBuilder out = new StringBuilder();
		for (String line; (line = in.readLine()) != null; ) out.append(line).append('\n');
		p.waitFor();
		return out.toString();
	}

	/** reg query KEY once the registry, written by reg processes that nobody waits for, holds (or lacks) the text. */
	static String query(String key, String text, boolean present) throws Exception {
		String out = run("reg", "query", "\"" + key + "\"");
		// The query is repeated up to 50 times at 100 ms intervals, about 5 s in all, and the last
		// output serves as the failure message.
		for (int i = 0; i < 50 && out.contains(text) != present; i++) {
			Thread.sleep(100);
			out = run("reg", "query", "\"" + key + "\"");
		}
		assertEquals(out, present, out.contains(text));
		return out;
	}

	static void assertProtocolDeclared() throws Exception {
		// The same keys are expected both under the classes root and under the per-user Classes
		// key.
		for (String watch : new String[] {"hkcr\\watch", "hkcu\\Software\\Classes\\watch"}) {
			query(watch, "URL Protocol", true);
			query(watch, "    (Default)    REG_SZ    URL:100Dimensions protocol handler\n", true);
			query(watch + "\\DefaultIcon", "    (Default)    REG_SZ    \"" + EXE + "\"\n", true);
			query(watch + "\\shell\\open\\command", "    (Default)    REG_SZ    \"" + EXE + "\" \"%1\"\n", true);
		}
	}

	@Test public void autoStartIsRegisteredOnceAndRemoved() throws Exception {
		new RegistryUpdate().setAutoStart();
		query(RUN, "    100Dimensions    REG_SZ    " + EXE + "\n", true);
		new RegistryUpdate().setAutoStart();
		// The pause lets a duplicate write land if one was started; splitting on the entry's line
		// start gives two parts only when the value is listed once.
		Thread.sleep(500);
		assertEquals(2, query(RUN, "100Dimensions", true).split("\n    100Dimensions ").length);
		new RegistryUpdate().setManualStart();
		query(RUN, "100Dimensions", false);

		// With a Linux os.name neither call writes anything, so the Run entry stays absent and
		// querying watch reports an error.
		System.setProperty("os.name", "Linux");
		new RegistryUpdate().setAutoStart();
		new URL_ProtocolRegistration().declareProtocol();
		Thread.sleep(500);
		query(RUN, "100Dimensions", false);
		query("hkcr\\watch", "ERROR:", true);
	}

	@Test public void configurationOnWindows() throws Exception {
		// Constructing the Configuration on Windows is expected to register autostart and declare
		// the protocol as well.
		Configuration c = new Configuration();
		ConfigurationTest.assertFolders(c, "C:\\Program Files\\100Dimensions", "\\");
		query(RUN, "    100Dimensions    REG_SZ    " + EXE + "\n", true);
		assertProtocolDeclared();

		// The expected volume serial is the filesystem id of / in upper case, split after four
		// characters, e.g. "1A2B3C4D..." gives "1A2B-3C4D"; on Windows this serial alone seeds the
		// ID.
		String fsid = run("stat", "-f", "-c", "%i", "/").trim().toUpperCase();
		String serial = fsid.substring(0, 4) + "-" + fsid.substring(4, 8);
		assertEquals(serial, c.getSerialNumber("C"));
		ConfigurationTest.assertIDFrom(serial, c);
	}

	@Test public void watchProtocolDeclaredAndUndeclared() throws Exception {
		new URL_ProtocolRegistration().declareProtocol();
		assertProtocolDeclared();
		// Undeclaring removes the watch key from the classes root and the per-user command key,
		// while the per-user watch key keeps its URL Protocol value.
		new URL_ProtocolRegistration().undeclareProtocol();
		query("hkcr\\watch", "ERROR:", true);
		query("hkcr\\watch\\shell\\open\\command", "ERROR:", true);
		query("hkcu\\Software\\Classes\\watch\\shell\\open\\command", "ERROR:", true);
		query("hkcu\\Software\\Classes\\watch", "URL Protocol", true);
	}
}
