/*
 * Moves files between this machine and an FTP server through one shared FTPClient. Each public
 * transfer method connects and logs in by itself; uploadFile logs out at the end, while the others
 * leave the session open until disconnect is called. The file streams are kept in fields shared
 * across methods, so one instance should serve one call at a time. downloadDataFiles copies the
 * regular files of /media/flashcard/data/ into a local directory and retries each failed file once
 * after reconnecting.
 */
package cl.dralarel.dlm.desktop.ftp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPConnectionClosedException;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;
import org.apache.commons.net.io.CopyStreamException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DLMFTPCommunication {
    static Logger log = LoggerFactory.getLogger(DLMFTPCommunication.class);
	
	private String ftpServer;
    private String ftpUser;
    private String ftpPass;
    private FTPClient ftpClient;
    private FileInputStream fis;
    private FileOutputStream fos;
    
    
	public DLMFTPCommunication(String ftpServer, String ftpUser, String ftpPass){
    	ftpClient = new FTPClient();
    	fis = null;    	
    	this.ftpServer = ftpServer;
    	this.ftpUser = ftpUser;
    	this.ftpPass = ftpPass;
    }
	

    /**
     * Stores the local file under remoteFilename; a false result from storeFile becomes an
     * IOException, raised only after the stream is closed and the session logged out.
     */
    public void uploadFile(String localFilename, String remoteFilename) throws SocketException, IOException{
    	log.debug("localfile: "+ localFilename);
    	log.debug("remoteFilename: "+ remoteFilename);

    	ftpClient.connect(ftpServer);
        ftpClient.login(ftpUser, ftpPass);
        // Binary mode keeps the bytes unchanged instead of converting line endings as ASCII mode
        // would.
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        fis = new FileInputStream(localFilename);
        boolean ret = ftpClient.storeFile(remoteFilename, fis);
        ftpClient.logout();
        if (fis != null)
            fis.close();
        
        if (!ret){
        	log.debug("ret:"+ret);
        	throw new IOException("problema con el envio del archivo " + localFilename  + 
        			" por FTP");
        }
    }
    
    /**
     * Copies remoteFilename into localFilename, creating or overwriting it, over a passive-mode
     * connection with a 1 MiB (1024*1024) buffer; the session stays open until disconnect.
     */
    public void downloadFile(String remoteFilename, String localFilename) throws SocketException, IOException{
    	
        ftpClient.connect(ftpServer);
        ftpClient.login(ftpUser, ftpPass);
        ftpClient.setBufferSize(1024*1024);
       	ftpClient.setControlKeepAliveTimeout(300);
       	ftpClient.setDataTimeout(300);
       	ftpClient.enterLocalPassiveMode();
        ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
        ftpClient.setAutodetectUTF8(true);
        fos = new FileOutputStream(localFilename);
        ftpClient.enterLocalPassiveMode();

    	ftpClient.retrieveFile(remoteFilename, fos);
        if (fos != null)
        	fos.close();
    }
        
    /**
     * Permite descargar los arhivos de datos al pc
     * @param destDir directorio de destino
     * @throws SocketException
     * @throws IOException
     */
    public void downloadDataFiles(String destDir) throws SocketException, IOException{
        ftpClient.connect(ftpServer);
        ftpClient.login(ftpUser, ftpPass);
        ftpClient.setControlKeepAliveTimeout(300);
       	ftpClient.setDataTimeout(300);
       	ftpClient.setBufferSize(1024*1024);
       	ftpClient.enterLocalPassiveMode();
        ftpClient.setAutodetectUTF8(true);
        ftpClient.enterLocalPassiveMode();
    	// Lists the fixed remote data directory; only entries typed as regular files are
    	// downloaded, so directories and links are passed over.
    	FTPFile[]  ftpFiles = ftpClient.listFiles("/media/flashcard/data/");
        
    	// A file that fails twice in a row ends the download with its error.
    	int failedIndex = -1;
    	for(int i=0; i < ftpFiles.length; i++){
        	FTPFile ftpFile = ftpFiles[i];
    		if (ftpFile.getType() == FTPFile.FILE_TYPE){
    			// Rejects empty names, "." and "..", and any name with a slash or backslash, so
    			// new File(destDir, name) always points directly inside destDir.
    			if (!isPlainFileName(ftpFile.getName())){
    				log.debug("nombre de archivo no valido: " + ftpFile.getName());
    				continue;
    			}
    			try{
	    			String filename = ftpFile.getName();
	    			// Each attempt opens the local file afresh, so a retry overwrites whatever a
	    			// failed attempt left behind.
	    			fos = new FileOutputStream(new File(destDir, filename));
	    			ftpClient.setFileType(FTP.BINARY_FILE_TYPE);
	        		ftpClient.retrieveFile("/media/flashcard/data/"
	        				+ filename, fos);
	            	// Reply 425 means the data connection could not be opened; the client waits
	            	// one second, disconnects, and the IOException handler below reconnects.
	            	if (ftpClient.getReplyCode() == 425) {
	            		try {
	            			Thread.sleep(1000);
	            		} catch (InterruptedException e) {
	            			e.printStackTrace();
	            		}
	            		ftpClient.disconnect();
	            		throw new IOException();
	            	}
	            	// Any reply outside the 2xx completion range counts as a failure and goes to
	            	// the IOException handler below.
	            	if (!FTPReply.isPositiveCompletion(ftpClient.getReplyCode())) {
	            		throw new IOException();
	            	}
	            	
    			}catch (FTPConnectionClosedException e){
    				log.debug("FTPConnectionClosedException");
    				throw e;
    			}catch (CopyStreamException e){
    				log.debug("CopyStreamException ");
    				throw e;
    			}catch (IOException e){
    				// On the first failure at index i, failedIndex records i, the client
    				// reconnects, and i is lowered by one so the loop's i++ repeats the same file.
    				// Example: file 3 fails, failedIndex becomes 3, i becomes 2 and then 3 again;
    				// a second failure at 3 is rethrown. A failure at a later index records that
    				// index instead.
    				if (i == failedIndex) throw e;
    				failedIndex = i;
    				log.debug("IOException - reconecting to server");
					ftpClient.disconnect();
					ftpClient.connect(ftpServer);
					ftpClient.login(ftpUser, ftpPass);
					ftpClient.enterLocalPassiveMode();
					i = i-1;
					log.debug("Exception i value: "+i);
    			} finally { 
    				if (fos != null) {
    					fos.flush();
    					fos.close();
    				}
    			}
    		}
        }
        if (fos != null)
            fos.close();        
    }
    
    /**
     * Connects, logs in and returns the listing of the data directory without downloading
     * anything; the session stays open for disconnect.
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
	 * Ends the session left open by downloadFile, downloadDataFiles or getListFiles, none of which
	 * log out.
	 */
	public void disconnect() throws IOException {
		ftpClient.disconnect();		
	}

	/**
	 * Accepts only a single plain path component: "log01.dat" passes, while null, "", ".", "..",
	 * "a/b" and "..\\x" fail.
	 */
	private static boolean isPlainFileName(String name) {
		return name != null && !name.isEmpty() && !name.equals(".")
				&& !name.equals("..") && name.indexOf('/') < 0
				&& name.indexOf('\\') < 0;
	}
    
    
}
