package toasts;

/**
 * The name some screens give the toast helper; see toast.ToastUtils.
 */
public final class ToastUtils extends toast.ToastUtils {
    private ToastUtils() {
    }
}
