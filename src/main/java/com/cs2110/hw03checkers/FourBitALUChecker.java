/*
 * Drives every combination of two 4-bit operands and a 3-bit opcode into a student's ALU and
 * grades the output against reference operations. While the run input is 0, each propagation
 * drives the inputs decoded from the current test index. While it is 1, it reads the output,
 * records the expected and actual strings, tallies a pass for that opcode and moves to the next
 * index. The state lives in ALUCheckerData, which the painter reads to show per-operation scores
 * and the last comparison; reset input 1 clears it.
 */
package com.cs2110.hw03checkers;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

import java.util.function.BinaryOperator;

class FourBitALUChecker extends InstanceFactory {

    /**
     * Reference operations in opcode order: an operation's ordinal is the value driven on the
     * operation port, and each label doubles as the template for the displayed strings.
     */
    private enum TestCase {
        ADD("A + B", (a, b) -> a + b),
        SUB("A - B", (a, b) -> a - b),
        /**
         * The percent sign is written doubled because the label becomes a format string, where %%
         * prints a single %; getLabel undoes the doubling for the legend.
         */
        MOD_2("A %% 2 == 0", (a, b) -> (a % 2 == 0) ? 1 : 0),
        NEG("-A", (a, b) -> -a),
        DIV_2("A / 2", (a, b) -> a / 2),
        AND("A & B", (a, b) -> a & b),
        OR("A | B", (a, b) -> a | b),
        XNOR("~(A ^ B)", (a, b) -> ~(a ^ b));

        private final String label;
        private final String formatString;
        private final BinaryOperator<Integer> function;

        TestCase(String label, BinaryOperator<Integer> function) {
            this.label = label;
            this.function = function;
            // Each A and B becomes a %d placeholder, followed by a placeholder for the value; e.g.
            // ADD yields "(%d + %d) == %d" and NEG yields "(-%d) == %d".
            this.formatString = "(" + label.replace("A", "%d").replace("B", "%d") + ") == %d";
        }

        /**
         * Labels without B have only one operand placeholder, so b is passed only when the label
         * names it; e.g. ADD with a=3, b=5 and expected 8 gives "Checked: (3 + 5) == 8".
         */
        String expectedString(int a, int b, int expected) {
            String formatted;
            if (label.contains("B")) {
                formatted = String.format(formatString, a, b, expected);
            } else {
                formatted = String.format(formatString, a, expected);
            }

            return "Checked: " + formatted.replace("%%", "%");
        }

        String resultString(int a, int b, int result) {
            String formatted;
            if (label.contains("B")) {
                formatted = String.format(formatString, a, b, result);
            } else {
                formatted = String.format(formatString, a, result);
            }

            return "Result: " + formatted.replace("%%", "%");
        }

        BinaryOperator<Integer> getFunction() {
            return function;
        }

        public String getLabel() {
            return label.replace("%%", "%");
        }
    }

    /**
     * NUM_OPERATIONS is 8, so NUM_OPERATION_BITS rounds log2(8) to 3; NUM_TESTS is 1 << (3 + 8) =
     * 2048, and each operation gets 2048 / 8 = 256 tests, one per a, b pair.
     */
    private static final int NUM_OPERATIONS = TestCase.values().length;
    private static final int NUM_OPERATION_BITS = (int) Math.round(Math.log(NUM_OPERATIONS) / Math.log(2));
    private static final int NUM_BITS = 4;
    private static final int NUM_TESTS = 1 << (NUM_OPERATION_BITS + 2 * NUM_BITS);
    private static final int TESTS_PER_OPERATION = NUM_TESTS / NUM_OPERATIONS;
    private static final int WIDTH = 170;
    private static final BitWidth BIT_WIDTH = BitWidth.create(NUM_BITS);

    FourBitALUChecker() {
        super("4-Bit ALU Checker");

        setOffsetBounds(Bounds.create(0, 0, WIDTH, 190));

        // Port order matters: propagate addresses ports by index, so 3 is run next test, 4 is
        // reset and 5 is the ALU output.
        Port[] ports = new Port[]{
            new Port(0, 10, Port.OUTPUT, NUM_BITS),
            new Port(0, 20, Port.OUTPUT, NUM_BITS),
            new Port(0, 30, Port.OUTPUT, NUM_OPERATION_BITS),
            new Port(70, 190, Port.INPUT, 1),
            new Port(100, 190, Port.INPUT, 1),
            new Port(170, 10, Port.INPUT, NUM_BITS),
        };

        String[] portLabels = new String[]{
            "a",
            "b",
            "operation",
            "run next test",
            "reset",
            "output",
        };

        for (int i = 0; i < ports.length; i++) {
            // Need to create a final variable else lambda freaks out
            int finalI = i;
            ports[i].setToolTip(() -> portLabels[finalI]);
        }

        setPorts(ports);
    }

