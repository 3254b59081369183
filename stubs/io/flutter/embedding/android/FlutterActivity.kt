/*
 * Stand-in for the Flutter embedding's FlutterActivity (not served by any registry here): it runs
 * no Dart, only creates a FlutterEngine in onCreate and hands it to configureFlutterEngine.
 */
package io.flutter.embedding.android

import android.app.Activity
import android.os.Bundle
import io.flutter.embedding.engine.FlutterEngine

open class FlutterActivity : Activity() {

    var flutterEngine: FlutterEngine? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val engine = FlutterEngine(this)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
