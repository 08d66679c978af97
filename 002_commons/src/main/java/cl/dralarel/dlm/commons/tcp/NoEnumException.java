package cl.dralarel.dlm.commons.tcp;

/**
 * Enum exception
 * 
 */
public class NoEnumException extends Exception {

  public NoEnumException() {

  }

  /**
   * Constructs a new exception with the specified detail message and cause.
   * 
   * @param msg the message
   * @param e the exception that provoked this exception
   */
  public NoEnumException(String msg, Throwable e) {
    super(msg, e);
  }

  /**
   * Constructs a new exception with the specified detail <code>cause</code>.
   * 
   * @param e the exception that provoked this exception
   */
  public NoEnumException(Throwable e) {
    super(e);
  }

  public NoEnumException(String msg) {
    super(msg);
  }

}
