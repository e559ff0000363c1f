// Stand-in for io.flutter.plugins.firebase.crashlytics.FlutterError (the exception the Crashlytics
// plugin records for an error sent from Dart): only the members this project calls.
package io.flutter.plugins.firebase.crashlytics;

public class FlutterError extends Exception {
    public FlutterError(String message) {
        super(message);
    }
}
