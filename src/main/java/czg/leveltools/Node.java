/*
 * A generic tree node that owns an ordered list of children and offers index lookup, a recursive
 * node count and an indented dump of class names.
 */
package czg.leveltools;

import java.io.PrintStream;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class Node<N extends Node> implements Iterable<N> {
	private Vector<N> children = new Vector<N>();

	public void addChild(N c) {
		children.add(c);
	}

	public void addChildren(Collection<? extends N> c) {
		children.addAll(c);
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	public int getNumChildren() {
		return children.size();
	}

	public N getChild(int i) {
		// Out-of-range indices give null instead of throwing, so getFirstChild and getLastChild
		// return null on a node without children.
		if (i < 0 || i >= children.size())
			return null;
		else
			return children.get(i);
	}

	public N getFirstChild() {
		return getChild(0);
	}

	public N getLastChild() {
		return getChild(children.size() - 1);
	}

	public Iterator<N> iterator() {
		return children.iterator();
	}

	/** Return tot number of nodes in this tree. */
	public int countAllNodes() {
		// The count includes this node itself; a root with two leaf children gives 3.
		int res = 1;
		for (Node n : this) {
			res += n.countAllNodes();
		}
		return res;
	}

	public void dumpNodes(PrintStream os) {
		dumpNodes(os, 0);
	}

	private void dumpNodes(PrintStream os, int indent) {
		char[] spaces = new char[indent];
		Arrays.fill(spaces, ' ');
		String in = new String(spaces);

		os.println(in + getClass());

		// Each level down adds one space of indent.
		indent++;
		for (Node n : this) {
			n.dumpNodes(os, indent);
		}
	}
}
