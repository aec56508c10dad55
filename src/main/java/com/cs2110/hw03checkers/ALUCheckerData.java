/*
 * Stores the per-instance state of the 4-bit ALU checker in a Logisim circuit: the index of the
 * next test, one pass tally per opcode, and the last expected and actual strings the painter
 * shows. get returns the object attached to an InstanceState, creating and resetting one on first
 * access so callers never receive null. The constructor leaves possible, the operands and
 * hasOperated unset, so any object built directly needs reset before use.
 */
package com.cs2110.hw03checkers;

import com.cburch.logisim.instance.InstanceData;
import com.cburch.logisim.instance.InstanceState;

public class ALUCheckerData implements InstanceData, Cloneable {

	private String expectedString;
	private String resultString;
	private int a;
	private int b;
	private int operation;
	private boolean hasOperated;
	private int curTest;
	/**
	 * One pass counter per opcode; reset sizes it to eight, and FourBitALUChecker increments
	 * entries in place through the array that getCorrect returns.
	 */
	private int[] correct;
	private int[] possible;

	/**
	 * The one-element array passed to the constructor is replaced straight away by reset, so only
	 * the eight-entry arrays from reset are ever in use.
	 */
	public static ALUCheckerData get(InstanceState state) {
		ALUCheckerData ret = (ALUCheckerData) state.getData();
		if (ret == null) {
			ret = new ALUCheckerData(0, new int[1], 0, "", "");
			ret.reset();
			state.setData(ret);
		}
		return ret;
	}

	public ALUCheckerData(int curTest, int[] correct, int operation, String expected, String result) {
		this.curTest = curTest;
		this.correct = correct;
		this.operation = operation;
		this.expectedString = expected;
		this.resultString = result;
	}

	/**
	 * Resets everything back to normal
	 */
	void reset() {
		// One counter per operation
		this.correct = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		// Default 8 possibilities
		possible = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		this.operation = 0;
		this.curTest = 0;
		this.a = 0;
		this.b = 0;
		this.expectedString = "";
		this.resultString = "";
		this.hasOperated = true;

	}

	/**
	 * Object.clone copies fields shallowly, so a clone shares the correct and possible arrays with
	 * this object.
	 */
	@Override
	public Object clone() {
		try {return super.clone();}
		catch (CloneNotSupportedException e) {return null;}
	}

	public int getCurTest() {
		return curTest;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public String getExpectedString() {
		return this.expectedString;
	}

	public void setExpectedString(String expectedString) {
		this.expectedString = expectedString;
	}

	public String getResultString() {
		return this.resultString;
	}

	public void setResultString(String resultString) {
		this.resultString = resultString;
	}

	public void setCurTest(int curTest) {
		this.curTest = curTest;
	}

	public int[] getCorrect() {
		return correct;
	}

	public void setCorrect(int[] correct) {
		this.correct = correct;
	}

	public int getA() {return a;}

	public void setA(int a) {this.a = a;}

	public int getB() {return b;}

	public void setB(int b) {this.b = b;}

	public boolean hasOperated() {return hasOperated;}

	public void setHasOperated(boolean hasOperated) {
		this.hasOperated = hasOperated;
	}

	public int[] getPossible() {
		return possible;
	}

	public void setPossible(int[] possible) {
		this.possible = possible;
	}

}
