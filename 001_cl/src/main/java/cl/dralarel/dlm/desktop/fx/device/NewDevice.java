/*
 * Opens the new-device form as a window-modal dialog over the given owner, with its layout loaded
 * from new_device.fxml next to this class. showAndWait then blocks the caller until that dialog is
 * closed.
 */
package cl.dralarel.dlm.desktop.fx.device;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class NewDevice {
    private Stage stage;
    private FXMLLoader fxmlLoader;

    /**
     * An IOException from the FXML load propagates, so the caller gets no dialog.
     */
    public NewDevice(Window owner) throws IOException {
        stage = new Stage();

        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);

        fxmlLoader = new FXMLLoader(getClass().getResource("new_device.fxml"));
        Parent root = fxmlLoader.load();

        stage.setTitle("Nuevo Dispositivo");

        stage.setScene(new Scene(root, 300, 146));
    }

    public void showAndWait(){
        stage.showAndWait();
    }

}
