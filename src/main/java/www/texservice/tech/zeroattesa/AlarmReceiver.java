/*
 * Turns each broadcast it receives into a visible reminder: the text from the intent's MESSAGE
 * extra is shown briefly as a toast and then posted as a persistent, high-priority notification
 * with the default alarm sound on the alarm_channel channel. Nothing is kept between broadcasts,
 * and the fixed notification ID makes each new reminder replace the one before.
 */
package www.texservice.tech.zeroattesa;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import java.util.Date;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        // getStringExtra returns null when the sender put no MESSAGE extra; the toast then reads
        // "Allarme: null" and the notification body is empty.
        String message = intent.getStringExtra("MESSAGE");

         Log.d("AlarmReceiver", "Allarme ricevuto alle: " + new Date());
        // Messaggio (opzionale, utile per debug)
        Toast.makeText(context, "Allarme: " + message, Toast.LENGTH_LONG).show();

        // Recupera il NotificationManager
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Crea il canale di notifica
        NotificationChannel channel = new NotificationChannel(
                "alarm_channel",
                "Allarmi",
                NotificationManager.IMPORTANCE_HIGH
        );
        // The channel must exist before notify on API 26 and later; creating one whose ID already
        // exists adds no duplicate and keeps its original importance.
        notificationManager.createNotificationChannel(channel);

        // Costruisci la notifica
        Notification notification = new NotificationCompat.Builder(context, "alarm_channel")
                .setSmallIcon(android.R.drawable.ic_lock_idle_alarm) // icona di sistema
                .setContentTitle("Promemoria ZeroAttesa")            // titolo
                .setContentText(message)                             // messaggio
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(false)                                // non si chiude da sola
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)) // suono alarm
                .setOngoing(true)                                    // permanente
                .build();

        // Mostra la notifica
        notificationManager.notify(1, notification); // 1 = ID univoco
    }
}
