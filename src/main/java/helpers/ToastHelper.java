package helpers;

/**
 * The name some screens give the toast helper; see toast.ToastUtils.
 */
public final class ToastHelper extends toast.ToastUtils {
    private ToastHelper() {
    }
}
