/*
 * Exposes a Logisim library named Test whose only tool places WeirdTest components.
 */
package test;

import com.cburch.logisim.tools.AddTool;
import com.cburch.logisim.tools.Library;
import com.cburch.logisim.tools.Tool;

import java.util.Arrays;
import java.util.List;

public class Checkers extends Library {

	/**
	 * The list is built once per library instance and returned as is by getTools.
	 */
	private List<AddTool> tools =
			Arrays.asList(
					new AddTool(new WeirdTest()));

	@Override
	public String getDisplayName() {
		return "Test";
	}

	@Override
	public List<? extends Tool> getTools() {
		return tools;
	}

	public static void main(String[] args) {
	}
}
