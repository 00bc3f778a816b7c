/*
 * Builds a ConfigNode tree from XML made of nested node elements. A stack tracks the current
 * parent. Each node start tag pushes either a named child or the current node again for a
 * conditional entry, and each node end tag pops one entry. Named nodes merge into existing
 * children, while conditional nodes add a condition-to-value entry on the current node.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

final class XmlNodeHandler extends XmlBaseHandler {
    private final ArrayList<ConfigNode> nodeStack = new ArrayList<ConfigNode>();

    private XmlNodeHandler() {}

    XmlNodeHandler(byte unused) {
	this();
    }

    /**
     * Seeds the stack with the node to fill and then parses; new nodes merge into any children
     * that node already has.
     */
    public final void reset(ConfigNode node, BookFile path) {
	this.nodeStack.clear();
	this.nodeStack.add(node);
	this.parse(path);
    }
	
    @Override
    public final boolean startElement(String name, XmlAttributes attrs) {
	final ArrayList<ConfigNode> stack = this.nodeStack;
	
	if (!stack.isEmpty() && "node".equals(name)) {
	    String nodeName = attrs.getAttribute("name");
	    String condition = attrs.getAttribute("condition");
	    String value = attrs.getAttribute("value");
		
	    ConfigNode top = stack.get(stack.size() - 1);
	    if (nodeName != null) {
		HashMap<String, ConfigNode> children = top.children;
		ConfigNode child;
		if (children == null) {
		    top.children = children = new HashMap<String, ConfigNode>();
		    child = null;
		} else child = children.get(nodeName);
		if (child == null) {
		    child = new ConfigNode(nodeName, value, (byte) 0);
		    children.put(nodeName, child);
		} else if (value != null) {
		    child.setValue(value);
		    child.conditions = null;
		}
		stack.add(child);
	    } else if (condition != null && value != null) {
		Condition2 cond = ConfigNode.parseCondition(condition);
		// A condition that does not parse is ignored; the entries keep document order in the
		// LinkedHashMap.
		if (cond != null) {
		    if (top.conditions == null) top.conditions = new LinkedHashMap<Condition2, String>();
		    top.conditions.put(cond, value);
		}
		// Pushing the same node again lets the conditional element's end tag pop without losing
		// the parent.
		stack.add(top);
	    }
	}
	
	return false;
    }

    @Override
    public final boolean endElement(String name) {
	if (!this.nodeStack.isEmpty() && "node".equals(name)) this.nodeStack.remove(this.nodeStack.size() - 1);
	return false;
    }

    @Override
    public final boolean shouldProcessChildren() {
	return true;
    }
}
