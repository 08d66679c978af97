/*
 * Reports that two files were given different configurations. The message is built once in the
 * constructor, adding ".edy" to each file name.
 */
package cl.dralarel.dlm.commons.data;

public class DifferentDLMDataConfException extends Exception 
{
	private String msg;
	
	public DifferentDLMDataConfException( String filenamePrevious, String filenameNext ){
		String string = "La configuraciones asignadas a los archivos " + filenamePrevious 
				+ ".edy y " + filenameNext + ".edy son distintas";
		msg=string;
	}
	
	public String getMessage(){
		return msg;
	}

}
