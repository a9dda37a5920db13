/*
 * Robolectric test for the share dialog. It registers two text/plain ACTION_SEND handlers with the
 * shadow package manager and taps the share button. It then checks that the list is ordered by
 * package name and that tapping a row starts an explicit intent to that row's activity carrying
 * the share text.
 */
package tw.draridor.mouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ShareAppListDialogTest {
	/**
	 * Builds a fake handler with a fixed label and an activity named after the package, enough for
	 * the dialog to read a label, an icon and a component.
	 */
	private ResolveInfo app(String strPackage, String strLabel) {
		ResolveInfo info = new ResolveInfo();
		info.nonLocalizedLabel = strLabel;
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = strPackage;
		info.activityInfo.name = strPackage + ".ShareActivity";
		info.activityInfo.applicationInfo = new ApplicationInfo();
		info.activityInfo.applicationInfo.packageName = strPackage;
		return info;
	}

	@Test
	public void listsSharersByPackageAndStartsTheTappedOne() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		Intent query = new Intent(Intent.ACTION_SEND).setType("text/plain");
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, app("com.b.mail", "メール"));
		// Added after com.b.mail, so seeing it in row 0 shows the list is sorted by package, not
		// by insertion.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(query, app("com.a.chat", "チャット"));

		activity.findViewById(R.id.btnShare).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("シェア", shadowOf(dialog).getTitle());
		ListView list = dialog.getListView();
		assertEquals(2, list.getAdapter().getCount());
		// A null convertView makes the adapter inflate a new row to inspect.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("チャット", ((TextView) row.findViewById(R.id.title)).getText().toString());
		// The fake handlers set no icon, yet the row must still show a drawable.
		assertNotNull(((ImageView) row.findViewById(R.id.icon)).getDrawable());

		list.performItemClick(row, 0, 0);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("com.a.chat", intent.getComponent().getPackageName());
		assertEquals("com.a.chat.ShareActivity", intent.getComponent().getClassName());
		assertEquals(activity.getString(R.string.share_text), intent.getStringExtra(Intent.EXTRA_TEXT));
		// The share text is put in EXTRA_TEXT, and the only flag set is FLAG_ACTIVITY_NEW_TASK.
		assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, intent.getFlags());
	}
}
