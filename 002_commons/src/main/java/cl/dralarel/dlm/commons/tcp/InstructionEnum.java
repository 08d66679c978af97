package cl.dralarel.dlm.commons.tcp;

/**
 * Identify the traffic data type
 * 
 */
public enum InstructionEnum {
	// The common code
	/** 0, Wrong command */
	WRONG_CMD(0),
	/** 1, The error happen during start */
	START_ERROR(1),
	/** 21, get status */
	GET_STATUS(21),
	/** 22, Stop the acquisition */
	STOP_ACQ(22),
	/** 23, start the acquisition */
	START_ACQ(23),
	/** 24 (send from client), check the administrator password */
	CHECK_ADMIN_PASS(24),
	/** 25(send from client), check the user password */
	CHECK_USER_PASS(25),
	/** 26(send from client), change the administrator password */
	CHANGE_ADMIN_PASS(26),
	/** 27(send from client), change the user password */
	CHANGE_USER_PASS(27),
	/** 55, get flash status */
	GET_FLASH_STATUS(55),
	/** 56, mount flash */
	MOUNT_FLASH(56),
  /** 57, umount flash */
	UMOUNT_FLASH(57),
	/** 60, mount usb */
	MOUNT_USB(60),
	/** 61, umount usb */
	UMOUNT_USB(61),
	/** 62, start to get mounted usb disk */
  GET_MOUNTED_USB_DISK(62),  
	/** 63, start to get umounted usb disk */
  GET_UMOUNTED_USB_DISK(63),  
	/** 64, start to copy data to usb disk*/
  COPY_TO_USB_DISK(64),
  
	// For Server

	/**
	 * 31, The administrator or user password correct
	 */
	PASS_OK(31),
	/** 32, password wrong*/
	PASS_WORNG(32),
	/** 33, Change administrator or user password successfuly */
	CHANGE_PASS_OK(33),
	/** 34, Change administrator or user password failed*/
	CHANGE_PASS_WORNG(34),
  /** 35, Admin stopped the acquisition remotely*/
	STOP_OK(35),
	/** 36, Admin started the acquisition remotely*/
	START_OK(36),
	/** 37, The status is stopped*/
  STOP_STATUS(37),
  /**
   * 38, The status is running
   */
  RUN_STATUS(38),
  /**
   * 40, The gpio D status
   */
  LINPAC_D(40),
  /**
   * 41, The AI,AO status.
   */
  LINPAC_A(41),
  /**
   * 43, The DA status.
   */
  LINPAC_DA(43),
  /** 50, The status is mounted*/
  MOUNTED_STATUS(50),
  /** 51, The status is not mounted*/
  NOT_MOUNTED_STATUS(51),
  /** 52, The mount is failed*/
  MOUNT_ERROR(52),
  /** 53, The umount is failed*/
  UMOUNT_ERROR(53),
  /** 54, transfer data successfully*/
  TRANSFER_FINISHED(54),
	// Errors
  /**100, Error */
	ERROR(100);

	private int id;

	private InstructionEnum(int id) {
		this.id = id;
	}

	/**
	 * Get the id
	 * 
	 * @return the id
	 */
	public int getId() {
		return this.id;
	}

	/**
	 * Get the InstructionEnum by id.
	 * 
	 * @param id the id to look up
	 * @return the matching InstructionEnum
	 * @throws NoEnumException
	 *             Id not exist
	 */
	public static InstructionEnum getType(int id) throws NoEnumException {
		for (InstructionEnum enumType : InstructionEnum.values()) {
			if (enumType.getId() == id) {
				return enumType;
			}
		}
		String msg = String.format("Type: %s int doesn't exist in %s", id,
				InstructionEnum.class.getName());
		throw new NoEnumException(msg);
	}
}
