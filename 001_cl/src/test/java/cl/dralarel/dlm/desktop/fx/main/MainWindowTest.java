/*
 * Drives the analog, digital and extractor main windows end to end on the JavaFX toolkit, with one
 * parameterized run per Program constant. Each test opens a fresh window through Program.open and
 * works it by node ids and menu texts through the Fx helpers. It then reads back with
 * ObjectPersister the files the program left on disk. The tests share the desktop home folder on
 * disk: it is deleted before each test, and the windows are closed after it, so no test sees
 * another's configuration, device list or windows. Tests that talk to a device first call
 * StandIn.start and type its host and port.
 */
package cl.dralarel.dlm.desktop.fx.main;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.desktop.DataFiles;
import cl.dralarel.dlm.desktop.Fx;
import cl.dralarel.dlm.desktop.StandIn;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.entities.Device;
import cl.dralarel.dlm.desktop.fx.main.analog.DataLoggerAnalogManager;
import cl.dralarel.dlm.desktop.fx.main.digital.DataLoggerDigitalManager;
import cl.dralarel.dlm.desktop.fx.main.extractor.DataLoggerExtractorManager;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.application.Application;
import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

/**
 * The jobs of the three main windows, each through its own start and controller.
 */
class MainWindowTest {

	/**
	 * Ties each program's start to the files it owns. EXTRACTOR reuses the analog data folder and
	 * the analog device list paths, so files written for it land where ANALOG reads them too.
	 */
	enum Program {
		ANALOG(DataLoggerAnalogManager::new, DefaultValuesGenerator.DESKTOP_ANALOG_CONF_FILE,
				DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH, DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE),
		DIGITAL(DataLoggerDigitalManager::new, DefaultValuesGenerator.DESKTOP_DIGITAL_CONF_FILE,
				DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH, DefaultValuesGenerator.DEVICES_DIGITAL_LIST_FILE),
		EXTRACTOR(DataLoggerExtractorManager::new, DefaultValuesGenerator.DESKTOP_EXTRACTOR_CONF_FILE,
				DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH, DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);

		/**
		 * A supplier rather than an instance, so every call to open builds a new Application
		 * object.
		 */
		final Supplier<Application> start;
		/**
		 * The serialized DesktopConf that the first test reads back right after a start.
		 */
		final File confFile;
		final File dataDir;
		/**
		 * File of serialized Device objects; the main window saves host and port here on close,
		 * except in EXTRACTOR.
		 */
		final File deviceList;

		Program(Supplier<Application> start, String confFile, String dataDir, String deviceList) {
			this.start = start;
			this.confFile = new File(confFile);
			this.dataDir = new File(dataDir);
			this.deviceList = new File(deviceList);
		}

		/**
		 * Builds a new Stage inside Fx.call and runs the program's start on it, handing the stage
		 * back to the test.
		 */
		Stage open() throws Exception {
			return Fx.call(() -> {
				Stage stage = new Stage();
				start.get().start(stage);
				return stage;
			});
		}
	}

	@BeforeAll
	static void toolkit() {
		// Started once for the class; every Stage the tests build needs the toolkit running.
		Fx.startToolkit();
	}

	@BeforeEach
	void noDesktopFolder() throws Exception {
		// Removing the whole desktop home before each test means each start finds no folders,
		// configuration or device list, which the first test's checks on freshly made folders
		// depend on.
		FileUtils.deleteDirectory(new File(DefaultValuesGenerator.DESKTOP_HOME_DIRPATH));
	}

	@AfterEach
	void closeWindows() throws Exception {
		// Also closes windows that a failed assertion left open, so the next test starts with
		// none.
		Fx.closeAll();
	}

	/**
	 * Copies the items inside Fx.call, so the test holds a snapshot that later changes to the list
	 * do not alter.
	 */
	static List<String> files(Stage stage) throws Exception {
		ListView<String> list = Fx.node(stage, "listview_files");
		return Fx.call(() -> List.copyOf(list.getItems()));
	}

