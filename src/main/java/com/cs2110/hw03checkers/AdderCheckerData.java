/*
 * Holds the running state of one adder checker: the index of the next test, the pass count, the
 * last expected and actual strings, and the operands last driven. AdderChecker reads and advances
 * it on every propagation and paints from it, and get attaches a reset instance to the
 * InstanceState on first use. hasOperated alternates with each test, so inputs are driven once and
 * then graded once.
 */
package com.cs2110.hw03checkers;

import com.cburch.logisim.instance.InstanceData;
import com.cburch.logisim.instance.InstanceState;

/**
 * Data class: Holds the state of an adder checker.
 */
public class AdderCheckerData implements InstanceData, Cloneable {
    // What test are we on
    private long curTest;
    // How many were correct
    private int correct;
    private int possible;
    // What we expect the string is!
    private String expectedString;
    private String resultString;

    /**
     * True once the previous test has been graded; AdderChecker drives new inputs only while it is
     * true and clears it afterwards, and reset sets it so that the first test gets its inputs.
     */
    private boolean hasOperated;

    /**
     * Operands of the test last driven; grading does not read these but recomputes them from the
     * test index.
     */
    private int a;
    private int b;
    private int carryIn;

    public static AdderCheckerData get(InstanceState state) {
        AdderCheckerData ret = (AdderCheckerData) state.getData();
        if (ret == null) {
            ret = new AdderCheckerData(0, 0, "", "");
            ret.reset();
            state.setData(ret);
        }

        return ret;
    }

    // Resets all state
    void reset() {
        this.curTest = 0;
        this.correct = 0;
        this.possible = 0;
        this.expectedString = "";
        this.resultString = "";
        this.hasOperated = true;
        this.a = 0;
        this.b = 0;
        this.carryIn = 0;
    }


    /**
     * Leaves possible, hasOperated and the operands at Java defaults, so get follows it with
     * reset.
     */
    public AdderCheckerData(int curTest, int correct, String expected, String result) {
        this.curTest = curTest;
        this.correct = correct;
        this.expectedString = expected;
        this.resultString = result;
    }

    @Override
    public Object clone() {
        try {return super.clone();}
        catch (CloneNotSupportedException e) {return null;}
    }

    /**
     * A long because the test count is 2^(2n+1) for an n-bit adder, which passes the int range
     * once n reaches 16, giving 2^33.
     */
    public long getCurTest() {
        return curTest;
    }

    public void setExpectedString(String string) {
        this.expectedString = string;
    }

    public void setResultString(String string) {
        this.resultString = string;
    }

    public int getCorrect() {
        return correct;
    }

    public void setCorrect(int correct) {
        this.correct = correct;
    }
    // GETTERS AND SETTERS

    public String getExpectedString() {
        return this.expectedString;
    }
    public String getResultString() {
        return this.resultString;
    }

    public void setCurTest(long curTest) {
        this.curTest = curTest;
    }

    public int getPossible() {
        return possible;
    }

    public void setPossible(int possible) {
        this.possible = possible;
    }

    public boolean hasOperated() {
        return hasOperated;
    }

    public void setHasOperated(boolean hasOperated) {
        this.hasOperated = hasOperated;
    }

    public int getA() {
        return a;
    }

    public void setA(int a) {
        this.a = a;
    }

    public int getB() {
        return b;
    }

    public void setB(int b) {
        this.b = b;
    }

    public int getCarryIn() {
        return carryIn;
    }

    public void setCarryIn(int carryIn) {
        this.carryIn = carryIn;
    }
}
