/*
 * Lists USB disks mounted on a remote device and copies data to the chosen one.
 * updateButtonFunction asks the device for its mounted disks over a new socket, reduces each entry
 * to its mount point and shows the results sorted. transferButtonFunction runs the copy request
 * for the selected mount point on a background Task, showing each reported file name in the status
 * label. Both send the MD5 hex of the stored password, so ip, port and userpass must be set first.
 */
package cl.dralarel.dlm.desktop.fx.disk.usb;

import cl.dralarel.dlm.commons.crypto.MD5Manager;
import cl.dralarel.dlm.commons.tcp.BadPasswordException;
import cl.dralarel.dlm.commons.tcp.InstructionEnum;
import cl.dralarel.dlm.commons.tcp.NoEnumException;
import cl.dralarel.dlm.commons.tcp.TransferDataManager;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.dralarel.dlm.desktop.tcp.DLMDesktopProtocol;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.concurrent.Task;
import javafx.concurrent.WorkerStateEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.AnchorPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbDiskController {
    static Logger log = LoggerFactory.getLogger(UsbDiskController.class);

    @FXML
    private AnchorPane anchorpane_main;
    @FXML
    private ListView<String> listview_mount;
    @FXML
    private Button button_update;
    @FXML
    private Button button_transfer;
    @FXML
    private Button button_close;
    @FXML
    private Label label_status;

    private String ip;
    private String userpass;
    private int port;

    /**
     * Guidance texts for label_status: STEP_1 at start, STEP_2A when a refresh finds no disks,
     * STEP_2B when it finds some.
     */
    private String STEP_1 = "Inserte una memoria USB en alguna de las ranuras (debe estar " +
            "\nformateada en FAT32). Luego, presione el botón Actualizar.";
    private String STEP_2A = "No se detectó una memoria conectada.";
    private String STEP_2B = "Seleccione la memoria y presione el botón Transferir.\n" +
            "Este proceso puede tardar varios minutos.";

    private DLMDesktopProtocol ddp;
    /**
     * Written on the UI thread before the task starts and read inside the task's call, which runs
     * on another thread.
     */
    private String mountPoint;

    private InstructionEnum taskRet;

    @FXML
    protected void initialize() {
        label_status.setText(STEP_1);
    }


    @FXML
    protected void updateButtonFunction() {
        try {

            Socket socket = new Socket(ip, port);

            DLMDesktopProtocol ddp = new DLMDesktopProtocol(socket);
            List<String> mountedDisksReceived = ddp.getMountedUSBDisks(MD5Manager.stringToMd5Hex(userpass));

            // Removes the "END_LIST" entry so it is not listed as a disk; remove(Object) drops
            // only the first occurrence.
            mountedDisksReceived.remove("END_LIST");

            if (mountedDisksReceived.isEmpty()){}

            // keep only the mount point of each "device mountpoint" entry
            List<String> mountedDisksListView = new ArrayList<>();
            for (String deviceAndMountPoint : mountedDisksReceived){
                // Example: "/dev/sdb1   /media/usb0" matches with group 3 equal to "/media/usb0",
                // so the match is replaced by "/media/usb0". An entry that does not match is kept
                // unchanged.
                String pattern = "(/dev/sd[\\w]+)(\\s+)(/media/usb[\\w]+)";
                String mountPoint = deviceAndMountPoint.replaceAll(pattern, "$3");
                mountedDisksListView.add(mountPoint);
            }

            // The list is copied into a new ArrayList before wrapping, so sorting the backed
            // observable list below leaves mountedDisksListView in reply order.
            ObservableList<String> observableList = FXCollections.observableList(new ArrayList<>(mountedDisksListView));

            listview_mount.getSelectionModel().setSelectionMode(SelectionMode.SINGLE);
            Collections.sort(observableList);
            listview_mount.setItems(observableList);

            if (mountedDisksReceived.isEmpty()){
                label_status.setText(STEP_2A);
            }else{
                label_status.setText(STEP_2B);
            }

        } catch (IOException e) {
            // Each failure only sets the status text and logs, and the list keeps whatever it
            // showed before.
            label_status.setText("Error: No es posible comunicarse con el equipo remoto.\n" +
                    "Revise la conexión.");
            log.error("IOException", e);

        }  catch (NoSuchAlgorithmException e) {
            label_status.setText("Error: NoSuchAlgorithmException");
            log.error("NoSuchAlgorithmException", e);

        }  catch (NoEnumException e) {
            label_status.setText("Fin operación: Respuesta desconocida del equipo remoto.");
            log.error("NoEnumException", e);

        }  catch (BadPasswordException e){
            label_status.setText("Fin operación: Contraseña Incorrecta");
            log.error("BadPasswordException", e);
        }

    }

    @FXML
    public void transferButtonFunction(){
        // With no selection nothing is sent and the buttons stay enabled; single selection was set
        // when the list was filled, so get(0) below is the one chosen item.
        if (listview_mount.getSelectionModel().getSelectedItems().isEmpty()) {
            return;
        }

        // Both buttons stay disabled until the task's succeeded handler re-enables them, which
        // keeps a second request from starting during the copy.
        button_update.setDisable(true);
        button_transfer.setDisable(true);

        List<String> selectedFileList = listview_mount.getSelectionModel().getSelectedItems();

        mountPoint = selectedFileList.get(0);

        Task<Integer> task = new Task<Integer>() {
            @Override protected Integer call() throws Exception {
                try {

                    // updateMessage may be called from this background thread; JavaFX delivers the
                    // text to messageProperty on the FX thread, where the bound label shows it.
                    updateMessage("Copiando a " + mountPoint + File.separator + "data.\n" +
                            "Este proceso puede durar varios minutos");

                    Socket socket = new Socket(ip, port);

                    TransferDataManager tdm = new TransferDataManager(socket);


                    tdm.putInstruction(InstructionEnum.COPY_TO_USB_DISK.getId());

                    tdm.putString(MD5Manager.stringToMd5Hex(userpass));

                    int value = tdm.getInstruction();

                    // Exchange order: send the instruction id, then the hashed password, then read
                    // one reply. On PASS_OK the mount point is sent, then file names are read and
                    // shown until END_FILE_LIST, and a final instruction follows.
                    if (value == InstructionEnum.PASS_OK.getId()){

                        tdm.putString(mountPoint);

                        String fileCopied;
                        do {
                            fileCopied = tdm.getString();
                            updateMessage("fileCopied: " + fileCopied);
                        } while (!fileCopied.equals("END_FILE_LIST"));

                        taskRet = InstructionEnum.getType(tdm.getInstruction());

                    } else {
                        // Any other reply is followed by one more instruction read into taskRet,
                        // and the transfer ends here with the wrong-password message.
                        taskRet = InstructionEnum.getType(tdm.getInstruction());
                        updateMessage("Fin operación: Contraseña Incorrecta");
                        return null;
                    }

                    // Example: a TRANSFER_FINISHED final reply gives the success message; any
                    // value other than that or ERROR is shown with the value appended.
                    switch (taskRet){
                        case TRANSFER_FINISHED:
                            updateMessage("Fin operación: Operación realizada ha sido realizada " +
                                    "exitosamente.\n" +
                                    "Retire la memoria usb.");
                            break;
                        case ERROR:
                            updateMessage("Error: verifique que el disco extraíble no haya excedido " +
                                    "\nsu capacidad máxima y que esté bien conectado.");
                            break;
                        default:
                            updateMessage("Fin operación: Retorno no esperado.\n" +
                                    "Retire la memoria usb." + taskRet);
                            break;
                    }

                } catch (NoSuchAlgorithmException e) {
                    // These catches let call return null normally, so the task still counts as
                    // succeeded and its handler re-enables the buttons.
                    updateMessage("Error: NoSuchAlgorithmException");
                    log.error("NoSuchAlgorithmException", e);
                } catch (NoEnumException e) {
                    updateMessage("Fin operación: Respuesta desconocida del equipo remoto.");
                    log.error("NoEnumException", e);
                } catch (IOException e) {
                    updateMessage("Error: Problema en la conexión.");
                    log.error("IOException", e);
                }

                return null;
            }
        };

        task.setOnSucceeded(new EventHandler<WorkerStateEvent>() {
            @Override
            public void handle(WorkerStateEvent workerEv) {
                // release the label so later updates can set its text again
                label_status.textProperty().unbind();
                button_update.setDisable(false);
                button_transfer.setDisable(false);
            }
        });

        // The binding is made before the thread starts so the task's first message reaches the
        // label; while it is bound, setText on the label is not allowed.
        label_status.textProperty().bind(task.messageProperty());

        Thread t = new Thread(task);
        t.start();
    }

    @FXML
    public void closeButtonFunction() throws IOException {
        CommonFXOperations.closeWindow(anchorpane_main);
    }

    public void setIP(String ip) {
        this.ip = ip;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setUserPass(String userpass) {
        this.userpass = userpass;
    }
}
