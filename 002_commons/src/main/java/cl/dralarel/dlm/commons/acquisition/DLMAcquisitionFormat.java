package cl.dralarel.dlm.commons.acquisition;

/**
 * Interface que permite obtener los valores adquiridos.
 */
public interface DLMAcquisitionFormat {

	/**
	 * Mediante este método, se obtiene el tiempo en milisegundos en que se
	 * adquieren los valores asociados a un determinado registro.
	 * 
	 * @return Tiempo (en milisegundos) en que se adquieren los valores de un
	 *         determinado registro.
	 */
	public long getTime();

	/**
	 * Mediante este método, se obtienen los valores de los canales analógicos.
	 * 
	 * @return Valores analógicos asociados a un determinado registro.
	 * @throws DRALARELException
	 *             En caso de que exista un error, se registrará con esta clase.
	 */
	public float[] getAnalogInputs() throws DRALARELException;

	/**
	 * Mediante este método, se obtienen los valores de los canales digitales.
	 * 
	 * @return Valores digitales asociados a un determinado registro.
	 * @throws DRALARELException
	 *             En caso de que exista un error, se registrará con esta clase.
	 * 
	 */
	public boolean[] getDigitalInputs() throws DRALARELException;

	/**
	 * Mediante este método, se configuran los valores de los canales digitales
	 * de salida.
	 * 
	 * @param digitalOutputs
	 *            Valor de los canales a configurar.
	 * @throws DRALARELException
	 *             En caso de que exista un error, se registrará con esta clase.
	 */
	public void setDigitalOutputs(boolean[] digitalOutputs) throws DRALARELException;

	/**
	 * Método utilizado para establecer la conexión con el dispositivo ICP
	 * DAS/LinPAC.
	 * 
	 * @throws DRALARELException
	 *             En caso de que exista un error, se registrará con esta clase.
	 */
	public void open() throws DRALARELException;

	/**
	 * Método utilizado para finalizar la conexión con el dispositivo ICP
	 * DAS/LinPAC.
	 * 
	 * @throws DRALARELException
	 *             En caso de que exista un error, se registrará con esta clase.
	 */
	public void close() throws DRALARELException;

}