    @Override
    public void propagate(InstanceState instanceState) {
        // Get the state of the alu
        ALUCheckerData cur = ALUCheckerData.get(instanceState);

        // Get the status of the reset toggle
        int reset = instanceState.getPort(4).toIntValue();

        // Reset if needed
        if (reset == 1) {
            cur.reset();
            return;
        }

        int curTest = cur.getCurTest();

        // If we've reached the max, just do nothing
        if (curTest >= NUM_TESTS) return;

        // Set the input a, b and the operation
        int shouldRunTest = instanceState.getPort(3).toIntValue();
        // The test index packs the inputs: bits 0-3 are a, bits 4-7 are b and bits 8-10 are the
        // opcode, e.g. index 0x153 drives a=3, b=5 and opcode 1 (SUB).
        if (shouldRunTest == 0) {
            instanceState.setPort(0, Value.createKnown(BIT_WIDTH, curTest & 0x0f), 1);
            instanceState.setPort(1, Value.createKnown(BIT_WIDTH, (curTest >> 4) & 0x0f), 1);
            instanceState.setPort(2, Value.createKnown(BitWidth.create(NUM_OPERATION_BITS), (curTest >> 8) & 0x07), 1);
        } else {
            // Grading decodes the same fields from the index, so the values checked match the ones
            // driven while run was 0.
            int output = instanceState.getPort(5).toIntValue();

            // Get the value of test case
            int a = curTest & 0x0f;
            int b = (curTest >> 4) & 0x0f;
            int operation = (curTest >> 8) & 0x07;

            // The reference result is then cut to 4 bits to match the ALU width, e.g. SUB with
            // a=3, b=5 gives -2 & 0x0f = 14, and the high bits that XNOR's ~ sets are dropped.
            TestCase testCase = TestCase.values()[operation];

            // Get the expected value
            int expected = testCase.getFunction().apply(a, b) & 0x0f;

            // Test the output
            // Set the expected string
            final String expectedString = testCase.expectedString(a, b, expected);
            final String resultString = testCase.resultString(a, b, output);

            cur.setExpectedString(expectedString);
            cur.setResultString(resultString);

            if (output == expected) {
                // getCorrect returns the stored array, so this increments the tally in place.
                cur.getCorrect()[operation]++;

                // Never count more than the tests of one operation
                if (cur.getCorrect()[operation] >= TESTS_PER_OPERATION) {
                    // Clamps the tally so the legend never shows more than 256/256 for an
                    // operation.
                    cur.getCorrect()[operation] = TESTS_PER_OPERATION;
                }
            }

            // Set the next case
            cur.setCurTest(cur.getCurTest() + 1);
        }
    }

    @Override
    public void paintInstance(InstancePainter instancePainter) {
        instancePainter.drawRectangle(instancePainter.getBounds(), "4-Bit ALU Checker");

        ALUCheckerData cur = ALUCheckerData.get(instancePainter);

        // Draws one legend row per entry of correct, which holds eight after reset, at y offsets
        // (2 + i) * 15, i.e. 30 to 135; rows show Untested until the first grade sets the expected
        // string.
        for (int i = 0; i < cur.getCorrect().length; i++) {
            if ("".equals(cur.getExpectedString())) {
                instancePainter.getGraphics()
                    .drawString(TestCase.values()[i].getLabel() + ":",
                        instancePainter.getLocation().getX() + 10,
                        instancePainter.getLocation().getY() + (2 + i) * 15);
                instancePainter.getGraphics()
                    .drawString(
                        "Untested",
                        instancePainter.getLocation().getX() + 80,
                        instancePainter.getLocation().getY() + (2 + i) * 15);
            } else {
                instancePainter.getGraphics()
                    .drawString(TestCase.values()[i].getLabel() + ":",
                        instancePainter.getLocation().getX() + 10,
                        instancePainter.getLocation().getY() + (2 + i) * 15);
                instancePainter.getGraphics()
                    .drawString(
                        cur.getCorrect()[i] + "/" + TESTS_PER_OPERATION,
                        instancePainter.getLocation().getX() + 80,
                        instancePainter.getLocation().getY() + (2 + i) * 15);
            }
        }

        // The last comparison goes on two lines below the legend, at offsets 155 and 170, inside
        // the 190-unit-tall box.
        if ("".equals(cur.getExpectedString())) {
            instancePainter.getGraphics()
                .drawString("Untested", instancePainter.getLocation().getX() + 10, instancePainter.getLocation().getY() + 155);
        } else {
            instancePainter.getGraphics()
                .drawString(cur.getExpectedString(), instancePainter.getLocation().getX() + 10, instancePainter.getLocation().getY() + 155);
            instancePainter.getGraphics().drawString(cur.getResultString(), instancePainter.getLocation().getX() + 10,
                instancePainter.getLocation().getY() + 170);
        }

        instancePainter.drawPorts();
    }

    public String getHelpPage() {
        return "Why on earth are you trying to read the help page for this?";
    }
}
