/*
 * Stand-in for the Flutter embedding's FlutterEngine: no Dart VM, only the executor whose
 * messenger the channels register on.
 */
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
}
