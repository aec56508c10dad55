/*
 * Drives random 16-bit operands and a cycling operation code into an ALU under test, then scores
 * its 16-bit output against a Java reference and paints per-operation tallies. Each propagate
 * first honours reset, then treats the run-next-test input as a two-phase handshake. While that
 * input is high, the pending test is checked and marked done. When it falls, a fresh test is
 * issued, but only if the last one was checked. All progress lives in the per-instance
 * ALUCheckerData, which paintInstance reads to show counts and the last checked and produced
 * values.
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

public class SixteenBitALUChecker extends InstanceFactory {

	/**
	 * Each constant pairs a display label with its reference function, and ordinal order is the
	 * operation code sent on port 2, so reordering the constants changes which code means which
	 * operation.
	 */
	private enum TestCase {
		ADD("A + B", (a, b) -> a + b),
		SUB("A - B", (a, b) -> a - b),
		MUL_OF_8("A %% 8 == 0", (a, b) -> a % 8 == 0 ? 1 : 0),
		NEG("-A", (a, b) -> -a),
		MUL_11("A * 9", (a, b) -> a * 9),
		AND("A & B", (a, b) -> a & b),
		OR("A | B", (a, b) -> a | b),
		XNOR("~(A ^ B)", (a, b) -> ~(a ^ b));

		private final BinaryOperator<Integer> function;
		private final String label;
		private final String formatString;

		TestCase(String label, BinaryOperator<Integer> function) {
			this.label = label;
			this.function = function;
			// Turns each A and B in the label into a number slot and appends a slot for the value;
			// for NEG this gives "(-%d) == %d".
			formatString = "(" + label.replace("A", "%d").replace("B", "%d") + ") == %d";
		}

		String expectedString(int a, int b, int expected) {
			String formatted;
			// Labels without B take only A and the value, so the argument count matches the slots;
			// for NEG with a=5 and 65531 this yields "Checked: (-5) == 65531".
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

	private static final int NUM_OPERATIONS = TestCase.values().length;
	/**
	 * Rounded log base 2 of the operation count: eight operations need 3 code bits, so NUM_TESTS
	 * is 1 << 11 = 2048 and TESTS_PER_OPERATION is 256.
	 */
	private static final int NUM_OPERATION_BITS = (int) Math.round(Math.log(NUM_OPERATIONS) / Math.log(2));
	private static final int NUM_BITS = 4;
	private static final int NUM_TESTS = 1 << (NUM_OPERATION_BITS + 8);
	private static final int TESTS_PER_OPERATION = NUM_TESTS / NUM_OPERATIONS;

	private static final int WIDTH = 240;
	private static final BitWidth BIT_WIDTH = BitWidth.create(NUM_BITS);

	SixteenBitALUChecker() {
		super("16-Bit ALU Checker");
		setOffsetBounds(Bounds.create(0, 0, WIDTH, 190));

		Port[] ports = {
				new Port(0, 10, Port.OUTPUT, 16),
				new Port(0, 20, Port.OUTPUT, 16),
				new Port(0, 30, Port.OUTPUT, NUM_OPERATION_BITS),
				new Port(100, 190, Port.INPUT, 1),
				new Port(130, 190, Port.INPUT, 1),
				new Port(240, 10, Port.INPUT, 16)
		};

		String[] portLabels = {"a", "b", "operation", "run next test", "reset", "output"};

		for (int i = 0; i < ports.length; i++) {
			int finalI = i;
			ports[i].setToolTip(() -> portLabels[finalI]);
		}

		setPorts(ports);
	}

	@Override
	public void propagate(InstanceState state) {
		ALUCheckerData cur = ALUCheckerData.get(state);

		// Reset is checked first, so a high reset skips both issuing and checking.
		int reset = state.getPort(4).toIntValue();
		if (reset == 1) {
			cur.reset();
			return;
		}

		int shouldRunTest = state.getPort(3).toIntValue();
		if (shouldRunTest == 0) {
			// A new test is issued only once the previous one has been checked, so holding
			// run-next-test low does not keep replacing the operands.
			if (cur.hasOperated()) {
				BitWidth sixteen = BitWidth.create(16);
				int a = (int) (Math.random() * (1 << 16)) & 0xFFFF;
				int b = (int) (Math.random() * (1 << 16)) & 0xFFFF;
				// Operations are visited in order and wrap from the last code back to 0.
				int operation = (cur.getOperation() + 1) % NUM_OPERATIONS;
				state.setPort(0, Value.createKnown(sixteen, a), 1);
				state.setPort(1, Value.createKnown(sixteen, b), 1);
				state.setPort(2, Value.createKnown(BitWidth.create(NUM_OPERATION_BITS), operation), 1);
				cur.setA(a);
				cur.setB(b);
				cur.setOperation(operation);
			}
			cur.setHasOperated(false);
		} else {
			int output = state.getPort(5).toIntValue();
			int operation = cur.getOperation();
			int a = cur.getA();
			int b = cur.getB();
			TestCase testCase = TestCase.values()[operation];
			// The reference result is truncated to 16 bits to match the output port; for SUB with
			// a=1 and b=2, -1 becomes 65535.
			int expected = testCase.getFunction().apply(a, b) & 0xFFFF;
			String expectedString = testCase.expectedString(a, b, expected);
			String resultString = testCase.resultString(a, b, output);
			cur.setExpectedString(expectedString);
			cur.setResultString(resultString);
			// Tallies are kept per operation code, so each row in paintInstance shows correct over
			// checked for that operation.
			if (output == expected) {
				cur.getCorrect()[operation]++;
			}
			cur.getPossible()[operation]++;
			cur.setHasOperated(true);
		}
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		painter.drawRectangle(painter.getBounds(), "16-Bit ALU Checker");
		ALUCheckerData cur = ALUCheckerData.get(painter);

		for (int i = 0; i < cur.getCorrect().length; i++) {
			if ("".equals(cur.getExpectedString())) {
				// Rows step 15 pixels from y offset 30, one per operation; until a check has
				// stored text, each row shows Untested.
				painter.getGraphics().drawString(TestCase.values()[i].getLabel() + ":", painter.getLocation().getX() + 10, painter.getLocation().getY() + 15 * (i + 2));
				painter.getGraphics().drawString("Untested", painter.getLocation().getX() + 80, painter.getLocation().getY() + 15 * (i + 2));
			} else {
				painter.getGraphics().drawString(TestCase.values()[i].getLabel() + ":", painter.getLocation().getX() + 10, painter.getLocation().getY() + 15 * (i + 2));
				painter.getGraphics().drawString(cur.getCorrect()[i] + "/" + cur.getPossible()[i], painter.getLocation().getX() + 80, painter.getLocation().getY() + 15 * (i + 2));
			}
		}
		if ("".equals(cur.getExpectedString())) {
			painter.getGraphics().drawString("Untested", painter.getLocation().getX() + 10, painter.getLocation().getY() + 155);
		} else {
			painter.getGraphics().drawString(cur.getExpectedString(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 155);
			painter.getGraphics().drawString(cur.getResultString(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 170);
		}

		painter.drawPorts();
	}

	public String getHelpPage() {
		return "Why on earth are you trying to read the help page for this?";
	}
}
