/*
 * Holds a host, a directory path and a continue flag that abort clears; run is empty, so starting
 * this thread does no work.
 */
package cl.dralarel.dlm.desktop.ftp;

public class DownloadDataThread extends Thread{

	private boolean continueDownloading;
	private String host;
	private String dirPath;
	
	public DownloadDataThread(String host, String dirPath){
		this.host = host;
		this.dirPath = dirPath;
	}

	
	@Override
	public void run() {
	}
	
	public void abort(){
		continueDownloading = false;
	}
}
