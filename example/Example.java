// A caller's part on Linux: the installer's folder, the configuration, the log, the scrambler and Util's helpers.
import Common100D.Configuration;
import Common100D.Configuration_management;
import Common100D.Log;
import Common100D.Scramble;
import Common100D.Util;
import java.io.File;

public class Example {
	public static void main(String[] args) throws Exception {
		String text = args.length > 0 ? args[0] : "fish & <chips>";
		// Creates the Files folder under the main folder in the home directory, which is where the
		// configuration on Linux puts the log file.
		new File(System.getProperty("user.home"), "100Dimensions/Files").mkdirs(); // as the installer would

		Configuration_management cm = new Configuration_management();
		// Checked before loading, because loading writes the file when it is missing, so
		// afterwards it would always exist.
		boolean iniThere = new File(cm.CONFIG_FILENAME).exists();
		cm.loadConfiguration();
		Configuration config = cm.configuration;
		System.out.println((iniThere ? "read " : "wrote ") + cm.CONFIG_FILENAME);

		Log log = new Log(config.logFilename, false);
		// logEvent queues events, and the Log writes them out on this separate thread.
		Thread logThread = new Thread(log);
		logThread.start();
		log.logEvent("configuration loaded from " + cm.CONFIG_FILENAME);

		byte[] buf = text.getBytes("UTF-8");
		// Scrambling with the same key is its own inverse, so the second call restores buf; the
		// hex string is taken between the two calls.
		new Scramble().scramble(config.ID, buf, 0, buf.length);
		String scrambled = Util.ByteArray2HexString(buf, 0, buf.length);
		new Scramble().scramble(config.ID, buf, 0, buf.length);
		log.logEvent("scrambled and unscrambled " + buf.length + " bytes");

		System.out.println("ID:          " + Util.ByteArray2HexString(config.ID, 0, config.ID.length));
		System.out.println("scrambled:   " + scrambled);
		System.out.println("unscrambled: " + new String(buf, "UTF-8"));
		System.out.println("for XML:     " + Util.replaceIllegalXMLchars(text));
		System.out.println("free disk:   " + Util.getAvailableDiskSpace(config) + " bytes");
		System.out.println("log:         " + config.logFilename);

		log.logEvent("example done");
		// Raising the flag lets the log thread write what is still queued and then end; join waits
		// for that before main returns.
		log.closeLogFlag = true;
		logThread.join();
	}
}
