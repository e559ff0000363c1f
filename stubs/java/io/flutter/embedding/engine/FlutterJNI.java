// Stand-in for Flutter's io.flutter.embedding.engine.FlutterJNI (the engine's native interface):
// only the members this project calls. No engine runs here, so no surface control is in use.
package io.flutter.embedding.engine;

public class FlutterJNI {
    public boolean IsSurfaceControlEnabled() {
        return false;
    }
}
