/*
 * Holds one result as plain strings, with a get and set method for each field: a result value, a
 * result message, a return message and numbered output slots vsOutData0 through vsOutData15. There
 * is no logic, so each getter returns exactly what its matching setter last stored, or null if
 * that setter was never called.
 */
package com.valmelia.bean;

public class UpdateInfo {

	/**
	 * Stored as a String, like every other field here; this class never converts or checks it.
	 */
	private String vnResult;
	private String vsResultmsg;
	private String returnMsg;

	/**
	 * Output slots 0 to 10, while slots 11 to 15 are declared further down, after their accessors;
	 * each slot is independent, so setting one never clears or shifts another.
	 */
	private String vsOutData0;
	private String vsOutData1;
	private String vsOutData2;
	private String vsOutData3;
	private String vsOutData4;
	private String vsOutData5;
	private String vsOutData6;
	private String vsOutData7;
	private String vsOutData8;
	private String vsOutData9;
	private String vsOutData10;
	/**
	 * Returns the stored string unchanged, which is null until setVnResult has been called.
	 */
	public String getVnResult() {
		return vnResult;
	}

	public void setVnResult(String vnResult) {
		this.vnResult = vnResult;
	}


	/**
	 * The return message has its own field, separate from vsResultmsg, so setting one leaves the
	 * other as it was.
	 */
	public void setReturnMsg(String returnMsg) {
		this.returnMsg = returnMsg;
	}

	public String getReturnMsg() {
		return returnMsg;
	}



	public String getVsOutData11() {
		return vsOutData11;
	}

	public void setVsOutData11(String vsOutData11) {
		this.vsOutData11 = vsOutData11;
	}

	public String getVsOutData12() {
		return vsOutData12;
	}

	public void setVsOutData12(String vsOutData12) {
		this.vsOutData12 = vsOutData12;
	}

	public String getVsOutData13() {
		return vsOutData13;
	}

	public void setVsOutData13(String vsOutData13) {
		this.vsOutData13 = vsOutData13;
	}

	public String getVsOutData14() {
		return vsOutData14;
	}

	public void setVsOutData14(String vsOutData14) {
		this.vsOutData14 = vsOutData14;
	}

	public String getVsOutData15() {
		return vsOutData15;
	}

	public void setVsOutData15(String vsOutData15) {
		this.vsOutData15 = vsOutData15;
	}

	/**
	 * Java resolves fields anywhere in the class body, so declaring slots 11 to 15 after the
	 * accessors that read and write them works the same as declaring them first.
	 */
	private String vsOutData11;
	private String vsOutData12;
	private String vsOutData13;
	private String vsOutData14;
	private String vsOutData15;



	public String getVsResultmsg() {
		return vsResultmsg;
	}

	public void setVsResultmsg(String vsResultmsg) {
		this.vsResultmsg = vsResultmsg;
	}
	
	public String getVsOutData0() {
		return vsOutData0;
	}

	public void setVsOutData0(String vsOutData0) {
		this.vsOutData0 = vsOutData0;
	}

	public String getVsOutData1() {
		return vsOutData1;
	}

	public void setVsOutData1(String vsOutData1) {
		this.vsOutData1 = vsOutData1;
	}

	public String getVsOutData2() {
		return vsOutData2;
	}

	public void setVsOutData2(String vsOutData2) {
		this.vsOutData2 = vsOutData2;
	}

	public String getVsOutData3() {
		return vsOutData3;
	}

	public void setVsOutData3(String vsOutData3) {
		this.vsOutData3 = vsOutData3;
	}

	public String getVsOutData4() {
		return vsOutData4;
	}

	public void setVsOutData4(String vsOutData4) {
		this.vsOutData4 = vsOutData4;
	}

	public String getVsOutData5() {
		return vsOutData5;
	}

	public void setVsOutData5(String vsOutData5) {
		this.vsOutData5 = vsOutData5;
	}

	public String getVsOutData6() {
		return vsOutData6;
	}

	public void setVsOutData6(String vsOutData6) {
		this.vsOutData6 = vsOutData6;
	}

	public String getVsOutData7() {
		return vsOutData7;
	}

	public void setVsOutData7(String vsOutData7) {
		this.vsOutData7 = vsOutData7;
	}

	public String getVsOutData8() {
		return vsOutData8;
	}

	public void setVsOutData8(String vsOutData8) {
		this.vsOutData8 = vsOutData8;
	}

	public String getVsOutData9() {
		return vsOutData9;
	}

	public void setVsOutData9(String vsOutData9) {
		this.vsOutData9 = vsOutData9;
	}

	public String getVsOutData10() {
		return vsOutData10;
	}

	public void setVsOutData10(String vsOutData10) {
		this.vsOutData10 = vsOutData10;
	}

	
}
