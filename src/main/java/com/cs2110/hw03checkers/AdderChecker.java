package com.cs2110.hw03checkers;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

class AdderChecker extends InstanceFactory {

    private final long NUM_TESTS;
    private final int WIDTH = 160;
    private final int HEIGHT = 80;
    private final int NUM_BITS;
    private final BitWidth BIT_WIDTH;
    private final int MASK;

    AdderChecker(int numBits) {
        super(numBits + "-Bit Adder Checker");
        this.NUM_BITS = numBits;
        this.BIT_WIDTH = BitWidth.create(numBits);
        this.MASK = (1 << numBits) - 1;
        // Every combination of a, b and carry in
        NUM_TESTS = (1L << 2 * NUM_BITS) << 1;
        // Set the size of the box
        setOffsetBounds(Bounds.create(0, 0, WIDTH, HEIGHT));
        // Add in the port
        Port[] ports = new Port[] {
                new Port(0, 10, Port.OUTPUT, numBits),
                new Port(0, 20, Port.OUTPUT, numBits),
                new Port(0, 30, Port.OUTPUT, 1),
                new Port(70, 80, Port.INPUT, 1),
                new Port(90, 80, Port.INPUT, 1), 
                new Port(160, 30, Port.INPUT, numBits),
                new Port(160, 10, Port.INPUT, 1),
        };

        String[] labels = new String[] {
                "a",
                "b",
                "carry in",
                "run next test",
                "reset",
                "sum",
                "carry out",
        };

        // Sets up the tool tips for the ports
        for (int i = 0; i < ports.length; i++) {
            // Need to create a final variable else lambda freaks out
            int finalI = i;
            ports[i].setToolTip(() -> labels[finalI]);
        }

        setPorts(ports);
    }

    // Adder checking
    @Override
    public void propagate(InstanceState state) {
        // Get the state of the adder checker
        AdderCheckerData cur = AdderCheckerData.get(state);

        // Get the status of the reset button
        int reset = state.getPort(4).toIntValue();

        // Set to normal or reset it
        if (reset == 1) {
            cur.reset();
            return;
        }

        // Check this number
        long curTest = cur.getCurTest();

        // All tests done
        if (curTest >= NUM_TESTS) return;

        // See if we should try running the test
        boolean shouldRunTest = state.getPort(3).toIntValue() == 0;

        // Set or do the test stuff
        if (shouldRunTest) setAdderInputs(cur, state, curTest);
        else {
            // Check the results of the adder
            checkTestResults(cur, state, curTest);
            // Set our latest test to the next case
            updateCurTest(cur);
        }

    }

    public void updateCurTest(AdderCheckerData cur) {
        cur.setCurTest(cur.getCurTest() + 1);
    }
    // Used for setting the A + B values for the adder
    public void setAdderInputs(AdderCheckerData cur, InstanceState state, long curTest) {

        if (cur.hasOperated()) {
            // Set this as the next one
            final int a = ((int) curTest) & MASK;
            final int b = ((int) (curTest >> NUM_BITS)) & MASK;
            final int carryIn = ((int) (curTest >> 2 * NUM_BITS)) & 1;

            // Set the inputs to the Adders
            state.setPort(0, Value.createKnown(BIT_WIDTH, a), 1);
            state.setPort(1, Value.createKnown(BIT_WIDTH, b), 1);
            state.setPort(2, Value.createKnown(BitWidth.ONE, carryIn), 1);

            // Store A and B
            cur.setA(a);
            cur.setB(b);
            cur.setCarryIn(carryIn);
        }
        // Inputs are only set again after the results were checked
        cur.setHasOperated(false);
    }

    // Checks the adder outputs
    public void checkTestResults(AdderCheckerData cur, InstanceState state, long curTest) {
        
        final int sum = state.getPort(5).toIntValue();
        final int carryOut = state.getPort(6).toIntValue();

        final int curValue = sum | (carryOut << NUM_BITS);

        final int a = ((int) curTest) & MASK;
        final int b = ((int) curTest >> NUM_BITS) & MASK;
        final int carryIn = ((int) (curTest >> NUM_BITS * 2)) & 1;

        // Test with sum
        final int expected = a + b + carryIn;

        // Set the expected string
        final String expectedString = String.format("Checked: %d + %d + %d == %d", a, b, carryIn, expected);
        final String resultString = String.format("Result: %d + %d + %d == %d", a, b, carryIn, curValue);

        // Set the strings
        cur.setExpectedString(expectedString);
        cur.setResultString(resultString);
        
        if (curValue == expected)
            cur.setCorrect(cur.getCorrect() + 1);

        cur.setHasOperated(true);
    }

    @Override
    public void paintInstance(InstancePainter painter) {
        painter.drawRectangle(painter.getBounds(), NUM_BITS + "-Bit Adder Checker");

        // Get the current status
        AdderCheckerData cur = AdderCheckerData.get(painter);

        if ("".equals(cur.getExpectedString())) {
            painter.getGraphics()
            .drawString("Untested", painter.getLocation().getX() + 10, painter.getLocation().getY() + 30);
        } else {
            // Draw correct values
            painter.getGraphics().drawString("Correct: " + cur.getCorrect() + "/" + NUM_TESTS,
                painter.getLocation().getX() + 10,
                painter.getLocation().getY() + 30);
            painter.getGraphics()
                .drawString(cur.getExpectedString(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 45);
            painter.getGraphics().drawString(cur.getResultString(), painter.getLocation().getX() + 10,
                painter.getLocation().getY() + 60);
        }

        painter.drawPorts();
    }

    public String getHelpPage() {
        return "Help!!!! Why are you reading this???!?!??!?";
    }
}
