/*
 * Drives the analog program's device windows against the analog device that StandIn runs. Each
 * window is built on the FX thread, shown with Fx.later because showAndWait blocks until the
 * window closes, then found by its title and worked through Fx by fx:id. One device serves all
 * tests, so a test that changes a password or starts acquisition sets it back, and later tests can
 * still log in with "admin" and "user". Windows left open are hidden after each test.
 */
package cl.dralarel.dlm.desktop.fx;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.persistence.PersisterDLMDataConf;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.desktop.DataFiles;
import cl.dralarel.dlm.desktop.Fx;
import cl.dralarel.dlm.desktop.StandIn;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.fx.conf.analog.ConfAnalogDigitalInputs;
import cl.dralarel.dlm.desktop.fx.disk.flash.FlashDisk;
import cl.dralarel.dlm.desktop.fx.disk.usb.UsbDisk;
import cl.dralarel.dlm.desktop.fx.download.DownloadDataFiles;
import cl.dralarel.dlm.desktop.fx.pass.admin.AdminFX;
import cl.dralarel.dlm.desktop.fx.pass.user.UserFX;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.File;
import java.net.Socket;
import java.nio.file.Path;
import java.util.List;

import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.stage.Stage;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The windows of the analog program that work with the device, against the stand-in.
 */
class DeviceWindowsTest {

	/**
	 * StandIn.start reuses a running analog device, so device state carries over from one test to
	 * the next.
	 */
	@BeforeEach
	void device() throws Exception {
		Fx.startToolkit();
		StandIn.start(false);
		// the configuration windows keep their files in the folder the main window makes at its start
		new File(DefaultValuesGenerator.DESKTOP_CONF_DIRPATH).mkdirs();
	}

	@AfterEach
	void closeWindows() throws Exception {
		Fx.closeAll();
	}

	/**
	 * Opens a new connection for each protocol call a test makes directly.
	 */
	private static DLMDesktopProtocol protocol() throws Exception {
		return new DLMDesktopProtocol(new Socket(StandIn.HOST, StandIn.port()));
	}

	/**
	 * Builds the analog input configuration window on the FX thread, points it at the device and
	 * returns its stage once it is showing.
	 */
	private static Stage openConf() throws Exception {
		ConfAnalogDigitalInputs conf = Fx.call(() -> new ConfAnalogDigitalInputs(null));
		conf.setHost(StandIn.HOST);
		conf.setPort(StandIn.port());
		Fx.later(conf::showAndWait);
		return Fx.window("Configuración de Entradas");
	}

	@Test
	void downloadShowsItsProgressCancelsAndRefusesAWrongPassword(@TempDir Path local) throws Exception {
		DataFiles.write(StandIn.dataDir(), "2025_6_6", DataFiles.conf(), DataFiles.record(1L, 4));
		DesktopConf desktopConf = new DesktopConf(local.toString() + File.separator, local.toString());
		// The wrong password pass comes last and ends the loop at its error dialog.
		for (String password : new String[] { "user", "wrong" }) {
			DownloadDataFiles download = Fx.call(() -> new DownloadDataFiles(StandIn.HOST, StandIn.port(), desktopConf, password, null));
			Fx.later(download::showAndWait);
			Stage window = Fx.window("Descarga Datos");
			Button button = Fx.node(window, "button_cancel");
			if (password.equals("wrong")) {
				// With a wrong password the press ends in an error dialog, which Fx.closeDialog
				// waits for and dismisses.
				Fx.later(button::fire);
				assertEquals("Error: Usuario o contraseña incorrectos.", Fx.closeDialog());
				break;
			}
			// Two presses in one FX-thread run: the second undoes the first at once, so the button
			// reads Descargar again and no file reaches the folder.
			Fx.run(() -> {
				button.fire();
				button.fire();
			});
			assertEquals("Descargar", Fx.call(button::getText));
			assertFalse(new File(local.toFile(), "2025_6_6.edy").exists());

			// A single press now runs the download to its end, marked by label_info reading Done!
			// and the progress at 1.0.
			Fx.run(button::fire);
			ProgressIndicator progress = Fx.node(window, "progressbar_download");
			Fx.waitUntil("download done", () -> "Done!".equals(((Label) window.getScene().lookup("#label_info")).getText()));
			assertEquals(1.0, Fx.call(progress::getProgress));
			assertEquals("Descargar", Fx.call(button::getText));
			assertTrue(new File(local.toFile(), "2025_6_6.edy").exists());
			// Hiding the window lets its showAndWait return before the next pass.
			Fx.run(window::hide);
		}
	}