	/**
	 * The first start creates the CSV and data folders and writes a configuration whose data path
	 * is the data folder plus a trailing separator; the file list starts empty.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void startMakesFoldersAndConfigurationAndHostAndPortAreSavedOnClose(Program program) throws Exception {
		Stage stage = program.open();
		assertTrue(new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH).isDirectory());
		assertTrue(program.dataDir.isDirectory());
		DesktopConf conf = new ObjectPersister<DesktopConf>().fileToObject(program.confFile);
		assertEquals(program.dataDir.getPath() + File.separator, conf.getEncriptedFilesDirPath());
		assertEquals(List.of(), files(stage));

		Fx.type(stage, "textfield_host", StandIn.HOST);
		Fx.type(stage, "textfield_port", "20444");
		// A close request is fired as a window event rather than hiding the stage, so the
		// program's close handler runs and saves host and port.
		Fx.run(() -> stage.fireEvent(new WindowEvent(stage, WindowEvent.WINDOW_CLOSE_REQUEST)));
		assertFalse(Fx.call(stage::isShowing));
		// the extractor keeps no device list: only its menu saves host and port
		if (program != Program.EXTRACTOR) {
			Device saved = new ObjectPersister<Device>().fileToObject(program.deviceList);
			assertEquals(StandIn.HOST, saved.getIP());
			assertEquals("20444", saved.getPort());
		}

		// Written newest first, yet the reopened list shows 2026_1_1 before 2026_1_2, so the order
		// comes from the program, not from the order of writing.
		DataFiles.write(program.dataDir, "2026_1_2", DataFiles.conf(), DataFiles.record(1L, 4));
		DataFiles.write(program.dataDir, "2026_1_1", DataFiles.conf(), DataFiles.record(1L, 4));
		Stage again = program.open();
		assertEquals(List.of("2026_1_1", "2026_1_2"), files(again));
		TextField host = Fx.node(again, "textfield_host");
		// After reopening, ANALOG and DIGITAL fill the host from the saved device list; EXTRACTOR
		// saved none, so its field is empty.
		assertEquals(program == Program.EXTRACTOR ? "" : StandIn.HOST, Fx.call(host::getText));
	}

	/** Writes the object under a class name that the program does not have, as a damaged file. */
	static void damaged(File file, Object object) throws Exception {
		new ObjectPersister<Object>().objectToFile(object, file);
		String name = object.getClass().getName();
		// ISO-8859-1 maps each byte to one char and back, so every other byte of the stream
		// survives the round trip unchanged.
		String stream = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
		// The last letter of the class name becomes X, so the name keeps its length and the
		// stream's length fields stay valid, but reading it back fails because no such class
		// exists; for example cl.dralarel.dlm.desktop.entities.Device is written as
		// cl.dralarel.dlm.desktop.entities.DevicX.
		Files.write(file.toPath(), stream.replace(name, name.substring(0, name.length() - 1) + "X").getBytes(StandardCharsets.ISO_8859_1));
	}

