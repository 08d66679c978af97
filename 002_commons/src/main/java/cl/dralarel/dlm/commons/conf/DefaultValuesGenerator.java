package cl.dralarel.dlm.commons.conf;

import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.data.ChannelConfAIO;
import cl.dralarel.dlm.commons.data.ChannelConfDIO;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.data.DivByZeroException;
import cl.dralarel.dlm.commons.user.User;

import java.io.File;
import java.security.NoSuchAlgorithmException;

/**
 * Esta clase contiene los valores iniciales por defecto que se utilizarán dentro
 * de la aplicación.
 */
public class DefaultValuesGenerator {

	/** Usuario FTP. */
	public static final String FTP_USER = "dralarel";
	/** Password FTP. */
	public static final String FTP_PASS = "<FTP_PASSWORD>";
	/**
	 * Valor por defecto para el tiempo entre las muestras (en milisegundos).
	 */
	public static final long ENC_SAMPLE_TIME_DEFAULT = 60000;
	/**
	 * Valor mínimo por defecto para el tiempo entre las muestras (en
	 * milisegundos).
	 */
	public static final long ENC_SAMPLE_TIME_MINIMUM = 60000;
	/**
	 * Puerto por defecto para la comunicación remota.
	 */
	public static final int REMOTE_COMMUNICATION_PORT = 20333;
	/**
	 * Ruta donde se guardará la información del Log dentro del Linpac.
	 */
	public static final String REMOTE_LOG_FILE = "/media/dlm/log/dlm.log";
	/**
	 * Ruta donde se guardarán los archivos encriptados dentro del DOM del Linpac.
	 */
	public static final String REMOTE_ENC_DIRPATH_DOM = "/media/dlm/data/";
	/**
	 * Ruta donde se guardarán los archivos encriptados dentro de la FlashCard del
	 * Linpac.
	 */
	public static final String REMOTE_ENC_DIRPATH_FLASH = "/media/flashcard/data/";
	/**
	 * Ruta donde se guardará la información de la configuración dentro del DOM del
	 * Linpac.
	 */
	public static final String REMOTE_CONF_DIRPATH = "/media/dlm/config/";

	/**
	 * Ruta donde se guardará la información de la configuración para la adquisición
	 * de datos dentro del DOM del Linpac.
	 */
	public static final String REMOTE_DATA_CONF_FILE = REMOTE_CONF_DIRPATH + "linpacDataConf.bin";
	/**
	 * Ruta donde se guardarán los datos del usuario Administrador dentro del DOM
	 * del Linpac.
	 */
	public static final String REMOTE_ADMIN_FILE = REMOTE_CONF_DIRPATH + "admin.bin";
	/**
	 * Ruta donde se guardarán los datos del usuario General dentro del DOM del
	 * Linpac.
	 */

	public static final String REMOTE_USER_FILE = REMOTE_CONF_DIRPATH + "user.bin";
	/**
	 * Ruta donde se guarda la información dentro del ambiente del escritorio.
	 */
	public static final String DESKTOP_HOME_DIRPATH = System.getProperty("user.home") + File.separator + "dlmDesktop"
			+ File.separator;
	/**
	 * Ruta donde se guardarán los archivos de configuración dentro del escritorio.
	 */
	public static final String DESKTOP_CONF_DIRPATH = DESKTOP_HOME_DIRPATH + "config" + File.separator;
	/**
	 * Ruta donde se guardará la información sobre dispositivos análogos recuperados
	 * dentro del escritorio.
	 */
	public static final String DEVICES_ANALOG_LIST_FILE = DESKTOP_CONF_DIRPATH + "analog_devicelist.bin";
	/**
	 * Ruta donde se guardará la información sobre dispositivos digitales
	 * recuperados dentro del escritorio.
	 */
	public static final String DEVICES_DIGITAL_LIST_FILE = DESKTOP_CONF_DIRPATH + "digital_devicelist.bin";
	/**
	 * Ruta donde se guardará la información de configuración para la adquisición de
	 * datos de los DEVICES análogos dentro del escritorio.
	 */
	public static final String DESKTOP_ANALOG_CONF_FILE = DESKTOP_CONF_DIRPATH + "analog_desktopconf.bin";
	/**
	 * Ruta donde se guardará la información de configuración para la adquisición de
	 * datos de los DEVICES digitales dentro del escritorio.
	 */
	public static final String DESKTOP_DIGITAL_CONF_FILE = DESKTOP_CONF_DIRPATH + "digital_desktopconf.bin";
	/**
	 * Ruta donde se guardará la información de configuración de los extractores
	 * dentro del escritorio.
	 */
	public static final String DESKTOP_EXTRACTOR_CONF_FILE = DESKTOP_CONF_DIRPATH + "extractor_desktopconf.bin";
	/**
	 * Ruta donde se encontrará la información de los datos adquiridos de los
	 * DEVICES análogos dentro del escritorio.
	 */
	public static final String DESKTOP_ANALOG_ENC_DIRPATH = DESKTOP_HOME_DIRPATH + "enc" + File.separator + "analog"
			+ File.separator;
	/**
	 * Ruta donde se encontrará la información de los datos adquiridos de los
	 * DEVICES digitales dentro del escritorio.
	 */
	public static final String DESKTOP_DIGITAL_ENC_DIRPATH = DESKTOP_HOME_DIRPATH + "enc" + File.separator + "digital"
			+ File.separator;
	/**
	 * Ruta donde se encontrará el archivo CSV de datos extraídos dentro del
	 * escritorio.
	 */
	public static final String DESKTOP_CSV_DIRPATH = DESKTOP_HOME_DIRPATH + "csv" + File.separator;
	/**
	 * Ruta donde se encuentra la partición de la Flashcard dentro del Linpac.
	 */
	public static final String FLASH_DISK_PARTITION = File.separator + "dev" + File.separator + "sdb1";

