/*
 * Stand-in for the DLM device (a LinPAC data logger), not the device's own program: it lets the
 * desktop programs run on this machine. Its root folder stands for the device's file system.
 * It answers the desktop's TCP requests through the commons' DLMProtocol, serves the root folder
 * by FTP (port 21, account DefaultValuesGenerator.FTP_USER / FTP_PASS), and while acquiring
 * appends simulated readings to the day's .edy file. Both listen on loopback only.
 *
 * Start: DLMDeviceStandIn <root folder> [tcp port] [digital]
 */
package stub.device;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.ChannelConfAIO;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.persistence.CryptoRSAFileManager;
import cl.dralarel.dlm.commons.persistence.PersisterDLMDataConf;
import cl.dralarel.dlm.commons.tcp.DLMProtocol;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.commons.user.User;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

public class DLMDeviceStandIn {

	private static final String LOOPBACK = "127.0.0.1";
	private static final int FTP_PORT = 21;

	private final File root;
	private final int port;
	private final boolean digital;
	private final ObjectPersister<User> userPersister = new ObjectPersister<User>();
	private final PersisterDLMDataConf confPersister = new PersisterDLMDataConf();
	private final ScheduledExecutorService acquisition = Executors.newSingleThreadScheduledExecutor();
	private final Random random = new Random();

	private ServerSocket serverSocket;
	private FtpServer ftpServer;
	private ScheduledFuture<?> nextSample;
	private boolean flashMounted = true;

	public DLMDeviceStandIn(File root, int port, boolean digital) {
		this.root = root;
		this.port = port;
		this.digital = digital;
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 1 ? Integer.parseInt(args[1]) : DefaultValuesGenerator.REMOTE_COMMUNICATION_PORT;
		boolean digital = args.length > 2 && args[2].equals("digital");
		new DLMDeviceStandIn(new File(args[0]), port, digital).start();
		System.out.println("DLM stand-in on " + LOOPBACK + ":" + port + " (FTP " + FTP_PORT + "), root " + args[0]);
	}

	/**
	 * Writes the default accounts and configuration where they are missing, then starts FTP and
	 * TCP.
	 */
	public void start() throws Exception {
		if (!file(DefaultValuesGenerator.REMOTE_ADMIN_FILE).exists()) {
			userPersister.objectToFile(DefaultValuesGenerator.getDefaultAdmin(), file(DefaultValuesGenerator.REMOTE_ADMIN_FILE));
		}
		if (!file(DefaultValuesGenerator.REMOTE_USER_FILE).exists()) {
			userPersister.objectToFile(DefaultValuesGenerator.getDefaultUser(), file(DefaultValuesGenerator.REMOTE_USER_FILE));
		}
		if (!file(DefaultValuesGenerator.REMOTE_DATA_CONF_FILE).exists()) {
			confPersister.objectToFile(digital ? DefaultValuesGenerator.getDefaultDigitalDLMDataConf()
					: DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf(), file(DefaultValuesGenerator.REMOTE_DATA_CONF_FILE));
		}
		file(DefaultValuesGenerator.REMOTE_ENC_DIRPATH_FLASH).mkdirs();
		startFtp();
		serverSocket = new ServerSocket(port, 50, InetAddress.getByName(LOOPBACK));
		Thread acceptor = new Thread(this::acceptLoop, "stand-in tcp");
		acceptor.setDaemon(true);
		acceptor.start();
	}

	public void stop() throws IOException {
		acquisition.shutdownNow();
		ftpServer.stop();
		serverSocket.close();
	}

	private File file(String devicePath) {
		return new File(root, devicePath);
	}

	private void startFtp() throws Exception {
		FtpServerFactory serverFactory = new FtpServerFactory();
		ListenerFactory listenerFactory = new ListenerFactory();
		listenerFactory.setServerAddress(LOOPBACK);
		listenerFactory.setPort(FTP_PORT);
		serverFactory.addListener("default", listenerFactory.createListener());
		BaseUser user = new BaseUser();
		user.setName(DefaultValuesGenerator.FTP_USER);
		user.setPassword(DefaultValuesGenerator.FTP_PASS);
		user.setHomeDirectory(root.getAbsolutePath());
		user.setAuthorities(List.<Authority>of(new WritePermission()));
		serverFactory.getUserManager().save(user);
		ftpServer = serverFactory.createServer();
		ftpServer.start();
	}

