/*
 * Handles the new-device form. On save, if all three fields are filled, it builds a Device from
 * the name, IP and port text. It appends that Device through ObjectPersister to the file named by
 * DEVICES_ANALOG_LIST_FILE and then closes the window. Otherwise it shows an error dialog and
 * leaves the form open.
 */
package cl.dralarel.dlm.desktop.fx.device;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.desktop.entities.Device;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.AnchorPane;

import name.antonsmirnov.javafx.dialog.Dialog;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NewDeviceController {

    static Logger log = LoggerFactory.getLogger(NewDeviceController.class);

    @FXML
    private AnchorPane anchorpane_main;
    @FXML
    private TextField textfield_device_name;
    @FXML
    private TextField textfield_device_ip;
    @FXML
    private TextField textfield_device_port;

    @FXML
    private Button button_save;
    @FXML
    private Button button_cancel;


    @FXML
    public void saveButtonFunction() throws IOException {
        // The check is only for empty text, so a field holding just spaces counts as filled, and
        // the port is passed on as text rather than parsed as a number.
        if (!textfield_device_name.getText().isEmpty() &&
            !textfield_device_ip.getText().isEmpty() &&
            !textfield_device_port.getText().isEmpty()){

            Device device = new Device(textfield_device_name.getText(), //name
                                        textfield_device_ip.getText(),//ip
                                        textfield_device_port.getText()//port
            );
            ObjectPersister<Device> devicePersister = new ObjectPersister<>();
            File file = new File(DefaultValuesGenerator.DEVICES_ANALOG_LIST_FILE);
            devicePersister.appendObjectToFile(device, file);
            // The window closes only after the append returns; an IOException from the append
            // propagates out of the handler and the form stays open.
            CommonFXOperations.closeWindow(anchorpane_main);
        }else{
            Dialog.showError("Error", "Debe llenar todos los campos",
                    anchorpane_main.getScene().getWindow());
        }
    }

    @FXML
    public void cancelButtonFunction(){
        CommonFXOperations.closeWindow(anchorpane_main);
    }

}
