/*
 * Builds the flash-disk window as a window-modal stage over the owner, loading flash_disk.fxml and
 * keeping the controller that the load created. The setters pass connection settings straight to
 * that controller. They should be called after construction and before showAndWait, which blocks
 * until the window closes.
 */
package cl.dralarel.dlm.desktop.fx.disk.flash;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class FlashDisk  {

    private Stage stage;
    private FXMLLoader fxmlLoader;
    private FlashDiskController controller;

    public FlashDisk(Window owner) throws IOException {
        stage = new Stage();

        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);

        fxmlLoader = new FXMLLoader(getClass().getResource("flash_disk.fxml"));
        Parent root = fxmlLoader.load();
        // Valid only after load has run, since the load creates the controller.
        controller = fxmlLoader.getController();
        stage.setTitle("Nuevo Dispositivo");
        stage.setScene(new Scene(root, 307, 207));

    }

    public void showAndWait(){
        stage.showAndWait();
    }

    public void setIP(String host) {
        controller.setIP(host);
    }

    public void setPort(int port) {
        controller.setPort(port);
    }

    public void setUserPass(String userPass) {
        controller.setUserPass(userPass);
    }


}
