/*
 * Loads about.fxml from this class's package into a window-modal stage owned by the given window,
 * titled and sized 345 by 200.
 */
package cl.dralarel.dlm.desktop.fx.about.analog;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class About {
	private Stage stage = new Stage();
	private FXMLLoader fxmlLoader;
	
	public About(Window owner) throws IOException {
		// JavaFX only accepts modality and owner before the stage is first shown.
		stage.initModality(Modality.WINDOW_MODAL);
		stage.initOwner(owner);
	
		fxmlLoader = new FXMLLoader(getClass().getResource("about.fxml"));
		Parent root = fxmlLoader.load();
		
		stage.setTitle("Acerca de...");
		stage.setScene(new Scene(root, 345, 200));
	}
	
	public void showAndWait() {
		stage.showAndWait();
	}
	
}
