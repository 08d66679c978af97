/*
 * Checks the linear scaling of analog channels, DataProcessor's use of each channel's own line,
 * and equality of data configurations.
 */
package cl.dralarel.dlm.commons.data;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cl.dralarel.dlm.commons.conf.DefaultValuesGenerator;

import org.junit.jupiter.api.Test;

class ScalingTest {

	@Test
	void channelLineMapsXBoundsOntoYBounds() throws Exception {
		// Bounds 4–20 map onto 0–100: slope = 100 / 16 = 6.25, offset = 0 − 6.25 × 4 = −25, so 12
		// gives 6.25 × 12 − 25 = 50.
		ChannelConfAIO channel = new ChannelConfAIO("T", 4, 20, 0, 100, "C", true);
		assertEquals(6.25f, channel.getSlope(), 1e-6);
		assertEquals(-25f, channel.getOffset(), 1e-6);
		assertEquals(50f, DataConvertion.linearScaleData(12, channel.getSlope(), channel.getOffset()), 1e-5);
		// Equal x bounds, 5 and 5, leave a zero span to divide by.
		assertThrows(DivByZeroException.class, () -> new ChannelConfAIO("T", 5, 5, 0, 1, "V", true));
	}

	@Test
	void processorScalesEachChannelWithItsOwnConfiguration() throws Exception {
		DLMDataConf conf = DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf();
		conf.getAinCCArray()[3] = new ChannelConfAIO("P", 4, 20, 0, 100, "bar", true);
		float[] ain = { 1, 2, 3, 12, 5, 6, 7, 8 };
		boolean[] din = new boolean[8];
		DLMData scaled = new DataProcessor(new DLMData(5L, ain, din, new boolean[0]), conf).scaleAnalogInputsData();
		// Only channel 3, which has the 4–20 line, changes: 12 becomes 50, while the default
		// channels leave the other values as written.
		assertArrayEquals(new float[] { 1, 2, 3, 50, 5, 6, 7, 8 }, scaled.getAin(), 1e-5f);
		assertEquals(5L, scaled.getTime());

		DLMData shortDin = new DLMData(5L, ain, new boolean[7], new boolean[0]);
		// Seven digital inputs, against the eight accepted above, are refused when the processor
		// is built.
		assertThrows(ConfChannelSizeException.class, () -> new DataProcessor(shortDin, conf));
	}

	@Test
	void configurationsDifferWhenAChannelDiffers() throws Exception {
		DLMDataConf conf = DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf();
		assertTrue(conf.equals(DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf()));
		assertFalse(conf.equals(DefaultValuesGenerator.getDefaultDigitalDLMDataConf()));
		DLMDataConf renamed = DefaultValuesGenerator.getDefaultAnalogDigitalDLMDataConf();
		renamed.getDinCCArray()[7].setChannelLabel("Puerta");
		// Changing only one digital channel's label is enough for equals to fail.
		assertFalse(conf.equals(renamed));
	}
}