	/**
	 * Genera la configuración de adquisición por defecto, guardando los datos en
	 * la FlashCard del Linpac.
	 * 
	 * @return Nueva configuración de adquisición
	 */
	static public AcquisitionConf getDefaultDataLoggingConf() {

		AcquisitionConf dataLoggingConf = new AcquisitionConf(ENC_SAMPLE_TIME_DEFAULT, REMOTE_ENC_DIRPATH_FLASH);

		return dataLoggingConf;
	}

	/**
	 * Genera el objeto DLMDataConf que posee la información de la configuración
	 * con entradas análogas y digitales habilitadas.
	 * 
	 * @return Nueva información de configuración
	 * @throws DivByZeroException
	 *             En caso de ocurrir una división por cero
	 */
	static public DLMDataConf getDefaultAnalogDigitalDLMDataConf() throws DivByZeroException {

		/*
		 * Se crean configuraciones por defecto para las entradas análogas.
		 */
		ChannelConfAIO[] ainCCArray = new ChannelConfAIO[DLMData.AI_CHANNEL_SIZE];
		for (int i = 0; i < ainCCArray.length; i++) {
			ainCCArray[i] = new ChannelConfAIO("AIO" + i, 0, 1, 0, 1, "V", true);
		}
		/*
		 * Se crean configuraciones por defecto para las entradas digitales.
		 */
		ChannelConfDIO[] dinCCArray = new ChannelConfDIO[DLMData.DI_CHANNEL_SIZE];
		for (int i = 0; i < dinCCArray.length; i++) {
			dinCCArray[i] = new ChannelConfDIO("DI" + i, true);
		}
		/*
		 * Se crean configuraciones por defecto para las salidas digitales.
		 */
		ChannelConfDIO[] doutCCArray = new ChannelConfDIO[DLMData.DO_CHANNEL_SIZE];
		for (int i = 0; i < doutCCArray.length; i++) {
			doutCCArray[i] = new ChannelConfDIO("DO" + i, true);
		}
		ChannelConfDIO dinORCC = new ChannelConfDIO("Inclusive OR", false);

		DLMDataConf dlmDataConf = new DLMDataConf(ENC_SAMPLE_TIME_DEFAULT, ainCCArray, dinCCArray, doutCCArray,
				dinORCC);

		return dlmDataConf;
	}

	/**
	 * Genera el objeto DLMDataConf que posee la información de la configuración
	 * con solo las entradas digitales habilitadas.
	 * 
	 * @return Nueva información de configuración
	 * @throws DivByZeroException
	 *             En caso de ocurrir una división por cero
	 */
	static public DLMDataConf getDefaultDigitalDLMDataConf() throws DivByZeroException {

		/*
		 * Se crean configuraciones por defecto para las entradas análogas.
		 */
		ChannelConfAIO[] ainCCArray = new ChannelConfAIO[DLMData.AI_CHANNEL_SIZE];
		for (int i = 0; i < ainCCArray.length; i++) {
			ainCCArray[i] = new ChannelConfAIO("AIO" + i, 0, 1, 0, 1, "V", false);
		}
		/*
		 * Se crean configuraciones por defecto para las entradas digitales.
		 */
		ChannelConfDIO[] dinCCArray = new ChannelConfDIO[DLMData.DI_CHANNEL_SIZE];
		for (int i = 0; i < dinCCArray.length; i++) {
			dinCCArray[i] = new ChannelConfDIO("DI" + i, true);
		}
		/*
		 * Se crean configuraciones por defecto para las salidas digitales.
		 */
		ChannelConfDIO[] doutCCArray = new ChannelConfDIO[DLMData.DO_CHANNEL_SIZE];
		for (int i = 0; i < doutCCArray.length; i++) {
			doutCCArray[i] = new ChannelConfDIO("DO" + i, true);
		}
		ChannelConfDIO dinORCC = new ChannelConfDIO("Inclusive OR", true);

		DLMDataConf dlmDataConf = new DLMDataConf(ENC_SAMPLE_TIME_DEFAULT, ainCCArray, dinCCArray, doutCCArray,
				dinORCC);
		return dlmDataConf;
	}

	/**
	 * Obtiene los datos de la cuenta del Administrador por defecto, los cuales se
	 * refieren al nombre de usuario: admin y password: admin.
	 * 
	 * @return Administrador por defecto.
	 * @throws NoSuchAlgorithmException
	 *             Excepción que se ocurre en caso de no existir cierto algoritmo en
	 *             MD5
	 * 
	 */
	static public User getDefaultAdmin() throws NoSuchAlgorithmException {

		User user = new User("admin", MD5Manager.stringToMd5Hex("admin"));

		return user;
	}

	/**
	 * Obtiene los datos de la cuenta de usuario por defecto, los cuales se refieren
	 * al nombre de usuario: user y password: user.
	 * 
	 * @return Usuario por defecto.
	 * @throws NoSuchAlgorithmException
	 *             Excepción que se ocurre en caso de no existir cierto algoritmo en
	 *             MD5
	 * 
	 */
	static public User getDefaultUser() throws NoSuchAlgorithmException {

		User user = new User("user", MD5Manager.stringToMd5Hex("user"));

		return user;
	}

}
