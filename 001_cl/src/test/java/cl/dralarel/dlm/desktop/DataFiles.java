package cl.dralarel.dlm.desktop;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;
import cl.dralarel.dlm.commons.data.ChannelConfAIO;
import cl.dralarel.dlm.commons.data.DLMData;
import cl.dralarel.dlm.commons.data.DLMDataConf;
import cl.dralarel.dlm.commons.persistence.CryptoRSAFileManager;
import cl.quaveren.serialization.ObjectPersister;

import java.io.File;

/**
 * Writes data files as the device records them: name.edy with the enciphered records and
 * name.ldy with their configuration.
 */
public final class DataFiles {

	private DataFiles() {
	}

	/** The default analog configuration with channel 0 scaled from 4..20 onto 0..100 "C". */
	public static DLMDataConf conf() throws Exception {
		DLMDataConf conf = DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf();
		conf.getAinCCArray()[0] = new ChannelConfAIO("Temp", 4, 20, 0, 100, "C", true);
		return conf;
	}

	/** A record whose channel 0 reads raw, and digital input 0 is on. */
	public static DLMData record(long time, float raw) {
		boolean[] din = new boolean[DLMData.DI_CHANNEL_SIZE];
		din[0] = true;
		return new DLMData(time, new float[] { raw, 1, 2, 3, 4, 5, 6, 7 }, din, new boolean[0]);
	}

	public static void write(File dir, String name, DLMDataConf conf, DLMData... records) throws Exception {
		dir.mkdirs();
		for (DLMData record : records) {
			new CryptoRSAFileManager().appendToEncriptedFile(record, new File(dir, name + ".edy"));
		}
		new ObjectPersister<DLMDataConf>().objectToFile(conf, new File(dir, name + ".ldy"));
	}
}
