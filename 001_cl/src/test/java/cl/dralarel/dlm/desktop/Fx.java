package cl.dralarel.dlm.desktop;

import static org.junit.jupiter.api.Assertions.fail;

import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.stage.Stage;
import javafx.stage.Window;

import name.antonsmirnov.javafx.dialog.Dialog;

/**
 * Drives JavaFX windows from a test: runs code on the FX thread and finds the windows it opens.
 */
public final class Fx {

	private Fx() {
	}

	public static void startToolkit() {
		try {
			Platform.startup(() -> {
			});
		} catch (IllegalStateException alreadyStarted) {
			// started by an earlier test class
		}
		Platform.setImplicitExit(false);
	}

	/** Runs on the FX thread and waits for the result. */
	public static <T> T call(Callable<T> callable) throws Exception {
		CompletableFuture<T> result = new CompletableFuture<>();
		Platform.runLater(() -> {
			try {
				result.complete(callable.call());
			} catch (Throwable e) {
				result.completeExceptionally(e);
			}
		});
		return result.get(30, TimeUnit.SECONDS);
	}

	public static void run(Runnable runnable) throws Exception {
		call(() -> {
			runnable.run();
			return null;
		});
	}

	/** Starts an action that opens a modal window, without waiting for it. */
	public static void later(Runnable runnable) {
		Platform.runLater(runnable);
	}

	public static void waitUntil(String what, BooleanSupplier condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!call(condition::getAsBoolean)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			Thread.sleep(50);
		}
	}

	public static Stage window(String title) throws Exception {
		waitUntil("window " + title, () -> find(title) != null);
		return call(() -> find(title));
	}

	private static Stage find(String title) {
		for (Window window : Window.getWindows()) {
			if (window instanceof Stage && window.isShowing() && !(window instanceof Dialog)
					&& title.equals(((Stage) window).getTitle())) {
				return (Stage) window;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	public static <T extends Node> T node(Stage stage, String fxId) throws Exception {
		return call(() -> (T) stage.getScene().lookup("#" + fxId));
	}

	/** Starts the action of the window's menu item with that text, without waiting for it. */
	public static void menu(Stage stage, String text) throws Exception {
		MenuItem found = call(() -> {
			for (Menu menu : ((MenuBar) stage.getScene().lookup(".menu-bar")).getMenus()) {
				for (MenuItem item : menu.getItems()) {
					if (text.equals(item.getText())) {
						return item;
					}
				}
			}
			return null;
		});
		if (found == null) {
			fail("no menu item " + text);
		}
		later(found::fire);
	}

	/** Types into the text field of the window with that fx:id. */
	public static void type(Stage stage, String fxId, String text) throws Exception {
		javafx.scene.control.TextInputControl field = node(stage, fxId);
		run(() -> field.setText(text));
	}

	/** Presses the button of the window with that fx:id, or else with that text, and waits. */
	public static void press(Stage stage, String button) throws Exception {
		run(button(stage, button)::fire);
	}

	/** Presses the button without waiting, for a button that opens a modal window or dialog. */
	public static void pressLater(Stage stage, String button) throws Exception {
		later(button(stage, button)::fire);
	}

	private static Button button(Stage stage, String button) throws Exception {
		return call(() -> {
			for (Node node : stage.getScene().getRoot().lookupAll(".button")) {
				if (button.equals(node.getId()) || button.equals(((Button) node).getText())) {
					return (Button) node;
				}
			}
			return null;
		});
	}

	public static String text(Stage stage, String fxId) throws Exception {
		Node node = node(stage, fxId);
		return call(() -> node instanceof Label ? ((Label) node).getText()
				: ((javafx.scene.control.TextInputControl) node).getText());
	}

	/** Waits for the open dialog, presses the button and returns the dialog's message. */
	public static String answerDialog(String button) throws Exception {
		waitUntil("a dialog", () -> dialog() != null);
		return call(() -> {
			Dialog dialog = dialog();
			String message = ((Label) dialog.getScene().lookup(".label")).getText();
			for (Node node : dialog.getScene().getRoot().lookupAll(".button")) {
				if (((Button) node).getText().equals(button)) {
					((Button) node).fire();
				}
			}
			return message;
		});
	}

	public static String closeDialog() throws Exception {
		return answerDialog("OK");
	}

	private static Dialog dialog() {
		for (Window window : Window.getWindows()) {
			if (window instanceof Dialog && window.isShowing()) {
				return (Dialog) window;
			}
		}
		return null;
	}

	/** Hides every window left open by a test. */
	public static void closeAll() throws Exception {
		run(() -> {
			for (Window window : Window.getWindows().toArray(new Window[0])) {
				window.hide();
			}
		});
	}
}
