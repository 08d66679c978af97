/*
 * Signals that a sample's channel array and its configuration array differ in length. It keeps the
 * channel kind and both lengths, and getMessage builds the text from them on each call instead of
 * passing a message to the superclass.
 */
package cl.dralarel.dlm.commons.data;

public class ConfChannelSizeException extends Exception {

	private static final long serialVersionUID = -4078743322960245362L;
	
	private String dataType;
	private int dataArraylength;
	private int confArrayLength;
	
	public ConfChannelSizeException(	String dataType,
										int dataArrayLength, 
										int confArrayLength){
		this.dataType = dataType;
		this.dataArraylength = dataArrayLength;
		this.confArrayLength = confArrayLength;
	}
	
	/**
	 * The message gives the data length first and the configuration length second, then names the
	 * channel kind, such as "Ain".
	 */
	public String getMessage(){
		String msg = new StringBuilder().append( "La cantidad de elementos de los arreglos de " )
										.append( "datos (size = " ).append( this.dataArraylength ).append( ") " )
										.append( "y configuración (size = " ).append( this.confArrayLength ).append( ") " )
										.append( "no coinciden para " ).append( this.dataType ).toString();
		return msg;
	}
}
