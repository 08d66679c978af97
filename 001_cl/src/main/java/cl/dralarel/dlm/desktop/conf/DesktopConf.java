package cl.dralarel.dlm.desktop.conf;

import java.io.Serializable;
import java.security.NoSuchAlgorithmException;

/**
 * Holds the local output directories for DLM mini data files.
 */
public class DesktopConf implements Serializable {

	/**
	 * Changing this value makes previously serialized configurations unreadable.
	 */
	private static final long serialVersionUID = 7406075670899045284L;

	// para ubicar dondes dejar los archivos en formato especial de DLM mini
	private String encriptedFilesDirPath;

	// para ubicar dondes dejar los archivos en formato csv de DLM mini
	private String csvFilesDirPath;

	/**
	 * Paths are stored as given; null or nonexistent directories are accepted.
	 */
	public DesktopConf(String encriptedFilesDirPath,
			String csvFilesDirPath) throws NoSuchAlgorithmException {
		setEncriptedFilesDirPath(encriptedFilesDirPath);
		setCsvFilesDirPath(csvFilesDirPath);	}

	public String getEncriptedFilesDirPath() {
		return encriptedFilesDirPath;
	}

	public void setEncriptedFilesDirPath(String encriptedFilesDirPath) {
		this.encriptedFilesDirPath = encriptedFilesDirPath;
	}

	public String getCsvFilesDirPath() {
		return csvFilesDirPath;
	}

	public void setCsvFilesDirPath(String csvFilesDirPath) {
		this.csvFilesDirPath = csvFilesDirPath;
	}

}
