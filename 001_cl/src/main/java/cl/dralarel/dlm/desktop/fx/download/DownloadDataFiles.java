/*
 * Builds a window-modal dialog over the given owner from the download.fxml layout and hands the
 * host, port, configuration and password to the controller that the FXML loader creates. The
 * caller then blocks on showAndWait until the dialog is closed.
 */
package cl.dralarel.dlm.desktop.fx.download;

import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.fx.main.analog.DataLoggerAnalogManager;

import java.io.IOException;

import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.Window;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DownloadDataFiles {

    Logger log = LoggerFactory.getLogger(DataLoggerAnalogManager.class); //NOI18N
    
    private FXMLLoader fxmlLoader;
    
    private DownloadDataFilesController controller;
    
    /**
     * The stage is created with the object, so initModality and initOwner can run in the
     * constructor; both must be set before the stage is first shown.
     */
    private Stage stage = new Stage();
    
    public DownloadDataFiles(String host, int port, DesktopConf desktopConf, String password, Window owner) throws IOException {
        
        /* SETTINGS */
        stage.initModality(Modality.WINDOW_MODAL);
        stage.initOwner(owner);
        
        fxmlLoader = new FXMLLoader(getClass().getResource("download.fxml"));
        Parent root = fxmlLoader.load();
        
        // getController returns the instance only after load() has run, so these setters must come
        // after it; a missing or broken layout makes the constructor throw IOException.
        controller = fxmlLoader.getController();
        controller.setHost(host);
        controller.setPort(port);
        controller.setDataDLMDesktopConf(desktopConf);
        controller.setPassword(password);
        
        stage.setTitle("Descarga Datos"); //NOI18N
        stage.setScene(new Scene(root, 600, 228));
    }
    
    public void showAndWait(){
        stage.showAndWait();        
    }

}
