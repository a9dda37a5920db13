/*
 * Builds a share chooser listing the activities that can handle a given Intent, sorted by package
 * name, with each row showing an icon and a label. Picking a row copies the base intent, targets
 * the chosen component, and passes the copy to the Listener; the dialog never starts the activity
 * itself. The only entry point is the static create method.
 */
package tw.draridor.mouse;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShareAppListDialog {
	
	private ShareAppListDialog()
	{
	}
	
	/* インタフェース / Interface */
	public interface Listener {
		/**
		 * Receives the targeted copy of the intent; starting it is up to the implementer.
		 */
		public void onClick(final Intent intent);
	}
	
	/* メソッド */
    public static AlertDialog create(final Context ctx, final Intent intent, final Listener listener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle("シェア");
        builder.setAdapter(new AppListAdapter(ctx, intent), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                final AlertDialog d = (AlertDialog) dialog;
                // The adapter is fetched back from the dialog's list view because the listener has
                // no other reference to it.
                final AppListAdapter adapter = (AppListAdapter) d.getListView().getAdapter();
                final Intent intent = adapter.createIntentFromPosition(which);
                // With a null listener, a choice only closes the dialog.
                if ( listener != null )
                {
                	listener.onClick(intent);
                }
            }
        });
        return builder.create();
    }

    public static class AppListAdapter extends ArrayAdapter<ResolveInfo> {
        private final PackageManager pm;
        private final Intent intent;
        
        public AppListAdapter(final Context ctx, final Intent intent) {
            // The base getView puts each item's toString into R.id.title; the override below
            // replaces it with the app label.
            super(ctx, R.layout.app_info, R.id.title);
            this.intent = intent;
            pm = ctx.getPackageManager();

            final List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
            // Sorts by package name. Activities in the same package compare equal and keep their
            // query order, because Collections.sort is stable.
            Collections.sort(activities, new Comparator<ResolveInfo>() {
                @Override
                public int compare(final ResolveInfo lhs, final ResolveInfo rhs) {
                    final String lPackageName = lhs.activityInfo.packageName;
                    final String rPackageName = rhs.activityInfo.packageName;
                    if (lPackageName.equals(rPackageName)) {
                        return 0;
                    } else {
                        return lPackageName.compareTo(rPackageName);
                    }
                }
            });

            for (final ResolveInfo activity : activities) {
                add(activity);
            }
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            final View view = super.getView(position, convertView, parent);
            // The Holder is cached in the view's tag, so a recycled row skips the findViewById
            // lookups.
            Holder holder = (Holder) view.getTag();
            if (holder == null) {
                holder = new Holder(view);
                view.setTag(holder);
            }

            final ResolveInfo activity = getItem(position);
            // Icon and label are loaded from PackageManager each time a row is bound.
            holder.icon.setImageDrawable(activity.loadIcon(pm));
            holder.title.setText(activity.loadLabel(pm));

            return view;
        }

        public Intent createIntentFromPosition(final int position) {
            final ResolveInfo resolveInfo = getItem(position);
            return createIntentFromResolveInfo(resolveInfo);
        }

        public Intent createIntentFromResolveInfo(final ResolveInfo resolveInfo) {
            if (resolveInfo == null) {
                return null;
            } else {
                // Copying keeps the base intent's action, type and extras and leaves the original
                // unchanged.
                final Intent newIntent = new Intent(intent);
                newIntent.setComponent(new ComponentName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name));
                // setFlags replaces any flags the base intent carried rather than adding to them.
                newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                return newIntent;
            }
        }

        public static class Holder {
            public final ImageView icon;
            public final TextView title;
            public Holder(final View root) {
                icon = (ImageView) root.findViewById(R.id.icon);
                title = (TextView) root.findViewById(R.id.title);
            }
        }
    }
}
