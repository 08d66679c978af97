/*
 * Drives a JavaFX form that reads, edits and rewrites the acquisition configuration of a remote
 * data client that has eight analog inputs, eight digital inputs and one inclusive digital OR
 * channel. A single DLMDataConf held in DDC is the shared state. downloadConfButtonFunction
 * fetches it over FTP, deserializes it and copies it into the controls through fillTextFiels.
 * fillDDC copies the controls back into it, and changeButtonFunction then saves it locally, stops
 * acquisition, uploads it and restarts acquisition. Each status or command button opens its own
 * TCP socket to host and port, sends the MD5 hex of the password field, and turns the returned
 * InstructionEnum into text on label_status. setHost and setPort must be called before any button
 * is used, and a download must come before edits can be applied, because DDC is assigned only by
 * the download.
 */
package cl.dralarel.dlm.desktop.fx.conf.analog;

import cl.dralarel.dlm.commons.acquisition.MinimumSampleRateException;
import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.data.DivByZeroException;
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

/**
 * Each checkbox controls whether its channel's controls are enabled. The listeners installed in
 * initialize enable or disable those controls on every toggle. setAinChannelStatus and
 * setDinChannelStatus apply the same rule directly when fillTextFiels sets a checkbox whose value
 * may not change.
 */
public class ConfAnalogDigitalInputsController {

	/**
	 * Number of miliseconds in a minute
	 */
	private static final long MINUTE_IN_MILIS = 60 * 1000;

	/**
	 * Attribute to manage log
	 */
	static Logger log = LoggerFactory.getLogger(ConfAnalogDigitalInputsController.class);



	// ---------------------
	// --- Attributes ------
	// ---------------------


	//  - GUI Attributes -


	@FXML
	private AnchorPane anchorpane_main;

	@FXML
	private TextField textfield_user;

	/**
	 * The text is hashed with MD5Manager.stringToMd5Hex before each request, so only the hex
	 * digest is passed to DLMDesktopProtocol, never the typed text itself.
	 */
	@FXML
	private PasswordField passwordfield_password;

	/**
	 * This is the single feedback line for every action, and each handler overwrites its text and
	 * colour. Some branches also set a 20-point font, and no branch sets the size back, so later
	 * messages keep that size.
	 */
	@FXML
	private Label label_status;

	/**
	 * Sample time is shown and entered in whole minutes. fillTextFiels divides the stored
	 * milliseconds by MINUTE_IN_MILIS and fillDDC multiplies back, so 300000 ms shows as 5 and an
	 * entry of 5 is stored as 300000.
	 */
	@FXML
	private TextField textfield_sample_time;



	// -- AIN TextFields --


	//AIN 0		
	@FXML
	private TextField textfield_ain0_name;
	/**
	 * xmin and xmax must parse as floats that differ. If they are equal, fillDDC throws
	 * DivByZeroException for this channel before anything is written to DDC.
	 */
	@FXML
	private TextField textfield_ain0_xmin;		
	@FXML
	private TextField textfield_ain0_xmax;
	@FXML
	private TextField textfield_ain0_ymin;	
	/**
	 * fillDDC does not pre-check the y fields, so ymin equal to ymax is accepted. A y field is
	 * first parsed while its channel is being written.
	 */
	@FXML
	private TextField textfield_ain0_ymax;	
	@FXML
	private TextField textfield_ain0_units;

	//AIN 1		
	@FXML
	private TextField textfield_ain1_name;
	@FXML
	private TextField textfield_ain1_xmin;		
	@FXML
	private TextField textfield_ain1_xmax;
	@FXML
	private TextField textfield_ain1_ymin;	
	@FXML
	private TextField textfield_ain1_ymax;	
	@FXML
	private TextField textfield_ain1_units;

	//AIN 2		
	@FXML
	private TextField textfield_ain2_name;
	@FXML
	private TextField textfield_ain2_xmin;		
	@FXML
	private TextField textfield_ain2_xmax;
	@FXML
	private TextField textfield_ain2_ymin;	
	@FXML
	private TextField textfield_ain2_ymax;	
	@FXML
	private TextField textfield_ain2_units;

	//AIN 3		
	@FXML
	private TextField textfield_ain3_name;
	@FXML
	private TextField textfield_ain3_xmin;		
	@FXML
	private TextField textfield_ain3_xmax;
	@FXML
	private TextField textfield_ain3_ymin;	
	@FXML
	private TextField textfield_ain3_ymax;
	@FXML
	private TextField textfield_ain3_units;

	//AIN 4		
	@FXML
	private TextField textfield_ain4_name;
	@FXML
	private TextField textfield_ain4_xmin;		
	@FXML
	private TextField textfield_ain4_xmax;
	@FXML
	private TextField textfield_ain4_ymin;	
	@FXML
	private TextField textfield_ain4_ymax;
	@FXML
	private TextField textfield_ain4_units;

	//AIN 5	
	@FXML
	private TextField textfield_ain5_name;
	@FXML
	private TextField textfield_ain5_xmin;		
	@FXML
	private TextField textfield_ain5_xmax;
	@FXML
	private TextField textfield_ain5_ymin;	
	@FXML
	private TextField textfield_ain5_ymax;
	@FXML
	private TextField textfield_ain5_units;

	//AIN 6
	@FXML
	private TextField textfield_ain6_name;
	@FXML
	private TextField textfield_ain6_xmin;		
	@FXML
	private TextField textfield_ain6_xmax;
	@FXML
	private TextField textfield_ain6_ymin;	
	@FXML
	private TextField textfield_ain6_ymax;
	@FXML
	private TextField textfield_ain6_units;

	//AIN 7
	@FXML
	private TextField textfield_ain7_name;
	@FXML
	private TextField textfield_ain7_xmin;		
	@FXML
	private TextField textfield_ain7_xmax;
	@FXML
	private TextField textfield_ain7_ymin;	
	@FXML
	private TextField textfield_ain7_ymax;
	@FXML
	private TextField textfield_ain7_units;


	// -- DIN TextFields --

	//DIN 0
	@FXML
	private TextField textfield_din0_name;

	//DIN 1
	@FXML
	private TextField textfield_din1_name;

	//DIN 2
	@FXML
	private TextField textfield_din2_name;

	//DIN 3
	@FXML
	private TextField textfield_din3_name;

	//DIN 4
	@FXML
	private TextField textfield_din4_name;

	//DIN 5
	@FXML
	private TextField textfield_din5_name;

	//DIN 6
	@FXML
	private TextField textfield_din6_name;

	//DIN 7
	@FXML
	private TextField textfield_din7_name;

	//DIN OR
	@FXML
	private TextField textfield_dinOR_name;


	// -- Labels --

	@FXML
	private Label label_slope_ain0;
	/**
	 * The slope labels are filled only from DDC after calculateSlope has run. They therefore show
	 * the last computed value, not the current text, until updateStraightButtonFunction or a
	 * download refreshes them.
	 */
	@FXML
	private Label label_slope_ain1;
	@FXML
	private Label label_slope_ain2;
	@FXML
	private Label label_slope_ain3;
	@FXML
	private Label label_slope_ain4;
	@FXML
	private Label label_slope_ain5;
	@FXML
	private Label label_slope_ain6;
	@FXML
	private Label label_slope_ain7;


	// - Offset Labels -

	@FXML
	private Label label_offset_ain0;
	/**
	 * The offset labels follow the same rule as the slope labels, but show the value produced by
	 * calculateOffset.
	 */
	@FXML
	private Label label_offset_ain1;
	@FXML
	private Label label_offset_ain2;
	@FXML
	private Label label_offset_ain3;
	@FXML
	private Label label_offset_ain4;
	@FXML
	private Label label_offset_ain5;
	@FXML
	private Label label_offset_ain6;
	@FXML
	private Label label_offset_ain7;

	// - CheckBoxes -

