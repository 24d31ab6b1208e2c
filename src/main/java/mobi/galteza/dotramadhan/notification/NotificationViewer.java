/*
 * Opening this activity removes the notification posted under the shared identifier.
 */
package mobi.galteza.dotramadhan.notification;

import android.app.Activity;
import android.app.NotificationManager;
import android.os.Bundle;

public class NotificationViewer extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		NotificationManager nm = (NotificationManager)this.getSystemService(NOTIFICATION_SERVICE);
        // Cancels only that one identifier; the activity sets no layout.
        nm.cancel(Constants.NOTIFICATION_ID);
	}
}
