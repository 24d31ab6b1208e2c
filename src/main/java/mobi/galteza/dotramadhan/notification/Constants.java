/*
 * Shares the notification identifier and a progress ceiling of one hundred.
 */
package mobi.galteza.dotramadhan.notification;

public interface Constants {	

	public static final int NOTIFICATION_ID = 10001;
	public static final int PROGRESS_MAX = 100;
}
