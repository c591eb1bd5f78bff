// Stand-in for the runtime class anywheresoftware.b4a.objects.collections.List: wraps an ArrayList.
package anywheresoftware.b4a.objects.collections;

import anywheresoftware.b4a.AbsObjectWrapper;

import java.util.ArrayList;
import java.util.Comparator;

public class List extends AbsObjectWrapper<java.util.List<Object>> {
	public void Initialize() {
		setObject(new ArrayList<Object>());
	}

	public void Add(Object item) {
		getObject().add(item);
	}

	public void AddAll(List list) {
		getObject().addAll(list.getObject());
	}

	public void Clear() {
		getObject().clear();
	}

	/** Throws IndexOutOfBoundsException outside 0..size-1. */
	public Object Get(int index) {
		return getObject().get(index);
	}

	public int getSize() {
		return getObject().size();
	}

	public int IndexOf(Object item) {
		return getObject().indexOf(item);
	}

	/** Natural order of the items (they are Comparable, e.g. Strings). */
	@SuppressWarnings({"rawtypes", "unchecked"})
	public void Sort(boolean ascending) {
		getObject().sort((Comparator) (ascending ? Comparator.naturalOrder() : Comparator.reverseOrder()));
	}
}
