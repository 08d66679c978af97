/*
 * Signals that a CSV file could not be opened or written; getMessage always returns a fixed
 * Spanish text about write permissions and the destination folder setting.
 */
package cl.dralarel.dlm.desktop.csv;

public class CSVFileIOException extends Exception {

	private static final long serialVersionUID = -8955898326092457347L;

	@Override
	public String getMessage(){
		return "No es posible escribir los datos en el logar de destino. \nVerifique que tenga permisos de escritura en la carpeta destino.\nVerifique la carpeta de destino en: \nPreferencias -> Opciones...";
	}

	
}
