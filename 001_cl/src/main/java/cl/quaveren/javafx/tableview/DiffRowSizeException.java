/*
 * Exception that holds the expected column count and the size of a rejected row, and reports both
 * in its message.
 */
package cl.quaveren.javafx.tableview;

public class DiffRowSizeException extends Exception{

	private int expectedSize;
	private int rowSize;
	public DiffRowSizeException(int expectedSize,int rowSize){
		this.expectedSize=expectedSize;
		this.rowSize=rowSize;
	}
	/**
	 * Builds the text on each call from the two stored sizes, e.g. expected 3 and row 2 give
	 * [expected: 3 - filas: 2].
	 */
	@Override
	public String getMessage() {
		 String msg = String.format("El tamaño de la filas que se intenta ingresares distinto al resto de las fila de la tabla: [expected: %d - filas: %d]"
		 		, expectedSize,rowSize);
		 return msg;
	}
	public int getExpectedSize() {
		return expectedSize;
	}
	public int getRowSize() {
		return rowSize;
	}
	
	
}
