package app.tools.core.base;

/** Receives one request's result; a failure reaches onError, which hands it to onFailure. */
public abstract class ResultObserver<T> {
    public abstract void onSuccess(T t);

    public void onError(Throwable e) {
        onFailure(e);
    }

    public void onFailure(Throwable e) {
    }
}
