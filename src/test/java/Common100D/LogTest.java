/*
 * Log is run on its own thread and writes the events queued through logEvent into a file. The
 * tests check the line format, that null events are skipped, that a new log file replaces the old
 * text while otherwise lines are appended, and that no event is lost while several threads log
 * concurrently.
 */
package Common100D;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Starts the writer, queues the events, raises closeLogFlag, waits up to 10 s, fails if the
	 * thread has not ended, and returns the file text.
	 */
	static String runLog(File f, boolean newLogFile, String... events) throws Exception {
		Log log = new Log(f.getPath(), newLogFile);
		Thread t = new Thread(log);
		t.start();
		for (String e : events) log.logEvent(e);
		log.closeLogFlag = true;
		t.join(10000);
		assertFalse(t.isAlive());
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Test public void writesQueuedEventsThenEndsAppendingOrAnew() throws Exception {
		File f = tmp.newFile("log.txt");
		String text = runLog(f, true, "first", null, "second");
		// Each line is digits, a tab, the event and CRLF; the null event leaves no line.
		assertTrue(text, text.matches("\\d+\tfirst\r\n\\d+\tsecond\r\n"));

		// With newLogFile false the new line follows the earlier ones; with true, the earlier text
		// is gone.
		text = runLog(f, false, "third");
		assertTrue(text, text.matches("\\d+\tfirst\r\n\\d+\tsecond\r\n\\d+\tthird\r\n"));

		text = runLog(f, true, "fourth");
		assertTrue(text, text.matches("\\d+\tfourth\r\n"));
	}

	@Test public void keepsEveryEventLoggedWhileItWrites() throws Exception {
		File f = tmp.newFile("log.txt");
		final Log log = new Log(f.getPath(), true);
		// These 20000 events are queued before the writer thread starts and must still be written.
		for (int i = 0; i < 20000; i++) log.logEvent("before");
		Thread t = new Thread(log);
		t.start();
		Thread[] loggers = new Thread[2];
		for (int n = 0; n < loggers.length; n++) {
			loggers[n] = new Thread() { public void run() {
				for (int i = 0; i < 100000; i++) {
					log.logEvent("while");
					if (i % 100 == 0) Thread.yield();
				}
			} };
			loggers[n].start();
		}
		for (Thread l : loggers) l.join();
		// The flag is raised only after both loggers have joined, so every event is queued before
		// the writer is told to finish; 20000 + 200000 lines are expected.
		log.closeLogFlag = true;
		t.join(30000);
		assertFalse(t.isAlive());
		assertEquals(20000 + 2 * 100000, Files.readAllLines(f.toPath()).size());
	}
}
