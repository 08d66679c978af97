/*
 * Drives the digital program's input configuration window against a device that StandIn starts in
 * digital mode, stopping any analog one first. Each test gets a fresh window with "admin" already
 * typed in, and every window is hidden after the test.
 */
package cl.dralarel.dlm.desktop.fx.conf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.persistence.PersisterDLMDataConf;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.desktop.Fx;
import cl.dralarel.dlm.desktop.StandIn;
import cl.dralarel.dlm.desktop.fx.conf.digital.ConfDigitalInputs;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.File;
import java.net.Socket;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * The digital program's acquisition configuration window, against the stand-in started as a
 * digital device.
 */
class DigitalConfWindowTest {

	private Stage window;

	@BeforeEach
	void open() throws Exception {
		Fx.startToolkit();
		StandIn.start(true);
		// the configuration windows keep their files in the folder the main window makes at its start
		new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH).mkdirs();
		ConfDigitalInputs conf = Fx.call(() -> new ConfDigitalInputs(null));
		conf.setHost(StandIn.HOST);
		conf.setPort(StandIn.port());
		Fx.later(conf::showAndWait);
		window = Fx.window("Configuración de Entradas");
		Fx.type(window, "passwordfield_password", "admin");
	}

	@AfterEach
	void closeWindows() throws Exception {
		Fx.closeAll();
	}

	/**
	 * Presses change without waiting, since the answer comes in a modal dialog, then returns that
	 * dialog's message after closing it.
	 */
	private String change() throws Exception {
		Fx.pressLater(window, "button_change");
		return Fx.closeDialog();
	}

	@Test
	void acquisitionIsCheckedStartedAndStopped() throws Exception {
		// Acquisition is stopped again before the end, since later tests share the device.
		Fx.press(window, "button_start_acq");
		assertEquals("Inicio Adquisición!!", Fx.text(window, "label_status"));
		Fx.press(window, "button_check_status");
		assertEquals("Adquiriendo!!", Fx.text(window, "label_status"));
		Fx.press(window, "button_stop_acq");
		assertEquals("Adquisición Detenida!!", Fx.text(window, "label_status"));
		// With a wrong password even the status check is refused.
		Fx.type(window, "passwordfield_password", "wrong");
		Fx.press(window, "button_check_status");
		assertEquals("Usuario o Contraseña incorrecta!!", Fx.text(window, "label_status"));
	}

	@Test
	void digitalChannelsAndSampleTimeAreDownloadedAndChanged() throws Exception {
		Fx.type(window, "textfield_sample_time", "2");
		// A change made before the configuration has been downloaded is refused.
		assertEquals("Error: Debe extraer la configuración del equipo remoto antes de guardar los cambios.", change());

		Fx.press(window, "button_donwload_conf");
		assertEquals("DI0", Fx.text(window, "textfield_din0_name"));
		assertEquals("1", Fx.text(window, "textfield_sample_time"));
		// The downloaded digital default has the inclusive OR input active.
		CheckBox or = Fx.node(window, "checkbox_dinOR");
		assertTrue(Fx.call(or::isSelected));

		Fx.type(window, "textfield_sample_time", "0");
		// Sample time 0 falls below the 60000 minimum.
		assertEquals("Error - La tasa de muestreo ingresada es menor a la mínima permitida. Tasa de muestreo mínima:60000", change());

		Fx.type(window, "textfield_sample_time", "3");
		Fx.type(window, "textfield_din2_name", "Bomba");
		CheckBox din5 = Fx.node(window, "checkbox_din5");
		Fx.run(() -> din5.setSelected(false));
		assertEquals("La configuración del equipo ha sido cambiada exitosamente.", change());
		// A successful change closes the window, so the device file is read only after the window
		// has gone.
		Fx.waitUntil("window closed", () -> !window.isShowing());

		DLMDataConf onDevice = new PersisterDLMDataConf().fileToObject(StandIn.file(DefaultValuesGenerator.REMOTE_DATA_CONF_FILE));
		// Sample time 3 is stored as 3*60000 = 180000, and analog channel 0 comes back inactive in
		// the digital configuration.
		assertEquals(180000, onDevice.getSampleTime());
		assertEquals("Bomba", onDevice.getDinCCArray()[2].getChannelLabel());
		assertFalse(onDevice.getDinCCArray()[5].getIsActived());
		assertFalse(onDevice.getAinCCArray()[0].getIsActived());
		DLMDesktopProtocol ddp = new DLMDesktopProtocol(new Socket(StandIn.HOST, StandIn.port()));
		// STOP_OK shows that the change left acquisition running; stopping it leaves the device
		// stopped for later tests.
		assertEquals(InstructionEnum.STOP_OK, ddp.stopAcquisiton(MD5Manager.stringToMd5Hex("admin")));
	}
}
