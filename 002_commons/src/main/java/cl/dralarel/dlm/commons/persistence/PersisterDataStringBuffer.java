/*
 * Fixes ObjectPersister's type to DataStringBuffer, the strings of an enciphered record.
 */
package cl.dralarel.dlm.commons.persistence;

import cl.dralarel.dlm.commons.data.DataStringBuffer;
import cl.quaveren.serialization.ObjectPersister;

public class PersisterDataStringBuffer extends ObjectPersister<DataStringBuffer> {
}
