package cl.dralarel.dlm.desktop;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Paths;

import stub.device.DLMDeviceStandIn;

/**
 * The device stand-in from stubs/, started on loopback for the tests; one at a time, since its FTP
 * server takes port 21.
 */
public final class StandIn {

	public static final String HOST = "127.0.0.1";

	private static DLMDeviceStandIn device;
	private static boolean digital;
	private static File root;
	private static int port;

	private StandIn() {
	}

	/** Starts a new device on a fresh root folder with one USB disk, unless one of that kind runs. */
	public static synchronized void start(boolean digitalDevice) throws Exception {
		if (device != null && digital == digitalDevice) {
			return;
		}
		if (device != null) {
			device.stop();
		}
		Files.createDirectories(Paths.get("target"));
		root = Files.createTempDirectory(Paths.get("target").toAbsolutePath(), "device").toFile();
		new File(root, "media/usb0").mkdirs();
		try (ServerSocket free = new ServerSocket(0)) {
			port = free.getLocalPort();
		}
		device = new DLMDeviceStandIn(root, port, digitalDevice);
		device.start();
		digital = digitalDevice;
	}

	public static int port() {
		return port;
	}

	/** A file of the device, by its path on the device. */
	public static File file(String devicePath) {
		return new File(root, devicePath);
	}

	public static File dataDir() {
		return file(DefaultValuesGenerator.REMOTE_ENC_DIRPATH_FLASH);
	}
}
