/*
 * Adapts an RxJava Observer to a ResultObserver. Each emitted item goes to onSuccess and an error
 * goes to onError, while subscription and completion are ignored.
 */
package app.tools.core.base;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/** Feeds an Rx stream into a ResultObserver. */
public class ObserverAdapter<T> implements Observer<T> {
    private final ResultObserver<T> observer;

    public ObserverAdapter(ResultObserver<T> observer) {
        this.observer = observer;
    }

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        // Called once per item, so a stream of several items calls onSuccess several times.
        observer.onSuccess(t);
    }

    @Override
    public void onError(Throwable e) {
        observer.onError(e);
    }

    @Override
    public void onComplete() {
    }
}
