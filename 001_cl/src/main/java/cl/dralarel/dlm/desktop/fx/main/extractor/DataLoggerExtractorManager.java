package cl.dralarel.dlm.desktop.fx.main.extractor;

import java.io.IOException;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Start of the extractor DLM program.
 */
public class DataLoggerExtractorManager extends Application {

	@Override
	public void start(Stage stage) throws IOException {
		FXMLLoader fxmlLoader = new FXMLLoader(getClass().getResource("data_logger_manager.fxml"));
		Parent root = fxmlLoader.load();
		DataLoggerManagerController controller = fxmlLoader.getController();
		stage.setTitle("DLM Extractor");
		stage.setScene(new Scene(root));
		stage.setOnCloseRequest(event -> {
			if (!controller.closeWindow()) {
				event.consume();
			}
		});
		stage.show();
	}

	public static void main(String[] args) {
		launch(args);
	}
}
