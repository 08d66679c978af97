/*
 * Drives a JavaFX form that reads, edits and writes back the digital-input setup of a remote
 * logging device at a host and port given by the caller. Each button handler opens a new socket,
 * wraps it in DLMDesktopProtocol and sends the MD5 hex of the typed password with its request,
 * then shows the reply in a status label. Downloading checks the password, fetches the
 * configuration file over FTP into a local file, deserializes it into the DDC field and fills the
 * form. Saving copies the form back into DDC, writes the local file, stops acquisition, checks the
 * password again, uploads the file and restarts acquisition, so a download must succeed before a
 * save can.
 */
package cl.dralarel.dlm.desktop.fx.conf.digital;

import cl.dralarel.dlm.commons.acquisition.MinimumSampleRateException;
import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.persistence.PersisterDLMDataConf;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.desktop.ftp.DLMFTPCommunication;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfDigitalInputsController {
	
	/**
	 * Milliseconds in one minute (60,000). The form shows the sample time in whole minutes while
	 * DDC stores milliseconds, so values are multiplied by this on save and divided by it on load.
	 */
	private static final long MINUTE_IN_MILIS = 1000*60;

	static Logger log = LoggerFactory.getLogger(ConfDigitalInputsController.class);
	
	@FXML private AnchorPane anchorpane_main;
	@FXML private TextField textfield_user;
	@FXML private PasswordField passwordfield_password;
	@FXML private Label label_status;
	@FXML private TextField textfield_sample_time;
	@FXML private TextField textfield_din0_name;
	@FXML private TextField textfield_din1_name;
	@FXML private TextField textfield_din2_name;
	@FXML private TextField textfield_din3_name;
	@FXML private TextField textfield_din4_name;
	@FXML private TextField textfield_din5_name;
	@FXML private TextField textfield_din6_name;
	@FXML private TextField textfield_din7_name;
	@FXML private TextField textfield_dinOR_name;
	@FXML private CheckBox checkbox_din0;
	@FXML private CheckBox checkbox_din1;
	@FXML private CheckBox checkbox_din2;
	@FXML private CheckBox checkbox_din3;
	@FXML private CheckBox checkbox_din4;
	@FXML private CheckBox checkbox_din5;
	@FXML private CheckBox checkbox_din6;
	@FXML private CheckBox checkbox_din7;
	@FXML private CheckBox checkbox_dinOR;
	@FXML private Button button_check_status;
	@FXML private Button button_start_acq;
	@FXML private Button button_stop_acq;
	@FXML private Button button_donwload_conf;
	@FXML private Button button_change;
	@FXML private Button button_close;
	/**
	 * Set only by a successful download and edited in place by the save handler; it stays null
	 * until then.
	 */
	private DLMDataConf DDC;
	private PersisterDLMDataConf dlmDataConfpersister;
	/**
	 * host and port must be set through the setters before any handler runs, since every handler
	 * opens its socket to them.
	 */
	private String host;
	private int port;
	
	@FXML
	protected void initialize(){
		textfield_user.setText("admin");
		addCheckBoxListeners();
		dlmDataConfpersister = new PersisterDLMDataConf();
		label_status.getStyleClass().add("label-state");
	}
	
	/**
	 * Ties each of the eight numbered input checkboxes to its name field so that ticking enables
	 * the field and unticking disables it.
	 */
	private void addCheckBoxListeners(){
		checkbox_din0.selectedProperty().addListener(getChangeDinListener(checkbox_din0, textfield_din0_name));
		checkbox_din1.selectedProperty().addListener(getChangeDinListener(checkbox_din1, textfield_din1_name));
		checkbox_din2.selectedProperty().addListener(getChangeDinListener(checkbox_din2, textfield_din2_name));
		checkbox_din3.selectedProperty().addListener(getChangeDinListener(checkbox_din3, textfield_din3_name));
		checkbox_din4.selectedProperty().addListener(getChangeDinListener(checkbox_din4, textfield_din4_name));
		checkbox_din5.selectedProperty().addListener(getChangeDinListener(checkbox_din5, textfield_din5_name));
		checkbox_din6.selectedProperty().addListener(getChangeDinListener(checkbox_din6, textfield_din6_name));
		checkbox_din7.selectedProperty().addListener(getChangeDinListener(checkbox_din7, textfield_din7_name));
	}
	
	/**
	 * The listener reads the checkbox's current state instead of newValue; both agree because the
	 * listener runs after the property has changed.
	 */
	private ChangeListener<Boolean> getChangeDinListener(final CheckBox checkbox, final TextField textfield_din_name){
		return new ChangeListener<Boolean>() {
		    
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				if(checkbox.isSelected()){
					textfield_din_name.setDisable(false);
				} else {
					textfield_din_name.setDisable(true);
				}
			}
		};
	}
	
	/**
	 * Stores the address used by every later socket and FTP connection.
	 */
	public void setHost(String host){
		this.host = host;
	}
	
	public void setPort(int port){
		this.port = port;
	}
	
	
	@FXML
	public void checkStatusButtonFunction(){
		DLMDesktopProtocol ddp;
		Socket socket;
		try {
			socket = new Socket(host, port);
			ddp = new DLMDesktopProtocol(socket);
			// Only the MD5 hex of the password goes over the wire, not the plain text.
			InstructionEnum instruction = ddp.getStatus(MD5Manager.stringToMd5Hex(passwordfield_password.getText()));
			switch(instruction){
				case RUN_STATUS:
					label_status.setText("Adquiriendo!!");
					label_status.setTextFill(Color.web("#00AA00"));
					break;
				case STOP_STATUS:
					label_status.setText("Adquisición Detenida!!");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case PASS_WORNG:
					label_status.setFont(Font.font(null, 20));
					label_status.setText("Usuario o Contraseña incorrecta!!");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case WRONG_CMD:
					label_status.setText("Error - WRONG_CMD");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				default:
					label_status.setText("Error - UNKNOWN");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
			}
		}catch (IOException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoEnumException e) {
			Dialog.showError("Error", "Error: NoEnumException.", anchorpane_main.getScene().getWindow());
		}
	}
	
	@FXML
	public void stopAcquisitionButtonFunction(){
		DLMDesktopProtocol ddp;
		Socket socket;
		try {
			socket = new Socket(host, port);
			ddp = new DLMDesktopProtocol(socket);
			InstructionEnum instruction = ddp.stopAcquisiton(MD5Manager.stringToMd5Hex(passwordfield_password.getText()));
			switch(instruction){
				case PASS_WORNG:
					label_status.setFont(Font.font(null, 20));
					label_status.setText("Usuario o Contraseña incorrecta!!");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case WRONG_CMD:
					label_status.setText("Error - WRONG_CMD");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case STOP_OK:
					label_status.setText("Adquisición Detenida!!");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				default:
					label_status.setText("Error - UNKNOWN");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
			}
		} catch (IOException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoEnumException e) {
			Dialog.showError("Error", "Error: NoEnumException.", anchorpane_main.getScene().getWindow());
		}
	}
	
	@FXML
	public void startAcquisitionButtonFunction(){
		DLMDesktopProtocol ddp;
		Socket socket;
		try {
			socket = new Socket(host, port);
			ddp = new DLMDesktopProtocol(socket);
			InstructionEnum instruction = ddp.startAcquisiton(MD5Manager.stringToMd5Hex(passwordfield_password.getText()));
			switch(instruction){
				case RUN_STATUS:
					label_status.setText("Adquiriendo!!");
					label_status.setTextFill(Color.web("#00AA00"));
					break;
				case PASS_WORNG:
					label_status.setText("Usuario o Contraseña incorrecta!!");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case WRONG_CMD:
					label_status.setText("Error - WRONG_CMD");
					label_status.setTextFill(Color.web("#AA0000"));
					break;
				case START_OK:
					label_status.setText("Inicio Adquisición!!");
					label_status.setTextFill(Color.web("#00AA00"));
					break;
				default:
					// The unexpected reply's name is appended so the label tells which instruction
					// came back.
					label_status.setText("Error - UNKNOWN " +instruction.toString());
					label_status.setTextFill(Color.web("#AA0000"));
					break;
			}
		}catch (IOException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port, anchorpane_main.getScene().getWindow());
		} catch (NoEnumException e) {
			Dialog.showError("Error", "Error: NoEnumException.", anchorpane_main.getScene().getWindow());
		}
	}
	
	@FXML
	public void downloadConfButtonFunction() throws NoEnumException{
		DLMDesktopProtocol ddp;
		Socket socket;
		try {
			socket = new Socket(host, port);
			ddp = new DLMDesktopProtocol(socket);
			InstructionEnum instruction = ddp.checkAdminPassword(MD5Manager.stringToMd5Hex(passwordfield_password.getText()));
			// Matching is done on ids, and any reply other than PASS_OK, including WRONG_CMD, is
			// shown as a wrong user or password.
			if(instruction.getId() == InstructionEnum.PASS_OK.getId()){
				DLMFTPCommunication ftpClient = new DLMFTPCommunication(host, DefaultValuesGenerator.FTP_USER, DefaultValuesGenerator.FTP_PASS);
				// The device file is copied to ldConf.bin in the desktop configuration directory.
				// The save handler writes its edits to this same path and uploads it back to the
				// same remote path.
				ftpClient.downloadFile("/media/dlm/config/linpacDataConf.bin",DefaultValuesGenerator.DESKTOP_CONF_DIRPATH+"ldConf.bin");
				ftpClient.disconnect();
				// Deserializing replaces DDC entirely, so edits not yet saved are lost. A
				// ClassNotFoundException from this step is reported as a corrupt file.
				DDC = dlmDataConfpersister.fileToObject(new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH+"ldConf.bin"));
				fillTextFiels(DDC);
				label_status.setFont(Font.font(null, 20));
				label_status.setTextFill(Color.web("#00AA00"));
				label_status.setText("Configuración descargada!!");
			} else {
				label_status.setFont(Font.font(null, 20));
				label_status.setText("Usuario o Contraseña incorrecta!!");
				label_status.setTextFill(Color.web("#AA0000"));
			}
		}catch (IOException e) {
			// This one dialog covers socket, FTP and local file read failures alike.
			Dialog.showError("Error", "Error: Error de comunicación: "+host+" - "+port+". "+"Verifique que el equipo esté encendido y los parámetros de conexión", anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Error: Error de encriptación.", anchorpane_main.getScene().getWindow());
		} catch (ClassNotFoundException e) {
			Dialog.showError("Error", "Error: El archivo de configuración está corrupto. Intente descagarlo nuevamente", anchorpane_main.getScene().getWindow());
		} 
		
	}
	
	@FXML
	public void changeButtonFunction() throws NoEnumException{
		try {
			// The text is parsed as a whole number of minutes and must be at least one. For
			// example, "0" gives 0 × 60000 = 0, which is below 60000 and throws; "5" gives 300000
			// and passes. Empty or non-numeric text throws NumberFormatException and is reported
			// as a blank field.
			if(Long.valueOf(textfield_sample_time.getText())*MINUTE_IN_MILIS < MINUTE_IN_MILIS){
				throw new MinimumSampleRateException();
			}
			// If no download has been done, DDC is null and this line throws NullPointerException,
			// which the handler reports by asking the user to fetch the configuration first.
			DDC.getDinCCArray()[0].setChannelLabel(textfield_din0_name.getText());
			DDC.getDinCCArray()[0].setIsActived(checkbox_din0.isSelected());
			DDC.getDinCCArray()[1].setChannelLabel(textfield_din1_name.getText());
			DDC.getDinCCArray()[1].setIsActived(checkbox_din1.isSelected());
			DDC.getDinCCArray()[2].setChannelLabel(textfield_din2_name.getText());
			DDC.getDinCCArray()[2].setIsActived(checkbox_din2.isSelected());
			DDC.getDinCCArray()[3].setChannelLabel(textfield_din3_name.getText());
			DDC.getDinCCArray()[3].setIsActived(checkbox_din3.isSelected());
			DDC.getDinCCArray()[4].setChannelLabel(textfield_din4_name.getText());
			DDC.getDinCCArray()[4].setIsActived(checkbox_din4.isSelected());
			DDC.getDinCCArray()[5].setChannelLabel(textfield_din5_name.getText());
			DDC.getDinCCArray()[5].setIsActived(checkbox_din5.isSelected());
			DDC.getDinCCArray()[6].setChannelLabel(textfield_din6_name.getText());
			DDC.getDinCCArray()[6].setIsActived(checkbox_din6.isSelected());
			DDC.getDinCCArray()[7].setChannelLabel(textfield_din7_name.getText());
			DDC.getDinCCArray()[7].setIsActived(checkbox_din7.isSelected());
			DDC.getInclusiveDinORCC().setChannelLabel(textfield_dinOR_name.getText());
			DDC.getInclusiveDinORCC().setIsActived(checkbox_dinOR.isSelected());
			// The minutes are stored as milliseconds, so "5" becomes 300000.
			DDC.setSampleTime(Long.valueOf(textfield_sample_time.getText())*MINUTE_IN_MILIS);
			// The file is written before any network step, so the local copy keeps the edits even
			// if a later step fails.
			dlmDataConfpersister.objectToFile(DDC, new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH+"ldConf.bin"));
			
			// Acquisition is stopped before the configuration file is replaced on the device; this
			// call also updates the status label.
			stopAcquisitionButtonFunction();
			
			DLMDesktopProtocol ddp;
			Socket socket;
			socket = new Socket(host, port);
			ddp = new DLMDesktopProtocol(socket);
			// A new socket is opened for the password check because the stop call used its own
			// connection.
			InstructionEnum instruction = ddp.checkAdminPassword(MD5Manager.stringToMd5Hex(passwordfield_password.getText()));
			if(instruction.getId() == InstructionEnum.PASS_OK.getId()){
				DLMFTPCommunication ftpClient = new DLMFTPCommunication(host, DefaultValuesGenerator.FTP_USER, DefaultValuesGenerator.FTP_PASS);
				ftpClient.uploadFile(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH+"ldConf.bin","/media/dlm/config/linpacDataConf.bin");
				ftpClient.disconnect();
				// Acquisition restarts only after the upload and disconnect, so the device runs
				// with the new file; the start call sets the status label before the confirmation
				// dialog appears.
				startAcquisitionButtonFunction();
				Dialog.showInfo("Done", "La configuración del equipo ha sido cambiada exitosamente.", anchorpane_main.getScene().getWindow());
				CommonFXOperations.closeWindow(button_close);
			} else {
				Dialog.showError("Error", "Error: Usuario o contraseña incorrecta." ,anchorpane_main.getScene().getWindow());
			}
		} catch(NullPointerException e){
			Dialog.showError("Error", "Error: Debe extraer la configuración del equipo remoto antes de guardar los cambios." ,anchorpane_main.getScene().getWindow());
		} catch (IOException e) {
			Dialog.showError("Error", "Error: No fue posible guardar el archivo localmente." ,anchorpane_main.getScene().getWindow());
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			Dialog.showError("Error", "Error: Problema con la encriptación de la contraseña." ,anchorpane_main.getScene().getWindow());
		} catch (MinimumSampleRateException e) {
			// The minimum shown is MINUTE_IN_MILIS itself, 60000, which is in milliseconds.
			Dialog.showError("Error", "Error - La tasa de muestreo ingresada es menor a la mínima permitida. Tasa de muestreo mínima:"+MINUTE_IN_MILIS ,anchorpane_main.getScene().getWindow());
		} catch (NumberFormatException e) {
			// Long.valueOf rejects empty text and also text with stray spaces such as "5 ", and
			// both end up here.
			Dialog.showError("Error", "Error - No debe dejar espacios en blanco." ,anchorpane_main.getScene().getWindow());
		}
	}
	
	@FXML
	public void closeButtonFunction(){
		CommonFXOperations.closeWindow(button_close);
	}
	
	/**
	 * Applies the same enable rule as the checkbox listeners. The fill step calls it after
	 * setSelected because the listener does not fire when the new value equals the old one, which
	 * would otherwise leave the field's state out of step.
	 */
	private void setDinChannelStatus(CheckBox checkbox, TextField textfield){
		if(checkbox.isSelected()){
			textfield.setDisable(false);
		} else {
			textfield.setDisable(true);
		}
	}
	
	/**
	 * The stored milliseconds are divided with integer division, so 90000 shows as "1" and any
	 * remainder below a full minute is dropped. Saving the form unchanged then writes 60000.
	 */
	private void fillTextFiels(DLMDataConf DDC){
		textfield_sample_time.setText(String.valueOf((DDC.getSampleTime()/MINUTE_IN_MILIS)));
		textfield_din0_name.setText(DDC.getDinCCArray()[0].getChannelLabel());
		checkbox_din0.setSelected(DDC.getDinCCArray()[0].getIsActived());
		setDinChannelStatus(checkbox_din0, textfield_din0_name);
		textfield_din1_name.setText(DDC.getDinCCArray()[1].getChannelLabel());
		checkbox_din1.setSelected(DDC.getDinCCArray()[1].getIsActived());
		setDinChannelStatus(checkbox_din1, textfield_din1_name);
		textfield_din2_name.setText(DDC.getDinCCArray()[2].getChannelLabel());
		checkbox_din2.setSelected(DDC.getDinCCArray()[2].getIsActived());
		setDinChannelStatus(checkbox_din2, textfield_din2_name);
		textfield_din3_name.setText(DDC.getDinCCArray()[3].getChannelLabel());
		checkbox_din3.setSelected(DDC.getDinCCArray()[3].getIsActived());
		setDinChannelStatus(checkbox_din3, textfield_din3_name);
		textfield_din4_name.setText(DDC.getDinCCArray()[4].getChannelLabel());
		checkbox_din4.setSelected(DDC.getDinCCArray()[4].getIsActived());
		setDinChannelStatus(checkbox_din4, textfield_din4_name);
		textfield_din5_name.setText(DDC.getDinCCArray()[5].getChannelLabel());
		checkbox_din5.setSelected(DDC.getDinCCArray()[5].getIsActived());
		setDinChannelStatus(checkbox_din5, textfield_din5_name);
		textfield_din6_name.setText(DDC.getDinCCArray()[6].getChannelLabel());
		checkbox_din6.setSelected(DDC.getDinCCArray()[6].getIsActived());
		setDinChannelStatus(checkbox_din6, textfield_din6_name);
		textfield_din7_name.setText(DDC.getDinCCArray()[7].getChannelLabel());
		checkbox_din7.setSelected(DDC.getDinCCArray()[7].getIsActived());
		setDinChannelStatus(checkbox_din7, textfield_din7_name);
		// The OR channel's label and active flag are filled like the others but go through neither
		// setDinChannelStatus nor a listener, so its name field's enabled state is left as it was.
		textfield_dinOR_name.setText(DDC.getInclusiveDinORCC().getChannelLabel());
		checkbox_dinOR.setSelected(DDC.getInclusiveDinORCC().getIsActived());
	}
	
}
