package cl.dralarel.dlm.desktop.fx;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.commons.persistence.CryptoRSAFileManager;
import cl.dralarel.dlm.commons.tcp.BadPasswordException;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.csv.CSVFileIOException;
import cl.dralarel.dlm.desktop.csv.CSVManager;
import cl.dralarel.dlm.desktop.csv.Parser;
import cl.dralarel.dlm.desktop.ftp.DLMFTPCommunication;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.function.Predicate;

import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;
import javafx.stage.Window;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommonFXOperations {

	static Logger log = LoggerFactory.getLogger(CommonFXOperations.class);
	
	/**
	 * Close a window.
	 * 
	 * @param node
	 *            one of {@code javafx.scene.Node}
	 */
	public static void closeWindow(Node node) {
		Scene scene = node.getScene();
		if (scene != null) {
			Window window = scene.getWindow();
			if (window != null) {
				window.hide();
			}
		}
	}

	/**
	 * Shows a program's main view in the stage. A close request calls the controller's
	 * closeWindow, and the window stays open when it returns false.
	 */
	public static <T> void showMainWindow(Stage stage, URL view, String title,
			Predicate<T> closeWindow) throws IOException {
		FXMLLoader fxmlLoader = new FXMLLoader(view);
		Parent root = fxmlLoader.load();
		T controller = fxmlLoader.getController();
		stage.setTitle(title);
		stage.setScene(new Scene(root));
		stage.setOnCloseRequest(event -> {
			if (!closeWindow.test(controller)) {
				event.consume();
			}
		});
		stage.show();
	}

	/**
	 * Method to show a Dialog with a fatal error, something is "broken" on
	 * application files.
	 */
	public static void showApplicationFilesError() {
		Dialog.showError(
				"Error",
				"Al parecer archivos de la aplicación están dañanos. Intente solucionar el problema resintalando la aplicación",
				null);
	}

	/**
	 * Method to check connection with the server and donwload data files
	 * through FTP.
	 * 
	 * 
	 * @param host
	 *            the host address of the server
	 * @param port
	 *            the port of the server listening the desktop client
	 * @param password
	 *            inserted password by user to check for PASS_OK
	 */
	public static void downloadDataFunction(String host, int port,
			String password, DesktopConf desktopConf) throws UnknownHostException, IOException,
			NoSuchAlgorithmException, BadPasswordException, NoEnumException {
		// Set up connection and create DDP
		Socket socket = new Socket(host, port);
		DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

		// Send md5 and analyze answer
		InstructionEnum instruction = ddp.checkUserPassword(MD5Manager
				.stringToMd5Hex(password));
		if (instruction.getId() == InstructionEnum.PASS_OK.getId()) {
			// Get the FTP manager
			DLMFTPCommunication ftpCommunication = new DLMFTPCommunication(
					host, DefaultValuesGenerator.FTP_USER, DefaultValuesGenerator.FTP_PASS);
			// Get all files from server
			ftpCommunication.downloadDataFiles(desktopConf
					.getEncriptedFilesDirPath());
			ftpCommunication.disconnect();
		} else {
			// No check password pass, different instruction recieved
			throw new BadPasswordException();
		}
	}

	/**
	 * Method to export selected .edy files to a single CSV file.
	 * 
	 * @param fileToSave
	 *            File on which the CSVManager will write
	 * @param listFiles
	 *            List with selected files from user
	 * @param dlmDesktopConf
	 *            DesktopConf object to get paths
	 * @throws CSVFileIOException
	 *             Throwed from addToCSV
	 * @throws IOException
	 *             Stop CSVManager if connection with file is down
	 * @throws DifferentDLMDataConfException
	 *             Available .ldy files has different configurations
	 */
	public static void exportToCSVFunction(File fileToSave,
			List<String> listFiles, DesktopConf dlmDesktopConf)
			throws CSVFileIOException, IOException,
			DifferentDLMDataConfException, ClassNotFoundException {
		
		String filenameCSV = null;
		try {
			// Get filename and remove its type, as CSVManager adds ".csv"; a dot in a folder name is kept
			filenameCSV = fileToSave.getPath();
			int pos = filenameCSV.lastIndexOf(".");
			
			if (pos > filenameCSV.lastIndexOf(File.separator) + 1) {
				filenameCSV = filenameCSV.substring(0, pos);
			}
	
			// This is to handle first CSV file load
			boolean isFirstLoop = true;
	
			// Check if the file is not null
			if (fileToSave != null) {
				// Instance of auxiliary classes
				ObjectPersister<DLMDataConf> dlmConfPresister = new ObjectPersister<DLMDataConf>();
				CryptoRSAFileManager dlmDataPersister = new CryptoRSAFileManager();
				CSVManager csvManager = new CSVManager(filenameCSV);
	
				// Auxiliary variables for ldy comparison
				String filenamePrevious = null;
				DLMDataConf dlmDataConfLocalPrevious = new DLMDataConf(0l, null,
						null, null, null);
	
				// Loop through availables .edy files
				for (String filename : listFiles) {
					// Create a new File of .ldy extension
					filenameCSV = dlmDesktopConf.getEncriptedFilesDirPath()
							+ File.separator + filename + ".ldy";
					File fileLdy = new File(filenameCSV);
	
					// Create a new DLMDataConf local file record
					DLMDataConf dlmDataConfLocal = dlmConfPresister
							.fileToObject(fileLdy);
	
					// Analyzing .ldy configurations (see
					// DifferentDLMDataConfException for details)
					if (isFirstLoop) {
						// Get value for previous
						// This is invoqued once because this is the first
						// loop for all selected files (only one CSV
						// export file)
						filenamePrevious = filename;
						dlmDataConfLocalPrevious = dlmConfPresister
								.fileToObject(fileLdy);
	
						// Get string column labels
						String[] labelRow = Parser
								.getLabelColumns(dlmDataConfLocal);
						csvManager.addToCSV(labelRow);
	
						// End of first loop
						isFirstLoop = false;
					}
	
					// Comparing with two diferentes file
					if (!dlmDataConfLocalPrevious.equals(dlmDataConfLocal)) {
						// Current .ldy file has different
						// DLMDataConfLocal record
						throw new DifferentDLMDataConfException(
								filenamePrevious, filename);
					}
	
					// Create a new File of .edy extension
					filenameCSV = dlmDesktopConf.getEncriptedFilesDirPath()
							+ File.separator + filename + ".edy";
					File fileEdy = new File(filenameCSV);
	
					/* --- Getting data from .edy record --- */
					// List with dlmData records to parse
					List<DLMData> dlmDataList = dlmDataPersister
							.getDataFromFile(fileEdy);
	
					// Create and write every row (every DLMData) to the CSV file
					for (DLMData dlmData : dlmDataList) {
						// Get the string in format for each row
						String[] dataRow = Parser.getContentColumns(
								dlmData, dlmDataConfLocal);
	
						csvManager.addToCSV(dataRow);
					}
	
					// Move down the previous file
					dlmDataConfLocalPrevious = dlmConfPresister.fileToObject(fileLdy);
				}
	
				// When selection finish. Close the CSV file connection
				csvManager.close();
			}
			// This try is for handle ClassNotFoundException related with
			//ObjectPersister.fileToObject(File) 
		} catch (ClassNotFoundException e) {
			throw new ClassNotFoundException("El archivo " + filenameCSV + " está corrupto.");
		}

	}
	
}
