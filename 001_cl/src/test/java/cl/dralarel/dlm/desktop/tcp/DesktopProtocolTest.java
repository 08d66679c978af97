/*
 * Checks DLMDesktopProtocol's requests and replies against a device side played by DLMProtocol on
 * a loopback socket. connect serves exactly one connection on its own thread and runs a script
 * there. The script both asserts what the desktop sends and writes the device's replies. The
 * future handed to connect carries the script's outcome, so a failed assertion on the device side
 * shows up when the test waits on it.
 */
package cl.dralarel.dlm.desktop.tcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import cl.dralarel.dlm.commons.tcp.BadPasswordException;
import cl.dralarel.dlm.commons.tcp.DLMProtocol;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;

import java.io.EOFException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/**
 * The desktop's side of the protocol against a device side scripted with DLMProtocol.
 */
class DesktopProtocolTest {

	interface DeviceScript {
		void answer(DLMProtocol device) throws Exception;
	}

	/** Serves one connection with the script and returns the desktop's protocol on it. */
	private DLMDesktopProtocol connect(DeviceScript script, CompletableFuture<Void> done) throws Exception {
		// Port 0 takes any free port, read back for the client; a backlog of one lets the client
		// connect before accept runs.
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			// The server and the accepted socket are both closed when the script ends, so a script
			// that stops early also ends the stream for the desktop.
			try (server; Socket socket = server.accept()) {
				script.answer(new DLMProtocol(socket));
				done.complete(null);
			} catch (Throwable e) {
				// Catches Throwable so that assertion errors in the script also complete the
				// future.
				done.completeExceptionally(e);
			}
		}).start();
		return new DLMDesktopProtocol(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
	}

	@Test
	void passwordRequestsSendIdThenPasswordAndReadOneReply() throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		DLMDesktopProtocol desktop = connect(device -> {
			assertEquals(InstructionEnum.CHANGE_USER_PASS.getId(), device.getInstruction());
			assertEquals("old", device.getString());
			assertEquals("new", device.getString());
			device.putInstruction(InstructionEnum.CHANGE_PASS_OK.getId());
		}, done);
		assertEquals(InstructionEnum.CHANGE_PASS_OK, desktop.changeUserPassword("old", "new"));
		// Rethrows any device-side assertion failure, waiting at most ten seconds.
		done.get(10, TimeUnit.SECONDS);
	}

	@Test
	void mountedDisksAreReadUpToTheEndMarker() throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		DLMDesktopProtocol desktop = connect(device -> {
			assertEquals(InstructionEnum.GET_MOUNTED_USB_DISK.getId(), device.getInstruction());
			device.getString();
			device.putInstruction(InstructionEnum.PASS_OK.getId());
			device.putString("/dev/sdc1 /media/usb0");
			device.putString("END_LIST");
		}, done);
		// The returned list keeps the END_LIST marker as its last item.
		assertEquals(Arrays.asList("/dev/sdc1 /media/usb0", "END_LIST"), desktop.getMountedUSBDisks("pass"));
		done.get(10, TimeUnit.SECONDS);

		DLMDesktopProtocol refused = connect(device -> {
			device.getInstruction();
			device.getString();
			device.putInstruction(InstructionEnum.PASS_WORNG.getId());
		}, new CompletableFuture<>());
		// Refused scripts get a future that nobody waits on; only the desktop's exception is
		// checked.
		assertThrows(BadPasswordException.class, () -> refused.getMountedUSBDisks("wrong"));

		DLMDesktopProtocol cut = connect(device -> {
			device.getInstruction();
			device.getString();
			device.putInstruction(InstructionEnum.PASS_OK.getId());
			device.putString("/dev/sdc1 /media/usb0");
		}, new CompletableFuture<>());
		// The device stops after one line without END_LIST, so its closed socket makes the read
		// end in EOFException; the preemptive timeout fails the test if the read hangs instead.
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> assertThrows(EOFException.class, () -> cut.getMountedUSBDisks("pass")));
	}

	@Test
	void copyToUsbSendsTheMountPointOnlyAfterPassOk() throws Exception {
		CompletableFuture<Void> done = new CompletableFuture<>();
		DLMDesktopProtocol desktop = connect(device -> {
			assertEquals(InstructionEnum.COPY_TO_USB_DISK.getId(), device.getInstruction());
			device.getString();
			device.putInstruction(InstructionEnum.PASS_OK.getId());
			assertEquals("/media/usb0", device.getString());
			device.putString("2026_1_1.edy");
			device.putString("END_FILE_LIST");
			device.putInstruction(InstructionEnum.TRANSFER_FINISHED.getId());
		}, done);
		// The result is the instruction the device sends after END_FILE_LIST.
		assertEquals(InstructionEnum.TRANSFER_FINISHED, desktop.copyToUsbDisk("pass", "/media/usb0"));
		done.get(10, TimeUnit.SECONDS);

		DLMDesktopProtocol refused = connect(device -> {
			device.getInstruction();
			device.getString();
			device.putInstruction(InstructionEnum.PASS_WORNG.getId());
			device.putInstruction(InstructionEnum.ERROR.getId());
		}, new CompletableFuture<>());
		// After PASS_WORNG the result is the instruction that follows, ERROR.
		assertEquals(InstructionEnum.ERROR, refused.copyToUsbDisk("wrong", "/media/usb0"));
	}
}
