/*
 * Drives the download dialog, where one button either starts or cancels a transfer depending on
 * the isDownloading flag. Starting opens a socket to host:port and sends the MD5 hex of the
 * password through DLMDesktopProtocol. Only on a PASS_OK reply does it create a DownloadFtpTask
 * aimed at the configured encrypted-files directory, bind the label and both progress indicators
 * to that task, and run it on a new thread. Success, cancellation, a second click and every caught
 * error all restore the button text, re-enable Close and clear the flag. The setters must be
 * called before the first click because buttonFunction reads these fields directly.
 */
package cl.dralarel.dlm.desktop.fx.download;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.tcp.BadPasswordException;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.ftp.DownloadFtpTask;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.IOException;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.NoSuchAlgorithmException;

import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.AnchorPane;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.apache.log4j.Logger;

public class DownloadDataFilesController {
    
    Logger log = Logger.getLogger(DownloadDataFilesController.class); //NOI18N
    
    @FXML private AnchorPane anchorpane_main;
    @FXML private ProgressIndicator progressindicator_download;
    @FXML private ProgressIndicator progressbar_download;
    @FXML private Label label_info;
    @FXML private Button button_cancel;
    @FXML private Button button_close;
    
    private String host;
    private int port;
    private String password;
    private DesktopConf desktopConf;
    
    /**
     * True from the start of a download until it succeeds or is cancelled, or until setup fails;
     * it decides whether the button starts or cancels.
     */
    private boolean isDownloading = false;
    
    /**
     * Null until the first password check passes, which is why each catch block tests it before
     * cancelling.
     */
    private DownloadFtpTask ftpTask;
    
    @FXML
    public void closeButtonFunction(){
        CommonFXOperations.closeWindow(anchorpane_main);
    }
        
    @FXML
    public void buttonFunction(){
        try {
            /* SETTINGS PRE-EXECUTION */
            if (!isDownloading){
                // The flag is set before the socket opens, so if connecting fails the catch blocks
                // must set it back.
                isDownloading = true;
                button_cancel.setText("Cancelar");
                button_close.setDisable(true);

                /* CREATE SOCKET */
                Socket socket = new Socket(host, port);
                DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);
                // The server only ever receives the MD5 hex digest of the password. Any reply id
                // other than PASS_OK is turned into BadPasswordException so it goes through the
                // same reset path as the other errors.
                InstructionEnum instruction = ddp.checkUserPassword(MD5Manager.stringToMd5Hex(password));
                if (instruction.getId() != InstructionEnum.PASS_OK.getId()){
                    throw new BadPasswordException();
                }
                // The FTP login uses the DefaultValuesGenerator constants, not the password the
                // user entered.
                ftpTask = new DownloadFtpTask(host, DefaultValuesGenerator.FTP_USER, DefaultValuesGenerator.FTP_PASS, desktopConf.getEncriptedFilesDirPath());
                // Task updates its message and progress on the FX application thread, so binding
                // shows them without extra synchronisation. While bound, these controls cannot be
                // set directly.
                label_info.textProperty().bind(ftpTask.messageProperty());
                progressbar_download.progressProperty().bind(ftpTask.progressProperty());
                progressindicator_download.progressProperty().bind(ftpTask.progressProperty());
                
                // Worker state handlers run on the FX application thread, so changing controls
                // here is allowed.
                ftpTask.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
                    @Override
                    public void handle(final WorkerStateEvent workerEv) {
                        button_cancel.setText("Descargar");
                        button_close.setDisable(false);
                        isDownloading = false;
                    }
                });

                ftpTask.setOnCancelled(new EventHandler<WorkerStateEvent>() {
                    @Override
                    public void handle(final WorkerStateEvent workerEv) {
                        button_cancel.setText("Descargar");
                        button_close.setDisable(false);
                        isDownloading = false;
                    }
                });

                // The task runs off the FX application thread so the dialog stays responsive while
                // files transfer.
                Thread thread = new Thread(ftpTask);
                thread.start();
            } else {
                // A second click cancels the task. The UI is reset here right away and again by
                // the onCancelled handler, which does no harm because the same values are written.
                ftpTask.cancel();
                button_cancel.setText("Descargar");
                button_close.setDisable(false);
                isDownloading = false;
            }
        } catch (NumberFormatException e){
            // Each handler shows a modal error over this dialog and returns to the idle state.
            // ftpTask can be null on a first-click failure. Cancelling a task left over from an
            // earlier, finished run has no effect.
            Dialog.showError("Error", "Error: Error de conexión: " + host + " - " + port + ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.", anchorpane_main.getScene().getWindow());
            e.printStackTrace();
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        } catch (UnknownHostException e) {
            Dialog.showError("Error", "Error: Error de conexión: " + host + " - " + port + ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.", anchorpane_main.getScene().getWindow());
            e.printStackTrace();
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        } catch (IOException e) {
            Dialog.showError("Error", "Error: Error de comunicación: " + host + " - " + port + ". Verifique que el equipo remoto esté encendido o que la dirección es correcta.", anchorpane_main.getScene().getWindow());
            e.printStackTrace();
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        } catch (NoSuchAlgorithmException e) {
            Dialog.showError("Error", "Error: Encriptación contraseña.", anchorpane_main.getScene().getWindow());
            e.printStackTrace();
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        } catch (BadPasswordException e) {
            // The password and unknown-instruction cases print no stack trace, unlike the
            // connection and hashing cases above.
            Dialog.showError("Error", "Error: Usuario o contraseña incorrectos.", anchorpane_main.getScene().getWindow());
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        } catch (NoEnumException e) {
            Dialog.showError("Error", "Error: Instrucción desconocida.", anchorpane_main.getScene().getWindow());
            if (ftpTask != null) ftpTask.cancel();
            button_cancel.setText("Descargar");
            button_close.setDisable(false);
            isDownloading = false;
        }
    }
    
    /**
     * Nothing to prepare here, because every input arrives through the setters after FXML loading.
     */
    @FXML
    public void initialize(){ 
        
    }

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setDataDLMDesktopConf(DesktopConf desktopConf) {
        this.desktopConf = desktopConf;
    }
    
    

    public void setPassword(String password) {
        this.password = password;
    }
}
