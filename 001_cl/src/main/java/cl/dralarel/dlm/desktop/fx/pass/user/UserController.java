/*
 * Handles the user password-change form. On accept it checks that the new password and its
 * confirmation are equal and hashes the current and new passwords to MD5 hex. It then connects
 * over TCP to the host and port given by setIP and setPort and sends a user password-change
 * request. Each server reply, and each caught exception, is turned into a dialog, after which the
 * window is closed. Host and port must be set before accept is pressed, because the socket is
 * created from them at that moment.
 */
package cl.dralarel.dlm.desktop.fx.pass.user;

import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.PasswordField;
import javafx.scene.layout.AnchorPane;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UserController {
    static Logger log = LoggerFactory.getLogger(UserController.class);
    
    @FXML
    private AnchorPane anchorpane_main;
    
    @FXML
    private PasswordField password_actual;
    
    @FXML
    private PasswordField password_new;
    
    @FXML
    private PasswordField password_confirm;
    
    @FXML
    private Button button_accept;
    
    @FXML
    private Button button_cancel;
    
    /**
     * Server address as set by setIP, used as-is for the socket.
     */
    private String host;
    
    /**
     * Stored as a string and converted to an int only at connect time.
     */
    private String port;
    
    @FXML
    public void acceptButtonFunction() {
        // Two empty fields are equal and pass this check. A mismatch returns early, so the form
        // stays open for correction.
        if( !password_new.getText().equals(password_confirm.getText()) ) {
            Dialog.showError("Error", "Los Password no coinciden", anchorpane_main.getScene().getWindow());
            return;
        }
        
        try {
            // Hashing happens before the connection, so an encryption error never leaves a socket
            // opened.
            String encActualPass = MD5Manager.stringToMd5Hex(password_actual.getText());
            String encNewPass = MD5Manager.stringToMd5Hex(password_new.getText());
            
            // A null or non-numeric port makes Integer.valueOf throw NumberFormatException, which
            // the matching handler below reports with the host and port.
            Socket socket = new Socket(host, Integer.valueOf(port));
            DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);
            // Goes to standard output, not to the slf4j logger declared above.
            System.out.println("UserController: Antes de changeUserPassword(encActualPass, encNewPass)");
            
            // The server's answer, as an InstructionEnum, decides which dialog the switch below
            // shows.
            InstructionEnum instruction = ddp.changeUserPassword(encActualPass, encNewPass);
            
            switch(instruction) {
            case CHANGE_PASS_OK:
                Dialog.showInfo("OK", "El password a sido modificado exitosamente.", 
                        anchorpane_main.getScene().getWindow());
                
                break;
                
            case CHANGE_PASS_WORNG:
                Dialog.showError("Error", "Error al intentar cambiar el password. "
                        + "Verifique la contrase\u00f1a ingresada sea correcta.", 
                        anchorpane_main.getScene().getWindow());
                break;
                
            case PASS_WORNG:
                Dialog.showError("Error", "La contrase\u00f1a actual es incorrecta.", 
                        anchorpane_main.getScene().getWindow());
                break;
                
            case WRONG_CMD:
                Dialog.showError("Error", "Error: " + InstructionEnum.WRONG_CMD.toString(), 
                        anchorpane_main.getScene().getWindow());
                break;
                
            // Replies without their own case are reported by their enum name.
            default:
                Dialog.showError("Error", "Error: " + instruction.toString(), 
                        anchorpane_main.getScene().getWindow());
                break;
            }
        } catch (UnknownHostException e) {
            // This handler has to be placed ahead of the IOException handler, because
            // UnknownHostException extends IOException and a later catch would be unreachable.
            Dialog.showError("Error", "Error: (UnknownHostException) Error de conexi\u00f3n: " + host + " - " + port, 
                    anchorpane_main.getScene().getWindow());
        } catch (NoSuchAlgorithmException e) {
            Dialog.showError("Error", "Error: Encriptaci\u00f3n contrase\u00f1a.", 
                    anchorpane_main.getScene().getWindow());
        } catch (NoEnumException e) {
            Dialog.showError("Error", "Error: NoEnumException.", 
                    anchorpane_main.getScene().getWindow());
            // The stack trace is printed in addition to the dialog.
            e.printStackTrace();
        } catch (NumberFormatException e) {
            Dialog.showError("Error", "Error: (NumberFormatException)Error de formato: " + host + " - " + port, 
                    anchorpane_main.getScene().getWindow());
            e.printStackTrace();
        } catch (IOException e) {
            // Any remaining I/O failure during connect or exchange ends here.
            Dialog.showError("Error", "Error: Error de comunicaci\u00f3n: " + host + " - " + port, 
                    anchorpane_main.getScene().getWindow());
            e.printStackTrace();
        }
        
        // Runs after every handled outcome, success or error, so the window always closes unless
        // the mismatch check returned first.
        CommonFXOperations.closeWindow(anchorpane_main);
    }
    
    @FXML
    public void cancelButtonFunction() {
        // Closes without sending anything to the server.
        CommonFXOperations.closeWindow(anchorpane_main);
    }
    
    public void setIP(String ip) {
        this.host = ip;
    }
    
    public void setPort(String port) {
        this.port = port;
    }
}
