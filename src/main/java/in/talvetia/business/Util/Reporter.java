package in.talvetia.business.Util;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

/**
 * Static helpers that send Google Analytics hits.
 */
public class Reporter {

    /**
     * Screen view events
     *
     * @param tracker Google tracker. Must not be null.
     * @param screen  Any literal name representing the screen viewed.
     */
    public static void screenView(Tracker tracker, String screen) {
        // The screen name stays set on the tracker, so later hits from it carry this name too.
        tracker.setScreenName(screen);
        tracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Report an event.
     *
     * @param tracker  Google tracker. No side effects if this is null.
     * @param category Usually a top level view such as SearchBill.
     * @param action   Specific UserAction such as Click
     * @param label    Any literal name representing the screen viewed.
     */
    public static void event(Tracker tracker, String category, String action, String label) {
        // Any null argument drops the event silently, so a partial event is never sent.
        if (tracker == null || category == null || action == null || label == null) {
            return;
        }
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label).build());
    }
}