	@FXML
	private CheckBox checkbox_ain0;
	/**
	 * Like checkbox_ain0, each AIN checkbox is copied into its channel's IsActived flag by
	 * fillDDC. Through its listener it also enables or disables the channel's six text fields and
	 * two labels.
	 */
	@FXML
	private CheckBox checkbox_ain1;
	@FXML
	private CheckBox checkbox_ain2;
	@FXML
	private CheckBox checkbox_ain3;
	@FXML
	private CheckBox checkbox_ain4;
	@FXML
	private CheckBox checkbox_ain5;
	@FXML
	private CheckBox checkbox_ain6;
	@FXML
	private CheckBox checkbox_ain7;
	/**
	 * Each DIN checkbox controls a single name field, and its state is stored as IsActived of the
	 * matching getDinCCArray entry.
	 */
	@FXML
	private CheckBox checkbox_din0;

	@FXML
	private CheckBox checkbox_din1;

	@FXML
	private CheckBox checkbox_din2;

	@FXML
	private CheckBox checkbox_din3;

	@FXML
	private CheckBox checkbox_din4;

	@FXML
	private CheckBox checkbox_din5;

	@FXML
	private CheckBox checkbox_din6;

	@FXML
	private CheckBox checkbox_din7;

	/**
	 * This checkbox maps to getInclusiveDinORCC rather than to an array slot. addCheckBoxListeners
	 * installs no listener for it, so toggling it leaves textfield_dinOR_name as it is.
	 */
	@FXML
	private CheckBox checkbox_dinOR;


	// - Buttons -

	@FXML
	private Button button_check_status;

	@FXML
	private Button button_start_acq;

	@FXML
	private Button button_stop_acq;

	@FXML
	private Button button_donwload_conf;

	@FXML
	private Button button_change;

	/**
	 * closeButtonFunction also uses this button as the node it hands to
	 * CommonFXOperations.closeWindow.
	 */
	@FXML
	private Button button_close;


	//  - Logic attributes -

	private DLMDataConf DDC;

	/**
	 * Created in initialize and used in both directions: fileToObject after a download, and
	 * objectToFile before an upload.
	 */
	private PersisterDLMDataConf dlmDataConfpersister;

	//Host to connect
	private String host;

	/**
	 * host and port come only from setHost and setPort. Every button opens a new Socket to this
	 * pair, and a port that was never set stays 0.
	 */
	private int port;



	// ---------------------
	// --- Initialization --
	// ---------------------

	@FXML
	protected void initialize(){

		//User name set
		textfield_user.setText("admin");

		//Set ChangeListeners to CheckBoxes
		addCheckBoxListeners();

		// FXML calls initialize once, after the @FXML fields are injected. That is why the
		// checkbox listeners can reference the controls here. The persister is created in the same
		// place for later downloads and uploads.
		dlmDataConfpersister = new PersisterDLMDataConf();

		label_status.getStyleClass().add("label-state");
	}

