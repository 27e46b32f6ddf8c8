/*
 * Stores how one attribute is scaled for the network: a mode and a target range, by default MAXMIN
 * over [-1, 1]. Built from a DataType, outputs get lower limit 0, continuous outputs and unbounded
 * outputs get NONE, unbounded inputs get MEANSTD, and enums with more than 2 values get MCLASS.
 */
package ann;

import data.DataType;
import data.DataTypeEnum;

import java.io.Serializable;

public class NormPar implements Serializable {
	protected int mode;
	public final static int NONE = 0;

	public final static int MAXMIN = 1;
	public final static int MEANSTD = 2;
	public final static int MCLASS = 3;

	protected double upper;
	protected double lower;

	public NormPar() {
		mode = MAXMIN;
		upper = 1.0;
		lower = -1.0;
	}

	public NormPar(DataType dt) {
		this();
		if (dt.isOutput())
			lower = 0;
		switch (dt.getType()) {
		case DataType.CONTINUOUS:
			if (dt.isOutput())
				mode = NONE;
			break;
		case DataType.UNBOUNDED:
			if (dt.isOutput())
				mode = NONE;
			else
				mode = MEANSTD;
			break;
		case DataType.ENUM_ORD:
		case DataType.ENUM_UNORD:
			if (((DataTypeEnum) dt).getCardinality() > 2)
				mode = MCLASS;
			break;
		}
	}
	
	/**
	 * ppmode 1 forces MAXMIN and ppmode 2 forces MCLASS for every enumerated type, whatever its
	 * cardinality; other values keep the defaults.
	 */
	public NormPar(DataType dt,int ppmode){
		this(dt);
		if(ppmode==1){
		   if(dt.getType()==DataType.ENUM_UNORD||dt.getType()==DataType.ENUM_ORD)
			   mode=MAXMIN;
		} else if(ppmode==2){
		   if(dt.getType()==DataType.ENUM_UNORD||dt.getType()==DataType.ENUM_ORD)
			   mode=MCLASS;
		}   
	}

	public NormPar(int m) {
		this();
		mode = m;
	}

	public NormPar(int m, double u, double l) {
		mode = m;
		upper = u;
		lower = l;
	}

	public int getMode() {
		return mode;
	}

	public double getLL() {
		return lower;
	}

	public double getUL() {
		return upper;
	}
}