	/**
	 * Both answers are tried on the same damaged files: "No" must leave the damaged bytes as they
	 * were, and "Sí" must replace the file, so after the loop it reads back with the default data
	 * path.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void aDamagedConfigurationIsKeptOnNoAndReplacedOnYesAndADamagedDeviceListIsReported(Program program) throws Exception {
		damaged(program.confFile, new DesktopConf("/elsewhere/", "/elsewhere/"));
		damaged(program.deviceList, new Device(null, StandIn.HOST, "20333"));
		byte[] damagedConf = Files.readAllBytes(program.confFile.toPath());
		for (String answer : new String[] { "No", "S\u00ed" }) {
			// The window is opened off the test thread, so the test thread stays free to answer
			// the dialogs shown during start; open's checked exception is wrapped to pass out of
			// the supplier.
			CompletableFuture<Stage> opening = CompletableFuture.supplyAsync(() -> {
				try {
					return program.open();
				} catch (Exception e) {
					throw new CompletionException(e);
				}
			});
			// The configuration dialog comes first; ANALOG and DIGITAL then report the damaged
			// device list in a second dialog, while EXTRACTOR shows none.
			assertTrue(Fx.answerDialog(answer).startsWith("El archivo de configuraci\u00f3n est\u00e1 da\u00f1ado."));
			if (program != Program.EXTRACTOR) {
				assertEquals("Lista de equipos da\u00f1ana. Deber\u00e1 ingresar nuevo equipos.", Fx.closeDialog());
			}
			// A bounded wait, so a start that never returns fails the test instead of hanging it.
			Stage stage = opening.get(30, TimeUnit.SECONDS);
			// With either answer the window shows the default data folder, not the /elsewhere/
			// path held in the damaged file.
			assertEquals(program.dataDir.getPath() + File.separator, Fx.text(stage, "textfield_enc_folder"));
			Fx.run(stage::hide);
			if (answer.equals("No")) {
				assertArrayEquals(damagedConf, Files.readAllBytes(program.confFile.toPath()));
			}
		}
		DesktopConf conf = new ObjectPersister<DesktopConf>().fileToObject(program.confFile);
		assertEquals(program.dataDir.getPath() + File.separator, conf.getEncriptedFilesDirPath());
	}

	/**
	 * Typing a folder and firing an action on each field both switches the listed files and saves
	 * the path, and a folder that does not exist is refused.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void dataAndCsvFoldersAreTypedAndSaved(Program program, @TempDir Path folder) throws Exception {
		DataFiles.write(folder.toFile(), "2026_3_3", DataFiles.conf(), DataFiles.record(1L, 4));
		Stage stage = program.open();

		TextField data = Fx.node(stage, "textfield_enc_folder");
		TextField csv = Fx.node(stage, "textfield_csv_folder");
		Fx.type(stage, "textfield_enc_folder", folder.toString());
		// Firing an ActionEvent on the field, as Enter does, makes the program read the typed
		// folder.
		Fx.run(() -> data.fireEvent(new ActionEvent()));
		Fx.type(stage, "textfield_csv_folder", folder.toString());
		Fx.run(() -> csv.fireEvent(new ActionEvent()));

		assertEquals(List.of("2026_3_3"), files(stage));
		DesktopConf conf = new ObjectPersister<DesktopConf>().fileToObject(program.confFile);
		// The saved path is the text as typed, with no trailing separator added, unlike the
		// default path checked in the first test.
		assertEquals(folder.toString(), conf.getEncriptedFilesDirPath());
		assertEquals(folder.toString(), conf.getCsvFilesDirPath());

		Fx.type(stage, "textfield_enc_folder", folder.resolve("missing").toString());
		// Fx.later is used here because the handler raises a dialog that the next line closes with
		// Fx.closeDialog.
		Fx.later(() -> data.fireEvent(new ActionEvent()));
		assertEquals("La carpeta ingresada no existe.", Fx.closeDialog());
		// A refused folder leaves the saved configuration on the last accepted path.
		assertEquals(folder.toString(), new ObjectPersister<DesktopConf>().fileToObject(program.confFile).getEncriptedFilesDirPath());
	}

	/**
	 * Picking a date range selects the files of the days inside it, the presenter shows their
	 * records, and a mismatch in the files' configurations is reported instead.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void aDateRangeSelectsItsFilesWhichAreShownDecryptedAndScaled(Program program) throws Exception {
		// The days 2025_12_31 and 2026_2_1 sit just outside the range and check that neither bound
		// leaks; each file holds two records.
		for (String day : new String[] { "2025_12_31", "2026_1_1", "2026_1_31", "2026_2_1" }) {
			DataFiles.write(program.dataDir, day, DataFiles.conf(), DataFiles.record(1L, 12), DataFiles.record(2L, 20));
		}
		Stage stage = program.open();
		String[] combos = { "combobox_first_year", "combobox_first_month", "combobox_first_day",
				"combobox_last_year", "combobox_last_month", "combobox_last_day" };
		// The range runs from 2026-1-1 to 2026-1-31, and the expected selection shows both ends
		// are inclusive.
		int[] values = { 2026, 1, 1, 2026, 1, 31 };
		for (int i = 0; i < combos.length; i++) {
			ComboBox<Integer> combo = Fx.node(stage, combos[i]);
			int value = values[i];
			Fx.run(() -> combo.setValue(value));
		}
		Fx.press(stage, "button_select_dates");
		ListView<String> list = Fx.node(stage, "listview_files");
		assertEquals(List.of("2026_1_1", "2026_1_31"), Fx.call(() -> List.copyOf(list.getSelectionModel().getSelectedItems())));

		Fx.pressLater(stage, "button_visualize_data");
		Stage presenter = Fx.window("Configurac\u00edon de Entradas");
		TableView<List<String>> table = Fx.node(presenter, "tableview_data");
		// Four rows: the two selected files with two records each.
		assertEquals(4, Fx.call(() -> table.getItems().size()));
		assertEquals(18, Fx.call(() -> table.getColumns().size()));
		// The first file's two records, written with 12 and 20, must appear in the third column as
		// 50.0 and 100.0.
		assertEquals(Arrays.asList("50.0", "100.0"), Fx.call(() -> Arrays.asList(table.getItems().get(0).get(2), table.getItems().get(1).get(2))));
		Button close = Fx.node(presenter, "button_close");
		Fx.run(close::fire);

		// Rewriting 2026_1_31 with one channel label changed makes the two selected files
		// disagree, which the program reports in a dialog naming both files.
		DLMDataConf other = DataFiles.conf();
		other.getAinCCArray()[2].setChannelLabel("Presion");
		DataFiles.write(program.dataDir, "2026_1_31", other, DataFiles.record(1L, 12));
		Fx.pressLater(stage, "button_visualize_data");
		assertEquals("La configuraciones asignadas a los archivos 2026_1_1.edy y 2026_1_31.edy son distintas", Fx.closeDialog());
	}

	/**
	 * The about window opens from the menu and closes from its button; "Cerrar" in the menu then
	 * closes the main window and saves the port typed just before.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void aboutOpensAndCloseFromTheMenuSavesHostAndPort(Program program) throws Exception {
		Stage stage = program.open();
		Fx.menu(stage, "Acerca de...");
		Stage about = Fx.window("Acerca de...");
		Button close = Fx.node(about, "button_close");
		Fx.run(close::fire);
		assertFalse(Fx.call(about::isShowing));

		Fx.type(stage, "textfield_port", "20555");
		Fx.menu(stage, "Cerrar");
		Fx.waitUntil("main window closed", () -> !stage.isShowing());
		// The port typed just before closing is the one saved, so the menu close writes the device
		// list too.
		assertEquals("20555", new ObjectPersister<Device>().fileToObject(program.deviceList).getPort());
	}

	/**
	 * With StandIn started, the acquisition window and both password windows reach the device at
	 * the typed host and port.
	 */
	@ParameterizedTest
	@EnumSource(Program.class)
	void acquisitionAndPasswordWindowsTalkToTheTypedDevice(Program program) throws Exception {
		StandIn.start(false);
		Stage stage = program.open();
		Fx.type(stage, "textfield_host", StandIn.HOST);
		// A port that is not a number makes the acquisition menu report a connection error naming
		// host and port, instead of opening its window.
		Fx.type(stage, "textfield_port", "x");
		Fx.menu(stage, "Configuración de adquisición...");
		assertTrue(Fx.closeDialog().startsWith("Error: Error de conexión: 127.0.0.1 - x."));
		// After the error, the port that StandIn.port() returns is typed so the next attempt
		// connects.
		Fx.type(stage, "textfield_port", String.valueOf(StandIn.port()));

		Fx.menu(stage, "Configuración de adquisición...");
		Stage conf = Fx.window("Configuración de Entradas");
		Fx.type(conf, "passwordfield_password", "admin");
		Button status = Fx.node(conf, "button_check_status");
		Fx.run(status::fire);
		Label label = Fx.node(conf, "label_status");
		// The status check, sent with the password admin, reads the stopped status back from the
		// device.
		assertEquals("Adquisición Detenida!!", Fx.call(label::getText));
		Fx.run(conf::hide);

		// Each pair is a menu text and the title of the window it opens; both windows refuse a
		// wrong current password with an error dialog and then close.
		for (String[] window : new String[][] { { "Contraseña de administrador...", "Conf. Administrador" },
				{ "Contraseña de usuario...", "Conf. Usuario" } }) {
			Fx.menu(stage, window[0]);
			Stage passwords = Fx.window(window[1]);
			Fx.type(passwords, "password_actual", "wrong");
			Fx.pressLater(passwords, "button_accept");
			assertTrue(Fx.closeDialog().startsWith("Error al intentar cambiar el password."));
			Fx.waitUntil("password window closed", () -> !passwords.isShowing());
		}
	}

