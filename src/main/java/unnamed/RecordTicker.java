package unnamed;

import ng.boba.keyboard.BobaKeyboardService;

/**
 * Kind 2: the keyboard's recording clock. While the recorder runs it redraws the panel, whose mic
 * button shows the running time, and comes back a second later.
 */
public final class RecordTicker implements Runnable {
    public final int kind;
    public final Object target;

    public RecordTicker(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        BobaKeyboardService service = (BobaKeyboardService) target;
        if (service.recorder.recording) {
            service.refreshPanel();
            service.handler.postDelayed(this, 1000L);
        }
    }
}
