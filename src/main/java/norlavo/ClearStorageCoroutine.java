/*
 * Coroutine body that empties the whole storage of the session replay owner in a single step that
 * never suspends. Each invoke or create call builds a fresh instance bound to the same owner, and
 * the result passed to invokeSuspend is checked for failure before anything is cleared.
 */
package norlavo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearStorageCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final com.amplitude.android.sessionreplay.SessionReplay owner;

   public ClearStorageCoroutine(com.amplitude.android.sessionreplay.SessionReplay owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClearStorageCoroutine(this.owner, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return new ClearStorageCoroutine(this.owner, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      // Clears all stored data, not just the file of one session.
      this.owner.getStorage().clear();
      return Unit.INSTANCE;
   }
}
