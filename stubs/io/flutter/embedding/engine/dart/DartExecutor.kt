/*
 * Stand-in for the Flutter embedding's DartExecutor: it holds the messenger that stands for Dart.
 */
package io.flutter.embedding.engine.dart

import io.flutter.plugin.common.BinaryMessenger

class DartExecutor {
    val binaryMessenger = BinaryMessenger()
}
