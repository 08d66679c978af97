/*
 * Reports a zero X span while scaling the given channel number. The message goes to the
 * superclass, so the inherited getMessage returns it.
 */
package cl.dralarel.dlm.commons.data;

public class DivByZeroException extends Exception {
	
	public DivByZeroException( int channelNumber ){
		super(new StringBuilder().append("Error en el escalamiento del canal ").append(channelNumber).append(". ")
								 .append("División por zero. ")
								 .append("Verifique los valores asignados para Xmin y Xmax.").toString()); 
	}
}
