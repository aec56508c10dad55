/*
 * Each test loads checkers.circ from the test classpath into a new Logisim project and simulates
 * it. The helpers drive it by setting a one-bit pin and by ticking and propagating the simulator.
 * Results are read back from the data that named components keep in the circuit state. Because
 * open runs before every test and replaces the state, no counts carry over between tests.
 */
package com.cs2110.hw03checkers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.BitWidth;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.file.Loader;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.proj.Project;
import com.cburch.logisim.std.wiring.Pin;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Before;
import org.junit.Test;

/**
 * Runs the checkers of checkers.circ in Logisim's own simulator, each against Logisim's Adder.
 */
public class CheckersTest {

    /**
     * This is the simulation state of the project's current circuit, and every helper reads and
     * drives the circuit through it.
     */
    private CircuitState state;

    @Before
    public void open() throws Exception {
        // Going from a URI to a File means checkers.circ must be a plain file at the resource
        // root, not inside a jar.
        File file = new File(getClass().getResource("/checkers.circ").toURI());
        state = new Project(new Loader(null).openLogisimFile(file)).getCircuitState();
    }

    private Component find(String name) {
        // Only non-wire components are searched, and they are matched by factory name rather than
        // by label, so the first match in iteration order wins.
        for (Component component : state.getCircuit().getNonWires()) {
            if (component.getFactory().getName().equals(name)) return component;
        }
        // An AssertionError turns a missing component into a test failure rather than a later null
        // dereference.
        throw new AssertionError("no " + name + " in the circuit");
    }

    private void setReset(int value) {
        // The first Pin component found is taken to be the reset input.
        InstanceState pin = state.getInstanceState(find("Pin"));
        Pin.FACTORY.setValue(pin, Value.createKnown(BitWidth.ONE, value));
        // The pin is marked invalidated so that the propagate that follows settles the whole
        // circuit with the new value before returning.
        pin.fireInvalidated();
        state.getPropagator().propagate();
    }

    // Resets the checkers, then pulses "run next test" once a test
    private void runTests(int tests) {
        setReset(1);
        setReset(0);
        // Each test takes two ticks, so 10 tests make 20 ticks, and the circuit settles after each
        // one.
        for (int i = 0; i < 2 * tests; i++) {
            state.getPropagator().tick();
            state.getPropagator().propagate();
        }
    }

    private AdderCheckerData adderData(String name) {
        // The cast throws if the named component keeps a different kind of data.
        return (AdderCheckerData) state.getData(find(name));
    }

    private ALUCheckerData aluData(String name) {
        return (ALUCheckerData) state.getData(find(name));
    }

    @Test
    public void singleBitAdderCheckerCountsAllEightAndStops() {
        // Ten tests are run, but the counter is expected to stop at eight.
        runTests(10);
        assertEquals(8, adderData("1-Bit Adder Checker").getCorrect());
        assertEquals(8, adderData("1-Bit Adder Checker").getCurTest());
    }

    @Test
    public void fourBitAdderCheckerCountsAll() {
        runTests(512);
        assertEquals(512, adderData("4-Bit Adder Checker").getCorrect());
    }

    @Test
    public void sixteenBitAdderCheckerCountsEveryTestRun() {
        runTests(20);
        AdderCheckerData data = adderData("16-Bit Adder Checker");
        assertEquals(20, data.getPossible());
        assertEquals(20, data.getCorrect());
    }

    @Test
    public void fourBitALUCheckerCountsAnAdderPerOperation() {
        runTests(2048);
        int[] correct = aluData("4-Bit ALU Checker").getCorrect();
        // The counts are kept per operation index, and here 2048 tests are expected to give 256,
        // 32 and 0 for indices 0, 1 and 7.
        assertEquals(256, correct[0]);
        assertEquals(32, correct[1]);
        assertEquals(0, correct[7]);
    }

    @Test
    public void sixteenBitALUCheckerCountsAnAdderPerOperation() {
        runTests(40);
        ALUCheckerData data = aluData("16-Bit ALU Checker");
        assertEquals(5, data.getPossible()[0]);
        assertEquals(5, data.getCorrect()[0]);
        assertTrue(data.getCorrect()[1] < data.getPossible()[1]);
    }

    @Test
    public void resetClearsWhatWasCounted() {
        runTests(5);
        // Reset is left high, so the counters are read while it is still asserted.
        setReset(1);
        AdderCheckerData adder = adderData("4-Bit Adder Checker");
        assertEquals(0, adder.getCorrect());
        assertEquals("", adder.getExpectedString());
        ALUCheckerData alu = aluData("4-Bit ALU Checker");
        assertArrayEquals(new int[8], alu.getCorrect());
        assertEquals("", alu.getExpectedString());
    }

    @Test
    public void weirdTestPrintsTheRegisters() {
        runTests(1);
        // System.out is swapped for a buffer and restored in the finally block, so the capture
        // can't leak into other tests.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            // Propagated as when it is placed in the circuit
            state.markComponentAsDirty(find("Weird Test"));
            state.getPropagator().propagate();
        } finally {
            System.setOut(out);
        }
        assertEquals("42", printed.toString().trim());
        // Then it sets each register's output to 8, which the flip-flop latches from a comparator
        assertEquals(Value.TRUE, state.getValue(find("D Flip-Flop").getEnd(2).getLocation()));
    }
}
