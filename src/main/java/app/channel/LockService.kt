/*
 * Runs as a foreground service marked by an ongoing lock notification. Each start command builds
 * that notification, on Android O and later under its own low-importance channel, then promotes
 * the service with startForeground and returns START_STICKY so the system recreates it after
 * killing it.
 */
package app.channel

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

// Foreground service that keeps the app running while the safety lock is on; startLock starts it
// and stopLock stops it.
class LockService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // This runs on every start; creating a channel whose id already exists adds no second
            // channel.
            getSystemService(NotificationManager::class.java)?.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "学习锁定", NotificationManager.IMPORTANCE_LOW),
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        val notification = builder
            .setSmallIcon(android.R.drawable.ic_lock_lock)
            .setContentTitle("学习锁定中")
            .setOngoing(true)
            .build()
        startForeground(NOTIFICATION_ID, notification)
        return START_STICKY
    }

    private companion object {
        const val CHANNEL_ID = "lock_service"
        const val NOTIFICATION_ID = 6401
    }
}
