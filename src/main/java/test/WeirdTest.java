/*
 * On each propagate, finds every Register in the project's current circuit state by reading its
 * private component map. It prints each register's port 0 value and drives that port to 8 at the
 * port's own width.
 */
package test;

import com.cburch.logisim.circuit.CircuitState;
import com.cburch.logisim.comp.Component;
import com.cburch.logisim.data.Bounds;
import com.cburch.logisim.data.Value;
import com.cburch.logisim.instance.InstanceFactory;
import com.cburch.logisim.instance.InstancePainter;
import com.cburch.logisim.instance.InstanceState;
import com.cburch.logisim.std.memory.Register;

import java.lang.reflect.Field;
import java.util.Map;

public class WeirdTest extends InstanceFactory {

    private static final int WIDTH = 240;

    WeirdTest() {
        super("Weird Test");
        setOffsetBounds(Bounds.create(0, 0, WIDTH, 190));
    }

    private void reset() {

    }

    @Override
    public void propagate(InstanceState state) {
        try {
            // Uses the project's current circuit state, which need not be the one holding this
            // component.
            CircuitState circuitState = state.getProject().getCircuitState();
            // The component data map is private, so it is read through reflection.
            Field componentDataField = CircuitState.class.getDeclaredField("componentData");
            componentDataField.setAccessible(true);
            Map<Component, Object> componentData = (Map<Component, Object>) componentDataField.get(circuitState);
            componentData.keySet().forEach(component -> {
                if (component.getFactory() instanceof Register) {
                    System.out.println(circuitState.getInstanceState(component).getPort(0).toIntValue());
                    // The new value takes effect one propagation step later and is sized from the
                    // register's end 0 so the widths match.
                    circuitState.getInstanceState(component).setPort(0, Value.createKnown(component.getEnd(0).getWidth(), 8), 1);

                }
            });
        } catch (IllegalAccessException | NoSuchFieldException e) {
            // If the field is absent or inaccessible, only a stack trace is printed and no
            // register is touched.
            e.printStackTrace();
        }
    }

    @Override
    public void paintInstance(InstancePainter painter) {
        painter.drawRectangle(painter.getBounds(), "Weird Test");

        painter.drawPorts();
    }

    public String getHelpPage() {
        return "Why on earth are you trying to read the help page for this?";
    }
}