	/**
	 * Method to call getChangeAinListener to add a ChangeListener to each CheckBox, AIN and DIN, to monitor its state
	 */
	private void addCheckBoxListeners() {

		//AIN
		this.checkbox_ain0.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain0,
				this.textfield_ain0_name,
				this.textfield_ain0_xmin,
				this.textfield_ain0_xmax,
				this.textfield_ain0_ymin,
				this.textfield_ain0_ymax,
				this.textfield_ain0_units,
				this.label_slope_ain0,
				this.label_offset_ain0));
		// Each channel gets its own listener instance bound to that channel's own controls.
		// Passing another index's controls here would make one checkbox toggle a different
		// channel's fields.
		this.checkbox_ain1.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain1,
				this.textfield_ain1_name,
				this.textfield_ain1_xmin,
				this.textfield_ain1_xmax,
				this.textfield_ain1_ymin,
				this.textfield_ain1_ymax,
				this.textfield_ain1_units,
				this.label_slope_ain1,
				this.label_offset_ain1));
		this.checkbox_ain2.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain2,
				this.textfield_ain2_name,
				this.textfield_ain2_xmin,
				this.textfield_ain2_xmax,
				this.textfield_ain2_ymin,
				this.textfield_ain2_ymax,
				this.textfield_ain2_units,
				this.label_slope_ain2,
				this.label_offset_ain2));
		this.checkbox_ain3.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain3,
				this.textfield_ain3_name,
				this.textfield_ain3_xmin,
				this.textfield_ain3_xmax,
				this.textfield_ain3_ymin,
				this.textfield_ain3_ymax,
				this.textfield_ain3_units,
				this.label_slope_ain3,
				this.label_offset_ain3));
		this.checkbox_ain4.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain4,
				this.textfield_ain4_name,
				this.textfield_ain4_xmin,
				this.textfield_ain4_xmax,
				this.textfield_ain4_ymin,
				this.textfield_ain4_ymax,
				this.textfield_ain4_units,
				this.label_slope_ain4,
				this.label_offset_ain4));
		this.checkbox_ain5.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain5,
				this.textfield_ain5_name,
				this.textfield_ain5_xmin,
				this.textfield_ain5_xmax,
				this.textfield_ain5_ymin,
				this.textfield_ain5_ymax,
				this.textfield_ain5_units,
				this.label_slope_ain5,
				this.label_offset_ain5));
		this.checkbox_ain6.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain6,
				this.textfield_ain6_name,
				this.textfield_ain6_xmin,
				this.textfield_ain6_xmax,
				this.textfield_ain6_ymin,
				this.textfield_ain6_ymax,
				this.textfield_ain6_units,
				this.label_slope_ain6,
				this.label_offset_ain6));
		this.checkbox_ain7.selectedProperty().addListener(this.getChangeAinListener(this.checkbox_ain7,
				this.textfield_ain7_name,
				this.textfield_ain7_xmin,
				this.textfield_ain7_xmax,
				this.textfield_ain7_ymin,
				this.textfield_ain7_ymax,
				this.textfield_ain7_units,
				this.label_slope_ain7,
				this.label_offset_ain7));

		//DIN
		this.checkbox_din0.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din0, this.textfield_din0_name));
		// The DIN listeners toggle only the name field. There are eight of them, for indices 0 to
		// 7, and dinOR is not wired here.
		this.checkbox_din1.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din1, this.textfield_din1_name));
		this.checkbox_din2.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din2, this.textfield_din2_name));
		this.checkbox_din3.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din3, this.textfield_din3_name));
		this.checkbox_din4.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din4, this.textfield_din4_name));
		this.checkbox_din5.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din5, this.textfield_din5_name));
		this.checkbox_din6.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din6, this.textfield_din6_name));
		this.checkbox_din7.selectedProperty().addListener(this.getChangeDinListener(this.checkbox_din7, this.textfield_din7_name));
	}

	/**
	 * Specific ChangeListener generator to control the funcioning of the AIN CheckBoxes
	 * 
	 * @param checkbox
	 * @param textfield_ain_name
	 * @param textfield_ain_xmin
	 * @param textfield_ain_xmax
	 * @param textfield_ain_ymin
	 * @param textfield_ain_ymax
	 * @param textfield_ain_units
	 * @param label_slope_ain
	 * @param label_offset_ain
	 * @return
	 */
	private ChangeListener<Boolean> getChangeAinListener(final CheckBox checkbox,
			final TextField textfield_ain_name,
			final TextField textfield_ain_xmin,
			final TextField textfield_ain_xmax,
			final TextField textfield_ain_ymin,
			final TextField textfield_ain_ymax,
			final TextField textfield_ain_units,
			final Label label_slope_ain,
			final Label label_offset_ain)
	{
		// The anonymous listener captures the final parameters, so this one method can build the
		// listener for any of the eight channels.
		return new ChangeListener<Boolean>() {
			// JavaFX calls changed only when the selected value really differs, so setSelected
			// with the current value fires nothing. fillTextFiels covers that case with
			// setAinChannelStatus.
			@Override
			public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {

				//TextFields are disabled if the checkbox is not selected, and vice versa
				if(checkbox.isSelected()){
					// This reads checkbox.isSelected() rather than newValue. Inside a change
					// callback on that same selectedProperty, both give the new state.
					textfield_ain_name.setDisable(false);
					textfield_ain_xmin.setDisable(false);		
					textfield_ain_xmax.setDisable(false);
					textfield_ain_ymin.setDisable(false);		
					textfield_ain_ymax.setDisable(false);
					textfield_ain_units.setDisable(false);
					label_slope_ain.setDisable(false);
					label_offset_ain.setDisable(false);
				}else{
					// Disabling also greys the slope and offset labels, so the whole channel reads
					// as off. The values stay in the fields, and fillDDC still parses,
					// range-checks and saves them.
					textfield_ain_name.setDisable(true);
					textfield_ain_xmin.setDisable(true);		
					textfield_ain_xmax.setDisable(true);
					textfield_ain_ymin.setDisable(true);		
					textfield_ain_ymax.setDisable(true);
					textfield_ain_units.setDisable(true);
					label_slope_ain.setDisable(true);
					label_offset_ain.setDisable(true);
				}
			}
		};
	}

	/**
	 * Specific ChangeListener generator to control the funcioning of the DIN CheckBoxes
	 * 
	 * @param checkbox
	 * @param textfield_din_name
	 * @return
	 */
	private ChangeListener<Boolean> getChangeDinListener(final CheckBox checkbox, final TextField textfield_din_name) {
		// Same pattern as getChangeAinListener, applied to a single name field.
		return new ChangeListener<Boolean>() {
			@Override
			public void changed(final ObservableValue<? extends Boolean> observable, final Boolean oldValue, final Boolean newValue) {

				//TextFields are disabled if the checkbox is not selected, and vice versa
				if(checkbox.isSelected()){
					textfield_din_name.setDisable(false);		
				}else{
					// While disabled, the name is still copied into DDC by fillDDC.
					textfield_din_name.setDisable(true);		
				}
			}
		};
	}

	// -------------
	// --- Logic ---
	// -------------

	public void setHost(final String host) {
		// Nothing validates the host here. A host name that cannot be resolved or reached shows up
		// later as an IOException from the Socket constructor in each handler.
		this.host = host;
	}

	/**
	 * A port outside 0 to 65535 makes the Socket constructor throw IllegalArgumentException rather
	 * than IOException.
	 */
	public void setPort(final int port) {
		this.port = port;
	}

	/**
	 * Opens a connection, asks for the acquisition state using the hashed password, and maps the
	 * reply to a coloured message: green for running, red for stopped or for any error.
	 */
	@FXML
	public void checkStatusButtonFunction(){
		/*
		 * Ask the data client for its acquisition status.
		 */
		try {
			// A new socket is created on every click. If the host cannot be reached, the
			// constructor throws IOException and control jumps straight to the communication error
			// dialog.
			final Socket socket = new Socket(this.host, this.port);
			final DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

			//Obtain the acquisition status
			final InstructionEnum instruction = ddp.getStatus(MD5Manager.stringToMd5Hex(this.passwordfield_password.getText()));

			// RUN_STATUS, STOP_STATUS, PASS_WORNG and WRONG_CMD get their own messages, and any
			// other constant falls to default. NoEnumException, caught below, gets a separate
			// dialog.
			switch (instruction) {
			case RUN_STATUS:
				this.label_status.setText("Adquiriendo!!");
				this.label_status.setTextFill(Color.web("#00AA00"));
				break;

			case STOP_STATUS:
				this.label_status.setText("Adquisición Detenida!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			// A rejected password also enlarges the label font to 20 points, and the font stays at
			// that size for later messages.
			case PASS_WORNG:
				this.label_status.setFont(Font.font(null, 20));
				this.label_status.setText("Usuario o Contraseña incorrecta!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			case WRONG_CMD:
				this.label_status.setText("Error - WRONG_CMD");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;

			default:
				this.label_status.setText("Error - UNKNOWN");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			}
		} catch (final IOException e) {
			//Error when trying to establish communication
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());
		} catch (final NoSuchAlgorithmException e) {
			//Error when trying to establish communication
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());
		} catch (final NoEnumException e) {
			//Error unknown enum
			Dialog.showError("Error", "Error: NoEnumException.", this.anchorpane_main.getScene().getWindow());
		}

	}

	/**
	 * Sends the stop command with the hashed password, and STOP_OK is the success reply.
	 * changeButtonFunction also calls this method. Because this method catches its own exceptions,
	 * a failure here shows a dialog but does not abort that caller.
	 */
	@FXML 
	public void stopAcquisitionButtonFunction(){

		/*
		 * Stop the acquisition in the data client
		 */

		try {
			// This is a separate connection from any other handler; each request opens its own
			// socket.
			final Socket socket = new Socket(this.host, this.port);
			final DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

			//Check configuration password
			final InstructionEnum instruction = ddp.stopAcquisiton(MD5Manager.stringToMd5Hex(this.passwordfield_password.getText()));

			switch (instruction) {
			case PASS_WORNG:
				this.label_status.setFont(Font.font(null, 20));
				this.label_status.setText("Usuario o Contraseña incorrecta!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			case WRONG_CMD:
				this.label_status.setText("Error - WRONG_CMD");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			// Success uses the same text and red colour as STOP_STATUS in
			// checkStatusButtonFunction, so both read as stopped.
			case STOP_OK:
				this.label_status.setText("Adquisición Detenida!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;

			default:
				this.label_status.setText("Error - UNKNOWN");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			}

		} catch (final IOException e) {
			//Error in communication
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());

		} catch (final NoSuchAlgorithmException e) {
			//Error in communication
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());
		} catch (final NoEnumException e) {
			//Unknown enum error
			Dialog.showError("Error", "Error: NoEnumException.", this.anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * Mirrors stopAcquisitionButtonFunction for starting acquisition. Both RUN_STATUS and START_OK
	 * count as success and turn the label green.
	 */
	@FXML 
	public void startAcquisitionButtonFunction(){

		/*
		 * Start the acquisition in the data client
		 */

		try {
			final Socket socket = new Socket(this.host, this.port);
			final DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

			//Check the configuration password
			final InstructionEnum instruction = ddp.startAcquisiton(MD5Manager.stringToMd5Hex(this.passwordfield_password.getText()));

			switch (instruction) {
			// RUN_STATUS is accepted as well as START_OK, so a reply saying acquisition is already
			// running also shows green.
			case RUN_STATUS:
				this.label_status.setText("Adquiriendo!!");
				this.label_status.setTextFill(Color.web("#00AA00"));
				break;
			// Unlike the matching branches in the other handlers, this branch leaves the font size
			// as it was.
			case PASS_WORNG:
				this.label_status.setText("Usuario o Contraseña incorrecta!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			case WRONG_CMD:
				this.label_status.setText("Error - WRONG_CMD");
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			case START_OK:
				this.label_status.setText("Inicio Adquisición!!");
				this.label_status.setTextFill(Color.web("#00AA00"));
				break;

			default:
				// Only this default appends the constant's name. For example, a reply of STOP_OK
				// here would show Error - UNKNOWN STOP_OK.
				this.label_status.setText("Error - UNKNOWN"+" "+instruction.toString());
				this.label_status.setTextFill(Color.web("#AA0000"));
				break;
			}

		} catch (final IOException e) {
			//Comunication error
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());

		} catch (final NoSuchAlgorithmException e) {
			//Comunication error
			Dialog.showError("Error", "Error: Error de comunicación: " + this.host + " - " + this.port, this.anchorpane_main.getScene().getWindow());
		} catch (final NoEnumException e) {
			// Caught here, so a reply that cannot be mapped during the restart in
			// changeButtonFunction does not reach that caller.
			Dialog.showError("Error", "Error: NoEnumException.", this.anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * Checks the admin password over TCP, fetches the configuration file over FTP into the local
	 * conf directory, deserializes it into DDC and fills the form. DDC is assigned only here, so
	 * this must run before updateStraightButtonFunction or changeButtonFunction can get past
	 * fillDDC.
	 */
	@FXML 
	public void downloadConfButtonFunction() throws NoEnumException{

		/*
		 * Download the configuration file from the client
		 */

		try {

			//Create socket 
			final Socket socket = new Socket(this.host, this.port);
			final DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

			//Chech admin password
			final InstructionEnum instruction = ddp.checkAdminPassword(MD5Manager.stringToMd5Hex(this.passwordfield_password.getText()));

			// Compares ids rather than constants. Any reply other than PASS_OK, including error
			// replies, is shown as a wrong user or password.
			if(instruction.getId() == InstructionEnum.PASS_OK.getId()){
				//If the password is correct, ftp data
				final DLMFTPCommunication ftpClient = new DLMFTPCommunication(this.host, 
						DefaultValuesGenerator.FTP_USER, 
						DefaultValuesGenerator.FTP_PASS);

				// The remote path is the same one changeButtonFunction uploads to. The local copy
				// keeps the remote file name inside DESKTOP_CONF_DIRPATH.
				ftpClient.downloadFile("/media/dlm/config/linpacDataConf.bin",
						DefaultValuesGenerator.DESKTOP_CONF_DIRPATH + "linpacDataConf.bin");

				// The FTP session is closed before parsing, so a ClassNotFoundException from
				// fileToObject does not leave it open. An IOException from downloadFile skips this
				// line.
				ftpClient.disconnect();

				// fileToObject reads the file just written. A ClassNotFoundException from it means
				// the content does not match the expected class, and it is reported as a corrupt
				// file.
				this.DDC = this.dlmDataConfpersister.fileToObject(new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH+ "linpacDataConf.bin" ));

				//Fill Text Fields with the download configuration
				this.fillTextFiels(this.DDC);

				this.label_status.setFont(Font.font(null, 20));
				this.label_status.setTextFill(Color.web("#00AA00"));
				this.label_status.setText("Configuración descargada!!");
			}else{
				this.label_status.setFont(Font.font(null, 20));
				this.label_status.setText("Usuario o Contraseña incorrecta!!");
				this.label_status.setTextFill(Color.web("#AA0000"));
			}
		} catch (final IOException e) {

			//Comunication problem
			Dialog.showError("Error", 
					"Error: Error de comunicación: " + this.host + " - " + this.port + ". " + "Verifique que el equipo esté encendido y/o que los parámetros de conexión sean los correctos.", 
					this.anchorpane_main.getScene().getWindow());

			// Only the communication branch writes to the log; the other catches show a dialog
			// alone.
			log.error("Problema en la descarga del archivo de configuración. Verificar el estado del FTP.");

		} catch (final NoSuchAlgorithmException e) {
			//Encription problem
			Dialog.showError("Error", "Error: Error de encriptación.", this.anchorpane_main.getScene().getWindow());

		} catch (final ClassNotFoundException e) {
			//File corruption problem
			Dialog.showError("Error", "Error: El archivo de configuración está corrupto. Intente descagarlo nuevamente", this.anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * Recalculates slopes and offsets from the text fields and refreshes the view
	 */
	@FXML
	public void updateStraightButtonFunction() {
		// fillDDC writes the parsed fields into DDC and recalculates slope and offset, then
		// fillTextFiels reads them back so the labels show the new values. Nothing is saved
		// locally or sent to the data client.
		try {
			this.fillDDC();
			this.fillTextFiels(this.DDC);
		} catch (final DivByZeroException e) {
			// DivByZeroException comes from the range checks at the top of fillDDC, which run
			// before DDC is touched, so DDC is unchanged in this case.
			Dialog.showError("Error", e.getMessage(), this.anchorpane_main.getScene().getWindow());
		} catch (final NullPointerException e) {
			// A NullPointerException here means DDC is still null because no download has
			// happened. fillDDC parses and range-checks the x fields first and fails only when it
			// reaches DDC.
			Dialog.showError("Error", "Error: Debe extraer la configuración del equipo remoto antes de guardar los cambios.", this.anchorpane_main.getScene().getWindow());
		} catch (final NumberFormatException e) {
			// Float.valueOf and Long.valueOf throw NumberFormatException on an empty or
			// non-numeric field. Channels written before the failing field keep their new values.
			Dialog.showError("Error", "Error - No debe dejar espacios en blanco.", this.anchorpane_main.getScene().getWindow());
		}
	}

	/**
	 * Validates the input, rebuilds DDC from the form, saves it to a local file, stops
	 * acquisition, checks the admin password, uploads the file over FTP to the path the download
	 * uses, restarts acquisition and confirms. An error before the stop step leaves the remote
	 * data client untouched.
	 */
	@FXML 
	public void changeButtonFunction() throws NoEnumException{

		/*
		 * Upload the new configuration file to the client
		 */
		log.debug("Inicio de changeButtonFunction");

		try {

			// Minutes times 60000 below 60000 means fewer than one minute. An entry of 0 gives 0
			// and throws; -2 gives -120000 and throws; 1 gives exactly 60000 and passes.
			// Long.valueOf throws NumberFormatException for a blank or decimal entry such as 1.5,
			// which is caught at the end.
			if((Long.valueOf(this.textfield_sample_time.getText())*MINUTE_IN_MILIS) < MINUTE_IN_MILIS){

				//If selected sample rate is less than one minute, it prompts an error
				throw new MinimumSampleRateException();

			}else{

				//Fill new configuration
				this.fillDDC();

				//Save configuration
				log.debug("antes de guardar el archivo");
				// The local file name differs from the downloaded one, so the fetched copy stays
				// as it was. This new file is the one that gets uploaded.
				this.dlmDataConfpersister.objectToFile(this.DDC, new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH + "ldConf.bin"));

				//Stop acquisition
				this.stopAcquisitionButtonFunction();

				//Create socket 
				final Socket socket = new Socket(this.host, this.port);
				// A fresh socket is opened because stopAcquisitionButtonFunction opened and used
				// its own.
				final DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

				//Check admin password
				final InstructionEnum instruction = ddp.checkAdminPassword(MD5Manager.stringToMd5Hex(this.passwordfield_password.getText()));

				// Only an exact PASS_OK id allows the upload. In any other case acquisition was
				// already stopped by the step above and stays stopped, since
				// startAcquisitionButtonFunction is called only in this branch.
				if(instruction.getId() == InstructionEnum.PASS_OK.getId()){ 


					final DLMFTPCommunication ftpClient = new DLMFTPCommunication(this.host, 
							DefaultValuesGenerator.FTP_USER, 
							DefaultValuesGenerator.FTP_PASS);

					log.debug(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH + "ldConf.bin");
					log.debug("/media/dlm/config/linpacDataConf.bin");

					// The upload targets the same remote path the download reads, so a later
					// download fetches these edits.
					ftpClient.uploadFile(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH + "ldConf.bin", 
							"/media/dlm/config/linpacDataConf.bin");

					ftpClient.disconnect();

					//Start acquisition with changed conf
					this.startAcquisitionButtonFunction();

					// Shown once the upload and the restart call return. The restart reports its
					// own result on label_status and catches its own errors, so this dialog
					// appears even if the restart reply was neither START_OK nor RUN_STATUS.
					Dialog.showInfo("Done", "La configuración del equipo ha sido cambiada exitosamente.", this.anchorpane_main.getScene().getWindow());

				}else{
					Dialog.showError("Error", "Error: Usuario o contraseña incorrecta.", this.anchorpane_main.getScene().getWindow());
				}

			}
		} catch (final NullPointerException e) {
			//Load conf error
			Dialog.showError("Error", "Error: Debe extraer la configuración del equipo remoto antes de guardar los cambios.", this.anchorpane_main.getScene().getWindow());
		} catch (final IOException e) {
			//File write error
			Dialog.showError("Error", "Error: No fue posible guardar el archivo localmente.", this.anchorpane_main.getScene().getWindow());
			// The stack trace goes to standard error as well as the dialog being shown. Any
			// IOException from the local write, the sockets or the FTP transfer ends up here.
			e.printStackTrace();
		} catch (final NoSuchAlgorithmException e) {
			//Encription error
			Dialog.showError("Error", "Error: Problema con la encriptación de la contraseña.", this.anchorpane_main.getScene().getWindow());
		} catch (final MinimumSampleRateException e) {
			//Low sample rate (less than one minute)
			Dialog.showError("Error", "Error - La tasa de muestreo ingresada es menor a la mínima permitida. Tasa de muestreo mínima:60000", this.anchorpane_main.getScene().getWindow());
		} catch (final DivByZeroException e) {
			//Used for ranges control (starting point cannot be equal to final point)
			Dialog.showError("Error", e.getMessage(), this.anchorpane_main.getScene().getWindow());
		} catch (final NumberFormatException e){

			//Void error (void space)
			Dialog.showError("Error", "Error - No debe dejar espacios en blanco.", this.anchorpane_main.getScene().getWindow());
		}
	}

	@FXML
	public void closeButtonFunction() {
		// Nothing in this controller is saved or sent on close; only the close button is handed to
		// the shared helper.
		CommonFXOperations.closeWindow(this.button_close);
	}


	/**
	 * Actived -> Enable 
	 * Not Actived -> Disable
	 * @param checkbox
	 * @param textfield
	 */
	private void setDinChannelStatus(final CheckBox checkbox, final TextField textfield) {
		// Applies the listener's rule directly, because setSelected fires no change event when the
		// checkbox already holds the loaded value.
		if(checkbox.isSelected()){
			textfield.setDisable(false);
		}else{
			textfield.setDisable(true);
		}
	}

	/**
	 * Actived -> Enable 
	 * Not Actived -> Disable
	 * @param checkbox
	 * @param textfield_ain_name
	 * @param textfield_ain_xmin
	 * @param textfield_ain_xmax
	 * @param textfield_ain_ymin
	 * @param textfield_ain_ymax
	 * @param textfield_ain_units
	 * @param label_slope_ain
	 * @param label_offset_ain
	 */
	private void setAinChannelStatus(final CheckBox checkbox,
			final TextField textfield_ain_name,
			final TextField textfield_ain_xmin,
			final TextField textfield_ain_xmax,
			final TextField textfield_ain_ymin,
			final TextField textfield_ain_ymax,
			final TextField textfield_ain_units,
			final Label label_slope_ain,
			final Label label_offset_ain)
	{
		// Same rule as getChangeAinListener, but applied without an event. fillTextFiels calls it
		// only for inactive channels.
		if(checkbox.isSelected()){
			textfield_ain_name.setDisable(false);
			textfield_ain_xmin.setDisable(false);		
			textfield_ain_xmax.setDisable(false);
			textfield_ain_ymin.setDisable(false);		
			textfield_ain_ymax.setDisable(false);
			textfield_ain_units.setDisable(false);
			label_slope_ain.setDisable(false);
			label_offset_ain.setDisable(false);
		}else{
			textfield_ain_name.setDisable(true);
			textfield_ain_xmin.setDisable(true);		
			textfield_ain_xmax.setDisable(true);
			textfield_ain_ymin.setDisable(true);		
			textfield_ain_ymax.setDisable(true);
			textfield_ain_units.setDisable(true);
			label_slope_ain.setDisable(true);
			label_offset_ain.setDisable(true);
		}
	}

	/**
	 * Fill the Text Fields with the provided configuration on the DLMDataConf
	 * @param DDC
	 */
	private void fillTextFiels(final DLMDataConf DDC) {

		// Holders for the formatted slope and offset. String.format uses the default locale, so
		// the decimal separator may be a comma; for example, 2.5 becomes 2.500 or 2,500.
		String slope_aux = null;
		String offset_aux = null;

		// Integer division of the stored milliseconds: 300000 shows as 5, and 90000 shows as 1
		// because the extra half minute is dropped.
		this.textfield_sample_time.setText(String.valueOf(DDC.getSampleTime()/MINUTE_IN_MILIS));

		//AIN 0
		this.textfield_ain0_name.setText(DDC.getAinCCArray()[0].getChannelLabel());
		// Each range value is written with String.valueOf, the text that fillDDC later parses back
		// with Float.valueOf.
		this.textfield_ain0_xmin.setText(String.valueOf((DDC.getAinCCArray()[0].getXminValue())));
		this.textfield_ain0_xmax.setText(String.valueOf((DDC.getAinCCArray()[0].getXmaxValue())));
		this.textfield_ain0_ymin.setText(String.valueOf((DDC.getAinCCArray()[0].getYminValue())));
		this.textfield_ain0_ymax.setText(String.valueOf((DDC.getAinCCArray()[0].getYmaxValue())));
		this.textfield_ain0_units.setText(DDC.getAinCCArray()[0].getUnitsLabel());
		// The slope shown is the stored value, formatted to three decimals. It is not recomputed
		// from the fields being filled.
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[0].getSlope());
		this.label_slope_ain0.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[0].getOffset());
		this.label_offset_ain0.setText(offset_aux);
		// setSelected fires the channel listener only when the loaded flag differs from the
		// checkbox's current state.
		this.checkbox_ain0.setSelected(DDC.getAinCCArray()[0].getIsActived());
		// For an inactive channel the disable is forced explicitly, which covers the case where
		// the box was already clear and no listener ran. Active channels get no such call and keep
		// whatever state the listener last set.
		if(!DDC.getAinCCArray()[0].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain0,
					this.textfield_ain0_name,
					this.textfield_ain0_xmin,
					this.textfield_ain0_xmax,
					this.textfield_ain0_ymin,
					this.textfield_ain0_ymax,
					this.textfield_ain0_units,
					this.label_slope_ain0,
					this.label_offset_ain0);
		}

		//AIN 1
		this.textfield_ain1_name.setText(DDC.getAinCCArray()[1].getChannelLabel());
		// Channels 1 to 7 repeat the channel 0 steps with their own array index. getAinCCArray()
		// must hold at least eight entries, or these lines throw ArrayIndexOutOfBoundsException.
		this.textfield_ain1_xmin.setText(String.valueOf((DDC.getAinCCArray()[1].getXminValue())));
		this.textfield_ain1_xmax.setText(String.valueOf((DDC.getAinCCArray()[1].getXmaxValue())));
		this.textfield_ain1_ymin.setText(String.valueOf((DDC.getAinCCArray()[1].getYminValue())));
		this.textfield_ain1_ymax.setText(String.valueOf((DDC.getAinCCArray()[1].getYmaxValue())));
		this.textfield_ain1_units.setText(DDC.getAinCCArray()[1].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[1].getSlope());
		this.label_slope_ain1.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[1].getOffset());
		this.label_offset_ain1.setText(offset_aux);
		this.checkbox_ain1.setSelected(DDC.getAinCCArray()[1].getIsActived());
		if(!DDC.getAinCCArray()[1].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain1,
					this.textfield_ain1_name,
					this.textfield_ain1_xmin,
					this.textfield_ain1_xmax,
					this.textfield_ain1_ymin,
					this.textfield_ain1_ymax,
					this.textfield_ain1_units,
					this.label_slope_ain1,
					this.label_offset_ain1);
		}

		//AIN 2
		this.textfield_ain2_name.setText(DDC.getAinCCArray()[2].getChannelLabel());
		this.textfield_ain2_xmin.setText(String.valueOf((DDC.getAinCCArray()[2].getXminValue())));
		this.textfield_ain2_xmax.setText(String.valueOf((DDC.getAinCCArray()[2].getXmaxValue())));
		this.textfield_ain2_ymin.setText(String.valueOf((DDC.getAinCCArray()[2].getYminValue())));
		this.textfield_ain2_ymax.setText(String.valueOf((DDC.getAinCCArray()[2].getYmaxValue())));
		this.textfield_ain2_units.setText(DDC.getAinCCArray()[2].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[2].getSlope());
		this.label_slope_ain2.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[2].getOffset());
		this.label_offset_ain2.setText(offset_aux);
		this.checkbox_ain2.setSelected(DDC.getAinCCArray()[2].getIsActived());
		if(!DDC.getAinCCArray()[2].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain2,
					this.textfield_ain2_name,
					this.textfield_ain2_xmin,
					this.textfield_ain2_xmax,
					this.textfield_ain2_ymin,
					this.textfield_ain2_ymax,
					this.textfield_ain2_units,
					this.label_slope_ain2,
					this.label_offset_ain2);
		}

		//AIN 3
		this.textfield_ain3_name.setText(DDC.getAinCCArray()[3].getChannelLabel());
		this.textfield_ain3_xmin.setText(String.valueOf((DDC.getAinCCArray()[3].getXminValue())));
		this.textfield_ain3_xmax.setText(String.valueOf((DDC.getAinCCArray()[3].getXmaxValue())));
		this.textfield_ain3_ymin.setText(String.valueOf((DDC.getAinCCArray()[3].getYminValue())));
		this.textfield_ain3_ymax.setText(String.valueOf((DDC.getAinCCArray()[3].getYmaxValue())));
		this.textfield_ain3_units.setText(DDC.getAinCCArray()[3].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[3].getSlope());
		this.label_slope_ain3.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[3].getOffset());
		this.label_offset_ain3.setText(offset_aux);
		this.checkbox_ain3.setSelected(DDC.getAinCCArray()[3].getIsActived());
		if(!DDC.getAinCCArray()[3].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain3,
					this.textfield_ain3_name,
					this.textfield_ain3_xmin,
					this.textfield_ain3_xmax,
					this.textfield_ain3_ymin,
					this.textfield_ain3_ymax,
					this.textfield_ain3_units,
					this.label_slope_ain3,
					this.label_offset_ain3);
		}
		//AIN 4
		this.textfield_ain4_name.setText(DDC.getAinCCArray()[4].getChannelLabel());
		this.textfield_ain4_xmin.setText(String.valueOf((DDC.getAinCCArray()[4].getXminValue())));
		this.textfield_ain4_xmax.setText(String.valueOf((DDC.getAinCCArray()[4].getXmaxValue())));
		this.textfield_ain4_ymin.setText(String.valueOf((DDC.getAinCCArray()[4].getYminValue())));
		this.textfield_ain4_ymax.setText(String.valueOf((DDC.getAinCCArray()[4].getYmaxValue())));
		this.textfield_ain4_units.setText(DDC.getAinCCArray()[4].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[4].getSlope());
		this.label_slope_ain4.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[4].getOffset());
		this.label_offset_ain4.setText(offset_aux);
		this.checkbox_ain4.setSelected(DDC.getAinCCArray()[4].getIsActived());
		if(!DDC.getAinCCArray()[4].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain4,
					this.textfield_ain4_name,
					this.textfield_ain4_xmin,
					this.textfield_ain4_xmax,
					this.textfield_ain4_ymin,
					this.textfield_ain4_ymax,
					this.textfield_ain4_units,
					this.label_slope_ain4,
					this.label_offset_ain4);
		}

		//AIN 5
		this.textfield_ain5_name.setText(DDC.getAinCCArray()[5].getChannelLabel());
		this.textfield_ain5_xmin.setText(String.valueOf((DDC.getAinCCArray()[5].getXminValue())));
		this.textfield_ain5_xmax.setText(String.valueOf((DDC.getAinCCArray()[5].getXmaxValue())));
		this.textfield_ain5_ymin.setText(String.valueOf((DDC.getAinCCArray()[5].getYminValue())));
		this.textfield_ain5_ymax.setText(String.valueOf((DDC.getAinCCArray()[5].getYmaxValue())));
		this.textfield_ain5_units.setText(DDC.getAinCCArray()[5].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[5].getSlope());
		this.label_slope_ain5.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[5].getOffset());
		this.label_offset_ain5.setText(offset_aux);
		this.checkbox_ain5.setSelected(DDC.getAinCCArray()[5].getIsActived());
		if(!DDC.getAinCCArray()[5].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain5,
					this.textfield_ain5_name,
					this.textfield_ain5_xmin,
					this.textfield_ain5_xmax,
					this.textfield_ain5_ymin,
					this.textfield_ain5_ymax,
					this.textfield_ain5_units,
					this.label_slope_ain5,
					this.label_offset_ain5);
		}

		//AIN 6
		this.textfield_ain6_name.setText(DDC.getAinCCArray()[6].getChannelLabel());
		this.textfield_ain6_xmin.setText(String.valueOf((DDC.getAinCCArray()[6].getXminValue())));
		this.textfield_ain6_xmax.setText(String.valueOf((DDC.getAinCCArray()[6].getXmaxValue())));
		this.textfield_ain6_ymin.setText(String.valueOf((DDC.getAinCCArray()[6].getYminValue())));
		this.textfield_ain6_ymax.setText(String.valueOf((DDC.getAinCCArray()[6].getYmaxValue())));
		this.textfield_ain6_units.setText(DDC.getAinCCArray()[6].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[6].getSlope());
		this.label_slope_ain6.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[6].getOffset());
		this.label_offset_ain6.setText(offset_aux);
		this.checkbox_ain6.setSelected(DDC.getAinCCArray()[6].getIsActived());
		if(!DDC.getAinCCArray()[6].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain6,
					this.textfield_ain6_name,
					this.textfield_ain6_xmin,
					this.textfield_ain6_xmax,
					this.textfield_ain6_ymin,
					this.textfield_ain6_ymax,
					this.textfield_ain6_units,
					this.label_slope_ain6,
					this.label_offset_ain6);
		}

		//AIN 7
		this.textfield_ain7_name.setText(DDC.getAinCCArray()[7].getChannelLabel());
		this.textfield_ain7_xmin.setText(String.valueOf((DDC.getAinCCArray()[7].getXminValue())));
		this.textfield_ain7_xmax.setText(String.valueOf((DDC.getAinCCArray()[7].getXmaxValue())));
		this.textfield_ain7_ymin.setText(String.valueOf((DDC.getAinCCArray()[7].getYminValue())));
		this.textfield_ain7_ymax.setText(String.valueOf((DDC.getAinCCArray()[7].getYmaxValue())));
		this.textfield_ain7_units.setText(DDC.getAinCCArray()[7].getUnitsLabel());
		slope_aux = String.format("%.3f", DDC.getAinCCArray()[7].getSlope());
		this.label_slope_ain7.setText(slope_aux);
		offset_aux = String.format("%.3f", DDC.getAinCCArray()[7].getOffset());
		this.label_offset_ain7.setText(offset_aux);
		this.checkbox_ain7.setSelected(DDC.getAinCCArray()[7].getIsActived());
		if(!DDC.getAinCCArray()[7].getIsActived()){
			this.setAinChannelStatus(this.checkbox_ain7,
					this.textfield_ain7_name,
					this.textfield_ain7_xmin,
					this.textfield_ain7_xmax,
					this.textfield_ain7_ymin,
					this.textfield_ain7_ymax,
					this.textfield_ain7_units,
					this.label_slope_ain7,
					this.label_offset_ain7);
		}

		//Din 0
		this.textfield_din0_name.setText(DDC.getDinCCArray()[0].getChannelLabel());
		// getDinCCArray() must also hold at least eight entries.
		this.checkbox_din0.setSelected(DDC.getDinCCArray()[0].getIsActived());
		// Unlike the AIN blocks, the DIN status call runs every time, whether the loaded flag is
		// true or false.
		this.setDinChannelStatus(this.checkbox_din0,this.textfield_din0_name);
		//Din 1
		this.textfield_din1_name.setText(DDC.getDinCCArray()[1].getChannelLabel());
		this.checkbox_din1.setSelected(DDC.getDinCCArray()[1].getIsActived());
		this.setDinChannelStatus(this.checkbox_din1,this.textfield_din1_name);
		//Din 2
		this.textfield_din2_name.setText(DDC.getDinCCArray()[2].getChannelLabel());
		this.checkbox_din2.setSelected(DDC.getDinCCArray()[2].getIsActived());
		this.setDinChannelStatus(this.checkbox_din2,this.textfield_din2_name);
		//Din 3
		this.textfield_din3_name.setText(DDC.getDinCCArray()[3].getChannelLabel());
		this.checkbox_din3.setSelected(DDC.getDinCCArray()[3].getIsActived());
		this.setDinChannelStatus(this.checkbox_din3,this.textfield_din3_name);
		//Din 4
		this.textfield_din4_name.setText(DDC.getDinCCArray()[4].getChannelLabel());
		this.checkbox_din4.setSelected(DDC.getDinCCArray()[4].getIsActived());
		this.setDinChannelStatus(this.checkbox_din4,this.textfield_din4_name);
		//Din 5
		this.textfield_din5_name.setText(DDC.getDinCCArray()[5].getChannelLabel());
		this.checkbox_din5.setSelected(DDC.getDinCCArray()[5].getIsActived());
		this.setDinChannelStatus(this.checkbox_din5,this.textfield_din5_name);
		//Din 6
		this.textfield_din6_name.setText(DDC.getDinCCArray()[6].getChannelLabel());
		this.checkbox_din6.setSelected(DDC.getDinCCArray()[6].getIsActived());
		this.setDinChannelStatus(this.checkbox_din6,this.textfield_din6_name);
		//Din 7
		this.textfield_din7_name.setText(DDC.getDinCCArray()[7].getChannelLabel());
		this.checkbox_din7.setSelected(DDC.getDinCCArray()[7].getIsActived());
		this.setDinChannelStatus(this.checkbox_din7,this.textfield_din7_name);
		//Din OR
		this.textfield_dinOR_name.setText(DDC.getInclusiveDinORCC().getChannelLabel());
		// The OR channel only sets its checkbox. No status call follows and no listener is
		// attached, so its name field's disabled state is not changed here.
		this.checkbox_dinOR.setSelected(DDC.getInclusiveDinORCC().getIsActived());
}

