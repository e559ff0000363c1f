package unnamed;

/**
 * One frame of a Dart stack trace; line is the line number as text.
 */
public final class DartFrame {
    public final String className;
    public final String methodName;
    public final String fileName;
    public final String line;

    public DartFrame(String className, String methodName, String fileName, String line) {
        this.className = className;
        this.methodName = methodName;
        this.fileName = fileName;
        this.line = line;
    }
}
