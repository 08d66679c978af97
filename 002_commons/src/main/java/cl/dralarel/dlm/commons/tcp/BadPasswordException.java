package cl.dralarel.dlm.commons.tcp;

/**
 * Bad password exception like Login or Flash password
 * 
 */
public class BadPasswordException extends Exception {

  /**
   * Instantiates a new bad password exception.
   */
  public BadPasswordException() {

  }

  /**
   * Instantiates a new bad password exception.
   * 
   * @param msg the exception message
   */
  public BadPasswordException(String msg) {
    super(msg);

  }

}