/**
 * Fill the DDC, the DLMDataConf, with the contents of the TextFields
 * @throws DivByZeroException
 */
private void fillDDC() throws DivByZeroException {

	//ranges check
	if(Float.valueOf(this.textfield_ain0_xmax.getText()) -  Float.valueOf(this.textfield_ain0_xmin.getText()) == 0){
		// Every channel's range is checked before any DDC write, whether active or not, so a zero
		// span on an unused channel still blocks the update. The number passed is the channel
		// index. For example, xmin 4 and xmax 4.0 both parse to 4.0, their difference is 0, and
		// index 0 is thrown here.
		throw new DivByZeroException(0);
	}
	if(Float.valueOf(this.textfield_ain1_xmax.getText()) -  Float.valueOf(this.textfield_ain1_xmin.getText()) == 0){
		throw new DivByZeroException(1);
	}
	if(Float.valueOf(this.textfield_ain2_xmax.getText()) -  Float.valueOf(this.textfield_ain2_xmin.getText()) == 0){
		throw new DivByZeroException(2);
	}
	if(Float.valueOf(this.textfield_ain3_xmax.getText()) -  Float.valueOf(this.textfield_ain3_xmin.getText()) == 0){
		throw new DivByZeroException(3);
	}
	if(Float.valueOf(this.textfield_ain4_xmax.getText()) -  Float.valueOf(this.textfield_ain4_xmin.getText()) == 0){
		throw new DivByZeroException(4);
	}
	if(Float.valueOf(this.textfield_ain5_xmax.getText()) -  Float.valueOf(this.textfield_ain5_xmin.getText()) == 0){
		throw new DivByZeroException(5);
	}
	if(Float.valueOf(this.textfield_ain6_xmax.getText()) -  Float.valueOf(this.textfield_ain6_xmin.getText()) == 0){
		throw new DivByZeroException(6);
	}
	if(Float.valueOf(this.textfield_ain7_xmax.getText()) -  Float.valueOf(this.textfield_ain7_xmin.getText()) == 0){
		throw new DivByZeroException(7);
	}

	//AIN 0
	this.DDC.getAinCCArray()[0].setChannelLabel(this.textfield_ain0_name.getText());
	// The x fields were already parsed by the checks above, but the y fields are first parsed
	// here. A bad y value on a later channel therefore throws after earlier channels are written.
	this.DDC.getAinCCArray()[0].setXminValue(Float.valueOf(this.textfield_ain0_xmin.getText()));
	this.DDC.getAinCCArray()[0].setXmaxValue(Float.valueOf(this.textfield_ain0_xmax.getText()));
	this.DDC.getAinCCArray()[0].setYminValue(Float.valueOf(this.textfield_ain0_ymin.getText()));
	this.DDC.getAinCCArray()[0].setYmaxValue(Float.valueOf(this.textfield_ain0_ymax.getText()));
	this.DDC.getAinCCArray()[0].setUnitsLabel(this.textfield_ain0_units.getText());
	// calculateSlope and calculateOffset take no arguments and run after this channel's four range
	// setters, so they work from the values just set. Moving them above the setters would use the
	// previous ones.
	this.DDC.getAinCCArray()[0].calculateSlope();
	this.DDC.getAinCCArray()[0].calculateOffset();
	// IsActived is written last and plays no part in parsing or the range checks, so disabled
	// channels still need valid numbers.
	this.DDC.getAinCCArray()[0].setIsActived(this.checkbox_ain0.isSelected());
	//AIN 1
	this.DDC.getAinCCArray()[1].setChannelLabel(this.textfield_ain1_name.getText());
	this.DDC.getAinCCArray()[1].setXminValue(Float.valueOf(this.textfield_ain1_xmin.getText()));
	this.DDC.getAinCCArray()[1].setXmaxValue(Float.valueOf(this.textfield_ain1_xmax.getText()));
	this.DDC.getAinCCArray()[1].setYminValue(Float.valueOf(this.textfield_ain1_ymin.getText()));
	this.DDC.getAinCCArray()[1].setYmaxValue(Float.valueOf(this.textfield_ain1_ymax.getText()));
	this.DDC.getAinCCArray()[1].setUnitsLabel(this.textfield_ain1_units.getText());
	this.DDC.getAinCCArray()[1].calculateSlope();
	this.DDC.getAinCCArray()[1].calculateOffset();
	this.DDC.getAinCCArray()[1].setIsActived(this.checkbox_ain1.isSelected());
	//AIN 2
	this.DDC.getAinCCArray()[2].setChannelLabel(this.textfield_ain2_name.getText());
	this.DDC.getAinCCArray()[2].setXminValue(Float.valueOf(this.textfield_ain2_xmin.getText()));
	this.DDC.getAinCCArray()[2].setXmaxValue(Float.valueOf(this.textfield_ain2_xmax.getText()));
	this.DDC.getAinCCArray()[2].setYminValue(Float.valueOf(this.textfield_ain2_ymin.getText()));
	this.DDC.getAinCCArray()[2].setYmaxValue(Float.valueOf(this.textfield_ain2_ymax.getText()));
	this.DDC.getAinCCArray()[2].setUnitsLabel(this.textfield_ain2_units.getText());
	this.DDC.getAinCCArray()[2].calculateSlope();
	this.DDC.getAinCCArray()[2].calculateOffset();
	this.DDC.getAinCCArray()[2].setIsActived(this.checkbox_ain2.isSelected());
	//AIN 3
	this.DDC.getAinCCArray()[3].setChannelLabel(this.textfield_ain3_name.getText());
	this.DDC.getAinCCArray()[3].setXminValue(Float.valueOf(this.textfield_ain3_xmin.getText()));
	this.DDC.getAinCCArray()[3].setXmaxValue(Float.valueOf(this.textfield_ain3_xmax.getText()));
	this.DDC.getAinCCArray()[3].setYminValue(Float.valueOf(this.textfield_ain3_ymin.getText()));
	this.DDC.getAinCCArray()[3].setYmaxValue(Float.valueOf(this.textfield_ain3_ymax.getText()));
	this.DDC.getAinCCArray()[3].setUnitsLabel(this.textfield_ain3_units.getText());
	this.DDC.getAinCCArray()[3].calculateSlope();
	this.DDC.getAinCCArray()[3].calculateOffset();
	this.DDC.getAinCCArray()[3].setIsActived(this.checkbox_ain3.isSelected());
	//AIN 4
	this.DDC.getAinCCArray()[4].setChannelLabel(this.textfield_ain4_name.getText());
	this.DDC.getAinCCArray()[4].setXminValue(Float.valueOf(this.textfield_ain4_xmin.getText()));
	this.DDC.getAinCCArray()[4].setXmaxValue(Float.valueOf(this.textfield_ain4_xmax.getText()));
	this.DDC.getAinCCArray()[4].setYminValue(Float.valueOf(this.textfield_ain4_ymin.getText()));
	this.DDC.getAinCCArray()[4].setYmaxValue(Float.valueOf(this.textfield_ain4_ymax.getText()));
	this.DDC.getAinCCArray()[4].setUnitsLabel(this.textfield_ain4_units.getText());
	this.DDC.getAinCCArray()[4].calculateSlope();
	this.DDC.getAinCCArray()[4].calculateOffset();
	this.DDC.getAinCCArray()[4].setIsActived(this.checkbox_ain4.isSelected());
	//AIN 5
	this.DDC.getAinCCArray()[5].setChannelLabel(this.textfield_ain5_name.getText());
	this.DDC.getAinCCArray()[5].setXminValue(Float.valueOf(this.textfield_ain5_xmin.getText()));
	this.DDC.getAinCCArray()[5].setXmaxValue(Float.valueOf(this.textfield_ain5_xmax.getText()));
	this.DDC.getAinCCArray()[5].setYminValue(Float.valueOf(this.textfield_ain5_ymin.getText()));
	this.DDC.getAinCCArray()[5].setYmaxValue(Float.valueOf(this.textfield_ain5_ymax.getText()));
	this.DDC.getAinCCArray()[5].setUnitsLabel(this.textfield_ain5_units.getText());
	this.DDC.getAinCCArray()[5].calculateSlope();
	this.DDC.getAinCCArray()[5].calculateOffset();
	this.DDC.getAinCCArray()[5].setIsActived(this.checkbox_ain5.isSelected());
	//AIN 6
	this.DDC.getAinCCArray()[6].setChannelLabel(this.textfield_ain6_name.getText());
	this.DDC.getAinCCArray()[6].setXminValue(Float.valueOf(this.textfield_ain6_xmin.getText()));
	this.DDC.getAinCCArray()[6].setXmaxValue(Float.valueOf(this.textfield_ain6_xmax.getText()));
	this.DDC.getAinCCArray()[6].setYminValue(Float.valueOf(this.textfield_ain6_ymin.getText()));
	this.DDC.getAinCCArray()[6].setYmaxValue(Float.valueOf(this.textfield_ain6_ymax.getText()));
	this.DDC.getAinCCArray()[6].setUnitsLabel(this.textfield_ain6_units.getText());
	this.DDC.getAinCCArray()[6].calculateSlope();
	this.DDC.getAinCCArray()[6].calculateOffset();
	this.DDC.getAinCCArray()[6].setIsActived(this.checkbox_ain6.isSelected());
	//AIN 7
	this.DDC.getAinCCArray()[7].setChannelLabel(this.textfield_ain7_name.getText());
	this.DDC.getAinCCArray()[7].setXminValue(Float.valueOf(this.textfield_ain7_xmin.getText()));
	this.DDC.getAinCCArray()[7].setXmaxValue(Float.valueOf(this.textfield_ain7_xmax.getText()));
	this.DDC.getAinCCArray()[7].setYminValue(Float.valueOf(this.textfield_ain7_ymin.getText()));
	this.DDC.getAinCCArray()[7].setYmaxValue(Float.valueOf(this.textfield_ain7_ymax.getText()));
	this.DDC.getAinCCArray()[7].setUnitsLabel(this.textfield_ain7_units.getText());
	this.DDC.getAinCCArray()[7].calculateSlope();
	this.DDC.getAinCCArray()[7].calculateOffset();
	this.DDC.getAinCCArray()[7].setIsActived(this.checkbox_ain7.isSelected());

	//DIN 0
	this.DDC.getDinCCArray()[0].setChannelLabel(this.textfield_din0_name.getText());
	// DIN entries carry only a label and an active flag; no range or slope applies to them.
	this.DDC.getDinCCArray()[0].setIsActived(this.checkbox_din0.isSelected());
	//DIN 1
	this.DDC.getDinCCArray()[1].setChannelLabel(this.textfield_din1_name.getText());
	this.DDC.getDinCCArray()[1].setIsActived(this.checkbox_din1.isSelected());
	//DIN 2
	this.DDC.getDinCCArray()[2].setChannelLabel(this.textfield_din2_name.getText());
	this.DDC.getDinCCArray()[2].setIsActived(this.checkbox_din2.isSelected());
	//DIN 3
	this.DDC.getDinCCArray()[3].setChannelLabel(this.textfield_din3_name.getText());
	this.DDC.getDinCCArray()[3].setIsActived(this.checkbox_din3.isSelected());
	//DIN 4
	this.DDC.getDinCCArray()[4].setChannelLabel(this.textfield_din4_name.getText());
	this.DDC.getDinCCArray()[4].setIsActived(this.checkbox_din4.isSelected());
	//DIN 5
	this.DDC.getDinCCArray()[5].setChannelLabel(this.textfield_din5_name.getText());
	this.DDC.getDinCCArray()[5].setIsActived(this.checkbox_din5.isSelected());
	//DIN 6
	this.DDC.getDinCCArray()[6].setChannelLabel(this.textfield_din6_name.getText());
	this.DDC.getDinCCArray()[6].setIsActived(this.checkbox_din6.isSelected());
	//DIN 7
	this.DDC.getDinCCArray()[7].setChannelLabel(this.textfield_din7_name.getText());
	this.DDC.getDinCCArray()[7].setIsActived(this.checkbox_din7.isSelected());
	//DIN OR
	this.DDC.getInclusiveDinORCC().setChannelLabel(this.textfield_dinOR_name.getText());
	// The OR channel lives outside the DIN array, in getInclusiveDinORCC.
	this.DDC.getInclusiveDinORCC().setIsActived(this.checkbox_dinOR.isSelected());

	// Sample time is converted to milliseconds last; for example, 5 becomes 300000. A blank field
	// throws here after every channel has been written. When called from
	// updateStraightButtonFunction, no one-minute check runs, so 0 is stored as 0.
	this.DDC.setSampleTime((Long.valueOf(this.textfield_sample_time.getText())*MINUTE_IN_MILIS));
}

}
