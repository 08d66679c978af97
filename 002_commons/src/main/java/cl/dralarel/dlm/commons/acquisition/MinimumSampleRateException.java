package cl.dralarel.dlm.commons.acquisition;

/**
 * Clase que representa una excepción asociada a una tasa de muestreo inferior
 * al mínimo permitido.
 */
public class MinimumSampleRateException extends Exception {

	private static final long serialVersionUID = -1674165320337988852L;

	/**
	 * Constructor de la clase.
	 */
	public MinimumSampleRateException() {
		super("La tasa de muestro es menor a la permitida.");
	}

}
