/*
 * Cycles focus through a fixed list of components and wraps at both ends. Every method reads the
 * same Vector and ignores the focus-cycle-root argument.
 */
import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.Vector;

/**
 * Focus order of the login and change password dialogs:
 * Tab and Shift-Tab cycle through the given components.
 */
public class MyFocusTraversalPolicy extends FocusTraversalPolicy
{
	private Vector<Component> order;

	public MyFocusTraversalPolicy(Vector<Component> order)
	{
		this.order = order;
	}

	public Component getComponentAfter(Container focusCycleRoot, Component aComponent)
	{
		// Wraps after the last entry: with 6 components, index 5 gives (5+1)%6 = 0. A component
		// that is not in the list has index -1, so it gives the first. The list must not be empty.
		int idx = (order.indexOf(aComponent) + 1) % order.size();
		return order.get(idx);
	}

	public Component getComponentBefore(Container focusCycleRoot, Component aComponent)
	{
		// Index 0, or -1 for an unknown component, drops below zero and wraps to the last entry.
		int idx = order.indexOf(aComponent) - 1;
		if (idx < 0)
			idx = order.size() - 1;
		return order.get(idx);
	}

	public Component getDefaultComponent(Container focusCycleRoot)
	{
		return order.get(0);
	}

	public Component getLastComponent(Container focusCycleRoot)
	{
		return order.lastElement();
	}

	public Component getFirstComponent(Container focusCycleRoot)
	{
		return order.get(0);
	}
}
