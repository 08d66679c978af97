/*
 * Holds the setup of one analog channel: a label, a units label, an active flag, and two
 * calibration points (Xmin, Ymin) and (Xmax, Ymax) from which a linear slope and offset are
 * derived. The full constructor stores both points first and only then calls calculateSlope and
 * calculateOffset, so the derived values come from the points just set. Changing a point later
 * through its setter does not refresh slope or offset; the two calculate methods must be called
 * again. equals compares the derived slope and offset, not the raw points.
 */
package cl.dralarel.dlm.commons.data;

import java.io.Serializable;

public class ChannelConfAIO implements Serializable {

	private static final long serialVersionUID = -4078743322960245362L;

	private String channelLabel;
	/**
	 * Raw input range; the constructor requires XminValue and XmaxValue to differ.
	 */
	private float XminValue; 
	private float XmaxValue;
	private float YminValue; 
	private float YmaxValue;
	private float slope;
	private float offset;
	private String unitsLabel;
	private boolean isActived;
	
	public ChannelConfAIO(){}
	
	public ChannelConfAIO(	String channelLabel,
						float XminValue, float XmaxValue,
						float YminValue, float YmaxValue,
						String unitsLabel,
						boolean isActived)throws DivByZeroException{
		
		this.setChannelLabel( channelLabel );
		this.setXminValue( XminValue ); 
		this.setXmaxValue( XmaxValue );					
		this.setYminValue( YminValue );
		this.setYmaxValue( YmaxValue );
		// Must run after all four points are set; if it throws, calculateOffset is never reached.
		this.calculateSlope();
		this.calculateOffset();
		this.setUnitsLabel( unitsLabel );
		this.setIsActived( isActived );
	}
	
	/**
	 * Slope is the Y span over the X span. For example, X 4..20 and Y 0..100 give 100/16 = 6.25.
	 * Equal X bounds throw instead of dividing.
	 */
	public void calculateSlope() throws DivByZeroException {
		if( (XmaxValue - XminValue) != 0 )
			this.slope = (YmaxValue - YminValue) / 
							(XmaxValue - XminValue);
		else
			throw new DivByZeroException(0);
	}
	
	/**
	 * Works out Ymin - slope*Xmin with no zero check of its own. With the 4..20 to 0..100 example,
	 * -6.25*4 + 0 = -25, so raw 20 maps to 6.25*20 - 25 = 100.
	 */
	public void calculateOffset(){
		this.offset = ((-1*(this.YmaxValue - this.YminValue) )/
				( XmaxValue - XminValue)) * XminValue + YminValue;
	}
	
	public String getChannelLabel(){
		return channelLabel;
	}
	
	public void setChannelLabel( String channelLabel ){
		this.channelLabel = channelLabel;
	}
	
	public float getXminValue(){
		return XminValue;
	}
	
	public void setXminValue( float XminValue ){
		this.XminValue = XminValue;
	}
	
	public float getXmaxValue(){
		return XmaxValue;
	}
	
	public void setXmaxValue( float XmaxValue ){
		this.XmaxValue = XmaxValue;
	}
	
	public float getYminValue(){
		return YminValue;
	}
	
	public void setYminValue( float YminValue ){
		this.YminValue = YminValue;
	}
	
	public float getYmaxValue(){
		return YmaxValue;
	}
	
	public void setYmaxValue( float YmaxValue ){
		this.YmaxValue = YmaxValue;
	}
	
	public float getSlope(){
		return slope;
	}
	
	/**
	 * Overwrites the derived value directly; a later calculateSlope call replaces it.
	 */
	public void setSlope( float slope ){
		this.slope = slope;
	}
	
	public float getOffset(){
		return offset;
	}
	
	public void setOffset( float offset ){
		this.offset = offset;
	}
	
	public String getUnitsLabel(){
		return unitsLabel;
	}
	
	public void setUnitsLabel( String unitsLabel ){
		this.unitsLabel = unitsLabel;
	}
	
	public boolean getIsActived(){
		return isActived;
	}
	
	public void setIsActived( boolean isActived ){
		this.isActived = isActived;
	}
	
	/**
	 * The labels on this object must be non-null, or equals throws NullPointerException. Because
	 * slope and offset are compared with !=, a NaN value never matches.
	 */
	public boolean equals( Object obj ){
		if( null==obj )
			return false;
		
		if( obj == this )
			return true;
		
		if( !(obj instanceof ChannelConfAIO) )
			return false;
		
		ChannelConfAIO otherObj = (ChannelConfAIO)obj;
		
		if( !(this.getChannelLabel().equals( otherObj.getChannelLabel() )) )
			return false;
		
		if ( this.getSlope() != otherObj.getSlope() )
			return false;
		
		if( this.getOffset() != otherObj.getOffset() )
			return false;
		
		if( !(this.getUnitsLabel().equals( otherObj.getUnitsLabel() )) )
			return false;
		
		if( this.getIsActived() != otherObj.getIsActived() )
			return false;
		
		return true;
	}

	public String toString(){
		// Of the numeric values, only Xmax and slope are printed.
		return "[channelLabel: "+channelLabel+" | Xmax: "+XmaxValue+" | slope: "+slope+"| unitsLabel: "+unitsLabel+" | isActived: "+isActived+"]";
	}
}
