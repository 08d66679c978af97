/*
 * Checks that CryptoRSAFileManager appends DLMData records to one file and reads them back in
 * order with their time, analog and digital values intact.
 */
package cl.dralarel.dlm.commons.persistence;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import cl.dralarel.dlm.commons.data.DLMData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CryptoRSAFileManagerTest {

	@Test
	void appendedRecordsReadBackInOrderAndEnciphered(@TempDir Path dir) throws Exception {
		File file = dir.resolve("2026_12_17.edy").toFile();
		CryptoRSAFileManager manager = new CryptoRSAFileManager();
		DLMData first = new DLMData(1000L, new float[] { 0, 1, 2, 3, 4, 5, 6, 7.5f },
				new boolean[] { true, false, true, false, true, false, true, false }, new boolean[0]);
		DLMData second = new DLMData(61000L, new float[] { 8, 9, 10, 11, 12, 13, 14, 15 },
				new boolean[8], new boolean[0]);

		// Two appends go to the same file, so the second must continue the first's content, as
		// reading back two records shows.
		manager.appendToEncriptedFile(first, file);
		manager.appendToEncriptedFile(second, file);

		// getDataFromFile is used through a raw list, hence the unchecked suppression.
		@SuppressWarnings("unchecked")
		List<DLMData> records = manager.getDataFromFile(file);
		assertEquals(2, records.size());
		assertEquals(1000L, records.get(0).getTime());
		assertArrayEquals(first.getAin(), records.get(0).getAin());
		assertArrayEquals(first.getDin(), records.get(0).getDin());
		assertEquals(61000L, records.get(1).getTime());
		assertArrayEquals(second.getAin(), records.get(1).getAin());
		// the file holds the enciphered strings, not the serialized record
		assertFalse(new String(Files.readAllBytes(file.toPath()), "ISO-8859-1").contains(DLMData.class.getName()));
	}
}
