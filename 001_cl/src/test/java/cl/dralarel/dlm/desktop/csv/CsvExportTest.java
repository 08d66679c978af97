/*
 * Checks CSV export from data files that DataFiles writes into a temporary folder.
 * CommonFXOperations.exportToCSVFunction merges the named files into one CSV, and Parser builds
 * each row's labels and values from a record and its configuration. Channel 0 is scaled from 4..20
 * onto 0..100, so raw readings give easy values to check.
 */
package cl.dralarel.dlm.desktop.csv;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.desktop.DataFiles;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import au.com.bytecode.opencsv.CSVReader;

class CsvExportTest {

	@TempDir
	Path dir;

	@Test
	void exportWritesTheHeaderAndTheScaledRowsOfEveryFile() throws Exception {
		DataFiles.write(dir.toFile(), "2026_1_1", DataFiles.conf(), DataFiles.record(1000L, 12));
		DataFiles.write(dir.toFile(), "2026_1_2", DataFiles.conf(), DataFiles.record(2000L, 4), DataFiles.record(3000L, 20));
		File csv = dir.resolve("out.csv").toFile();

		CommonFXOperations.exportToCSVFunction(csv, Arrays.asList("2026_1_1", "2026_1_2"), new DesktopConf(dir.toString(), dir.toString()));

		List<String[]> rows = new CSVReader(new FileReader(csv)).readAll();
		assertEquals(4, rows.size());
		assertArrayEquals(new String[] { "Fecha", "Hora", "Temp[C]", "AIO1[V]", "AIO2[V]", "AIO3[V]", "AIO4[V]",
				"AIO5[V]", "AIO6[V]", "AIO7[V]", "DI0", "DI1", "DI2", "DI3", "DI4", "DI5", "DI6", "DI7" }, rows.get(0));
		// Raw 12 on channel 0 scales to (12-4)/(20-4)*100 = 50.0, channel 1 keeps its raw 1.0, and
		// only digital input 0 is on.
		assertEquals(Arrays.asList("50.0", "1.0", "ON", "OFF"),
				Arrays.asList(rows.get(1)[2], rows.get(1)[3], rows.get(1)[10], rows.get(1)[11]));
		// The second file's rows come next in record order: raw 4 is the bottom of the range and
		// raw 20 the top.
		assertEquals("0.0", rows.get(2)[2]);
		assertEquals("100.0", rows.get(3)[2]);

		// a name chosen without extension, in a folder whose name has a dot
		File folder = Files.createDirectory(dir.resolve("v1.2")).toFile();
		// With no extension the export adds .csv, and the dot in v1.2 must not be taken for one;
		// the header plus one record makes two rows.
		CommonFXOperations.exportToCSVFunction(new File(folder, "export"), Arrays.asList("2026_1_1"), new DesktopConf(dir.toString(), dir.toString()));
		assertEquals(2, new CSVReader(new FileReader(new File(folder, "export.csv"))).readAll().size());
	}

	@Test
	void exportRefusesFilesWithDifferentConfigurations() throws Exception {
		DLMDataConf other = DataFiles.conf();
		// Deactivating channel 1 in one file's configuration is enough for the two configurations
		// to count as different.
		other.getAinCCArray()[1].setIsActived(false);
		DataFiles.write(dir.toFile(), "2026_1_1", DataFiles.conf(), DataFiles.record(1000L, 12));
		DataFiles.write(dir.toFile(), "2026_1_2", other, DataFiles.record(2000L, 12));

		DifferentDLMDataConfException e = assertThrows(DifferentDLMDataConfException.class,
				() -> CommonFXOperations.exportToCSVFunction(dir.resolve("out.csv").toFile(),
						Arrays.asList("2026_1_1", "2026_1_2"), new DesktopConf(dir.toString(), dir.toString())));
		assertEquals("La configuraciones asignadas a los archivos 2026_1_1.edy y 2026_1_2.edy son distintas", e.getMessage());
	}

	@Test
	void everyRowIsDatedInTheDevicesTimeZone() throws Exception {
		// With the JVM zone set to UTC, a date formatted in the local zone would not match the
		// expected America/Santiago time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SimpleDateFormat santiago = new SimpleDateFormat("yyyy/MM/dd HH:mm");
		santiago.setTimeZone(TimeZone.getTimeZone("America/Santiago"));
		DLMData record = DataFiles.record(1766016000000L, 4);
		String expected = santiago.format(new Date(record.getTime()));

		// Two passes, so a second call on the same record is checked as well as the first.
		for (int row = 0; row < 2; row++) {
			String[] columns = Parser.getContentColumns(record, DataFiles.conf());
			assertEquals(expected, columns[0] + " " + columns[1]);
		}
	}

	@Test
	void inactiveChannelsAreLeftOutAndTheOrColumnSeesOnlyActiveInputs() throws Exception {
		DLMDataConf conf = DataFiles.conf();
		conf.getInclusiveDinORCC().setIsActived(true);
		conf.getAinCCArray()[1].setIsActived(false);
		conf.getDinCCArray()[0].setIsActived(false);
		// Only digital input 0 is on in this record, and the configuration makes that input
		// inactive.
		DLMData onlyInactiveOn = DataFiles.record(0L, 4);

		String[] labels = Parser.getLabelColumns(conf);
		String[] row = Parser.getContentColumns(onlyInactiveOn, conf);
		assertEquals(labels.length, row.length);
		assertEquals("Inclusive OR", labels[labels.length - 1]);
		// Index 3 holds AIO2 because inactive channel 1 is left out after Fecha, Hora and Temp[C].
		assertEquals("AIO2[V]", labels[3]);
		assertEquals("OFF", row[row.length - 1]);

		// Input 5 is active, so turning it on is enough to switch the OR column to ON.
		onlyInactiveOn.getDin()[5] = true;
		row = Parser.getContentColumns(onlyInactiveOn, conf);
		assertEquals("ON", row[row.length - 1]);
	}
}
