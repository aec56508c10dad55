/*
 * Registers the checker components as one Logisim library named "Checking Tools", with its tool
 * list built once per Library instance.
 */
package com.cs2110.hw03checkers;

import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import java.util.Arrays;
import java.util.List;

/**
 * Represents common tools used for checking student's ALUs. 
 */
public class Checkers extends Library {

    /**
     * Each AddTool wraps a fresh checker factory, and this list order is the order getTools
     * returns.
     */
    private List<AddTool> tools = Arrays.asList(
        new AddTool(new SingleBitAdderChecker()),
        new AddTool(new FourBitAdderChecker()),
        new AddTool(new FourBitALUChecker()),
        new AddTool(new SixteenBitAdderChecker()),
        new AddTool(new SixteenBitALUChecker())
    );

    @Override
    public String getDisplayName() {
        return "Checking Tools";
    }

    @Override
    public List<? extends Tool> getTools() {
        return tools;
    }

    public static void main(String[] args) {
    }

}
