// Stand-in for the runtime class anywheresoftware.b4a.AbsObjectWrapper: holds the wrapped object.
package anywheresoftware.b4a;

public class AbsObjectWrapper<T> {
	private T object;

	public T getObject() {
		return object;
	}

	public void setObject(T object) {
		this.object = object;
	}

	public boolean IsInitialized() {
		return object != null;
	}

	@SuppressWarnings("unchecked")
	public static <W> W ConvertToWrapper(W wrapper, Object value) {
		((AbsObjectWrapper<Object>) wrapper).setObject(value);
		return wrapper;
	}
}
