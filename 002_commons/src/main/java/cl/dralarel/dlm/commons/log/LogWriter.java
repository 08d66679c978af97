package cl.dralarel.dlm.commons.log;

import com.java2s.StringUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

/**
 * Para escribir información en el Log
 */
public class LogWriter {

  /**
   * localization of log file
   */
  private File logFile;

  /**
   * Max chars size of log file
   */
  public static final long MAX_CHARS_SIZE = 1000000;
  private FileWriter fileWriter;
  private String className;

  /**
   * Creates a new instance of LogWriter
   * 
   * @param className name of the class owner of the writes of log file
   */
  public LogWriter(String className) {
    this.className = className;
    logFile = new File("/media/dlm/log/dlm.log");
  }

  /**
   * Write log.
   * 
   * @param string text to write
   */
  public void write(String string) {
    try {
      if (logFile.length() <= LogWriter.MAX_CHARS_SIZE) {
        fileWriter = new FileWriter(logFile, true);
      } else {
        fileWriter = new FileWriter(logFile);
      }
      String messageLog = System.getProperty("line.separator") + "[" + className + " - "
          + new Date().toString() + "] --->" + System.getProperty("line.separator");
      messageLog = messageLog + string;
      fileWriter.write(messageLog);
      fileWriter.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Write log.
   * 
   * @param string text to write
   * @param ex exception to write
   */
  public void write(String string, Throwable ex) {
    try {
      if (logFile.length() <= LogWriter.MAX_CHARS_SIZE) {
        fileWriter = new FileWriter(logFile, true);
      } else {
        fileWriter = new FileWriter(logFile);
      }
      String messageLog = System.getProperty("line.separator") + "[" + className + " - "
          + new Date().toString() + "] --->" + System.getProperty("line.separator");
      messageLog = messageLog + string + System.getProperty("line.separator");
      messageLog = messageLog + StringUtils.getStringFromStackTrace(ex)
          + System.getProperty("line.separator");
      fileWriter.write(messageLog);
      fileWriter.close();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Gets log file.
   * 
   * @return log file
   */
  public File getFile() {
    return logFile;
  }
}
