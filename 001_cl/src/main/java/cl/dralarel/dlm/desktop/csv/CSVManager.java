/*
 * Writes rows to a comma-separated file: the constructor opens the file, each addToCSV call
 * appends one row, and close must be called last to release the file.
 */
package cl.dralarel.dlm.desktop.csv;

import au.com.bytecode.opencsv.CSVWriter;

import java.io.FileWriter;
import java.io.IOException;

public class CSVManager {
    
    private static final char SEPARATOR = ',';
    private CSVWriter writer;
    private String filename;

    public CSVManager(String filename) throws CSVFileIOException {
    	// The ".csv" suffix is always appended, so callers pass the name without extension;
    	// FileWriter overwrites any existing file of that name.
    	this.filename = filename + ".csv";
		try{
			this.writer = new CSVWriter(new FileWriter(this.filename), SEPARATOR);
    	} catch (IOException e){
    		throw new CSVFileIOException();
    	}
    }

    public void addToCSV(String[] dataArray){
    	writer.writeNext(dataArray);
    }

    public void close() throws CSVFileIOException{
    	try {
			writer.close();
		} catch (IOException e) {
			throw new CSVFileIOException();
		}    	
    }
}
