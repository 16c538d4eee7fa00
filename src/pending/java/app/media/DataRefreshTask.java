package app.media;

import app.tasks.BaseFragment;

/**
 * Coroutine body that calls onSelectionCleared on the manager once per run and always yields unit.
 */
public final class DataRefreshTask extends g8.f_2 implements k8.p_2 {
   public final BaseFragment manager;

   public DataRefreshTask(BaseFragment manager, e8.e_2 completion) {
      super(completion);
      this.manager = manager;
   }

   @Override
   public final e8.e_2 b(Object value, e8.e_2 completion) {
      return new DataRefreshTask(this.manager, completion);
   }

   @Override
   public final Object e(Object scope, Object completion) {
      DataRefreshTask task = (DataRefreshTask)this.b((t8.s_2)scope, (e8.e_2)completion);
      b8.g_2 unit = b8.g_2.a;
      task.h(unit);
      return unit;
   }

   @Override
   public final Object h(Object result) {
      l4.a_2.z(result);
      this.manager.onSelectionCleared();
      return b8.g_2.a;
   }
}
