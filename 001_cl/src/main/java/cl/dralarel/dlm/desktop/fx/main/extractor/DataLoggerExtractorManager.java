/*
 * JavaFX entry point of the extractor program: main launches it, and start shows the
 * data_logger_manager.fxml found beside this class as the main window "DLM Extractor", passing
 * this package's DataLoggerManagerController::closeWindow to CommonFXOperations.showMainWindow.
 */
package cl.dralarel.dlm.desktop.fx.main.extractor;

import cl.dralarel.dlm.desktop.fx.CommonFXOperations;

import java.io.IOException;

import javafx.application.Application;
import javafx.stage.Stage;

/**
 * Start of the extractor DLM program.
 */
public class DataLoggerExtractorManager extends Application {

	@Override
	public void start(Stage stage) throws IOException {
		CommonFXOperations.showMainWindow(stage, getClass().getResource("data_logger_manager.fxml"),
				"DLM Extractor", DataLoggerManagerController::closeWindow);
	}

	public static void main(String[] args) {
		launch(args);
	}
}
