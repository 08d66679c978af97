/*
 * Checks and toggles the mount state of a remote flash disk. Each button press opens a new socket
 * to the stored ip and port and wraps it in DLMDesktopProtocol. It sends the MD5 hex of the stored
 * password with the request. The status check records the reported state in isFlashMounted and
 * enables the mount button, and the mount button then sends unmount or mount according to that
 * flag. Replies are shown in label_status, and communication, hashing and reply-mapping exceptions
 * become error dialogs.
 */
package cl.dralarel.dlm.desktop.fx.disk.flash;

import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.AnchorPane;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FlashDiskController {
    static Logger log = LoggerFactory.getLogger(FlashDiskController.class);

    @FXML
    private AnchorPane anchorpane_main;
    @FXML
    private Label label_status;
    @FXML
    private Button button_check_status;
    @FXML
    private Button button_mount_disk;

    @FXML
    private Button button_save;
    @FXML
    private Button button_cancel;

    private String ip;
    private int port;
    /**
     * Set by FlashDisk before the window is shown; the plain password is held here and hashed
     * again for each request.
     */
    private String userpass;

    /**
     * Last state reported by a status check, which decides whether mountButtonFunction sends
     * unmount or mount; only MOUNTED_STATUS and NOT_MOUNTED_STATUS replies change it.
     */
    private boolean isFlashMounted;


    @FXML
    protected void initialize() {
        // The mount button starts disabled because isFlashMounted has no reported value yet; a
        // mounted or not-mounted status reply enables it.
        button_mount_disk.setDisable(true);
    }

    @FXML
    public void closeButtonFunction() throws IOException {
        CommonFXOperations.closeWindow(anchorpane_main);
    }

    @FXML
    public void checkStatusButtonFunction(){
        try {

            // A new connection is made per request, so ip, port and userpass must have been set
            // before this runs.
            Socket socket = new Socket(ip, port);

            DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

            InstructionEnum instruction = ddp.getFlashStatus(MD5Manager.stringToMd5Hex(userpass));

            // For example, a NOT_MOUNTED_STATUS reply sets isFlashMounted to false and relabels
            // the button as mount, so the next press calls mountFlash.
            switch (instruction){
                case MOUNTED_STATUS:
                    label_status.setText("Flash Montada!!");
                    label_status.setTextFill(Color.web("#00AA00"));
                    button_mount_disk.setDisable(false);
                    isFlashMounted = true;
                    button_mount_disk.setText("Desmontar Disco");
                    break;
                case NOT_MOUNTED_STATUS:
                    label_status.setText("Flash no montada!!");
                    label_status.setTextFill(Color.web("#AA0000"));
                    button_mount_disk.setDisable(false);
                    isFlashMounted = false;
                    button_mount_disk.setText("Montar Disco");
                    break;
                // A wrong-password reply leaves the mount button and isFlashMounted unchanged;
                // only the label changes, with its font set to size 20.
                case PASS_WORNG:
                    label_status.setFont(Font.font(null, 20));
                    label_status.setText("Usuario o Contraseña incorrecta!!");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
                case WRONG_CMD:
                    label_status.setText("Error - WRONG_CMD");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
                default:
                    label_status.setText("Error - UNKNOWN");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
            }

        } catch (IOException e) {
            // The dialog names the ip and port used for the failed exchange.
            Dialog.showError("Error", "IOException: Error de comunicación: " + ip + " - " + port,
                    anchorpane_main.getScene().getWindow());
        }  catch (NoSuchAlgorithmException e) {
            Dialog.showError("Error", "NoSuchAlgorithmException: Error de comunicación: " +
                    ip + " - " + port, anchorpane_main.getScene().getWindow());
        } catch (NoEnumException e) {
            Dialog.showError("Error", "NoEnumException: NoEnumException.",
                    anchorpane_main.getScene().getWindow());
        }
    }

    @FXML
    public void mountButtonFunction(){
        try {

            Socket socket = new Socket(ip, port);

            DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);

            InstructionEnum instruction;
                    // Picks the request from the flag set by the last status check: mounted means
                    // unmount, anything else means mount.
                    if(isFlashMounted) {
                        instruction = ddp.umountFlash(MD5Manager.stringToMd5Hex(userpass));
                    }else{
                        instruction = ddp.mountFlash(MD5Manager.stringToMd5Hex(userpass));
                    }

            // After a mounted or not-mounted reply the mount button is disabled again, so a new
            // status check must refresh isFlashMounted before the next toggle.
            switch (instruction){
                case MOUNTED_STATUS:
                    label_status.setText("Flash Montada!!");
                    button_mount_disk.setDisable(true);
                    label_status.setTextFill(Color.web("#00AA00"));
                    break;
                case NOT_MOUNTED_STATUS:
                    label_status.setText("Flash no montada!!");
                    button_mount_disk.setDisable(true);
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
                case PASS_WORNG:
                    label_status.setFont(Font.font(null, 20));
                    label_status.setText("Usuario o Contraseña incorrecta!!");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
                case WRONG_CMD:
                    label_status.setText("Error - WRONG_CMD");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
                default:
                    label_status.setText("Error - UNKNOWN");
                    label_status.setTextFill(Color.web("#AA0000"));
                    break;
            }

        } catch (IOException e) {
            // Unlike the status check, failures here are also logged before the dialog is shown.
            log.error("IOException: " + e);
            Dialog.showError("Error", "IOException: Error de comunicación: " + ip + " - " + port,
                    anchorpane_main.getScene().getWindow());
        }  catch (NoSuchAlgorithmException e) {
            log.error("NoSuchAlgorithmException: " + e);
            Dialog.showError("Error", "NoSuchAlgorithmException: Error de comunicación: " +
                    ip + " - " + port, anchorpane_main.getScene().getWindow());
        } catch (NoEnumException e) {
            log.error("NoEnumException: " + e);
            Dialog.showError("Error", "NoEnumException: NoEnumException.",
                    anchorpane_main.getScene().getWindow());
        }
    }

    /**
     * Stored only; no connection is made until a button is pressed.
     */
    public void setIP(String host) {
        ip = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserPass(String userpass) {
        this.userpass = userpass;
    }
}
