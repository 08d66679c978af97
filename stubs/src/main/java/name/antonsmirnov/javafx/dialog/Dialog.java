/*
 * Stand-in for the JavaFX dialog library the desktop windows use, which no registry serves:
 * written from its callers, with plain JavaFX modal windows (a message and its buttons).
 */
package name.antonsmirnov.javafx.dialog;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

public class Dialog extends Stage {

	private final HBox buttons = new HBox(10);

	private Dialog(String title, String message, Window owner) {
		setTitle(title);
		initModality(Modality.APPLICATION_MODAL);
		if (owner != null) {
			initOwner(owner);
		}
		Label label = new Label(message);
		label.setWrapText(true);
		buttons.setAlignment(Pos.CENTER_RIGHT);
		VBox root = new VBox(15, label, buttons);
		root.setPadding(new Insets(15));
		root.setPrefWidth(420);
		setScene(new Scene(root));
	}

	/**
	 * Adds a button that runs the handler, if any, and closes the dialog.
	 */
	private void addButton(String text, EventHandler<ActionEvent> handler) {
		Button button = new Button(text);
		button.setOnAction(e -> {
			close();
			if (handler != null) {
				handler.handle(e);
			}
		});
		buttons.getChildren().add(button);
	}

	/**
	 * Shows the message and waits until it is closed.
	 */
	public static void showError(String title, String message, Window owner) {
		showMessage(title, message, owner);
	}

	public static void showInfo(String title, String message, Window owner) {
		showMessage(title, message, owner);
	}

	private static void showMessage(String title, String message, Window owner) {
		Dialog dialog = new Dialog(title, message, owner);
		dialog.addButton("OK", null);
		dialog.showAndWait();
	}

	public static Builder buildConfirmation(String title, String message, Window owner) {
		return new Builder(new Dialog(title, message, owner));
	}

	public static class Builder {

		private final Dialog dialog;

		private Builder(Dialog dialog) {
			this.dialog = dialog;
		}

		public Builder addYesButton(EventHandler<ActionEvent> handler) {
			dialog.addButton("Sí", handler);
			return this;
		}

		/** Closing the dialog's window answers as this button does. */
		public Builder addNoButton(EventHandler<ActionEvent> handler) {
			dialog.addButton("No", handler);
			dialog.setOnCloseRequest(e -> handler.handle(new ActionEvent()));
			return this;
		}

		public Dialog build() {
			return dialog;
		}
	}
}
