/*
 * Wraps a JavaFX TableView whose rows are lists of strings: setColumns creates one column per
 * label and binds each to a fixed position in the row list, and addRow accepts a row only when its
 * size equals the label count. Accepted rows go into the internal data list, which the
 * constructors set as the table's items, so rows added later also show up in the table. Columns
 * must be set before rows are added, because the size check compares against whatever label list
 * is current.
 */
package cl.quaveren.javafx.tableview;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.util.Callback;

/**
 * TableViewDynamic sirve para crear una TableView a partir de una lista
 *
 */
public class TableViewDynamic {
	/**
	 * Starts empty, so until columns are set only empty rows pass addRow.
	 */
	private List<String> labelList = new ArrayList<String>();
	private ObservableList<List<String>> data =FXCollections.observableArrayList();
	private TableColumn<List<String>,String>[] tableColumns;
	/**
	 * Counter that setColumns moves forward while it builds columns; when it finishes it equals
	 * the column count.
	 */
	private int columnIndex;
	  private TableView<List<String>> table;
	  
	  public TableViewDynamic() throws DiffRowSizeException{
			
			table=new TableView<List<String>>();
			setColumns(new ArrayList<String>());
			ObservableList<List<String>> ol = FXCollections.observableArrayList();
			setData(ol);
			setColumns(labelList);
			setData(data);
			table.setItems(data);
	  }
	  public TableViewDynamic(TableView<List<String>> table) throws DiffRowSizeException{
		  this.table=table;
		  setData(data);
		  this.table.setItems(data);
	  }
	  public TableViewDynamic(List<String> labelList, ObservableList<List<String>> data) throws DiffRowSizeException{
		  this.table=new TableView<List<String>>();
		  setColumns(labelList);
		  setData(data);
		  table.setItems(this.data);
	  }
	  public TableViewDynamic(TableView<List<String>> table,List<String> labelList, ObservableList<List<String>> data) throws DiffRowSizeException{
		  this.table=table;
		  setColumns(labelList);
		  setData(data);
		  this.table.setItems(this.data);
	  }


	  public TableView<List<String>> getTableView() {
			return table;
	}

	  public TableColumn<List<String>,String>[] getTableColumns() {
			return tableColumns;
	}
	

	
	/**
	 * Columns are appended to the table with addAll and never replace ones already present, while
	 * labelList and tableColumns are replaced outright.
	 */
	public void setColumns(List<String> labelList){
		this.labelList=labelList;
		tableColumns= new TableColumn[this.labelList.size()];
		columnIndex=0;
		for (String columnName : labelList){
			tableColumns[columnIndex]=new TableColumn(columnName);
			// The anonymous class copies columnIndex into its own field when it is created;
			// reading columnIndex inside call would instead give the final count for every column,
			// e.g. with labels A and B both columns would ask for index 2.
			tableColumns[columnIndex].setCellValueFactory(new Callback<TableColumn.CellDataFeatures<List<String>, String>, ObservableValue<String>>() {
				// each column keeps the index it was created with
				private int index=columnIndex;
				public ObservableValue<String> call(TableColumn.CellDataFeatures<List<String>, String> p) {
                    // get(index) needs each row to have at least index+1 elements, which the size
                    // check in addRow ensures for rows added through this class.
                    return new SimpleStringProperty( p.getValue().get(index) );
                }
            } );
			columnIndex++;
		}
		table.getColumns().addAll(tableColumns);
	}

	/**
	 * Rows are copied one by one into the internal data list rather than using the argument as the
	 * items, and a bad row throws after the earlier rows have already been added.
	 */
	public void setData(ObservableList<List<String>> data) throws DiffRowSizeException {
		for (List<String> list : data) {
			addRow(list);
		}
	}
	/**
	 * E.g. with labels [Name, Age], the row [a, 30] is added while [a] throws
	 * DiffRowSizeException(2, 1).
	 */
	public void addRow(List<String> list) throws DiffRowSizeException{
		if (isEqualListSizes(labelList, list)){
			data.add(list);
		}else{
			throw new DiffRowSizeException(labelList.size(),list.size());
		}
	}
	public ObservableList<List<String>> getData(){
		return data;
	}
	
	
	/**
	 * Only the sizes are compared; the label texts and the row values are never checked.
	 */
	private boolean isEqualListSizes(List list1, List list2){
		if (list1.size()==list2.size())
			return true;
		else
			return false;
	}

}