	/**
	 * The flash, USB disk and download windows use the host, port and password typed in the main
	 * window; EXTRACTOR is left out of this test.
	 */
	@ParameterizedTest
	@EnumSource(value = Program.class, names = { "ANALOG", "DIGITAL" })
	void deviceWindowsGetHostPortAndPassword(Program program) throws Exception {
		StandIn.start(false);
		// The file is put in StandIn's data folder so that the download has something to copy.
		DataFiles.write(StandIn.dataDir(), "2025_5_5", DataFiles.conf(), DataFiles.record(1L, 4));
		Stage stage = program.open();
		Fx.type(stage, "textfield_host", StandIn.HOST);
		Fx.type(stage, "textfield_port", String.valueOf(StandIn.port()));
		Fx.type(stage, "passwordfield_password", "user");

		Fx.menu(stage, "Disco flash...");
		Stage flash = Fx.window("Nuevo Dispositivo");
		Button flashStatus = Fx.node(flash, "button_check_status");
		Fx.run(flashStatus::fire);
		Label flashLabel = Fx.node(flash, "label_status");
		assertEquals("Flash Montada!!", Fx.call(flashLabel::getText));
		Fx.run(flash::hide);

		Fx.menu(stage, "Discos USB...");
		Stage usb = Fx.window("USB Disks");
		Button update = Fx.node(usb, "button_update");
		Fx.run(update::fire);
		ListView<String> disks = Fx.node(usb, "listview_mount");
		assertEquals(List.of("/media/usb0"), Fx.call(() -> List.copyOf(disks.getItems())));
		Fx.run(usb::hide);

		Fx.pressLater(stage, "button_download_data");
		Stage download = Fx.window("Descarga Datos");
		// The download is started through the button whose id is button_cancel.
		Button start = Fx.node(download, "button_cancel");
		Fx.run(start::fire);
		Label info = Fx.node(download, "label_info");
		Fx.waitUntil("download done", () -> "Done!".equals(info.getText()));
		// The device's file arrives in this program's data folder under the same name.
		assertTrue(new File(program.dataDir, "2025_5_5.edy").isFile());
		Fx.run(download::hide);
		// The main list is polled until the new day shows, since it refreshes after the download
		// window is hidden.
		Fx.waitUntil("list refreshed", () -> {
			ListView<String> list = (ListView<String>) stage.getScene().lookup("#listview_files");
			return list.getItems().contains("2025_5_5");
		});
	}

	/**
	 * Saving without a port shows the fill-all-fields dialog and keeps the window open; with all
	 * three fields filled, the window closes and the device is stored in the analog list.
	 */
	@Test
	void newDeviceWindowSavesToTheAnalogDeviceList() throws Exception {
		Stage stage = Program.ANALOG.open();
		Fx.menu(stage, "Nuevo dispositivo...");
		Stage window = Fx.window("Nuevo Dispositivo");
		Fx.type(window, "textfield_device_name", "Planta");
		Fx.type(window, "textfield_device_ip", StandIn.HOST);
		Fx.pressLater(window, "button_save");
		assertEquals("Debe llenar todos los campos", Fx.closeDialog());

		Fx.type(window, "textfield_device_port", "20333");
		Fx.press(window, "button_save");
		assertFalse(Fx.call(window::isShowing));
		// fileToObjects reads every device stored so far, and the newest is last.
		List<Device> devices = new ObjectPersister<Device>().fileToObjects(new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE));
		assertEquals("20333", devices.get(devices.size() - 1).getPort());
		assertTrue(Files.exists(Program.ANALOG.deviceList.toPath()));
	}
}
