/*
 * Checks fetching data files from the analog device that StandIn runs on loopback, by FTP through
 * DownloadFtpTask and through CommonFXOperations.downloadDataFunction, and the user password check
 * of DLMDesktopProtocol. All tests share that one device, and each writes files under its own name
 * into the device's data folder.
 */
package cl.dralarel.dlm.desktop.ftp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.desktop.DataFiles;
import cl.dralarel.dlm.desktop.Fx;
import cl.dralarel.dlm.desktop.StandIn;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.ExecutionException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DeviceDownloadTest {

	@BeforeAll
	static void startDevice() throws Exception {
		// Both calls can repeat harmlessly: startToolkit ignores a toolkit started by an earlier
		// class, and StandIn.start keeps an analog device that is already running.
		Fx.startToolkit();
		StandIn.start(false);
	}

	@Test
	void downloadFetchesTheDataFilesAndSkipsThoseOfTheSameSize(@TempDir Path local) throws Exception {
		DataFiles.write(StandIn.dataDir(), "2025_3_1", DataFiles.conf(), DataFiles.record(1L, 5), DataFiles.record(2L, 6));
		DataFiles.write(StandIn.dataDir(), "2025_3_2", DataFiles.conf(), DataFiles.record(3L, 7));
		File keptEdy = local.resolve("2025_3_1.edy").toFile();
		// A local copy with the exact length of the device file but all-zero content must be left
		// alone, while the 3-byte 2025_3_2.edy differs in size and must be replaced.
		byte[] sameSize = new byte[(int) new File(StandIn.dataDir(), "2025_3_1.edy").length()];
		Files.write(keptEdy.toPath(), sameSize);
		Files.write(local.resolve("2025_3_2.edy"), new byte[] { 1, 2, 3 });

		DownloadFtpTask task = new DownloadFtpTask(StandIn.HOST, DefaultValuesGenerator.FTP_USER,
				DefaultValuesGenerator.FTP_PASS, local.toString());
		// run executes the download on this thread; get then returns, or rethrows the failure
		// wrapped in an ExecutionException.
		task.run();
		task.get();

		// Same size means the file is skipped, so the zero bytes survive; every other file must
		// match the device byte for byte.
		assertArrayEquals(sameSize, Files.readAllBytes(keptEdy.toPath()));
		for (String name : new String[] { "2025_3_1.ldy", "2025_3_2.edy", "2025_3_2.ldy" }) {
			assertArrayEquals(Files.readAllBytes(new File(StandIn.dataDir(), name).toPath()),
					Files.readAllBytes(local.resolve(name)), name);
		}
	}

	@Test
	void aFileThatCannotBeWrittenEndsTheDownloadWithItsError(@TempDir Path local) throws Exception {
		DataFiles.write(StandIn.dataDir(), "2025_3_3", DataFiles.conf(), DataFiles.record(1L, 5));
		// A plain file given as the target folder makes writing the first downloaded file fail.
		File notAFolder = Files.createFile(local.resolve("file")).toFile();
		DownloadFtpTask task = new DownloadFtpTask(StandIn.HOST, DefaultValuesGenerator.FTP_USER,
				DefaultValuesGenerator.FTP_PASS, notAFolder.getPath());
		task.run();
		ExecutionException e = assertThrows(ExecutionException.class, task::get);
		assertInstanceOf(FileNotFoundException.class, e.getCause());
	}

	@Test
	void downloadDataFunctionFetchesIntoATypedFolderAndReportsAFolderItCannotWrite(@TempDir Path local) throws Exception {
		DataFiles.write(StandIn.dataDir(), "2025_3_4", DataFiles.conf(), DataFiles.record(1L, 5));
		// "user" is the device's user password, as aWrongUserPasswordIsRefused shows.
		CommonFXOperations.downloadDataFunction(StandIn.HOST, StandIn.port(), "user", new DesktopConf(local.toString(), local.toString()));
		assertArrayEquals(Files.readAllBytes(new File(StandIn.dataDir(), "2025_3_4.edy").toPath()),
				Files.readAllBytes(local.resolve("2025_3_4.edy")));

		// A first folder that does not exist makes the call throw FileNotFoundException instead of
		// downloading.
		DesktopConf missing = new DesktopConf(local.resolve("missing").toString(), local.toString());
		assertThrows(FileNotFoundException.class, () -> CommonFXOperations.downloadDataFunction(StandIn.HOST, StandIn.port(), "user", missing));
	}

	@Test
	void aWrongUserPasswordIsRefused() throws Exception {
		DLMDesktopProtocol ddp = new DLMDesktopProtocol(new Socket(StandIn.HOST, StandIn.port()));
		// Each check uses a new connection; the wrong hash gets PASS_WORNG and the right one
		// PASS_OK.
		assertEquals(InstructionEnum.PASS_WORNG, ddp.checkUserPassword(MD5Manager.stringToMd5Hex("wrong")));
		ddp = new DLMDesktopProtocol(new Socket(StandIn.HOST, StandIn.port()));
		assertEquals(InstructionEnum.PASS_OK, ddp.checkUserPassword(MD5Manager.stringToMd5Hex("user")));
	}
}
