package unnamed;

/** Takes the value or exception a task ended with. */
public interface TaskSink {
    void deliver(Object value);
}
