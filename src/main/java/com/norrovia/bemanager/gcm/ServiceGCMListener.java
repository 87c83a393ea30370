/*
 * Turns incoming GCM messages into system notifications. Only messages with a "message" field are
 * handled; that field is parsed as JSON into a NotificationPush. Its type decides what a tap
 * opens: team details, a team's comment view, the cover screen, or the store page for an update.
 * Every notification is posted under id 1, so a new one replaces any still showing. Any exception
 * during parsing or building is printed, and the message is dropped without a notification.
 */
package com.norrovia.bemanager.gcm;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;
import com.google.gson.Gson;
import com.norrovia.bemanager.Cover;
import com.norrovia.bemanager.R;
import com.norrovia.bemanager.activities.ForceUpdateActivity;
import com.norrovia.bemanager.activities.TeamDetailActivity;
import com.norrovia.bemanager.models.NotificationPush;

import java.util.List;

public class ServiceGCMListener extends GcmListenerService {

    @Override
    public void onMessageReceived(String from, Bundle data) {

        super.onMessageReceived(from, data);

        // Solo se procesan los mensajes que traen el campo "message"
        if (data != null && data.containsKey("message")) {
            String message = data.getString("message");

            try {
                showNotification(message);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    public void showNotification (String message){
        // Deserializar json
        Gson gson = new Gson();
        NotificationPush notificationPush = gson.fromJson(message, NotificationPush.class);
        // A push with no type produces nothing. A type none of the branches below take, including
        // "team" without team data, still posts a title and text but with no tap action.
        if (notificationPush.getType() != null){
            // Mostrar notificacion
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(this);
            mBuilder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher));
            mBuilder.setContentTitle(getString(R.string.app_name));
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            mBuilder.setAutoCancel(true);

            if (notificationPush.getMessage() != null && notificationPush.getMessage().trim().length() != 0) {
                mBuilder.setContentText(notificationPush.getMessage());
                // Estilo para mensajes largos
                NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
                style.bigText(notificationPush.getMessage());
                mBuilder.setStyle(style);
            }

            if (notificationPush.getType().equalsIgnoreCase("team") && notificationPush.getTeam() != null) {
                NotificationPush.TeamPush teamPush = notificationPush.getTeam();
                Intent intent;
                // If the app is not running, the tap goes through Cover with only the team id. If
                // it is running, TeamDetailActivity opens directly with the id and name. NEW_TASK
                // is needed to start an activity from a service.
                if (!isAppRunning()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.norrovia.bemanager.extras.teamId", teamPush.id);
                    intent = new Intent(getApplicationContext(), Cover.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.norrovia.bemanager.extras.teamId", teamPush.id);
                    bundle.putString("com.norrovia.bemanager.extras.team_name", teamPush.name);
                    bundle.putString("com.norrovia.bemanager.extras.competition", teamPush.name);
                    intent = new Intent(getApplicationContext(), TeamDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                }
                // Every branch uses request code 0, and FLAG_UPDATE_CURRENT replaces the extras of
                // a matching existing PendingIntent. So if an earlier team notification is still
                // pending, its tap leads to the newest team.
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pi);
                // The sub text joins the team and league names, e.g. "Lions - Summer Cup".
                mBuilder.setSubText(teamPush.name + " - " + teamPush.league_name);

            } else if(notificationPush.getType().equalsIgnoreCase("information")) {
                Intent intent = new Intent(getApplicationContext(), Cover.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pi);

                // Contenido
                mBuilder.setSubText(getBaseContext().getString(R.string.touch_to_open));

            } else if (notificationPush.getType().equalsIgnoreCase("force_update")) {
                // When the app is in the foreground, the update screen opens right away and no
                // notification is posted.
                if (isAppRunning()) {
                    openForceUpdate();
                    return;
                }

                final String appPackageName = getPackageName();
                // Otherwise, tapping the notification opens this package's Play Store listing in
                // whichever app handles the link.
                Uri uri  =  Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName);
                Intent intent =  new Intent(Intent.ACTION_VIEW, uri);

                PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pi);

                mBuilder.setSubText(getBaseContext().getString(R.string.touch_to_update));

            }else if(notificationPush.getType().equalsIgnoreCase("comment")){
                // Routes the same way as the team case, with fragment value 4 added to both
                // intents.
                NotificationPush.TeamPush teamPush = notificationPush.getTeam();
                Intent intent;
                if (!isAppRunning()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.norrovia.bemanager.extras.teamId", teamPush.id);
                    bundle.putInt("com.norrovia.bemanager.extras.fragment", 4);
                    intent = new Intent(getApplicationContext(), Cover.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("com.norrovia.bemanager.extras.teamId", teamPush.id);
                    bundle.putString("com.norrovia.bemanager.extras.team_name", teamPush.name);
                    bundle.putString("com.norrovia.bemanager.extras.competition", teamPush.name);
                    bundle.putInt("com.norrovia.bemanager.extras.fragment", 4);
                    intent = new Intent(getApplicationContext(), TeamDetailActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.putExtras(bundle);
                }
                PendingIntent pi = PendingIntent.getActivity(this, 0, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
                mBuilder.setContentIntent(pi);
                mBuilder.setSubText(getBaseContext().getString(R.string.touch_to_open));

            }
            // Pasar el mensaje para que lo muestre el manager
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            mNotificationManager.notify(1, mBuilder.build());
        }
    }

    public void openForceUpdate() {
        // A service has no task of its own, so NEW_TASK is required to start the activity.
        Intent intent = new Intent(getApplicationContext(), ForceUpdateActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Matches any running task whose top activity's package name contains "bemanager", ignoring
     * case.
     */
    public boolean isAppRunning() {
        // Checks every task returned by getRunningTasks. An empty list gives false, and the loop
        // keeps going after a match without changing the result.
        boolean running = false;
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(Integer.MAX_VALUE);
        for(int i = 0; i < list.size(); i++) {
            if (list.get(i).topActivity.getPackageName().toLowerCase().contains("bemanager")) running = true;
        }
        return running;
    }
}
