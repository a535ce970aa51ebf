package rxjava.hooks;

import errors.ErrorUtils;

import functions.ThrowingFunction;

import io.reactivex.rxjava3.core.Scheduler;

import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class SchedulerHooks {

    public static volatile ThrowingFunction<Callable<Scheduler>, Scheduler> schedulerCallableHook;

    public static volatile ThrowingFunction<Scheduler, Scheduler> schedulerHook;

    public static <T,R> R applyOrThrow(ThrowingFunction<T, R> f, T t) {
        try {
            return f.apply(t);
        } catch (Throwable ex) {
            throw ErrorUtils.wrapOrThrow(ex);
        }
    }

    public static Scheduler createScheduler(Callable<Scheduler> schedulerCallable) {
        if (schedulerCallable == null) throw new NullPointerException("scheduler == null");

        ThrowingFunction<Callable<Scheduler>, Scheduler> hook = schedulerCallableHook;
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
            throw ErrorUtils.wrapOrThrow(ex);
        }
    }

    public static Scheduler applyCallableHook(ThrowingFunction<Callable<Scheduler>, Scheduler> handler, Callable<Scheduler> schedulerCallable) {
        Scheduler scheduler = applyOrThrow(handler, schedulerCallable);

        if (null == scheduler) {
            throw new NullPointerException("Scheduler Callable returned null");
        }

        return scheduler;
    }

    public static Scheduler decorateScheduler(Scheduler scheduler) {
        if (scheduler == null) throw new NullPointerException("scheduler == null");

        ThrowingFunction<Scheduler, Scheduler> f = schedulerHook;
        if (f == null) return scheduler;
        return applyOrThrow(f, scheduler);
    }
}
