package com.ixleza.lib.imaging.codec.libjpeg.classic;

import com.ixleza.products.AtalaInternal;

import org.w3c.dom.ranges.RangeException;

/**
 Basic info about one component (color channel).
 */
@AtalaInternal
public class JpegComponentInfo {

	/**
	 Identifier for this component
	 */
	private int componentId; 
	
	/** 
	 Index of this component
	*/
	private int componentIndex;
	
	/**
	Horizontal sampling factor
	 */
	private int hSampFactor;
	
	/**
	Vertical sampling factor
	 */
	private int vSampFactor;

	/**
	Quantization table selector
	 */
	private int quantTblNo;
	
	/**
	 DC entropy table selector
	 */
	private int dcTblNo;
	
	/**
	AC entropy table selector
	 */
	private int acTblNo;
	
	/**
	 Width of component in blocks
	 */
	private int widthInBlocks;
	
	/**
	 Height of component in blocks
	 */
	public int height_in_blocks;
	
	/**
	 DCT scaling factor selected per component
	 */
	public int DCT_scaled_size; 	
	
	/**
	 Downsampled width of the component
	 */
	public int downsampled_width; 	

	public int downsampled_height;
	
	/**
	 True if component is required for scan
	 */	
    public boolean component_needed;

	/**
	 Number of blocks per MCU, horizontally
	 */
	public int MCU_width;  		
	
	/** 
	 Number of blocks per MCU, vertically
	 */
	public int MCU_height;  		
	
	/**
	 Number of blocks in each MCU
	 */
	public int MCU_blocks; 		
	
	/**
	 MCU width in samples
	 */
	public int MCU_sample_width; 	
	
	/**
	 # of non-dummy blocks across in last MCU
	 */
	public int last_col_width;  	
	
	/** 
	 # of non-dummy blocks down in last MCU
	 */
	public int last_row_height;	

	/**
	 * quantization table selected
	 */
    public JpegQuantTable quant_table;

    public void Assign(JpegComponentInfo source)
	{
    	componentId = source.componentId;
    	componentIndex = source.componentIndex;
    	hSampFactor = source.hSampFactor;
    	vSampFactor = source.vSampFactor;
    	quantTblNo = source.quantTblNo;
    	dcTblNo = source.dcTblNo;
    	acTblNo = source.acTblNo;
    	widthInBlocks = source.widthInBlocks;
    	height_in_blocks = source.height_in_blocks;
    	DCT_scaled_size = source.DCT_scaled_size;
    	downsampled_width = source.downsampled_width;
        downsampled_height = source.downsampled_height;
    	component_needed = source.component_needed;
    	MCU_width = source.MCU_width;
    	MCU_height = source.MCU_height;
    	MCU_blocks = source.MCU_blocks;
    	MCU_sample_width =source.MCU_sample_width;
    	last_col_width = source.last_col_width;
    	last_row_height = source.last_row_height;
    	quant_table = source.quant_table;
	}

	
	public int getComponent_id() { return componentId; }
	public void setComponent_id(int value) { componentId = value; }
	public int getComponent_index() { return componentIndex; }
	public void setComponent_index(int value) { componentIndex = value; }
	public int getH_samp_factor() { return hSampFactor; }
	public void setH_samp_factor(int value) { hSampFactor = value; }
	public int getV_samp_factor() { return vSampFactor; }
	public void setV_samp_factor(int value) { vSampFactor = value; }
	public int getQuant_tbl_no() { return quantTblNo; }
	public void setQuant_tbl_no(int value) { quantTblNo = value; }
	public int getDc_tbl_no() { return dcTblNo; }
	public void setDc_tbl_no(int value) { dcTblNo = value; }
	public int getAc_tbl_no() { return acTblNo; }
	public void setAc_tbl_no(int value) { acTblNo = value; }
	public int getWidth_in_blocks() { return widthInBlocks; }
	public void setWidth_in_blocks(int value) { widthInBlocks = value; }
	public int getDownsampled_width() { return downsampled_width; }
	
	public static JpegComponentInfo[] createArrayOfComponents(int len)	{
		if (len < 0)
			throw new RangeException((short)len, message);
		JpegComponentInfo[] ret = new JpegComponentInfo[len];
		for (int i = 0; i < ret.length; i++)
			ret[i] = new JpegComponentInfo();
		return ret;
	}
	private static final String message;
    static
        { 
            char[] t1 = "".toCharArray();
            for (int i=0; i<t1.length; i++)
                switch(i % 5)
                {
                    case 0: t1[i] ^= (char)33; break;
                    case 1: t1[i] ^= (char)115; break;
                    case 2: t1[i] ^= (char)100; break;
                    case 3: t1[i] ^= (char)79; break;
                    default: t1[i] ^= (char)39; break;
                }
            message = new String(t1).intern();
        }
}
