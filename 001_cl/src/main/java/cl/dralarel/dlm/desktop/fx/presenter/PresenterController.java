/*
 * Fills a table from pairs of files in the encrypted-files directory. Each name gives a .ldy
 * configuration and a .edy data file. The first configuration sets the column labels. Each later
 * configuration must equal the one read before it, or a DifferentDLMDataConfException names both
 * files. Every DLMData record becomes one row, in file order.
 */
package cl.dralarel.dlm.desktop.fx.presenter;

import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.data.DifferentDLMDataConfException;
import cl.dralarel.dlm.commons.persistence.CryptoRSAFileManager;
import cl.dralarel.dlm.desktop.conf.DesktopConf;
import cl.dralarel.dlm.desktop.csv.Parser;
import cl.dralarel.dlm.desktop.fx.CommonFXOperations;
import cl.quaveren.javafx.tableview.DiffRowSizeException;
import cl.quaveren.javafx.tableview.TableViewDynamic;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

import javafx.fxml.FXML;
import javafx.scene.control.Button;
import javafx.scene.control.TableView;
import javafx.scene.layout.AnchorPane;

import javax.crypto.IllegalBlockSizeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PresenterController {
    static Logger log = LoggerFactory.getLogger(PresenterController.class);
    
    @FXML
    private AnchorPane anchorpane_main;
    
    @FXML
    private TableView<List<String>> tableview_data;
    
    @FXML
    private Button button_close;
    
    @FXML
    public void closeButtonFunction() {
        CommonFXOperations.closeWindow(anchorpane_main);
    }
    
    public void setFileNameList(List<String> filenameList, DesktopConf dlmConf) 
            throws InvalidKeyException, ClassNotFoundException, IllegalBlockSizeException, 
                   IOException, NoSuchAlgorithmException, DiffRowSizeException, DifferentDLMDataConfException 
    {
        // Reads the serialized .ldy configurations.
        ObjectPersister<DLMDataConf> dlmConfPresister = new ObjectPersister<DLMDataConf>();
        // Reads the .edy data records.
        CryptoRSAFileManager dlmDataPersister = new CryptoRSAFileManager();
        
        String filenameToDecript;
        boolean isFirstLoop = true;
        // Placeholder only, because the first pass replaces it before any comparison.
        DLMDataConf dlmDataConfLocalPrevious = new DLMDataConf(0L, null, null, null, null);
        // Wraps the table so columns and rows can be added as string lists.
        TableViewDynamic tableViewDynamic = new TableViewDynamic(tableview_data);
        String filenamePrevious = null;
        
        for (String filename : filenameList) {
            // For example, directory D and name "a" give D/a.ldy.
            filenameToDecript  = dlmConf.getEncriptedFilesDirPath() + File.separator + filename + ".ldy";
            File fileLdy = new File(filenameToDecript);
            DLMDataConf dlmDataConfLocal = dlmConfPresister.fileToObject(fileLdy);
            
            // On the first file only, the column labels are set and the previous configuration is
            // read again from the same file. The check below therefore compares that file with
            // itself rather than with the placeholder.
            if(isFirstLoop) {
                filenamePrevious = filename;
                dlmDataConfLocalPrevious = dlmConfPresister.fileToObject(fileLdy);
                String[] labelRow = Parser.getLabelColumns(dlmDataConfLocal);
                List<String> labelList = Arrays.asList(labelRow);
                tableViewDynamic.setColumns(labelList);
                isFirstLoop = false;
            }
            
            // Rows from earlier files stay in the table when this throws.
            if(!dlmDataConfLocalPrevious.equals(dlmDataConfLocal))
                throw new DifferentDLMDataConfException(filenamePrevious, filename);
            
            // Same base name with the data extension, for example D/a.edy.
            filenameToDecript  = dlmConf.getEncriptedFilesDirPath() + File.separator + filename + ".edy";
            File fileEdy = new File(filenameToDecript);
            List<DLMData> dlmDataList = dlmDataPersister.getDataFromFile(fileEdy);
            
            for(DLMData dlmData : dlmDataList) {
                // Each record is laid out using its own file's configuration.
                String[] dataRow = Parser.getContentColumns(dlmData, dlmDataConfLocal);
                List<String> labelList = Arrays.asList(dataRow);
                tableViewDynamic.addRow(labelList);
            }
            
            // Becomes the reference for the next file, so each file is checked against its
            // predecessor. With an empty list the loop never runs and the table gets no columns.
            dlmDataConfLocalPrevious = dlmConfPresister.fileToObject(fileLdy);
            filenamePrevious = filename;
        }
    }
}
