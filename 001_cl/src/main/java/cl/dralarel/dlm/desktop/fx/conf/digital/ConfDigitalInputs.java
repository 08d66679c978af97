/*
 * Loads inputs_conf_digital.fxml into a window-modal stage owned by the given window and keeps its
 * controller, so setHost and setPort can pass connection settings to it before showAndWait
 * displays the dialog.
 */
package cl.dralarel.dlm.desktop.fx.conf.digital;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class ConfDigitalInputs {
	private Stage stage = new Stage();
	private FXMLLoader fxmlLoader;
	private ConfDigitalInputsController controller;
	
	public ConfDigitalInputs(Window owner) throws IOException {
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initOwner(owner);
		System.out.println("sdsaasdasdasdasdasd");
		fxmlLoader = new FXMLLoader(getClass().getResource("inputs_conf_digital.fxml"));
		Parent root = fxmlLoader.load();
		// getController returns the controller only after load has run, so this must follow the
		// load call.
		controller = fxmlLoader.getController();
		
		stage.setTitle("Configuración de Entradas");
		Scene scene = new Scene(root, 707, 427);
		stage.setScene(scene);
	}
	
	public void setHost(String host) {
		controller.setHost(host);
	}
	
	public void setPort(int port) {
		controller.setPort(port);
	}
	
	public void showAndWait() {
		// Blocks the caller until the dialog closes, so any settings passed in must be set before
		// this call.
		stage.showAndWait();
	}
}
