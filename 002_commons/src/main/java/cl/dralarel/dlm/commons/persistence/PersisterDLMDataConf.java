/*
 * Fixes ObjectPersister's type to DLMDataConf for data configuration files.
 */
package cl.dralarel.dlm.commons.persistence;

import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.quaveren.serialization.ObjectPersister;

public class PersisterDLMDataConf extends ObjectPersister<DLMDataConf> {
}
