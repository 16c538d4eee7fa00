/*
 * Continuation for VideoFileHelper.resolveFilePath: when resumed it saves the result, marks label
 * and re-enters resolveFilePath with itself as the continuation.
 */
package app.media;

import app.melrarel.util.VideoFileHelper;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.internal.Ref;

public final class SuspendWrapper extends ContinuationImpl {
  /**
   * Its sign bit is set on each resume; no other bits are changed here.
   */
  public int label;
  public Object result;

  public final VideoFileHelper owner;
  public Ref.ObjectRef continuation;

  @Override
  public final Object invokeSuspend(Object result) {
    this.result = result;
    // Flag the call as a resumption of the suspended function
    this.label |= -2147483648;
    return this.owner.resolveFilePath(null, null, this);
  }

  public SuspendWrapper(VideoFileHelper owner, Continuation completion) {
    super(completion);
    this.owner = owner;
  }
}
