/*
 * Coroutine body that deletes the stored file of one session through the uploader's storage, keyed
 * by the session id given at construction. Each invoke or create call builds a fresh instance with
 * the same uploader and id, and invokeSuspend finishes its work in one step without suspending.
 */
package norlavo;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class ClearSessionCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
   public final NorlaVoUploader manager;
   public final String sessionId;

   public ClearSessionCoroutine(NorlaVoUploader manager, String sessionId, Continuation completion) {
      super(2, completion);
      this.manager = manager;
      this.sessionId = sessionId;
   }

   @Override
   public final Continuation create(Object value, Continuation completion) {
      return new ClearSessionCoroutine(this.manager, this.sessionId, completion);
   }

   @Override
   public final Object invoke(CoroutineScope scope, Continuation<? super Unit> completion) {
      return new ClearSessionCoroutine(this.manager, this.sessionId, completion).invokeSuspend(Unit.INSTANCE);
   }

   @Override
   public final Object invokeSuspend(Object result) {
      kotlin.coroutines.intrinsics.IntrinsicsKt.getCOROUTINE_SUSPENDED();
      // A failure carried by the resumed result is rethrown here, so no file is deleted once an
      // error has been passed in.
      ResultKt.throwOnFailure(result);
      this.manager.getStorage().deleteFile(this.sessionId);
      return Unit.INSTANCE;
   }
}
