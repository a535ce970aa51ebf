package norlavo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

/**
 * Coroutine body that empties the owner's storage.
 */
public final class ClearStorageCoroutine extends ug.m_2 implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final com.amplitude.android.norlavo.a_2 owner;

   public ClearStorageCoroutine(com.amplitude.android.norlavo.a_2 owner, Continuation completion) {
      super(2, completion);
      this.owner = owner;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      // Each launch gets a fresh instance carrying the same owner.
      return new ClearStorageCoroutine(this.owner, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return new ClearStorageCoroutine(this.owner, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      tg.c_2.f();
      // Rethrows a failed resumption result before the storage is cleared.
      ResultKt.throwOnFailure(result);
      this.owner.storage.clear();
      return Unit.INSTANCE;
   }
}
