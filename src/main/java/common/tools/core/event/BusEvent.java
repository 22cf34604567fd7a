package common.tools.core.event;

/** The one EventBus payload: a code and optional data. */
public class BusEvent<T> {
    public int code;
    public T data;

    public BusEvent(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
