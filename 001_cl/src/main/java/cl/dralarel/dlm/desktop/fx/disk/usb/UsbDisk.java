/*
 * Builds the USB-disk window as a window-modal stage over the owner from usb_disk.fxml at 610 by
 * 430, keeping the controller the load created. The IP, port and password setters forward to that
 * controller. They should run before showAndWait, which blocks until the window is closed.
 */
package cl.dralarel.dlm.desktop.fx.disk.usb;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UsbDisk  {

    static Logger log = LoggerFactory.getLogger(UsbDisk.class);

    private Stage stage;
    private FXMLLoader fxmlLoader;
    private UsbDiskController controller;

    public UsbDisk(Window owner) throws IOException {
        stage = new Stage();

        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);

        fxmlLoader = new FXMLLoader(getClass().getResource("usb_disk.fxml"));
        Parent root = fxmlLoader.load();
        // Non-null only after load has run above.
        controller = fxmlLoader.getController();

        stage.setTitle("USB Disks");
        stage.setScene(new Scene(root, 610, 430));

    }

    public void showAndWait(){
        stage.showAndWait();
    }

    public void setIP(String ip) {
        controller.setIP(ip);
    }

    public void setPort(int port) {
        controller.setPort(port);
    }

    public void setUserPass(String userpass) {
        controller.setUserPass(userpass);
    }

}