	private void acceptLoop() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Thread handler = new Thread(() -> handle(socket), "stand-in request");
				handler.setDaemon(true);
				handler.start();
			} catch (IOException e) {
				// closed by stop()
			}
		}
	}

	/**
	 * Reads one request and answers it, as the table of the device protocol says.
	 */
	private void handle(Socket socket) {
		try (socket) {
			DLMProtocol protocol = new DLMProtocol(socket);
			InstructionEnum request;
			try {
				request = InstructionEnum.getType(protocol.getInstruction());
			} catch (NoEnumException e) {
				request = InstructionEnum.WRONG_CMD;
			}
			switch (request) {
			case GET_STATUS:
				reply(protocol, checkPassword(protocol, DefaultValuesGenerator.REMOTE_ADMIN_FILE)
						? (isAcquiring() ? InstructionEnum.RUN_STATUS : InstructionEnum.STOP_STATUS) : InstructionEnum.PASS_WORNG);
				break;
			case STOP_ACQ:
				if (checkPassword(protocol, DefaultValuesGenerator.REMOTE_ADMIN_FILE)) {
					stopAcquisition();
					reply(protocol, InstructionEnum.STOP_OK);
				} else {
					reply(protocol, InstructionEnum.PASS_WORNG);
				}
				break;
			case START_ACQ:
				if (checkPassword(protocol, DefaultValuesGenerator.REMOTE_ADMIN_FILE)) {
					startAcquisition();
					reply(protocol, InstructionEnum.START_OK);
				} else {
					reply(protocol, InstructionEnum.PASS_WORNG);
				}
				break;
			case CHECK_ADMIN_PASS:
				reply(protocol, checkPassword(protocol, DefaultValuesGenerator.REMOTE_ADMIN_FILE) ? InstructionEnum.PASS_OK : InstructionEnum.PASS_WORNG);
				break;
			case CHECK_USER_PASS:
				reply(protocol, checkPassword(protocol, DefaultValuesGenerator.REMOTE_USER_FILE) ? InstructionEnum.PASS_OK : InstructionEnum.PASS_WORNG);
				break;
			case CHANGE_ADMIN_PASS:
				reply(protocol, changePassword(protocol, DefaultValuesGenerator.REMOTE_ADMIN_FILE));
				break;
			case CHANGE_USER_PASS:
				reply(protocol, changePassword(protocol, DefaultValuesGenerator.REMOTE_USER_FILE));
				break;
			case GET_FLASH_STATUS:
			case MOUNT_FLASH:
			case UMOUNT_FLASH:
				if (checkPassword(protocol, DefaultValuesGenerator.REMOTE_USER_FILE)) {
					if (request != InstructionEnum.GET_FLASH_STATUS) {
						flashMounted = request == InstructionEnum.MOUNT_FLASH;
					}
					reply(protocol, flashMounted ? InstructionEnum.MOUNTED_STATUS : InstructionEnum.NOT_MOUNTED_STATUS);
				} else {
					reply(protocol, InstructionEnum.PASS_WORNG);
				}
				break;
			case GET_MOUNTED_USB_DISK:
				if (checkPassword(protocol, DefaultValuesGenerator.REMOTE_USER_FILE)) {
					reply(protocol, InstructionEnum.PASS_OK);
					File[] disks = usbDisks();
					for (int i = 0; i < disks.length; i++) {
						protocol.putString("/dev/sd" + (char) ('c' + i) + "1 /media/" + disks[i].getName());
					}
					protocol.putString("END_LIST");
				} else {
					reply(protocol, InstructionEnum.PASS_WORNG);
				}
				break;
			case COPY_TO_USB_DISK:
				if (checkPassword(protocol, DefaultValuesGenerator.REMOTE_USER_FILE)) {
					reply(protocol, InstructionEnum.PASS_OK);
					copyToUsb(protocol, protocol.getString());
				} else {
					reply(protocol, InstructionEnum.PASS_WORNG);
					reply(protocol, InstructionEnum.PASS_WORNG);
				}
				break;
			default:
				reply(protocol, InstructionEnum.WRONG_CMD);
				break;
			}
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void reply(DLMProtocol protocol, InstructionEnum answer) throws IOException {
		protocol.putInstruction(answer.getId());
	}

	private boolean checkPassword(DLMProtocol protocol, String accountFile) throws IOException, ClassNotFoundException {
		return protocol.getString().equals(userPersister.fileToObject(file(accountFile)).getPassword());
	}

	private synchronized InstructionEnum changePassword(DLMProtocol protocol, String accountFile)
			throws IOException, ClassNotFoundException {
		String current = protocol.getString();
		String next = protocol.getString();
		User user = userPersister.fileToObject(file(accountFile));
		if (!current.equals(user.getPassword())) {
			return InstructionEnum.CHANGE_PASS_WORNG;
		}
		user.setPassword(next);
		userPersister.objectToFile(user, file(accountFile));
		return InstructionEnum.CHANGE_PASS_OK;
	}

	private synchronized boolean isAcquiring() {
		return nextSample != null;
	}

	private synchronized void startAcquisition() {
		if (nextSample == null) {
			nextSample = acquisition.schedule(this::sample, 0, TimeUnit.MILLISECONDS);
		}
	}

	private synchronized void stopAcquisition() {
		if (nextSample != null) {
			nextSample.cancel(false);
			nextSample = null;
		}
	}

	/**
	 * Appends one simulated record under the current configuration, then waits its sample time.
	 */
	private void sample() {
		long sampleTime = DefaultValuesGenerator.ENC_SAMPLE_TIME_DEFAULT;
		try {
			DLMDataConf conf = confPersister.fileToObject(file(DefaultValuesGenerator.REMOTE_DATA_CONF_FILE));
			sampleTime = conf.getSampleTime();
			float[] ain = new float[DLMData.AI_CHANNEL_SIZE];
			for (int i = 0; i < ain.length; i++) {
				ChannelConfAIO channel = conf.getAinCCArray()[i];
				ain[i] = channel.getXminValue() + random.nextFloat() * (channel.getXmaxValue() - channel.getXminValue());
			}
			boolean[] din = new boolean[DLMData.DI_CHANNEL_SIZE];
			for (int i = 0; i < din.length; i++) {
				din[i] = random.nextBoolean();
			}
			DLMData data = new DLMData(System.currentTimeMillis(), ain, din, new boolean[DLMData.DO_CHANNEL_SIZE]);
			LocalDate today = LocalDate.now();
			String name = today.getYear() + "_" + today.getMonthValue() + "_" + today.getDayOfMonth();
			File dataDir = file(DefaultValuesGenerator.REMOTE_ENC_DIRPATH_FLASH);
			new CryptoRSAFileManager().appendToEncriptedFile(data, new File(dataDir, name + ".edy"));
			confPersister.objectToFile(conf, new File(dataDir, name + ".ldy"));
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
		}
		synchronized (this) {
			if (nextSample != null) {
				nextSample = acquisition.schedule(this::sample, sampleTime, TimeUnit.MILLISECONDS);
			}
		}
	}

	private File[] usbDisks() {
		File[] disks = file("/media").listFiles((dir, name) -> name.startsWith("usb") && new File(dir, name).isDirectory());
		return disks == null ? new File[0] : disks;
	}

	/**
	 * Copies the data files into the disk's data folder, sending each name as it is copied.
	 */
	private void copyToUsb(DLMProtocol protocol, String mountPoint) throws IOException {
		InstructionEnum result = InstructionEnum.TRANSFER_FINISHED;
		try {
			File target = new File(file(mountPoint), "data");
			File[] dataFiles = file(DefaultValuesGenerator.REMOTE_ENC_DIRPATH_FLASH).listFiles(File::isFile);
			for (File dataFile : dataFiles) {
				FileUtils.copyFileToDirectory(dataFile, target);
				protocol.putString(dataFile.getName());
			}
		} catch (IOException e) {
			result = InstructionEnum.ERROR;
		}
		protocol.putString("END_FILE_LIST");
		reply(protocol, result);
	}
}
