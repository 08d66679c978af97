/*
 * Client side of a socket exchange with the DLM: each request writes an instruction id through the
 * inherited putInstruction, then one or two strings with putString, and reads the reply with
 * getInstruction, which InstructionEnum.getType turns into an enum. All methods share the one
 * stream held by TransferDataManager, so the writes and reads in each method must match the order
 * the DLM expects, and interleaving two requests on one instance would mix their bytes. The USB
 * list requests and the copy request read a run of strings until a sentinel string arrives, and
 * the copy request keeps the last received string for getFileCopied.
 */
package cl.dralarel.dlm.desktop.tcp;

import cl.dralarel.dlm.commons.tcp.BadPasswordException;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.commons.tcp.TransferDataManager;

import java.io.EOFException;
import java.io.IOException;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Objeto para el intercambio de información entre la aplicación de
 * escritorio y el DLM a través de Sockets.
 */
public class DLMDesktopProtocol extends TransferDataManager {

	Logger log = Logger.getLogger(DLMDesktopProtocol.class);
	/**
	 * Last string read during copyToUsbDisk; after a loop that ends normally it holds the
	 * END_FILE_LIST sentinel, and it stays null until a copy with an accepted password has run.
	 */
	private String fileCopied;

	public DLMDesktopProtocol(Socket socket) throws IOException {
		super(socket);
	}
	
	/**
	 * Sends GET_STATUS followed by the password, then waits for one reply instruction and returns
	 * its enum form.
	 */
	public InstructionEnum getStatus(String password) throws IOException, NoEnumException{
		
		putInstruction(InstructionEnum.GET_STATUS.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	/**
	 * Same request-reply shape as getStatus with STOP_ACQ; the start, check and flash methods
	 * below differ only in the instruction id sent.
	 */
	public InstructionEnum stopAcquisiton(String password) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.STOP_ACQ.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum startAcquisiton(String password) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.START_ACQ.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	
	/**
	 * Only the reply code tells whether the admin password matched; nothing else is read from the
	 * stream.
	 */
	public InstructionEnum checkAdminPassword(String password) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.CHECK_ADMIN_PASS.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
				return ret;
	}
	
	public InstructionEnum checkUserPassword(String password) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.CHECK_USER_PASS.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	/**
	 * Two strings follow CHANGE_ADMIN_PASS, the current password first and then the new one, so
	 * swapping the arguments would send the new password as the current one.
	 */
	public InstructionEnum changeAdminPassword(String encActualPass,String encNewPass) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.CHANGE_ADMIN_PASS.getId());
		putString(encActualPass);
		putString(encNewPass);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum changeUserPassword(String encActualPass,String encNewPass) throws IOException, NoEnumException{
		putInstruction(InstructionEnum.CHANGE_USER_PASS.getId());
		putString(encActualPass);
		putString(encNewPass);
		
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum getFlashStatus(String password) throws IOException, NoEnumException{
		
		putInstruction(InstructionEnum.GET_FLASH_STATUS.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum mountFlash(String password) throws IOException, NoEnumException{
		
		putInstruction(InstructionEnum.MOUNT_FLASH.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum umountFlash(String password) throws IOException, NoEnumException{
		
		putInstruction(InstructionEnum.UMOUNT_FLASH.getId());
		putString(password);
		InstructionEnum ret = InstructionEnum.getType(getInstruction());
		return ret;
	}
	
	public InstructionEnum MountUSB (String encActualPass,String usbPartition) throws IOException, NoEnumException{
		
		InstructionEnum.getType(getInstruction());
	
		return null;
	}

	public InstructionEnum UmountUSB(String encActualPass,String usbPartition) throws IOException, NoEnumException{
		
		InstructionEnum.getType(getInstruction());
		return null;
	}
	
	/**
	 * Reads one reply code; only PASS_OK leads to reading the list, and any other value becomes
	 * BadPasswordException without reading further.
	 */
	public List<String> getMountedUSBDisks (String encActualPass) throws IOException, NoEnumException, BadPasswordException{
		
		putInstruction(InstructionEnum.GET_MOUNTED_USB_DISK.getId());
		putString(encActualPass);
		int value = getInstruction();
		if (value == InstructionEnum.PASS_OK.getId()){
		String receivedString=null;
		List<String> mountedDisks = new ArrayList <>();
		// Each string is appended before the loop test, so the END_LIST sentinel ends up as the
		// last element; for example receiving sdb1, sdc1, END_LIST returns three entries.
		do {
			try {
				receivedString=getString();
				mountedDisks.add(receivedString);
			} catch (EOFException e) {
				log.error("EOFException - problemas al recibir los discos montados.",e);
				throw e;
			}
		} while (receivedString.equals("END_LIST") != true);
		return mountedDisks;
		
		}else{
			throw new BadPasswordException();
		}
		
	}
	
	/**
	 * Same exchange as getMountedUSBDisks but with GET_UMOUNTED_USB_DISK, and END_LIST is likewise
	 * kept as the final element.
	 */
	public List<String> getUmountedUSBDisks (String encActualPass) throws IOException, NoEnumException, BadPasswordException{
		
		putInstruction(InstructionEnum.GET_UMOUNTED_USB_DISK.getId());
		putString(encActualPass);
		int value = getInstruction();
		if (value == InstructionEnum.PASS_OK.getId()){
		String receivedString=null;
		List<String> umountedDisks = new ArrayList <>();
		do {
			try {
				receivedString=getString();
				umountedDisks.add(receivedString);
			} catch (EOFException e) {
				log.error("EOFException - problemas al recibir los discos montados.",e);
				throw e;
			}
		} while (receivedString.equals("END_LIST") != true);
		return umountedDisks;
		
		}else{
			throw new BadPasswordException();
		}
		
	}
	
	/**
	 * The mount point is sent only after the DLM answers PASS_OK to the password, so the password
	 * check finishes before any copy target is given.
	 */
	public InstructionEnum copyToUsbDisk(String encActualPass, String mountPoint) throws IOException, NoEnumException, BadPasswordException{
		
		putInstruction(InstructionEnum.COPY_TO_USB_DISK.getId());
		putString(encActualPass);
		int value = getInstruction();
		InstructionEnum ret;
		if (value == InstructionEnum.PASS_OK.getId()) {
			putString(mountPoint);

			
			// Each received string overwrites fileCopied, so only the most recent name is kept;
			// the loop stops once END_FILE_LIST arrives.
			do {
				this.fileCopied = getString();
			} while (fileCopied.equals("END_FILE_LIST") != true);
			// After the sentinel one more instruction is read, and its enum form is returned as
			// the result of the copy.
			ret = InstructionEnum.getType(getInstruction());
			return ret;
		} else {
			ret = InstructionEnum.getType(getInstruction());
			return ret;
		}
	}

	public String getFileCopied() {
		return fileCopied;
	}
}
