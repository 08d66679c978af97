/*
 * Acts as the JavaFX controller for the main window of the analog data logger desktop tool. At
 * start it loads or recreates the saved desktop configuration and device list, and creates missing
 * folders. It then lists the encrypted ".edy" files of the configured folder and fills the date
 * pickers. The menu and button handlers read the host, port, user and password fields and open
 * modal windows for acquisition setup, admin and user passwords, flash and USB disks, downloading
 * and viewing data. The folder handlers change desktopConf, write it back through confPersister
 * and refresh the file list. checkConfParams must run before any handler, because it sets
 * desktopConf, confPersister and dlmConfFile, which updateLocalFiles and the handlers all use.
 */
package cl.dralarel.dlm.desktop.fx.main.analog;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.commons.time.StringToDate;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.csv.CSVFileIOException;
import cl.dralarel.dlm.desktop.entities.Device;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.fx.about.analog.About;
import cl.dralarel.dlm.desktop.fx.conf.analog.ConfAnalogDigitalInputs;
import cl.dralarel.dlm.desktop.fx.device.NewDevice;
import cl.dralarel.dlm.desktop.fx.disk.flash.FlashDisk;
import cl.dralarel.dlm.desktop.fx.disk.usb.UsbDisk;
import cl.dralarel.dlm.desktop.fx.download.DownloadDataFiles;
import cl.dralarel.dlm.desktop.fx.pass.admin.AdminFX;
import cl.dralarel.dlm.desktop.fx.pass.user.UserFX;
import cl.dralarel.dlm.desktop.fx.presenter.Presenter;
import cl.quaveren.javafx.tableview.DiffRowSizeException;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;
import java.net.UnknownHostException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.ComboBox;
import javafx.scene.control.ListView;
import javafx.scene.control.MenuItem;
import javafx.scene.control.PasswordField;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.stage.DirectoryChooser;
import javafx.stage.FileChooser;

