package unnamed;

import java.util.List;

/** The outputs of one processBytes call, in the order they were made. */
public final class BytesOutput implements TransformOutput {
    public final List outputs;

    public BytesOutput(List outputs) {
        this.outputs = outputs;
    }
}
