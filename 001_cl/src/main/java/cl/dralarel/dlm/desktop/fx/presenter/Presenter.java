/*
 * Opens a window-modal, 600 by 400 table window over the given owner, built from
 * data_presenter.fxml in this package. Call setFileNameList before showAndWait. The list call
 * fills the table through the controller, and showAndWait blocks until the window closes, so rows
 * loaded afterwards would never be seen.
 */
package cl.dralarel.dlm.desktop.fx.presenter;

import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.quaveren.javafx.tableview.DiffRowSizeException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class Presenter {
    private Stage stage;
    private FXMLLoader fxmlLoader;
    private PresenterController controller;
    
    public Presenter(Window owner) throws IOException {
        stage = new Stage();
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);
        
        fxmlLoader = new FXMLLoader(getClass().getResource("data_presenter.fxml"));
    
        Parent root = fxmlLoader.load();
        controller = fxmlLoader.getController();
        
        stage.setTitle("Configurac\u00edon de Entradas");
        stage.setScene(new Scene(root, 600.0, 400.0));
    }
    
    /**
     * Passes straight to the controller. Any exception it throws propagates, leaving the window
     * unshown by this call.
     */
    public void setFileNameList(List<String> filenameList, DesktopConf dlmConf) 
            throws InvalidKeyException, ClassNotFoundException, IllegalBlockSizeException, 
                   BadPaddingException, NoSuchAlgorithmException, NoSuchPaddingException, 
                   IOException, DiffRowSizeException, DifferentDLMDataConfException 
    {
        controller.setFileNameList(filenameList, dlmConf);
    }
    
    /**
     * Blocks the caller until the window is closed.
     */
    public void showAndWait() {
        stage.showAndWait();
    }
}
