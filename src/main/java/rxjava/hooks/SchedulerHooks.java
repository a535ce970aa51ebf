/*
 * Routes RxJava scheduler creation and decoration through two optional, globally settable hooks.
 * createScheduler calls the supplied Callable directly when no callable hook is set, and otherwise
 * hands the Callable to that hook. In both paths a null scheduler becomes a NullPointerException.
 * decorateScheduler passes a scheduler through the scheduler hook, or returns it unchanged when
 * none is set. Exceptions from hooks or Callables are rethrown unchecked through
 * ExceptionHelper.wrapOrThrow.
 */
package rxjava.hooks;

import io.reactivex.rxjava3.internal.util.ExceptionHelper;

import io.reactivex.rxjava3.functions.Function;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SchedulerHooks {

    public static volatile Function<Callable<Scheduler>, Scheduler> schedulerCallableHook;

    public static volatile Function<Scheduler, Scheduler> schedulerHook;

    public static <T,R> R applyOrThrow(Function<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> schedulerCallable) {
        if (schedulerCallable == null) throw new NullPointerException("scheduler == null");

        // The volatile hook is read once into a local, so a concurrent reset to null between the
        // check and the call cannot make the call fail.
        Function<Callable<Scheduler>, Scheduler> hook = schedulerCallableHook;
        if (hook == null) return callSchedulerCallable(schedulerCallable);
        return applyCallableHook(hook, schedulerCallable);
    }

    public static Scheduler callSchedulerCallable(Callable<Scheduler> schedulerCallable) {
        try {
            Scheduler scheduler = schedulerCallable.call();

            if (null == scheduler) {
                throw new NullPointerException("Scheduler Callable returned null");
            }

            return scheduler;
        } catch (Throwable ex) {
            throw ExceptionHelper.wrapOrThrow(ex);
        }
    }

    public static Scheduler applyCallableHook(Function<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> schedulerCallable) {
        Scheduler scheduler = applyOrThrow(handler, schedulerCallable);

        if (null == scheduler) {
            throw new NullPointerException("Scheduler Callable returned null");
        }

        return scheduler;
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) throw new NullPointerException("scheduler == null");

        Function<Scheduler, Scheduler> f = schedulerHook;
        if (f == null) return scheduler;
        return applyOrThrow(f, scheduler);
    }
}
