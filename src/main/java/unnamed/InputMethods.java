package unnamed;

import android.inputmethodservice.InputMethodService;

public final class InputMethods {
    private InputMethods() {
    }

    // API 28: switches to the next enabled input method; false when there is none to switch to.
    public static boolean switchToNextInputMethod(InputMethodService service) {
        return service.switchToNextInputMethod(false);
    }
}
