/*
 * Checks that TableViewDynamic also shows rows added with addRow after it was built from column
 * labels and initial data: one starting row plus one added row gives two items in its table view.
 */
package cl.quaveren.javafx.tableview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import cl.dralarel.dlm.desktop.Fx;

import java.util.List;

import javafx.collections.FXCollections;

import org.junit.jupiter.api.Test;

class TableViewDynamicTest {

	@Test
	void rowsAddedAfterTheLabelsAndDataAreShown() throws Exception {
		Fx.startToolkit();
		TableViewDynamic table = Fx.call(() -> {
			TableViewDynamic dynamic = new TableViewDynamic(List.of("Fecha", "Hora"),
					FXCollections.observableArrayList(List.of(List.of("2026/01/01", "00:00"))));
			dynamic.addRow(List.of("2026/01/01", "00:01"));
			return dynamic;
		});
		assertEquals(2, Fx.call(() -> table.getTableView().getItems().size()));
	}
}
