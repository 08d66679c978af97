/*
 * Builds a window-modal dialog, owned by the given window, from user.fxml in this package and
 * titled for administrator settings. It hands the server IP and port to its controller. Set them
 * before showAndWait, because the controller reads them only when accept is pressed during that
 * blocking call.
 */
package cl.dralarel.dlm.desktop.fx.pass.admin;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class AdminFX {
    private Stage stage;
    private FXMLLoader fxmlLoader;
    private UserController controller;
    
    public AdminFX(Window owner) throws IOException {
        stage = new Stage();
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);
        
        fxmlLoader = new FXMLLoader(getClass().getResource("user.fxml"));
    
        Parent root = fxmlLoader.load();
        controller = fxmlLoader.getController();
        
        stage.setTitle("Conf. Administrador");
        stage.setScene(new Scene(root, 348.0, 235.0));
    }
    
    public void showAndWait() {
        stage.showAndWait();
    }
    
    public void setIP(String ip) {
        controller.setIP(ip);
    }
    
    public void setPort(String port) {
        controller.setPort(port);
    }
}