	@Test
	void acquisitionIsCheckedStartedAndStopped() throws Exception {
		// The device starts stopped; each press reports the state it leaves, and the sequence ends
		// stopped again for later tests.
		Stage window = openConf();
		Fx.type(window, "passwordfield_password", "admin");
		Fx.press(window, "button_check_status");
		assertEquals("Adquisición Detenida!!", Fx.text(window, "label_status"));
		Fx.press(window, "button_start_acq");
		assertEquals("Inicio Adquisición!!", Fx.text(window, "label_status"));
		Fx.press(window, "button_check_status");
		assertEquals("Adquiriendo!!", Fx.text(window, "label_status"));
		Fx.press(window, "button_stop_acq");
		assertEquals("Adquisición Detenida!!", Fx.text(window, "label_status"));

		// A wrong administrator password gets the error status instead of starting acquisition.
		Fx.type(window, "passwordfield_password", "wrong");
		Fx.press(window, "button_start_acq");
		assertEquals("Usuario o Contraseña incorrecta!!", Fx.text(window, "label_status"));
	}

	@Test
	void configurationIsDownloadedRecomputedAndChangedOnTheDevice() throws Exception {
		Stage window = openConf();
		Fx.type(window, "passwordfield_password", "admin");
		Fx.press(window, "button_donwload_conf");
		// Downloading fills the form from the device's default configuration: channel 0 named AIO0
		// and sample time 1.
		assertEquals("Configuración descargada!!", Fx.text(window, "label_status"));
		assertEquals("AIO0", Fx.text(window, "textfield_ain0_name"));
		assertEquals("1", Fx.text(window, "textfield_sample_time"));

		Fx.type(window, "textfield_ain0_xmin", "4");
		Fx.type(window, "textfield_ain0_xmax", "20");
		Fx.type(window, "textfield_ain0_ymax", "100");
		// Scaling 4..20 onto 0..100 gives slope 100/(20-4) = 6.25 and offset 0 - 6.25*4 = -25,
		// shown with three decimals.
		Fx.press(window, "Actualizar recta");
		assertEquals(String.format("%.3f", 6.25f), Fx.text(window, "label_slope_ain0"));
		assertEquals(String.format("%.3f", -25f), Fx.text(window, "label_offset_ain0"));

		Fx.type(window, "textfield_ain1_name", "Caudal");
		CheckBox din3 = Fx.node(window, "checkbox_din3");
		Fx.run(() -> din3.setSelected(false));
		Fx.type(window, "textfield_sample_time", "5");
		// Pressed without waiting, because the answer comes in a modal dialog.
		Fx.pressLater(window, "button_change");
		assertEquals("La configuración del equipo ha sido cambiada exitosamente.", Fx.closeDialog());

		// The change is checked in the configuration file on the device: sample time 5 is stored
		// as 5*60000 = 300000, along with the new slope, the new label and inactive input 3.
		DLMDataConf onDevice = new PersisterDLMDataConf().fileToObject(StandIn.file(DefaultValuesGenerator.REMOTE_DATA_CONF_FILE));
		assertEquals(300000, onDevice.getSampleTime());
		assertEquals(6.25f, onDevice.getAinCCArray()[0].getSlope());
		assertEquals("Caudal", onDevice.getAinCCArray()[1].getChannelLabel());
		assertFalse(onDevice.getDinCCArray()[3].getIsActived());
		// The change leaves acquisition running, so it is stopped for the tests that follow.
		assertEquals(InstructionEnum.RUN_STATUS, protocol().getStatus(MD5Manager.stringToMd5Hex("admin")));
		protocol().stopAcquisiton(MD5Manager.stringToMd5Hex("admin"));
	}

	@Test
	void changeRefusesEqualXBoundsShortSampleTimesEmptyFieldsAndAWrongPassword() throws Exception {
		Stage window = openConf();
		Fx.type(window, "passwordfield_password", "admin");
		Fx.press(window, "button_donwload_conf");
		// Each case sets one field, expects the change to be refused with that dialog message,
		// then puts the field's previous text back, so the next case fails only on its own field.
		// Xmax 0 on channel 2 makes the scaling divide by zero, and sample time 0 falls below the
		// 60000 minimum.
		String[][] cases = {
				{ "textfield_ain2_xmax", "0", "Error en el escalamiento del canal 2. División por zero. Verifique los valores asignados para Xmin y Xmax." },
				{ "textfield_sample_time", "0", "Error - La tasa de muestreo ingresada es menor a la mínima permitida. Tasa de muestreo mínima:60000" },
				{ "textfield_ain5_ymax", "", "Error - No debe dejar espacios en blanco." },
				{ "passwordfield_password", "wrong", "Error: Usuario o contraseña incorrecta." } };
		for (String[] c : cases) {
			String before = Fx.text(window, c[0]);
			Fx.type(window, c[0], c[1]);
			Fx.pressLater(window, "button_change");
			assertEquals(c[2], Fx.closeDialog());
			Fx.type(window, c[0], before);
		}
	}

