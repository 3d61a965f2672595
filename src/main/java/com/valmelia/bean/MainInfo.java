/*
 * Serializable bean for one entry of the module list that MyParse.Parser builds; MainActivity
 * receives a list of them through an intent extra. Every field is a string and is empty when its
 * JSON key is missing.
 */
package com.valmelia.bean;

import java.io.Serializable;

/**
 * 模块信息：v1 "1" is a splash image shown for v2 seconds, v1 "0" a module of the main screen.
 */
public class MainInfo implements Serializable {

	/**
	 * Kept fixed so that serialized instances stay readable.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Icon address that is loaded into the grid cell.
	 */
	private String mdico;
	private String v1;
	private String v2;
	private String mdtpyename;
	/**
	 * Address opened in WebActivity when the module is tapped.
	 */
	private String uRLADR;
	private String remark;

	public String getMdico() {
		return mdico;
	}

	public void setMdico(String mdico) {
		this.mdico = mdico;
	}

	public String getV1() {
		return v1;
	}

	public void setV1(String v1) {
		this.v1 = v1;
	}

	public String getV2() {
		return v2;
	}

	public void setV2(String v2) {
		this.v2 = v2;
	}

	public String getMdtpyename() {
		return mdtpyename;
	}

	public void setMdtpyename(String mdtpyename) {
		this.mdtpyename = mdtpyename;
	}

	public String getuRLADR() {
		return uRLADR;
	}

	public void setuRLADR(String uRLADR) {
		this.uRLADR = uRLADR;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
