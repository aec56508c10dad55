/*
 * Issues random 16-bit operands and a carry-in to an adder circuit, then checks the combined sum
 * and carry-out against Java addition and paints the running score. Reset is handled first. The
 * run-next-test input then checks the pending test while high. When it goes low, a new test is
 * issued, but only after a check. All state is kept in the per-instance AdderCheckerData.
 */
package com.cs2110.hw03checkers;

import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.instance.Port;

class SixteenBitAdderChecker extends InstanceFactory {
	private static final int WIDTH = 220;

	SixteenBitAdderChecker() {
		super("16-Bit Adder Checker");
		setOffsetBounds(Bounds.create(0, 0, WIDTH, 80));

		Port[] ports = {
				new Port(0, 10, Port.OUTPUT, 16),
				new Port(0, 20, Port.OUTPUT, 16),
				new Port(0, 30, Port.OUTPUT, 1),
				new Port(100, 80, Port.INPUT, 1),
				new Port(120, 80, Port.INPUT, 1),
				new Port(220, 30, Port.INPUT, 16),
				new Port(220, 10, Port.INPUT, 1)
		};

		String[] labels = {"a", "b", "carry in", "run next test", "reset", "sum", "carry out"};
		for (int i = 0; i < ports.length; i++) {
			int finalI = i;
			ports[i].setToolTip(() -> labels[finalI]);
		}

		setPorts(ports);
	}

	@Override
	public void propagate(InstanceState state) {
		AdderCheckerData cur = AdderCheckerData.get(state);

		int reset = state.getPort(4).toIntValue();
		if (reset == 1) {
			cur.reset();
			return;
		}

		int shouldRunTest = state.getPort(3).toIntValue();
		if (shouldRunTest == 0) {
			// New operands appear only after the pending test was checked, so a low input alone
			// does not reroll them.
			if (cur.hasOperated()) {
				BitWidth sixteen = BitWidth.create(16);
				int a = (int) (Math.random() * (1 << 16)) & 0xFFFF;
				int b = (int) (Math.random() * (1 << 16)) & 0xFFFF;
				// Math.random is below 1, so this yields 0 or 1.
				int carryIn = (int) (Math.random() * 2);
				state.setPort(0, Value.createKnown(sixteen, a), 1);
				state.setPort(1, Value.createKnown(sixteen, b), 1);
				state.setPort(2, Value.createKnown(BitWidth.ONE, carryIn), 1);
				cur.setA(a);
				cur.setB(b);
				cur.setCarryIn(carryIn);
			}
			cur.setHasOperated(false);
		} else {
			int sum = state.getPort(5).toIntValue();
			int carryOut = state.getPort(6).toIntValue();
			// Carry-out is placed at bit 16 so one 17-bit number can be compared with the full
			// sum; a=65535, b=1, carry-in 0 expects 65536, which a correct adder gives as sum 0
			// with carry-out 1.
			int curValue = sum | (carryOut << 16);
			int a = cur.getA();
			int b = cur.getB();
			int carryIn = cur.getCarryIn();
			// At most 65535 + 65535 + 1 = 131071, which fits in 17 bits, so no masking is needed.
			int expected = a + b + carryIn;
			String expectedString = String.format("Checked: %d + %d + %d == %d", a, b, carryIn, expected);
			String resultString = String.format("Result: %d + %d + %d == %d", a, b, carryIn, curValue);
			cur.setExpectedString(expectedString);
			cur.setResultString(resultString);
			if (curValue == expected) {
				cur.setCorrect(cur.getCorrect() + 1);
			}
			cur.setPossible(cur.getPossible() + 1);
			cur.setHasOperated(true);
		}
	}

	@Override
	public void paintInstance(InstancePainter painter) {
		painter.drawRectangle(painter.getBounds(), "16-Bit Adder Checker");
		AdderCheckerData cur = AdderCheckerData.get(painter);

		// A zero possible count means no check has been counted, so only Untested is drawn.
		if (cur.getPossible() == 0) {
			painter.getGraphics().drawString("Untested", painter.getLocation().getX() + 10, painter.getLocation().getY() + 30);
		} else {
			painter.getGraphics().drawString("Correct: " + cur.getCorrect() + "/" + cur.getPossible(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 30);
			painter.getGraphics().drawString(cur.getExpectedString(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 45);
			painter.getGraphics().drawString(cur.getResultString(), painter.getLocation().getX() + 10, painter.getLocation().getY() + 60);
		}

		painter.drawPorts();
	}

	public String getHelpPage() {
		return "Help!!!! Why are you reading this???!?!??!?";
	}
}
