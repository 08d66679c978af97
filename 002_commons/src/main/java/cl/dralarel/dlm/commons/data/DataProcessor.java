/*
 * Checks a sample against a configuration and converts the raw analog readings into scaled values.
 * The constructor compares the array lengths for Ain, Din and Dout in that order and throws at the
 * first mismatch. scaleAnalogInputsData then applies each channel's slope and offset and wraps the
 * results in a new DLMData.
 */
package cl.dralarel.dlm.commons.data;

public class DataProcessor {
	
	private DLMData dlmData;
	/**
	 * Holds the most recent result of scaleAnalogInputsData; it stays null until that method is
	 * first called.
	 */
	private DLMData dlmDataProcessed;
	private DLMDataConf dlmDataConf;

	 /**
	  * Permite escalar los datos de acuerdo a la información que la configuración plantea en 
	  * DLMDataConf.ChannelConfAIO
	  * */
	public DataProcessor( DLMData dlmData, DLMDataConf dlmDataConf ) throws ConfChannelSizeException{
		
		// - Ain Length check
		if( dlmData.getAin().length != dlmDataConf.getAinCCArray().length )
			throw new ConfChannelSizeException("Ain",dlmData.getAin().length,dlmDataConf.getAinCCArray().length);
		
		// - Din Length check
		if( dlmData.getDin().length != dlmDataConf.getDinCCArray().length )
			throw new ConfChannelSizeException( "Din", dlmData.getDin().length, dlmDataConf.getDinCCArray().length );
		
		// - Dout Lenght check
		if( dlmData.getDout().length != dlmDataConf.getDoutCCArray().length )
			throw new ConfChannelSizeException( "Dout", dlmData.getDout().length, dlmDataConf.getDoutCCArray().length );
		
		// The fields are assigned only after every length check passes, so a failed constructor
		// leaves no object.
		this.dlmData = dlmData;
		this.dlmDataConf = dlmDataConf;
	}
	
	/**
	 * Each reading becomes slope*raw + offset; for example, slope 6.25 and offset -25 turn a raw
	 * 12 into 50.
	 */
	public DLMData scaleAnalogInputsData(){
		
		ChannelConfAIO[] ainCCArray = dlmDataConf.getAinCCArray();
		float[] ain = this.dlmData.getAin();
		// Uses a fresh array, so the source sample's ain values stay unscaled.
		float ainConv[] = new float[ ain.length ];
		
		for( int i=0; i < ain.length; i++ ){
			ainConv[i] = DataConvertion.linearScaleData( 
					ain[i], ainCCArray[i].getSlope(), ainCCArray[i].getOffset() );
		}
		
		// Keeps the original time, and din and dout are shared by reference with the source
		// sample, not copied.
		this.dlmDataProcessed = new DLMData(	this.dlmData.getTime(),
												ainConv,
												this.dlmData.getDin(),
												this.dlmData.getDout() );

		return this.dlmDataProcessed;
	}
}
