package cl.dralarel.dlm.commons.conf;

import java.io.Serializable;

/**
 * Esta clase contiene la información para la configuración de la adquisición de
 * datos.
 */
public class AcquisitionConf implements Serializable {

	private static final long serialVersionUID = -4078743322960245362L;

	/** Tiempo (en milisegundos) entre las muestras */
	private long sampleTime;

	/** Ruta del directorio donde se guardarán los datos */
	private String dirPath;

	/**
	 * Constructor de la clase
	 */
	public AcquisitionConf() {
	}

	/**
	 * Constructor de la clase
	 * 
	 * @param sampleTime
	 *            Tiempo (en milisegundos) entre las muestras
	 * @param dirPath
	 *            Ruta del directorio donde se guardarán los datos
	 */
	public AcquisitionConf(long sampleTime, String dirPath) {
		this.sampleTime = sampleTime;
		this.dirPath = dirPath;
	}

	/**
	 * Obtiene el tiempo (en milisegundos) entre las muestras.
	 * 
	 * @return Tiempo (en milisegundos) entre las muestras.
	 */
	public long getSampleTime() {
		return sampleTime;
	}

	/**
	 * Configura el tiempo (en milisegundos) entre las muestras.
	 * 
	 * @param sampleTime
	 *            Tiempo (en milisegundos) entre las muestras.
	 */
	public void setSampleTime(long sampleTime) {
		this.sampleTime = sampleTime;
	}

	/**
	 * Obtiene la ruta del directorio donde se guardarán los datos
	 * 
	 * @return Ruta del directorio donde se guardarán los datos
	 */
	public String getDirPath() {
		return dirPath;
	}

	/**
	 * Configura la ruta del directorio donde se guardarán los datos
	 * 
	 * @param dirPath
	 *            Ruta del directorio donde se guardarán los datos
	 */
	public void setDirPath(String dirPath) {
		this.dirPath = dirPath;
	}

}
