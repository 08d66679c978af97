/*
 * JavaFX controller for the data-logger main window: it loads the desktop settings from a
 * persisted file, lists the encrypted ".edy" files of the chosen folder, and passes the user's
 * selection on for viewing or CSV export. `initialize` must run `checkConfParams` first, because
 * `confPersister`, `dlmConfFile` and `desktopConf` are set there and every later method reads
 * them. Folder changes from the text fields or directory choosers update `desktopConf`, write it
 * back through `confPersister` and, for the encrypted folder, rebuild `encFileList` and the list
 * view. Date selection compares the six combo boxes against dates parsed from the listed names and
 * selects the matches. The selected names then go to `Presenter` or
 * `CommonFXOperations.exportToCSVFunction` together with `desktopConf`.
 */
package cl.dralarel.dlm.desktop.fx.main.extractor;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.commons.time.StringToDate;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.csv.CSVFileIOException;
import cl.dralarel.dlm.desktop.entities.Device;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.fx.about.extractor.About;
import cl.dralarel.dlm.desktop.fx.conf.analog.ConfAnalogDigitalInputs;
import cl.dralarel.dlm.desktop.fx.pass.admin.AdminFX;
import cl.dralarel.dlm.desktop.fx.pass.user.UserFX;
import cl.dralarel.dlm.desktop.fx.presenter.Presenter;
import cl.quaveren.javafx.tableview.DiffRowSizeException;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;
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

	@FXML private AnchorPane anchorpane_main;
	
	@FXML private MenuItem menu_close;
	@FXML private MenuItem menu_about;

	@FXML private TextField textfield_enc_folder;
	@FXML private TextField textfield_csv_folder;

	@FXML private ComboBox<Integer> combobox_first_year;
	@FXML private ComboBox<Integer> combobox_first_month;
	@FXML private ComboBox<Integer> combobox_first_day;
	@FXML private ComboBox<Integer> combobox_last_year;
	@FXML private ComboBox<Integer> combobox_last_month;
	@FXML private ComboBox<Integer> combobox_last_day;

	@FXML private TextField textfield_host;
	@FXML private TextField textfield_port;

	@FXML private ListView<String> listview_files;

	@FXML private Button button_enc_folder;
	@FXML private Button button_csv_folder;
	@FXML private Button button_visualize_data;
	@FXML private Button button_export_to_csv;
	@FXML private Button button_select_dates;

	/**
	 * `confPersister` both reads and rewrites the settings at `dlmConfFile`, and `desktopConf` is
	 * the in-memory copy that all handlers share. `encFileList` holds the listed names without
	 * their extension, in directory order, for the date matching.
	 */
	private ObjectPersister<DesktopConf> confPersister;
	private File dlmConfFile;
	private DesktopConf desktopConf;
	private List<String> encFileList;

	/**
	 * Yes answer to the damaged-file dialog: it replaces the unreadable settings with defaults and
	 * writes them over the old file.
	 */
	private EventHandler<ActionEvent> createNewConfFile = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			createNewConfigFile();
		}
	};

	/**
	 * The No button leaves the damaged file as it is, and this session uses the default folders.
	 */
	private EventHandler<ActionEvent> noButtonHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			try {
				desktopConf = new DesktopConf(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH,
						DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			} catch (NoSuchAlgorithmException e1) {
			}
		}
	};

	/**
	 * Both strings have the form "year_month_day" without zero padding and are rebuilt on each
	 * date selection.
	 */
	private String firstDateString;
	private String lastDateString;

	/**
	 * The order matters: `updateLocalFiles` dereferences `desktopConf`, which `checkConfParams`
	 * loads or creates.
	 */
	@FXML
	public void initialize(){
		log.info("Start DLM Digital");
		checkConfParams();
		updateLocalFiles();
		fillDates();
	}


	/**
	 * The items are appended rather than replaced, so this runs once, from `initialize`. Days go 1
	 * to 31 whatever the month, and years go 2013 to 2223. The default range runs from 2013_1_1 to
	 * 2014_1_1.
	 */
	private void fillDates() {

		for(int i=1; i<=31; i++){
			combobox_first_day.getItems().add(i);
			combobox_last_day.getItems().add(i);
		}
		combobox_first_day.setValue(1);
		combobox_last_day.setValue(1);

		for(int i=1; i<=12; i++){
			combobox_first_month.getItems().add(i);
			combobox_last_month.getItems().add(i);
		}
		combobox_first_month.setValue(1);
		combobox_last_month.setValue(1);

		for(int i=2013; i<=2223; i++){
			combobox_first_year.getItems().add(i);
			combobox_last_year.getItems().add(i);
		}
		combobox_first_year.setValue(2013);
		combobox_last_year.setValue(2014);

	}


	/**
	 * An IOException from reading, such as a missing file, silently creates and saves defaults. A
	 * `ClassNotFoundException` means the file could not be read back as the settings class, so the
	 * user is asked first.
	 */
	private void checkConfParams(){

		try {
			confPersister = new ObjectPersister<DesktopConf>();
			dlmConfFile = new File(DefaultValuesGenerator.DESKTOP_EXTRACTOR_CONF_FILE);
			desktopConf = confPersister.fileToObject(dlmConfFile);
		} catch (ClassNotFoundException e) {
			// The window has no scene yet while it initializes, so these dialogs have no owner.
			Dialog.buildConfirmation("Error Conf. File", "El archivo de configuración está dañado.\n¿Desea crear uno nuevo?\n"
					+ "Nota: Con esta operación se reestablecerán los valores por defecto.", null)
					.addYesButton(createNewConfFile)
					.addNoButton(noButtonHandler)
					.build().showAndWait();
		} catch (IOException e) {
			createNewConfigFile();
		}


		// Only the default folders are created here, not the configured ones. The text fields
		// still show the configured paths from `desktopConf`.
		if(!(new File(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH)).exists()){
			try {
				(new File(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH)).mkdirs();
			} catch (SecurityException e) {
				Dialog.showError("Error", "No es posible escribir en la carpeta destino de archivos encriptados.\n"
						+ "Por favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());

		if(!(new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH)).exists()){
			try {
				(new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH)).mkdirs();
			} catch (SecurityException e) {
				Dialog.showError("Error", "No es posible escribir en la carpeta destino de archivos csv.\n"
						+ "Por favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		textfield_csv_folder.setText(desktopConf.getCsvFilesDirPath());
	}

	/**
	 * If the write fails, `desktopConf` still holds the new defaults in memory, so the session
	 * continues with them after the error dialog.
	 */
	private void createNewConfigFile(){
		try {
			desktopConf = new DesktopConf(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH,
					DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			// This uses `confPersister` and `dlmConfFile`, so it can only run after
			// `checkConfParams` has assigned them.
			confPersister.objectToFile(desktopConf, dlmConfFile);
		} catch (NoSuchAlgorithmException e1) {
		} catch (IOException e1) {
			Dialog.showError("Error", "No es posible escribir en el disco el archivo de configuración.\n"
					+ "Por favor, verifique los permisos de escritura en el disco.",
					null);
		}  
	}

	/**
	 * The listing is non-recursive and keeps only files with the "edy" extension.
	 */
	private void updateLocalFiles(){

		String[] extFiles = {"edy"};
		Iterator<File> fileIterator = null;
		// `iterateFiles` throws when the configured path is not a readable directory. The fallback
		// switches to the default folder in memory and in the text field, but does not save that
		// change.
		try {
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		} catch (Exception e) {
			desktopConf.setEncriptedFilesDirPath(DefaultValuesGenerator.DESKTOP_ANALOG_ENC_DIRPATH);
			textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		}
		encFileList = new ArrayList<String>();
		while(fileIterator.hasNext()) {
			String filename = fileIterator.next().getName();
			// The name is cut at the last dot, so "a.b.edy" becomes "a.b". With `pos > 0`, a name
			// whose only dot is its first character is kept whole.
			int pos = filename.lastIndexOf(".");
			if (pos > 0) {
				filename = filename.substring(0, pos);
			}
			encFileList.add(filename);
		}
		// Sorting a copy keeps `encFileList` in iteration order while the list view shows names
		// alphabetically. Multiple selection lets the date range mark several files at once.
		final ObservableList<String> observableList = FXCollections.observableList(new ArrayList<String>(encFileList));
		listview_files.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		Collections.sort(observableList);
		listview_files.setItems(observableList);
	}


	/*
	 * MENU FUNCTIONS 
	 */

	@FXML
	public void closeMenuFunction(){
		
		// The current host and port are stored as a `Device` with a null first argument, replacing
		// whatever that file held. A write error is only printed, and the window closes either
		// way.
		Device device = new Device(null, textfield_host.getText(), textfield_port.getText());
		ObjectPersister<Device> devicePersister = new ObjectPersister<Device>();
		File file = new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);
		try {
			devicePersister.objectToFile(device, file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		CommonFXOperations.closeWindow(anchorpane_main);
	}

	@FXML
	public void acquisitionMenuFunction(){
		try {			
			ConfAnalogDigitalInputs confInputs = new ConfAnalogDigitalInputs(anchorpane_main.getScene().getWindow());
			confInputs.setHost(textfield_host.getText());
			// A non-numeric port throws `NumberFormatException` here, before the window opens, and
			// is reported with the connection-error message.
			confInputs.setPort(Integer.parseInt(textfield_port.getText()));
			confInputs.showAndWait();
		} catch (NumberFormatException e) {
			Dialog.showError("Error", "Error: Error de conexión: " + textfield_host.getText() + " - " + textfield_port.getText()
					+ ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void adminMenuFunction(){
		// The host and port are passed as raw text, and any failure, not only I/O, shows the
		// generic application-files error.
		try {
			AdminFX adminFX = new AdminFX(anchorpane_main.getScene().getWindow());
			adminFX.setIP(textfield_host.getText());
			adminFX.setPort(textfield_port.getText());
			adminFX.showAndWait();
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void userMenuFunction(){
		try {			
			// This is the same flow as the admin window, for the user password window.
			UserFX userFX = new UserFX(anchorpane_main.getScene().getWindow());	
			userFX.setIP(textfield_host.getText());
			userFX.setPort(textfield_port.getText());
			userFX.showAndWait();
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}

	@FXML
	public void aboutMenuFunction(){
		try {
			// Any exception while building or showing the about window falls back to the generic
			// application-files error.
			About about = new About(anchorpane_main.getScene().getWindow());
			about.showAndWait();
		} catch (Exception e) {
			CommonFXOperations.showApplicationFilesError();
		}
	}


	/*
	 * BUTTON FUNCTIONS 
	 */

	@FXML
	public void changeEncTextfieldFunction(){
		// Only existence is checked, so any existing path is accepted, file or folder. The list is
		// refreshed even when the save fails, because `desktopConf` was already changed.
		if(new File(textfield_enc_folder.getText()).exists()){
			desktopConf.setEncriptedFilesDirPath(textfield_enc_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error", "No es posible escribir en el disco el archivo de configuración.\n"
						+ "Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
			updateLocalFiles();
		} else {
			Dialog.showError("Error", "La carpeta ingresada no existe.", anchorpane_main.getScene().getWindow());
		}
	}

	@FXML
	public void changeCsvTextfieldFunction(){
		// The file list is not refreshed here, since it depends only on the encrypted-files
		// folder.
		if(new File(textfield_csv_folder.getText()).exists()){
			desktopConf.setCsvFilesDirPath(textfield_csv_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error", "No es posible escribir en el disco el archivo de configuración.\n"
						+ "Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		} else {
			Dialog.showError("Error", "La carpeta ingresada no existe.", anchorpane_main.getScene().getWindow());
		}
	}

	@FXML
	public void openENCFolderButtonFunction(){
		final DirectoryChooser directoryChooser = new DirectoryChooser();
		File file;
		// A folder typed in that does not exist would keep the chooser from opening.
		if (new File(textfield_enc_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(new File(textfield_enc_folder.getText()));
		// Canceling returns null and leaves the settings untouched. A separator is appended, so
		// picking "/data/enc" stores "/data/enc/" plus the platform separator.
		if ((file = directoryChooser.showDialog(null)) != null) {
			textfield_enc_folder.setText(file.getPath() + File.separator);
			desktopConf.setEncriptedFilesDirPath(file.getPath() + File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error", "No es posible escribir en el disco el archivo de configuración.\n"
						+ "Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		// This runs whether or not a folder was chosen, so canceling still rereads the current
		// folder.
		updateLocalFiles();
	}

	@FXML
	public void openCSVFolderButtonFunction(){
		final DirectoryChooser directoryChooser = new DirectoryChooser();
		File file;
		// As in the encrypted-folder chooser, a typed path that is not a directory is not used as
		// the starting point.
		if (new File(textfield_csv_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(new File(textfield_csv_folder.getText()));
		if ((file = directoryChooser.showDialog(null)) != null) {
			textfield_csv_folder.setText(file.getPath() + File.separator);
			desktopConf.setCsvFilesDirPath(file.getPath() + File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error", "No es posible escribir en el disco el archivo de configuración.\n"
						+ "Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		// This rereads the encrypted-files folder; the CSV folder does not affect the list.
		updateLocalFiles();
	}

	@FXML
	public void selectFilesButtonFunction(){
		// Year 2013, month 5 and day 9 give "2013_5_9", the same underscore form that
		// `StringToDate.filenameToDate` is also applied to for each listed name.
		firstDateString = String.format ("%d_%d_%d", combobox_first_year.getValue(), combobox_first_month.getValue(), combobox_first_day.getValue());
		lastDateString = String.format ("%d_%d_%d", combobox_last_year.getValue(), combobox_last_month.getValue(), combobox_last_day.getValue());

		Date firstDate = StringToDate.filenameToDate(firstDateString);
		Date lastDate = StringToDate.filenameToDate(lastDateString);

		// Clearing first drops earlier manual or range picks. The test is inclusive at both ends:
		// with 2013_1_1 to 2014_1_1, a name dated 2013_6_15 or exactly 2014_1_1 is selected. If
		// the first date is after the last, nothing is selected.
		listview_files.getSelectionModel().clearSelection();
		for(String filename : encFileList){
			if((firstDate.compareTo(StringToDate.filenameToDate(filename)) <= 0) && (lastDate.compareTo(StringToDate.filenameToDate(filename)) >= 0)){
				listview_files.getSelectionModel().select(filename);
			}
		}		
	}

	@FXML
	public void vizualizeDataButtonFunction(){
		// This is the selection model's live list, passed straight to the presenter along with the
		// current settings.
		List<String> selectedFileList = listview_files.getSelectionModel().getSelectedItems();
		try {
			Presenter presenter = new Presenter(anchorpane_main.getScene().getWindow());
			presenter.setFileNameList(selectedFileList, desktopConf);
			// Each failure while decrypting or reading the files maps to its own message. The
			// final `Exception` branch catches anything else and prints its trace.
			presenter.showAndWait();
		} catch (InvalidKeyException e) {
			Dialog.showError("Error", "Problema al desencriptar los datos", anchorpane_main.getScene().getWindow());
		} catch(ClassNotFoundException e){
			Dialog.showError("Error", "Al parecer alguno de los archivos está corrupto. "
					+ "Intente desacargar de nuevo los datos desde el equipo.", anchorpane_main.getScene().getWindow());
		} catch (IllegalBlockSizeException e) {
			Dialog.showError("Error", "Problema al desencriptar los datos", anchorpane_main.getScene().getWindow());
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Problema al desencriptar los datos", anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			Dialog.showError("Error", "No es posible acceder al contenido del archivo.", anchorpane_main.getScene().getWindow());
		} catch (DiffRowSizeException e) {
			Dialog.showError("Diff Row Size Error", "El archivo de configuración no está relacionado con el de los datos.", anchorpane_main.getScene().getWindow());
		} catch (DifferentDLMDataConfException e) {
			Dialog.showError("Conf Error", e.getMessage(), anchorpane_main.getScene().getWindow());
		} catch(Exception e){
			CommonFXOperations.showApplicationFilesError();
			e.printStackTrace();
		}
	}


	@FXML
	public void exportToCSVDataButtonFunction(){
		FileChooser fileChooser = new FileChooser();
		// The save dialog starts in the configured CSV folder.
		fileChooser.setInitialDirectory(new File(desktopConf.getCsvFilesDirPath()));

		//Set extension filter
		FileChooser.ExtensionFilter extFilter = 
				new FileChooser.ExtensionFilter("CSV files (*.csv)", "*.csv");

		File fileToSave = null;
		fileChooser.getExtensionFilters().add(extFilter);

		//Show save file dialog
		fileToSave = fileChooser.showSaveDialog(anchorpane_main.getScene().getWindow());
		try {
			// The export covers the files currently selected in the list, whether they were picked
			// by hand or by date range.
			CommonFXOperations.exportToCSVFunction(fileToSave, listview_files.getSelectionModel().getSelectedItems(), desktopConf);
		} catch (CSVFileIOException e1) {
			Dialog.showError("Error", "Problemas con la exportación de los datos al archivo .csv. "
					+ "Verifique que tenga los permisos de escritura adecueados.",
					anchorpane_main.getScene().getWindow());
		} catch (ClassNotFoundException e) {
			Dialog.showError("Error", e.getMessage(), anchorpane_main.getScene().getWindow());
		} catch (IOException e){
			Dialog.showError("Error", "Problema de escritura. verifique que tenga los permisos adecuados.", anchorpane_main.getScene().getWindow());
		} catch (DifferentDLMDataConfException e) {
				Dialog.showError("Error", e.getMessage(), anchorpane_main.getScene().getWindow());
		} catch (NullPointerException e) {
		}
	}


	/*
	 * OnClose Processes. 
	 */
	public boolean closeWindow() {
		// Unlike the close menu item, this close path does not save the host and port first. It
		// returns true after closing.
		CommonFXOperations.closeWindow(anchorpane_main);
		return true;
	}

}
