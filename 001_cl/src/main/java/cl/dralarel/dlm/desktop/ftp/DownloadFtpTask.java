/*
 * Downloads, as a JavaFX background task, each regular file in the server's /media/flashcard/data/
 * directory into a local folder, skipping files whose local copy already has the remote size. call
 * runs on a worker thread and reports through updateMessage and updateProgress, which a UI can
 * bind to, and succeeded sets the final message. Cancelling stops the loop before the next file
 * starts. A failed file is retried once after a reconnect, and the FTP session is left open for
 * disconnect.
 */
package cl.dralarel.dlm.desktop.ftp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import javafx.concurrent.Task;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadFtpTask extends Task <Void>{

    static Logger log = LoggerFactory.getLogger(DownloadFtpTask.class);
	
	private String ftpServer;
    private String ftpUser;
    private String ftpPass;
    private FTPClient ftpClient;
    private FileOutputStream fos;
    private String destDir;
	private String filename;
        
	public DownloadFtpTask(String ftpServer, String ftpUser, String ftpPass,
			String destDir){
    	ftpClient = new FTPClient();
    	this.ftpServer = ftpServer;
    	this.ftpUser = ftpUser;
    	this.ftpPass = ftpPass;
    	// Starts empty so that status and log texts have a value before the first file is named.
    	filename = "";
    	this.destDir = destDir;
	}

	@Override
	protected Void call() throws SocketException, IOException {
    	
		ftpClient.connect(ftpServer);
        ftpClient.login(ftpUser, ftpPass);
        ftpClient.setControlKeepAliveTimeout(300);
       	ftpClient.setDataTimeout(300);
       	ftpClient.setBufferSize(1024*1024);
       	ftpClient.enterLocalPassiveMode();
        ftpClient.setAutodetectUTF8(true);
        ftpClient.enterLocalPassiveMode();

    	FTPFile[]  ftpFiles = ftpClient.listFiles("/media/flashcard/data/");

    	//Contar la cantidad de archivos a descargar
    	int filesCount=0;
		for(FTPFile ft : ftpFiles)
    		if (ft.getType() == FTPFile.FILE_TYPE)
    			filesCount++;
    	
    	// A file that fails twice in a row ends the task with its error.
    	int failedIndex = -1;
    	// Cancellation is checked only between files, so a transfer already in progress runs to
    	// its end.
    	for(int i=0; i < ftpFiles.length && ! isCancelled(); i++){
        	FTPFile ftpFile = ftpFiles[i];
    		if (ftpFile.getType() == FTPFile.FILE_TYPE){
    			// The same single-component name check as in DLMFTPCommunication; a rejected file
    			// is logged and still advances progress.
    			if (!isPlainFileName(ftpFile.getName())){
    				log.error("Nombre de archivo no valido: " + ftpFile.getName());
    				updateProgress(i+1, filesCount);
    				continue;
    			}
    			try{
	    			filename = ftpFile.getName();
	    			// Only the name and size are compared, so a local file of the same size is
	    			// kept even if its content differs.
	    			if(! isAlreadyDownloaded(ftpFile, destDir)){
	    				updateMessage("Descargando " + filename + "...");
		    			fos = new FileOutputStream(new File(destDir, filename));
		    			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
		    			updateMessage("Esperando respuesta...");
		        		ftpClient.retrieveFile("/media/flashcard/data/" + 
		            		filename, fos);
		            	int resp = ftpClient.getReplyCode();
		            	// Throwing here hands control to the IOException handler below, which
		            	// reconnects and tries the file again.
		            	if (resp == 425) {
		            		updateMessage("Conexión perdida. \nReconectando...");
		            		log.error("Conexión perdida. " +
		            				"Archivo: " + filename);
		            		ftpClient.disconnect();
		            		throw new IOException();
		            	}
		            	// Any reply outside the 2xx completion range is turned into an
		            	// IOException, so it goes through the same retry path.
		            	if (!FTPReply.isPositiveCompletion(resp)) {
		            		throw new IOException();
		            	}
		            	updateMessage(filename + " Descargado!");
	    			}else{
	    				updateMessage(filename + " existe!");
	    			}

	            	updateProgress(i+1, filesCount);
    			}catch (FTPConnectionClosedException e){
    				if (i == failedIndex) throw e;
    				failedIndex = i;
    				updateMessage(
    					"FTPConnectionClosedException. Archivo: " + filename);
    				log.error("FTPConnectionClosedException. " + 
    						"Archivo: " + filename);
    				ftpClient.disconnect();
    				ftpClient.connect(ftpServer);
    				ftpClient.login(ftpUser, ftpPass);
    				ftpClient.setControlKeepAliveTimeout(300);
    		       	ftpClient.setDataTimeout(300);
    		       	ftpClient.setBufferSize(1024*1024);
    		        ftpClient.setAutodetectUTF8(true);
    		       	ftpClient.enterLocalPassiveMode();
    				i = i-1;
					log.error("Reconect to download " + filename 
					+ " --> i value: "+i);
    			}catch (CopyStreamException e){
    				if (i == failedIndex) throw e;
    				failedIndex = i;
    				updateMessage(
							"CopyStreamException. Archivo: " + filename);
					log.error("CopyStreamException. " + 
							"Archivo: " + filename);
					ftpClient.disconnect();
					ftpClient.connect(ftpServer);
    				ftpClient.login(ftpUser, ftpPass);
    		       	ftpClient.setControlKeepAliveTimeout(300);
    		      	ftpClient.setDataTimeout(300);
    		      	ftpClient.setBufferSize(1024*1024);
    		       	ftpClient.setAutodetectUTF8(true);
    		      	ftpClient.enterLocalPassiveMode();
    				i = i-1;
					log.error("Reconect to download " + filename 
					+ " --> i value: "+i);
    			} catch (IOException e){
    				if (i == failedIndex) throw e;
    				failedIndex = i;
    				updateMessage("IOException. Archivo: " + filename);
    				log.error("IOException - reconecting to server. " + 
    				"Archivo: " + filename);
					ftpClient.disconnect();
					ftpClient.connect(ftpServer);
					ftpClient.login(ftpUser, ftpPass);
    		       	ftpClient.setControlKeepAliveTimeout(300);
    		      	ftpClient.setDataTimeout(300);
    		      	ftpClient.setBufferSize(1024*1024);
    		       	ftpClient.setAutodetectUTF8(true);
    		      	ftpClient.enterLocalPassiveMode();
					i = i-1;
					log.error("Reconect to download " + filename 
							+ " --> i value: "+i);
    			} catch (Exception e){
    				log.error("Error desconocido. ", e);
    			} 
    		}
        }
        if (fos != null){
        	fos.flush();
            fos.close();
        }
		return null;
	}


	@Override
	protected void succeeded() {
		super.succeeded();
        updateMessage("Done!");
	}

	
	/**
	 * Check if file was already downloaded with the same size
	 * @param ftpfile remote file
	 * @param dirPath local directory
	 * @return true if a local copy of the same size exists
	 */
	private boolean isAlreadyDownloaded(FTPFile ftpfile, String dirPath){
		boolean ret = false;
		// Builds the local path the same way the download does, e.g. dirPath "/data" and name
		// "a.dat" give "/data/a.dat"; an unknown remote size (-1 in commons-net) never equals a
		// local length.
		File file = new File(dirPath + File.separator + ftpfile.getName());
		if (file.exists()){
			if (ftpfile.getSize() == file.length())
				ret = true;
		}
		return ret;
	}

	
    /**
     * Connects, logs in and lists the data directory without downloading; the session stays open
     * until disconnect.
     */
    public FTPFile[] getListFiles() throws IOException{
        ftpClient.connect(ftpServer);
        ftpClient.login(ftpUser, ftpPass);
        ftpClient.enterLocalPassiveMode();
        ftpClient.setAutodetectUTF8(true);
        
    	FTPFile[]  ftpFiles = ftpClient.listFiles("/media/flashcard/data/");
    	
    	if (fos != null)
            fos.close();

    	return ftpFiles;
    }
    
	/**
	 * Closes the connection that call or getListFiles left open.
	 */
	public void disconnect() throws IOException {
		ftpClient.disconnect();		
	}

	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}
	
	
	
}
