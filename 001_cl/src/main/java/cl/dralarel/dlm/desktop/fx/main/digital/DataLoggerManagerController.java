/*
 * Runs the main window of the digital data logger desktop tool as a JavaFX controller: it loads
 * the saved folder settings and last device, keeps the folder fields and the list of local
 * encrypted files in sync, and opens modal sub-windows for acquisition setup, passwords, disks,
 * downloading and viewing data. Startup runs checkConfParams, then updateLocalFiles, then
 * fillDates, because listing files needs desktopConf to be loaded first. desktopConf is shared
 * state: the folder handlers change it and rewrite dlmConfFile, and the download, viewing and CSV
 * export actions read it. encFileList holds the file base names that date selection parses. On
 * close, the host and port typed in are written back as a Device.
 */
package cl.dralarel.dlm.desktop.fx.main.digital;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.commons.time.StringToDate;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.csv.CSVFileIOException;
import cl.dralarel.dlm.desktop.entities.Device;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.fx.about.digital.About;
import cl.dralarel.dlm.desktop.fx.conf.digital.ConfDigitalInputs;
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

	// Variables for the graphical interface
	@FXML private AnchorPane anchorpane_main;

	@FXML private MenuItem menu_close;
	@FXML private MenuItem menu_acquisition;
	@FXML private MenuItem menu_admin;
	@FXML private MenuItem menu_user;
	@FXML private MenuItem menu_about;

	/**
	 * Checked only for emptiness in the flash and USB handlers; initialize presets it to "user".
	 */
	@FXML private TextField textfield_user;
	/**
	 * Passed as the user password to FlashDisk and UsbDisk, and to DownloadDataFiles.
	 */
	@FXML private PasswordField passwordfield_password;

	/**
	 * Editing this field calls changeEncTextfieldFunction, which saves the path only if it exists;
	 * the folder button also writes its choice here.
	 */
	@FXML private TextField textfield_enc_folder;
	@FXML private TextField textfield_csv_folder;

	/**
	 * Filled by fillDates with days 1–31, months 1–12 and years 2013–2223, and combined into
	 * year_month_day strings by selectFilesButtonFunction.
	 */
	@FXML private ComboBox<Integer> combobox_first_year;
	@FXML private ComboBox<Integer> combobox_first_month;
	@FXML private ComboBox<Integer> combobox_first_day;
	@FXML private ComboBox<Integer> combobox_last_year;
	@FXML private ComboBox<Integer> combobox_last_month;
	@FXML private ComboBox<Integer> combobox_last_day;

	/**
	 * Prefilled from the first stored device; every connection action checks it is not empty
	 * before opening its window.
	 */
	@FXML private TextField textfield_host;
	/**
	 * Kept as text; acquisition, flash, USB and download parse it to an int, while admin and user
	 * pass the raw string.
	 */
	@FXML private TextField textfield_port;

	/**
	 * Shows file names without their extension, sorted; its selection is what the viewing and CSV
	 * export actions work on.
	 */
	@FXML private ListView<String> listview_files;

	@FXML private Button button_enc_folder;
	@FXML private Button button_csv_folder;
	@FXML private Button button_download_data;
	@FXML private Button button_visualize_data;
	@FXML private Button button_export_to_csv;
	@FXML private Button button_select_dates;

	/**
	 * Replaced by the list read from devicesFile; only element 0 is ever read.
	 */
	private List<Device> deviceList;

	private ObjectPersister<Device> devicesPersister;
	private ObjectPersister<DesktopConf> confPersister;
	private File devicesFile;
	private File dlmConfFile;
	/**
	 * Holds the encrypted-file and CSV folder paths; every folder change updates it and then
	 * persists it to dlmConfFile through confPersister.
	 */
	private DesktopConf desktopConf;

	/**
	 * Base names in the order the directory iterator returned them, not sorted, since the ListView
	 * gets its own sorted copy.
	 */
	private List<String> encFileList;

	/**
	 * Yes button of the damaged-config dialog: replaces the unreadable file with a default
	 * configuration written to disk.
	 */
	private EventHandler<ActionEvent> createNewConfFile = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			createNewConfigFile();
		}
	};

	// The damaged file stays as it is, and this session uses the default folders.
	private EventHandler<ActionEvent> noButtonHandler = new EventHandler<ActionEvent>() {
		@Override
		public void handle(ActionEvent e) {
			try {
				desktopConf = new DesktopConf(
						DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH,
						DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			}catch (NoSuchAlgorithmException e1) {}
		}
	};

	/**
	 * Formatted without zero padding, e.g. year 2013, month 1, day 5 gives "2013_1_5".
	 */
	private String firstDateString;
	private String lastDateString;

	/**
	 * checkConfParams must come before updateLocalFiles, which dereferences desktopConf to find
	 * the folder to list.
	 */
	@FXML
	public void initialize(){
		log.info("Start DLM Digital");
		deviceList = new ArrayList<Device>();
		textfield_user.setText("user");
		checkConfParams();						    // Check existing config files.
		updateLocalFiles();							// Fills the ListView with the downloaded data files from disk.
		fillDates(); 								// Fill the comboboxes of the dates to choose files.
	}


	/**
	 * Both date ranges get the same item lists; the defaults select 1 Jan 2013 as the first date
	 * and 1 Jan 2014 as the last date, a one-year window.
	 */
	private void fillDates(){
		for(int i = 1; i <= 31; i++){
			combobox_first_day.getItems().add(i);
			combobox_last_day.getItems().add(i);
		}
		combobox_first_day.setValue(1);
		combobox_last_day.setValue(1);
		for(int i = 1; i <= 12; i++){
			combobox_first_month.getItems().add(i);
			combobox_last_month.getItems().add(i);
		}
		combobox_first_month.setValue(1);
		combobox_last_month.setValue(1);
		for(int i = 2013; i <= 2223; i++){
			combobox_first_year.getItems().add(i);
			combobox_last_year.getItems().add(i);
		}
		combobox_first_year.setValue(2013);
		combobox_last_year.setValue(2014);
	}

	/**
	 * Works in three independent stages (configuration, device list, default folders), so a
	 * failure in one does not stop the others.
	 */
	private void checkConfParams(){

		try{
			// The persister and the file are assigned before reading, so both catch branches can
			// call createNewConfigFile, which writes through them.
			confPersister = new ObjectPersister<DesktopConf>();
			dlmConfFile = new File(DefaultValuesGenerator.DESKTOP_DIGITAL_CONF_FILE);
			// A missing file surfaces as IOException and silently gets a fresh default file; a
			// file that deserializes badly surfaces as ClassNotFoundException and asks the user
			// first.
			desktopConf = confPersister.fileToObject(dlmConfFile);
		}catch(ClassNotFoundException e){
			// The window has no scene yet while it initializes, so these dialogs have no owner.
			Dialog.buildConfirmation("Error Conf. File",
					"El archivo de configuración está dañado.\n" +
							"¿Desea crear uno nuevo?\n"+
							"Nota: Con esta operación se reestablecerán los valores por defecto.",
							null)
							.addYesButton(createNewConfFile)
							.addNoButton(noButtonHandler)
							.build().showAndWait();
		}catch(IOException e){
			//If the file to read does not exist, it creates one.
			createNewConfigFile();
		}

		try{
			devicesPersister = new ObjectPersister<Device>();
			devicesFile = new File(DefaultValuesGenerator.DEVICES_DIGITAL_LIST_FILE);
			deviceList = devicesPersister.fileToObjects(devicesFile);
			// If the stored list is empty, get(0) throws IndexOutOfBoundsException, which the
			// catch-all below absorbs, leaving host and port blank.
			textfield_host.setText(deviceList.get(0).getIP());
			textfield_port.setText(deviceList.get(0).getPort());
		}catch(ClassNotFoundException e){
			Dialog.showError("Error",
					"Lista de equipos dañana. Deberá ingresar nuevo equipos.",
					null);
		}catch (Exception e) {

		}

		// Only the default folder is created here, not the configured one, whatever path
		// desktopConf holds.
		if(!new File(DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH).exists()){
			try{
				new File(DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH).mkdirs();
			}catch(SecurityException e){
				Dialog.showError("Error",
						"No es posible escribir en la carpeta destino de archivos encriptados.\n"+
						"Por favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		// Shows the configured path, which may differ from the default folder created just above.
		textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());

		if(!new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH).exists()){
			try{
				new File(DefaultValuesGenerator.DESKTOP_CSV_DIRPATH).mkdirs();
			}catch(SecurityException e){
				Dialog.showError("Error",
						"No es posible escribir en la carpeta destino de archivos csv.\n"+
						"Por favor, cambiar la carpeta destino.",
						anchorpane_main.getScene().getWindow());
			}
		}
		textfield_csv_folder.setText(desktopConf.getCsvFilesDirPath());
	}


	/**
	 * Depends on confPersister and dlmConfFile already being set by checkConfParams. If the write
	 * fails, the defaults still stay in desktopConf for this session.
	 */
	private void createNewConfigFile(){
		try {
			desktopConf = new DesktopConf(
					DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH,
					DefaultValuesGenerator.DESKTOP_CSV_DIRPATH);
			confPersister.objectToFile(desktopConf, dlmConfFile);
		}catch (NoSuchAlgorithmException e1) {}
		catch (IOException e1){
			Dialog.showError("Error",
					"No es posible escribir en el disco el archivo de configuración.\n"+
					"Por favor, verifique los permisos de escritura en el disco.",
					null);
		}
	}

	/**
	 * Reads the encrypted files (.edy) from the configured folder, falling back
	 * to DESKTOP_DIGITAL_ENC_DIRPATH if it can not be read, and updates
	 * the ListView of the files.
	 */
	private void updateLocalFiles(){
		// Commons IO matches these extensions without a leading dot; the false argument below
		// limits the listing to the folder's top level.
		String[] extFiles = {"edy"};
		Iterator<File> fileIterator = null;
		try{
			// If the configured path is not a directory, Commons IO throws an
			// IllegalArgumentException, which leads to the fallback below.
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		}catch (Exception e) {
			// The fallback is applied only in memory and to the text field; dlmConfFile keeps the
			// old path until a folder handler saves again.
			desktopConf.setEncriptedFilesDirPath(DefaultValuesGenerator.DESKTOP_DIGITAL_ENC_DIRPATH);
			textfield_enc_folder.setText(desktopConf.getEncriptedFilesDirPath());
			// This second attempt has no catch, so any exception it throws reaches the caller.
			fileIterator = FileUtils.iterateFiles(new File(desktopConf.getEncriptedFilesDirPath()), extFiles, false);
		}
		encFileList = new ArrayList<String>();
		while(fileIterator.hasNext()){
			String filename = fileIterator.next().getName();
			// Strips only the last extension, e.g. "2013_5_20.edy" becomes "2013_5_20"; pos > 0
			// keeps a name that starts with its only dot unchanged.
			int pos = filename.lastIndexOf(".");
			if(pos > 0){
				filename = filename.substring(0, pos);
			}
			encFileList.add(filename);
		}

		//Update the list of files shown, sorted by name.
		ObservableList<String> observableList = FXCollections.observableList(new ArrayList<String>(encFileList));
		// Multiple selection lets selectFilesButtonFunction mark a whole date range, and lets
		// viewing and export take several files.
		listview_files.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
		Collections.sort(observableList);
		listview_files.setItems(observableList);
	}



	/**
	 * A failed write is only printed to the console, and the window closes anyway, unlike
	 * closeWindow.
	 */
	@FXML
	public void closeMenuFunction(){
		//Before closing the windows, we will write the last host parameters.
		Device device = new Device(null, textfield_host.getText(), textfield_port.getText());
		ObjectPersister<Device> devicePersister = new ObjectPersister<Device>();
		File file = new File(DefaultValuesGenerator.DEVICES_DIGITAL_LIST_FILE);

		try {
			devicePersister.objectToFile(device, file);
		} catch (IOException e) {
			e.printStackTrace();
		}

		CommonFXOperations.closeWindow(anchorpane_main);
	}


	/**
	 * A non-numeric port makes parseInt throw NumberFormatException, which is reported as a
	 * connection error; an IOException from the sub-window gives the generic application files
	 * error.
	 */
	@FXML
	public void acquisitionMenuFunction(){
		try{
			if(textfield_host.getText().equals("") || textfield_port.getText().equals("")){
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}else{
				ConfDigitalInputs confInputs = new ConfDigitalInputs(anchorpane_main.getScene().getWindow());
				confInputs.setHost(textfield_host.getText());
				confInputs.setPort(Integer.parseInt(textfield_port.getText()));
				confInputs.showAndWait();
			}
		}
		catch(NumberFormatException e){
			Dialog.showError("Error",
					"Error: Error de conexión: "+textfield_host.getText()+" - "+
							textfield_port.getText()+
					". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
		}
		catch(IOException e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * The port goes to AdminFX as a string, so it is not checked for being numeric here; any
	 * exception maps to the generic application files error.
	 */
	@FXML
	public void adminMenuFunction(){
		try{
			if(textfield_host.getText().equals("") || textfield_port.getText().equals("")){
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}else{
				AdminFX adminFX = new AdminFX(anchorpane_main.getScene().getWindow());
				adminFX.setIP(textfield_host.getText());
				adminFX.setPort(textfield_port.getText());
				adminFX.showAndWait();
			}
		}
		catch(Exception e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * Same checks and error handling as adminMenuFunction, but it opens the user password window.
	 */
	@FXML
	public void userMenuFunction(){
		try{
			if(textfield_host.getText().equals("") || textfield_port.getText().equals("")){
				Dialog.showError("Error",
						"Debe ingresa host y un puerto al cual conectarse.",
						anchorpane_main.getScene().getWindow());
			}else{
				UserFX userFX = new UserFX(anchorpane_main.getScene().getWindow());
				userFX.setIP(textfield_host.getText());
				userFX.setPort(textfield_port.getText());
				userFX.showAndWait();
			}
		}
		catch(Exception e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * Needs no connection fields; any failure to build the window shows the generic application
	 * files error.
	 */
	@FXML
	public void aboutMenuFunction(){
		try {
			About about = new About(anchorpane_main.getScene().getWindow());
			about.showAndWait();
		}
		catch(Exception e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * Needs all four fields to be non-empty. Because only the catch-all is present, a port like
	 * "abc" gives the application files error rather than a connection message.
	 */
	@FXML
	public void flashMenuFunction(){

		try{
			if(textfield_host.getText().equals("") || textfield_port.getText().equals("") ||
					textfield_user.getText().equals("") || passwordfield_password.getText().equals("")){
				Dialog.showError("Error",
						"Debe ingresar algún paramétro para los siguientes campos: "+
								" host, puerto, user, password.",
								anchorpane_main.getScene().getWindow());
			}
			else{
				FlashDisk flashDisk = new FlashDisk(anchorpane_main.getScene().getWindow());
				flashDisk.setIP(textfield_host.getText());
				flashDisk.setPort(Integer.parseInt(textfield_port.getText()));
				flashDisk.setUserPass(passwordfield_password.getText());
				flashDisk.showAndWait();				
			}
		}
		catch(Exception e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * Same flow as flashMenuFunction, but it opens UsbDisk.
	 */
	@FXML
	public void usbMenuFunction(){
		try{
			if(textfield_host.getText().equals("") || textfield_port.getText().equals("") ||
					textfield_user.getText().equals("") || passwordfield_password.getText().equals("")){
				Dialog.showError("Error",
						"Debe ingresar algún paramétro para los siguientes campos: "+
								" host, puerto, user, password.",
								anchorpane_main.getScene().getWindow());
			}
			else{
				UsbDisk usbDisk = new UsbDisk(anchorpane_main.getScene().getWindow());
				usbDisk.setIP(textfield_host.getText());
				usbDisk.setPort(Integer.parseInt(textfield_port.getText()));
				usbDisk.setUserPass(passwordfield_password.getText());
				usbDisk.showAndWait();
			}
		}
		catch(Exception e){CommonFXOperations.showApplicationFilesError();}
	}

	/**
	 * Blocks until the download window closes, then calls updateLocalFiles so the list also shows
	 * files added during the download.
	 */
	@FXML
	public void downloadDataButtonFunction(){
		try {
			//New sub-windows pops-up to scan and download the data files.
			DownloadDataFiles ddf = new DownloadDataFiles(
					textfield_host.getText(),
					Integer.valueOf(textfield_port.getText()),
					desktopConf,
					passwordfield_password.getText(),
					anchorpane_main.getScene().getWindow());
			ddf.showAndWait();
			updateLocalFiles();
		}catch(java.lang.NumberFormatException e){
			Dialog.showError(
					"Error",
					"Error: Error de conexión: "+textfield_host.getText()+" - "+
							textfield_port.getText()+
					". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		}catch(UnknownHostException e){
			Dialog.showError(
					"Error",
					"Error: Error de conexión: "+textfield_host.getText()+" - "+
							textfield_port.getText()+
					". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		}catch (IOException e) {
			Dialog.showError(
					"Error",
					"Error: Error de comunicación: "+textfield_host.getText()+" - "+
							textfield_port.getText()+
					". Verifique que el equipo remoto esté encendido o que la dirección es correcta.",
					anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		}
	}

	/**
	 * File.exists is also true for a regular file. In that case the path is saved,
	 * updateLocalFiles cannot list it and falls back to the default folder in memory only.
	 */
	@FXML
	public void changeEncTextfieldFunction(){
		if(new File(textfield_enc_folder.getText()).exists()){
			desktopConf.setEncriptedFilesDirPath(textfield_enc_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error",
						"No es posible escribir en el disco el archivo de configuración.\n"+
						"Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
			//The list of encoded files is updated from the new folder.
			updateLocalFiles();
		}else{
			Dialog.showError("Error",
					"La carpeta ingresada no existe.",
					anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * The file list is not refreshed here because it shows only encrypted files.
	 */
	@FXML
	public void changeCsvTextfieldFunction(){
		if(new File(textfield_csv_folder.getText()).exists()){
			desktopConf.setCsvFilesDirPath(textfield_csv_folder.getText());
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error",
						"No es posible escribir en el disco el archivo de configuración.\n"+
						"Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}else{
			Dialog.showError("Error",
					"La carpeta ingresada no existe.",
					anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * A cancelled chooser returns null and leaves the configuration unchanged, but the list is
	 * still reloaded from the current folder.
	 */
	@FXML
	public void openENCFolderButtonFunction(){
		DirectoryChooser directoryChooser = 
				new DirectoryChooser();
		// A folder typed in that does not exist would keep the chooser from opening.
		if(new File(textfield_enc_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(
					new File(textfield_enc_folder.getText()));
		File file;
		if( (file = directoryChooser.showDialog(null)) != null){
			// The stored path always ends in a separator, e.g. a chosen folder /data/enc is saved
			// as "/data/enc/".
			textfield_enc_folder.setText(file.getPath()+File.separator);
			desktopConf.setEncriptedFilesDirPath(file.getPath()+File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error",
						"No es posible escribir en el disco el archivo de configuración.\n"+
						"Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		updateLocalFiles();
	}

	/**
	 * Mirrors openENCFolderButtonFunction for the CSV folder; the final updateLocalFiles reloads
	 * the encrypted list even though only the CSV path changed.
	 */
	@FXML
	public void openCSVFolderButtonFunction(){
		DirectoryChooser directoryChooser = 
				new DirectoryChooser();
		if(new File(textfield_csv_folder.getText()).isDirectory())
			directoryChooser.setInitialDirectory(
					new File(textfield_csv_folder.getText()));
		File file;
		if( (file = directoryChooser.showDialog(null)) != null){
			textfield_csv_folder.setText(file.getPath()+File.separator);
			desktopConf.setCsvFilesDirPath(file.getPath()+File.separator);
			try {
				confPersister.objectToFile(desktopConf, dlmConfFile);
			} catch (IOException e) {
				Dialog.showError("Error",
						"No es posible escribir en el disco el archivo de configuración.\n"+
						"Por favor, verifique los permisos de escritura en el disco.",
						anchorpane_main.getScene().getWindow());
			}
		}
		updateLocalFiles();
	}

	/**
	 * Selects every listed file whose name, parsed as a date, lies between the two chosen dates,
	 * counting both ends.
	 */
	@FXML
	public void selectFilesButtonFunction(){
		firstDateString = String.format("%d_%d_%d",
				combobox_first_year.getValue(), 
				combobox_first_month.getValue(), 
				combobox_first_day.getValue());
		lastDateString = String.format("%d_%d_%d",
				combobox_last_year.getValue(), 
				combobox_last_month.getValue(), 
				combobox_last_day.getValue());

		// Built in the same year_month_day form as the file base names, so one parser handles both
		// the bounds and the file names.
		Date firstDate = StringToDate.filenameToDate(firstDateString);
		Date lastDate = StringToDate.filenameToDate(lastDateString);

		// Clearing first means earlier manual picks do not survive a new range; if the first date
		// is after the last, nothing ends up selected.
		listview_files.getSelectionModel().clearSelection();

		for(String filename: encFileList){
			if(firstDate.compareTo(StringToDate.filenameToDate(filename)) <= 0 &&
					lastDate.compareTo(StringToDate.filenameToDate(filename)) >= 0)
				listview_files.getSelectionModel().select(filename);
		}
	}

	/**
	 * Hands the selected base names and desktopConf to Presenter. Decryption-related exceptions
	 * share one message, a ClassNotFoundException is reported as a corrupt file, and a row size
	 * mismatch as a configuration that does not match the data.
	 */
	@FXML
	public void vizualizeDataButtonFunction() {
		// This is the selection model's live list of items, not a snapshot.
		List<String> selectedFileList = listview_files.getSelectionModel().getSelectedItems();
		try{
			Presenter presenter = new Presenter(anchorpane_main.getScene().getWindow());
			presenter.setFileNameList(selectedFileList,desktopConf);
			presenter.showAndWait();			
		}catch(InvalidKeyException e){
			Dialog.showError("Error",
					"Problema al desencriptar los datos",
					anchorpane_main.getScene().getWindow());
		}catch(ClassNotFoundException e){
			Dialog.showError("Error",
					"Al parecer alguno de los archivos está corrupto. "+
							"Intente desacargar de nuevo los datos desde el equipo.",
							anchorpane_main.getScene().getWindow());
		}catch(IllegalBlockSizeException e){
			Dialog.showError("Error",
					"Problema al desencriptar los datos",
					anchorpane_main.getScene().getWindow());
		}catch(NoSuchAlgorithmException e){
			Dialog.showError("Error",
					"Problema al desencriptar los datos",
					anchorpane_main.getScene().getWindow());
		}catch(IOException e){
			Dialog.showError("Error",
					"No es posible acceder al contenido del archivo.",
					anchorpane_main.getScene().getWindow());
		}
		catch(DiffRowSizeException e){
			Dialog.showError("Diff Row SizeError",
					"El archivo de configuración no está relacionado con el de los datos.",
					anchorpane_main.getScene().getWindow());
		}catch(DifferentDLMDataConfException e){
			Dialog.showError("Conf Error",
					e.getMessage(),
					anchorpane_main.getScene().getWindow());	
		}catch(Exception e){
			CommonFXOperations.showApplicationFilesError();
			e.printStackTrace();
		}
	}

	/**
	 * Saves the selected files to the CSV file the user picks, starting in the configured CSV
	 * folder; cancelling leaves fileToSave null, which ends up in the NullPointerException branch.
	 */
	@FXML
	public void exportToCSVDataButtonFunction() {
		FileChooser fileChooser = new FileChooser();
		// Set initial directory and extension filter
		fileChooser.setInitialDirectory(new File(desktopConf.getCsvFilesDirPath()));
		FileChooser.ExtensionFilter extFilter = 
				new FileChooser.ExtensionFilter("CSV files (*.csv)", "*.csv");
		File fileToSave = null;
		fileChooser.getExtensionFilters().add(extFilter);
		fileToSave = fileChooser.showSaveDialog(
				anchorpane_main.getScene().getWindow());

		try{
			CommonFXOperations.exportToCSVFunction(fileToSave, 
					listview_files.getSelectionModel().getSelectedItems(), 
					desktopConf);
		}catch(CSVFileIOException e1){
			Dialog.showError("Error",
					"Problemas con la exportación de los datos al archivo .csv. "+
							"Verifique que tenga los permisos de escritura adecueados.",
							anchorpane_main.getScene().getWindow());						
		}catch(ClassNotFoundException e){
			Dialog.showError("Error",
					e.getMessage(),
					anchorpane_main.getScene().getWindow());										
		}catch(IOException e){
			Dialog.showError("Error",
					"Problema de escritura. verifique que tenga "+
							"los permisos adecuados.",
							anchorpane_main.getScene().getWindow());														
		}catch(DifferentDLMDataConfException e){
			Dialog.showError("Error",
					e.getMessage(),
					anchorpane_main.getScene().getWindow());														
		}catch(NullPointerException e){
			/*
			 * We catch this exception just in case the user closes the 
			 * FileChooser window and then this is the default to use 
			 * during execution.
			 */
		}
	}

	/**
	 * Like closeMenuFunction, but the window is closed only when the device write succeeds; it
	 * returns false and leaves the window open when the write throws IOException.
	 */
	public boolean closeWindow(){
		//Before closing the windows, we will write the last host parameters.
		Device device = new Device(null, textfield_host.getText(), textfield_port.getText());
		ObjectPersister<Device> devicePersister = new ObjectPersister<Device>();
		File file = new File(DefaultValuesGenerator.DEVICES_DIGITAL_LIST_FILE);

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