import javax.crypto.IllegalBlockSizeException;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.apache.commons.io.FileUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataLoggerManagerController {

	static Logger log = LoggerFactory.getLogger(DataLoggerManagerController.class);

	@FXML
	private AnchorPane anchorpane_main;

	@FXML
	private MenuItem menu_close;
	@FXML
	private MenuItem menu_acquisition;
	@FXML
	private MenuItem menu_admin;
	@FXML
	private MenuItem menu_user;
	@FXML
	private MenuItem menu_about;

	@FXML
	private TextField textfield_user;
	@FXML
	private PasswordField passwordfield_password;
	@FXML
	private TextField textfield_enc_folder;
	@FXML
	private TextField textfield_csv_folder;
	@FXML
	private ComboBox<Integer> combobox_first_year;
	@FXML
	private ComboBox<Integer> combobox_first_month;
	@FXML
	private ComboBox<Integer> combobox_first_day;
	@FXML
	private ComboBox<Integer> combobox_last_year;
	@FXML
	private ComboBox<Integer> combobox_last_month;
	@FXML
	private ComboBox<Integer> combobox_last_day;
	@FXML
	private TextField textfield_host;
	@FXML
	private TextField textfield_port;
	@FXML
	private ListView<String> listview_files;
	@FXML
	private Button button_enc_folder;
	@FXML
	private Button button_csv_folder;
	@FXML
	private Button button_download_data;
	@FXML
	private Button button_visualize_data;
	@FXML
	private Button button_export_to_csv;
	@FXML
	private Button button_select_dates;

	/**
	 * Device list read from the devices file at start; only its first entry is used, to prefill
	 * the host and port fields.
	 */
	private List<Device> deviceList;
	/**
	 * Persisters and target files are set once in checkConfParams and reused for every later save
	 * of the configuration.
	 */
	private ObjectPersister<Device> devicesPersister;
	private ObjectPersister<DesktopConf> confPersister;
	private File devicesFile;
	private File dlmConfFile;

	/**
	 * Current configuration holding the encrypted-file and CSV folders; it is handed to the
	 * download, presenter and CSV export code, so folder changes here reach them.
	 */
	private DesktopConf desktopConf;
	/**
	 * Names of the listed encrypted files without extension, in iteration order;
	 * selectFilesButtonFunction parses these names as dates.
	 */
	private List<String> encFileList;

	/**
	 * The "Yes" choice of the damaged-configuration dialog, which overwrites the file with default
	 * folders.
	 */
	private EventHandler<ActionEvent> createNewConfFile = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent e) {
			createNewConfigFile();
		}
	};

	/**
	 * The "No" choice leaves the damaged file as it is, and this session uses the default folders.
	 */
	private EventHandler<ActionEvent> noButtonHandler = new EventHandler<ActionEvent>() {

		@Override
		public void handle(ActionEvent e) {
			try {
				desktopConf = new DesktopConf(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH,DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			} catch (NoSuchAlgorithmException ex) {
			}
		}
	};
	
	/**
	 * Bounds built by the last date selection, in unpadded "year_month_day" form, for example
	 * 2013_1_5.
	 */
	private String firstDateString;
	private String lastDateString;

	/**
	 * Called by the FXML loader after the fields are injected. The order matters: checkConfParams
	 * sets desktopConf, and updateLocalFiles reads its encrypted folder.
	 */
	@FXML
	public void initialize() {
		log.info("Start DLM Analog");
		deviceList = new ArrayList<Device>();
		// Prefilled because the flash and USB handlers refuse to open while this field is empty.
		textfield_user.setText("user");
		/**
		 * Se crear los archivos y carpetas necesarios si no existen
		 */
		checkConfParams();
		updateLocalFiles();
		fillDates();	
	}

	/**
	 * Called once from initialize; a second call would append duplicate entries to every combo
	 * box. Days always run 1 to 31 whatever the month, so any day can be picked for any month.
	 */
	public void fillDates() {
		for (int i = 1; i <= 31; i++) {
			combobox_first_day.getItems().add(i);
			combobox_last_day.getItems().add(i);
		}
		combobox_first_day.setValue(1);
		combobox_last_day.setValue(1);
		for (int i = 1; i <= 12; i++) {
			combobox_first_month.getItems().add(i);
			combobox_last_month.getItems().add(i);
		}
		combobox_first_month.setValue(1);
		combobox_last_month.setValue(1);
		// Years 2013 through 2223 inclusive, 211 entries per combo box.
		for (int i = 2013; i <= 2223; i++) {
			combobox_first_year.getItems().add(i);
			combobox_last_year.getItems().add(i);
		}
		combobox_first_year.setValue(2013);
		// The default range is 2013-1-1 to 2014-1-1, so with no changes the selection covers the
		// first year offered.
		combobox_last_year.setValue(2014);
	}

	/**
	 * Funcion que inicializa los diferentes parametros cuando se inicia la
	 * aplicacion. De esta forma comprueba que todas las carpetas se encuentren
	 * en sus rutas correspondientes.
	 */
	public void checkConfParams() {
		/*
		 * Se verifica la existencia de la carpeta de configuración
		 */
		if (!new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH).exists()) {
			try {
				new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH).mkdirs();
			} catch (SecurityException e) {
				Dialog.showError(
						"Error",
						"No es posible crear la carpeta de configuración.\nVerifique los que tenga los permisos adecuados.",
						anchorpane_main.getScene().getWindow());
			}
		}
		/*
		 * Se verifica la existencia del archivo de configuración
		 */
		try {
			// A missing or unreadable file raises IOException and is silently replaced with
			// defaults; contents that cannot be deserialized raise ClassNotFoundException and the
			// user is asked whether to replace them.
			confPersister = new ObjectPersister<DesktopConf>();
			dlmConfFile = new File(DefaultValuesGenerator.DESKTOP_ANALOG_CONF_FILE);
			desktopConf = confPersister.fileToObject(dlmConfFile);
		} catch (ClassNotFoundException e) {
			// The window has no scene yet while it initializes, so these dialogs have no owner.
			Dialog.buildConfirmation(
					"Error Conf. File",
					"El archivo de configuración está dañado.\n¿Desea crear uno nuevo?\nNota: Con esta operación se reestablecerán los valores por defecto.",
					null).addYesButton(createNewConfFile).addNoButton(noButtonHandler).build().showAndWait();
		} catch (IOException e) {
			// Typical first-run path: no configuration file yet, so one with the default folders
			// is created and written.
			createNewConfigFile();
		}
		/*
		 * Se verifica la existencia del archivo de lista de equipos
		 */
		try {
			// An empty device list makes get(0) throw, which the general catch below absorbs,
			// leaving host and port blank.
			devicesPersister = new ObjectPersister<Device>();
			devicesFile = new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);
			deviceList = devicesPersister.fileToObjects(devicesFile);
			textfield_host.setText(deviceList.get(0).getIP());
			textfield_port.setText(deviceList.get(0).getPort());
		} catch (ClassNotFoundException e1) {
			Dialog.showError("Error",
					"Lista de equipos dañana. Deberá ingresar nuevo equipos.",
					null);
		} catch (Exception e) {
			// Cuando no existe el archivo no se hace nada.
		}
		/*
		 * Verificar que existe la carpeta para almacenar los achivos encriptados descargados.
		 */
		if (!new File(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH).exists()) {
			try {
				new File(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH).mkdirs();
			} catch (SecurityException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en la carpeta destino de archivos encriptados.\nPor favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		// Shows the folder stored in the configuration, which may differ from the default folder
		// created just above.
		textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());
		/*
		 * Verificar que existe la carpeta para almacenar los archivos exportados a formato csv
		 */
		if (!new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH).exists()) {
			try {
				new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH).mkdirs();
			} catch (SecurityException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en la carpeta destino de archivos csv.\nPor favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		textfield_csv_folder.setText(desktopConf.getCsvFilesDirPath());
	}

	/**
	 * Depends on confPersister and dlmConfFile already being assigned in checkConfParams. It is
	 * called both when the file cannot be read and from the "Yes" button of the damaged-file
	 * dialog.
	 */
	private void createNewConfigFile() {
		try {
			desktopConf = new DesktopConf(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH,DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			confPersister.objectToFile(desktopConf, dlmConfFile);
		} catch (NoSuchAlgorithmException ex) {
		} catch (IOException e1) {
			Dialog.showError(
					"Error",
					"No es posible escribir en el disco el archivo de configuración.\nPor favor, verifique los permisos de escritura en el disco.",
					null);
		}
	}

	/**
	 * Lists only files ending in "edy" directly inside the configured folder, without recursion.
	 * If that folder cannot be iterated, it falls back to the default folder and updates the text
	 * field. That fallback is kept only in memory, not written to the configuration file.
	 */
	public void updateLocalFiles() {
		String[] extFiles = { "edy" };
		Iterator<File> fileIterator = null;
		try {
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		} catch (Exception e) {
			desktopConf.setEncriptedFilesDirPath(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH);
			textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		}
		encFileList = new ArrayList<String>();
		while (fileIterator.hasNext()) {
			// Se quita la extension del nombre del archivo
			String filename = fileIterator.next().getName();
			// Strips the last extension: "2013_5_14.edy" becomes "2013_5_14". A name whose only
			// dot is at position 0 is kept whole.
			int pos = filename.lastIndexOf(".");
			if (pos > 0) {
				filename = filename.substring(0, pos);
			}
			encFileList.add(filename);
		}
		// Wraps a copy, so the sort below reorders only what is shown and leaves encFileList in
		// iteration order.
		ObservableList<String> observableList = FXCollections.observableList(new ArrayList<String>(encFileList));
		listview_files.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		// The sort is by string, not by date: "2013_10_1" comes before "2013_2_1".
		Collections.sort(observableList);
		listview_files.setItems(observableList);
	}

	/**
	 * Saves the current host and port as a single Device with a null first field, then closes the
	 * window. If writing fails, the error is only printed and the window still closes.
	 */
	@FXML
	public void closeMenuFunction() {

		Device device = new Device(null, textfield_host.getText(),textfield_port.getText());
		
		ObjectPersister<Device> devicePersister = new ObjectPersister<Device>();
		File file = new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);
		try {
			devicePersister.objectToFile(device, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		CommonFXOperations.closeWindow(anchorpane_main);
	}

	/**
	 * The port is parsed here, so a non-numeric value takes the NumberFormatException path and is
	 * shown as a connection error. An IOException comes from building the acquisition window and
	 * is reported as an application files error.
	 */
	@FXML
	public void acquisitionMenuFunction() {
		try {
			// Only checks that the fields are not empty. A non-numeric port is reported as a
			// connection error.
			if (!textfield_host.getText().equals("")
					&& !textfield_port.getText().equals("")) {
				ConfAnalogDigitalInputs confInputs = new ConfAnalogDigitalInputs(
						anchorpane_main.getScene().getWindow());
				// Enviar el host y el puerto.
				confInputs.setHost(textfield_host.getText());
				confInputs.setPort(Integer.parseInt(textfield_port.getText()));
				confInputs.showAndWait();
			} else {
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}
		} catch (NumberFormatException e) {
			Dialog.showError("Error",
					"Error: Error de conexión: " + textfield_host.getText() + " - " + textfield_port.getText()
							+ ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	/**
	 * The port is passed as text without parsing. Any failure, including in the admin window
	 * itself, shows the generic application files error.
	 */
	@FXML
	public void adminMenuFunction() {
		try {
			if (!textfield_host.getText().equals("")
					&& !textfield_port.getText().equals("")) {
				AdminFX adminFX = new AdminFX(
						anchorpane_main.getScene().getWindow());
				adminFX.setIP(textfield_host.getText());
				adminFX.setPort(textfield_port.getText());
				adminFX.showAndWait();
			} else {
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void userMenuFunction() {
		try {
			if (!textfield_host.getText().equals("")
					&& !textfield_port.getText().equals("")) {
				UserFX userFX = new UserFX(
						anchorpane_main.getScene().getWindow());
				userFX.setIP(textfield_host.getText());
				userFX.setPort(textfield_port.getText());
				userFX.showAndWait();
			} else {
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	/**
	 * All four fields must be non-empty, but only host, port and password are passed on; the user
	 * field is just checked.
	 */
	@FXML
	public void flashMenuFunction() {
		try {
			if (!textfield_host.getText().equals("")
					&& !textfield_port.getText().equals("")
					&& !textfield_user.getText().equals("")
					&& !passwordfield_password.getText().equals("")) {
				FlashDisk flashDisk = new FlashDisk(
						anchorpane_main.getScene().getWindow());
				flashDisk.setIP(textfield_host.getText());
				// Unlike the acquisition handler, a non-numeric port here lands in the general
				// catch and is reported as an application files error, not as a connection error.
				flashDisk.setPort(Integer.parseInt(textfield_port.getText()));
				flashDisk.setUserPass(passwordfield_password.getText());
				flashDisk.showAndWait();
			} else {
				Dialog.showError(
						"Error",
						"Debe ingresar algún paramétro para los siguientes campos:  host, puerto, user, password.",
						anchorpane_main.getScene().getWindow());
			}
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void usbMenuFunction() {
		try {
			if (!textfield_host.getText().equals("")
					&& !textfield_port.getText().equals("")
					&& !textfield_user.getText().equals("")
					&& !passwordfield_password.getText().equals("")) {
				UsbDisk usbDisk = new UsbDisk(
						anchorpane_main.getScene().getWindow());
				usbDisk.setIP(textfield_host.getText());
				usbDisk.setPort(Integer.parseInt(textfield_port.getText()));
				usbDisk.setUserPass(passwordfield_password.getText());
				usbDisk.showAndWait();
			} else {
				Dialog.showError(
						"Error",
						"Debe ingresar algún paramétro para los siguientes campos:  host, puerto, user, password.",
						anchorpane_main.getScene().getWindow());
			}
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void aboutMenuFunction() {
		try {
			About about = new About(anchorpane_main.getScene().getWindow());
			about.showAndWait();
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	/**
	 * The device list is not reloaded after this dialog closes, so the host and port fields keep
	 * their current values.
	 */
	@FXML
	public void newDeviceMenuFunction() {
		try {
			NewDevice newDevice = new NewDevice(anchorpane_main.getScene().getWindow());
			newDevice.showAndWait();
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	/**
	 * Metodo para la descarga de los datos.
	 */
	@FXML
	public void downloadDataButtonFunction() {
		// The password comes from the password field; the user field is not used. A port like
		// "80a" fails in Integer.valueOf and is reported as a connection error.
		try {
			DownloadDataFiles ddf = new DownloadDataFiles(
					textfield_host.getText(),
					Integer.valueOf(textfield_port.getText()), desktopConf,
					passwordfield_password.getText(),
					anchorpane_main.getScene().getWindow());
			// The list is refreshed only after the download window closes normally; on any
			// exception below the list keeps its old content.
			ddf.showAndWait();
			// Para actualizar y mostar el nuevo archivo que fue descargado
			updateLocalFiles();
		} catch (NumberFormatException e) {
			Dialog.showError(
					"Error",
					"Error: Error de conexión: "
							+ textfield_host.getText()
							+ " - "
							+ textfield_port.getText()
							+ ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		} catch (UnknownHostException e) {
			Dialog.showError(
					"Error",
					"Error: Error de conexión: "
							+ textfield_host.getText()
							+ " - "
							+ textfield_port.getText()
							+ ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		} catch (IOException e) {
			Dialog.showError(
					"Error",
					"Error: Error de comunicación: "
							+ textfield_host.getText()
							+ " - "
							+ textfield_port.getText()
							+ ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		}
	}

	/**
	 * The typed path is accepted if it exists, whether folder or file. If it is a file,
	 * updateLocalFiles cannot list it and falls back to the default folder, while the typed path
	 * is already saved.
	 */
	@FXML
	public void changeEncTextfieldFunction() {
		if (new File(textfield_enc_folder.getText()).exists()) {
			desktopConf.setEncriptedFilesDirPath(textfield_enc_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en el disco el archivo de configuración.\nPor favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
			updateLocalFiles();
		} else {
			Dialog.showError("Error", "La carpeta ingresada no existe.",
					anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * No list refresh here, since the list shows only encrypted files.
	 */
	@FXML
	public void changeCsvTextfieldFunction() {
		if (new File(textfield_csv_folder.getText()).exists()) {
			desktopConf.setCsvFilesDirPath(textfield_csv_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en el disco el archivo de configuración.\nPor favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		} else {
			Dialog.showError("Error", "La carpeta ingresada no existe.",
					anchorpane_main.getScene().getWindow());
		}
	}

	@FXML
	public void openENCFolderButtonFunction() {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		// A folder typed in that does not exist would keep the chooser from opening.
		if (new File(textfield_enc_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(new File(textfield_enc_folder.getText()));
		File file;
		// The chooser has no owner window and returns null on cancel. In that case nothing is
		// saved, but the list is still refreshed.
		if ((file = directoryChooser.showDialog(null)) != null) {
			// The chosen path gets a trailing separator, for example a chosen /data/enc is stored
			// as "/data/enc/".
			textfield_enc_folder.setText(file.getPath() + File.separator);
			desktopConf.setEncriptedFilesDirPath(file.getPath() + File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en el disco el archivo de configuración.\nPor favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		updateLocalFiles();
	}

	/**
	 * Same flow as the encrypted-folder chooser, with the CSV folder. The refresh at the end
	 * rereads the encrypted folder, which this handler does not change.
	 */
	@FXML
	public void openCSVFolderButtonFunction() {
		DirectoryChooser directoryChooser = new DirectoryChooser();
		if (new File(textfield_csv_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(new File(textfield_csv_folder.getText()));
		File file;
		if ((file = directoryChooser.showDialog(null)) != null) {
			textfield_csv_folder.setText(file.getPath() + File.separator);
			desktopConf.setCsvFilesDirPath(file.getPath() + File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError(
						"Error",
						"No es posible escribir en el disco el archivo de configuración.\nPor favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		updateLocalFiles();
	}

	/**
	 * Builds date strings in the same form as the file names and parses both through
	 * StringToDate.filenameToDate, so bounds and files are compared as dates, not text. For
	 * example, with bounds 2013_1_1 and 2014_1_1, a file "2013_5_14" is selected.
	 */
	@FXML
	public void selectFilesButtonFunction() {
		firstDateString = String.format("%d_%d_%d",
				combobox_first_year.getValue(), combobox_first_month.getValue(),
				combobox_first_day.getValue());
		lastDateString = String.format("%d_%d_%d",
				combobox_last_year.getValue(), combobox_last_month.getValue(),
				combobox_last_day.getValue());
		Date firstDate = StringToDate.filenameToDate(firstDateString);
		Date lastDate = StringToDate.filenameToDate(lastDateString);
		// The previous selection is cleared, so only files inside the new range stay selected.
		listview_files.getSelectionModel().clearSelection();
		for (String filename : encFileList) {
			// Both bounds are inclusive: a file dated exactly on the first or last date is
			// selected.
			if (firstDate.compareTo(StringToDate.filenameToDate(filename)) <= 0
					&& lastDate.compareTo(StringToDate.filenameToDate(filename)) >= 0) {
				listview_files.getSelectionModel().select(filename);
			}
		}
	}

	@FXML
	public void vizualizeDataButtonFunction() {
		// Passes the list view's selection as it stands when the button is pressed; with nothing
		// selected the presenter gets an empty list.
		List<String> selectedFileList = listview_files.getSelectionModel().getSelectedItems();
		try {
			// Each decryption or format failure is mapped to its own message below; anything else
			// shows the generic application files error.
			Presenter presenter = new Presenter(anchorpane_main.getScene().getWindow());
			presenter.setFileNameList(selectedFileList, desktopConf);
			presenter.showAndWait();
		} catch (InvalidKeyException e) {
			Dialog.showError("Error", 
					"Problema al desencriptar los datos",anchorpane_main.getScene().getWindow());
		} catch (ClassNotFoundException e) {
			Dialog.showError("Error", 
					"Al parecer alguno de los archivos está corrupto. Intente desacargar de nuevo los datos desde el equipo.",anchorpane_main.getScene().getWindow());
		} catch (IllegalBlockSizeException e) {
			Dialog.showError("Error", 
					"Problema al desencriptar los datos",anchorpane_main.getScene().getWindow());
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", 
					"Problema al desencriptar los datos",anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			Dialog.showError("Error", 
					"No es posible acceder al contenido del archivo.",anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		} catch (DiffRowSizeException e) {
			Dialog.showError("Diff Row Size Error", 
					"El archivo de configuración no está relacionado con el de los datos.",anchorpane_main.getScene().getWindow());
		} catch (DifferentDLMDataConfException e) {
			Dialog.showError("Conf Error", 
					e.getMessage(),anchorpane_main.getScene().getWindow());
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
			e.printStackTrace();
		}
	}

	/**
	 * Writes the currently selected encrypted files to one CSV file chosen in a save dialog that
	 * starts in the configured CSV folder.
	 */
	@FXML
	public void exportToCSVDataButtonFunction() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setInitialDirectory(new File(desktopConf.getCsvFilesDirPath()));
		// buscar archivos solo con extension .csv
		FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("CSV files (*.csv)", "*.csv");
		File fileToSave = null;
		fileChooser.getExtensionFilters().add(extFilter);
		// A cancelled dialog yields null, which is passed on unchecked; the NullPointerException
		// handler below is what turns a cancel into no action.
		fileToSave = fileChooser.showSaveDialog(anchorpane_main.getScene().getWindow());
		try {
			CommonFXOperations.exportToCSVFunction(fileToSave,
					listview_files.getSelectionModel().getSelectedItems(), desktopConf);
		} catch (CSVFileIOException e1) {
			Dialog.showError(
					"Error", 
					"Problemas con la exportación de los datos al archivo .csv. Verifique que tenga los permisos de escritura adecueados.",
					anchorpane_main.getScene().getWindow());
		} catch (ClassNotFoundException e) {
			Dialog.showError(
					"Error", 
					e.getMessage(),
					anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			Dialog.showError(
					"Error", 
					"Problema de escritura. verifique que tenga los permisos adecuados.",
					anchorpane_main.getScene().getWindow());
		} catch (DifferentDLMDataConfException e) {
			Dialog.showError(
					"Error", 
					e.getMessage(),
					anchorpane_main.getScene().getWindow());
		} catch (NullPointerException e) {
			// Cuando no se elige un archivo en la ventana de guardado no se hace nada.
		}
	}

	/**
	 * Does the same device save as closeMenuFunction, but the window is closed only if the write
	 * succeeds. It returns true when closed and false when the save failed and the window stays
	 * open.
	 */
	public boolean closeWindow() {
			Device device = new Device(null, textfield_host.getText(),textfield_port.getText());
			ObjectPersister<Device> devicePersister = new ObjectPersister<Device>();
			File file = new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);
			try {
				devicePersister.objectToFile(device, file);
				CommonFXOperations.closeWindow(anchorpane_main);
				return true;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
	}
	
	
}
