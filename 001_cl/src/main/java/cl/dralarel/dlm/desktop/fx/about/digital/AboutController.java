/*
 * closeButtonFunction, bound from FXML, hides the window holding anchorpane_main;
 * CommonFXOperations.closeWindow does nothing if the pane has no scene or window.
 */
package cl.dralarel.dlm.desktop.fx.about.digital;

import cl.dralarel.dlm.desktop.fx.CommonFXOperations;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.layout.AnchorPane;

public class AboutController{

	@FXML private AnchorPane anchorpane_main;
	@FXML private Button button_close;
	
	@FXML
	public void closeButtonFunction(){
		CommonFXOperations.closeWindow(anchorpane_main);
	}
	
}
