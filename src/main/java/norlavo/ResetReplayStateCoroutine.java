/*
 * Coroutine body that clears the owner's stored data and then marks replay as not running, in one
 * step with no suspension. The running flag is changed while holding the replay state's monitor,
 * so code that locks the same object sees the clear and the flag change in order. Each invoke or
 * create call makes a new instance bound to the same owner.
 */
package norlavo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ResetReplayStateCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final com.amplitude.android.sessionreplay.SessionReplay owner;

   public ResetReplayStateCoroutine(com.amplitude.android.sessionreplay.SessionReplay owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ResetReplayStateCoroutine(this.owner, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return new ResetReplayStateCoroutine(this.owner, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      ResultKt.throwOnFailure(result);
      this.owner.getStorage().clear();
      ViewListeners state = this.owner.getReplayState();
      synchronized(state) {
         this.owner.getReplayState().setRunning(false);
         return Unit.INSTANCE;
      }
   }
}
