/*
 * Checks that LogWriter appends, under the name it was made with, messages in order and the stack
 * trace of a given exception.
 */
package cl.dralarel.dlm.commons.log;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

class LogWriterTest {

	@Test
	void messagesAndStackTracesAreAppendedToTheDeviceLog() throws Exception {
		LogWriter logWriter = new LogWriter("Acquisition");
		File log = logWriter.getFile();
		boolean existed = log.exists();
		log.getParentFile().mkdirs();
		// Only text after the log's previous length is checked, so earlier entries in a shared log
		// do not matter; the log is deleted afterwards only if this test created it.
		long before = log.length();
		try {
			logWriter.write("first");
			logWriter.write("second", new IllegalStateException("sensor"));
			String added = new String(Files.readAllBytes(log.toPath()), "UTF-8").substring((int) before);
			assertTrue(added.contains("[Acquisition - "));
			assertTrue(added.indexOf("first") < added.indexOf("second"));
			assertTrue(added.contains("java.lang.IllegalStateException: sensor"));
			assertTrue(added.contains("at cl.dralarel.dlm.commons.log.LogWriterTest"));
		} finally {
			if (!existed) {
				log.delete();
			}
		}
	}
}