	@Test
	void administratorPasswordIsChangedAfterItsConfirmationMatches() throws Exception {
		AdminFX admin = Fx.call(() -> new AdminFX(null));
		admin.setIP(StandIn.HOST);
		admin.setPort(String.valueOf(StandIn.port()));
		Fx.later(admin::showAndWait);
		Stage window = Fx.window("Conf. Administrador");
		Fx.type(window, "password_actual", "admin");
		Fx.type(window, "password_new", "clave1");
		Fx.type(window, "password_confirm", "clave2");
		Fx.pressLater(window, "button_accept");
		// Different new and confirmed passwords are refused, and the window stays open for another
		// try.
		assertEquals("Los Password no coinciden", Fx.closeDialog());
		assertTrue(Fx.call(window::isShowing));

		Fx.type(window, "password_confirm", "clave1");
		Fx.pressLater(window, "button_accept");
		assertEquals("El password a sido modificado exitosamente.", Fx.closeDialog());
		// The new administrator password works on the device and is then set back to "admin" for
		// the other tests.
		assertEquals(InstructionEnum.PASS_OK, protocol().checkAdminPassword(MD5Manager.stringToMd5Hex("clave1")));
		protocol().changeAdminPassword(MD5Manager.stringToMd5Hex("clave1"), MD5Manager.stringToMd5Hex("admin"));
	}

	@Test
	void userPasswordIsChanged() throws Exception {
		UserFX user = Fx.call(() -> new UserFX(null));
		user.setIP(StandIn.HOST);
		user.setPort(String.valueOf(StandIn.port()));
		Fx.later(user::showAndWait);
		Stage window = Fx.window("Conf. Usuario");
		Fx.type(window, "password_actual", "user");
		Fx.type(window, "password_new", "clave3");
		Fx.type(window, "password_confirm", "clave3");
		Fx.pressLater(window, "button_accept");
		assertEquals("El password a sido modificado exitosamente.", Fx.closeDialog());
		// The same check for the user password, which is set back to "user" afterwards.
		assertEquals(InstructionEnum.PASS_OK, protocol().checkUserPassword(MD5Manager.stringToMd5Hex("clave3")));
		protocol().changeUserPassword(MD5Manager.stringToMd5Hex("clave3"), MD5Manager.stringToMd5Hex("user"));
	}

	@Test
	void flashIsUnmountedAndMountedAgain() throws Exception {
		FlashDisk flash = Fx.call(() -> new FlashDisk(null));
		flash.setIP(StandIn.HOST);
		flash.setPort(StandIn.port());
		flash.setUserPass("user");
		Fx.later(flash::showAndWait);
		Stage window = Fx.window("Nuevo Dispositivo");
		// Two steps starting from a mounted flash, unmount and then mount again, so the flash ends
		// as it began; each step checks the status, the button's label and the status after the
		// press.
		for (String[] step : new String[][] { { "Flash Montada!!", "Desmontar Disco", "Flash no montada!!" },
				{ "Flash no montada!!", "Montar Disco", "Flash Montada!!" } }) {
			Fx.press(window, "button_check_status");
			assertEquals(step[0], Fx.text(window, "label_status"));
			Button mount = Fx.node(window, "button_mount_disk");
			assertEquals(step[1], Fx.call(mount::getText));
			Fx.run(mount::fire);
			assertEquals(step[2], Fx.text(window, "label_status"));
		}
	}

	@Test
	void dataFilesAreCopiedToTheChosenUsbDisk() throws Exception {
		// StandIn made media/usb0 in the device root, and the window lists it as /media/usb0.
		DataFiles.write(StandIn.dataDir(), "2025_7_7", DataFiles.conf(), DataFiles.record(1L, 4));
		UsbDisk usb = Fx.call(() -> new UsbDisk(null));
		usb.setIP(StandIn.HOST);
		usb.setPort(StandIn.port());
		usb.setUserPass("user");
		Fx.later(usb::showAndWait);
		Stage window = Fx.window("USB Disks");
		Fx.press(window, "button_update");
		ListView<String> disks = Fx.node(window, "listview_mount");
		assertEquals(List.of("/media/usb0"), Fx.call(() -> List.copyOf(disks.getItems())));

		Fx.run(() -> disks.getSelectionModel().select(0));
		Fx.press(window, "button_transfer");
		// The copy runs apart from the press; it is done when the transfer button is enabled again
		// and the status starts with Fin operación.
		Fx.waitUntil("copy finished", () -> ((Button) window.getScene().lookup("#button_transfer")).isDisabled() == false
				&& ((Label) window.getScene().lookup("#label_status")).getText().startsWith("Fin operación"));
		assertTrue(Fx.text(window, "label_status").startsWith("Fin operación: Operación realizada"));
		assertTrue(StandIn.file("/media/usb0/data/2025_7_7.edy").isFile());
		assertTrue(StandIn.file("/media/usb0/data/2025_7_7.ldy").isFile());

		// With a wrong user password, listing the disks and copying both end with the
		// incorrect-password status.
		usb.setUserPass("wrong");
		Fx.press(window, "button_update");
		assertEquals("Fin operación: Contraseña Incorrecta", Fx.text(window, "label_status"));
		Fx.run(() -> disks.getSelectionModel().select(0));
		Fx.press(window, "button_transfer");
		Fx.waitUntil("copy refused", () -> !((Button) window.getScene().lookup("#button_transfer")).isDisabled());
		assertEquals("Fin operación: Contraseña Incorrecta", Fx.text(window, "label_status"));
	}
}
