/*
 * Shares a text string to Twitter or Facebook. Each method asks PackageManager which activities
 * accept a plain-text ACTION_SEND and targets the first one belonging to that service's app. If
 * the app is not installed, it opens the service's web share page instead, with the text
 * URL-encoded into the query.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import java.util.List;

public final class ShareHelper {

    public static void shareOnTwitter(Activity a, String txt){
        Intent tweetIntent = new Intent(android.content.Intent.ACTION_SEND);
        tweetIntent.putExtra(Intent.EXTRA_TEXT, txt);
        tweetIntent.setType("text/plain");

        PackageManager packManager = a.getPackageManager();
        List<ResolveInfo> resolvedInfoList = packManager.queryIntentActivities(tweetIntent,  PackageManager.MATCH_DEFAULT_ONLY);

        boolean resolved = false;
        for(ResolveInfo resolveInfo: resolvedInfoList){
            // Matching is a prefix test on the package name. setClassName then pins the exact
            // activity, so no chooser is shown.
            if(resolveInfo.activityInfo.packageName.startsWith("com.twitter.android")){
                tweetIntent.setClassName(
                        resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name );
                resolved = true;
                break;
            }
        }
        if(resolved){
            a.startActivity(tweetIntent);
        }else{
            Intent i = new Intent();
            i.putExtra(Intent.EXTRA_TEXT, txt);
            i.setAction(Intent.ACTION_VIEW);
            // The web fallback carries the text as the tweet query parameter. Uri.encode escapes
            // spaces and symbols so the URL stays valid.
            i.setData(Uri.parse("https://twitter.com/intent/tweet?text="+Uri.encode(txt)));
            a.startActivity(i);
        }
    }

    public static void shareOnFacebook(Activity a, String txt){
        Intent fbIntent = new Intent(Intent.ACTION_SEND);
        fbIntent.setType("text/plain");
        fbIntent.putExtra(Intent.EXTRA_TEXT, txt);
        boolean found = false;

        PackageManager pm = a.getPackageManager();
        List<ResolveInfo> lst = pm.queryIntentActivities(fbIntent, 0);
        for (ResolveInfo app : lst) {
            // Unlike the Twitter path, the package name is lowercased first and only the package
            // is set, so the system picks the matching activity inside it.
            if ((app.activityInfo.packageName.toLowerCase().startsWith("com.facebook.katana"))) {
                fbIntent.setPackage(app.activityInfo.packageName);
                found = true;
                break;
            }
        }
        if (!found) {
            String sharerUrl = "https://www.facebook.com/sharer/sharer.php?u="+Uri.encode(txt);
            // The intent is replaced rather than modified, so the single startActivity below
            // launches whichever intent was chosen. The sharer page reads u as a link to share.
            fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sharerUrl));

        }
        a.startActivity(fbIntent);

    }
}
