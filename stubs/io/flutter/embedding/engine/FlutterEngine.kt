// Stand-in for the Flutter engine: no Dart VM, only the messenger that joins channels to the
// Dart side (see BinaryMessenger).
package io.flutter.embedding.engine

import io.flutter.plugin.common.BinaryMessenger

class FlutterEngine {
    val dartExecutor = DartExecutor()

    class DartExecutor {
        val binaryMessenger = BinaryMessenger()
    }
}
